/*
 * Shows a reminder dialog when the count is above 50 and reports the user's answer; smaller counts
 * skip the dialog.
 */
package com.galvonex.meeting.bootstrap.common;

import android.app.Activity;

import com.galvonex.meeting.common.callback.ConfirmHandler;
import com.galvonex.meeting.reservation.ui.RingReminderDialog;

public class ReservationPromptHandler implements ConfirmHandler {
    @Override
    public void confirmAction(Activity activity, int count, BooleanCallback callback) {
        // A count of 50 skips the dialog, and 51 shows it.
        if(count > 50){
            new RingReminderDialog(activity, new RingReminderDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean isNeverHint) {
                    // The answer is inverted: the callback gets true unless the user asked never
                    // to be reminded.
                    callback.onConfirm(!isNeverHint);
                }
            }).show();
        }else {
            callback.onConfirm(false);
        }
    }
}
