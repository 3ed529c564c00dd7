package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of a light-app page: tells its listener when a page starts and finishes.
 * A page loaded by the back key (setOnKeyBackFlag) is not reported as a new start.
 * A bridge call of the page ("xuntong:action:callbackId:params") runs the screen's public method
 * of that name (taking a LightAppNativeRequest and a LightAppNativeResponse); the answer goes back
 * to the page at once, or, when the method set setAsynLoadUrl(true), once it calls AsynloadResult.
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
    private boolean asynLoadUrl;
    private WebView webView;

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

    /** The method that runs now answers later, through AsynloadResult. */
    public void setAsynLoadUrl(boolean asynLoadUrl) {
        this.asynLoadUrl = asynLoadUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LightAppNativeRequest request = LightAppNativeRequest.parse(url);
        if (request == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        webView = view;
        LightAppNativeResponse response = new LightAppNativeResponse();
        asynLoadUrl = false;
        if (isGone()) {
            return true;
        }
        try {
            java.lang.reflect.Method method = activity.getClass().getMethod(request.getAction(),
                    LightAppNativeRequest.class, LightAppNativeResponse.class);
            method.invoke(activity, request, response);
        } catch (NoSuchMethodException e) {
            response.setSuccess(false);
            response.setError("unsupported api: " + request.getAction());
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            response.setSuccess(false);
            response.setError(String.valueOf(cause.getMessage()));
        }
        if (!asynLoadUrl) {
            AsynloadResult(request, response, true);
        }
        return true;
    }

    /** Sends the answer of request to the page; finish false keeps the page's callback open. */
    public void AsynloadResult(LightAppNativeRequest request, LightAppNativeResponse response, boolean finish) {
        if (finish) {
            asynLoadUrl = false;
        }
        if (webView == null || request == null || response == null) {
            return;
        }
        final String script = "javascript:XuntongJSBridge.handleMessageFromXT("
                + org.json.JSONObject.quote(request.getCallbackId() == null ? "" : request.getCallbackId())
                + "," + response.toJson() + "," + !finish + ")";
        final WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(script);
            }
        });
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
        webView = null;
    }
}
