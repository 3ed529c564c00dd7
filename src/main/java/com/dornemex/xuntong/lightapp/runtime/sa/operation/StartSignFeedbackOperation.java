package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.client.R;

/**
 * 签到反馈 ("startSignFeedback"): opens the attendance feedback screen, where a missed or wrong
 * check-in is reported.
 */
public class StartSignFeedbackOperation extends ActivityOperation {

    public StartSignFeedbackOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        // The attendance feedback screen is the check-in part's, not in every build yet.
        if (!startScreen("com.galvonex.checkin.homepage.DailyAttendRescueActivity", new Intent())) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.not_support_use, "startSignFeedback"));
            return;
        }
        callback.setSuccess(true);
    }
}
