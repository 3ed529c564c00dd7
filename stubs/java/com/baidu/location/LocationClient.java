// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: start() readies the
// client, requestLocation() locates through the device's LocationManager
// (com.melvenix.stubs.DeviceLocationSource) once or every scan span, requestOfflineLocation()
// answers with the last known fix; results carry Baidu's loc type codes.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.melvenix.stubs.DeviceLocationSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final DeviceLocationSource source;
    private final CopyOnWriteArrayList<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.source = new DeviceLocationSource(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void restart() {
        source.stop();
        started = true;
    }

    public void stop() {
        source.stop();
        started = false;
    }

    public int requestLocation() {
        if (!started) return 1;
        boolean once = option.isOnceLocation() || option.getScanSpan() < 1000;
        source.start(once, option.getScanSpan(), null, (error, location, fresh) -> {
            BDLocation result;
            if (error == DeviceLocationSource.OK) {
                result = convert(location, option.isNeedAddress());
                result.setLocType(!fresh ? BDLocation.TypeCacheLocation
                        : LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation
                        : BDLocation.TypeNetWorkLocation);
            } else {
                result = new BDLocation();
                result.setLocType(BDLocation.TypeCriteriaException);
            }
            dispatch(result);
        });
        return 0;
    }

    public int requestOfflineLocation() {
        if (!started) return 1;
        Location last = source.lastKnown();
        BDLocation result;
        if (last != null) {
            result = convert(last, false);
            result.setLocType(BDLocation.TypeOffLineLocation);
        } else {
            result = new BDLocation();
            result.setLocType(BDLocation.TypeOffLineLocationFail);
        }
        dispatch(result);
        return 0;
    }

    private void dispatch(BDLocation result) {
        for (BDAbstractLocationListener l : listeners) {
            l.onReceiveLocation(result);
        }
    }

    private BDLocation convert(Location location, boolean withAddress) {
        BDLocation result = new BDLocation();
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        result.setRadius(location.getAccuracy());
        result.setDirection(location.getBearing());
        result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(location.getTime())));
        if (withAddress) {
            Address address = source.reverse(location.getLatitude(), location.getLongitude());
            if (address != null) {
                result.setProvince(address.getAdminArea());
                result.setCity(address.getLocality());
                result.setDistrict(address.getSubLocality());
                result.setStreet(address.getThoroughfare());
                result.setBuildingName(address.getFeatureName());
                result.setAddrStr(DeviceLocationSource.addressLine(address));
            }
        }
        return result;
    }
}
