package com.galvonex.checkin.data;

/** The reply of an outdoor (picture) sign: success, error and the record signed. */
public class PictureSignBean {

    private boolean success;
    private int errorCode;
    private String error;
    private DAttendNetBean data;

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
