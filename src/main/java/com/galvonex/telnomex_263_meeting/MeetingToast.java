/*
 * Shows short toasts from either a string resource or a ready message. showToastRes resolves the
 * id against the application context from ServiceHub, and the passed Context is used only to
 * create the toast.
 */
package com.galvonex.telnomex_263_meeting;

import android.content.Context;
import android.widget.Toast;

import com.galvonex.android.service.base.ServiceHub;

public class MeetingToast {
    public static void showToastRes(Context c, int msgId){
        Toast.makeText(c, ServiceHub.getInstance().getApplicationContext().getString(msgId),Toast.LENGTH_SHORT).show();
    }

    public static void showToastMsg(Context c, String msg){
        Toast.makeText(c, msg,Toast.LENGTH_SHORT).show();
    }
}
