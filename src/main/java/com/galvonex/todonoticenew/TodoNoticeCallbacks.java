package com.galvonex.todonoticenew;

/**
 * Callbacks of the to-do notice module that the host registers through TodoNoticeHolder.
 */
public interface TodoNoticeCallbacks {
}
