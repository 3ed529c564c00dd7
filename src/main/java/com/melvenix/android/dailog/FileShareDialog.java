/*
 * Fills an inherited share sheet with actions for one file and shows it. setFileInfo is the entry
 * point: it stores the file and source type, creates the DAO, sets the title, and calls showItems,
 * which picks one of three item sets from the file's ids. A file with a third-party id or the
 * cloud flag gets only a forward action. A file with neither and no file id gets no actions, and
 * any other file gets two to four actions in a fixed order. Each action's click listener reads the
 * shared fileInfo field when it is tapped.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.FileActions;
import com.galvonex.im.chat.ui.ChatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileShareDialog extends ShareOtherDialog {

    private KdFileInfo fileInfo;
    private PortalModelDao fileDao;

    private int sourceType = 0;

    private boolean specialMode;

    private WebFilePresenter presenter;

    public FileShareDialog(Context context, WebFilePresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    /**
     * The forward-only path is taken whenever tpFileId is non-empty or isYunFile is true; only
     * otherwise is fileId checked. itemList is cleared first so that a repeated setFileInfo call
     * does not stack new items on the old ones, and notifyDataSetChanged pushes the rebuilt list
     * to the adapter.
     */
    private void showItems() {
        show();

        itemList.clear();
        if (StringUtils.isEmpty(fileInfo.getTpFileId()) && !fileInfo.isYunFile()) {
            if (TextUtils.isEmpty(fileInfo.getFileId())) {
                addEmptyItems();
            } else {
                addFileItems();
            }
        } else {
            addForwardOnly();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This is the same forward action as in addFileItems, except that the third argument to
     * forwardFile is false here and true there. Both record the same trace event.
     */
    private void addForwardOnly() {
        Item item = new Item();
        item.iconRes = R.drawable.more_btn_forward;
        item.textRes = R.string.webview_foward;
        item.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ActivityNavigator.forwardFile(mContext, fileInfo, false, true);
                TraceUtil.recordEvent("app_dochelper_zf");
            }
        };
        itemList.add(item);
    }

    /**
     * The items are added in this order: collection, only when sourceType is 0 and
     * FileActions.isFavorite returns true; cloud, only when the DAO finds the model with the fixed
     * id; then forward and send-to-PC every time. For example, sourceType 1 with no model found
     * gives just forward and PC.
     */
    private void addFileItems() {
        if (sourceType == 0) {
            if (FileActions.isFavorite(fileInfo)) {
                Item item = new Item();
                item.iconRes = R.drawable.more_btn_collection;
                item.textRes = R.string.titlebar_popupwinodw_item_sc;
                item.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        FileActions.addToFavorites(mContext, fileInfo);
                    }
                };
                itemList.add(item);
            }
        }

        if (fileDao.findModel("101091498") != null) {
            Item item = new Item();
            item.iconRes = R.drawable.more_btn_cloud;
            item.textRes = R.string.titlebar_popupwinodw_item_2kingdee;
            item.clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    FileActions.sendToCloud(fileInfo);
                }
            };
            itemList.add(item);
        }

        Item item = new Item();
        item.iconRes = R.drawable.more_btn_forward;
        item.textRes = R.string.webview_foward;
        item.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ActivityNavigator.forwardFile(mContext, fileInfo, true, true);
                TraceUtil.recordEvent("app_dochelper_zf");
            }
        };
        itemList.add(item);

        item = new Item();
        item.iconRes = R.drawable.more_btn_pc;
        item.textRes = R.string.titlebar_popupwinodw_item_2pc;
        item.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                forwardFileToPC();
            }
        };

        itemList.add(item);
    }

    /**
     * 发送文件到PC端
     */
    private void forwardFileToPC() {
        // Opens ChatActivity for a fixed user id with a one-element file list; ArrayList is
        // Serializable, so the cast lets the list travel as an extra. CLEAR_TOP brings an existing
        // ChatActivity in the task to the front and closes the activities above it, instead of
        // stacking a new one.
        Intent intent = new Intent();
        intent.putExtra("userId", "XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
        List<KdFileInfo> fileList = new ArrayList<KdFileInfo>(1);
        fileList.add(fileInfo);
        intent.putExtra("fileList", (Serializable) fileList);
        intent.setClass(mContext, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    // 没有文件ID时不提供任何操作
    private void addEmptyItems() {
    }

    /**
     * Call this before the sheet is used, since every item path and every click reads fileInfo.
     * Each call replaces fileDao and rebuilds the item list.
     */
    public void setFileInfo(KdFileInfo file, int sourceType) {
        this.sourceType = sourceType;
        this.fileInfo = file;
        fileDao = new PortalModelDao("");
        setTitleRes(R.string.more);
        showItems();
    }

    public void setSpecialMode(boolean specialMode) {
        this.specialMode = specialMode;
    }

}
