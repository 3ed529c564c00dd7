package com.melvenix.android.domain;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * A status of the colleague circle as the older API describes one: its text, author, the status it
 * forwards, whether the user keeps it as a favourite, and the group it was posted in (if any). A
 * cached status is one row whose "json" column holds the server's object.
 */
public class Status implements Serializable {

    public String id;
    public String text;
    public String source;
    public String groupId;
    public String groupName;
    public boolean isFavorited;
    public int repostsCount;
    public int commentsCount;
    public User user;
    public Status retweeted_status;
    private Date createdAt;
    private Date updateAt;
    private final String json;

    public Status(JSONObject json) {
        this.json = json.toString();
        id = json.optString("id", "");
        text = json.optString("text", "");
        source = json.optString("source", "null");
        groupId = json.optString("group_id", "");
        groupName = json.optString("group_name", "");
        isFavorited = json.optBoolean("favorited", false);
        repostsCount = json.optInt("reposts_count", 0);
        commentsCount = json.optInt("comments_count", 0);
        user = new User(json.optJSONObject("user"));
        JSONObject retweeted = json.optJSONObject("retweeted_status");
        retweeted_status = retweeted == null ? null : new Status(retweeted);
        createdAt = date(json, "created_at");
        updateAt = date(json, "updated_at");
    }

    /** Times come as milliseconds since 1970. */
    private static Date date(JSONObject json, String name) {
        long time = json.optLong(name, 0);
        return time > 0 ? new Date(time) : null;
    }

    /** The status of the cursor's current row. */
    public static Status fromCursor(Cursor cursor) {
        try {
            return new Status(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's object, as it is cached. */
    public String toJson() {
        try {
            JSONObject object = new JSONObject(json);
            object.put("favorited", isFavorited);
            return object.toString();
        } catch (JSONException e) {
            return json;
        }
    }

    /** Only a status that the server holds (it has an id) can be opened, favoured or deleted. */
    public boolean isCanOperator() {
        return !TextUtils.isEmpty(id);
    }

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public String getGroupId() {
        return groupId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdateAt() {
        return updateAt;
    }
}
