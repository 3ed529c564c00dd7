/*
 * A Runnable that holds the Intent for a delayed meeting notification task; its own run only logs,
 * so subclasses do the real work.
 */
package com.galvonex.meeting.common.push;

import android.content.Intent;

import com.galvonex.logging.Logger;

public class MeetingTask implements Runnable {

    private static final String TAG = "c";

    private Intent intent;

    public MeetingTask(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public void run() {
        Logger.d(TAG, "run: ");
    }
}
