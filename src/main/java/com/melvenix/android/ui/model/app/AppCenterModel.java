package com.melvenix.android.ui.model.app;

import com.dornemex.eas.eclite.model.PortalModel;

/** The app center's apps: where an app that costs money is bought. */
public class AppCenterModel {

    /** The app's order page, which the server gives with the app. */
    public static String getBuyUrl(PortalModel model) {
        return model == null ? null : model.orderUrl;
    }
}
