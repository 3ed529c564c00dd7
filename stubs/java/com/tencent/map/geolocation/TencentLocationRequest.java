// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationRequest.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private int requestLevel = REQUEST_LEVEL_ADMIN_AREA;
    private boolean allowGPS = true;
    private boolean indoorLocationMode;
    private long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) { this.requestLevel = level; return this; }
    public int getRequestLevel() { return requestLevel; }
    public TencentLocationRequest setAllowGPS(boolean allow) { this.allowGPS = allow; return this; }
    public boolean isAllowGPS() { return allowGPS; }
    public TencentLocationRequest setIndoorLocationMode(boolean indoor) { this.indoorLocationMode = indoor; return this; }
    public TencentLocationRequest setInterval(long interval) { this.interval = interval; return this; }
    public long getInterval() { return interval; }
}
