/*
 * Adapter for the media tab's grid. A single MediaItemDelegate draws every item, using a cell size
 * and spacing computed once from the screen width. Taps reach this adapter only as ACTION_CLICK
 * through notifyItemActionWithFlag, which passes them on to the base dispatch; the plain
 * onItemClick and notifyItemAction callbacks do nothing here. The tab always reports the group
 * root as its folder.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;
import android.app.Application;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ScreenUtils;
import com.galvonex.chatfile.contract.GroupFileItemListener;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.provider.GroupFileTabProvider;
import com.galvonex.chatfile.ui.delegate.MediaItemDelegate;
import com.galvonex.common.util.AppContext;
import com.galvonex.common.util.DisplayUtils;

import java.util.List;

public class MediaTabAdapter extends BaseGFTabAdapter<KdFileInfo, FileListCursor, GroupFileTabProvider> {

    private GroupFileItemListener<KdFileInfo, FileListCursor> mListener;
    /**
     * The array is passed by reference to the delegate, so both read the same two values: index 0
     * is the cell size and index 1 the spacing, both in pixels.
     */
    private int[] mGridMetrics = new int[2]; // size, spacingPx

    public MediaTabAdapter(Activity context, List<KdFileInfo> datas,
                           GroupFileTabProvider dataProvider) {
        super(context, datas, dataProvider);

        initGridMetrics();

        addItemViewDelegate(new MediaItemDelegate(context, this, mGridMetrics));
    }

    private void initGridMetrics() {
        Application appContext = AppContext.getApplication();
        // Four cells per row after taking 15dp off the screen width. On a 1080px screen where 15dp
        // is 45px, this gives (1080 - 45) / 4 = 258px after integer division.
        int size = (DisplayUtils.getScreenWidth() -
                ScreenUtils.dip2px(appContext, 15.0F)) / 4;
        int spacingPx = ScreenUtils.dip2px(appContext, 5.0F);
        this.mGridMetrics[0] = size;
        this.mGridMetrics[1] = spacingPx;
    }

    public void setListener(GroupFileItemListener<KdFileInfo, FileListCursor> listener) {
        this.mListener = listener;
    }

    @Override
    public void onItemSelected(FileListCursor cursor) {
    }

    @Override
    public void notifyItemAction(String act, int pos, KdFileInfo file) {

    }

    @Override
    public void notifyItemActionWithFlag(String act, boolean flag, int pos, KdFileInfo file) {
        if (mListener != null) {
            mListener.notifyItemActionWithFlag(act, flag, pos, file);
        }
        // The listener hears every flagged action, but only a click goes on to open or select the
        // item.
        if (MediaItemDelegate.ACTION_CLICK.equals(act)) {
            dispatchClick(file, pos);
        }
    }

    @Override
    public FileListCursor getCurrentNav() {
        return null;
    }

    @Override
    public void onItemClick(KdFileInfo data, int pos) {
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
