package com.melvenix.android.domain;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One item of the older to-do list: where it comes from (fromType, e.g. "task", and fromId), who
 * sent it, its text, the actions that handle it, and for a created task its status ("30" open,
 * "50" finished). Stored as its JSON in the work table.
 */
public class TodoMessage implements Serializable {

    private String json;
    private String todoId;
    private String title;
    private String contentHead;
    private String content;
    private String fromType;
    private String fromId;
    private int taskCommentCount;
    private Date updateDate;
    private String actName;
    private String actDate;
    private String taskStatus;
    private User fromUser;
    private final List<Action> actions = new ArrayList<>();

    public TodoMessage(JSONObject json) {
        this.json = json.toString();
        todoId = json.optString("todoId", "");
        title = json.optString("title", "");
        contentHead = json.optString("contentHead", "");
        content = json.optString("content", "");
        fromType = json.optString("fromType", "");
        fromId = json.optString("fromId", "");
        taskCommentCount = json.optInt("taskCommentCount", 0);
        updateDate = json.has("updateDate") ? new Date(json.optLong("updateDate")) : null;
        actName = json.optString("actName", "");
        actDate = json.optString("actDate", null);
        taskStatus = json.optString("taskStatus", "");
        fromUser = json.has("fromUser") ? new User(json.optJSONObject("fromUser")) : null;
        JSONArray list = json.optJSONArray("actions");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject action = list.optJSONObject(i);
            if (action != null) {
                actions.add(new Action(action));
            }
        }
    }

    /** The item of the cursor's current row (its "json" column); null when it can't be read. */
    public static TodoMessage fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        try {
            return new TodoMessage(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json"))));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        return json;
    }

    public String getTodoId() {
        return todoId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentHead() {
        return contentHead;
    }

    public String getContent() {
        return content;
    }

    public String getFromType() {
        return fromType;
    }

    public String getFromId() {
        return fromId;
    }

    public int getTaskCommentCount() {
        return taskCommentCount;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public String getActName() {
        return actName;
    }

    public String getActDate() {
        return actDate;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    /** Also sets it in the JSON that is stored. */
    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
        try {
            json = new JSONObject(json).put("taskStatus", taskStatus).toString();
        } catch (JSONException e) {
            // json was made from a JSONObject, so it parses again
        }
    }

    public User getFrom_user() {
        return fromUser;
    }

    public List<Action> getActions() {
        return actions;
    }
}
