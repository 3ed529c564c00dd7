package com.melvenix.android.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.config.MelvenixApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures made smaller before they are sent or uploaded, and the bitmap chores around them:
 * decoding within a size, turning by the EXIF angle, saving, and drawing a view into a bitmap.
 * Compressed copies go to the app's cache folder "compressed", named by source path and size.
 */
public class ImageCompressor {

    /** Longest side of a picture sent in a chat. */
    private static final int SEND_SIZE = 1280;
    /** Longest side of an avatar. */
    private static final int AVATAR_SIZE = 300;
    private static final int AVATAR_THUMB = 180;

    private static Context context() {
        return MelvenixApplication.getContext();
    }

    private static File compressedDir() {
        File dir = new File(context().getCacheDir(), "compressed");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String key(String path) {
        return Integer.toHexString(path.hashCode());
    }

    // ---- decoding ----

    /** Decodes the file with options (null: whole size); null when it is no picture. */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes the file so that its longest side is at most maxSide (a power-of-two step). */
    private static Bitmap decodeWithin(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxSide) {
            float scale = maxSide / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        int degree = readPictureDegree(path);
        return degree == 0 ? bitmap : rotateBitmap(degree, bitmap);
    }

    /** Decodes the bytes within w x h. */
    public static Bitmap scaleBitmap(byte[] bytes, int width, int height) {
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width || bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * The bitmap of a local picture (path or file uri) fitted to the screen, or of a remote one
     * (only off the main thread); null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        if (path != null && new File(path).isFile()) {
            int screen = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            return decodeWithin(path, Math.max(screen, 1));
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmapFromUrl(Context context, String url) {
        return loadBitmap(context, url);
    }

    // ---- angle ----

    /** The angle the camera wrote into the picture's EXIF data (0, 90, 180 or 270). */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Turns the picture file by degree and writes it back in place. */
    public static boolean rotateImageFile(String path, int degree) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        Bitmap rotated = rotateBitmap(degree, bitmap);
        return compress(rotated, Bitmap.CompressFormat.JPEG, path, 95);
    }

    // ---- writing ----

    /** Writes the bitmap to path in the format; quality 0 keeps the format's default (PNG). */
    public static boolean compress(Bitmap bitmap, Bitmap.CompressFormat format, String path, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality > 0 ? quality : 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        return compress(bitmap, Bitmap.CompressFormat.JPEG, path, quality);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 90);
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the gallery's camera folder (DCIM/Camera, where
     * its callers look for it and point the media scanner); its path or null.
     */
    public static String saveBitmap(String fileName, int quality, Bitmap bitmap) {
        String name = fileName.endsWith(".jpg") || fileName.endsWith(".png") ? fileName : fileName + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM" + File.separator + "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        return saveBitmap(bitmap, file.getAbsolutePath(), quality) ? file.getAbsolutePath() : null;
    }

    public static String compressToFile(String fileName, int quality, Bitmap bitmap) {
        return saveBitmap(fileName, quality, bitmap);
    }

    /** JPEG bytes of the bitmap at the highest quality that stays within maxKb kilobytes. */
    public static byte[] compressToBytes(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * A JPEG copy of the picture whose longest side is at most maxSide, in the cache; the path of
     * the copy, or the source path when the picture cannot be read (e.g. a GIF is sent as is).
     */
    public static String compressToJpeg(String path, int maxSide) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return path;
        }
        File out = new File(compressedDir(), key(path) + "_" + maxSide + ".jpg");
        if (out.isFile() && out.lastModified() >= new File(path).lastModified()) {
            return out.getAbsolutePath();
        }
        Bitmap bitmap = decodeWithin(path, maxSide);
        if (bitmap == null) {
            return path;
        }
        boolean ok = compress(bitmap, Bitmap.CompressFormat.JPEG, out.getAbsolutePath(), 85);
        bitmap.recycle();
        return ok ? out.getAbsolutePath() : path;
    }

    public static String compress(String path, int maxSide) {
        return compressToJpeg(path, maxSide);
    }

    /**
     * A picture to send, compressed as compressImage does; size gets the copy's width and height
     * ({0, 0} when it can't be read). Null when there is no picture at path.
     */
    public static String compressImage(String path, int[] size) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        String out = compressImage(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out, options);
        size[0] = Math.max(options.outWidth, 0);
        size[1] = Math.max(options.outHeight, 0);
        return out;
    }

    /** An avatar for the given app: compressed to the avatar size. */
    public static String compress(String path, String appId) {
        return compressToJpeg(path, AVATAR_SIZE);
    }

    /** A picture to send in a chat. */
    public static String compressImage(String path) {
        return compressToJpeg(path, SEND_SIZE);
    }

    /** Drops the compressed copies of the picture at path (all sizes, or the one of sizeKey). */
    public static void evictCache(String path, String sizeKey) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] files = compressedDir().listFiles();
        if (files == null) {
            return;
        }
        String prefix = key(path) + "_" + (sizeKey == null ? "" : sizeKey);
        for (File f : files) {
            if (f.getName().startsWith(prefix)) {
                f.delete();
            }
        }
    }

    public static void clearCache(String path, String sizeKey) {
        evictCache(path, sizeKey);
    }

    // ---- views and addresses ----

    /** Draws the view (laid out, or measured to its wanted size) into a new bitmap on white. */
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** The file path of a picked picture uri. */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            // A provider without a data column.
        }
        return null;
    }

    /** The avatar-sized url of a picture. */
    public static String getImageUrl(String url) {
        return ImageLoader.getSizedUrl(url, AVATAR_THUMB);
    }

    public static String getThumbnailUrl(String url) {
        return getImageUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return getImageUrl(url);
    }
    /**
     * The address of a chat picture kept on the server (idOnServer): the original with no size
     * (or for a gif, which a resized copy would stop), else the server's display size; a public
     * account's picture names the account.
     */
    public static String buildImageUrl(int fromServer, int isGif, String publicId, String idOnServer, int width, int height) {
        YzjRemoteUrlAssembler.DownloadType type = isGif == 1 || width <= 0 || height <= 0
                ? YzjRemoteUrlAssembler.DownloadType.ORIGINAL : null;
        String url = YzjRemoteUrlAssembler.assembleDownloadUrl(idOnServer, type, fromServer == 1 ? "xuntong" : null);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(publicId)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("publicId", publicId).build().toString();
    }

    /** True once the original of the chat picture was loaded (so "see original" is not needed). */
    public static boolean isImageCached(String publicId, String idOnServer, int fromServer, int isGif) {
        return ImageLoader.isCached(buildImageUrl(fromServer, isGif, publicId, idOnServer, 0, 0));
    }
}
