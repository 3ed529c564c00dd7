package com.galvonex.checkin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galvonex.context.AppContextHolder;
import com.galvonex.utils.StorageUtil;
import com.melvenix.android.data.team.TeamSettings;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Helpers of the check-in screens: the Wi-Fi the phone is on (sent with each sign-in), whether
 * the current company checks in at all, and the photo used when a sign-in photo is gone.
 */
public class AttendRecordUtils {

    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String DEFAULT_PHOTO_NAME = "attend_default_photo.jpg";

    private static WifiManager wifiManager;

    /** Called when the home opens: takes the Wi-Fi service for the later look-ups. */
    public static synchronized void init() {
        Context context = AppContextHolder.getApplication();
        if (context != null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /** The connection of the Wi-Fi the phone is on, or null when Wi-Fi is off or unknown. */
    public static synchronized WifiInfo getWifiInfo() {
        if (wifiManager == null) {
            init();
        }
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    /** The SSID without the quotes Android puts around it; "" when there is none. */
    public static String getSsid(WifiInfo info) {
        if (info == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getBssid(WifiInfo info) {
        if (info == null || TextUtils.isEmpty(info.getBSSID())) {
            return "";
        }
        return info.getBSSID();
    }

    public static String getWifiSsid() {
        return getSsid(getWifiInfo());
    }

    /** Check-in is on unless the current company has no sign group. */
    public static boolean isCheckinEnabled() {
        return !TeamSettings.hasNoSignGroup();
    }

    /**
     * A plain grey picture in the image folder, written the first time it is asked for; it
     * stands in for a sign-in photo whose file is gone.
     */
    public static synchronized String getDefaultPhotoPath() {
        File file = new File(StorageUtil.getImageDirPath(), DEFAULT_PHOTO_NAME);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.LTGRAY);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception e) {
                return "";
            } finally {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }
}
