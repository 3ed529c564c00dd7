/*
 * Collects a handwritten signature for a page. Gson maps the JSON params onto
 * SignParams.RequestParams, their fields are copied into intent extras, and SignActivity is
 * started for result on the UI thread. The answer comes later through onActivityResult under
 * REQUEST_SIGN. There the returned base64 image and its size go into responseParams, which is
 * serialised and sent as success. A cancelled or any other result code sends failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SignParams;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.endorse.SignActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SignOperation extends ActivityOperation implements ActivityResultListener {

    final int canvasWidth = 1080;
    final int canvasHeight = 1080;

    private String consultTag = "Consult";
    private SignParams.RequestParams requestParams;
    /**
     * responseParams is created once in the constructor and reused. A result without data
     * therefore serialises whatever the constructor or an earlier result on this instance left in
     * it.
     */
    private SignParams.ResponseParams responseParams;

    public SignOperation(Activity activity) {
        super(activity);
        responseParams = new SignParams.ResponseParams();
    }

    @Override
    public void execute(JsRequest jsRequest, final BridgeCallback scriptBridge) throws Exception {
        JSONObject jsonObject = jsRequest.getParamsJson();
        if (jsonObject == null) {
            scriptBridge.setSuccess(false);
            scriptBridge.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            scriptBridge.setErrorCode(1);
            scriptBridge.sendResult();
            return;
        }
        String json = jsonObject.toString();
        // Gson maps the params by field name. A null result falls into the same failure branch as
        // missing params.
        requestParams = JsonUtils.getGson().fromJson(json, SignParams.RequestParams.class);
        if (requestParams != null) {
            // Async must be set here because the only answer comes from onActivityResult, after
            // execute has returned.
            this.scriptBridge.setAsync(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The intent is built inside the runnable, so it reads the requestParams field
                    // at the moment the runnable runs.
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SignActivity.class);
                    intent.putExtra("extra_max_width", requestParams.getMaxWidth());
                    intent.putExtra("extra_max_height", requestParams.getMaxHeight());
                    intent.putExtra("extra_pen_type", requestParams.getPenType());
                    intent.putExtra("extra_pen_color", requestParams.getPenColor());
                    intent.putExtra("extra_pen_width", requestParams.getPenWidth());
                    intent.putExtra("extra_add_stamp", requestParams.isAddStamp());
                    intent.putExtra("extra_stamp_string", requestParams.getStampString());
                    intent.putExtra("extra_web_width", requestParams.getWebWidth());
                    intent.putExtra("extra_web_height", requestParams.getWebHeight());
                    intent.putExtra("extra_orientation", requestParams.getOrientation());
                    intent.putExtra("extra_url", requestParams.getUrl());
                    intent.putExtra("extra_user_name", requestParams.getUserName());
                    intent.putExtra("extra_record_id", requestParams.getRecordId());
                    intent.putExtra("extra_field_name", requestParams.getFieldName());
                    // The result returns under REQUEST_SIGN, which is the code onActivityResult
                    // matches. Any other request code is ignored there.
                    mActivity.startActivityForResult(intent, RequestCodes.REQUEST_SIGN);
                }
            });
        } else {
            scriptBridge.setSuccess(false);
            scriptBridge.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            scriptBridge.setErrorCode(1);
            scriptBridge.sendResult();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every path returns false, whether or not this request code matched.
        if (requestCode == RequestCodes.REQUEST_SIGN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // 将Bitmap 图片转为 base64 返回给前端
                    String returnBase64Str = data.getStringExtra("extra_base64");

                    // Width and height default to 0 when the result lacks those extras.
                    int returnWidth = data.getIntExtra("extra_width", 0);
                    int returnHeight = data.getIntExtra("extra_height", 0);

                    responseParams.setBitmap(returnBase64Str);
                    responseParams.setHeight(returnHeight);
                    responseParams.setWidth(returnWidth);
                }

                JSONObject responseJsonObject = null;
                try {
                    // The Gson output is reparsed into a JSONObject because the bridge answers
                    // with org.json objects. If parsing fails, the page gets json_format_error
                    // instead.
                    responseJsonObject = new JSONObject(JsonUtils.getGson().toJson(responseParams));
                } catch (JSONException e) {
                    scriptBridge.onFail(DeviceUtils.getStringById(R.string.json_format_error));
                    return false;
                }

                scriptBridge.onSuccess(responseJsonObject);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A user cancel sends the user_cancel message. Any other code gets an empty
                // message.
                scriptBridge.onFail(DeviceUtils.getStringById(R.string.user_cancel));
            } else {
                scriptBridge.onFail("");
            }
        }
        return false;
    }

}
