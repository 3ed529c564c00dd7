package com.galvonex.checkin.utils;

import com.galvonex.location.data.YZJLocation;

/** One line of the attendance log for a sign request: its kind and every value sent. */
public final class AttendLogUtils {

    private AttendLogUtils() {
    }

    public static String buildSignLog(SignType type, int flag, YZJLocation location, String recordId,
                                      String bssid, String ssid, String configId, String featureDetail,
                                      String poiName, String photoIds, String extra, int pointIndex,
                                      int clockInType, String remark, String token, String positionId) {
        StringBuilder log = new StringBuilder(String.valueOf(type)).append(" flag=").append(flag);
        if (location != null) {
            log.append(" lat=").append(location.getLatitude()).append(" lng=").append(location.getLongitude());
        }
        log.append(" recordId=").append(recordId).append(" bssid=").append(bssid).append(" ssid=").append(ssid)
                .append(" configId=").append(configId).append(" feature=").append(featureDetail)
                .append(" poi=").append(poiName).append(" photos=").append(photoIds).append(" extra=").append(extra)
                .append(" point=").append(pointIndex).append(" clockIn=").append(clockInType)
                .append(" remark=").append(remark).append(" token=").append(token)
                .append(" positionId=").append(positionId);
        return log.toString();
    }

    /** The short line of a sign that sends only a position (or none). */
    public static String buildSignLog(SignType type, YZJLocation location) {
        StringBuilder log = new StringBuilder(String.valueOf(type));
        if (location == null) {
            return log.append(" no location").toString();
        }
        return log.append(" lat=").append(location.getLatitude()).append(" lng=").append(location.getLongitude())
                .append(" accuracy=").append(location.getAccuracy()).append(" time=").append(location.getTime())
                .toString();
    }
}
