// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocation (not served
// by a registry): the members the app reads.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    double getLatitude();
    double getLongitude();
    float getAccuracy();
    float getBearing();
    long getTime();
    String getProvince();
    String getCity();
    String getDistrict();
    String getStreet();
    String getStreetNo();
    String getName();
    String getAddress();
    String getProvider();
}
