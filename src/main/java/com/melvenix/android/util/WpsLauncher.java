package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the colleague-circle light app (app 10171) to post what the bundle holds (source, type,
 * title, content, links, attachments), its entries passed as the page's query; and names the
 * office app that the audio meeting binds to.
 */
public final class WpsLauncher {

    /** The display name of the office app (cn.norvavio.moffice_eng) that shows meeting documents. */
    public static final String wpsAppName = "WPS Office";

    /** The colleague-circle light app that posts shares. */
    static final String COLLEAGUE_APP_ID = "10171";

    private static final String WPS_PACKAGE = "cn.norvavio.moffice_eng";

    private WpsLauncher() {
    }

    /**
     * Sign-in with the office app (the login screen's WPS choice): opens the office app where it is
     * installed, else its page in the app market (the vendor's site when there is no market).
     */
    public static void openWps(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(WPS_PACKAGE);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            ActivityNavigator.openAppStore(activity, WPS_PACKAGE);
        }
    }

    public static void openWebWithBundle(Activity activity, Bundle bundle) {
        Uri.Builder query = new Uri.Builder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    query.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        String params = query.build().getEncodedQuery();
        AppLinkUtils.jumpToUrl(activity, params == null ? "" : params, COLLEAGUE_APP_ID, null);
    }
}
