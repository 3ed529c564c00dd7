// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationManager:
// locates through the device's LocationManager (com.melvenix.stubs.DeviceLocationSource) and
// reports Tencent codes; with every module off it reports them through onStatusUpdate first.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Looper;

import com.melvenix.stubs.DeviceLocationSource;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private Context context;
    private final Map<TencentLocationListener, DeviceLocationSource> sources = new HashMap<>();
    private int coordinateType;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    /** One manager a process; it follows the application context it is last given. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new TencentLocationManager(app);
        } else {
            instance.context = app;
        }
        return instance;
    }

    public void setCoordinateType(int type) {
        this.coordinateType = type;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public String getVersion() {
        return "stand-in";
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return start(true, request, listener, looper);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return start(false, request, listener, looper);
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        DeviceLocationSource source = sources.remove(listener);
        if (source != null) source.stop();
    }

    private synchronized int start(boolean once, final TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        if (listener == null) return 1;
        removeUpdates(listener);
        final DeviceLocationSource source = new DeviceLocationSource(context);
        sources.put(listener, source);
        source.start(once, request == null ? 0 : request.getInterval(), looper, (error, location, fresh) -> {
            if (error == DeviceLocationSource.OK) {
                Address address = request != null && request.getRequestLevel() > TencentLocationRequest.REQUEST_LEVEL_GEO
                        ? source.reverse(location.getLatitude(), location.getLongitude()) : null;
                listener.onLocationChanged(new DeviceTencentLocation(location, address), TencentLocation.ERROR_OK, "OK");
            } else {
                if (error == DeviceLocationSource.NO_PROVIDER) {
                    listener.onStatusUpdate("gps", TencentLocationListener.STATUS_DISABLED, "gps disabled");
                    listener.onStatusUpdate("wifi", TencentLocationListener.STATUS_DISABLED, "wifi disabled");
                    listener.onStatusUpdate("cell", TencentLocationListener.STATUS_DISABLED, "cell disabled");
                }
                listener.onLocationChanged(new DeviceTencentLocation(new Location(""), null), TencentLocation.ERROR_NETWORK,
                        error == DeviceLocationSource.NO_PERMISSION ? "permission denied" : "no location module");
            }
        });
        return 0;
    }

    private static class DeviceTencentLocation implements TencentLocation {
        private final Location location;
        private final Address address;

        DeviceTencentLocation(Location location, Address address) {
            this.location = location;
            this.address = address;
        }

        @Override public double getLatitude() { return location.getLatitude(); }
        @Override public double getLongitude() { return location.getLongitude(); }
        @Override public float getAccuracy() { return location.getAccuracy(); }
        @Override public float getBearing() { return location.getBearing(); }
        @Override public long getTime() { return location.getTime(); }
        @Override public String getProvider() { return location.getProvider(); }
        @Override public String getProvince() { return address == null ? null : address.getAdminArea(); }
        @Override public String getCity() { return address == null ? null : address.getLocality(); }
        @Override public String getDistrict() { return address == null ? null : address.getSubLocality(); }
        @Override public String getStreet() { return address == null ? null : address.getThoroughfare(); }
        @Override public String getStreetNo() { return address == null ? null : address.getSubThoroughfare(); }
        @Override public String getName() { return address == null ? null : address.getFeatureName(); }
        @Override public String getAddress() { return DeviceLocationSource.addressLine(address); }
    }
}
