package com.melvenix.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.melvenix.android.data.team.FeatureSwitchUtil;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Sizes in pixels, list searches, the camera, gallery and crop intents, and the idle-lock clock of
 * the gesture password.
 */
public class DisplayUtils {

    /** Seconds in the background after which the gesture password is asked again. */
    public static int lockTimeout = 600;

    private static final Pattern ILLEGAL_NAME = Pattern.compile("[\\\\/:*?\"<>|]");

    // ---- sizes ----

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Width and height of the image at path, read from its header; {0, 0} when unreadable. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static ColorStateList createColorStateList(int pressed, int focused, int normal, int unable) {
        int[][] states = {
                {android.R.attr.state_pressed, android.R.attr.state_enabled},
                {android.R.attr.state_enabled, android.R.attr.state_focused},
                {android.R.attr.state_enabled},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, focused, normal, unable});
    }

    // ---- list searches ----

    public interface Filter<T> {
        boolean matches(T item);
    }

    public interface ItemMatcher<T> extends Filter<T> {
    }

    public interface Matcher<T> extends Filter<T> {
    }

    /** The first item the filter accepts, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T findFirst(Collection<T> items, Filter filter) {
        if (items != null) {
            for (T item : items) {
                if (filter.matches(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The last item the filter accepts (in a list of messages, the newest), or null. */
    public static <T> T findItem(Collection<T> items, Filter filter) {
        T found = null;
        if (items != null) {
            for (T item : items) {
                found = filter.matches(item) ? item : found;
            }
        }
        return found;
    }

    /** The index of the first item the filter accepts, or -1. */
    @SuppressWarnings("unchecked")
    public static <T> int indexOf(List<T> items, Filter filter) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (filter.matches(items.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static <T> int findIndex(List<T> items, Filter filter) {
        return indexOf(items, filter);
    }

    // ---- names and addresses ----

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** A user who has not set a name yet. */
    public static boolean isBlankName(String name) {
        return isBlank(name);
    }

    /** A folder or file name without the characters file systems reject. */
    public static boolean isValidName(String name) {
        return name != null && !ILLEGAL_NAME.matcher(name).find();
    }

    /** An address the map gave without a real place ("", "null" or only a country). */
    public static boolean isEmptyAddress(String address) {
        return isBlank(address) || "null".equalsIgnoreCase(address.trim());
    }

    // ---- device ----

    public static boolean canUseCamera() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isLocationDisabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return true;
        }
        return !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Location can be sent: location services are on. */
    public static boolean isSupported(Context context) {
        return !isLocationDisabled(context);
    }

    // ---- camera, gallery and crop ----

    private static Uri shareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Opens the camera, which writes its photo to output; the result comes back with requestCode. */
    public static void startCamera(Activity activity, int requestCode, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openCamera(Activity activity, int requestCode, File output) {
        startCamera(activity, requestCode, output);
    }

    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    public static Intent getPickPhotoIntent(Context context) {
        return getPickImageIntent(context);
    }

    public static Intent buildGalleryIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The system crop screen for the image at input, writing a square crop to output. shared says
     * input is a content uri of this app that the crop screen must be allowed to read.
     */
    public static Intent getCropIntent(Context context, File output, Uri input, boolean shared) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        if (shared) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    public static Intent createCropIntent(Context context, File output, Uri input, boolean shared) {
        return getCropIntent(context, output, input, shared);
    }

    /** The file path behind a picked uri (a file uri, or a media row's data column). */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            // A provider without a data column.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    // ---- gesture lock clock ----

    /** Reloads the lock timeout that the user chose (seconds). */
    public static void refresh() {
        lockTimeout = FeatureSwitchUtil.getPrefs().getIntValue("gesture_lock_timeout", 600);
    }

    /** Stores the seconds the app has been idle, read by the lock check on the next resume. */
    public static void setElapsed(int seconds) {
        FeatureSwitchUtil.getPrefs().putInt("gesture_idle_seconds", seconds);
    }

    public static void clearGesturePassword() {
        FeatureSwitchUtil.getPrefs().delete("gesture_password");
    }
}
