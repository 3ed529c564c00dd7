/*
 * Converts AMap SDK location results into YZJLocation and maps AMap error codes to Chinese
 * descriptions. Every code is logged under source 1 before it is looked up.
 */
package com.galvonex.location.util;

import com.amap.api.location.AMapLocation;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;

public class AMapLocationConverter {

    /**
     * Coordinates, time, accuracy and AMap's own location type are always copied. Province, city,
     * district, street, POI name, address and bearing, stored as direction, are copied only when
     * withAddress is true.
     */
    public static YZJLocation fromAMap(AMapLocation aLocation, boolean withAddress) {
        YZJLocation amapLocation = new YZJLocation(aLocation.getLatitude(), aLocation.getLongitude());
        if (withAddress) {
            amapLocation.setProvince(aLocation.getProvince());
            amapLocation.setCity(aLocation.getCity());
            amapLocation.setDistrict(aLocation.getDistrict());
            amapLocation.setStreet(aLocation.getStreet());
            amapLocation.setFeatureName(aLocation.getPoiName());
            amapLocation.setAddress(aLocation.getAddress());
            amapLocation.setDirection(aLocation.getBearing());
        }
        amapLocation.setTime(aLocation.getTime());
        amapLocation.setAccuracy(aLocation.getAccuracy());
        // sourceType receives AMap's location type from the result itself, not the provider number
        // 1 used for logging.
        amapLocation.setSourceType(aLocation.getLocationType());
        return amapLocation;
    }

    public static String getAMapMessage(int errorCode) {
        // The log happens for every code, including codes with no description of their own.
        LocationStatusLogger.logCode(
                1, errorCode);
        // Unlisted codes, such as 16, 17 or 0, return this default text. Codes 8 and 9 share the
        // same description.
        String amapMessage = "未知错误";
        if (errorCode == 1) {
            amapMessage = "一些重要参数为空,如context,可以通过AMapLocation.getLocationDetail()获取详细信息";
        } else if (errorCode == 2) {
            amapMessage = "定位失败，由于设备仅扫描到单个wifi，不能精准的计算出位置信息";
        } else if (errorCode == 3) {
            amapMessage = "获取到的请求参数为空，可能获取过程中出现异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }  else if (errorCode == 4) {
            amapMessage = "网络连接异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }  else if (errorCode == 5) {
            amapMessage = "解析XML出错,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }  else if (errorCode == 6) {
            amapMessage = "定位结果错误,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }  else if (errorCode == 7) {
            amapMessage = "KEY错误,可以通过AMapLocation.getLocationDetail()获取详细信息来跟注册的KEY信息进行对照";
        }  else if (errorCode == 8) {
            amapMessage = "初始化异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }else if (errorCode == 9) {
            amapMessage = "初始化异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }else if (errorCode == 10) {
            amapMessage = "定位服务启动失败，请检查是否配置service并且manifest中service标签是否配置在application标签内";
        } else if (errorCode == 11) {
            amapMessage = "错误的基站信息，请检查是否安装SIM卡";
        } else if (errorCode == 12) {
            amapMessage = "缺少定位权限,请检查是否配置定位权限,并在安全软件和设置中给应用打开定位权限";
        }else if (errorCode == 13) {
            amapMessage = "网络定位失败，请检查设备是否插入sim卡、开启移动网络或开启了wifi模块";
        } else if (errorCode == 14) {
            amapMessage = "卫星定位失败，可用卫星数不足";
        }else if (errorCode == 15) {
            amapMessage = "定位位置可能被模拟";
        }else if (errorCode == 18) {
            amapMessage = "定位失败，飞行模式下关闭了WIFI开关，请关闭飞行模式或者打开WIFI开关";
        } else if (errorCode == 19) {
            amapMessage = "定位失败，没有检查到SIM卡，并且关闭了WIFI开关，请打开WIFI开关或者插入SIM卡";
        }
        return amapMessage;
    }

}
