package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.endorse.SignActivity;

import org.json.JSONObject;

/**
 * 签名板 ("signaturePad"): {penColor, penWidth, maxWidth, maxHeight} the user signs on the
 * signature pad; answers {base64 (PNG), width, height}.
 */
public class SignaturePadOperation extends ResultOperation {

    public SignaturePadOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        Intent intent = new Intent(mActivity, SignActivity.class);
        intent.putExtra("extra_pen_color", params.optString("penColor", null));
        intent.putExtra("extra_pen_width", params.optInt("penWidth"));
        intent.putExtra("extra_max_width", params.optInt("maxWidth"));
        intent.putExtra("extra_max_height", params.optInt("maxHeight"));
        startForResult(intent);
    }

    @Override
    protected int requestCode() {
        return RequestCodes.SIGNATURE_PAD;
    }

    @Override
    protected void onResult(Intent data) throws Exception {
        String base64 = data == null ? null : data.getStringExtra("extra_base64");
        if (base64 == null) {
            callback.onFail("no signature");
            return;
        }
        callback.onSuccess(new JSONObject().put("base64", base64)
                .put("width", data.getIntExtra("extra_width", 0)).put("height", data.getIntExtra("extra_height", 0)));
    }
}
