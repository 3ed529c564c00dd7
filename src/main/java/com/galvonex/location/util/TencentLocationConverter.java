/*
 * Converts Tencent SDK locations into YZJLocation and maps Tencent error codes to Chinese
 * descriptions, with each lookup logged under source 3.
 */
package com.galvonex.location.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.map.geolocation.TencentLocation;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;

public class TencentLocationConverter {

    /**
     * The source type comes from the caller's source argument, not from the SDK result as in the
     * AMap and Baidu converters.
     */
    public static YZJLocation fromTencent(@NonNull TencentLocation tencentLocation, boolean withAddress, int source) {
        YZJLocation location = new YZJLocation(tencentLocation.getLatitude(), tencentLocation.getLongitude());
        if (withAddress) {
            location.setProvince(tencentLocation.getProvince());
            location.setCity(tencentLocation.getCity());
            location.setDistrict(tencentLocation.getDistrict());
            location.setStreet(tencentLocation.getStreet());
            location.setFeatureName(tencentLocation.getName());
            location.setDirection(tencentLocation.getBearing());
            final String tncAddress = tencentLocation.getAddress();
            // When Tencent supplies no address, one is built by joining province, city, district,
            // street and street number with no separators.
            if (TextUtils.isEmpty(tncAddress)) {
                location.setAddress(tencentLocation.getProvince()
                        + tencentLocation.getCity()
                        + tencentLocation.getDistrict()
                        + tencentLocation.getStreet()
                        + tencentLocation.getStreetNo());
            } else {
                location.setAddress(tncAddress);
            }
        }
        location.setTime(tencentLocation.getTime());
        location.setAccuracy(tencentLocation.getAccuracy());
        location.setSourceType(source);
        return location;
    }

    public static String getTencentMessage(int errorCode) {
        LocationStatusLogger.logCode(
                3, errorCode);
        // Code 0 means success and still gets a description. Unlisted codes, such as 3, return the
        // unknown-error text.
        String tencentMessage = "未知错误";
        if (errorCode == 0) {
            tencentMessage = "定位成功";
        } else if (errorCode == 1) {
            tencentMessage = "网络问题引起的定位失败";
        } else if (errorCode == 2) {
            tencentMessage = "GPS, Wi-Fi 或基站错误引起的定位失败";
        } else if (errorCode == 404) {
            tencentMessage = "未知原因引起的定位失败";
        } else if (errorCode == 4) {
            tencentMessage = "无法将WGS84坐标转换成GCJ-02坐标时的定位失";
        }
        return tencentMessage;
    }
}
