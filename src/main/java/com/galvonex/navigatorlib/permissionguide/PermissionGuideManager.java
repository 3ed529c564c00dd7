package com.galvonex.navigatorlib.permissionguide;

import android.content.Context;
import android.os.Build;

/**
 * Reads what the permission guide needs to know about this phone.
 */
public class PermissionGuideManager {

    private PermissionPhoneBean phoneBean;

    public void initData(Context context) {
        phoneBean = new PermissionPhoneBean(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
    }

    /** Null until initData has run. */
    public PermissionPhoneBean getPhoneBean() {
        return phoneBean;
    }
}
