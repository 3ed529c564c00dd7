/*
 * Binds BaseWebViewPresenter to the platform WebView. Each generic factory and attach override
 * casts the engine-neutral types to the Sys classes and delegates to a typed protected method,
 * which subclasses can override instead. The chrome client depends on the activity: a
 * LayoutProvider reporting full screen gets FullscreenWebChromeClient. The casts assume the base
 * class passes back the view and the clients these factories created, and any other implementation
 * throws ClassCastException.
 */
package com.galvonex.web.sys;

import android.app.Activity;

import com.galvonex.web.client.WebDelegate;
import com.galvonex.web.viewclient.WebClientCallbacks;
import com.galvonex.web.ui.LayoutProvider;
import com.galvonex.web.view.BaseWebViewPresenter;
import com.galvonex.web.view.WebViewApi;
import com.galvonex.web.view.WebViewWrapper;

public class SysWebViewPresenter extends BaseWebViewPresenter {
    public SysWebViewPresenter(Activity activity, SysWebView webView) {
        super(activity, webView);
    }

    protected  WebViewApi createViewAdapter(SysWebView webView){
        return new SysWebSettingsAdapter(webView);
    }


    @Override
    protected WebViewApi createViewAdapter(WebViewWrapper webView) {
        return createViewAdapter((SysWebView) webView);
    }

    /**
     * Typed hook that subclasses can override. It replaces any clients already set on the view.
     */
    protected void attachClients(SysWebView webView, SysLightAppWebViewClient webViewClient, SysLightAppWebViewChromeClient lightAppChromeClient) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(lightAppChromeClient);
    }

    @Override
    protected void attachClients(WebViewWrapper nativeWebView, WebClientCallbacks.Client webViewClient, WebDelegate.DelegateProvider lightAppChromeClient) {
        attachClients((SysWebView) nativeWebView, (SysLightAppWebViewClient) webViewClient, (SysLightAppWebViewChromeClient) lightAppChromeClient);
    }

    protected SysLightAppWebViewClient createLightAppWebViewClient(){
        return new SysLightAppWebViewClient(mActivity);
    }

    /**
     * The activity is checked each time this is called. Any other activity, or a LayoutProvider
     * that is not full screen, gets the plain client.
     */
    protected SysLightAppWebViewChromeClient createLightAppChromeClient(){
        if(mActivity instanceof LayoutProvider
                && (((LayoutProvider) mActivity).isFullScreen())){
            return new FullscreenWebChromeClient(mActivity);
        }
        return new SysLightAppWebViewChromeClient(mActivity);
    }

    @Override
    protected WebDelegate.DelegateProvider createWebChromeClient() {
        return createLightAppChromeClient();
    }

    @Override
    protected WebClientCallbacks.Client createWebViewClient() {
        return createLightAppWebViewClient();
    }
}
