/*
 * Sets up a web view wrapper for hybrid pages and passes calls between the host screen, the page
 * and the JS bridge. The constructor creates the bridge and asks subclass factories for a web
 * client, a second client provider and a settings adapter. It gives the bridge to both clients,
 * attaches them, then applies view and settings defaults. Host calls through WebControl are
 * forwarded to the view, the adapter, the clients or the bridge. Inner handlers carry page events
 * back: script messages go to the bridge, download starts go to an outside viewer or the preview
 * screen, and hybrid page data sets the app id.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.xuntong.lightapp.runtime.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsEmptyCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsErrorCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ViewPortCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.galvonex.networksdk.util.UserAgentUtil;
import com.galvonex.logging.Logger;
import com.galvonex.utils.DownloadFileUtil;
import com.galvonex.utils.StorageUtil;
import com.galvonex.web.client.WebDelegate;
import com.galvonex.web.core.DefaultJsBridge;
import com.galvonex.web.core.JsBridge;
import com.galvonex.web.config.WebDebugConfig;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.viewclient.WebClientCallbacks;

/**
 * WV is the wrapped view. WVC supplies getDelegate(), which takes the progress and error
 * callbacks, app id and page info. WVCC supplies create(), which takes the progress and title
 * listeners, activity results, back presses and teardown. Subclasses choose all three through the
 * abstract factories.
 */
public abstract class BaseWebViewPresenter<WV extends WebViewWrapper, WVC extends WebClientCallbacks.Client, WVCC extends
        WebDelegate.DelegateProvider> implements WebControl<WV> {

    private static final String TAG = "a";
    protected Activity mActivity;
    private WV webView;
    private WebViewApi webViewApi;
    /**
     * Stays null until setAppId receives a non-null id, either directly or from hybrid page data;
     * the download handler reads it when a download starts.
     */
    private String mAppId;
    private JsBridge jsBridge;
    private WVC webControl;
    private WVCC hybridControl;

    /**
     * The order of steps matters: the bridge must exist before either client receives it, and
     * webViewApi must exist before initView and initWebSettings use it. The factories run inside
     * this superclass constructor, so their overrides run before the subclass's own field
     * initializers.
     */
    public BaseWebViewPresenter(Activity mActivity, WV webView) {
        this.mActivity = mActivity;
        this.webView = webView;
        this.jsBridge = new DefaultJsBridge(mActivity, webView);
        this.webControl = createWebViewClient();
        this.hybridControl = createWebChromeClient();
        this.webViewApi = createViewAdapter(this.webView);

        this.webControl.getDelegate().setJsBridge(this.jsBridge);
        this.hybridControl.create().setJsBridge(this.jsBridge);

        attachClients(this.webView, this.webControl, this.hybridControl);

        initView();
        initWebSettings();

        // Lets the bridge switch off the wide viewport that initWebSettings switches on.
        this.jsBridge.setViewPortCallback(new ViewportReset());
    }

    protected abstract WVCC createWebChromeClient();

    protected abstract WVC createWebViewClient();

    protected abstract WebViewApi createViewAdapter(WV wv);

    protected abstract void attachClients(WV wv, WVC webClient, WVCC hybridControl);


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        this.webViewApi.setJavaScriptEnabled(true);

        // The app prefix is placed before the engine's own string and a ';' is added at the end.
        // For example, prefix "P" and engine string "D" give "PD;".
        webViewApi.setUserAgentString(UserAgentUtil.getUserAgent2() + webViewApi.getUserAgentString() + ";");
        WebLogger.log("UserAgent = " + webViewApi.getUserAgentString());

        webViewApi.setSupportZoom(true);
        webViewApi.setBuiltInZoomControls(true);
        webViewApi.setUseWideViewPort(true);
        webViewApi.setSavePassword(false);

        webViewApi.applyDefaults();

        webViewApi.setDisplayZoomControls(false);//隐藏缩放按钮
        webViewApi.setAllowFileAccess(false);
        webViewApi.setAllowFileAccessFromFileURLs(false);
        webViewApi.setAllowUniversalAccessFromFileURLs(false);
        // The adapter may throw NoSuchMethodError when the engine lacks this setter; the error is
        // printed and the remaining settings are still applied.
        try {
            webViewApi.setMediaPlaybackRequiresUserGesture(WebDebugConfig.getInstance().isMediaPlaybackRequiresUserGesture());
        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewApi.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // In decimal these are 8 for both minimum sizes, 16 for the default size and 13 for the
        // fixed-width default.
        webViewApi.setMinimumFontSize(0x00000008);
        webViewApi.setMinimumLogicalFontSize(0x00000008);
        webViewApi.setDefaultFontSize(0x00000010);
        webViewApi.setDefaultFixedFontSize(0x0000000d);
        webViewApi.setLoadWithOverviewMode(true);
        //启用DOM存储
        webViewApi.setDomStorageEnabled(true);
        // 设置缓存大小:10M
        webViewApi.setAppCacheMaxSize(0xa * 1024 * 1024);
        // 设置缓存路径
        String appCachePath = StorageUtil.getAppCachePath();
        webViewApi.setAppCachePath(appCachePath);
        // 开启缓存机制
        webViewApi.setAppCacheEnabled(true);
        // 设置可用数据库
        webViewApi.setDatabaseEnabled(true);
        // 设置地理位置服务权限
        String geolocationPath = StorageUtil.getGeolocationDatabasePath();
        webViewApi.setGeolocationEnabled(true);
        webViewApi.setGeolocationDatabasePath(geolocationPath);
    }

    /**
     * Runs before initWebSettings. Registers the AndroidInterface object, the download handler and
     * the long-press handler. The long-press handler receives this same wrapper twice: cast to a
     * View, which must succeed, and as its hit-test provider.
     */
    private void initView() {
        // 开启webView远程调试
        webViewApi.setWebContentsDebuggingEnabled(TeamSettings.isWebViewRemoteDebugOpen());
        // remove unsafe interfaces
        this.webViewApi.removeJavascriptInterface("accessibility");
        this.webViewApi.removeJavascriptInterface("accessibilityTraversal");
        this.webViewApi.removeJavascriptInterface("searchBoxJavaBridge_");

        // add js interface
        this.webViewApi.addJavascriptInterface(new JsInterface(), "AndroidInterface");

        this.webViewApi.setBackgroundColor(ContextCompat.getColor(this.mActivity, R.color.bg1));

        //添加下载监听
        this.webViewApi.setDownloadListener(new FileDownloadHandler());
        //添加长按监听。包括二维码识别
        this.webViewApi.setLongPressListener(
                true, new WebLongPressHandler(this.mActivity, (View) this.webView, this.webView));
    }


    /**
     * Appends after the current string and adds a trailing ';', so "PD;" plus "app" becomes
     * "PD;app;". Every call appends again, so repeating a call duplicates the text.
     */
    @Override
    public void appendUserAgent(String append) {
        webViewApi.setUserAgentString(webViewApi.getUserAgentString() + append + ";");
        WebLogger.log("after appendUserAgent\uff0cUserAgent = " + webViewApi.getUserAgentString());
    }

    @Override
    public final void setProgressCallback(ProgressCallback callback) {
        this.webControl.getDelegate().setProgressCallback(callback);
    }

    @Override
    public final void setJsEmptyCallback(JsEmptyCallback callback) {
        //do nothing
    }

    @Override
    public final void setJsErrorCallback(JsErrorCallback callback) {
        this.webControl.getDelegate().setJsErrorCallback(callback);
    }

    /**
     * Progress and title listeners are held by the object from hybridControl.create(), not by this
     * class.
     */
    @Override
    public void addProgressListener(WebProgressListener listener) {
        this.hybridControl.create().addProgressListener(listener);
    }

    @Override
    public void addTitleListener(TitleListener listener) {
        this.hybridControl.create().addTitleListener(listener);
    }

    @Override
    public final JsBridge getJsBridge() {
        return this.jsBridge;
    }

    @Override
    public final WV getWebView() {
        return this.webView;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    /**
     * Returns a new listener on each call; every such listener writes to this presenter's app id
     * and to the web client delegate.
     */
    @Override
    public final HybridPageLoader.HybridLoadListener getHybridCallback() {
        return new HybridCallback();
    }

    @Override
    public WebViewApi getWebViewApi() {
        return webViewApi;
    }

    /**
     * Passes the result to hybridControl first and then to the bridge, and always returns false
     * whether or not either one used it.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        this.hybridControl.create().onActivityResult(requestCode, resultCode, data);
        this.jsBridge.onActivityResult(requestCode, resultCode, data);
        return false;
    }

    /**
     * hybridControl gets the first chance to handle the back press; the view's history is used
     * only if it declines. A false result means neither handled it.
     */
    @Override
    public final boolean onBackPressed() {
        if (this.hybridControl.create().handleBackPress()) {
            return true;
        }
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Removes the view from its parent before destroying it, and tears down the client and the
     * bridge before the view stops loading. An exception is printed, and the steps after it do not
     * run.
     */
    @Override
    public final void onDestroy() {
        try {
            //从父view中移除
            if (this.webView instanceof View) {
                View rootView = (View) this.webView;
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
            this.hybridControl.create().onDestroy();
            this.jsBridge.release();

            this.webView.stopLoading();
            this.webView.clearHistory();
            this.webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id is ignored and the previous id is kept; a non-null id is also passed to the web
     * client delegate.
     */
    @Override
    public final void setAppId(String appId) {
        if (appId != null) {
            this.mAppId = appId;
            this.webControl.getDelegate().setAppId(mAppId);
        }
    }

    @Override
    public void setCacheMode(int cacheMode) {
        this.webViewApi.setCacheMode(cacheMode);
    }

    @Override
    public final void setWebViewScrollChangedListener(WebScrollListener listener) {
        this.webView.setWebViewScrollChangedListener(listener);
    }

    /**
     * Page data is applied through setAppId, so a null id is skipped, while the page info always
     * goes to the delegate. loadUrl goes straight to the wrapped view.
     */
    private class HybridCallback implements HybridPageLoader.HybridLoadListener {

        @Override
        public void onDataAvailable(HybridPageInfo dataSource) {
            Logger.i(TAG, "onDataAvailable: " + dataSource.getAppId() + "|" + dataSource
                    .getFirstLoadUrl());
            setAppId(dataSource.getAppId());
            webControl.getDelegate().setHybridPageInfo(dataSource);
        }

        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public Context getContext() {
            return mActivity;
        }
    }

    private class ViewportReset implements ViewPortCallback {
        @Override
        public void disableWideViewPort() {
            webViewApi.setUseWideViewPort(false);
        }
    }

    /**
     * Reads mAppId at the moment the download starts, so it sees whichever id setAppId stored
     * last.
     */
    private class FileDownloadHandler implements WebDownloadHandler {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                    long contentLength, String interceptDownloadRefer) {

            final String appId = BaseWebViewPresenter.this.mAppId;
            // The URL is handed to an outside viewer when file preview is switched off or when the
            // app id matches one of the two listed values. In every other case, including a null
            // app id with preview on, the file opens in the in-app preview.
            if (!FeatureSwitchUtil.isFilePreviewEnabled() || "101091498".equals(appId) || ("10779").equals(appId)) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                KdFileInfo fileInfo = new KdFileInfo();
                fileInfo.setDownloadUrl(url);
                fileInfo.setFileLength(contentLength);
                fileInfo.setFileType(mimeType);
                // Cookies the web view holds for the download URL are stored in the file info.
                fileInfo.setCookie(webViewApi.getCookie(url));
                fileInfo.setInterceptDownloadRefer(interceptDownloadRefer);
                DownloadFileUtil.fillFileInfo(mimeType, url, contentDisposition, fileInfo);

                Intent intent = new Intent();
                intent.setClass(BaseWebViewPresenter.this.mActivity, FilePreviewActivity.class);
                intent.putExtra("previewfile", fileInfo);
                BaseWebViewPresenter.this.mActivity.startActivity(intent);

                //下载地址与当前页面地址相同时，返回上一页或关闭页面
                String currentUrl = webView.getUrl();
                // TextUtils.equals treats two nulls as equal. When the page has no history, the
                // activity is finished unless it is already finishing.
                if (TextUtils.equals(url, currentUrl)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (!ActivityGuard.isActivityFinishing(mActivity)) {
                            mActivity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Exposed to page scripts as AndroidInterface. JavaScript interface calls arrive off the UI
     * thread, so each message is posted to the view and parsed there, and the script immediately
     * receives an empty string.
     */
    private class JsInterface {
        @JavascriptInterface
        public String call(final String message) {
            Logger.i(TAG, "call: " + message);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    jsBridge.parse(message);
                }
            });
            return "";
        }
    }
}
