package com.galvonex.accessibilitysdk.rom;

import android.os.Build;
import android.text.TextUtils;

import com.galvonex.config.EnvConfig;

/**
 * Where the phone's own auto-start settings screen is (package and activity), which the start-up
 * guide opens: settings accessibility.startup.package and accessibility.startup.class, else the
 * screen of the phone maker's system manager.
 */
public final class RomPermissionConfig {

    private RomPermissionConfig() {
    }

    public static boolean hasStartupConfig() {
        return !TextUtils.isEmpty(getStartupPackageName()) && !TextUtils.isEmpty(getStartupClassName());
    }

    public static String getStartupPackageName() {
        return EnvConfig.setting("accessibility.startup.package", vendor()[0]);
    }

    public static String getStartupClassName() {
        return EnvConfig.setting("accessibility.startup.class", vendor()[1]);
    }

    private static String[] vendor() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (maker) {
            case "xiaomi":
                return new String[]{"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"};
            case "huawei":
            case "honor":
                return new String[]{"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"};
            case "oppo":
                return new String[]{"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"};
            case "vivo":
                return new String[]{"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"};
            default:
                return new String[]{null, null};
        }
    }
}
