package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list that the screen hands in (setList); a null list has no rows.
 * Subclasses draw the rows.
 */
public abstract class ArrayListAdatper<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public ArrayListAdatper(Activity context) {
        mContext = context;
    }

    public void setList(List<T> list) {
        mDatas = list;
    }

    public List<T> getList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
