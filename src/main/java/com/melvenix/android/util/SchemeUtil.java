package com.melvenix.android.util;

import android.content.Context;
import android.net.Uri;

/** Opens what a card of a message points at. */
public final class SchemeUtil {

    private SchemeUtil() {
    }

    /**
     * An app link (cloudhub://...) opens its screen; a web address, or any value of a light app
     * (appId), opens in the web screen under the title.
     */
    public static void gotoLightAppOrScheme(Context context, String value, String appId, String name, String title) {
        AppLinkUtils.jumpToUrl(context, value, appId, title);
    }

    /** What an app link asks its screen to do: its "func" parameter (cloudhub://...?func=avatar), or null. */
    public static String getSchemeFunc(Uri uri) {
        return uri.isHierarchical() ? uri.getQueryParameter("func") : null;
    }
}
