/*
 * Drives a web screen around a SampleWebView. The constructor builds the title, progress and
 * close-button controllers, then registers JS operations, broadcast receivers and a keyboard
 * observer. loadParams stores WebParams and calls load, which either loads a plain url into the
 * web view or, for an app id, asks HybridChecker whether the app is hybrid and builds an
 * AbsWebHost to match. The activity forwards resume, pause, back, activity results and permission
 * results here, and must call destroy, which unregisters the receiver registered at construction.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ScreenUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.HybridPageHost;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.Navigator;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.logging.Logger;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.location.LocationOperation.WebViewConfig;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebViewWrapper;

public class WebHelper implements ActivityResultListener, Loadable {
    private static final String TAG = "i";

    private Activity activity;
    private SampleWebView sampleWebView;
    private WebControl webControl;
    private WebViewWrapper webView;
    /**
     * Decides whether share and finish broadcasts close the activity; WebViewConfig receives the
     * inverse value.
     */
    private boolean showShare;

    private String appId;

    private WebTitleController titleBarController;
    private ProgressController progressController;
    private CloseButtonHelper closeButtonHelper;

    /**
     * The current page host. It is replaced on each hybrid check result and on each loadAppOrUrl
     * call, and reused when load runs again for the same initialized app id.
     */
    private AbsWebHost webHost;
    private WebParams webParams;

    private com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler jsEventHandler = new com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler();
    private com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver.KeyboardListener keyboardListener;
    private BroadcastReceiver eventReceiver = new EventReceiver();
    private NewDataReportOperation.NewDataReport dataReport = new NewDataReportOperation.NewDataReport();

    private HybridChecker hybridChecker = new HybridChecker();

    /**
     * Makes the first resume skip the APPEAR event, so only returns to the screen after a pause
     * send it.
     */
    private boolean firstResume = true;

    /**
     * isX5 is handed to the view before the web control and web view are read from it. When the
     * view then does not report X5, the system web view support is prepared for the activity.
     */
    public WebHelper(Activity activity, SampleWebView sampleWebView, boolean showShare, Boolean isX5) {
        this.activity = activity;
        this.showShare = showShare;
        this.sampleWebView = sampleWebView;
        sampleWebView.setX5(isX5);
        this.webControl = sampleWebView.getWebControl();
        this.webView = webControl.getWebView();
        titleBarController = new WebTitleController(activity, webControl);
        progressController = new ProgressController(activity, webControl);
        closeButtonHelper = new CloseButtonHelper(this);
        WebLogger.log("WebHelper is created,and x5 is " + sampleWebView.isX5());
        // init registers operations on webControl's operation manager, so it must follow the
        // assignments above.
        init();
        if (!sampleWebView.isX5()) {
            com.dornemex.xuntong.lightapp.runtime.sa.host.SystemWebViewSupport.prepare(activity);
        }

    }

    /**
     * An initialized host for the same app id just loads again with no new check. Otherwise the
     * check result picks the host type, and the url parameter is unwrapped before the page is set
     * up.
     */
    private void loadHybridApp(final String appId) {
        if (webHost != null && webHost.isInitialized() && TextUtils.equals(appId, webHost.getAppId())) {
            webHost.load();
            return;
        }

        hybridChecker.checkHybrid(appId, new HybridChecker.HybridCallback() {
            @Override
            public void onResult(boolean result) {
                Logger.i(TAG, "onSuccess: isHybrid= " + result);

                WebLogger.log("Hybrid is " + result);
                // The callback may come at once from the store or later from the network, so
                // webHost is set inside it rather than after checkHybrid returns.
                webHost = AbsWebHost.create(result, activity,
                        webControl, titleBarController, progressController, closeButtonHelper);

                String urlParam = webParams.getUrlParams();
                if (!TextUtils.isEmpty(urlParam) && urlParam.startsWith("cloudhub://lightapp")) {
                    if (urlParam.contains("urlparam=")) {
                        urlParam = Uri.parse(urlParam).getQueryParameter("urlparam");
                    }
                }
                initWebPage(webHost, appId, urlParam);
            }
        });

    }

    /**
     * The order matters, because load relies on the app id and url being set first.
     */
    private void initWebPage(PageLoader loader, String appId, String url) {
        loader.setAppIdAndUrl(appId, url);
        loader.load();
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // Share and finish actions are listened for only when sharing is shown; the network state
        // and group invite actions are registered in every case.
        if (showShare) {
            intentFilter.addAction("light_app_share");
            intentFilter.addAction("light_app_share_cancel");
            intentFilter.addAction("define_webview_finish");

        }
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        activity.registerReceiver(eventReceiver, intentFilter);
    }


    /**
     * 注册operation
     */
    private void registerOperations() {
        // One navigator and one AppIdProvider each serve several operations, and both read this
        // helper's web view and appId at call time.
        WebNavigator navigator = new WebNavigator();
        AppIdProvider appIdProvider = new AppIdProvider();

        // addProviders gives the manager the navigator, JS event handler, app id supplier, hybrid
        // host proxy and web view config; each register call then maps an operation class to its
        // handler.
        webControl.getOperationManager()
                .addProviders(navigator, jsEventHandler, new AppIdSupplier(), new HybridWebProxy(), new WebViewConfig(!showShare))
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NavigateOperation.class, navigator)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.AppInfoOperation.class, appIdProvider)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.app.AppAuthOperation.class, appIdProvider)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.app.AppDetailOperation.class, appIdProvider)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.app.AppStatusOperation.class, appIdProvider)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.base.AppContextOperation.class, appIdProvider)
                .register(NewDataReportOperation.class, new DataReportProvider(dataReport))
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreGetOperation.class, appIdProvider)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreSetOperation.class, appIdProvider)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreRemoveOperation.class, appIdProvider)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreClearOperation.class, appIdProvider)
                .register(com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreKeysOperation.class, appIdProvider);
    }

    /**
     * The keyboard observer watches the window's decor view and forwards changes through
     * KeyboardForwarder.
     */
    private void init() {
        registerOperations();
        registerReceivers();
        com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver.getInstance()
                .observe(activity.getWindow().getDecorView(), new KeyboardForwarder());
    }

    private void dispatchAppearState(boolean appear) {
        webControl.getOperationManager().onEvent(appear ? JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
    }


    /**
     * The id is kept both here, for the app id suppliers, and on the web control.
     */
    public void setAppId(String appId) {
        this.appId = appId;
        webControl.setAppId(appId);
    }

    public void setProgressBar(ProgressBar progressBar) {
        progressController.bindProgressBar(progressBar);
    }

    public void setTitleBar(RelativeLayout rlWebviewTitleJackate, ViewGroup llTitle, TitleBar titleBar) {
        titleBarController.init(rlWebviewTitleJackate, llTitle, titleBar);
    }

    public void setKeyboardListener(com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver.KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * The title bar and app id are bound before load, which reads these params.
     */
    public void loadParams(WebParams webParams) {
        this.webParams = webParams;
        WebLogger.log(webParams.toString());
        titleBarController.bind(webParams);
        setAppId(webParams.getAppId());
        load();
    }

    public void resetTitleBar() {
        titleBarController.setResultForApp();
    }

    public SampleWebView getSampleWebView() {
        return sampleWebView;
    }

    public void setCloseButton(View closeButton) {
        this.closeButtonHelper.bindCloseButton(closeButton);
    }

    /**
     * When the params ask for a close event, an AppDredgeEvent of type 3 is posted first. The JS
     * handler is disabled and the receiver unregistered before the web control is destroyed.
     */
    public void destroy() {
        titleBarController.destroy();

        if (webParams != null && webParams.isPostCloseEvent()) {
            AppDredgeEvent event = new AppDredgeEvent();
            event.setType(3);
            EventBusHelper.post(event);
        }
        jsEventHandler.setEnabled(false);
        activity.unregisterReceiver(eventReceiver);
        webControl.onDestroy();
    }

    /**
     * Releases any current host first. An empty app id loads param as a plain url and lets the
     * title bar parse it; otherwise a non-hybrid host is created with no hybrid check.
     */
    public void loadAppOrUrl(String appId, String param) {
        if (webHost != null) {
            webHost.release();
        }
        if (TextUtils.isEmpty(appId)) {
            WebLogger.log("Just load url : " + param);
            webView.loadUrl(param);
            titleBarController.parseUrl(param);
        } else {
            webHost = AbsWebHost.create(false, activity,
                    webControl, titleBarController, progressController, closeButtonHelper);
            initWebPage(webHost, appId, param);
        }
    }

    public WebControl getWebControl() {
        return webControl;
    }

    /**
     * The title bar decides first, then the page's JS back handling; false lets the caller close
     * the page.
     */
    public boolean handleBack() {
        if (titleBarController.handleBack()) {
            return true;
        } else if (webControl.onBackPressed()) {
            return true;//如果js onbackpressed处理了返回逻辑则不关闭当前页面
        }

        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return webControl.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Disables JS events and sends DISAPPEAR; resume enables them again.
     */
    public void pause() {
        jsEventHandler.setEnabled(false);
        dispatchAppearState(false);
    }

    /**
     * Events are enabled on every resume, including the first, which skips only the APPEAR
     * dispatch.
     */
    public void resume() {
        jsEventHandler.setEnabled(true);
        if (firstResume) {
            firstResume = false;
            return;
        }
        dispatchAppearState(true);
    }

    @Override
    public void load() {
        // The close view's click also calls load, so it returns quietly until loadParams has run.
        if (webParams == null) {
            return;
        }
        // An app id takes precedence over url params; url params alone load straight into the web
        // view.
        if (!TextUtils.isEmpty(webParams.getAppId())) {
            WebLogger.log("Ready load appId : " + webParams.getAppId());
            loadHybridApp(webParams.getAppId());
            if (sampleWebView != null) {
                // Full screen follows the lightAppWaterMarkEnable feature flag, which defaults to
                // false.
                sampleWebView.setFullScreen(FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable",
                        false));
            }
        } else if (!TextUtils.isEmpty(webParams.getUrlParams())) {
            WebLogger.log("Just load url : " + webParams.getUrlParams());
            webView.loadUrl(webParams.getUrlParams());
            titleBarController.parseUrl(webParams.getUrlParams());
        }
    }


    /**
     * Maps JS navigation requests onto the web control's back handling and the web view's history.
     */
    private class WebNavigator implements Navigator {
        @Override
        public void onBack() {
            webControl.onBackPressed();
        }

        @Override
        public boolean canGoBackOrForward(int steps) {
            return webView.canGoBackOrForward(steps);
        }

        @Override
        public void goBackOrForward(int steps) {
            webView.goBackOrForward(steps);
        }

        @Override
        public void reload() {
            webView.reload();
        }
    }

    private class AppIdProvider implements com.dornemex.xuntong.lightapp.runtime.sa.callback.AppIdSupplier {
        @Override
        public String getAppId() {
            return appId;
        }
    }

    /**
     * Lets the runtime reach whichever host is current; with no host, destroy does nothing and the
     * result code is -1.
     */
    private class HybridWebProxy implements HybridPageHost {

        @Override
        public void onHostDestroy() {
            if (webHost != null) {
                webHost.onHostDestroy();
            }
        }

        @Override
        public int getResultCode() {
            if (webHost != null) {
                return webHost.getResultCode();
            }
            return -1;
        }
    }

    private class AppIdSupplier implements com.dornemex.xuntong.lightapp.runtime.sa.callback.AppIdSupplier {

        @Override
        public String getAppId() {
            return appId;
        }
    }

    private class EventReceiver extends BroadcastReceiver {
        /**
         * Holds the last known network state so only real changes send an event; for example,
         * false followed by true sends NETWORK_AVAILABLE once.
         */
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "light_app_share":
                case "light_app_share_cancel":
                // Any of these three actions finishes the activity.
                case "define_webview_finish":
                    activity.finish();
                    break;
                case "com.dornemex.xt.net_state":
                    boolean currentAvailable = NetworkStateReceiver.isNetworkAvailable();
                    if (currentAvailable != networkAvailable) {
                        networkAvailable = currentAvailable;
                        webControl.getOperationManager()
                                .onEvent(networkAvailable ? JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE,
                                        null);
                    }
                    break;
                // Every other registered action, such as the group invite, goes to the operation
                // manager.
                default:
                    webControl.getOperationManager().handleBroadcast(context, intent);
                    break;
            }
        }
    }

    private class KeyboardForwarder implements com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver.KeyboardListener {
        /**
         * Screen size is filled in every case, but web view size and the event itself only while
         * the activity is alive.
         */
        private void dispatchKeyboardData(KeyboardEventData data) {
            data.screenWidth = ScreenUtils.getScreenWidth(MelvenixApplication.getContext());
            data.screenHeight = ScreenUtils.getScreenHeight(MelvenixApplication.getContext());
            if (ActivityGuard.isAlive(activity)) {
                data.webViewWidth = webControl.getWebView().getWebWidth();
                data.webViewHeight = webControl.getWebView().getWebHeight();
                webControl.getOperationManager()
                        .onEvent(JsEvent.KEYBOARD_CHANGE, data);
            }
        }

        /**
         * Plain changes reach only the external listener; no JS event is sent for them.
         */
        @Override
        public void onKeyboardChanged() {
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChanged();
            }
        }

        @Override
        public void onKeyboardShown(int height) {
            // visible is 1 with the keyboard height here; the hidden case sends 0 and 0.
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 1;
            data.height = height;

            dispatchKeyboardData(data);

            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(height);
            }
        }

        @Override
        public void onKeyboardHidden() {
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 0;
            data.height = 0;

            dispatchKeyboardData(data);

            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }
    }

    /**
     * Hands the runtime the single report object created with this helper.
     */
    private static class DataReportProvider implements NewDataReportOperation.ReportProvider {
        private NewDataReportOperation.NewDataReport report;

        private DataReportProvider(NewDataReportOperation.NewDataReport report) {
            this.report = report;
        }

        @Override
        public NewDataReportOperation.NewDataReport getReport() {
            return report;
        }
    }

}
