package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

/** Opens light-app pages: a plain page in the news web view, or the check-in app's records. */
public class LightAppJump {

    /** The check-in light app. */
    private static final String CHECK_IN_APP_ID = "10710";

    /** Shows url in the news web view, with the back button's text and the title. */
    public static void gotoNewsWebViewActivity(Activity activity, String url, String backName, String title) {
        Intent intent = new Intent(activity, NewsWebViewActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("backName", backName);
        intent.putExtra("titleName", title);
        activity.startActivity(intent);
    }

    /** A menu's page: its url under its name. */
    public static void gotoNewsWebViewActivity(Activity activity, XtMenu menu, String backName) {
        gotoNewsWebViewActivity(activity, menu.getUrl(), backName, menu.getName());
    }

    /** The user's check-in records in the check-in app; params are extra url parameters, or null. */
    public static void gotoMySignRecords(Activity activity, String params) {
        String url = UrlUtils.buildUrl("/attendance-mobile/records");
        if (!TextUtils.isEmpty(params)) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        WebLauncher.openByAppIdNameUrl(activity, CHECK_IN_APP_ID,
                activity.getString(R.string.mobilesign_checkin_record), url);
    }
}
