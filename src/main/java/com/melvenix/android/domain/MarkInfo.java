package com.melvenix.android.domain;

import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A marked (tagged for later) item as the TagCacheItem table keeps it: its tag id, title and
 * description, the head image, the marked message's media, its times and the calendar entry of its
 * reminder.
 */
public class MarkInfo implements Serializable {

    public String tagId;
    public String title;
    public String titleDesc;
    public String headUrl;
    public MarkMedia media;
    public String createTime;
    public String updateTime;
    public String calendarId;

    /** The mark of the cursor's current row. */
    public static MarkInfo fromCursor(Cursor c) {
        MarkInfo mark = new MarkInfo();
        mark.tagId = c.getString(c.getColumnIndexOrThrow("tagId"));
        mark.title = c.getString(c.getColumnIndexOrThrow("title"));
        mark.titleDesc = c.getString(c.getColumnIndexOrThrow("titleDesc"));
        mark.headUrl = c.getString(c.getColumnIndexOrThrow("headUrl"));
        mark.createTime = c.getString(c.getColumnIndexOrThrow("createTime"));
        mark.updateTime = c.getString(c.getColumnIndexOrThrow("updateTime"));
        mark.calendarId = c.getString(c.getColumnIndexOrThrow("calendarId"));
        MarkMedia media = new MarkMedia(new JSONObject());
        media.type = c.getInt(c.getColumnIndexOrThrow("type"));
        media.text = c.getString(c.getColumnIndexOrThrow("text"));
        media.imgUrl = c.getString(c.getColumnIndexOrThrow("imgUrl"));
        media.icon = c.getString(c.getColumnIndexOrThrow("icon"));
        media.header = c.getString(c.getColumnIndexOrThrow("header"));
        media.uri = c.getString(c.getColumnIndexOrThrow("uri"));
        mark.media = media;
        return mark;
    }
}
