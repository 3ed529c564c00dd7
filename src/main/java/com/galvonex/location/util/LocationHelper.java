/*
 * Static helpers shared across the location code. They describe the result codes from
 * LocationCache.checkLocation and convert LocationData into YZJLocation. They also check location
 * permission and the device location setting, test coordinates and name providers by source type.
 */
package com.galvonex.location.util;

import com.melvarex.x.collect.entities.LocationData;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.common.util.AppContext;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.location.data.YZJLocation;

public class LocationHelper {

    /**
     * valid takes the codes returned by LocationCache.checkLocation. location is read only for
     * codes 3 and 4 and may be null there. Unlisted codes give the unknown-error text.
     */
    public static String describeValidity(int valid, YZJLocation location) {
        String describe = "未知错误";
        switch (valid) {
            case 5:
                describe = "定位无效：无经纬度信息";
                break;

            case 3:
                describe = location == null ? "定位无效：位置超过缓存的有效期" : "定位无效：位置超过缓存的有效期,位置更新时间：" + location.getTime();
                break;

            case 4:
                describe = location == null ? "定位无效：误差范围太大" : "定位无效：误差范围太大，精度为：" + location.getAccuracy() + "米";
                break;

            case 2:
                describe = "定位无效：权限未开启";
                break;

            case 1:
                describe = "定位有效";
                break;
        }
        return describe;
    }

    /**
     * Province, district, time and source type are not copied and keep their constructor values.
     * The accuracy is narrowed to float.
     */
    public static YZJLocation fromShuwei(LocationData shuweiEntity) {
        YZJLocation location = new YZJLocation(shuweiEntity.getLatitude(), shuweiEntity.getLongitude());
        location.setCity(shuweiEntity.getCity());
        location.setStreet(shuweiEntity.getStreet());
        location.setFeatureName(shuweiEntity.getName());
        location.setAddress(shuweiEntity.getAddress());
        location.setAccuracy((float) shuweiEntity.getAccuracy());
        return location;
    }

    /**
     * Requires both the device's location setting and the permissions, whereas
     * hasLocationPermission checks only the permissions.
     */
    public static boolean isLocationReady() {
        return DeviceUtils.isLocationEnabled(AppContext.getContext())
                && PermissionUtils.hasPermissions(AppContext.getContext(),
                PermissionConstants.LOCATION_PERMISSIONS);
    }

    public static boolean hasLocationPermission() {
        return PermissionUtils.hasPermissions(AppContext.getContext(),
                PermissionConstants.LOCATION_PERMISSIONS);
    }

    /**
     * A latitude or longitude of exactly zero counts as missing, so a point on the equator or the
     * prime meridian is treated as invalid.
     */
    public static boolean isValidLocation(YZJLocation location) {
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    /**
     * Any type other than 1 or 2, including 0, gets the third name.
     */
    public static String getProviderName(int sourceType) {
        return sourceType == 1 ?
                "高德" :
                sourceType == 2 ? "百度" : "腾讯";
    }
}
