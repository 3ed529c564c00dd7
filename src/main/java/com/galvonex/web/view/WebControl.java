/*
 * Contract between a screen and its web controller. It exposes the wrapped view, its settings
 * adapter and JS bridge, the app id, the user agent and the cache mode, and it routes back
 * presses, activity results and teardown. The extended registrar interfaces add the progress,
 * error, empty-script, scroll and title hooks.
 */
package com.galvonex.web.view;

import com.dornemex.xuntong.lightapp.runtime.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsEmptyCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsErrorCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.galvonex.web.core.JsBridge;

/**
 * webView和web控制器的关系
 */
public interface WebControl<WV extends WebViewWrapper> extends ProgressCallback.ProgressCallbackProvider,
        JsErrorCallback.Registrar, JsEmptyCallback.Registrar, ActivityResultListener, JsBridge.JsBridgeProvider,
        WebProgressListener.WebProgressRegistrar, WebScrollListener.WebScrollRegistrar, TitleListener.WebTitleRegistrar {

    WV getWebView();

    void setAppId(String appId);

    String getAppId();

    void appendUserAgent(String append);

    HybridPageLoader.HybridLoadListener getHybridCallback();

    WebViewApi getWebViewApi();

    boolean onBackPressed();

    void onDestroy();

    void setCacheMode(int cacheMode);
}
