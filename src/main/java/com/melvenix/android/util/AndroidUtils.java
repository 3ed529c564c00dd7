package com.melvenix.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.annotation.StringRes;

import com.melvenix.android.config.MelvenixApplication;

import java.util.Collection;

/** Short forms for strings, the app version, the device id and the screen. */
public class AndroidUtils {

    /** The app's string of resId. */
    public static String s(@StringRes int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }

    public static String getStringById(@StringRes int resId) {
        return s(resId);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** An unchecked cast, for extras whose type the caller knows. */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }

    public static String getVersionName() {
        return System.getVersionName();
    }

    /** The id of this device (Android id). */
    @SuppressLint("HardwareIds")
    public static String getDeivceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static class System {

        public static String getVersionName() {
            Context context = MelvenixApplication.getContext();
            try {
                String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                return name == null ? "" : name;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        public static boolean isNetworkAvailable() {
            ConnectivityManager cm = (ConnectivityManager) MelvenixApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static class Screen {

        /** {width, height} of the screen in pixels. */
        public static int[] getDisplay() {
            return ScreenUtils.getScreenSize();
        }

        public static int dp2pix(float dp) {
            return ScreenUtils.dip2px(null, dp);
        }
    }
}
