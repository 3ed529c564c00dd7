package com.galvonex.scan.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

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
    /** Set for a job that makes a QR code of content, width x height, with logo in its middle. */
    private String content;
    private int width;
    private int height;
    private Bitmap logo;

    private QrCodeScanner() {
    }

    /**
     * A job that draws content as a QR code bitmap of width x height pixels, with logo (may be
     * null) in its middle; the callback's onResult gets the bitmap.
     */
    public static QrCodeScanner createQrCode(Context context, int width, int height, String content, Bitmap logo) {
        QrCodeScanner scanner = new QrCodeScanner();
        scanner.content = content;
        scanner.width = width;
        scanner.height = height;
        scanner.logo = logo;
        return scanner;
    }

    /** The same as createQrCode. */
    public static QrCodeScanner encode(Context context, int width, int height, String content, Bitmap logo) {
        return createQrCode(context, width, height, content, logo);
    }

    /** Sets the callback and runs the job. */
    public void setCallback(ScanCallback callback) {
        execute(callback);
    }

    public void start(ScanCallback callback) {
        execute(callback);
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
        if (content != null) {
            makeCode();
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

    private void makeCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap code = draw(content, width, height, logo);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (code != null) {
                            callback.onResult(0, code);
                        } else {
                            callback.onError("qr code not made");
                        }
                    }
                });
            }
        }, "QrCodeScanner").start();
    }

    /** Black modules on white; the logo, when given, takes a fifth of the side in the middle. */
    static Bitmap draw(String content, int width, int height, Bitmap logo) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                int side = Math.min(width, height) / 5;
                Bitmap scaled = Bitmap.createScaledBitmap(logo, side, side, true);
                new Canvas(bitmap).drawBitmap(scaled, (width - side) / 2f, (height - side) / 2f, null);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    static String decode(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new MultiFormatReader().decode(image, hints);
            return result.getText();
        } catch (Exception e) {
            // The finder misses some clean, whole codes (a drawn or saved picture of one): read
            // the picture as one whole code then.
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                return new MultiFormatReader().decode(image, hints).getText();
            } catch (Exception again) {
                return null;
            }
        }
    }
}
