package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.baseview.HolderItemViews;

/**
 * Views of one timeline row: the header (avatar, badge, author, time, source, menu arrow), the
 * container of the details body, and the footer with its divider.
 */
public class TimelineItemHolderItem extends HolderItemViews {
    ImageView portrait;
    ImageView iconV;
    TextView tvAuthor;
    TextView tvTime;
    TextView tvFrom;
    ImageView iconDownList;
    LinearLayout layoutAll;
    View diverFooter;
    LinearLayout llFooter;

    public TimelineItemHolderItem(View convertView) {
        super(convertView);
        portrait = (ImageView) convertView.findViewById(R.id.timeline_item_iv_portrait);
        iconV = (ImageView) convertView.findViewById(R.id.timeline_item_iv_v);
        tvAuthor = (TextView) convertView.findViewById(R.id.timeline_item_tv_author);
        tvTime = (TextView) convertView.findViewById(R.id.timeline_item_tv_time);
        tvFrom = (TextView) convertView.findViewById(R.id.timeline_item_tv_from);
        iconDownList = (ImageView) convertView.findViewById(R.id.timeline_item_iv_more);
        layoutAll = (LinearLayout) convertView.findViewById(R.id.timeline_item_ll_all);
        diverFooter = convertView.findViewById(R.id.timeline_item_divider_footer);
        llFooter = (LinearLayout) convertView.findViewById(R.id.timeline_item_ll_footer);
    }
}
