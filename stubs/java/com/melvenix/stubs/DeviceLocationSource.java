// Shared by the stand-ins of the AMap, Tencent and Baidu location SDKs (com.amap.api.location,
// com.tencent.map.geolocation, com.baidu.location): the position comes from the device's own
// android.location.LocationManager (set by the system, or by a test through its shadow), the
// address from android.location.Geocoder where one is present. No place is fixed in code.
package com.melvenix.stubs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class DeviceLocationSource {

    /** A last known fix younger than this counts as a fresh fix. */
    public static final long FRESH_MS = 30000L;

    public static final int OK = 0;
    public static final int NO_PERMISSION = 1;
    public static final int NO_PROVIDER = 2;

    public interface Callback {
        /** error is OK with a location, or NO_PERMISSION / NO_PROVIDER with none. */
        void onResult(int error, Location location, boolean fresh);
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            "fused", LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private LocationListener listener;
    private Handler handler;

    public DeviceLocationSource(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = this.context == null ? null : (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Context getContext() {
        return context;
    }

    /** Newest last known fix over all providers, or null. */
    public Location lastKnown() {
        if (manager == null) return null;
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignore) {
            }
        }
        return best;
    }

    public boolean anyProviderEnabled() {
        if (manager == null) return false;
        for (String provider : PROVIDERS) {
            try {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && manager.isProviderEnabled(provider)) return true;
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    public static boolean isFresh(Location location) {
        return location != null && Math.abs(System.currentTimeMillis() - location.getTime()) <= FRESH_MS;
    }

    /**
     * once: delivers one result (a fresh last known fix at once, else the next update); otherwise
     * delivers every update at about intervalMs. Results come on looper (main looper if null).
     */
    public synchronized void start(final boolean once, long intervalMs, Looper looper, final Callback callback) {
        stop();
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        final Location last = lastKnown();
        if (last != null && (isFresh(last) || !anyProviderEnabled())) {
            handler.post(() -> callback.onResult(OK, last, isFresh(last)));
            if (once) return;
        }
        if (!anyProviderEnabled()) {
            if (last == null) handler.post(() -> callback.onResult(NO_PROVIDER, null, false));
            return;
        }
        final LocationListener l = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) stop();
                callback.onResult(OK, location, true);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        boolean registered = false;
        for (String provider : PROVIDERS) {
            try {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, Math.max(0, intervalMs), 0f, l, handler.getLooper());
                    registered = true;
                }
            } catch (SecurityException e) {
                handler.post(() -> callback.onResult(NO_PERMISSION, null, false));
                return;
            } catch (IllegalArgumentException ignore) {
            }
        }
        if (registered) listener = l;
    }

    public synchronized void stop() {
        if (listener != null && manager != null) {
            try {
                manager.removeUpdates(listener);
            } catch (Exception ignore) {
            }
        }
        listener = null;
    }

    public synchronized boolean isStarted() {
        return listener != null;
    }

    /** The address at a position, or null where no geocoder answers. */
    public Address reverse(double latitude, double longitude) {
        if (context == null || !Geocoder.isPresent()) return null;
        try {
            List<Address> list = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Address lines joined, or null. */
    public static String addressLine(Address address) {
        if (address == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) sb.append(address.getAddressLine(i));
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
