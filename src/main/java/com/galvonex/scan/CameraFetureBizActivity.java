package com.galvonex.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.SimpleScanCallback;
import com.galvonex.scan.core.QrCodeScanner;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.io.File;
import java.io.InputStream;

/**
 * Scans a QR code: from a photo taken with the camera or a picture chosen from the album; the
 * code's text is opened (a link goes to the screen that opens it). Business cards need a card
 * reader that this build does not have.
 */
public class CameraFetureBizActivity extends SwipeBackActivity {

    static final String EXTRA_MODE = "extra_scan_mode";
    static final String MODE_BIZ_CARD = "bizCard";
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_ALBUM = 2;

    private File photoFile;
    private TextView resultView;

    public static void start(Context context) {
        Intent intent = new Intent(context, CameraFetureBizActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startBizCardScan(Context context) {
        Intent intent = new Intent(context, CameraFetureBizActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_BIZ_CARD);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera_scan);
        initActionBar(this);
        titleBar.setTopTitle(R.string.scan_title);
        resultView = (TextView) findViewById(R.id.tv_scan_result);
        if (MODE_BIZ_CARD.equals(getIntent().getStringExtra(EXTRA_MODE))) {
            resultView.setText(R.string.scan_biz_card_unavailable);
        }
        findViewById(R.id.btn_scan_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFile = new File(getCacheDir(), "scan_" + System.currentTimeMillis() + ".jpg");
                DisplayUtils.startCamera(CameraFetureBizActivity.this, REQUEST_CAMERA, photoFile);
            }
        });
        findViewById(R.id.btn_scan_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(DisplayUtils.getPickImageIntent(CameraFetureBizActivity.this), REQUEST_ALBUM);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && photoFile != null && photoFile.exists()) {
            scan(QrCodeScanner.fromPath(photoFile.getAbsolutePath()));
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            Bitmap bitmap = decode(data.getData());
            if (bitmap == null) {
                ToastUtil.show(this, getString(R.string.scan_no_code));
                return;
            }
            scan(QrCodeScanner.fromBitmap(bitmap, null));
        }
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void scan(QrCodeScanner scanner) {
        scanner.execute(new SimpleScanCallback() {
            @Override
            public void onResult(int page, Object data) {
                String text = data instanceof QrCodeResult ? ((QrCodeResult) data).getText() : String.valueOf(data);
                resultView.setText(text);
                QrCodeScanner.handleText(CameraFetureBizActivity.this, text).execute(new SimpleScanCallback() {
                    @Override
                    public void onError(String unopened) {
                        ToastUtil.show(CameraFetureBizActivity.this, getString(R.string.scan_text_not_link));
                    }
                });
            }

            @Override
            public void onError(String text) {
                ToastUtil.show(CameraFetureBizActivity.this, getString(R.string.scan_no_code));
            }
        });
    }
}
