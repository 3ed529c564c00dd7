package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.android.ui.baseview.HolderItemViews;

/**
 * The body of a timeline row: the status's text and, when it forwards another status, that
 * status's author and text. In a timeline list the text is cut to a few lines; in the status's own
 * body it is shown whole. A long press on the text is handed to the listener with the status.
 */
public class TimelineItemDetailsView extends BaseDataView<Status, TimelineItemDetailsView.DetailsHolderItem> {

    /** Hears a long press on a status's body. */
    public interface OnViewLongClickListener {
        void onViewLongClick(View view, Status status);
    }

    static class DetailsHolderItem extends HolderItemViews {
        TextView tvContent;
        LinearLayout llRetweet;
        TextView tvRetweetContent;

        DetailsHolderItem(View convertView) {
            super(convertView);
            tvContent = (TextView) convertView.findViewById(R.id.timeline_item_details_tv_content);
            llRetweet = (LinearLayout) convertView.findViewById(R.id.timeline_item_details_ll_retweet);
            tvRetweetContent = (TextView) convertView.findViewById(R.id.timeline_item_details_tv_retweet_content);
        }
    }

    private static final int LIST_MAX_LINES = 6;

    private final boolean ifInTimelineBody;
    private final boolean isGroup;
    private final AbstractDataHelper<Status> mDataHelper;
    private boolean ifInTimelineList = true;
    private OnViewLongClickListener mOnViewLongClickListener;

    public TimelineItemDetailsView(Context ctx, View convertView, int currentLayoutId, boolean ifInTimelineBody,
                                   boolean isGroup, AbstractDataHelper<Status> dataHelper) {
        super(ctx, convertView, currentLayoutId);
        this.ifInTimelineBody = ifInTimelineBody;
        this.isGroup = isGroup;
        this.mDataHelper = dataHelper;
    }

    public void setIfInTimelineList(boolean ifInTimelineList) {
        this.ifInTimelineList = ifInTimelineList;
    }

    public void setOnLongClickListener(OnViewLongClickListener listener) {
        this.mOnViewLongClickListener = listener;
    }

    @Override
    public void initViewHolder(View convertView) {
        viewHolder.itemViews = new DetailsHolderItem(convertView);
    }

    @Override
    public View getDataView(final Status status) {
        DetailsHolderItem views = viewHolder.itemViews;
        views.tvContent.setText(status.getText());
        views.tvContent.setMaxLines(ifInTimelineList && !ifInTimelineBody ? LIST_MAX_LINES : Integer.MAX_VALUE);
        views.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnViewLongClickListener == null) {
                    return false;
                }
                mOnViewLongClickListener.onViewLongClick(v, status);
                return true;
            }
        });
        if (status.retweeted_status != null) {
            views.llRetweet.setVisibility(View.VISIBLE);
            Status retweeted = status.retweeted_status;
            String author = retweeted.getUser() == null ? "" : retweeted.getUser().getScreenName();
            views.tvRetweetContent.setText("@" + author + ": " + retweeted.getText());
        } else {
            views.llRetweet.setVisibility(View.GONE);
        }
        return convertView;
    }
}
