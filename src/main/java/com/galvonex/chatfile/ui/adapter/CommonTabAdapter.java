/*
 * Adapter for a folder's list of files and subfolders. It renders rows through a folder delegate
 * and a file delegate and forwards every delegate callback to an optional GroupFileItemListener.
 * Taps and long presses also go to the base class dispatch. It remembers which folder it shows,
 * which the list controller reads when loading pages, and updateFolder switches that folder
 * without touching the rows.
 */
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

public class CommonTabAdapter extends BaseGFTabAdapter<KdFileInfo, FileListCursor, GroupFileTabProvider> {

    private GroupFileItemListener<KdFileInfo, FileListCursor> mListener;

    private String mFolderId;
    private String mFolderName;

    public CommonTabAdapter(Activity context,
                            List<KdFileInfo> datas,
                            GroupFileTabProvider dataProvider,
                            String fId,
                            String fName) {
        super(context, datas, dataProvider);
        this.mFolderId = fId;
        this.mFolderName = fName;

        // Both delegates get this adapter so they can call back into notifyItemAction and
        // onItemClick.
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
        // Only a long click goes on to the base menu dispatch; other actions reach just the
        // listener.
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

    /**
     * Returns no cursor, so this adapter does no cursor-based paging of its own.
     */
    @Override
    public FileListCursor getCurrentNav() {
        return null;
    }

    @Override
    public void onItemClick(KdFileInfo data, int pos) {
        if (mListener != null) {
            mListener.onItemClick(data, pos);
        }
        // The listener is told first, then the base class opens, selects or toggles the item.
        dispatchClick(data, pos);
    }

    /**
     * Only the folder fields change here; callers must replace the rows themselves, for example
     * through replaceItems.
     */
    public void updateFolder(FolderNav nav) {
        mFolderId = nav.folderId;
        mFolderName = nav.folderName;
    }

    @Override
    public String getFolderId() {
        return this.mFolderId;
    }

    @Override
    public String getFolderName() {
        return this.mFolderName;
    }
}
