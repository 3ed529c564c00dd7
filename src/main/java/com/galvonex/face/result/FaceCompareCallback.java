package com.galvonex.face.result;

import com.galvonex.face.data.FaceCompareData;

/** The end of a face comparison: whether it ran, the photo's file id, the error and the server's data. */
public interface FaceCompareCallback {
    void onCompareResult(boolean isSuccess, String fileId, String error, FaceCompareData compareData, FaceResult faceResult);
}
