package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.emp.core.config.EmpClient;

/**
 * Decides how a link tapped in a chat opens: a page of the app's own server is loaded in the app's
 * web page (it gets the session), another web page is opened as a web page, and text that is no web
 * address goes to onError, which shows it as it is.
 */
public class UrlChecker {

    public interface CheckListener {
        void onOpenWebUrl(String url);

        void onLoadUrl(String url);

        void onError(String content);
    }

    private final Activity activity;
    private final CheckListener listener;

    public UrlChecker(Activity activity, CheckListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void check(String url) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String trimmed = url == null ? "" : url.trim();
        if (!AppLinkUtils.isWebLink(trimmed)) {
            listener.onError(trimmed);
            return;
        }
        String host = Uri.parse(trimmed).getHost();
        String ownHost = Uri.parse(String.valueOf(EmpClient.getInstance().getOpenEndpoint())).getHost();
        if (!TextUtils.isEmpty(host) && host.equalsIgnoreCase(ownHost)) {
            listener.onLoadUrl(trimmed);
        } else {
            listener.onOpenWebUrl(trimmed);
        }
    }
}
