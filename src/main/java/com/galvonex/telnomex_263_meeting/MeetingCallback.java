/*
 * Result contract for meeting operations: onSuccess with a result, or fail with a message.
 */
package com.galvonex.telnomex_263_meeting;

public interface MeetingCallback<T> {

    void onSuccess(T result);

    void fail(String msg);
}
