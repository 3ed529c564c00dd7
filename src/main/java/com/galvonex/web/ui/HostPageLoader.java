package com.galvonex.web.ui;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.UrlParamCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;

/**
 * The page loader of a web page's host: the sources answer on any thread, the page is loaded on
 * the main one; the host's title bar learns the page's address, and its refresh button shows when
 * the page could not be had.
 */
class HostPageLoader extends HybridPageLoader implements UrlParamCallback {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AbsWebHost.UrlListener urlListener;
    private final AbsWebHost.LoadingListener loadingListener;
    private String urlParam;

    HostPageLoader(HybridLoadListener listener, String url, AbsWebHost.UrlListener urlListener,
                   AbsWebHost.LoadingListener loadingListener) {
        super(listener, url);
        this.urlListener = urlListener;
        this.loadingListener = loadingListener;
        loadingListener.onLoadingChanged(true);
    }

    void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    @Override
    public String getUrlParam() {
        return urlParam;
    }

    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url != null) {
            urlListener.parseUrl(url);
        }
    }

    @Override
    public void onAvailable(final HybridPageInfo pageInfo) {
        main.post(new Runnable() {
            @Override
            public void run() {
                HostPageLoader.super.onAvailable(pageInfo);
            }
        });
    }

    @Override
    public void onUrlAvailable(final String url, final HybridPageInfo pageInfo) {
        main.post(new Runnable() {
            @Override
            public void run() {
                HostPageLoader.super.onUrlAvailable(url, pageInfo);
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message, final HybridPageInfo pageInfo) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loadingListener.onLoadingChanged(false);
                HostPageLoader.super.onFailure(code, message, pageInfo);
            }
        });
    }
}
