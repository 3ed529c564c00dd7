package com.galvonex.checkin.elbs;

import com.melvenix.android.data.team.TeamSettings;

/** Whether the company turned on ELBS (indoor, by-POI) positioning for check-in (team setting isOpenElbs). */
public final class ElbsSwitch {

    private ElbsSwitch() {
    }

    public static boolean isOpen() {
        return TeamSettings.getOpenElbs() == 1;
    }
}
