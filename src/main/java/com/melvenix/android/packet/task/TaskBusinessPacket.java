package com.melvenix.android.packet.task;

import com.melvenix.android.domain.Paging;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;

/**
 * Request packets of the older to-do and task API. Each method builds the packet without sending
 * it.
 */
public class TaskBusinessPacket {

    private TaskBusinessPacket() {
    }

    /**
     * A page of the user's to-dos: status "undo", "done" or "ignore" (type "0"), or the tasks the
     * user created (type "1", empty status). A paging with a max id asks for the items older than it.
     */
    public static HttpClientKDCommonGetPacket getToDoList(String status, Paging paging, String type) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        packet.mHttpParameters.put("status", status);
        packet.mHttpParameters.put("type", type);
        packet.mHttpParameters.put("count", "20");
        if (paging != null && paging.getMaxId() != null) {
            packet.mHttpParameters.put("max_id", paging.getMaxId());
        }
        packet.mInterfaceUrl = "/todo/list.json";
        return packet;
    }

    /** Handles the to-do with one of its actions (actId) from the list of kind type. */
    public static HttpClientKDCommonPostPacket updateToDoList(String todoId, String type, String actId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mHttpParameters.put("todo_id", todoId);
        packet.mHttpParameters.put("type", type);
        packet.mHttpParameters.put("act_id", actId);
        packet.mInterfaceUrl = "/todo/update.json";
        return packet;
    }

    /** Turns the created task's status over: "30" (open) becomes "50" (finished) and back. */
    public static HttpClientKDCommonPostPacket updateTaskStatus(String taskId, String status) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mHttpParameters.put("task_id", taskId);
        packet.mHttpParameters.put("status", status);
        packet.mInterfaceUrl = "/task/update_status.json";
        return packet;
    }

    /** Deletes a task the user created. */
    public static HttpClientKDCommonPostPacket deleteCreateTask(String taskId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mHttpParameters.put("task_id", taskId);
        packet.mInterfaceUrl = "/task/destroy.json";
        return packet;
    }

    /** Creates a task with the text as its content; it lands in the user's "created" list. */
    public static HttpClientKDCommonPostPacket createTask(String content) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mHttpParameters.put("content", content);
        packet.mInterfaceUrl = "/task/create.json";
        return packet;
    }

    /** The comments of a task, oldest first. */
    public static HttpClientKDCommonGetPacket getTaskComments(String taskId) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        packet.mHttpParameters.put("task_id", taskId);
        packet.mInterfaceUrl = "/task/comments.json";
        return packet;
    }

    /** Adds the user's comment to a task's discussion. */
    public static HttpClientKDCommonPostPacket commentTask(String taskId, String text) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mHttpParameters.put("task_id", taskId);
        packet.mHttpParameters.put("text", text);
        packet.mInterfaceUrl = "/task/comment.json";
        return packet;
    }
}
