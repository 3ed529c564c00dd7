/*
 * Produces a device identifier by trying sources in turn until one passes a validity check: the
 * telephony device ID, the ro.serialno system property read twice through reflection, the Wi-Fi
 * MAC with colons removed, and last the secure ANDROID_ID setting. A value counts as valid only if
 * it is non-null and not made up entirely of '0' characters. If every source fails, the sentinel
 * string is returned. The TelephonyManager is fetched once in the constructor, and nothing else is
 * cached.
 */
package com.huawei.svn.sdk.mdm;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 获取设备标识信息功能
 */
public class DeviceIdInfo {

    private TelephonyManager mTelephonyManager;
    private Context context;
    
    /**
     * Character counted by getMatchLetterNum; an ID whose length equals its count of this
     * character, meaning all zeros or empty, is rejected.
     */
    private final char INVALID_DEVICEID_LETTER = '0';
    private final String INVALID_DEVICEID = "...";//默认的id结果,也用来判断当前函数获取的id结果是否有效.
    private final String NONEED_SYMBOL=":";
    private final String EMPTY_STR="";

    public DeviceIdInfo(Context vContext) {
        super();
        this.context = vContext;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }


    /**
     * 格式化mac地址，将地址符号:去掉
     */
    private String formatMacAddress(String macAddress) {

        // Null, empty and the sentinel all map to null, so the caller's null check treats each as
        // a failed MAC lookup.
        if (null == macAddress || macAddress.equals(EMPTY_STR)
                || macAddress.equals(INVALID_DEVICEID)) {
            return null;
        } else if (macAddress.contains(NONEED_SYMBOL)) {//带:号格式的处理，需要去掉:
            // Splitting on ':' and joining the pieces removes every separator, e.g.
            // "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            String[] splits = macAddress.split(NONEED_SYMBOL);
            String tempString = splits[0];
            for (int i = 1; i < splits.length; i++) {
                if (null != splits[i]) {
                    tempString += splits[i];
                }
            }

            macAddress = tempString;
        }

        return macAddress;
    }
    private String getMacAddress() {

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddr = null;

        Log.i("MDMjava-MWifiManager", "---getMacAddress method start!----");

        // A missing connection info and a missing MAC both yield the sentinel, which
        // formatMacAddress then turns into null.
        if (null == info) {
            macAddr = INVALID_DEVICEID;
        } else if (null == info.getMacAddress()) {
            macAddr = INVALID_DEVICEID;
        } else {
            macAddr = info.getMacAddress();
        }

        Log.i("MDMjava-MWifiManager", "---getMacAddress method end!----");
        return macAddr;
    }

    /**
     * Counts characters equal to letter, with null giving 0; callers compare the count to the
     * length, so "0000" (4 of 4) is invalid while "0a00" (3 of 4) is valid.
     */
    private int getMatchLetterNum(String serialNO, char letter) {
        if (serialNO == null) {
            return 0;
        }
        char[] strarray = serialNO.toCharArray();

        int matchNum = 0;
        for (int i = 0; i < strarray.length; i++) {
            if (letter == strarray[i]) {
                matchNum++;
            }
        }

        return matchNum;

    }

    /**
     * 获取原生api中提供的标识信息
     * 从android.telephony.TelephonyManager中获取DeviceId.
     * 当以上标识都取不到时，取android.provider.Settings.
     * @return  返回值为设备标识信息,如果没有,则返回INVALID_DEVICEID
     */
    private String getSysDevieId() {

        Log.i("DeviceIdInfo", "getSysDevieId(), start!");
        String deviceId = EMPTY_STR;
        Class cl;

        deviceId = mTelephonyManager.getDeviceId();
        // Accepts the telephony ID only when it has at least one non-'0' character; a 15-character
        // all-zero ID gives count 15, which is not below length 15, so it falls through.
        if (null != deviceId && deviceId.length() > getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER)) {
        	Log.i("DeviceIdInfo", "getSysDevieId() get deviceId OK!");
        } else {
            //get serialno
            try {
                cl = Class.forName("android.os.SystemProperties");

                Method get = cl.getMethod("get", new Class[] {String.class,
                        String.class });
                // Calls the static SystemProperties.get(key, default) by reflection, so the
                // receiver argument is ignored, and an unset property yields the sentinel. A
                // reflection failure is only logged and leaves deviceId at the rejected telephony
                // value.
                deviceId = (String) get.invoke(cl, new Object[] {"ro.serialno", INVALID_DEVICEID});
            } catch (Exception e) {
                Log.e("DeviceIdInfo", "getSysDevieId(),can't get ro.serialno,request is ignored!");
            }

            if (null == deviceId || deviceId.equals(INVALID_DEVICEID)
                    || deviceId.length() <= (getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER))) {
                //说明获取serialNo失败了,尝试用另外一种方式
                try {
                    cl = Class.forName("android.os.SystemProperties");
                    Method methods[] = cl.getMethods();

                    Object args[] = new Object[2];
                    args[0] = "ro.serialno";
                    args[1] = INVALID_DEVICEID;

                    // Looks up the public get(String, String) method by name and parameter types,
                    // since the array order is set by the runtime.
                    Method target = null;
                    for (Method m : methods) {
                        Class<?>[] types = m.getParameterTypes();
                        if ("get".equals(m.getName()) && types.length == 2
                                && types[0] == String.class && types[1] == String.class) {
                            target = m;
                            break;
                        }
                    }
                    // If no matching method was found, target is null and invoke throws, which the
                    // catch below logs.
                    deviceId = (String) target.invoke(cl, args);
                } catch (Exception e) {
                    Log.e("DeviceIdInfo", "getSysDevieId(),can't get ro.serialno2,request is ignored!");
                }

                if (null == deviceId || deviceId.equals(INVALID_DEVICEID) || deviceId.length() <= (getMatchLetterNum(
                                deviceId, INVALID_DEVICEID_LETTER))) {
                    //说明获取serialNo2失败了,尝试用WIFI Mac的方式
                    deviceId = formatMacAddress(getMacAddress());
                    // formatMacAddress returns null for a missing MAC, so the null test also
                    // covers the sentinel case.
                    if (null == deviceId || deviceId.equals(INVALID_DEVICEID)
                            || deviceId.length() <= (getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER))) {
                        //说明获取WIFI Mac失败了,尝试用Android_id的方式
                        deviceId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        // ANDROID_ID is the last source; a null or all-zero value becomes the
                        // sentinel, so this method never returns null.
                        if (null == deviceId || deviceId.length() == getMatchLetterNum(deviceId,INVALID_DEVICEID_LETTER)) {
                        	deviceId = INVALID_DEVICEID;
                        }
                        Log.i("DeviceIdInfo", "getSysDevieId(),end!");
                    } else {
                        Log.i("DeviceIdInfo", "getSysDevieId(),get WifiMac");
                    }

                } else {
                    Log.i("DeviceIdInfo", "getSysDevieId(),serialno2 is not Unknown!");
                }
            } else {
                Log.i("DeviceIdInfo", "getSysDevieId(), serialno is not unknown!");
            }
        }
        return deviceId;
    }
    
	/**
	 * Each call runs the full lookup again.
	 */
	public String getDeviceId(){
        return getSysDevieId();
	}

}
