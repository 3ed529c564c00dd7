/*
 * Caches the icon, name label, delete button and add button of one app row so a RecyclerView
 * adapter can bind them without repeating view lookups.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AppNormalSectionViewHolder extends RecyclerView.ViewHolder {

    public ImageView appIcon;
    public TextView appName;
    public ImageView deleteButton;
    public ImageView addButton;

    /**
     * Each lookup returns null if the inflated row has no view with that id, and the casts assume
     * the layout's view types match.
     */
    public AppNormalSectionViewHolder(View itemView) {
        super(itemView);
        appIcon = (ImageView) itemView.findViewById(R.id.ic_app_ico);
        appName = (TextView) itemView.findViewById(R.id.ic_app_name);
        deleteButton = (ImageView) itemView.findViewById(R.id.local_del_btn);
        addButton = (ImageView) itemView.findViewById(R.id.local_new_btn);
    }
}
