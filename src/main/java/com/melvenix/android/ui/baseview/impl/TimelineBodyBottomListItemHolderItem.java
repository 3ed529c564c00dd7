/*
 * Caches the avatar, author, time and details container of one entry in a timeline body's bottom
 * list, found by id at construction. Binding code in this package can then fill the entry without
 * searching the view tree again.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.baseview.HolderItemViews;

public class TimelineBodyBottomListItemHolderItem extends HolderItemViews {
    ImageView ivAvatar;
    TextView tvAuthor;
    TextView tvTime;
    LinearLayout llDetails;

    public TimelineBodyBottomListItemHolderItem(View convertView) {
        super(convertView);
        ivAvatar = (ImageView) convertView.findViewById(R.id.timeline_body_bottom_list_item_iv_avatar);
        tvAuthor = (TextView) convertView.findViewById(R.id.timeline_body_bottom_list_item_tv_author);
        tvTime = (TextView) convertView.findViewById(R.id.timeline_body_bottom_list_item_tv_time);
        llDetails = (LinearLayout) convertView.findViewById(R.id.timeline_body_bottom_list_item_ll_details);
    }
}
