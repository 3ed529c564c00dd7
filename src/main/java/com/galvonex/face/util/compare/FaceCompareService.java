package com.galvonex.face.util.compare;

import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.result.FaceCompareCallback;
import com.galvonex.face.result.FaceResult;
import com.galvonex.face.util.FaceUpload;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;

import org.json.JSONObject;

/** Compares a face photo with the user's enrolled face: the photo is uploaded, the server compares. */
public final class FaceCompareService {

    private FaceCompareService() {
    }

    public static void compare(String path, final FaceCompareCallback callback) {
        FaceUpload.uploadAndCall(path, "/attendance-mobile/face/compare", new FaceUpload.Callback() {
            @Override
            public void onResult(String fileId, JSONObject data) {
                FaceCompareData compareData = JsonUtils.getGson().fromJson(data.toString(), FaceCompareData.class);
                callback.onCompareResult(true, fileId, null, compareData, new FaceResult(FaceResult.CODE_OK, null));
            }

            @Override
            public void onError(String fileId, int code, String error) {
                callback.onCompareResult(false, fileId, error, null, new FaceResult(code, error));
            }
        });
    }
}
