package com.galvonex.face.data.wrapper;

import com.galvonex.face.data.FaceCompareData;

import java.io.Serializable;

/**
 * A face comparison as the recognize screen returns it: whether the comparison ran
 * (compareSuccess), its code and error, the uploaded photo's file id and the server's data.
 */
public class FaceCompareWrapper implements Serializable {

    public boolean compareSuccess;
    public int code;
    public String fileId;
    public String error;
    public FaceCompareData data;

    public static FaceCompareWrapper wrap(boolean isSuccess, int code, String fileId, String error,
                                          FaceCompareData compareData) {
        FaceCompareWrapper wrapper = new FaceCompareWrapper();
        wrapper.compareSuccess = isSuccess;
        wrapper.code = code;
        wrapper.fileId = fileId;
        wrapper.error = error;
        wrapper.data = compareData;
        return wrapper;
    }

    /** The face is the enrolled one: the comparison ran and the server let it pass. */
    public boolean isAuthPassed() {
        return compareSuccess && data != null && data.isPass();
    }
}
