package com.dornemex.xuntong.lightapp.runtime;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * The chrome client of a light-app page. openFileChooser is what older web views call when a page
 * picks a file (newer ones call onShowFileChooser); a page's screen overrides it to offer a
 * picker, else the page is told that nothing was picked.
 */
public class LightAppWebViewChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
        }
    }
}
