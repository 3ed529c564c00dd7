/*
 * Turns a meeting service error code string into a localized message, read from the application
 * context when the exception is built. Seven codes have their own strings, and any other code
 * falls back to the error_meeting_30013 string. The text is kept in errorMsg and read with
 * getErrorMsg.
 */
package com.galvonex.telnomex_263_meeting;

import com.galvonex.android.service.base.ServiceHub;

public class MeetingException extends Exception {
    private String errorMsg;

    public MeetingException(String errorCode) {
        // A null code makes the string switch throw NullPointerException before any message is
        // set.
        switch (errorCode) {
            case "-1":
                errorMsg = ServiceHub.getInstance().getApplicationContext().getString(R.string.error_meeting_fail);
                break;
            case "-2":
                errorMsg = ServiceHub.getInstance().getApplicationContext().getString(R.string.error_meeting_net);
                break;
            case "90004":
                errorMsg = ServiceHub.getInstance().getApplicationContext().getString(R.string.error_meeting_90004);
                break;
            case "30030":
                errorMsg = ServiceHub.getInstance().getApplicationContext().getString(R.string.error_meeting_30030);
                break;
            case "30031":
                errorMsg = ServiceHub.getInstance().getApplicationContext().getString(R.string.errot_meeting_30031);
                break;
            case "30032":
                errorMsg = ServiceHub.getInstance().getApplicationContext().getString(R.string.error_meeting_30032);
                break;
            case "80007":
                errorMsg = ServiceHub.getInstance().getApplicationContext().getString(R.string.error_meeting_80007);
                break;
            default:
                errorMsg = ServiceHub.getInstance().getApplicationContext().getString(R.string.error_meeting_30013);
                break;
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
