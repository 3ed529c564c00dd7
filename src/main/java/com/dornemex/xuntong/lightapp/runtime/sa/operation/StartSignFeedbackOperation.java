package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;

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
        DailyAttendRescueActivity.start(mActivity);
        callback.setSuccess(true);
    }
}
