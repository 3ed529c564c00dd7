/*
 * Decides whether the app may act as if it were in the foreground, using the Application service
 * from ServiceHub and, as a fallback, an app-op check done by reflection.
 */
package com.galvonex.meeting.common.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.galvonex.common.util.AppEnvironment;
import com.galvonex.context.AppContextHolder;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.service.IApplicationService;

import java.lang.reflect.Method;

public class AppForegroundChecker {

    public static boolean isForegroundOrAllowed() {
        // When the environment needs no check the answer is always true; a missing Application
        // service also counts as allowed.
        if (AppEnvironment.needForegroundCheck()) {
            IApplicationService applicationService = (IApplicationService) ServiceHub.getInstance()
                    .getService("Application");
            return null == applicationService || applicationService.isForeground() || isBackgroundOpAllowed();
        } else {
            return true;
        }
    }

    /**
     * Calls the int-op checkOpNoThrow overload by reflection with the given op code, this
     * process's uid and package; only MODE_ALLOWED gives true.
     */
    private static boolean isBackgroundOpAllowed() {
        AppOpsManager ops = (AppOpsManager) AppContextHolder.getContext().getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int invoke = (Integer) method.invoke(ops, 10021, Process.myUid(), AppContextHolder.getContext().getPackageName());
            return invoke == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            // Any failure, including a missing method or a null AppOpsManager, is logged and
            // treated as not allowed.
            e.printStackTrace();
            Log.e("isAllowed", "not support");
        }
        return false;
    }

    /**
     * Stricter than isForegroundOrAllowed: a missing service gives false and the app-op is not
     * checked.
     */
    public static boolean isForeground() {
        IApplicationService applicationService = (IApplicationService) ServiceHub.getInstance()
                .getService("Application");
        return null != applicationService && applicationService.isForeground();
    }
}
