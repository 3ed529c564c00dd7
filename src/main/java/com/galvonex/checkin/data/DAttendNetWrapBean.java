package com.galvonex.checkin.data;

/** The reply of a sign-in: success, the server's error code and message, and the record signed. */
public class DAttendNetWrapBean {

    private boolean success;
    private int errorCode;
    private String error;
    private DAttendNetBean data;

    /** A failed reply for a sign-in that reached no server (code 0, the network's message). */
    public static DAttendNetWrapBean getNetworkErrorResp(String msg) {
        DAttendNetWrapBean bean = new DAttendNetWrapBean();
        bean.success = false;
        bean.error = msg;
        return bean;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public DAttendNetBean getData() {
        return data;
    }
}
