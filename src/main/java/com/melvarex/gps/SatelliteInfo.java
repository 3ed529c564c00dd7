package com.melvarex.gps;

import android.location.GpsSatellite;

/** One satellite by its PRN: its signal to noise ratio, place in the sky and use in the fix. */
public class SatelliteInfo {
    private final int prn;
    private float snr;
    private float azimuth;
    private float elevation;
    private boolean usedInFix;

    public SatelliteInfo(int prn) {
        this.prn = prn;
    }

    public void setSatellite(GpsSatellite satellite) {
        snr = satellite.getSnr();
        azimuth = satellite.getAzimuth();
        elevation = satellite.getElevation();
        usedInFix = satellite.usedInFix();
    }

    @Override
    public String toString() {
        return "SatelliteInfo(prn=" + prn + ", snr=" + snr + ", azimuth=" + azimuth + ", elevation=" + elevation
                + ", usedInFix=" + usedInFix + ")";
    }
}
