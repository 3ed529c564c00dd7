/*
 * Adapter for group file search results. Rows go through the same folder and file delegates as the
 * folder list, and callbacks go to an optional GroupFileItemListener before the base dispatch.
 * Paging is driven by binding: when the last row is bound and the current cursor reports more, it
 * asks the file action listener once for that cursor's next page. setCursor then installs the
 * cursor for the page after that.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.contract.GroupFileItemListener;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.provider.GroupFileTabProvider;
import com.galvonex.chatfile.ui.delegate.FileItemDelegate;
import com.galvonex.chatfile.ui.delegate.FolderItemDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GFSearchAdapter extends BaseGFTabAdapter<KdFileInfo, FileListCursor, GroupFileTabProvider> {

    private GroupFileItemListener<KdFileInfo, FileListCursor> mListener;
    private FileListCursor mCurrentNav;
    /** The cursor whose next page was asked for last. */
    private FileListCursor mRequested;


    public GFSearchAdapter(Activity context, List<KdFileInfo> datas,
                           GroupFileTabProvider dataProvider) {
        super(context, datas, dataProvider);
        addItemViewDelegate(new FolderItemDelegate(context, this));
        addItemViewDelegate(new FileItemDelegate(context, this));
    }

    public void setListener(GroupFileItemListener<KdFileInfo, FileListCursor> listener) {
        this.mListener = listener;
    }

    @Override
    public void onItemSelected(FileListCursor cursor) {
        if (mListener != null) {
            mListener.onItemSelected(cursor);
        }
    }

    @Override
    public void notifyItemAction(String act, int pos, KdFileInfo file) {
        if (mListener != null) {
            mListener.notifyItemAction(act, pos, file);
        }
        if (FileItemDelegate.ACTION_LONG_CLICK.equals(act)) {
            dispatchLongClick(file, pos);
        }
    }

    @Override
    public void notifyItemActionWithFlag(String act, boolean flag, int pos, KdFileInfo file) {
        if (mListener != null) {
            mListener.notifyItemActionWithFlag(act, flag, pos, file);
        }
    }

    @Override
    public FileListCursor getCurrentNav() {
        return mCurrentNav;
    }

    public void setCurrentNav(FileListCursor nav) {
        // Unlike setCursor, this leaves mRequested as it is.
        this.mCurrentNav = nav;
    }

    /** The cursor of the next page; null when the last page is shown. */
    public void setCursor(FileListCursor cursor) {
        this.mCurrentNav = cursor;
        // Clearing mRequested lets the next bind of the last row ask again. The check compares
        // references, so a new cursor object differs from the old one in any case.
        this.mRequested = null;
    }

    /** Binding the last row asks the screen, once a cursor, for the page after it. */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // All of these must hold: this is the last row, a cursor exists, the cursor reports more,
        // and this same cursor object has not already been requested. Rebinding the last row while
        // the page loads therefore sends no second request. With no file action listener, nothing
        // is asked and mRequested stays unchanged.
        if (position == getItemCount() - 1 && mCurrentNav != null && mCurrentNav.hasMore
                && mRequested != mCurrentNav && getFileActionListener() != null) {
            mRequested = mCurrentNav;
            getFileActionListener().onPageLoad(mCurrentNav);
        }
    }

    @Override
    public void onItemClick(KdFileInfo data, int pos) {
        if (mListener != null) {
            mListener.onItemClick(data, pos);
        }
        dispatchClick(data, pos);
    }

    @Override
    public String getFolderId() {
        // Search results are always reported as the group root, folder id "0".
        return "0";
    }

    @Override
    public String getFolderName() {
        return FolderNav.FOLDER_GROUP_ROOT_NAME;
    }
}
