/*
 * Static Android helpers that share one application Context and a weakly held current Activity,
 * both set by callers through setContext and setCurrentActivity. String lookups prefer the live
 * Activity's resources and fall back to the shared Context. Many methods, and all three nested
 * classes, dereference the shared Context without a null check, so setContext must run before any
 * of them is used. The helpers cover clipboard, settings and URL intents, connectivity and
 * telephony queries, package and version lookups, screen metrics and bitmap conversion.
 * getUserAgent combines several of these into one semicolon-separated "key:value" string.
 */
package com.melvenix.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Held weakly so this static field does not keep a finished Activity alive; the referent can
     * be cleared at any time, so readers go through getCurrentActivity and must handle null.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Stored exactly as passed to setContext and never null-checked by the methods that read it,
     * so those methods throw NullPointerException until it is set.
     */
    private static Context context;

    /**
     * Each call replaces the previous reference; passing null wraps null, so getCurrentActivity
     * then returns null and string lookups fall back to the shared Context.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * A null text returns before the system service is touched; any failure while setting the clip
     * is printed and swallowed, so callers get no signal that the copy failed.
     */
    public static void copyToClipboard(Context context, String text) {
        if (text == null) {
            return;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when startActivity did not throw, for example false when no installed
     * activity handles the location-settings intent.
     */
    public static boolean openLocationSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null or empty names return false without querying the package manager; only
     * NameNotFoundException is caught, so other exceptions reach the caller.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if ((packageName == null) || ("".equals(packageName))) {
            return false;
        }
        try {
            // A package uninstalled but kept with data can also
            // count as installed.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Any exception from parsing or launching is printed and swallowed, so a failed open is
     * silent.
     */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until setContext has been called.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Null when setCurrentActivity was never called or the Activity has been garbage-collected.
     */
    private static Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity.get();
        }
        return null;
    }

    /**
     * With no argument ids the plain string is returned; otherwise each argument id is first
     * resolved to its string and those strings become the format arguments, so getStrings(A, B, C)
     * formats A with the texts of B and C.
     */
    public static String getStrings(@StringRes int resId, @StringRes int... argResIds) {
        if ((argResIds == null) || (argResIds.length <= 0)) {
            return getStringById(resId);
        }
        String[] formatArgs = new String[argResIds.length];
        for (int i = 0; i < argResIds.length; i++) {
            formatArgs[i] = getStringById(argResIds[i]);
        }
        return getFormattedString(resId, formatArgs);
    }

    /**
     * The Activity's resources are used when one is held so its configuration applies; otherwise
     * the shared Context must already be set.
     */
    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        Activity activity = getCurrentActivity();
        return (activity != null ? activity.getResources() : context.getResources()).getString(resId, formatArgs);
    }

    /**
     * Only positive sizes are applied; zero or negative keeps the current value, so setViewSize(v,
     * 200, 0) changes the width alone and the special negative sizes cannot be set here. The view
     * must already have layout params.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (width > 0) {
            layoutParams.width = width;
        }
        if (height > 0) {
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Unchecked generic cast: because of erasure a wrong type does not fail here but with a
     * ClassCastException where the caller uses the result.
     */
    public static <T> T cast(Object object) {
        return (T) object;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /**
     * Returns one of "WIFI", "2G", "3G", "4G", "GSM" or "unknow"; a missing manager, no active
     * network or any exception also yields "unknow", and the result is logged before returning.
     */
    @SuppressLint({"MissingPermission"})
    public static String getNetworkType(Context context) {
        NetworkInfo networkInfo;
        String networkType;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } else {
                networkInfo = null;
            }
            if (networkInfo == null) {
                return "unknow";
            }
            // Any type other than Wi-Fi and mobile,
            // such as ethernet, is reported as "unknow".
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int i = networkInfo.getSubtype();
                    Log.d("subType", "subType:" + i);
                    // GSM is labelled separately, and LTE is reported as 4G.
                    // Every subtype not listed falls to "unknow".
                    switch (i) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            networkType = "GSM";
                            break;
                        default:
                            networkType = "unknow";
                            break;
                    }
                } else {
                    networkType = "unknow";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            networkType = "unknow";
        }

        Log.d("NetType", networkType);
        return networkType;
    }

    /**
     * Returns a short label chosen by the subscriber id prefix, or an empty string when there is
     * no telephony manager, no id or no matching prefix.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getOperatorName(Context context) {
        String subscriberId = null;
        // getSubscriberId can throw SecurityException without phone-state permission; the id is
        // then treated as null.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                subscriberId = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                subscriberId = null;
            }
        }
        if (subscriberId != null) {
            // Two different prefixes map to the same label; the checks are prefix matches on the
            // whole id.
            if ((subscriberId.startsWith("46000")) || (subscriberId.startsWith("46002"))) {
                return "CMCC";
            }
            if (subscriberId.startsWith("46001")) {
                return "CUCC";
            }
            if (subscriberId.startsWith("46003")) {
                return "CNCC";
            }
        }
        return "";
    }

    @SuppressLint({"MissingPermission"})
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if ((networkInfo != null) && (1 == networkInfo.getType())) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Never returns null: a missing manager or empty clipboard gives an empty string, and any text
     * styling is dropped by toString.
     */
    public static String getClipboardText(Context context) {
        CharSequence text = null;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            text = clipboardManager.getText();
        }
        if (text != null) {
            return text.toString();
        }
        return "";
    }

    // Scales 248px on a 750px-wide design to the current screen width.
    public static int getScaledPx(Context context) {
        // The width comes from ScreenUtils through the shared Context; on a 1080px-wide screen
        // 1080 / 750 × 248 = 357.12, which rounds to 357.
        int i = Math.round(DeviceUtils.ScreenUtils.getScreenSize()[0] * 1.0F / 750.0F * 248.0F);
        // A width that rounds to zero or less falls back to the unscaled 248.
        if (i <= 0) {
            return 248;
        }
        return i;
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled("gps");
        boolean networkEnabled = locationManager.isProviderEnabled("network");
        if ((gpsEnabled == true) || (networkEnabled == true)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts any raw Collection and treats null the same as a collection with no elements.
     */
    public static boolean isEmpty(Collection collection) {
        if ((collection == null) || (collection.size() <= 0)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the secure "android_id" setting through the shared Context, so setContext must have
     * run.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(getContext().getContentResolver(), "android_id");
    }

    /**
     * Free bytes on the data partition available to the app, computed as block size times
     * available blocks; both are held as long so a product like 4096 × 1,000,000 = 4,096,000,000
     * does not overflow int.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;
        // Before API 18 only the int getters exist; they are widened to long on assignment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        } else {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        }
        return blockSize * availableBlocks;
    }

    public static int getColor(int resId) {
        // Always uses the shared Context's resources, not the current Activity's.
        return context.getResources().getColor(resId);
    }

    public static String getPackageName() {
        try {
            // Looks up this app's own package and returns its package name; any failure gives an
            // empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUUID() {
        // A random UUID string is 36 characters with four hyphens; removing them leaves 32
        // lowercase hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "").replaceAll("_", "");
    }

    /**
     * Builds "key:value;" pairs; on any exception the partial text appended so far is returned
     * instead of throwing.
     */
    public static String getUserAgent() {
        StringBuilder userAgent = new StringBuilder();
        try {
            // Model and board are URL-encoded so spaces, colons and semicolons in them cannot
            // clash with the separators; the other values are appended as they are.
            String model = URLEncoder.encode(Build.MODEL, "UTF-8");
            String board = URLEncoder.encode(Build.BOARD, "UTF-8");
            userAgent.append("deviceid:");
            // The same device id is added twice, once under "deviceid" and again under "deviceId"
            // further on.
            userAgent.append(com.galvonex.utils.DeviceIdHelper.getInstance().getDeviceId());
            userAgent.append(";");
            userAgent.append("os:");
            userAgent.append("Andorid");
            userAgent.append(";");
            userAgent.append("osversion:");
            userAgent.append(Build.VERSION.RELEASE);
            userAgent.append(";");
            userAgent.append("manufacturer:");
            userAgent.append(Build.MANUFACTURER);
            userAgent.append(";");
            userAgent.append("model:");
            userAgent.append(model);
            userAgent.append(";");
            userAgent.append("network:");
            // Network type and operator label use the shared Context, so setContext must have run.
            userAgent.append(getNetworkType(context));
            userAgent.append(";");
            userAgent.append("spn:");
            userAgent.append(getOperatorName(context));
            userAgent.append(";");
            userAgent.append("appversion:");
            userAgent.append(getVersion());
            userAgent.append(";");
            // The width and height come from the shared Context's display metrics, giving for
            // example "screen:1080x2340;".
            int[] screenSize = ScreenUtils.getScreenSize();
            userAgent.append("screen:");
            userAgent.append(screenSize[0]);
            userAgent.append("x");
            userAgent.append(screenSize[1]);
            userAgent.append(";");
            userAgent.append("deviceId:");
            userAgent.append(com.galvonex.utils.DeviceIdHelper.getInstance().getDeviceId());
            userAgent.append(";");
            userAgent.append("deviceName:");
            // The device name joins board and model with a space, both in their encoded form.
            userAgent.append(board);
            userAgent.append(" ");
            userAgent.append(model);
            userAgent.append(";");
            userAgent.append("clientId:10201");
            userAgent.append(";");
            return userAgent.toString();
        } catch (Exception e) {
        }
        return userAgent.toString();
    }

    /**
     * Produces "versionName(vversionCode)", for example "2.1.0(v45)"; an unknown package yields an
     * empty string.
     */
    public static String getVersion() {
        PackageManager pm = context.getPackageManager();
        String verson = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verson = pi.versionName + "(v" + pi.versionCode + ")";
            Log.d("verson", "verson:" + pi.versionName);
            return verson;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verson;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Falls back to the literal "3.0.0" on lookup failure, unlike NetworkUtils.getVersionName,
     * which returns an empty string.
     */
    public static String getVersionName() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "3.0.0";
    }

    /**
     * Checks the GPS provider alone; a missing location service gives false rather than an
     * exception.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager ls = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return ls != null && ls.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    @SuppressLint({"MissingPermission"})
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = null;
                if (cm != null) {
                    mNetworkInfo = cm.getActiveNetworkInfo();
                }
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Passes Integer.MAX_VALUE so the list is not cut short, then matches the service class name
     * exactly; TextUtils.equals is null-safe, and a missing manager or empty list gives false.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> info = null;
        if (am != null) {
            info = am.getRunningServices(Integer.MAX_VALUE);
        }
        if (info != null && info.size() > 0) {
            for (int i = 0; i < info.size(); i++) {
                ComponentName serviceCMP = info.get(i).service;
                if (TextUtils.equals(serviceCMP.getClassName(), serviceClassName)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Null, empty or unparsable input all give -1, so a parsed value of -1 cannot be told apart
     * from failure; "42" gives 42 and "4x" prints a stack trace and gives -1.
     */
    public static long parseLongOrDefault(String value) {
        long result = -1;
        try {
            if (!TextUtils.isEmpty(value)) {
                result = Long.parseLong(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike isAppInstalled, this uses the shared Context, does not pre-check for an empty name
     * and does not count uninstalled packages kept with data.
     */
    public static boolean isPackageExists(String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void showToast(String text) {
        // Always uses the shared Context; Toast.makeText needs a thread with a Looper, normally
        // the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String getString(@StringRes int resId) {
        return getStringById(resId);
    }

    public static String getStringById(@StringRes int resId) {
        // Same lookup order as getFormattedString: the live Activity's resources first, then the
        // shared Context's.
        Activity activity = getCurrentActivity();
        return (activity != null ? activity.getResources() : context.getResources()).getString(resId);
    }

    /**
     * Skips null and already-closed cursors, and swallows any exception from close so cleanup
     * never throws.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    @Deprecated
    public static class BitmapUtils {
        public static Bitmap decodeBitmap(byte[] bytes) {
            // The array must not be null; an empty array gives null, and decodeByteArray also
            // returns null when the bytes cannot be decoded.
            if (bytes.length != 0) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            return null;
        }

        /**
         * Encodes as PNG, which is lossless so the quality argument has no effect, then recycles
         * the input bitmap, so callers must not draw or reuse it afterwards.
         */
        public static byte[] bitmapToBytes(Bitmap bitmap) {
            byte[] bitmapOrTexts=null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();//回收图片所占的内存
            }
            bitmapOrTexts = baos.toByteArray();
            return bitmapOrTexts;
        }
    }

    public static class NetworkUtils {
        public static boolean isExternalStorageMounted() {
            // "mounted" is the value of Environment.MEDIA_MOUNTED, the state of readable and
            // writable external storage.
            return Environment.getExternalStorageState().equals("mounted");
        }

        @SuppressLint({"MissingPermission"})
        public static String getWifiSsid() {
            NetworkInfo networkInfo = getActiveNetworkInfo();
            if (!isWifiInfo(networkInfo)) {
                return "";
            }

            String wifiName;
            // On API 27 the name is read from the network info's extra info; other levels ask
            // WifiManager.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                wifiName = networkInfo.getExtraInfo();
            } else {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return "";
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                wifiName = wifiInfo.getSSID();
            }

            if (wifiName == null) {
                return "";
            }
            // The SSID is often reported wrapped in double quotes, so "\"Home\"" becomes Home; any
            // quotes inside the name are removed too.
            wifiName = wifiName.replace("\"", "");
            return wifiName;
        }

        public static boolean isWifiAvailable() {
            return isWifiInfo(getActiveNetworkInfo());
        }

        /**
         * Returns null when the manager is missing or the lookup throws; every caller in this
         * class handles null.
         */
        private static NetworkInfo getActiveNetworkInfo() {
            NetworkInfo info = null;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    return connectivityManager.getActiveNetworkInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        public static String getDeviceModel() {
            return Build.MODEL;
        }

        private static boolean isWifiInfo(NetworkInfo networkInfo) {
            // A Wi-Fi network that is connecting but not yet connected does
            // not count.
            if ((networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                return true;
            }
            return false;
        }

        public static String getVersionName() {
            // Same lookup as the outer getVersionName, but an unknown package yields an empty
            // string.
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                return pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        /**
         * Stricter than the outer isNetworkConnected: the active network must actually be
         * connected, not merely available.
         */
        public static boolean isNetworkConnected2() {
            NetworkInfo networkInfo = getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isConnected())) {
                return true;
            }
            return false;
        }
    }

    public static class ScreenUtils {
        public static int[] getScreenSize() {
            // Returns {widthPixels, heightPixels} from the shared Context's metrics.
            DisplayMetrics displayMetrics = getDisplayMetrics2();
            return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        }

        public static DisplayMetrics getDisplayMetrics2() {
            return context.getResources().getDisplayMetrics();
        }

        public static int dpToPx(float dp) {
            // applyDimension multiplies by the display density and the cast truncates, so 10dp at
            // density 2.75 gives 27.5, returned as 27.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }
}
