package com.galvonex.chatfile.ui.delegate;

import android.content.Context;

import com.galvonex.chatfile.contract.GroupFileAdapterContract;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;

/** A folder row of a group's file list: its name and owner; a tap opens it. */
public class FolderItemDelegate extends FileItemDelegate {

    public FolderItemDelegate(Context context, GroupFileAdapterContract<KdFileInfo, FileListCursor> adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isForViewType(KdFileInfo item, int position) {
        return item != null && item.isFolder();
    }

    @Override
    protected String info(KdFileInfo item) {
        return item.getOwnerName() == null ? "" : item.getOwnerName();
    }
}
