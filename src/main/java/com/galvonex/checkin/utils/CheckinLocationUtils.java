package com.galvonex.checkin.utils;

import android.content.Context;
import android.location.Location;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.location.data.YZJLocation;

import java.util.List;

/**
 * Positions of the check-in screens: a searched place as a location, the distance to the
 * group's GPS points, and the phone's WGS-84 fix put into the map's coordinate system (GCJ-02).
 */
public final class CheckinLocationUtils {

    private static final double AXIS = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CheckinLocationUtils() {
    }

    public static YZJLocation fromPoiItem(PoiItem item) {
        LatLonPoint point = item.getLatLonPoint();
        YZJLocation location = point == null ? new YZJLocation() : new YZJLocation(point.getLatitude(), point.getLongitude());
        location.setFeatureName(item.getTitle());
        location.setAddress(item.getSnippet());
        return location;
    }

    /** Metres between two points. */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /** Index of the GPS point whose circle holds the position (the nearest of several), else -1. */
    public static int findInsideIndex(List<DGpsAttendSetsBean> sets, double lat, double lng) {
        int found = -1;
        float nearest = Float.MAX_VALUE;
        for (int i = 0; sets != null && i < sets.size(); i++) {
            DGpsAttendSetsBean set = sets.get(i);
            float d = distance(lat, lng, set.getLat(), set.getLng());
            if (d <= set.getOffset() && d < nearest) {
                nearest = d;
                found = i;
            }
        }
        return found;
    }

    /**
     * The position in the map's system. With keepInside, a position already within one of the
     * group's circles is taken as it is (the same object comes back); any other is converted.
     */
    public static LatLng correctLocation(List<DGpsAttendSetsBean> sets, LatLng latLng, Context context,
                                         boolean keepInside) {
        if (latLng == null) {
            return null;
        }
        if (keepInside && findInsideIndex(sets, latLng.latitude, latLng.longitude) >= 0) {
            return latLng;
        }
        return wgsToGcj(latLng.latitude, latLng.longitude);
    }

    static LatLng wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new LatLng(lat, lng);
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((AXIS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(lat + dLat, lng + dLng);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
