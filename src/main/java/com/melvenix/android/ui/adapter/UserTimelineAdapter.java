/*
 * Shows a list of Status rows through TimelineItemView, stored in each row's tag under
 * tag_baseview and reused on recycling. Each bind attaches favorite and delete listeners tied to
 * that row's position. A successful delete always drops the row. A favorite change drops it only
 * when setIsFavoritePage(true) was called and isHave is false. The list is the caller's own
 * object, so these removals change it too; setDataSet swaps the list without notifying.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.baseview.impl.TimelineItemView;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.StatusUtil;

import java.util.List;

/**
 * UserTimeline Adapter Class
 */
public class UserTimelineAdapter extends BaseAdapter {
	private List<Status> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;

	private boolean isFavoritePage = false;

	public UserTimelineAdapter(Context aCtx, List<Status> aDatas) {
		mDatas = aDatas;
		mContext = aCtx;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setIsFavoritePage(boolean isFavoritePage) {
		this.isFavoritePage = isFavoritePage;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimelineItemView baseView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fag_timeline_item, null);
			// Rows here get no data helper and are never in group mode, unlike rows built by
			// TimelineAdapter.
			baseView = new TimelineItemView(mContext, convertView, R.layout.fag_timeline_item, false, null);
			convertView.setTag(R.id.tag_baseview, baseView);
		} else {
			baseView = (TimelineItemView) convertView.getTag(R.id.tag_baseview);
		}
		// Set on every bind, so a recycled row acts on the position it now shows.
		baseView.setStatusItemFavoriteOrNotListener(new StatusUtil.StatusItemFavoriteOrNotListener() {

			@Override
			public void onDialogFavoriteOrNotOK(boolean isHave) {

				DebugTool.info("onDialogFavoriteOrNotOK", "onDialogFavoriteOrNotOK == " + isHave);

				if (isFavoritePage && (!isHave)) {
					// Removal uses the position captured at bind time. The refresh that follows
					// rebinds every visible row, so each listener picks up its row's new position.
					mDatas.remove(position);
					UserTimelineAdapter.this.notifyDataSetChanged();
				}
			}

		});

		baseView.setStatusItemDeleteListener(new StatusUtil.StatusItemDeleteListener() {

			@Override
			public void onDialogDeleteOK(Status status) {

				DebugTool.info("onDialogDeleteOK", "onDialogDeleteOK == ");

				// Deleting the status removes its row unconditionally, whether or not this is a
				// favorites page.
				mDatas.remove(position);
				UserTimelineAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onDialogDeleteFailed(Status status) {
			}
		});
		Status status = mDatas.get(position);
		// The row view fills itself from status and returns the View the list shows for this
		// position.
		return baseView.getDataView(status);
	}

	public void setDataSet(List<Status> datas) {
		mDatas = datas;

	}

}
