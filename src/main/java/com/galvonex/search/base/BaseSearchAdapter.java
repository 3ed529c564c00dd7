/*
 * Holds the search results one tab's list shows. Replacing, appending, resetting and reading the
 * list all go through a private lock. appendData merges new rows and, when the config is in one of
 * the listed modes, sorts the whole list by SearchInfo's natural order. replaceData swaps all rows
 * at once. Both methods then notify the list view, and subclasses supply the row views.
 */
package com.galvonex.search.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract  class BaseSearchAdapter extends BaseAdapter {
    /**
     * Live backing list. getDataList hands out this same instance, so callers that edit it change
     * what the adapter shows.
     */
    protected List<SearchInfo> dataList = new ArrayList<>();
    private final Object mLock = new Object();
    /**
     * View type codes. getViewTypeCount returns 3 to match them, so any getItemViewType must
     * return a value from 0 to 2, as BaseAdapter requires.
     */
    protected final int TYPE_DEFAULT=0;
    protected final int TYPE_APP=1;
    protected final int TYPE_SEARCH=2;
    protected Context mContext;
    protected SearchConfig searchConfig;
    protected boolean emptyKeyword;

    public BaseSearchAdapter(Context context,SearchConfig searchConfig){
        this.mContext=context;
        this.searchConfig=searchConfig;
        // Computed once from the config given here; setSearchParam does not recompute it.
        this.emptyKeyword=searchConfig.getKeywordLength()<=0;
    }

    public void setSearchParam(SearchConfig searchParam) {
        this.searchConfig=searchParam;
    }

    public void replaceData(List<SearchInfo> dataList) {
        synchronized (mLock) {
            this.dataList.clear();
            // A null or empty argument leaves the adapter empty. The elements are copied in, so
            // later changes to the caller's list do not show here.
            if (dataList!=null&&dataList.size()>0){
                this.dataList.addAll(dataList);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public List<SearchInfo> getDataList() {
        synchronized (mLock) {
            return dataList;
        }
    }

    /**
     * Returns null in this class, and getItem returns whatever this method returns for a position.
     */
    public SearchInfo getInfoAt(int pos) {
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getInfoAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted or the list is sorted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * list must not be null, since addAll throws NullPointerException on it. Passing needNotify
     * false lets a caller reorder the list before a single notifyDataSetChanged.
     */
    public void appendData(List<SearchInfo> list,boolean needNotify) {
        synchronized (mLock){
            dataList.addAll(list);
            // Each listed mode sorts the combined list, so new rows merge into place instead of
            // staying at the end. With a null config or none of these modes, rows keep their
            // arrival order.
            if(searchConfig!=null&&searchConfig.isTimeOrderMode()){
                Collections.sort(dataList);
            }else if(searchConfig!=null&&searchConfig.isAppTypeMode()){
                Collections.sort(dataList);
            }else if (searchConfig!=null&&searchConfig.isFileBoundaryMode()){
                Collections.sort(dataList);
            }else if (searchConfig!=null&&searchConfig.isMsgSourceMode()){
                Collections.sort(dataList);
            }else if (searchConfig!=null&&searchConfig.isChatRecordMode()){
                Collections.sort(dataList);
            }else if (searchConfig!=null&&searchConfig.isCommonMode()){
                Collections.sort(dataList);
            }else if(searchConfig!=null&&searchConfig.isFileTypeMode()){
                Collections.sort(dataList);
            }

        }
        if (needNotify) {
            notifyDataSetChanged();
        }
    }

    public void reset() {
        synchronized (mLock) {
            dataList.clear();
            // Unlike replaceData, this method sends the notification while the lock is held.
            notifyDataSetChanged();
        }
    }
}
