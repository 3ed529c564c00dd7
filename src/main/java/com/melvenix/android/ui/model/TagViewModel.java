package com.melvenix.android.ui.model;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * "Handle later" marks of chat messages: a marked message is kept in the store's TagCacheItem
 * table (category "message", keyed by the message id) with what the mark list shows of it.
 */
public final class TagViewModel {

    public static final String CATEGORY_MESSAGE = "message";

    private TagViewModel() {
    }

    /**
     * Marks the message; marking it again only renews the mark. With showTip a short notice
     * confirms it (the chat shows its own bar otherwise).
     */
    public static boolean addTag(Activity activity, RecMessageItem message, boolean showTip) {
        if (message == null || TextUtils.isEmpty(message.msgId)) {
            return false;
        }
        String now = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("tagId", message.msgId);
        values.put("category", CATEGORY_MESSAGE);
        values.put("title", message.nickname);
        values.put("titleDesc", message.groupId);
        values.put("type", message.msgType);
        values.put("text", message.content);
        values.put("uri", message.groupId);
        values.put("createTime", message.sendTime);
        values.put("updateTime", now);
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        String[] key = {CATEGORY_MESSAGE, message.msgId};
        boolean stored = db.update("TagCacheItem", values, "category=? AND tagId=?", key) > 0
                || db.insert("TagCacheItem", null, values) >= 0;
        if (stored && showTip && activity != null) {
            ToastUtil.showToast(activity, activity.getString(R.string.longclick_menu_mark));
        }
        return stored;
    }
}
