package com.galvonex.global.data;

import com.galvonex.utils.GuideFlags;
import com.galvonex.utils.LoginFlag;
import com.galvonex.utils.LoginFlowConfig;
import com.galvonex.utils.LoginStateUtils;

/** Puts the app-wide state of a signed-in session back to its start, on logout. */
public final class StateResetter {

    private StateResetter() {
    }

    public static void reset() {
        GuideFlags.Main.guideStep = 0;
        GuideFlags.Main.guideSubStep = 0;
        GuideFlags.Company.companyGuideEnabled = true;
        LoginFlag.clear();
        LoginStateUtils.clearPendingState();
        LoginFlowConfig.Flow.flowType = 0;
    }
}
