package com.galvonex.accessibilitysdk.permissionManager;

import com.galvonex.config.EnvConfig;

/**
 * How the permission guides look on this phone: the hint over the system's start-up and calendar
 * screens (its text, image "green" or "blue", gravity "top", "center" or "bottom"), and where the
 * calendar screen is. Each comes from the setting accessibility.&lt;guide&gt;.&lt;key&gt;; unset is
 * the guide's default.
 */
public final class PermissionDirector {

    private static final PermissionDirector INSTANCE = new PermissionDirector();

    public static PermissionDirector getInstance() {
        return INSTANCE;
    }

    private static String get(String guide, String key) {
        return EnvConfig.setting("accessibility." + guide + "." + key, null);
    }

    /** The guide of the calendar permission. */
    public static final int TYPE_CALENDAR = 7;

    /** Where the system screen of the permission type is known for this phone (only the calendar's is kept here). */
    public boolean hasPermissionRomConfig(int type) {
        return type == TYPE_CALENDAR && getCalendarPackageName() != null && getCalendarClassName() != null;
    }

    public String getStartupGravity() {
        return get("startup", "gravity");
    }

    public String getStartupImageView() {
        return get("startup", "image");
    }

    public String getStartupText() {
        return get("startup", "text");
    }

    public String getCalendarPackageName() {
        return get("calendar", "package");
    }

    public String getCalendarClassName() {
        return get("calendar", "class");
    }

    public String getCalendarGravity() {
        return get("calendar", "gravity");
    }

    public String getCalendarImageView() {
        return get("calendar", "image");
    }

    public String getCalendarText() {
        return get("calendar", "text");
    }
}
