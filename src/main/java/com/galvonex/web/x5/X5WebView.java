package com.galvonex.web.x5;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;

import com.galvonex.web.view.WebHitTestResult;
import com.galvonex.web.view.WebScrollListener;
import com.galvonex.web.view.WebViewWrapper;

/**
 * Tencent X5 web view exposing the WebViewWrapper operations, the X5 counterpart of SysWebView.
 */
public class X5WebView extends com.tencent.smtt.sdk.WebView implements WebViewWrapper {

    private WebScrollListener scrollListener;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollToTop() {
        getView().scrollTo(0, 0);
    }

    @Override
    public void evaluateScript(String script, final ValueCallback<String> returnCallback) {
        evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (returnCallback != null) {
                    returnCallback.onReceiveValue(value);
                }
            }
        });
    }

    @Override
    public int getWebHeight() {
        return getHeight();
    }

    @Override
    public int getWebWidth() {
        return getWidth();
    }

    @Override
    public WebHitTestResult getWebHitTestResult() {
        HitTestResult hitTestResult = getHitTestResult();
        if (hitTestResult != null) {
            return WebHitTestResult.of(hitTestResult.getType(), hitTestResult.getExtra());
        }
        return WebHitTestResult.empty();
    }

    /**
     * The X5 core scrolls its inner view, so the listener follows that view (from API 23, where
     * views report their scrolling).
     */
    @Override
    public void setWebViewScrollChangedListener(WebScrollListener listener) {
        this.scrollListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int l, int t, int oldl, int oldt) {
                    if (scrollListener != null) {
                        scrollListener.onScrollChanged(getWebScrollY(), l, t, oldl, oldt);
                    }
                }
            });
        }
    }
}
