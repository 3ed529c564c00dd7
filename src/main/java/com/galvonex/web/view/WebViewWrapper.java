package com.galvonex.web.view;

import android.webkit.ValueCallback;

/**
 * The web view operations the web layer calls, whichever core (system or X5) shows the page.
 */
public interface WebViewWrapper extends WebScrollListener.WebScrollRegistrar, WebHitTestResult.WebHitTestProvider {

    void loadUrl(String url);

    void reload();

    void stopLoading();

    boolean canGoBack();

    void goBack();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void clearHistory();

    void destroy();

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    boolean post(Runnable action);

    void scrollToTop();

    /** Runs the script in the page; the page's return value, if any, goes to returnCallback. */
    void evaluateScript(String script, ValueCallback<String> returnCallback);

    int getWebWidth();

    int getWebHeight();

}
