// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption: the
// options the client stand-in reads (once, interval, address), the rest only kept.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean gpsFirst;
    private long httpTimeOut = 30000;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private long interval = 2000;
    private boolean sensorEnable;
    private boolean wifiScan = true;
    private boolean needAddress = true;
    private boolean killProcess = true;
    private boolean locationCacheEnable = true;
    private boolean mockEnable;

    public static void setLocationProtocol(AMapLocationProtocol p) { protocol = p; }
    public static AMapLocationProtocol getLocationProtocol() { return protocol; }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.locationMode = mode; return this; }
    public AMapLocationMode getLocationMode() { return locationMode; }
    public AMapLocationClientOption setGpsFirst(boolean b) { this.gpsFirst = b; return this; }
    public AMapLocationClientOption setHttpTimeOut(long t) { this.httpTimeOut = t; return this; }
    public AMapLocationClientOption setOnceLocation(boolean b) { this.onceLocation = b; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public AMapLocationClientOption setOnceLocationLatest(boolean b) { this.onceLocationLatest = b; return this; }
    public boolean isOnceLocationLatest() { return onceLocationLatest; }
    public AMapLocationClientOption setInterval(long i) { this.interval = i; return this; }
    public long getInterval() { return interval; }
    public AMapLocationClientOption setSensorEnable(boolean b) { this.sensorEnable = b; return this; }
    public AMapLocationClientOption setWifiScan(boolean b) { this.wifiScan = b; return this; }
    public AMapLocationClientOption setNeedAddress(boolean b) { this.needAddress = b; return this; }
    public boolean isNeedAddress() { return needAddress; }
    public AMapLocationClientOption setKillProcess(boolean b) { this.killProcess = b; return this; }
    public AMapLocationClientOption setLocationCacheEnable(boolean b) { this.locationCacheEnable = b; return this; }
    public AMapLocationClientOption setMockEnable(boolean b) { this.mockEnable = b; return this; }
}
