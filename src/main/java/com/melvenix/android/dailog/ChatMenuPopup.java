package com.melvenix.android.dailog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press popup of a chat message as the long-click menu builds it: its entries (label,
 * icon, action) go to MsgLongClickPopup's grid; mode 0 the menu alone, 1 the menu with the
 * quick-expression row.
 */
public class ChatMenuPopup extends MsgLongClickPopup {

    public ChatMenuPopup(Activity activity, int mode, View anchor, RecMessageItem message,
                         List<ShareOtherDialog.ShareItem> items) {
        super(activity, mode, anchor, message, toMenu(items));
    }

    private static List<ShareOtherDialog.MoreMenuDialog> toMenu(List<ShareOtherDialog.ShareItem> items) {
        List<ShareOtherDialog.MoreMenuDialog> menu = new ArrayList<>();
        if (items != null) {
            for (ShareOtherDialog.ShareItem item : items) {
                ShareOtherDialog.MoreMenuDialog entry = new ShareOtherDialog.MoreMenuDialog();
                entry.textRes = item.labelRes;
                entry.iconRes = item.iconRes;
                entry.clickListener = item.clickListener;
                menu.add(entry);
            }
        }
        return menu;
    }

    /** Shows the popup at the pressed message and hands back its window. */
    public PopupWindow buildWindow() {
        return show();
    }
}
