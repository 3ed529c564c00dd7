/*
 * For each name listed in the request's "features" array, puts one value into a reply object. The
 * value comes from call settings, cast state or team settings, or is a fixed constant. Unknown
 * names are skipped, so the reply holds only keys that were both asked for and recognised. A
 * missing parameter object fails with the generic bridge error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.cast.CastManager;
import com.galvonex.meeting.call.CallMeetingHub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能列表
 */
public class FeatureListOperation extends ActivityOperation {

    public FeatureListOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setAsync(true);

        JSONObject jsonObject = request.getParams();
        if (jsonObject == null) {
            callback.setSuccess(false);
            // This failure sets the error and sends it, like the success path.
            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            callback.send();
            return;
        }
        JSONObject object = new JSONObject();

        // optJSONArray returns null when "features" is absent or not an array; the result is
        // then empty.
        JSONArray array = jsonObject.optJSONArray("features");
        // Entries are read with optString, so a non-string entry is compared as its string form. A
        // repeated name overwrites the same key.
        for (int i = 0; array != null && i < array.length(); i++) {
            String featureName = array.optString(i);
            switch (featureName) {
                case "audio":
                    // The audio, video and live entries pass through whatever value CallMeetingHub
                    // returns.
                    object.put("audio", CallMeetingHub.INSTANCE.getAudioCallType());
                    break;
                case "video":
                    object.put("video", CallMeetingHub.INSTANCE.getVideoCallType());
                    break;
                case "live":
                    object.put("live", CallMeetingHub.INSTANCE.getLiveCallType());
                    break;
                case "cast":
                    // cast is inverted: a disabled CastManager gives 0 and an enabled one gives 1.
                    object.put("cast", CastManager.getInstance().isDisabled() ? 0 : 1);
                    break;
                case "filePreview":
                    object.put("filePreview", TeamSettings.isFilePreview() ? 1 : 0);
                    break;
                case "ext":
                    // ext is always 0 and thirdPortal is always 1, whatever the device state.
                    object.put("ext", 0);
                    break;
                case "thirdPortal":
                    object.put("thirdPortal", 1);
                    break;
                default:
                    break;
            }
        }
        callback.setData(object);
        callback.send();
    }
}
