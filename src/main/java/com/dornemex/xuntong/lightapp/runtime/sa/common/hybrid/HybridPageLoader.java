package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;

/**
 * Loads an app's page once its source is ready: hands the source to the web view's client (so it
 * can serve the packaged files) and loads the page asked for, or the app's first page. A failed
 * source falls back to the page's web address when it has one.
 */
public class HybridPageLoader implements HybridSession {

    /** The web view side of the loader. */
    public interface HybridLoadListener {
        void onDataAvailable(HybridPageInfo pageInfo);

        void loadUrl(String url);

        Context getContext();
    }

    private final HybridLoadListener listener;
    private final String url;

    public HybridPageLoader(HybridLoadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    public HybridLoadListener getListener() {
        return listener;
    }

    /** The page asked for (absolute, or relative to the app's server path), else the first page. */
    protected String resolveUrl(HybridPageInfo pageInfo) {
        if (TextUtils.isEmpty(url)) {
            return pageInfo.getFirstLoadUrl();
        }
        if (isWebUrl(url) || TextUtils.isEmpty(pageInfo.getBaseServerPath())) {
            return url;
        }
        String base = pageInfo.getBaseServerPath();
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }

    private static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
    }

    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            toWebView(url);
            onStatusChanged(url, HybridStatus.LOADING);
        }
    }

    /** The sources answer on their own threads; the web view loads only on the main one. */
    private void toWebView(final String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.loadUrl(url);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.loadUrl(url);
                }
            });
        }
    }

    @Override
    public void onAvailable(HybridPageInfo pageInfo) {
        listener.onDataAvailable(pageInfo);
        String page = resolveUrl(pageInfo);
        loadUrl(page);
        onPageInfoLoaded(pageInfo);
        if (!TextUtils.isEmpty(pageInfo.getZipPath())) {
            onFileLoaded(pageInfo.getZipPath(), new HybridFileInfo(pageInfo.getLinkUrl(), page));
        }
        onLoadSuccess(pageInfo);
    }

    @Override
    public void onUrlAvailable(String url, HybridPageInfo pageInfo) {
        listener.onDataAvailable(pageInfo);
        loadUrl(url);
        onPageInfoLoaded(pageInfo);
        onLoadSuccess(pageInfo);
    }

    /** Told, on the source's thread, once the page's info is known and its page has started loading. */
    public void onPageInfoLoaded(HybridPageInfo pageInfo) {
    }

    /** Told, on the source's thread, when the page is served from the app's package file at filePath. */
    public void onFileLoaded(String filePath, HybridFileInfo info) {
    }

    @Override
    public void onFailure(int code, String message, HybridPageInfo pageInfo) {
        onLoadFailed(code, message, pageInfo);
    }

    /** Told once the page's source is ready and its page has started loading. */
    public void onLoadSuccess(HybridPageInfo pageInfo) {
    }

    /** The page's source could not be had: falls back as onError says. */
    public void onLoadFailed(int code, String message, HybridPageInfo pageInfo) {
        onError(code, message, pageInfo);
    }

    /** Without its package the page is loaded from the web, when its address is one. */
    public void onError(int code, String message, HybridPageInfo pageInfo) {
        if (!TextUtils.isEmpty(url) && isWebUrl(url)) {
            toWebView(url);
        }
    }
}
