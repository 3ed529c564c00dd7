/*
 * Callbacks a mini-app widget host receives for key/value results from its page, load failures and
 * completion.
 */
package com.galvonex.web.miniapp.widget;

public interface MiniAppWidgetListener {

    /**
     * web页面通过js sendResult传递数据时
     */
    void onResult(String key, String value);

    /**
     * H5 应用加载失败
     */
    void onLoadError(String eventData);

    void onFinished();
}
