package com.galvonex.scan.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * One scan job: decodes a QR code from an image file or a bitmap off the main thread, or hands a
 * scanned text on to whatever in-app or system screen opens it. Answers come on the main thread.
 */
public class QrCodeScanner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String path;
    private Bitmap bitmap;
    private Activity activity;
    private String text;
    private ScanCallback callback;

    private QrCodeScanner() {
    }

    public static QrCodeScanner fromPath(String path) {
        QrCodeScanner scanner = new QrCodeScanner();
        scanner.path = path;
        return scanner;
    }

    public static QrCodeScanner fromBitmap(Bitmap bitmap, ScanCallback callback) {
        QrCodeScanner scanner = new QrCodeScanner();
        scanner.bitmap = bitmap;
        scanner.callback = callback;
        return scanner;
    }

    public static QrCodeScanner handleText(Activity activity, String text) {
        QrCodeScanner scanner = new QrCodeScanner();
        scanner.activity = activity;
        scanner.text = text;
        return scanner;
    }

    public void execute(ScanCallback callback) {
        this.callback = callback;
        execute();
    }

    public void execute() {
        if (callback != null) {
            callback.onStart();
        }
        if (activity != null) {
            openText();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap source = bitmap != null ? bitmap : (path != null ? BitmapFactory.decodeFile(path) : null);
                final String found = source == null ? null : decode(source);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (found != null) {
                            callback.onResult(0, new QrCodeResult(found));
                        } else {
                            callback.onError("no qr code");
                        }
                    }
                });
            }
        }, "QrCodeScanner").start();
    }

    /**
     * The text is opened as a link; a text that no screen opens is an error.
     */
    private void openText() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text.trim()));
            activity.startActivity(intent);
            if (callback != null) {
                callback.onResult(0, new QrCodeResult(text));
            }
        } catch (ActivityNotFoundException | NullPointerException e) {
            if (callback != null) {
                callback.onError(text);
            }
        }
    }

    static String decode(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
