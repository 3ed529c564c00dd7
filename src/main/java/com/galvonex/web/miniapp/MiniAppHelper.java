/*
 * Wires a web view into the mini app runtime. The constructor chooses the kernel and builds the
 * title bar, loading and close-button controllers. init then appends a user agent marker and
 * registers the JavaScript bridge operations, broadcasts and a keyboard listener. The host must
 * bind views first and then call applyParams, which stores the params, starts the title bar
 * controller, records the app id and triggers load. load does nothing until params with a
 * non-empty app id exist. Pause and resume toggle the bridge's enabled flag and send
 * disappear/appear events to the page. Inner classes adapt helper state to the interfaces the
 * bridge operations expect.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ScreenUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppIdSupplier;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.Navigator;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.AppInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhoneCallOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClipboardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.map.MapChooseLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.map.MapShowLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppOperationCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.util.WindowUtils;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.ui.CloseButtonHelper;
import com.galvonex.web.ui.Loadable;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebViewWrapper;

/**
 * description: 小程序管理类
 */

public class MiniAppHelper implements ActivityResultListener, Loadable {

    /**
     * Null until applyParams runs; load returns early while it is null.
     */
    private MiniAppParams miniAppParams;

    private WebViewWrapper webViewCore;

    private Activity activity;

    private WebControl webControl;

    /**
     * Set through applyAppId; AppIdProvider reads this field on each call, so operations always
     * see the current value.
     */
    private String appId;

    private MiniAppPageController titleBarController;

    private MiniAppPageLoader pageLoader;

    private MiniAppLoadingController contentController;

    private CloseButtonHelper refreshHelper;

    /**
     * Registered once in init from the constructor and unregistered in destroy.
     */
    private BroadcastReceiver shareReceiver = new AppEventReceiver();

    /**
     * One shared report instance, handed to NewDataReportProvider for the NewDataReportOperation.
     */
    private NewDataReportOperation.NewDataReport reportData = new
            NewDataReportOperation.NewDataReport();

    /**
     * Enabled on resume, disabled on pause and destroy.
     */
    private BridgeHelper bridgeHelper = new BridgeHelper();

    /**
     * Optional listener that KeyboardListener forwards to after sending its own event; each call
     * is guarded by a null check.
     */
    private KeyboardObserver.KeyboardListener keyboardDelegate;

    /**
     * The first resume after creation sends no APPEAR event because the page has just been loaded;
     * every later resume does.
     */
    private boolean firstResume = true;



    /**
     * init runs inside the constructor, so the bridge, receiver and keyboard listener exist before
     * applyParams loads any page. The kernel is set on the view before its control and web view
     * are read.
     */
    public MiniAppHelper(Activity activity, SampleWebView webView, Boolean forceX5) {
        this.activity = activity;
        webView.setX5(forceX5);
        webControl = webView.getWebControl();
        webViewCore = webControl.getWebView();

        titleBarController = new MiniAppPageController(activity, webControl);
        contentController = new MiniAppLoadingController(activity, webControl);
        refreshHelper = new CloseButtonHelper(this);
        WebLogger.log("MiniAppHelper is created,and x5 is " + webView.isX5());
        init();
        // 仅在未使用 X5 内核时调整窗口
        if (!webView.isX5()) {
            WindowUtils.adjustWindow(activity);
        }
    }

    /**
     * Keeps the helper field and the web control's app id in step.
     */
    private void applyAppId(String appId) {
        this.appId = appId;
        webControl.setAppId(appId);
    }

    /**
     * 注册各类广播
     */
    private void registerShareReceiver() {
        // Of these five actions, the first three finish the activity and the net-state action
        // raises network events. The last falls to the receiver's default branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("define_webview_finish");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.galvonex.share.invitejoingroup");
        activity.registerReceiver(shareReceiver, filter);
    }

    private void registerJsHandlers() {
        // The same navigator serves both as the bridge's navigator in init and as the provider for
        // NavigateOperation.
        WebNavigator navigationBridge = new WebNavigator();
        AppIdProvider appIdProvider = new AppIdProvider();

        // A single AppIdProvider serves every operation that needs the app id.
        // NavigateOperation gets the navigator instead.
        webControl.getJsBridge().init(
                navigationBridge,
                bridgeHelper,
                new MiniAppCallback()
        ).register(NavigateOperation.class, navigationBridge)
                .register(ShareOperation.class, appIdProvider)
                .register(StartRecordOperation.class, appIdProvider)
                .register(ClipboardOperation.class, appIdProvider)
                .register(PhoneCallOperation.class, appIdProvider)
                .register(AppInfoOperation.class, appIdProvider)
                .register(NewDataReportOperation.class, new NewDataReportProvider(reportData))
                .register(MapShowLocationOperation.class, appIdProvider)
                .register(MapChooseLocationOperation.class, appIdProvider)
                .register(LocationOperation.class, appIdProvider)
                .register(LocationOperation.class, appIdProvider)
                .register(MapChooseLocationOperation.class, appIdProvider);
    }



    private void loadPage() {
        // A loader is built only when none exists or the previous one never initialized; otherwise
        // the existing loader is reloaded as is.
        if (pageLoader == null || !pageLoader.isInitialized()) {
            pageLoader = new MiniAppPageLoader(activity, webControl, titleBarController, contentController,
                    refreshHelper);
            // pid must be set before setAppIdAndUrl, because the loader initializes its package
            // with the pid it holds at that moment.
            pageLoader.setPid(miniAppParams.getPid());
            pageLoader.setAppIdAndUrl(miniAppParams.getAppId(), miniAppParams.getUrl());
            // 开关开启且有可用路径时直接加载该路径
            if (FeatureSwitchUtil.isHybridEnabled()) {
                // When a cached hybrid path exists, its second element is loaded as the URL and
                // pageLoader.load is skipped. The loader still exists, so the next call takes the
                // else branch.
                Pair pair = TemplateCacheManager.getHybridLoadPath(miniAppParams.getAppId());
                if (pair != null) {
                    getWebControl().getWebView().loadUrl((String) pair.second);
                    return;
                }
            }
            pageLoader.load();
        } else {
            pageLoader.load();
        }
    }


    private void init() {
        // Runs before any page load, so every request carries the miniapp marker.
        webControl.appendUserAgent("miniapp/0.0.1");
        registerJsHandlers();
        registerShareReceiver();
        KeyboardObserver.getInstance().register(activity.getWindow().getDecorView(), new KeyboardListener());
    }



    /**
     * Sends APPEAR when resuming and DISAPPEAR when pausing, both without payload.
     */
    private void dispatchAppearEvent(boolean isResume) {
        String event = isResume ? JsEvent.APPEAR : JsEvent.DISAPPEAR;
        webControl.getJsBridge().onEvent(event, null);
    }

    /**
     * 初始化导航栏布局
     *
     * @param root              rootview
     * @param container         内容容器view
     * @param customTitleLayout 自定义导航布局
     */
    public void initTitleBar(RelativeLayout root, ViewGroup container, MiniAppTitleBar
            customTitleLayout) {
        titleBarController.bindLayouts(root, container, customTitleLayout);
    }

    /**
     * Order matters: the title bar controller starts and the app id reaches the web control and
     * AppIdProvider before load begins.
     */
    public void applyParams(MiniAppParams params) {
        this.miniAppParams = params;
        WebLogger.log(miniAppParams.toString());
        titleBarController.start(miniAppParams);
        applyAppId(miniAppParams.getAppId());
        load();
    }

    /**
     * Called from the activity's finish, before the activity is actually finished.
     */
    public void notifyFinish() {
        titleBarController.finishWithResult();
    }

    public void bindRefreshView(View view) {
        refreshHelper.bindCloseButton(view);
    }

    /**
     * Reverses the setup: disables the bridge, unregisters the receiver registered in the
     * constructor, then destroys the web control.
     */
    public void destroy() {
        titleBarController.destroy();
        bridgeHelper.setEnabled(false);
        activity.unregisterReceiver(shareReceiver);
        webControl.onDestroy();
    }

    public void bindContentView(ViewGroup content) {
        contentController.bindViews(content);
    }

    public String getAppId() {
        return appId;
    }

    public WebControl getWebControl() {
        return webControl;
    }

    /**
     * Returns true once the title bar controller or the web control consumes the press; false
     * leaves the decision to the activity.
     */
    public boolean handleBack() {
        if (titleBarController.handleBack()) {
            return true;
        }
        //web controller
        if (webControl.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed to the web control, whose return value says whether it was
        // consumed.
        return webControl.onActivityResult(requestCode, resultCode, data);
    }

    public void pause() {
        bridgeHelper.setEnabled(false);
        dispatchAppearEvent(false);
    }

    public void resume() {
        bridgeHelper.setEnabled(true);
        if (!firstResume) {
            dispatchAppearEvent(true);
        } else {
            firstResume = false;
        }
    }

    /**
     * Loadable entry point; this helper is also what CloseButtonHelper receives. It refuses to
     * load without params or with an empty app id, e.g. an intent lacking both the params extra
     * and "appid".
     */
    @Override
    public void load() {
        if (miniAppParams == null) {
            return;
        }
        if (TextUtils.isEmpty(miniAppParams.getAppId())) {
            return;
        }
        WebLogger.log("Ready load appId : " + miniAppParams.getAppId());
        loadPage();
    }

    /**
     * Back goes through the web control's back handling; history moves and reload act directly on
     * the web view.
     */
    private class WebNavigator implements Navigator {

        @Override
        public void onBack() {
            webControl.onBackPressed();
        }

        @Override
        public boolean canGoBackOrForward(int steps) {
            return webViewCore.canGoBackOrForward(steps);
        }

        @Override
        public void goBackOrForward(int steps) {
            webViewCore.goBackOrForward(steps);
        }

        @Override
        public void reload() {
            webViewCore.reload();
        }
    }


    /**
     * Reads the outer field lazily rather than copying it, so a later applyAppId is reflected.
     */
    private class AppIdProvider implements AppIdSupplier {

        @Override
        public String getAppId() {
            return MiniAppHelper.this.appId;
        }
    }

    private class MiniAppCallback implements MiniAppOperationCallback {
        @Override
        public String getCurrentUrl() {
            return getWebControl().getWebView().getUrl();
        }

        /**
         * Forces a new task so a multi-task launch does not simply bring the current task back,
         * then finishes this instance.
         */
        @Override
        public void relaunch() {
            MiniAppActivity.start(activity, miniAppParams, true);
            activity.finish();
        }
    }

    /**
     * lastNetworkState is captured when the helper is built. Only a change against it fires an
     * event: true then false sends NETWORK_DIS_AVAILABLE once, and repeated false broadcasts send
     * nothing.
     */
    private class AppEventReceiver extends BroadcastReceiver {

        private boolean lastNetworkState = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "light_app_share":
                case "light_app_share_cancel":
                case "define_webview_finish":
                    activity.finish();
                    break;
                case "com.dornemex.xt.net_state":
                    boolean currentNetworkState = NetworkStateReceiver.isNetworkAvailable();
                    if (currentNetworkState != lastNetworkState) {
                        lastNetworkState = currentNetworkState;
                        String name = lastNetworkState ? JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE;
                        webControl.getJsBridge().onEvent(name, null);
                    }
                    break;
                default:
                    // Given the registered filter, only the invite-join-group action reaches this
                    // branch and is passed to the bridge.
                    webControl.getJsBridge().dispatchBroadcast(context, intent);
                    break;
            }
        }
    }

    /**
     * Returns the helper's shared report instance to NewDataReportOperation.
     */
    private class NewDataReportProvider implements NewDataReportOperation.ReportDataHolder {

        private NewDataReportOperation.NewDataReport reportData;

        private NewDataReportProvider(NewDataReportOperation.NewDataReport reportData) {
            this.reportData = reportData;
        }

        @Override
        public NewDataReportOperation.NewDataReport getReportData() {
            return reportData;
        }
    }

    private class KeyboardListener implements KeyboardObserver.KeyboardListener {

        /**
         * Screen size is filled first, but nothing is sent once the activity is no longer active;
         * web view size is read only for a live activity.
         */
        private void dispatchKeyboardEvent(KeyboardEventData data) {
            data.screenWidth =
                    ScreenUtils.getScreenWidth(MelvenixApplication.getContext());
            data.screenHeight =
                    ScreenUtils.getScreenHeight(MelvenixApplication.getContext());
            if (!ActivityGuard.isActive(activity)) {
                return;
            }
            data.webViewWidth = webControl.getWebView().getWebWidth();
            data.webViewHeight = webControl.getWebView().getWebHeight();
            webControl.getJsBridge().onEvent(JsEvent.KEYBOARD_CHANGE, data);

        }

        @Override
        public void onKeyboardChanged() {
            if (keyboardDelegate != null) {
                keyboardDelegate.onKeyboardChanged();
            }
        }

        @Override
        public void onKeyboardHidden() {
            // Hidden is reported as visible 0, height 0.
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 0;
            data.height = 0;
            dispatchKeyboardEvent(data);
            if (keyboardDelegate != null) {
                keyboardDelegate.onKeyboardHidden();
            }
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            // A keyboard of 800 px is sent as visible 1, height 800, together with the screen and
            // web view sizes.
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 1;
            data.height = keyboardHeight;
            dispatchKeyboardEvent(data);
            if (keyboardDelegate != null) {
                keyboardDelegate.onKeyboardShown(keyboardHeight);
            }
        }
    }

}
