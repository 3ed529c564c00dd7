package com.melvarex.x.gnss;

/** One satellite of a GNSS status: its id, signal, place in the sky, data held and use in the fix. */
public class SatelliteInfo {
    private int svid;
    private boolean hasEphemeris;
    private boolean hasAlmanac;
    private boolean usedInFix;
    private float cn0;
    private float elevation;
    private float azimuth;
    private float carrierFrequency;

    public void setSvid(int svid) {
        this.svid = svid;
    }

    public void setHasEphemeris(boolean hasEphemeris) {
        this.hasEphemeris = hasEphemeris;
    }

    public void setHasAlmanac(boolean hasAlmanac) {
        this.hasAlmanac = hasAlmanac;
    }

    public void setUsedInFix(boolean usedInFix) {
        this.usedInFix = usedInFix;
    }

    public void setCn0(float cn0) {
        this.cn0 = cn0;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setCarrierFrequency(float carrierFrequency) {
        this.carrierFrequency = carrierFrequency;
    }

    @Override
    public String toString() {
        return "SatelliteInfo(svid=" + svid + ", cn0=" + cn0 + ", elevation=" + elevation + ", azimuth=" + azimuth
                + ", usedInFix=" + usedInFix + ", ephemeris=" + hasEphemeris + ", almanac=" + hasAlmanac
                + ", carrierFrequency=" + carrierFrequency + ")";
    }
}
