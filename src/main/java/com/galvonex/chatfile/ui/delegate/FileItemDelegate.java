package com.galvonex.chatfile.ui.delegate;

import android.content.Context;
import android.text.format.Formatter;

import com.galvonex.chatfile.contract.GroupFileAdapterContract;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;

/** A file row of a group's file list: name, size, uploader and date; a tap opens it, a long press asks for its actions. */
public class FileItemDelegate implements ItemViewDelegate<KdFileInfo> {

    public static final String ACTION_LONG_CLICK = "long_click";

    protected final Context context;
    protected final GroupFileAdapterContract<KdFileInfo, FileListCursor> adapter;

    public FileItemDelegate(Context context, GroupFileAdapterContract<KdFileInfo, FileListCursor> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.gf_item_file;
    }

    @Override
    public boolean isForViewType(KdFileInfo item, int position) {
        return item != null && !item.isFolder();
    }

    @Override
    public void convert(ViewHolder holder, final KdFileInfo item, final int position) {
        holder.setText(R.id.gf_item_name, item.getFileName());
        holder.setText(R.id.gf_item_info, info(item));
        holder.getConvertView().setOnClickListener(v -> adapter.onItemClick(item, position));
        holder.getConvertView().setOnLongClickListener(v -> {
            adapter.notifyItemAction(ACTION_LONG_CLICK, position, item);
            return true;
        });
    }

    protected String info(KdFileInfo item) {
        StringBuilder sb = new StringBuilder(Formatter.formatShortFileSize(context, item.getFileLength()));
        if (item.getOwnerName() != null) {
            sb.append("  ").append(item.getOwnerName());
        }
        if (item.getUploadDate() != null) {
            sb.append("  ").append(item.getUploadDate());
        }
        return sb.toString();
    }
}
