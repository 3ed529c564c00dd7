package com.galvonex.web.view;

/**
 * Web视图的封装
 */
public interface WebViewLayout extends WebScrollListener.WebScrollRegistrar, WebHitTestResult.WebHitTestProvider {

    //获取容器宽度
    public int getWebWidth();

    //获取容器高度
    public int getWebHeight();

    //布局发生了更改
    public void onLayoutChanged();
}
