package com.melvenix.android.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Locates through the Baidu location client, with the address; the address of the last fix stays
 * in {@link #mLocationAddress} for the screens that name the place.
 */
public class BaiduLocationManager implements LocationManager {

    /** The address of the last successful fix, or null. */
    public static String mLocationAddress;

    private final LocationClient client;
    private LocationCallback callback;
    private boolean started;

    public BaiduLocationManager(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOnceLocation(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
    }

    private void onLocation(BDLocation location) {
        if (!started || callback == null) {
            return;
        }
        int type = location.getLocType();
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeCacheLocation || type == BDLocation.TypeOffLineLocation) {
            if (location.getAddrStr() != null) {
                mLocationAddress = location.getAddrStr();
            }
            callback.locationSuccess(new KDLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr()));
        } else {
            callback.locationFail(type, "locType " + type);
        }
    }

    @Override
    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startLocation() {
        started = true;
        client.start();
        client.requestLocation();
    }

    @Override
    public void stopLocation() {
        started = false;
        client.stop();
    }

    @Override
    public boolean isStarted() {
        return started;
    }
}
