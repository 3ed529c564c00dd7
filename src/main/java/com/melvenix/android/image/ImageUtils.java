package com.melvenix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.utils.StorageUtil;

import java.io.File;

/**
 * Picture helpers of the older screens: the EXIF angle (read, turn, reset), decoding a picture no
 * bigger than the screen needs, rounded corners, a background picture that fills the screen, a
 * chat image's address on the server, and a compressed copy of a picture for uploading.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static int readPictureDegree(String path) {
        return ImageCompressor.readPictureDegree(path);
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        return ImageCompressor.rotateBitmap(degree, bitmap);
    }

    /** Writes the angle into the picture's EXIF data (after the pixels were turned, 0). */
    public static void savePictureDegree(String path, int degree) {
        int orientation;
        switch ((degree % 360 + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The picture decoded so that it is no larger than twice the screen (power-of-two steps); not turned. */
    public static Bitmap getSuitableBigBitmap(Context context, String path) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return decodeWithin(path, 2 * Math.max(dm.widthPixels, dm.heightPixels));
    }

    private static Bitmap decodeWithin(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** A copy of the bitmap with corners rounded by radius pixels. */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }

    /** The drawable picture decoded to fit the screen's width, for a background. */
    public static Bitmap getBackgroundBitmap(Context context, int resId) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        while (width > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /** Where the server serves a chat image: by message id, in the size asked for (none: as it is). */
    public static String makeImageUrl(ImageController.Image img) {
        if (img == null || TextUtils.isEmpty(img.msgId)) {
            return null;
        }
        StringBuilder url = new StringBuilder(NetClient.getServerUrl(Request.TYPE_EMP))
                .append("/ecLite/convers/getImage.action?msgId=").append(img.msgId);
        if (img.width > 0 && img.height > 0) {
            url.append("&width=").append(img.width).append("&height=").append(img.height);
        }
        return url.toString();
    }

    /**
     * A copy of the picture for uploading: the original file itself when original, else decoded no
     * larger than the largest chat image, turned upright and written as JPEG of the quality into the
     * temporary folder (the source is deleted when deleteSource). Null when it can't be read.
     */
    public static String saveImageFile(boolean original, String path, boolean deleteSource, int quality) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        if (original) {
            return path;
        }
        Bitmap bitmap = decodeWithin(path, Math.max(ImageController.MAX_IMAGE_SIZE.x, ImageController.MAX_IMAGE_SIZE.y));
        if (bitmap == null) {
            return null;
        }
        bitmap = rotate(readPictureDegree(path), bitmap);
        String target = new File(StorageUtil.getTempDir(), "upload_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        if (!ImageCompressor.saveBitmap(bitmap, target, quality)) {
            return null;
        }
        if (deleteSource) {
            new File(path).delete();
        }
        return target;
    }

    /** Decodes the picture with the options given; without options, no bigger than a chat image is kept. */
    public static Bitmap getBitmapByOptions(String path, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (options != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        return decodeWithin(path, Math.max(ImageController.MAX_IMAGE_SIZE.x, ImageController.MAX_IMAGE_SIZE.y));
    }

    /**
     * Moves a photo just taken into the phone's album (Pictures/Camera) and makes it known to the
     * gallery; the new path, or the old one when it can't be moved.
     */
    public static String moveToMyAlbum(Context context, String path) {
        File source = new File(path);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
        if (!source.isFile() || (!album.isDirectory() && !album.mkdirs())) {
            return path;
        }
        File target = new File(album, source.getName());
        if (!source.renameTo(target)) {
            return path;
        }
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        return target.getAbsolutePath();
    }
}
