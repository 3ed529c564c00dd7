package com.galvonex.todonoticenew.event;

import com.galvonex.todonoticenew.data.TodoNotice;

/**
 * The user's to-do counts changed.
 */
public class TodoNoticeChangedEvent {

    private final TodoNotice todoNotice;

    public TodoNoticeChangedEvent(TodoNotice todoNotice) {
        this.todoNotice = todoNotice;
    }

    public TodoNotice getTodoNotice() {
        return todoNotice;
    }
}
