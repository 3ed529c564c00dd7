/*
 * Shared base for the group file list adapters. It holds the rows in mDatas, reads selection,
 * paging, group id and admin state from a TabDataProvider, and routes item taps and long presses
 * to two listeners. Subclasses call dispatchClick and dispatchLongClick from their delegate
 * callbacks. When the provider is a GroupFileDataProvider in batch mode, a tap toggles selection
 * instead and a long press is ignored. appendItems, replaceItems, reset and setDataProvider change
 * the rows or provider under one lock and then notify the RecyclerView.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.chatfile.contract.GroupFileAdapterContract;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.provider.GroupFileDataProvider;
import com.galvonex.chatfile.provider.TabDataProvider;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseGFTabAdapter<T extends KdFileInfo, Z extends FileListCursor, V extends TabDataProvider<T>>
        extends MultiItemTypeAdapter<T>
        implements GroupFileAdapterContract<T, Z> {

    /**
     * The lock is static, so every adapter instance of every subclass takes the same lock when
     * changing its rows or provider.
     */
    private static final Object lock = new Object();

    private V dataProvider;

    /** The tab page told of taps, long presses and "more" on an item. */
    private com.galvonex.chatfile.callback.FileActionListener pageListener;
    /** The screen told of files opened, folders picked and the list's end (search, folder picker). */
    private com.galvonex.chatfile.listener.FileActionListener<T> fileActionListener;

    public BaseGFTabAdapter(Activity context, List<T> datas, V dataProvider) {
        super(context, datas);
        this.dataProvider = dataProvider;

    }

    public void setDataProvider(V dataProvider) {
        synchronized (lock) {
            this.dataProvider = dataProvider;
            notifyDataSetChanged();
        }
    }

    /**
     * The two onItemSelected overloads only store a listener. Which field is set depends on the
     * type of listener passed, and both may be set at once.
     */
    public void onItemSelected(com.galvonex.chatfile.callback.FileActionListener listener) {
        this.pageListener = listener;
    }

    public void onItemSelected(com.galvonex.chatfile.listener.FileActionListener<T> listener) {
        this.fileActionListener = listener;
    }

    public void setFileActionListener(com.galvonex.chatfile.listener.FileActionListener<T> listener) {
        this.fileActionListener = listener;
    }

    protected com.galvonex.chatfile.listener.FileActionListener<T> getFileActionListener() {
        return fileActionListener;
    }

    public List<T> getItems() {
        return mDatas;
    }

    public List<T> getDataList() {
        return mDatas;
    }

    /**
     * A tap on an item: in batch mode it selects or lets go the file (and tells the pages, GFEvent
     * 102); else the page opens it, a folder picker opens the folder, a search opens the file.
     */
    protected void dispatchClick(T item, int position) {
        if (dataProvider instanceof GroupFileDataProvider && ((GroupFileDataProvider) dataProvider).isBatchMode()) {
            ((GroupFileDataProvider) dataProvider).toggleSelected(item);
            notifyItemChanged(position);
            EventBus.getDefault().post(new GFEvent(102));
            return;
        }
        // hasEdit is false for any provider that is not a GroupFileDataProvider.
        boolean hasEdit = dataProvider instanceof GroupFileDataProvider && ((GroupFileDataProvider) dataProvider).isHasEdit();
        if (pageListener != null) {
            pageListener.onItemClick(getGroupId(), hasEdit, position, item);
        }
        // Both listeners may run for one tap: the page listener first, then the file action
        // listener. For a file, the file action listener gets onFileSelected before onFileOpen.
        if (fileActionListener != null) {
            if (item.isFolder()) {
                fileActionListener.onFolderSelected(item.getFileId(), true, position, item);
            } else {
                fileActionListener.onFileSelected(item.getFileId(), position, item);
                fileActionListener.onFileOpen(item, position);
            }
        }
    }

    /** A long press on an item: its action menu. */
    protected void dispatchLongClick(T item, int position) {
        // Long presses do nothing in batch mode, so the action menu cannot open while files are
        // being picked.
        if (dataProvider instanceof GroupFileDataProvider && ((GroupFileDataProvider) dataProvider).isBatchMode()) {
            return;
        }
        if (pageListener != null) {
            pageListener.onItemLongClick(getGroupId(), position, item);
        }
        if (fileActionListener != null) {
            // This listener is passed false and 0 rather than the row position, which only the
            // page listener receives.
            fileActionListener.onFileActions(getGroupId(), false, 0, item);
        }
    }

    @Override
    public HashMap<String, T> getSelectedItems() {
        return dataProvider.getSelectedItems();
    }

    @Override
    public boolean isSelectMode() {
        return dataProvider.isSelectMode();
    }

    @Override
    public boolean isAllSelected() {
        return dataProvider.isAllSelected();
    }

    @Override
    public boolean isLoading() {
        return dataProvider.isLoading();
    }

    @Override
    public int getDataSize() {
        return this.mDatas.size();
    }

    @Override
    public boolean hasMore() {
        return dataProvider.hasMore();
    }

    @Override
    public void appendItems(List<T> files) {
        synchronized (lock) {
            // A null or empty page, or a null row list, changes nothing and sends no notification.
            if (!DeviceUtils.isEmpty(files)) {
                if (this.mDatas != null) {
                    this.mDatas.addAll(files);
                    // The inserted range starts at the old size. With 20 rows and 10 new files,
                    // mDatas grows to 30 and rows 20 to 29 are announced.
                    notifyItemRangeInserted(this.mDatas.size() - files.size(), files.size());
                }
            }
        }
    }

    public void replaceItems(List<T> files) {
        synchronized (lock) {
            if (this.mDatas != null) {
                this.mDatas.clear();
                // The rows are cleared even when files is empty, so an empty result empties the
                // list.
                if (!DeviceUtils.isEmpty(files)) {
                    this.mDatas.addAll(files);
                }

                notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getGroupId() {
        return dataProvider.getGroupId();
    }

    @Override
    public boolean isGroupAdmin() {
        return dataProvider.isGroupAdmin();
    }

    /**
     * Unlike reset, this clears the rows without notifying the view, so it is meant for teardown
     * once the list is no longer shown.
     */
    public void onRelease() {
        if (this.mDatas != null) {
            this.mDatas.clear();
        }
    }

    public void reset() {
        synchronized (lock) {
            if (this.mDatas != null) {
                this.mDatas.clear();
            }

            notifyDataSetChanged();
        }
    }

}
