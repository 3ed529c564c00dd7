package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 关闭当前页面 ("close"): the same as "closeWebView".
 */
public class CloseOperation extends CloseWebViewOperation {

    public CloseOperation(Activity activity) {
        super(activity);
    }
}
