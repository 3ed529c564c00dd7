/*
 * Holds the three views of one app row (a logo, a name and an intro line), found once by id in the
 * row layout so a RecyclerView adapter can fill them on every bind without searching again.
 */
package com.melvenix.android.ui.viewholder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * 体验应用ViewHolder
 *
 */
public class AppExperienceViewHolder extends RecyclerView.ViewHolder {

    public ImageView appLogoView;
    public TextView nameView;
    public TextView introView;

    public AppExperienceViewHolder(View itemView) {
        super(itemView);
        appLogoView = (ImageView) itemView.findViewById(R.id.iv_app_logo);
        nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
        introView = (TextView) itemView.findViewById(R.id.tv_app_intro);
    }
}
