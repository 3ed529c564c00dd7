/*
 * Asks for confirmation of a typed action from an activity. The answer comes back through a
 * boolean callback.
 */
package com.galvonex.meeting.common.callback;

import android.app.Activity;

public interface ConfirmHandler {

    void confirmAction(Activity activity, int actionType, BooleanCallback callback);

    interface BooleanCallback {

        void onConfirm(boolean confirmed);
    }
}
