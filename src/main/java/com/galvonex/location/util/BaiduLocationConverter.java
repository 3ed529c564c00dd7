/*
 * Converts Baidu SDK results into YZJLocation and maps Baidu location-type codes to Chinese
 * descriptions, with each lookup logged under source 2. Baidu's type codes cover both successful
 * and failed fixes.
 */
package com.galvonex.location.util;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.melvenix.android.util.StringUtils;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BaiduLocationConverter {

    /**
     * No time zone is set, so time strings are read in the device's default zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public static YZJLocation fromBaidu(BDLocation bdLocation, boolean withAddress) {
        YZJLocation baiduLocation = new YZJLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (withAddress) {
            baiduLocation.setCity(bdLocation.getCity());
            baiduLocation.setProvince(bdLocation.getProvince());
            baiduLocation.setDistrict(bdLocation.getDistrict());
            baiduLocation.setStreet(bdLocation.getStreet());
            final String city = bdLocation.getCity();
            final String district = bdLocation.getDistrict();
            final String street = bdLocation.getStreet();
            // det joins city, district and street, each passed through StringUtils.safeString. It
            // is used only when the building name is empty: with no building name and city "A",
            // district "B", street "C", the feature name becomes "ABC".
            final String det = StringUtils.safeString(city) + StringUtils.safeString(district) + StringUtils.safeString(street);
            String locationDescribe = StringUtils.safeString(bdLocation.getBuildingName());
            if (TextUtils.isEmpty(locationDescribe))
                locationDescribe = det;
            baiduLocation.setFeatureName(locationDescribe);
            baiduLocation.setAddress(bdLocation.getAddrStr());
            baiduLocation.setDirection(bdLocation.getDirection());
        }
        // Baidu's radius is stored as the accuracy.
        baiduLocation.setAccuracy(bdLocation.getRadius());
        baiduLocation.setSourceType(bdLocation.getLocType());
        // An empty or unparsable time string leaves the time at whatever the constructor set.
        // Parse errors are swallowed, so the conversion still returns a location.
        try {
            final String timeStr = bdLocation.getTime();
            if (!TextUtils.isEmpty(timeStr))
                baiduLocation.setTime(timeFormat.parse(timeStr).getTime());
        } catch (Exception ignore) {
        }
        return baiduLocation;
    }

    public static String getBaiduMessage(int errorCode) {
        LocationStatusLogger.logCode(
                2, errorCode);
        // Success types 61, 161, 66 and 65 also get descriptions, so a non-default text does not
        // by itself mean failure. Codes 0 and 63 share one text, and unlisted codes get the
        // default.
        String baiduMessage = "未知错误";
        if (errorCode == 61) {
            baiduMessage = "GPS定位结果，GPS定位成功";
        } else if (errorCode == 161) {
            baiduMessage = "网络定位结果，网络定位成功";
        } else if (errorCode == 66) {
            baiduMessage = "离线定位结果，离线定位成功";
        } else if (errorCode == 65) {
            baiduMessage = "缓存定位结果，缓存定位成功";
        }  else if (errorCode == 0) {
            baiduMessage = "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网";
        }  else if (errorCode == 63) {
            baiduMessage = "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网";
        } else if (errorCode == 167) {
            baiduMessage = "server定位失败，没有对应的位置信息";
        }else if (errorCode == 62) {
            baiduMessage = "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， 一般关闭飞行模式或者打开wifi就可以再次定位成功";
        }else if (errorCode == 67) {
            baiduMessage = "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果";
        }else if (errorCode == 68) {
            baiduMessage = "离线定位成功结果，已取消";
        }else if (errorCode == 162) {
            baiduMessage = "server解密定位请求失败，请检查SO文件是否加载正常";
        }else if (errorCode == 505) {
            baiduMessage = "server校验KEY失败，请确认KEY合法";
        }
        return baiduMessage;
    }

}
