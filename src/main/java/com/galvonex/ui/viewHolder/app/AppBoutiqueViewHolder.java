/*
 * Caches the views of one boutique section row, found once by id at construction: its tag title, a
 * more button and the nested RecyclerView that holds that section's app tiles.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AppBoutiqueViewHolder extends RecyclerView.ViewHolder {
    public TextView tagName;//口子名称
    public TextView moreButton;//更多
    public RecyclerView appList;//应用列表RecyclerView

    public AppBoutiqueViewHolder(View view) {
        super(view);
        tagName = (TextView) view.findViewById(R.id.tv_tag_name);
        moreButton = (TextView) view.findViewById(R.id.tv_more);
        appList = (RecyclerView) view.findViewById(R.id.rv_app_list);
    }
}
