/*
 * Reports which JavaScript API names the runtime supports: every name in the request's jsApiList
 * is looked up in the registry's dynamic and native maps and mapped to true or false in the
 * result, while a request lacking data or jsApiList fails through onFail.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsApiRegistry;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckJsApiOperation extends ActivityOperation {

    public CheckJsApiOperation(Activity activity,Object... params) {
        super(activity,params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback)
            throws Exception {
        callback.setAsync(true);
        if(request.getData() != null && request.getData().has("jsApiList")){
            JSONArray array = request.getData().getJSONArray("jsApiList");
            JSONObject data = new JSONObject();
            Map nativeApi = JsApiRegistry.getInstance(MelvenixApplication.getContext()).getNativeApis();
            Map dyApis  = JsApiRegistry.getInstance(MelvenixApplication.getContext()).getDynamicApis();
        	for(int i = 0; i < array.length(); i++){
        		String api = array.getString(i);
        		// A name counts as available if either map holds it as a key, so jsApiList
        		// ["a","b"] with only "a" registered yields {"a":true,"b":false}; a repeated name
        		// just rewrites the same key.
        		data.put(api, dyApis.containsKey(api) || nativeApi.containsKey(api));
        	}
        	callback.setResultData(data);
        }else{
            callback.onFail(null);
        }
    }
}
