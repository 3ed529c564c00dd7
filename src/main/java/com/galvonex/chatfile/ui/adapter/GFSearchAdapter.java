package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.contract.GroupFileItemListener;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.provider.GroupFileTabProvider;
import com.galvonex.chatfile.ui.delegate.FileItemDelegate;
import com.galvonex.chatfile.ui.delegate.FolderItemDelegate;

import java.util.List;

/**
 * Search results always report the group root folder ("0"), so loads requested through this
 * adapter target the root.
 */
public class GFSearchAdapter extends BaseGFTabAdapter<KdFileInfo, FileListCursor, GroupFileTabProvider> {

    private GroupFileItemListener<KdFileInfo, FileListCursor> mListener;
    /**
     * This stays null until setCurrentNav() is called.
     */
    private FileListCursor mCurrentNav;


    public GFSearchAdapter(Activity context, List<KdFileInfo> datas,
                           GroupFileTabProvider dataProvider) {
        super(context, datas, dataProvider);
        // Search results use the same folder and file rows as the folder tab.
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
        this.mCurrentNav = nav;
    }

    @Override
    public void onItemClick(KdFileInfo data, int pos) {
        if (mListener != null) {
            mListener.onItemClick(data, pos);
        }
    }

    @Override
    public String getFolderId() {
        return "0";
    }

    @Override
    public String getFolderName() {
        return FolderNav.FOLDER_GROUP_ROOT_NAME;
    }
}
