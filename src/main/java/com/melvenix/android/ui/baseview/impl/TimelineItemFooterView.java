package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.android.ui.baseview.HolderItemViews;

/**
 * The footer of a timeline row: how often the status was forwarded and commented on. A status of a
 * group can't be forwarded out of it, so its forward count is hidden.
 */
public class TimelineItemFooterView extends BaseDataView<Status, TimelineItemFooterView.FooterHolderItem> {

    static class FooterHolderItem extends HolderItemViews {
        TextView tvForward;
        TextView tvComment;

        FooterHolderItem(View convertView) {
            super(convertView);
            tvForward = (TextView) convertView.findViewById(R.id.timeline_item_footer_tv_forward);
            tvComment = (TextView) convertView.findViewById(R.id.timeline_item_footer_tv_comment);
        }
    }

    private final AbstractDataHelper<Status> mDataHelper;
    private boolean ifInTimelineList = true;
    private boolean ifFromGroup;

    public TimelineItemFooterView(Context ctx, View convertView, int currentLayoutId, AbstractDataHelper<Status> dataHelper) {
        super(ctx, convertView, currentLayoutId);
        mDataHelper = dataHelper;
    }

    public void setIfInTimelineList(boolean ifInTimelineList) {
        this.ifInTimelineList = ifInTimelineList;
    }

    public void setIfFromGroup(boolean ifFromGroup) {
        this.ifFromGroup = ifFromGroup;
    }

    @Override
    public void initViewHolder(View convertView) {
        viewHolder.itemViews = new FooterHolderItem(convertView);
    }

    @Override
    public View getDataView(Status status) {
        FooterHolderItem views = viewHolder.itemViews;
        views.tvForward.setVisibility(ifFromGroup ? View.GONE : View.VISIBLE);
        views.tvForward.setText(ctx.getString(R.string.timeline_footer_forward, status.repostsCount));
        views.tvComment.setText(ctx.getString(R.string.timeline_footer_comment, status.commentsCount));
        return convertView;
    }
}
