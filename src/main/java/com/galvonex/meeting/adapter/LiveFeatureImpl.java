/*
 * Reports the live feature as enabled exactly when the team setting for live screen sharing is on.
 */
package com.galvonex.meeting.adapter;

import com.melvenix.android.data.team.TeamSettings;
import com.galvonex.meeting.live.feature.EnableChecker;

/**
 * 直播实时状态处理实现类
 */
public class LiveFeatureImpl implements EnableChecker {

    @Override
    public boolean isEnable() {
        return TeamSettings.isLiveShareScreen();
    }

}
