// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationListener.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** Status values passed to onStatusUpdate for a module ("gps", "wifi", "cell"). */
    int STATUS_DISABLED = 1;
    int STATUS_ENABLED = 2;

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
