package com.galvonex.chatfile.ui.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.galvonex.chatfile.contract.GroupFileAdapterContract;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;

/**
 * A cell of the media grid: a square of gridMetrics[0] px (filled by the adapter, shared by
 * reference) with the file's name. A tap reports "click" with the select mode as its flag.
 */
public class MediaItemDelegate implements ItemViewDelegate<KdFileInfo> {

    public static final String ACTION_CLICK = "click";

    private final GroupFileAdapterContract<KdFileInfo, FileListCursor> adapter;
    private final int[] gridMetrics;

    public MediaItemDelegate(Context context, GroupFileAdapterContract<KdFileInfo, FileListCursor> adapter,
                             int[] gridMetrics) {
        this.adapter = adapter;
        this.gridMetrics = gridMetrics;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.gf_item_media;
    }

    @Override
    public boolean isForViewType(KdFileInfo item, int position) {
        return item != null && !item.isFolder();
    }

    @Override
    public void convert(ViewHolder holder, final KdFileInfo item, final int position) {
        if (gridMetrics != null && gridMetrics[0] > 0) {
            ViewGroup.LayoutParams lp = holder.getConvertView().getLayoutParams();
            if (lp != null) {
                lp.height = gridMetrics[0];
                holder.getConvertView().setLayoutParams(lp);
            }
        }
        holder.setText(R.id.gf_item_name, item.getFileName());
        holder.getConvertView().setOnClickListener(v ->
                adapter.notifyItemActionWithFlag(ACTION_CLICK, adapter.isSelectMode(), position, item));
    }
}
