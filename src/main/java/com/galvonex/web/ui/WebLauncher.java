/*
 * Builds WebParams.Builder values for the ways of opening the web screen and passes each to
 * WebActivity.start. The helpers differ only in which of app id, title, url params, post-close
 * event, menu and start request code they set, and several delegate to others with the same
 * arguments.
 */
package com.galvonex.web.ui;

import android.content.Context;

import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.XtMenu;

public class WebLauncher {

    public static void openByUrlAndName(Context context, String url, String title) {
        start(context, new WebParams.Builder().setUrlParams(url).setTitle(title));
    }

    /**
     * The second text is set as the title, and no url params are set.
     */
    public static void openByAppIdAndUrl(Context context, String appId, String title) {
        start(context, new WebParams.Builder().setAppId(appId).setTitle(title));
    }

    /**
     * The third argument becomes the url params, and no title is set.
     */
    public static void openByAppIdAndName(Context context, String appId, String url) {
        start(context, new WebParams.Builder().setAppId(appId).setUrlParams(url));
    }

    public static void openByAppIdNameUrl(Context context, String appId, String title,
                                          String url) {
        start(context, new WebParams.Builder().setAppId(appId).setTitle(title).setUrlParams(url));
    }

    public static void openByUrl(Context context, String url) {
        start(context, new WebParams.Builder().setUrlParams(url));
    }

    public static void openByAppId(Context context, String appId) {
        start(context, new WebParams.Builder().setAppId(appId));
    }

    /**
     * The buy url comes from AppCenterModel for the given model, and the menu is shown. The
     * post-close flag makes WebHelper.destroy post the close AppDredgeEvent.
     */
    public static void openAppBuy(Context context, PortalModel model) {
        start(context, new WebParams.Builder()
                .setUrlParams(AppCenterModel.getBuyUrl(model))
                .setTitle(DeviceUtils.getStringById(R.string.buy_app))
                .setPostCloseEvent(true)
                .setShowMenu(true));
    }

    /**
     * The app id, title and url params all come from the menu.
     */
    public static void openMenu(Context context, XtMenu menu) {
        start(context, new WebParams.Builder()
                .setAppId(menu.getAppid())
                .setTitle(menu.getName())
                .setUrlParams(menu.getUrl()));
    }

    /**
     * Every open method ends here.
     */
    public static void start(Context context, WebParams.Builder builder) {
        WebActivity.start(context, builder);
    }

    /**
     * req is set as the start request code, alongside the url and title.
     */
    public static void openWithTitle(Context mContext, String url, String title, int req) {
        start(mContext, new WebParams.Builder().setUrlParams(url).setTitle(title)
                .setStartReqCode(req));
    }

    /**
     * 打开我的服务
     *
     * @param activity
     */
    public static void openMyServices(Context activity) {
        // Opens a fixed app id, with the service string as its title.
        openByAppIdAndUrl(activity, "10826", DeviceUtils
                .getStringById(R.string.fag_myself_ll_service_left_text));
    }

    /**
     * openUrl, openAppById and openWebApp only forward to the methods they call.
     */
    public static void openUrl(Context context, String url, String title) {
        openByUrlAndName(context, url, title);
    }

    public static void openAppById(Context context, String appId) {
        openByAppId(context, appId);
    }

    /** params are the app's url parameters ("source=..."), not a full url. */
    public static void openAppWithParams(Context context, String appId, String params) {
        // Takes the same path as openLightApp: both set params as url params with no title.
        openByAppIdAndName(context, appId, params);
    }

    /** The light app opens with the given url parameters (e.g. its redirectUrl). */
    public static void openLightApp(Context context, String appId, String params) {
        openByAppIdAndName(context, appId, params);
    }

    public static void openWebApp(Context context, String appId, String title, String url) {
        openByAppIdNameUrl(context, appId, title, url);
    }

    /** The feedback page of the server, with its own title. */
    public static void openFeedback(Context context) {
        // UrlUtils builds the feedback path into a full url.
        openByUrlAndName(context, UrlUtils.buildUrl("/feedback/index.html"),
                DeviceUtils.getStringById(R.string.web_feedback_title));
    }

}
