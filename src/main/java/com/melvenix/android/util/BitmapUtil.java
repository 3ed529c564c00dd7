package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps made from what is on screen, and their bytes for a share.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Draws the view as it is laid out now; a view not yet measured gives null.
     */
    public static Bitmap fromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
    /** What the activity shows now (its whole window); null before the first layout. */
    public static Bitmap captureActivity(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return fromView(activity.getWindow().getDecorView());
    }

    /**
     * A backdrop made of the picture: scaled down to an eighth and back (soft), then dimmed.
     * Null in, null out.
     */
    public static Bitmap toBackgroundBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (small != result) {
            small.recycle();
        }
        if (!result.isMutable()) {
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
            result.recycle();
            result = copy;
        }
        new Canvas(result).drawColor(0x99000000);
        return result;
    }

    /** The bitmap as JPEG bytes (under the 32 KB that a share thumbnail may have); recycle frees it after. */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > 32 * 1024 && quality > 10);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
