// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the options the
// client stand-in reads (scan span, address), the rest only kept.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;
    private String coorType = "gcj02";
    private boolean locationNotify;
    private int scanSpan;
    private boolean onceLocation;
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;
    private boolean isNeedLocationPoiList;
    private boolean ignoreKillProcess = true;
    private boolean ignoreCacheException = true;
    private boolean enableSimulateGps;
    private boolean cacheDisabled;
    private int timeOut = 12000;

    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setLocationNotify(boolean notify) { this.locationNotify = notify; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setOnceLocation(boolean once) { this.onceLocation = once; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setIsNeedAddress(boolean need) { this.isNeedAddress = need; }
    public boolean isNeedAddress() { return isNeedAddress; }
    public void setIsNeedLocationDescribe(boolean need) { this.isNeedLocationDescribe = need; }
    public void setIsNeedLocationPoiList(boolean need) { this.isNeedLocationPoiList = need; }
    public void setIgnoreKillProcess(boolean ignore) { this.ignoreKillProcess = ignore; }
    public void SetIgnoreCacheException(boolean ignore) { this.ignoreCacheException = ignore; }
    public void setEnableSimulateGps(boolean enable) { this.enableSimulateGps = enable; }
    public void disableCache(boolean disable) { this.cacheDisabled = disable; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
}
