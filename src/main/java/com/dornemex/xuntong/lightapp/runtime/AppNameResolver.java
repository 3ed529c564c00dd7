/*
 * Looks up an app's display name in the locally stored portal models. If there is no model or the
 * name is empty, the id itself is used. An empty id yields null.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppNameResolver {
    static public String resolveAppName(String appId) {
        String appName = null;
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        PortalModelDao dao = new PortalModelDao("");
        PortalModel model = dao.findModel(appId);
        if (model != null) {
            appName = model.getAppName();
        }
        if (TextUtils.isEmpty(appName)) {
            appName = appId;
        }
        return appName;
    }
}
