package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.SimpleScanCallback;
import com.galvonex.scan.core.QrCodeScanner;

import org.json.JSONObject;

import java.io.File;

/**
 * 识别图片中的二维码 ("recognizePhoto"): {localId} a picture of the app's storage; answers {text}
 * of the QR code in it, or fails when it holds none.
 */
public class RecognizePhotoOperation extends ActivityOperation {

    public RecognizePhotoOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String localId = params == null ? null : params.optString("localId");
        File file = TextUtils.isEmpty(localId) ? null : FileOpenUtils.getLocalFile(getAppId(), localId);
        if (file == null || !file.isFile()) {
            callback.onFail("no such local file");
            return;
        }
        callback.setAsync(true);
        QrCodeScanner.fromPath(file.getAbsolutePath()).execute(new SimpleScanCallback() {
            @Override
            public void onResult(int page, Object data) {
                String text = data instanceof QrCodeResult ? ((QrCodeResult) data).getText() : String.valueOf(data);
                try {
                    callback.onSuccess(new JSONObject().put("text", text));
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onFail("no code in the picture");
            }
        });
    }
}
