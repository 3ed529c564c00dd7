package com.galvonex.todonoticenew;

/**
 * Holds one process-wide callbacks instance; getInstance returns null until setInstance runs, and
 * the last call wins.
 */
public final class TodoNoticeHolder {
  private static TodoNoticeCallbacks instance;

  public static void setInstance(TodoNoticeCallbacks callbacks) {
    instance = callbacks;
  }

  public static TodoNoticeCallbacks getInstance() {
    return instance;
  }
}
