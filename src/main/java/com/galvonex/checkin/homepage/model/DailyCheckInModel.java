package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;

/**
 * Entry of the daily check-in for users that come to it without a tab of their own: it opens the
 * attendance home, whose logic CheckInModel holds.
 */
public class DailyCheckInModel {

    private DailyCheckInModel() {
    }

    public static void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, DailyAttendHomePageActivity.class));
    }
}
