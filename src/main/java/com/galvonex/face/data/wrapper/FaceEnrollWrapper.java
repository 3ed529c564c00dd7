package com.galvonex.face.data.wrapper;

import java.io.Serializable;

/** The result of a face enrolment: success, the error code of a failure, and the enrolled face's file id (data). */
public class FaceEnrollWrapper implements Serializable {

    public boolean success;
    public int errCode;
    public String data;

    public static FaceEnrollWrapper wrap(boolean success, int errCode, String fileId) {
        FaceEnrollWrapper wrapper = new FaceEnrollWrapper();
        wrapper.success = success;
        wrapper.errCode = errCode;
        wrapper.data = fileId;
        return wrapper;
    }
}
