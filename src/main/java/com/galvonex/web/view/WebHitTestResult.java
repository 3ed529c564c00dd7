/*
 * Holds a hit-test type and its extra string, with no setters. of builds one from both values;
 * empty gives UNKNOWN_TYPE with a null extra. WebHitTestProvider lets a view supply one to the
 * long-press menu.
 */
package com.galvonex.web.view;

import android.webkit.WebView;

/**
 * 命中测试结果
 */
public class WebHitTestResult {
    private int type = WebView.HitTestResult.UNKNOWN_TYPE;
    private String extra;

    private WebHitTestResult() {
    }

    private WebHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public static WebHitTestResult of(int type, String extra) {
        return new WebHitTestResult(type, extra);
    }

    public static WebHitTestResult empty() {
        return new WebHitTestResult();
    }

    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    public interface WebHitTestProvider {
        WebHitTestResult getWebHitTestResult();
    }
}
