package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.GroupHolder;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

/**
 * The conversation list over the GroupCacheItem rows: each row shows the group's avatar, name and
 * last message; with the status shown, the unread count leads the last message.
 */
public class XTGroupCursorAdapter extends CursorAdapter {

    private boolean showStatus = true;

    public XTGroupCursorAdapter(Context context) {
        super(context, null, 0);
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        notifyDataSetChanged();
    }

    /** The group of the row, or null outside the list. */
    @Override
    public Object getItem(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || position < 0 || position >= cursor.getCount() || !cursor.moveToPosition(position)) {
            return null;
        }
        return GroupCacheItem.fromCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        CommonListItem item = new CommonListItem(context);
        item.getGroupHolder();
        return item;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Group group = GroupCacheItem.fromCursor(cursor);
        GroupHolder holder = ((CommonListItem) view).getGroupHolder();
        holder.setGroupName(group.groupName);
        String content = group.lastMsgContent == null ? "" : group.lastMsgContent;
        if (showStatus && group.unreadCount > 0) {
            content = "[" + group.unreadCount + "] " + content;
        }
        holder.setContentText(content);
        String url = !TextUtils.isEmpty(group.headerUrl) ? group.headerUrl : group.photoUrl;
        ImageLoader.displayImage(context, url, holder.getAvatarView(), R.drawable.common_img_people);
    }
}
