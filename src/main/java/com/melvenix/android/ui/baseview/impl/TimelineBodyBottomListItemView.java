package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.Status;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.Utils;

/**
 * One row of the comment or forward list under a status's body: author's avatar and name, time,
 * and the text. A forward without words of its own reads as a plain forward.
 */
public class TimelineBodyBottomListItemView extends BaseDataView<Status, TimelineBodyBottomListItemHolderItem> {

    private final boolean ifInGroup;
    private boolean ifInTimelineBodyBottomListComment;
    private TextView tvText;

    public TimelineBodyBottomListItemView(Context ctx, View convertView, int currentLayoutId, boolean ifInGroup) {
        super(ctx, convertView, currentLayoutId);
        this.ifInGroup = ifInGroup;
    }

    public void setIfInTimelineBodyBottomListComment(boolean ifInTimelineBodyBottomListComment) {
        this.ifInTimelineBodyBottomListComment = ifInTimelineBodyBottomListComment;
    }

    @Override
    public void initViewHolder(View convertView) {
        viewHolder.itemViews = new TimelineBodyBottomListItemHolderItem(convertView);
        tvText = new TextView(ctx);
        viewHolder.itemViews.llDetails.addView(tvText);
    }

    @Override
    public View getDataView(final Status status) {
        TimelineBodyBottomListItemHolderItem views = viewHolder.itemViews;
        ImageLoaderUtils.displayImage(ImageLoaderUtils.getResizeUrl(status.user.profileImageUrl), views.ivAvatar,
                R.drawable.common_img_userpic_normal);
        views.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentTools.gotoUserInfoActivity(ctx, status.getUser());
            }
        });
        views.tvAuthor.setText(status.getUser().getScreenName());
        views.tvTime.setText(Utils.getRelativeDateUnYear(status.getCreatedAt()));
        if (!ifInTimelineBodyBottomListComment && TextUtils.isEmpty(status.getText())) {
            tvText.setText(R.string.timeline_body_forward_only);
        } else {
            tvText.setText(status.getText());
        }
        return convertView;
    }
}
