package com.galvonex.location.data.config;

/**
 * Which locating modules (cell, GPS, Wi-Fi) reported themselves denied or off during one request.
 * The static helpers accept null and create the holder on first use.
 */
public class PermDeny {
    private boolean cellDeny;
    private boolean gpsDeny;
    private boolean wifiDeny;

    public static PermDeny reset(PermDeny permDeny) {
        PermDeny p = permDeny == null ? new PermDeny() : permDeny;
        p.cellDeny = false;
        p.gpsDeny = false;
        p.wifiDeny = false;
        return p;
    }

    public static PermDeny setCellDeny(PermDeny permDeny, boolean deny) {
        PermDeny p = permDeny == null ? new PermDeny() : permDeny;
        p.cellDeny = deny;
        return p;
    }

    public static PermDeny setGpsDeny(PermDeny permDeny, boolean deny) {
        PermDeny p = permDeny == null ? new PermDeny() : permDeny;
        p.gpsDeny = deny;
        return p;
    }

    public static PermDeny setWifiDeny(PermDeny permDeny, boolean deny) {
        PermDeny p = permDeny == null ? new PermDeny() : permDeny;
        p.wifiDeny = deny;
        return p;
    }

    /**
     * A failure is put down to permissions only when every module (cell, GPS and Wi-Fi) was
     * denied, since any one of them could have located.
     */
    public static boolean isPermIssueFailed(PermDeny permDeny) {
        return permDeny != null && permDeny.cellDeny && permDeny.gpsDeny && permDeny.wifiDeny;
    }
}
