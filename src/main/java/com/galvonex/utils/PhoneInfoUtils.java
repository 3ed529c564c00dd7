package com.galvonex.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.galvonex.context.AppContextHolder;

/**
 * Facts about the phone itself.
 */
public final class PhoneInfoUtils {

    private PhoneInfoUtils() {
    }

    /**
     * The phone's IMEI, or "" when the system does not hand it out (from Android 10 apps get it no
     * more; before, only with the phone-state permission).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Context context = AppContextHolder.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || context == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = tm == null ? null : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
