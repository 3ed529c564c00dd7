/*
 * Keeps references to one category list entry's logo, name and description views, found by id once
 * at construction so each later bind only sets content on them rather than searching the view tree
 * again.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AppCategoryNormalItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView appLogo;//应用Logo
    public TextView appName;//应用名称
    public TextView appDetail;//应用介绍

    public AppCategoryNormalItemViewHolder(View view) {
        super(view);
        appLogo = (ImageView) view.findViewById(R.id.iv_app_logo);
        appName = (TextView) view.findViewById(R.id.tv_app_name);
        appDetail = (TextView) view.findViewById(R.id.tv_detail);
    }
}
