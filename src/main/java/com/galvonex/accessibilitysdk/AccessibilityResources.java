package com.galvonex.accessibilitysdk;

import com.melvenix.client.R;

/** The resources of the permission guides, as the guide screens name them (the app's own ids). */
public final class AccessibilityResources {

    private AccessibilityResources() {
    }

    public static final class layout {
        public static final int startup_permission_coverwindow_layout = R.layout.startup_permission_coverwindow_layout;
        public static final int accessibility_coverwindow_layout = R.layout.accessibility_coverwindow_layout;
    }

    public static final class id {
        public static final int permission_close = R.id.permission_close;
        public static final int permission_open_icon = R.id.permission_open_icon;
        public static final int permission_text = R.id.permission_text;
    }

    public static final class drawable {
        public static final int guide_open = R.drawable.guide_open;
        public static final int guide_open_blue = R.drawable.guide_open_blue;
    }

    public static final class string {
        public static final int startup_permission_setting_cover = R.string.startup_permission_setting_cover;
    }
}
