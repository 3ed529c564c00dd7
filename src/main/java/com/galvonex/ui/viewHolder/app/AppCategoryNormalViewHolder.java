/*
 * Caches a category section row's title, more button and nested app list RecyclerView, looked up
 * once by id so binding the row later needs no further view searches.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AppCategoryNormalViewHolder extends RecyclerView.ViewHolder {
    public TextView tagName;//口子名称
    public TextView moreButton;//更多
    public RecyclerView appList;//应用列表RecyclerView

    public AppCategoryNormalViewHolder(View view) {
        super(view);
        tagName = (TextView) view.findViewById(R.id.tv_tag_name);
        moreButton = (TextView) view.findViewById(R.id.tv_more);
        appList = (RecyclerView) view.findViewById(R.id.rv_app_list);
    }
}
