/*
 * Binds timeline rows from a Cursor that is supplied later, since the constructor starts with
 * none. Each new row is inflated once and gets a TimelineItemView stored under tag_baseview.
 * bindView reads a Status from the cursor's current row and hands it to that view. getItem
 * repositions the shared cursor to build a Status for a position. setIfInGroup only affects rows
 * created after the call, because the flag is read in newView.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.baseview.impl.TimelineItemView;
import com.melvenix.android.util.DebugTool;

import java.util.List;

/**
 * Timeline Adapter Class
 */
public class TimelineAdapter extends CursorAdapter {

	private List<Status> mDatas;
	private LayoutInflater mLayoutInflater;
	public Activity mActivity;
	private boolean ifInGroup = false;
	private AbstractDataHelper<Status> mDataHelper = null;

	public TimelineAdapter(Activity aActivity, AbstractDataHelper<Status> mDataHelper) {
		// Passing false sets neither auto-requery nor a content observer, so new data arrives only
		// through changeCursor or swapCursor.
		super(aActivity, null, false);
		mActivity = aActivity;
		this.mDataHelper = mDataHelper;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	public void setIfInGroup(boolean ifInGroup) {
		this.ifInGroup = ifInGroup;
	}

	@Override
	public Object getItem(int position) {
		// This moves the adapter's own cursor, so anything that reads mCursor afterwards sees this
		// position's row.
		mCursor.moveToPosition(position);
		Status status = Status.fromCursor(mCursor);
		return status;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		View view = mLayoutInflater.inflate(R.layout.fag_timeline_item, null);
		TimelineItemView baseView = new TimelineItemView(mActivity, view, R.layout.fag_timeline_item, ifInGroup,
				mDataHelper);
		view.setTag(R.id.tag_baseview, baseView);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		long t = System.currentTimeMillis();
		Status status = Status.fromCursor(cursor);
		DebugTool.info("Time", "耗时 ：" + (System.currentTimeMillis() - t));
		TimelineItemView itemView = (TimelineItemView) view.getTag(R.id.tag_baseview);

		// A view without a stored TimelineItemView gets a new one built with ifInGroup false. The
		// new one is not saved back to the tag, so the same thing happens on every bind of that
		// view.
		if (itemView == null) {
			DebugTool.info("Time", "itemView == null");
			try {
				itemView = new TimelineItemView(mActivity, view, R.layout.fag_timeline_item, false, mDataHelper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			DebugTool.info("BaseView", "itemView != null -> " + itemView.toString());
		}

		itemView.getDataView(status);

	}

}
