package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.util.usage.AppUsageUtils;

/** What happens once a portal app has been opened: its use is counted, as on the app tab. */
public final class PortalAppUtil {

    private PortalAppUtil() {
    }

    public static void onAppOpened(PortalModel portalModel) {
        if (portalModel != null) {
            AppUsageUtils.recordUsage(portalModel.getAppId());
        }
    }
}
