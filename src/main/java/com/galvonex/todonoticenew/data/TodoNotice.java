package com.galvonex.todonoticenew.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The user's to-do counts by kind, as the to-do service reports them (and as the message list
 * keeps the last one): notices to read (type 0), @-mentions (-1), to process later (3), the flow
 * center (4), each with the newest open item of that kind.
 */
public class TodoNotice {
    public int waitReadCount;
    public int atCount;
    public int laterProcessCount;
    public int flowCenterCount;
    public boolean flowCenterHighlight;
    public UndealTodo waitReadUndealtodo;
    public UndealTodo atUndealtodo;
    public UndealTodo laterProcesstodo;

    /** The notice kept as JSON, or null when there is none or it does not parse. */
    public static TodoNotice obtain(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            TodoNotice notice = new TodoNotice();
            notice.waitReadCount = object.optInt("waitReadCount");
            notice.atCount = object.optInt("atCount");
            notice.laterProcessCount = object.optInt("laterProcessCount");
            notice.flowCenterCount = object.optInt("flowCenterCount");
            notice.flowCenterHighlight = object.optBoolean("flowCenterHighlight");
            notice.waitReadUndealtodo = UndealTodo.fromJson(object.optJSONObject("waitReadUndealtodo"));
            notice.atUndealtodo = UndealTodo.fromJson(object.optJSONObject("atUndealtodo"));
            notice.laterProcesstodo = UndealTodo.fromJson(object.optJSONObject("laterProcesstodo"));
            return notice;
        } catch (Exception e) {
            return null;
        }
    }

    /** All to-dos not yet seen, of every kind. */
    public int getUnReadCount() {
        return waitReadCount + atCount + laterProcessCount + flowCenterCount;
    }

    /** The user opened the list of one kind: its count is seen. */
    public void clearTodoCount(int todoType) {
        switch (todoType) {
            case 0:
                waitReadCount = 0;
                break;
            case -1:
                atCount = 0;
                break;
            case 3:
                laterProcessCount = 0;
                break;
            case 4:
                flowCenterCount = 0;
                break;
            default:
                break;
        }
    }
}
