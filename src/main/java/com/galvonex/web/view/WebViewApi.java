/*
 * Settings and view operations that do not depend on the engine, so the presenter can configure
 * any engine's view through the one adapter that createViewAdapter returns. getUserAgentString and
 * getCookie read state back; the other methods set state.
 */
package com.galvonex.web.view;

import android.webkit.JavascriptInterface;

/**
 * WebView的属性提供属性设置接口。
 */
public interface WebViewApi {
    void setJavaScriptEnabled(boolean flag);

    void setUserAgentString(String ua);

    String getUserAgentString();

    void setSupportZoom(boolean support);

    void setBuiltInZoomControls(boolean enabled);

    void setUseWideViewPort(boolean use);

    void setSavePassword(boolean save);

    void setDisplayZoomControls(boolean enabled);

    void setAllowFileAccess(boolean allow);

    void setAllowFileAccessFromFileURLs(boolean flag);

    void setAllowUniversalAccessFromFileURLs(boolean flag);

    /**
     * Declared as throwing NoSuchMethodError so callers can catch it when the engine lacks this
     * setter; the presenter catches it and continues.
     */
    void setMediaPlaybackRequiresUserGesture(boolean require) throws
            NoSuchMethodError;

    void setMixedContentMode(int mode);

    void setMinimumFontSize(int size);

    void setMinimumLogicalFontSize(int size);

    void setDefaultFontSize(int size);

    void setDefaultFixedFontSize(int size);

    void setLoadWithOverviewMode(boolean overview);

    void setDomStorageEnabled(boolean enabled);

    void setAppCacheMaxSize(long size);

    void setAppCachePath(String appCachePath);

    void setAppCacheEnabled(boolean flag);

    void setDatabaseEnabled(boolean flag);

    void setGeolocationEnabled(boolean flag);

    void setGeolocationDatabasePath(String databasePath);

    void applyDefaults();

    void setBackgroundColor(int color);

    void setWebContentsDebuggingEnabled(boolean enabled);

    void removeJavascriptInterface(String interfaceName);

    @JavascriptInterface
    void addJavascriptInterface(Object object, String name);

    void setCacheMode(int cacheMode);

    /**
     * The download handler uses it to attach the web view's cookies for a download URL to the file
     * info.
     */
    String getCookie(String url);

    void setDownloadListener(WebDownloadHandler downloadListener);

    void setLongPressListener(boolean bLongClickable, WebLongPressHandler longPressListener);
}
