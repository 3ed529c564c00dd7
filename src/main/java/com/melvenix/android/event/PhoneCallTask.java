package com.melvenix.android.event;

import android.app.Activity;

/** A call to number, to be made from activity. */
public class PhoneCallTask {

    public final String number;
    public final Activity activity;

    public PhoneCallTask(String number, Activity activity) {
        this.number = number;
        this.activity = activity;
    }
}
