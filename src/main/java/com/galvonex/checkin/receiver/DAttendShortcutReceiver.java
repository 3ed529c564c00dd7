package com.galvonex.checkin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Called back by the launcher once it has pinned the check-in shortcut that AppUtils asked for.
 */
public class DAttendShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.show(context, context.getString(R.string.attend_shortcut_added));
    }
}
