/*
 * Platform WebView subclass that implements the engine-neutral WebViewWrapper. Presenter code can
 * use it to run scripts, read size and hit-test results, and observe scrolling without touching
 * android.webkit types. Script evaluation uses evaluateJavascript where the platform supports it.
 * Scroll changes are forwarded to one optional listener, together with the current vertical
 * offset.
 */
package com.galvonex.web.sys;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.galvonex.web.view.WebHitTestResult;
import com.galvonex.web.view.WebScrollListener;
import com.galvonex.web.view.WebViewWrapper;

public class SysWebView extends android.webkit.WebView implements WebViewWrapper {

    private WebScrollListener scrollListener;

    public SysWebView(Context context) {
        super(context);
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SysWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SysWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SysWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public void scrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    public void evaluateScript(String script, ValueCallback<String> returnCallback) {
        // From KitKat on, the result arrives through returnCallback. Before that, the script is
        // loaded as a URL, so it must be a javascript: URL, and returnCallback is not invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, returnCallback);
        } else {
            loadUrl(script);
        }
    }

    @Override
    public int getWebHeight() {
        // The view's laid-out size in pixels, which is 0 before the first layout.
        return this.getHeight();
    }

    @Override
    public WebHitTestResult getWebHitTestResult() {
        HitTestResult hitTestResult = this.getHitTestResult();
        // A null platform result becomes WebHitTestResult.empty(). Otherwise the type and extra
        // are copied into the wrapper.
        if(null!=hitTestResult) {
            return WebHitTestResult.of(hitTestResult.getType(), hitTestResult.getExtra());
        }
        return WebHitTestResult.empty();
    }

    @Override
    public int getWebWidth() {
        return this.getWidth();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Platform handling runs first. The listener then receives getScrollY(), followed by the
        // new and old offsets as given.
        super.onScrollChanged(l, t, oldl, oldt);

        if (null != scrollListener) {
            scrollListener.onScrollChanged(getScrollY(), l, t, oldl, oldt);
        }
    }

    @Override
    public void setWebViewScrollChangedListener(WebScrollListener scrollListener) {
        // Only one listener is kept, and setting null stops notifications.
        this.scrollListener = scrollListener;
    }


}
