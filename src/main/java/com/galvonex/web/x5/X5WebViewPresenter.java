package com.galvonex.web.x5;

import android.app.Activity;

import com.galvonex.web.client.WebDelegate;
import com.galvonex.web.viewclient.WebClientCallbacks;
import com.galvonex.web.ui.LayoutProvider;
import com.galvonex.web.view.BaseWebViewPresenter;
import com.galvonex.web.view.WebViewApi;
import com.galvonex.web.view.WebViewWrapper;

/**
 * Presenter for the X5 WebView. The base class works with wrapper types, and these overrides
 * cast them to the X5 classes.
 */
public class X5WebViewPresenter extends BaseWebViewPresenter {
    public X5WebViewPresenter(Activity activity, X5WebView webView) {
        super(activity, webView);
    }

    protected  WebViewApi createViewAdapter(X5WebView webView){
        return new X5WebSettingsAdapter(webView);
    }


    @Override
    protected WebViewApi createViewAdapter(WebViewWrapper webView) {
        // The constructor accepts only a X5WebView, so the wrapper arriving here is expected to
        // be one.
        return createViewAdapter((X5WebView) webView);
    }

    protected void attachClients(X5WebView webView, X5LightAppWebViewClient webViewClient, X5LightAppWebViewChromeClient lightAppChromeClient) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(lightAppChromeClient);
    }

    @Override
    protected void attachClients(WebViewWrapper nativeWebView, WebClientCallbacks.Client webViewClient, WebDelegate.DelegateProvider lightAppChromeClient) {
        // These casts expect the types made by createWebViewClient and createWebChromeClient.
        // Overriding those to return other types fails here with a ClassCastException.
        attachClients((X5WebView) nativeWebView, (X5LightAppWebViewClient) webViewClient, (X5LightAppWebViewChromeClient) lightAppChromeClient);
    }

    protected X5LightAppWebViewClient createLightAppWebViewClient(){
        return new X5LightAppWebViewClient(mActivity);
    }

    protected X5LightAppWebViewChromeClient createLightAppChromeClient(){
        // Full-screen activities get the client that can show custom views; all others get the
        // plain client.
        if(mActivity instanceof LayoutProvider
                && (((LayoutProvider) mActivity).isFullScreen())){
            return new X5FullscreenWebChromeClient(mActivity);
        }
        return new X5LightAppWebViewChromeClient(mActivity);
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
