/*
 * Shows topics from the inherited mDatas list, recycling rows through ListItemViewHolder. The name
 * view's text wraps the name in hash marks, while its tag holds the bare name. For a topic named
 * news, the text is #news# and the tag is news.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.Topic;

public class TopicTimelineAdapter extends ArrayListAdatper<Topic> {

	public TopicTimelineAdapter(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemViewHolder holder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.topic_view_item, null);

			holder = new ListItemViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ListItemViewHolder) convertView.getTag();
		}

		// Rewritten on each bind so a recycled holder refers to the topic it now shows.
		holder.trend_id = mDatas.get(position).getId();
		holder.name.setTag(mDatas.get(position).getName());
		holder.name.setText("#" + mDatas.get(position).getName() + "#");

		return convertView;
	}

	public static class ListItemViewHolder {
		public TextView name;
		public String trend_id;
	}
}
