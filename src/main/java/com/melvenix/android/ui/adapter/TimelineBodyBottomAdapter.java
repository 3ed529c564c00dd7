/*
 * Backs a list of Status rows shown under a timeline body. A single flag for the whole list marks
 * the rows as comments or not. Each row is a TimelineBodyBottomListItemView kept in the row's tag
 * under tag_baseview and reused on recycling. setDatas swaps both the list and the flag and then
 * refreshes. The flag is pushed to the row view on every getView, so recycled rows follow the
 * current mode.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.baseview.impl.TimelineBodyBottomListItemView;

import java.util.List;

/**
 * TimelineBody Adapter Class 包括 评论列表 转发列表
 */
public class TimelineBodyBottomAdapter extends BaseAdapter {

	private List<Status> mDatas;
	private boolean ifInTimelineBodyBottomListComment;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Keeps the caller's list object itself, so later edits to that list appear only after the
	 * next notifyDataSetChanged.
	 */
	public void setDatas(List<Status> aDatas, boolean ifInTimelineBodyBottomListComment) {
		mDatas = aDatas;
		this.ifInTimelineBodyBottomListComment = ifInTimelineBodyBottomListComment;
		notifyDataSetChanged();
	}

	public TimelineBodyBottomAdapter(Context aContext, List<Status> aDatas, boolean ifInTimelineBodyBottomListComment) {
		mContext = aContext;
		mDatas = aDatas;
		this.ifInTimelineBodyBottomListComment = ifInTimelineBodyBottomListComment;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public Object getItem(int position) {
		Status status = mDatas.get(position);
		return status;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private SpannableString spannableString;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimelineBodyBottomListItemView view;
		View itemView;
		if (convertView == null) {
			itemView = mInflater.inflate(R.layout.fag_timeline_body_bottom_list_item, null);// 只生成一次
			view = new TimelineBodyBottomListItemView(mContext, itemView, R.layout.fag_timeline_body_bottom_list_item, false);
			itemView.setTag(R.id.tag_baseview, view);
		} else {
			itemView = convertView;
			view = (TimelineBodyBottomListItemView) itemView.getTag(R.id.tag_baseview);
		}

		Status item = mDatas.get(position);

		// Set before binding, because a recycled row view may still hold the flag from an earlier
		// mode.
		view.setIfInTimelineBodyBottomListComment(ifInTimelineBodyBottomListComment);

		// The row view fills itself from item and returns the View the list will show for this
		// position.
		return view.getDataView(item);
	}

}
