package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

/**
 * JS 'webViewScreenshotAdvanced': like webViewScreenshot, but the whole page, also the part that
 * is scrolled out of view (the system web core's page height).
 */
public class WebViewScreenshotAdvancedOperation extends WebViewScreenshotOperation {

    public WebViewScreenshotAdvancedOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected Bitmap capture(View view) {
        if (!(view instanceof WebView)) {
            return super.capture(view);
        }
        WebView webView = (WebView) view;
        int pageHeight = (int) (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density);
        int height = Math.max(view.getHeight(), pageHeight);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -webView.getScrollY());
        webView.draw(canvas);
        return bitmap;
    }
}
