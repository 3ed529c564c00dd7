package com.galvonex.web.x5;

import android.app.Activity;
import android.view.View;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import com.galvonex.web.client.WebDelegateImpl;

/**
 * Used when the activity reports full screen; it lets the delegate host the page's custom views.
 */
public class X5FullscreenWebChromeClient extends X5LightAppWebViewChromeClient {
    public X5FullscreenWebChromeClient(Activity activity) {
        super(activity);
    }

    @Override
    public void onHideCustomView() {
        // When the delegate handled the hide, the platform default is skipped.
        if(webViewHelper.hideCustomView()){
         return;
        }
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // The platform default runs only if the delegate declines the custom view.
        if(webViewHelper.onShowCustomView(view,
                new CustomViewCallbackWrapper(callback))){
            return;
        }

        super.onShowCustomView(view, callback);
    }

    /**
     * Adapts the platform callback so the delegate can tell the WebView that the custom view is
     * gone.
     */
    private static class CustomViewCallbackWrapper implements  WebDelegateImpl.CustomViewCallback{

        private IX5WebChromeClient.CustomViewCallback callback;
        
        public CustomViewCallbackWrapper(IX5WebChromeClient.CustomViewCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCustomViewHidden() {
            this.callback.onCustomViewHidden();
        }
    }
}
