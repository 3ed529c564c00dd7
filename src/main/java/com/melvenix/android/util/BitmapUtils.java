/*
 * Decodes image files at reduced sizes, turns them upright from their EXIF orientation, can stamp
 * a watermark banner on them, and writes them back as JPEG. Decoding runs in two passes: a
 * bounds-only decode fills Options.outWidth and outHeight, calculateInSampleSize picks a
 * power-of-two subsample, and decodeFileSafely then does the real decode. processAndSaveImage and
 * buildWatermarkedCachePath chain these steps in order: decode, rotate, watermark, compress. The
 * cache variant skips all work when a non-empty file already exists under its hash-based name.
 * rotateBitmap and addWatermark recycle their input whenever they return a new bitmap, so callers
 * must keep only the returned one.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.media.ExifInterface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

import com.galvonex.common.util.AppContext;
import com.galvonex.common.util.R;

public class BitmapUtils {

    // Scales the size so that the shorter side equals defaultSize.
    public static int[] computeScaledSize(int orgWidth, int orgHeight, int defaultSize) {
        // Both dimensions must be non-zero, since the shorter side is the divisor;
        // computeTargetSize rejects zeros first. Aspect ratio is kept. Example: 4000x3000 with
        // defaultSize 800 gives 4000*800/3000 = 1066.67, truncated to 1066, and a height of 800. A
        // square source takes the else branch.
        int width;
        int height;
        if (orgWidth > orgHeight) {
            width = (int) (((float) (orgWidth * defaultSize)) / ((float) orgHeight));
            height = defaultSize;
        } else {
            width = defaultSize;
            height = (int) (((float) (orgHeight * defaultSize)) / ((float) orgWidth));
        }
        return new int[]{width, height};
    }

    /**
     * Maps a clockwise rotation in degrees to the EXIF orientation code and saves it into the file
     * at path: 0 maps to 1 (normal), 90 to 6, 180 to 3 and 270 to 8. Any other degree is written
     * as normal. Failures, such as an unreadable or unsupported file, are only printed.
     */
    public static void writeExifOrientation(String path, int degree) {
        try {
            String value;
            ExifInterface exif = new ExifInterface(path);
            switch (degree) {
                case 0:
                    value = String.valueOf(1);
                    break;
                case 90:
                    value = String.valueOf(6);
                    break;
                case 180:
                    value = String.valueOf(3);
                    break;
                case 270:
                    value = String.valueOf(8);
                    break;
                default:
                    value = String.valueOf(1);
                    break;
            }
            exif.setAttribute("Orientation", value);
            // Without saveAttributes the new value stays in memory only.
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file, subsampled toward the display's pixel size. Returns null when
     * StringUtils.isNull rejects the path, when the file is missing or is a directory, when it
     * can't be decoded, or when decoding runs out of memory.
     */
    public static Bitmap loadScreenSizedBitmap(Context context, String path) {
        Bitmap ret = null;
        if (!StringUtils.isNull(path) && new File(path).exists() && !new File(path).isDirectory()) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Options opts = new Options();
            // The first pass only fills opts.outWidth and outHeight, without allocating pixels;
            // the flag must be cleared before the real decode below, or no bitmap is returned.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, dm.widthPixels, dm.heightPixels);
            opts.inJustDecodeBounds = false;
            try {
                ret = BitmapUtils.decodeFileSafely(path, opts);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Full line height from the lowest glyph extent to the highest; used to step y down between
     * rows of text.
     */
    private static float getTextHeight(Paint p) {
        FontMetrics fm = p.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * FontMetrics.top is negative, so subtracting it turns the top edge y into a baseline at which
     * the tallest glyphs start exactly at y. drawText expects a baseline, not a top edge.
     */
    private static float getBaselineY(Paint p, int y) {
        return ((float) y) - p.getFontMetrics().top;
    }

    /**
     * Returns a rotated copy and recycles the input when a new bitmap is made; degree 0 or a null
     * bitmap is returned as is. On OutOfMemoryError the current bitmap comes back unrotated, or in
     * the 180 case possibly after only the first 90 degree step.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        Bitmap bmp;
        if (degree == 180) {
            // Rotates in two 90 degree steps
            for (int i = 0; i < 2; i++) {
                m.setRotate(90.0f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
                try {
                    Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    // createBitmap may hand back the same instance, and recycling it then would
                    // destroy the result.
                    if (bitmap != bmp2) {
                        bitmap.recycle();
                        bitmap = bmp2;
                    }
                } catch (OutOfMemoryError error) {
                    return bitmap;
                }
            }
            return bitmap;
        }
        // Rotates about the center with filtering on; createBitmap sizes the result to the rotated
        // bounds, so 90 and 270 swap width and height.
        m.setRotate((float) degree, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
        try {
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (bitmap == bmp) {
                return bitmap;
            }
            bitmap.recycle();
            return bmp;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /**
     * Returns a new ARGB_8888 copy with a colored banner across the bottom and recycles the
     * source. The banner holds the user name, a short rule, the time and, if present, the wrapped
     * address. With no context, a null bitmap or an already recycled bitmap, the input is returned
     * unchanged, so null stays null.
     */
    private static Bitmap addWatermark(Bitmap bitmap, WatermarkInfo info) {
        Bitmap temBitmap = null;
        Context context = AppContext.getContext();
        if (!(context == null || bitmap == null)) {
            try {
                if (!bitmap.isRecycled()) {
                    temBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
                    Canvas canvas = new Canvas(temBitmap);
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                    Paint paint = new Paint(1);
                    paint.setDither(true);
                    paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.common_util_photo_watermark, null));
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // Sizes are given for the screen width and scaled to the bitmap width
                    float scale = ((float) bitmapWidth) * 1.0f;
                    int screenWidth = ScreenUtils.getScreenWidth(context);
                    scale /= (float) screenWidth;
                    float nameFontSize = ((float) ScreenUtils.sp2px(context, 18.0f)) * scale;
                    float timeFontSize = ((float) ScreenUtils.sp2px(context, 12.0f)) * scale;
                    int bannerHeight = (int) (((float) ScreenUtils.dp2px(context, 100.0f)) * scale);
                    int spaceLeft = (int) (((float) ScreenUtils.dp2px(context, 24.0f)) * scale);
                    // Top edge of the banner; everything below it is filled with the watermark
                    // color.
                    float startY = (float) (bitmapHeight - bannerHeight);
                    canvas.drawRect(0.0f, startY, (float) bitmapWidth, (float) bitmapHeight, paint);
                    int x = spaceLeft;
                    int y = (int) (startY + ((float) ScreenUtils.dp2px(context, 16.0f)) * scale);
                    paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.common_util_fc6, null));
                    paint.setTextSize(nameFontSize);
                    canvas.drawText(info.getUserName(), (float) x, getBaselineY(paint, y), paint);
                    // Moves y past the name row plus a scaled 4dp gap before the short rule is
                    // drawn.
                    y = (int) (((float) (y + (int) getTextHeight(paint))) + ((float) ScreenUtils.dp2px(context, 4.0f)) * scale);
                    int lineWidth = (int) (((float) ScreenUtils.dp2px(context, 24.0f)) * scale);
                    int height = (int) (((float) ScreenUtils.dp2px(context, 2.0f)) * scale);
                    canvas.drawRect((float) x, (float) y, (float) (lineWidth + spaceLeft), (float) (y + height), paint);
                    y = (int) (((float) (y + height)) + ((float) ScreenUtils.dp2px(context, 4.0f)) * scale);
                    paint.setTextSize(timeFontSize);
                    canvas.drawText(info.getTime(), (float) x, getBaselineY(paint, y), paint);
                    int fontHeight = (int) getTextHeight(paint);
                    String address = info.getAddress();
                    if (!TextUtils.isEmpty(address)) {
                        y = (int) (((float) (y + fontHeight)) + ((float) ScreenUtils.dp2px(context, 2.0f)) * scale);
                        TextPaint textPaint = new TextPaint();
                        textPaint.setColor(-1);
                        textPaint.setAntiAlias(true);
                        textPaint.setDither(true);
                        textPaint.setTextSize(timeFontSize);
                        // Wraps the address within the bitmap width minus the left margin on both
                        // sides. The canvas is translated first because StaticLayout draws from
                        // its own origin.
                        StaticLayout layout = new StaticLayout(address, textPaint, bitmapWidth - (spaceLeft * 2), Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
                        canvas.translate((float) spaceLeft, (float) y);
                        layout.draw(canvas);
                    }
                    canvas.save();
                    canvas.restore();
                    // temBitmap is always a fresh allocation here, so the source is recycled and
                    // the caller must not use it afterwards.
                    if (bitmap != temBitmap) {
                        bitmap.recycle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return temBitmap != null ? temBitmap : bitmap;
    }

    /**
     * Opens the file and decodes it through its file descriptor with the given options, closing
     * the stream on every path. Returns null if the file can't be opened, on an IOException, or
     * when BitmapFactory yields no bitmap. Other throwables, such as OutOfMemoryError, are
     * rethrown after the stream is closed.
     */
    public static Bitmap decodeFileSafely(String path, Options opts) {
        Bitmap bitmap = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (is != null) {
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opts);
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable th) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                throw th;
            }
        }
        return bitmap;
    }

    /**
     * Expects options to already hold outWidth and outHeight from a bounds-only decode, as
     * computeTargetSize leaves them. Subsamples toward size, then scales exactly to size only when
     * the decoded width still exceeds the target, and finally rotates from EXIF. For 90 and 270
     * degrees the returned dimensions are therefore swapped.
     */
    private static Bitmap decodeScaled(@NonNull String path, @NonNull int[] size, @NonNull Options options) {
        int width = size[0];
        int height = size[1];
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeFileSafely(path, options);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > width) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int degree = readPictureDegree(path);
        if (degree != 0) {
            return rotateBitmap(degree, bitmap);
        }
        return bitmap;
    }

    /**
     * Writes bitmap into a new or truncated file at path and returns that file. It returns null
     * only when opening or compressing throws.
     */
    @Nullable
    public static File saveBitmapToFile(Bitmap bitmap, CompressFormat format, String path, int quality) {
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(format, quality, fos);
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(fos);
        }
        return file;
    }

    /**
     * JPEG at quality 90.
     */
    @Nullable
    public static File saveBitmapAsJpeg(Bitmap bitmap, String path) {
        return saveBitmapAsJpegWithQuality(bitmap, path, 90);
    }

    @Nullable
    public static File saveBitmapAsJpegWithQuality(Bitmap bitmap, String path, int quality) {
        return saveBitmapToFile(bitmap, CompressFormat.JPEG, path, quality);
    }

    /**
     * Builds a scaled, upright and optionally watermarked JPEG copy of imagePath under buildDir
     * and returns its path. Returns null on a blank path, unreadable bounds, a failed decode or a
     * failed save. The name hashes the path, original dimensions and modification time, then
     * appends the target size, so a changed source or target size gives a new file. buildDir is
     * concatenated directly and needs a trailing separator.
     */
    protected static String buildWatermarkedCachePath(int defaultSize, String imagePath, @NonNull String buildDir, @Nullable String namePrefix, @Nullable int[] reusedSize, WatermarkInfo info) {
        if (StringUtils.isBlank(imagePath)) {
            return null;
        }
        Options options = new Options();
        int[] size = computeTargetSize(defaultSize, imagePath, options);
        if (size == null) {
            return null;
        }
        int width = size[0];
        int height = size[1];
        // reusedSize receives the output dimensions as displayed, swapped for 90 or 270 degrees
        // because decodeScaled rotates the pixels. It is filled before the cache check, so cache
        // hits report it too.
        if (reusedSize != null && reusedSize.length >= 2) {
            reusedSize[0] = width;
            reusedSize[1] = height;
            int degree = readPictureDegree(imagePath);
            if (degree == 90 || degree == 270) {
                // degree is reused here as the swap temporary.
                degree = reusedSize[0];
                reusedSize[0] = reusedSize[1];
                reusedSize[1] = degree;
            }
        }
        // Example: a 4000x3000 source at defaultSize 800 gives a name of the form
        // hash_1066X800.jpg, with namePrefix put in front when given.
        String cacheKey = hashToBase36(imagePath + "_" + options.outWidth + "X" + options.outHeight + "_" + new File(imagePath).lastModified());
        cacheKey = cacheKey + ("_" + width + "X" + height);
        if (!TextUtils.isEmpty(namePrefix)) {
            cacheKey = namePrefix + cacheKey;
        }
        String cachePath = buildDir + cacheKey + ".jpg";
        File cacheFile = new File(cachePath);
        if (cacheFile.exists() && cacheFile.length() > 0) {
            return cachePath;
        }
        Bitmap dst = decodeScaled(imagePath, size, options);
        if (dst == null) {
            return null;
        }
        // The watermark changes only the pixels, not the name, so results with and without info
        // share a cache file unless namePrefix differs.
        if (info != null) {
            dst = addWatermark(dst, info);
        }
        File resFile = saveBitmapToFile(dst, CompressFormat.JPEG, cachePath, 90);
        if (resFile == null) {
            return null;
        }
        return resFile.getPath();
    }

    /**
     * Rewrites an image as an upright, screen-sized JPEG at quality 100, optionally watermarked,
     * into saveTo, or over imagePath itself when saveTo is empty. The EXIF degree is read before
     * anything is written because the target may be the source file. Once the pixels are rotated,
     * orientation is reset to normal so viewers don't rotate again. Returns saveTo even when
     * decoding or writing fails.
     */
    public static String processAndSaveImage(String imagePath, String saveTo, WatermarkInfo info) {
        int degree = readPictureDegree(imagePath);
        Bitmap bitmap = loadScreenSizedBitmap(DeviceUtils.getContext(), imagePath);
        // readPictureDegree yields only 0, 90, 180 or 270, so this skips just the unrotated case.
        if (degree % 360 != 0) {
            bitmap = rotateBitmap(degree, bitmap);
        }
        if (info != null) {
            bitmap = addWatermark(bitmap, info);
        }
        if (TextUtils.isEmpty(saveTo)) {
            saveTo = imagePath;
        }
        FileOutputStream fos = null;
        try {
            if (bitmap != null) {
                fos = new FileOutputStream(saveTo);
                if (bitmap.compress(CompressFormat.JPEG, 100, fos)) {
                    writeExifOrientation(saveTo, 0);
                }
                fos.flush();
                fos.close();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Throwable th) {
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
            }
            throw th;
        } finally {
            IOUtils.closeQuietly(fos);
        }
        if (!(bitmap == null || bitmap.isRecycled())) {
            bitmap.recycle();
        }
        return saveTo;
    }

    /**
     * Writes bitmap as JPEG at quality 90 or 80 and, after a successful compress, records
     * exifDegree as the EXIF orientation. Returns true only when compress reports success. A null
     * bitmap leaves an empty file at targetPath and returns false. OutOfMemoryError and
     * FileNotFoundException are swallowed; other throwables are rethrown after the stream is
     * closed.
     */
    public static boolean saveCompressedJpeg(boolean useHighQuality, Bitmap bitmap, int exifDegree, String targetPath) {
        boolean saved = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(targetPath));
            if (bitmap != null) {
                if (bitmap.compress(CompressFormat.JPEG, useHighQuality ? 90 : 80, fos)) {
                    writeExifOrientation(targetPath, exifDegree);
                    saved = true;
                }
            }
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e2) {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (FileNotFoundException e4) {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw th;
        }
        return saved;
    }

    /**
     * Runs a bounds-only decode into options. Returns null for a blank path or a zero dimension;
     * otherwise returns the size scaled so the shorter side equals defaultSize.
     */
    private static int[] computeTargetSize(int defaultSize, String path, @NonNull Options options) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight == 0 || options.outWidth == 0) {
            return null;
        }
        return computeScaledSize(options.outWidth, options.outHeight, defaultSize);
    }

    /**
     * Same pipeline as processAndSaveImage, with no watermark.
     */
    public static String compressImage(String imagePath, String saveTo) {
        return processAndSaveImage(imagePath, saveTo, null);
    }

    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * MD5 of the string's default-charset bytes, read as a signed integer, made non-negative and
     * printed in base 36; equal inputs always give the same key.
     */
    public static String hashToBase36(String in) {
        return new BigInteger(getMD5(in.getBytes())).abs().toString(36);
    }

    /**
     * Appends spec=180 as a query parameter, using & when the URL already contains ? and ?
     * otherwise; null passes through.
     */
    public static String withSpec180Param(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&spec=180");
        } else {
            sb.append("?spec=180");
        }
        return sb.toString();
    }

    /**
     * Same as withSpec180Param but with spec=640.
     */
    public static String withSpec640Param(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&spec=640");
        } else {
            sb.append("?spec=640");
        }
        return sb.toString();
    }

    /**
     * Inverse of writeExifOrientation: gives clockwise degrees for EXIF codes 3, 6 and 8, and 0
     * for normal, missing, mirrored or unreadable orientation.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt("Orientation", 1)) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    // No subsampling when the target area is more than 10% larger than the source area.
    public static int calculateInSampleSize(int originLength, int originHeight, int destLength, int destHeight) {
        // Integer cross-multiplication of dest area over origin area > 1.1. Example: a 4000x3000
        // source with a 1000x750 target gives 7,500,000 against 132,000,000, so a subsample is
        // computed.
        if ((10 * destLength) * destHeight > originLength * originHeight * 11) {
            return 1;
        }
        return computePowerOfTwoSample(originLength, originHeight, destLength, destHeight);
    }

    /**
     * Doubles the sample while both halved source dimensions, divided by it, stay at or above the
     * target, keeping the decoded size no smaller than the target. Example: 4000x3000 to 1000x750
     * halves to 2000x1500; samples 1 and 2 pass, then at 4 the width gives 500 < 1000, so 4 is
     * returned and the decode is 1000x750.
     */
    private static int computePowerOfTwoSample(int width, int height, int targetWidth, int targetHeight) {
        int inSampleSize = 1;
        if (height > targetHeight || width > targetWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= targetHeight && halfWidth / inSampleSize >= targetWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
