package com.galvonex.chatfile.helper;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.galvonex.chatfile.listener.GroupFileCallback;
import com.melvenix.client.R;

/**
 * The "more" menu of the group file screen: upload a file, and, unless uploadOnly, batch
 * management of the tab shown. menuType names the tab shown.
 */
public class MoreMenuPopup {

    private static final int ITEM_UPLOAD = 1;
    private static final int ITEM_BATCH = 2;

    private final Activity activity;
    private final GroupFileCallback callback;

    public MoreMenuPopup(Activity activity, GroupFileCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show(View anchor, int menuType, boolean uploadOnly) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        menu.add(Menu.NONE, ITEM_UPLOAD, 0, R.string.gf_more_upload);
        if (!uploadOnly) {
            menu.add(Menu.NONE, ITEM_BATCH, 1, R.string.gf_more_batch);
        }
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ITEM_UPLOAD) {
                callback.onUploadClick();
            } else if (item.getItemId() == ITEM_BATCH) {
                callback.enterBatchMode();
            }
            return true;
        });
        popup.show();
    }
}
