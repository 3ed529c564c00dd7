/*
 * Reports the cellular signal strength in dBm and a coarse network type label. getSignalStrength
 * uses the two static fields as a ten-second cache: after a query it stores the time and the
 * value, and calls inside that window return the stored value without asking TelephonyManager
 * again. getNetworkType only asks NetworkChecker in a fixed order.
 */
package com.galvonex.i.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class NetworkUtils {

    public static long lastUpdateTime;
    public static int cachedDbm;

    /**
     * 未找到返回9999
     */
    public static int getSignalStrength(Context context) {
        int signalStrengthValue = 9999;

        // Android Q and later are checked for fine location, older versions for coarse. The check
        // runs before the cache, so without the permission 9999 is returned even inside the cache
        // window.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION;
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return signalStrengthValue;
        }
        long cur = System.currentTimeMillis();
        // Example: with lastUpdateTime at 50000, a call at 60000 (difference 10000) still returns
        // cachedDbm, while one at 60001 queries again; both fields start at zero, so the first
        // call queries.
        if (cur - lastUpdateTime <= 10 * 1000) {
            return cachedDbm;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> infoList = telephonyManager.getAllCellInfo();
            if (infoList != null) {
                // Each recognized cell overwrites the value, so the last GSM, CDMA, WCDMA or LTE
                // entry in the list wins; other cell types are skipped, and a null list leaves
                // 9999.
                for (final CellInfo info : infoList) {
                    if (info instanceof CellInfoGsm) {
                        final CellSignalStrengthGsm gsm = ((CellInfoGsm) info).getCellSignalStrength();
                        signalStrengthValue = gsm.getDbm();
                    } else if (info instanceof CellInfoCdma) {
                        final CellSignalStrengthCdma cdma = ((CellInfoCdma) info).getCellSignalStrength();
                        signalStrengthValue = cdma.getDbm();
                    } else if (info instanceof CellInfoWcdma) {
                        final CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) info).getCellSignalStrength();
                        signalStrengthValue = wcdma.getDbm();
                    } else if (info instanceof CellInfoLte) {
                        final CellSignalStrengthLte lte = ((CellInfoLte) info).getCellSignalStrength();
                        signalStrengthValue = lte.getDbm();
                    }
                }
            }
            // Reached even when no cell matched, so 9999 can be cached for ten seconds; if
            // anything above throws, the cache keeps its previous time and value.
            lastUpdateTime = System.currentTimeMillis();
            cachedDbm = signalStrengthValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signalStrengthValue;
    }

    public static String getNetworkType(Context context) {
        String networkType;
        // The first true check wins, so a device reported as both wifi and 4G yields "wifi".
        if (NetworkChecker.isWifi(context)) {
            networkType = "wifi";
        } else if (NetworkChecker.is4G(context)) {
            networkType = "4g";
        } else if (NetworkChecker.is3G(context)) {
            networkType = "3g";
        } else if (NetworkChecker.is2G(context)) {
            networkType = "2g";
        } else {
            networkType = "none";
        }
        return networkType;
    }


}
