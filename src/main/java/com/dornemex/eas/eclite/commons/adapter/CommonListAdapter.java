package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items whose rows are inflated from one layout and filled by
 * bindView.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final int layoutId;
	protected List<T> dataList = new ArrayList<T>();

	public CommonListAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	/** Replaces the rows with a copy of the given list and redraws. */
	public void reload(List<T> data) {
		dataList = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
		notifyDataSetChanged();
	}

	public void setItems(List<T> items) {
		reload(items);
	}

	public List<T> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		bindView((T) getItem(position), convertView, position);
		return convertView;
	}

	protected abstract void bindView(T item, View view, int position);
}
