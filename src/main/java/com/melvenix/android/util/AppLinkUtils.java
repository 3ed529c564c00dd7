package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.emp.login.LoginHelper;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.framework.router.Router;
import com.galvonex.meeting.dispatch.MeetingActionDispatcher;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.WebParams;

/**
 * Opens the links that messages, ads, apps and pushes carry. An app link (cloudhub://, xuntong:,
 * miniapp://) opens the screen of the app that serves it; a web address opens the app's web page;
 * anything else is handed back to the caller's callback, or to the system.
 */
public final class AppLinkUtils {

    /** The app key of a link that sends an event message into the chat it was tapped in. */
    public static final String SEND_EVENT_ACTION = "sendEvent";
    public static final String PARAM_EVENT_KEY = "eventKey";
    public static final String PARAM_EVENT_DATA = "eventData";

    /** The screen that shows web pages and light apps (lightapp's WebActivity, named so it is not linked). */
    private static final String WEB_ACTIVITY = "com.galvonex.web.ui.WebActivity";

    private AppLinkUtils() {
    }

    /** What the caller does with a link that the app itself doesn't open. */
    public interface LinkCallback {
        void onLinkParsed(String parseUrl, String atEid, String type);
    }

    /** Told once a light app or its page was opened. */
    public interface AppLinkCallback {
        default void onResult(boolean success) {
        }

        default void onResult(String url, String appId, String title) {
        }
    }

    public interface Callback {
        void onCallback();
    }

    /** How signing in again with the kept account went. */
    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFail();

        void onLoginError(String message);
    }

    public interface NavigateCallback {
        void onNavigated();
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public static boolean isWebLink(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A link of the app's own schemes. */
    public static boolean isAppLink(String url) {
        return url != null && (url.startsWith("cloudhub://") || url.startsWith("xuntong:")
                || url.startsWith("miniapp://"));
    }

    public static boolean isSupportedLink(String url) {
        return isAppLink(url) || isWebLink(url);
    }

    public static boolean isSupportedUri(String uri) {
        return isSupportedLink(uri);
    }

    public static boolean canOpen(String url) {
        return isAppLink(url);
    }

    /**
     * A link that started the app under one of its launch schemes (melvenix://chat?...) becomes the
     * app link of the same host, path and query (cloudhub://chat?...).
     */
    public static String parseLink(String link) {
        if (link == null || isSupportedLink(link)) {
            return link;
        }
        int schemeEnd = link.indexOf("://");
        return schemeEnd < 0 ? link : "cloudhub" + link.substring(schemeEnd);
    }

    public static String getParam(Uri uri, String key) {
        return getQueryParameter(uri, key);
    }

    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * A screen opened by an app link: the link's query parameters join the intent's extras
     * ("true"/"false" as flags), so what the screen reads from extras comes from the link too.
     */
    public static void handleLaunch(Activity activity) {
        Intent intent = activity.getIntent();
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) {
            return;
        }
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (intent.hasExtra(key)) {
                continue;
            }
            if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /**
     * A share that another app hands in: it goes to inner chats only (no external friends unless
     * asked) and to one chat at a time; the intent keeps that for a re-created screen.
     */
    public static void prepareShare(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        intent.putExtra("intent_extra_extfriend", intent.getBooleanExtra("intent_extra_extfriend", false));
        intent.putExtra("is_show_multi_forwarding", false);
    }

    public static void openLink(Context context, String url, LinkCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (isAppLink(url)) {
            openAppRoute(context, url);
        } else if (callback != null) {
            Uri uri = Uri.parse(url);
            callback.onLinkParsed(url, getQueryParameter(uri, "eid"), uri.getScheme());
        } else if (isWebLink(url)) {
            openWeb(context, url, null, null, WebParams.NO_RESULT_CODE);
        } else {
            openOutside(context, url);
        }
    }

    /** A link that carries its page's title (ads, banners): web pages show the title. */
    public static void openLink(Context context, String url, String appId, String returnText, String title,
                                AppLinkCallback callback) {
        openUrl(context, url, appId, returnText, title, callback);
    }

    /** A link tapped in a chat; what the app doesn't open goes back to the chat's callback. */
    public static void openLink(Activity activity, String url, String name, String appId, String groupName,
                                Object message, LinkCallback callback, String userId, Object person) {
        openLink(activity, url, callback);
    }

    /** A scheme or web address that a record or message leads to. */
    public static void openUri(Context context, String uri, LinkCallback callback) {
        openLink(context, uri, callback);
    }

    public static void openUrl(Context context, String url, LinkCallback callback) {
        openLink(context, url, callback);
    }

    public static void openUrl(Context context, String url, String appId, String returnText, String title,
                               AppLinkCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (isAppLink(url)) {
            openAppRoute(context, url);
        } else if (isWebLink(url) || !TextUtils.isEmpty(appId)) {
            openWeb(context, url, appId, title, WebParams.NO_RESULT_CODE);
        } else {
            openOutside(context, url);
        }
        if (callback != null) {
            callback.onResult(true);
            callback.onResult(url, appId, title);
        }
    }

    public static void jumpToUrl(Context context, String url, String appId, String title) {
        openUrl(context, url, appId, null, title, null);
    }

    public static void open(Context context, String url, LinkCallback callback) {
        openLink(context, url, callback);
    }

    public static void open(Context context, String url, String appId, String returnText, String title,
                            AppLinkCallback callback) {
        openUrl(context, url, appId, returnText, title, callback);
    }

    public static void openAppLink(Context context, String url, LinkCallback callback) {
        openLink(context, url, callback);
    }

    /** A light app shared into a chat: its page opens inside the app, titled with the app's name. */
    public static void openAppLink(Activity activity, String url, String appId, String returnText, String groupName,
                                   Object shareEntity, AppLinkCallback callback) {
        openUrl(activity, url, appId, returnText, null, callback);
    }

    /** A light app named in a system message of the chat with userId. */
    public static void openAppLink(Activity activity, String userId, String url, String appId, String returnText,
                                   String appName, Object entity) {
        openUrl(activity, url, appId, returnText, appName, null);
    }

    /**
     * Signs in again with the kept account and password (LoginHelper's login, which keeps the
     * session the server hands back), in the company corpId where the caller names one; the
     * caller goes on from onLoginSuccess. token: the caller's session token, not sent (the login
     * runs on the password). loading: whether a loading dialog shows meanwhile.
     */
    public static void login(Activity activity, String account, String password, String token, String corpId,
                             final LoginCallback callback, final boolean loading) {
        LoginHelper.login(activity, new LoginHelper.LoginListener() {
            @Override
            public boolean onAuthSuccess() {
                callback.onLoginSuccess();
                return true;
            }

            @Override
            public boolean onAuthResponse(Response response) {
                if (!response.isSuccess()) {
                    String error = response.getError() == null ? null : response.getError().getErrorMessage();
                    if (TextUtils.isEmpty(error)) {
                        callback.onLoginFail();
                    } else {
                        callback.onLoginError(error);
                    }
                }
                return true;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        }, null, account, account, password, null, corpId);
    }

    public static void copyToClipboard(Context context, String text, Callback callback) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
        if (callback != null) {
            callback.onCallback();
        }
    }

    /** Shares a link as text (title, content and address) through the system's share sheet. */
    public static void shareLink(Context context, String title, String content, String link, String thumbUrl,
                                 Callback callback) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, link}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        if (callback != null) {
            callback.onCallback();
        }
    }

    private static void openAppRoute(Context context, String url) {
        if (url.startsWith("xuntong:") && !url.startsWith("xuntong://")) {
            url = url.replaceFirst("xuntong:", "xuntong://");
        }
        Uri uri = Uri.parse(url);
        // Meeting hosts (createvoicemeeting, createLive, liveReservation ...) go to the meeting module.
        if (context instanceof FragmentActivity
                && MeetingActionDispatcher.dispatchUri(uri.getHost(), (FragmentActivity) context, uri)) {
            return;
        }
        Router.build(context, url).navigate();
    }

    private static void openWeb(Context context, String url, String appId, String title, int requestCode) {
        WebParams.Builder builder = new WebParams.Builder().setUrlParams(url).setTitle(title)
                .setStartReqCode(requestCode);
        if (!TextUtils.isEmpty(appId)) {
            builder.setAppId(appId);
        }
        Intent intent = new Intent().setClassName(context, WEB_ACTIVITY);
        intent.putExtra("WebParams", builder.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openOutside(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showMessage(context, url);
        }
    }
}
