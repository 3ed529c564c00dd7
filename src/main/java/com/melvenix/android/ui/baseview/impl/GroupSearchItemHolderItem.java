/*
 * Caches the head image, group name, add hint text and right arrow of a group search row by id
 * when constructed. GroupSearchItemView reads these package-private fields on every bind.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.baseview.HolderItemViews;

public class GroupSearchItemHolderItem extends HolderItemViews {

    ImageView ivHead;
    TextView tvGroupItemName;
    TextView tvAddTips;
    ImageView ivRight;

    public GroupSearchItemHolderItem(View convertView) {
        super(convertView);
        ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
        tvGroupItemName = (TextView) convertView.findViewById(R.id.tv_group_name);
        tvAddTips = (TextView) convertView.findViewById(R.id.group_add_item_tv_add_tips);
        ivRight = (ImageView) convertView.findViewById(R.id.group_add_item_iv_right);
    }
}
