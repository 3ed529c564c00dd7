/*
 * Fills a group search result row from a GroupInfo: logo, name, and an add hint whose text, colour
 * and right arrow depend on whether the group can be joined and whether entry is already allowed.
 * initViewHolder builds the holder, and getDataView binds the data and returns the row view.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.view.View;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.GroupInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseDataView;

public class GroupSearchItemView extends BaseDataView<GroupInfo, GroupSearchItemHolderItem> {

    public GroupSearchItemView(Context ctx, View convertView, int currentLayoutId) {
        super(ctx, convertView, currentLayoutId);
    }

    @Override
    public void initViewHolder(View convertView) {
        viewHolder.itemViews = new GroupSearchItemHolderItem(convertView);
    }

    @Override
    public View getDataView(GroupInfo data) {
        // The default group picture is the placeholder for the logo.
        ImageLoaderUtils.displayImage(data.getLogoUrl(), viewHolder.itemViews.ivHead, R.drawable.common_img_grouppic_normal);
        viewHolder.itemViews.tvGroupItemName.setText(data.getName());
        // Three cases: a group that cannot be joined hides the hint and makes the arrow invisible
        // while keeping its space. A joinable group with isAllowInto true shows the added text in
        // the tertiary colour with no arrow. Any other group shows the add text in blue with the
        // arrow.
        if (!data.checkIfCanJoin()) {
            viewHolder.itemViews.tvAddTips.setVisibility(View.GONE);
            viewHolder.itemViews.ivRight.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemViews.tvAddTips.setVisibility(View.VISIBLE);
            if (data.isAllowInto()) {

                viewHolder.itemViews.tvAddTips.setText(R.string.group_search_item_added);
                viewHolder.itemViews.tvAddTips.setTextColor(ctx.getResources().getColor(R.color.common_textcolor_thirdary));
                viewHolder.itemViews.ivRight.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.itemViews.tvAddTips.setText(R.string.group_search_item_add);
                viewHolder.itemViews.tvAddTips.setTextColor(ctx.getResources().getColor(R.color.common_textcolor_blue));
                viewHolder.itemViews.ivRight.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
