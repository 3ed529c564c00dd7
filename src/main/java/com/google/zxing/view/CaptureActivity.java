package com.google.zxing.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrCodeScanner;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Scans a QR code: the device's camera takes a picture, the code in it is read. Opened for a
 * result, the text goes back as qrcode_string_data; else ScanSuccessUtil handles it.
 */
public class CaptureActivity extends Activity {

    public static final String QRCODE_STRING_DATA = "qrcode_string_data";
    private static final int REQ_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show(this, R.string.capture_no_camera);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (requestCode != REQ_CAMERA || resultCode != RESULT_OK || picture == null) {
            finish();
            return;
        }
        QrCodeScanner.fromBitmap(picture, new ScanCallback() {
            @Override
            public void onSuccess(int page, Object result) {
                onScanned(((QrCodeResult) result).getText());
            }

            @Override
            public void onFailure(String text) {
                ToastUtil.show(CaptureActivity.this, R.string.capture_no_code);
                finish();
            }
        }).execute();
    }

    private void onScanned(String text) {
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra(QRCODE_STRING_DATA, text));
            finish();
        } else {
            // The app's handling of a scanned code (desktop login, mini app, card, link, else the
            // text); it closes this screen when it leaves it.
            new ScanSuccessUtil(this, null, new ScanCallback() {
                @Override
                public void onRestartScan() {
                    finish();
                }
            }).dispatchScanText(text);
        }
    }
}
