// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient: locates through
// the device's LocationManager (com.melvenix.stubs.DeviceLocationSource) and reports AMap codes.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.melvenix.stubs.DeviceLocationSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private final DeviceLocationSource source;
    private final CopyOnWriteArrayList<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.source = new DeviceLocationSource(context);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        final boolean once = option.isOnceLocation();
        source.start(once, option.getInterval(), null, (error, location, fresh) -> {
            AMapLocation result;
            if (error == DeviceLocationSource.OK) {
                result = new AMapLocation(location);
                if (!fresh) {
                    result.setLocationType(AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE);
                } else if (android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    result.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
                } else {
                    result.setLocationType(AMapLocation.LOCATION_TYPE_WIFI);
                }
                if (option.isNeedAddress()) {
                    Address address = source.reverse(location.getLatitude(), location.getLongitude());
                    if (address != null) {
                        result.setProvince(address.getAdminArea());
                        result.setCity(address.getLocality());
                        result.setDistrict(address.getSubLocality());
                        result.setStreet(address.getThoroughfare());
                        result.setPoiName(address.getFeatureName());
                        result.setAddress(DeviceLocationSource.addressLine(address));
                    }
                }
            } else {
                result = new AMapLocation("");
                // 12: no location permission; 13: no usable positioning module.
                result.setErrorCode(error == DeviceLocationSource.NO_PERMISSION ? 12 : 13);
            }
            for (AMapLocationListener l : listeners) {
                l.onLocationChanged(result);
            }
        });
    }

    public void stopLocation() {
        source.stop();
    }

    public boolean isStarted() {
        return source.isStarted();
    }

    public AMapLocation getLastKnownLocation() {
        Location l = source.lastKnown();
        return l == null ? null : new AMapLocation(l);
    }

    public void onDestroy() {
        source.stop();
        listeners.clear();
    }
}
