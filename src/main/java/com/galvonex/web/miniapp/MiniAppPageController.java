/*
 * Drives the mini-app page chrome: title bar buttons, status bar styling, back interception,
 * screen orientation, screenshot reporting and the bottom "more" dialog, all fed by JS bridge
 * providers that start registers. Call order matters: bindLayouts must supply the views and set
 * initialized, otherwise start, onLinkClicked, parseUrl and finishWithResult return at once. start
 * then stores params, which the inner handlers read later. The inner classes share the
 * controller's fields; the bridge's setJsCallback stores the data and callback used by the dialog
 * listener, and the URI and public-app handlers together decide what the dialog's help action
 * opens. destroy unregisters the screenshot listener that start registered.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.ClickUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.ActionHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.NavInterceptListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.StyleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OperationGroup;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrientationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UriOperation;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.logging.Logger;
import com.galvonex.utils.ColorUtils;
import com.galvonex.utils.StorageUtil;
import com.galvonex.web.miniapp.widget.MiniAppBottomDialog;
import com.galvonex.web.miniapp.widget.MiniAppWidgetListener;
import com.galvonex.web.operation.ScreenShotSettings;
import com.galvonex.web.request.AppInfoCallback;
import com.galvonex.web.request.WebRequestHelper;
import com.galvonex.web.request.info.RequestAppInfo;
import com.galvonex.web.request.model.CsPubAppModel;
import com.galvonex.web.ui.AbsWebHost;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.view.TitleListener;
import com.galvonex.web.view.WebControl;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppPageController implements AbsWebHost.UrlListener {
    private static final String TAG = "e";

    /**
     * Read once when the class loads, from the application context, and used as the default colour
     * in parseColor.
     */
    public static final int primaryBgColor = MelvenixApplication.getContext().getResources()
            .getColor(R.color.bg1);
    public static final int secondaryBgColor = MelvenixApplication.getContext().getResources()
            .getColor(R.color.bg2);
    private Activity activity;
    private WebControl webViewManager;

    private BackHandler backHandler;
    private RelativeLayout rootLayout;
    private ViewGroup webContainer;
    private MiniAppTitleBar titleBar;
    private String appName;
    private Bitmap appIcon;
    private boolean shouldClearHistory;
    private String homeUrl;
    private JSONObject dialogData;
    private BridgeCallback jsCallback;

    private CallbackDataHolder callbackHolder;
    private MiniAppUriHandler uriHandler;
    private PubAppActionHandler pubAppHandler;
    private ScreenShotListener screenShotListener;
    public NavigationBridge navigationBridge;
    private int statusBarColor = -1;
    private MiniAppParams params;

    /**
     * Set only by bindLayouts and checked by the entry points that need the bound views.
     */
    private boolean initialized = false;

    /**
     * Receives the actions of the bottom dialog built in the "more" button handler.
     */
    private MiniAppWidgetListener bottomDialogListener = new MiniAppWidgetListener() {

        @Override
        public void onFinished() {
            // The path is the app root, then the current user's open_eid folder, then the app id.
            // The reset only happens if that package directory exists; after deleting it, a short
            // toast is shown and the activity finishes.
            File file = new File(StorageUtil.getAppRootPath() + File.separator + Me.get().open_eid, params.getAppId());
            if (file.exists()) {
                FileUtils2.delete(file);
                Toast.makeText(activity, "小程序包已重置，请重新进入。", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

        @Override
        public void onLoadError(String callbackId) {
            // Answers the page only when a bridge callback was stored through setJsCallback and
            // the dialog passed a callback id. The payload carries just that id.
            if (jsCallback != null && !TextUtils.isEmpty(callbackId)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("callbackId", callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.call(object);
            }
        }

        @Override
        public void onResult(String action, String callbackId) {
            if (jsCallback != null && !TextUtils.isEmpty(callbackId)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("callbackId", callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.call(object);
            }

            // The switch runs even after the JS callback was answered. For "help" with a non-empty
            // callbackId nothing more happens; otherwise the public-app action is tried first, and
            // the intercepted URI is opened only if that action returned false. "about" and
            // "settings" do nothing here.
            switch (action) {
                case "help":
                    if (!TextUtils.isEmpty(callbackId)) {
                        break;
                    }
                    if (pubAppHandler.handlePubAppAction()) {
                        break;
                    }
                    uriHandler.handleUri();
                    break;
                case "about":
                    break;
                case "settings":
                    break;
                case "reload":
                    // Relaunches with the same params and the flag set to true, then closes this
                    // instance.
                    MiniAppActivity.start(activity, params, true);
                    activity.finish();
                    break;
            }
        }
    };

    public MiniAppPageController(Activity activity, WebControl webViewManager) {
        this.activity = activity;
        this.webViewManager = webViewManager;

        backHandler = new BackHandler();
        screenShotListener = new ScreenShotListener();
        navigationBridge = new NavigationBridge();
        callbackHolder = new CallbackDataHolder();
        pubAppHandler = new PubAppActionHandler();
        uriHandler = new MiniAppUriHandler();
    }

    /**
     * Also called by onLinkClicked, so each call replaces the click listeners and hides the back
     * and home buttons again. onComplete later shows back when the web view can go back.
     */
    private void setupTitleBar() {
        titleBar.getIvBack().setVisibility(View.GONE);
        titleBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        titleBar.getIvHome().setVisibility(View.GONE);
        titleBar.getIvHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.verbose(TAG, "goHome  homeUrl = " + homeUrl);
                // The flag is consumed in onComplete, which clears the history once this load
                // completes.
                shouldClearHistory = true;
                webViewManager.getWebView().loadUrl(homeUrl);
                titleBar.getIvHome().setVisibility(View.GONE);
            }
        });

        titleBar.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof MiniAppActivity) {
                    ((MiniAppActivity) activity).exitPage();
                } else {
                    activity.finish();
                }
            }
        });

        titleBar.getIvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown through a FragmentActivity's support fragment manager, so
                // any other activity type shows nothing.
                if (activity == null || !(activity instanceof FragmentActivity)) {
                    return;
                }
                MiniAppBottomDialog.DialogBuilder builder = new MiniAppBottomDialog.DialogBuilder(
                        appName, appIcon, dialogData,
                        pubAppHandler.isPubAppAvailable() || uriHandler.hasUri()
                );
                MiniAppBottomDialog dialog = MiniAppBottomDialog.FACTORY.create(builder, bottomDialogListener);
                dialog.showNow(((FragmentActivity) activity).getSupportFragmentManager(), MiniAppBottomDialog.FACTORY.getTag());
            }
        });

        titleBar.getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
        titleBar.getTvTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts clicks within 300 ms; any count above 1 sends the title double-click
                // event to the page.
                ClickUtils.checkDoubleClick(v, 300, new ClickUtils.DoubleClickListener() {
                    @Override
                    public void onClickCount(View v, int count) {
                        if (count > 1) {
                            webViewManager.getJsBridge().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                        }
                    }

                    @Override
                    public void onReset(View v, int count) {
                    }
                });
            }
        });
    }

    /**
     * With isCustom true, the web container loses its rule to sit below the title bar and the bar
     * is transparent. With false, the container sits below the title bar and the bar uses fc6.
     * Both paths switch the status bar to full-screen mode.
     */
    private void applyTitleBarStyle(boolean isCustom) {
        int bgColorResId;

        if (webContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            if (isCustom) {
                // An anchor of 0 removes the BELOW rule, so the container is no longer placed
                // under the title bar.
                params.addRule(RelativeLayout.BELOW, 0);
            } else {
                params.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            // Setting the params again makes the layout apply the changed rule.
            webContainer.setLayoutParams(params);
        }

        rootLayout.setFitsSystemWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, pads the title bar by the status bar height so that its content
            // starts below the status bar once full-screen mode is on.
            titleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        }
        StatusBarUtils.setFullScreenBar(activity);

        if (isCustom) {
            bgColorResId = R.color.transparent;
        } else {
            bgColorResId = R.color.fc6;
        }

        StatusBarUtils.setStatusBarColorResLight(activity, bgColorResId);
        titleBar.setTitleRootBackgroundResource(bgColorResId);
    }

    @Override
    public void onLinkClicked(String tag) {
        if (!initialized) {
            return;
        }
        // A string that ColorUtils cannot parse gives primaryBgColor instead.
        statusBarColor = parseColor(tag);
        setupTitleBar();
    }

    @Override
    public void parseUrl(String url) {
        if (!initialized) {
            return;
        }
    }

    @Override
    public void onTitleChanged(String url) {
        // The value stored here is what the home button loads.
        homeUrl = url;
    }

    public void bindLayouts(RelativeLayout rootLayout, ViewGroup webContainer, MiniAppTitleBar titleBar) {
        this.rootLayout = rootLayout;
        this.webContainer = webContainer;
        this.titleBar = titleBar;

        initialized = true;
    }

    /**
     * Must follow bindLayouts. The params stored here are read later by the screenshot, title,
     * public-app and result code, so those paths assume start has run.
     */
    public void start(MiniAppParams data) {
        if (!initialized) {
            return;
        }
        params = data;
        setupTitleBar();

        // 更新标题
        titleBar.getTvTitle().setText(data.getTitle());
        // TitleUpdater reads params in its constructor, so params must already be assigned above.
        webViewManager.addTitleListener(new TitleUpdater());

        ScreenShotModel.getInstance().register(screenShotListener);

        // Registers the inner handlers as bridge providers, and the style handler as a listener
        // for operation-type events.
        webViewManager.getJsBridge()
                .addProviders(navigationBridge, new ScreenShotVisibilityListener(), backHandler, new OrientationHandler(),
                        uriHandler, callbackHolder)
                .registerListener(OperationGroup.OperationType.class, new StyleHandler());


        webViewManager.setProgressCallback(new ProgressCallback() {

            @Override
            public void onStart(String url) {
                Logger.verbose(TAG, "onPageStarted = " + url);
                // Each new page load drops the back and home interceptions set by the previous
                // page.
                backHandler.destroy();
            }

            @Override
            public void onProgress(String url) {
                Logger.verbose(TAG, "onPageFinished = " + url);
            }

            @Override
            public void onComplete(String url) {
                Logger.verbose(TAG, "doUpdateVisitedHistory = " + url + ";canGoBack="
                        + webViewManager.getWebView().canGoBack());
                // Set by the home button. History is cleared after the home load completes, and
                // the flag is reset so that later loads keep their history.
                if (shouldClearHistory) {
                    Logger.verbose(TAG, "WebView clearHistory");
                    webViewManager.getWebView().clearHistory();
                    shouldClearHistory = false;
                }
                titleBar.getIvHome().setVisibility(View.GONE);
                titleBar.getIvBack().setVisibility(webViewManager.getWebView().canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Puts the app id and any callback data from the page into the result Intent, leaving out
     * empty values. Once bound, RESULT_OK is set in every case.
     */
    public void finishWithResult() {
        if (!initialized) {
            return;
        }
        Intent data = new Intent();
        if (!TextUtils.isEmpty(params.getAppId())) {
            data.putExtra("light_app_id", params.getAppId());
        }
        // data starts as an empty string, so the extra is skipped unless the page sent a non-empty
        // value.
        if (!TextUtils.isEmpty(callbackHolder.data)) {
            data.putExtra("extra_light_app_call_back", callbackHolder.data);
        }
        activity.setResult(Activity.RESULT_OK, data);
    }

    public void destroy() {
        ScreenShotModel.getInstance().unregister(screenShotListener);
    }

    public void setAppInfo(String appName, Bitmap appIcon) {
        this.appName = appName;
        this.appIcon = appIcon;
    }

    /**
     * true means the page intercepted back and was notified, so the caller should not navigate on
     * its own.
     */
    public boolean handleBack() {
        return backHandler.handleBack();
    }

    @Override
    public void onUrlRefresh() {
        pubAppHandler.update();
    }

    /**
     * Delegates to ColorUtils and passes primaryBgColor as the default.
     */
    protected int parseColor(String color) {
        return ColorUtils.parseColor(color, primaryBgColor);
    }

    class NavigationBridge implements ActionHandler {

        private NavigationBridge() {
        }


        @Override
        public void setTitle(final String title) {
            // The update is posted to the title bar, so it runs on that view's UI thread.
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.getTvTitle().setText(title);
                }
            });
        }

        @Override
        public void setNavigationStyle(final String style) {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    applyTitleBarStyle("custom".equals(style));
                }
            });
        }

        @Override
        public void setNavigationBarColor(final String type, final String textColor) {

            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // Any type other than "white" passes true as the first argument; the text
                    // colour falls back to primaryBgColor.
                    titleBar.setNavigationBarColor(!"white".equals(type), parseColor(textColor));
                }
            });
        }

        @Override
        public void setJsCallback(JSONObject obj, BridgeCallback callback) {
            // Stored for the bottom dialog: dialogData goes to its builder, and jsCallback answers
            // its results.
            dialogData = obj;
            jsCallback = callback;
        }


    }

    private class ScreenShotVisibilityListener implements ScreenShotSettings
            .ScreenShotSettingsListener {

        @Override
        public void onResult(boolean enabled) {
            // Screenshots are reported by onScreenShot only while the page has enabled this.
            screenShotListener.screenShotEnabled = enabled;
        }
    }

    private class ScreenShotListener implements ScreenShotModel.ScreenShotListener {

        private boolean screenShotEnabled;

        @Override
        public void onScreenShot(String url) {
            if (screenShotEnabled) {
                // The page title is passed for both of the last two arguments.
                ScreenShotModel.getInstance()
                        .reportLightAppScreenshot(params.getAppId(), webViewManager.getWebView().getTitle(),
                                webViewManager.getWebView().getTitle());
            }
        }
    }

    private class BackHandler implements NavInterceptListener {
        private BridgeCallback backCallback;
        private BridgeCallback homeCallback;
        private boolean homeEnabled;
        private boolean backEnabled;

        @Override
        public void setBackIntercept(boolean intercept, final BridgeCallback callback) {
            backEnabled = intercept;
            backCallback = callback;
        }

        @Override
        public void setHomeIntercept(boolean intercept, BridgeCallback callback) {
            homeEnabled = intercept;
            homeCallback = callback;
        }

        public boolean handleBack() {
            // Both the flag and a callback are needed; the callback is called with null data.
            if (backEnabled && backCallback != null) {
                backCallback.call(null);
                return true;
            }
            return false;
        }

        private void destroy() {
            backEnabled = false;
            homeEnabled = false;
            backCallback = null;
            homeCallback = null;
        }
    }

    private class StyleHandler implements StyleCallback {

        @Override
        public void setStyle(int style) {
            boolean isCustom;
            // Style 0 selects the custom transparent layout; any other value selects the standard
            // bar.
            if (style == 0) {
                isCustom = true;
            } else {
                isCustom = false;
            }
            applyTitleBarStyle(isCustom);
        }
    }

    private class OrientationHandler implements OrientationOperation.OrientationListener {

        @Override
        public void setOrientation(String orientation) {
            if (TextUtils.isEmpty(orientation)) {
                return;
            }
            // Example: "portrait" maps to 1, then to SCREEN_ORIENTATION_PORTRAIT. An unknown
            // string leaves -1, and the orientation is unchanged.
            int type = -1;
            switch (orientation) {
                case "sensor":
                    type = 2;
                    break;
                case "landscape":
                    type = 0;
                    break;
                case "portrait":
                    type = 1;
                    break;
            }
            switch (type) {
                case 0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 1:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 2:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
            }
        }
    }

    private class CallbackDataHolder implements CallbackDataOperation.CallbackDataListener {
        /**
         * Starts empty so that finishWithResult omits the extra unless the page sent data.
         */
        private String data = "";

        @Override
        public void onCallbackData(String callbackData) {
            data = callbackData;
        }
    }

    private class MiniAppUriHandler implements UriOperation.UriListener {
        private String uri;

        @Override
        public boolean onUriIntercepted(String uri) {
            // While a configured public-app model exists, the URI is not stored and false is
            // returned.
            if (pubAppHandler.isPubAppAvailable()) {
                return false;
            }
            this.uri = uri;
            return true;
        }

        boolean hasUri() {
            return !TextUtils.isEmpty(uri);
        }

        boolean handleUri() {
            if (!TextUtils.isEmpty(uri)) {
                AppLinkUtils.openLink(activity, uri, null);
                return true;
            }
            return false;
        }
    }

    private class PubAppActionHandler {
        CsPubAppModel pubAppModel;

        boolean isPubAppAvailable() {
            return pubAppModel != null && pubAppModel.isfConfig();
        }

        boolean handlePubAppAction() {
            if (!isPubAppAvailable()) {
                return false;
            }
            // Service type 2 opens the event data directly: as an app link if AppLinkUtils
            // recognises one, otherwise as a web URL.
            if (pubAppModel.getfUseService() == 2) {
                if (AppLinkUtils.isAppLink(pubAppModel.getfEventData())) {
                    AppLinkUtils.openLink(activity, pubAppModel.getfEventData(), null);
                } else {
                    WebLauncher.openByUrl(activity, pubAppModel.getfEventData());
                }
                return true;
            }

            // Without a person detail, the user's services page opens. Otherwise the account is
            // subscribed first if needed; a manager value of 1 then opens the company page, and
            // anything else opens the person page.
            PersonDetail detail = pubAppModel.getfSerPubPersonDetail();
            if (detail == null) {
                WebLauncher.openMyServices(activity);
                return true;
            }

            if (!detail.isPubAccSubscribed()) {
                AppCacheUtil.subscribePubAcc(activity, pubAppModel.getfSerPubPersonDetail());
            }
            if (detail.manager == 1) {
                ActivityNavigator.openCompanyByName(activity, detail.name, detail.id);
            } else {
                ActivityNavigator.openPersonInfoWithSource(activity, detail,
                        pubAppModel.getfEventData());
            }
            return true;
        }

        /**
         * The request is asynchronous. pubAppModel keeps its previous value until handleCsPubApp
         * runs, so availability checks made in between see the old model.
         */
        void update() {
            WebRequestHelper.requestCsPubApp(new RequestAppInfo(params.getAppId(), "1"),
                    new AppInfoCallback() {
                        @Override
                        protected void handleCsPubApp(CsPubAppModel pubApp) {
                            pubAppModel = pubApp;
                        }
                    });
        }
    }

    private class TitleUpdater implements TitleListener {
        private boolean needsTitleFromPage;

        public TitleUpdater() {
            // Page titles are applied only when the app id or the launch title is empty.
            needsTitleFromPage = TextUtils.isEmpty(params.getAppId()) || TextUtils.isEmpty(params.getTitle());
        }

        @Override
        public void onTitleChanged(final String title) {
            if (needsTitleFromPage && !TextUtils.isEmpty(title)) {
                // A title equal to the launch URL is skipped. After the first page title is
                // applied, apps with an id stop taking page titles, while apps without one keep
                // following them.
                if (!TextUtils.equals(params.getUrl(), title)) {
                    titleBar.getTvTitle().setText(title);
                    needsTitleFromPage = TextUtils.isEmpty(params.getAppId());
                }
            }
        }
    }
}
