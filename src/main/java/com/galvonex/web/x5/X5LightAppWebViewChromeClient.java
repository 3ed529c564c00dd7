package com.galvonex.web.x5;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import androidx.annotation.Keep;

import com.galvonex.logging.Logger;
import com.galvonex.web.client.WebDelegate;
import com.galvonex.web.client.WebDelegateImpl;
import com.galvonex.web.config.WebDebugConfig;

import java.util.Arrays;

/**
 * Chrome client for the X5 WebView. It forwards callbacks to one WebDelegateImpl and adapts
 * the platform result objects to the delegate's callback interfaces.
 */
public class X5LightAppWebViewChromeClient extends WebChromeClient implements WebDelegate.DelegateProvider {
    protected WebDelegateImpl webViewHelper;

    public X5LightAppWebViewChromeClient(Activity activity) {
        this.webViewHelper = new WebDelegateImpl(activity);
    }

    @Override
    public WebDelegate create() {
        return webViewHelper;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The delegate's return value decides whether the platform still handles the message
        // itself.
        return webViewHelper.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // The platform callback must be invoked at some point, or the page's geolocation request
        // stays pending.
        webViewHelper.requestPermission(origin, new WebDelegateImpl.InvokeCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                callback.invoke(origin, allow, retain);
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true means the delegate owns the dialog and must call cancel or confirm. Until
        // it does, the page's script stays blocked.
        return webViewHelper.onJsAlert(message, new WebDelegateImpl.JsDialogCallback() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        });
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return webViewHelper.onJsConfirm(message, new WebDelegateImpl.JsDialogCallback() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        });
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Both confirm forms are passed through, so the delegate can answer the prompt with or
        // without text.
        return webViewHelper.onJsPrompt(message, defaultValue, new WebDelegateImpl.JsPromptCallback() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void confirm(String value) {
                result.confirm(value);
            }
        });
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Logger.d("onPermissionRequest", "onPermissionRequest: " + Arrays.toString(request.getResources()));
        // Granting or denying is left to WebDebugConfig; the request must be answered or the page
        // keeps waiting.
        // The X5 request is answered through the same rules as the system core's.
        final PermissionRequest x5Request = request;
        WebDebugConfig.getInstance().onPermissionRequest(webViewHelper.getActivity(), new android.webkit.PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return null;
            }

            @Override
            public String[] getResources() {
                return x5Request.getResources();
            }

            @Override
            public void grant(String[] resources) {
                x5Request.grant(resources);
            }

            @Override
            public void deny() {
                x5Request.deny();
            }
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        webViewHelper.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        webViewHelper.onReceivedTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // getAcceptTypes and getMode need API 21. Below that, no accept types and mode 0 are
        // passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return webViewHelper.onShowFileChooser(filePathCallback, fileChooserParams.getAcceptTypes(), fileChooserParams.getMode());
        } else {
            return webViewHelper.onShowFileChooser(filePathCallback, null, 0);
        }
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> uriCallBack) {
        openFileChooser(uriCallBack, null);
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> uriCallBack, String acceptType) {
        openFileChooser(uriCallBack, acceptType, null);
    }

    @Keep
    @Override
    public void openFileChooser(ValueCallback<Uri> uriCallBack, String acceptType, String params) {
        // params is dropped; only the accept type reaches the delegate.
        webViewHelper.openFileChooser(uriCallBack, acceptType);
    }
}
