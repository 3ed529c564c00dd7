package com.galvonex.web.x5;

import android.annotation.SuppressLint;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import androidx.annotation.RequiresApi;

import com.galvonex.web.view.WebDownloadHandler;
import com.galvonex.web.view.WebLongPressHandler;
import com.galvonex.web.view.WebViewApi;

/**
 * Maps WebViewApi calls onto one X5 WebView and its WebSettings, fetched once in the
 * constructor.
 */
public class X5WebSettingsAdapter implements WebViewApi {
    private WebSettings webSettings;
    private WebView webView;

    public X5WebSettingsAdapter(WebView webView) {
        this.webView = webView;
        this.webSettings = webView.getSettings();
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        webSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        webSettings.setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        webSettings.setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        webSettings.setAppCachePath(appCachePath);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag){
        webSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        webSettings.setAllowFileAccessFromFileURLs(flag);
    }


    @Override
    public void setBuiltInZoomControls(boolean builtInZoomControls) {
        webSettings.setBuiltInZoomControls(builtInZoomControls);
    }


    @Override
    public void setDatabaseEnabled(boolean flag) {
        webSettings.setDatabaseEnabled(flag);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        webSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        webSettings.setDefaultFontSize(size);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        webSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        webSettings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        webSettings.setGeolocationEnabled(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        webSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        webSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        webSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setMinimumFontSize(int size) {
        webSettings.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        webSettings.setMinimumLogicalFontSize(size);
    }

    @RequiresApi(api = 21)
    @Override
    public void setMixedContentMode(int mode) {
        // Exists only from API 21; callers must check the SDK level before calling.
        webSettings.setMixedContentMode(mode);
    }

    @Override
    public void setSavePassword(boolean flag) {
        webSettings.setSavePassword(flag);
    }


    @Override
    public void setSupportZoom(boolean flag) {
        webSettings.setSupportZoom(flag);
    }

    @Override
    public void setUseWideViewPort(boolean flag) {
        webSettings.setUseWideViewPort(flag);
    }

    @Override
    public void setUserAgentString(String ua) {
        webSettings.setUserAgentString(ua);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean flag) {
        // Static and process-wide: this affects every WebView in the app, not only this one.
        WebView.setWebContentsDebuggingEnabled(flag);
    }


    @Override
    public void setCacheMode(int appCacheMode) {
        webSettings.setCacheMode(appCacheMode);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The background is set on the view itself, not through WebSettings.
        webView.setBackgroundColor(color);
    }


    @Override
    public void setDisplayZoomControls(boolean displayControls) {
        webSettings.setDisplayZoomControls(displayControls);
    }


    @Override
    public void setDownloadListener(final WebDownloadHandler downloadHandler) {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Adds the page's original URL, so the handler knows which page started the
                // download.
                downloadHandler.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength,webView.getOriginalUrl());
            }
        });
    }

    @Override
    public void setLongPressListener(boolean enable,final WebLongPressHandler longPressHandler) {
        // Disabling passes null, which removes any long-press listener set earlier.
        webView.setOnLongClickListener(enable?longPressHandler:null);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object nativeToJavaScriptInterface, String nameToBeExposed) {
        // The object becomes reachable from page JavaScript under this name until
        // removeJavascriptInterface is called with the same name.
        webView.addJavascriptInterface(nativeToJavaScriptInterface,nameToBeExposed);
    }

    @Override
    public void applyDefaults() {
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    @Override
    public String getCookie(String url) {
        // Read from the process-wide CookieManager, so the cookies are shared by all WebViews in
        // the app.
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public String getUserAgentString() {
        // Returns the value given to setUserAgentString, or the platform default if none was set.
        return webSettings.getUserAgentString();
    }


    @Override
    public void removeJavascriptInterface(String nameToBeExposed) {
        webView.removeJavascriptInterface(nameToBeExposed);
    }


}
