package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.SimpleScanCallback;
import com.galvonex.scan.core.QrCodeScanner;
import com.melvenix.android.util.DisplayUtils;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * 扫一扫 ("scanQRCode"): {needResult: 1} the user picks a picture of a QR code and the page gets
 * its {qrcode_str}; otherwise the app's own scan screen opens and handles the code itself.
 */
public class ScanQRCodeOperation extends ResultOperation {

    public ScanQRCodeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        if (params == null || params.optInt("needResult") != 1) {
            AppRouter.handleBridgeAction(mActivity, "scanQRCode", new JSONObject());
            callback.setSuccess(true);
            return;
        }
        startForResult(DisplayUtils.getPickImageIntent(mActivity));
    }

    @Override
    protected int requestCode() {
        return RequestCodes.SCAN_QRCODE;
    }

    @Override
    protected void onResult(Intent data) throws Exception {
        Bitmap bitmap = null;
        if (data != null && data.getData() != null) {
            try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            callback.onFail("no picture");
            return;
        }
        QrCodeScanner.fromBitmap(bitmap, null).execute(new SimpleScanCallback() {
            @Override
            public void onResult(int page, Object result) {
                String text = result instanceof QrCodeResult ? ((QrCodeResult) result).getText() : String.valueOf(result);
                try {
                    callback.onSuccess(new JSONObject().put("qrcode_str", text));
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
