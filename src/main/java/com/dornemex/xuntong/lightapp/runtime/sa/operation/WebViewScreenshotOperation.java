package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.web.view.WebViewWrapper;
import com.melvenix.android.util.Base64Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * JS 'webViewScreenshot': a picture of what the page's web view shows, as Base64 JPEG ("quality"
 * 1 to 100, 80 when not given) with its size.
 */
public class WebViewScreenshotOperation extends ActivityOperation {

    public WebViewScreenshotOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        Object webView = getOperation(WebViewWrapper.class);
        if (!(webView instanceof View)) {
            callback.onFail("no web view");
            return;
        }
        View view = (View) webView;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            callback.onFail("the web view is not shown");
            return;
        }
        JSONObject params = request.getParams();
        int quality = params == null ? 80 : params.optInt("quality", 80);
        Bitmap bitmap = capture(view);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(1, Math.min(100, quality)), out);
        JSONObject data = new JSONObject();
        data.put("base64", Base64Util.encode(out.toByteArray()));
        data.put("width", bitmap.getWidth());
        data.put("height", bitmap.getHeight());
        bitmap.recycle();
        callback.onSuccess(data);
    }

    /** Draws the view as it is shown; subclasses may draw more of the page. */
    protected Bitmap capture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
