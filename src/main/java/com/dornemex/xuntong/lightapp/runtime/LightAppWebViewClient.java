package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of a light-app page: tells its listener when a page starts and finishes.
 * A page loaded by the back key (setOnKeyBackFlag) is not reported as a new start.
 */
public class LightAppWebViewClient extends WebViewClient {

    /** Told when a page of the light app starts and finishes loading. */
    public interface LightAppListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    private Activity activity;
    private LightAppListener lightAppListener;
    private boolean keyBack;

    public LightAppWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setmLightAppListener(LightAppListener listener) {
        this.lightAppListener = listener;
    }

    /** True while the page is going back because of the back key. */
    public void setOnKeyBackFlag(boolean keyBack) {
        this.keyBack = keyBack;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (keyBack) {
            keyBack = false;
            return;
        }
        if (lightAppListener != null && !isGone()) {
            lightAppListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (lightAppListener != null && !isGone()) {
            lightAppListener.onPageFinished(view, url);
        }
    }

    private boolean isGone() {
        return activity == null || activity.isFinishing();
    }

    /** The page's screen is gone: nothing is reported any more. */
    public void onDestroy() {
        lightAppListener = null;
        activity = null;
    }
}
