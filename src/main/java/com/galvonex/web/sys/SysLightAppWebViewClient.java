/*
 * Platform WebViewClient that relays page lifecycle, error, SSL, interception and navigation
 * events to a WebClientHelper built for the activity. The helper is generic over the view type and
 * does the actual handling. The responseFactory lets the helper build platform WebResourceResponse
 * objects without referring to that type itself. For interception and URL overriding, the helper
 * is asked first and the platform default runs only when it declines. For most other events, the
 * platform method runs first and the helper is notified afterwards.
 */
package com.galvonex.web.sys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvonex.web.support.WebResponseFactory;
import com.galvonex.web.viewclient.SslDialogHelper;
import com.galvonex.web.viewclient.WebClientCallbacks;
import com.galvonex.web.viewclient.WebClientHelper;
import com.galvonex.web.viewclient.WebClientProvider;

import java.io.InputStream;
import java.util.Map;

public class SysLightAppWebViewClient extends WebViewClient implements WebClientProvider {

    private WebClientHelper<WebView> webClientHelper;
    /**
     * Used by the helper when it answers an intercepted request itself. It creates the platform
     * response and then attaches headers to it.
     */
    private WebResponseFactory<WebResourceResponse> responseFactory = new
            WebResponseFactory<WebResourceResponse>() {
                @Override
                public void setResponseHeaders(WebResourceResponse response, Map<String, String> headers) {
                    response.setResponseHeaders(headers);
                }

                @Override
                public WebResourceResponse createResponse(String mimeType, String encoding, InputStream data) {
                    return new WebResourceResponse(mimeType, encoding, data);
                }
            };

    public SysLightAppWebViewClient(Activity activity) {
        webClientHelper = new WebClientHelper<WebView>(activity, false);
    }

    @Override
    public WebClientCallbacks getWebClientHelper() {
        return webClientHelper;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        webClientHelper.onUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        webClientHelper.onLoadResource(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webClientHelper.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The helper is notified before the platform here, unlike the other lifecycle callbacks in
        // this class.
        webClientHelper.onPageStarted(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older callback fires only for main-frame failures, so the main-frame argument is
        // fixed at true. The final argument is false here and true in the request-based overload.
        webClientHelper.onReceivedError(view.getUrl(), errorCode, failingUrl, true, false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // WebResourceError getters exist only from API 23, so on earlier versions the helper is
        // not notified from this overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webClientHelper.onReceivedError(view.getUrl(), error.getErrorCode(), request.getUrl().toString(), request.isForMainFrame(), true);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Reports the failing request URL and its HTTP status. The guard protects the
        // Lollipop-only request getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webClientHelper.onReceivedHttpError(request.getUrl(), errorResponse.getStatusCode());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler errorHandler, SslError error) {
        // super is not called, because its default cancels the load. The handler is resolved only
        // when the helper calls proceed or cancel on this callback, and each maps directly to the
        // handler.
        webClientHelper.onReceivedSslError(view.getContext(), view.getUrl(), error.getPrimaryError(), new SslDialogHelper.SslDialogCallback() {
            @Override
            public void cancel() {
                errorHandler.cancel();
            }

            @Override
            public void proceed() {
                errorHandler.proceed();
            }
        });
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The first argument is true here and false in the String overload, so the helper can
            // tell which hook called it. A null result falls back to normal loading.
            WebResourceResponse response = webClientHelper.shouldInterceptRequest(true, url.getUrl().toString(), responseFactory);
            if (null != response) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = webClientHelper.shouldInterceptRequest(false, url, responseFactory);
        if (null != response) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The helper gets both the target and the current page URL. When it returns true, the
        // WebView does not load the target itself.
        if(webClientHelper.shouldOverrideUrlLoading(view,url,view.getUrl())){
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
