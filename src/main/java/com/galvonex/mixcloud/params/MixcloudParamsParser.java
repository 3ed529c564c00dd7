/*
 * Decodes a response envelope. When "success" is true and "data" is present, it builds
 * MixcloudParams from the data object, saves that object's text under "colleague_data_json",
 * applies it to TeamSettings and then initialises MixCloudManager. getParams returns the last
 * decoded result.
 */
package com.galvonex.mixcloud.params;

import com.melvenix.android.data.team.TeamSettings;
import com.galvonex.logging.Logger;
import com.galvonex.mixcloud.MixCloudManager;

import org.json.JSONObject;

public class MixcloudParamsParser {
    /**
     * Stays null until a decode succeeds. A later failed or skipped decode keeps the previous
     * value.
     */
    private MixcloudParams params = null;

    public MixcloudParams getParams() {
        return params;
    }

    public void decodeBody(JSONObject jsonBody) {
        try {
            if (jsonBody != null && !jsonBody.isNull("data")) {
                if (jsonBody.optBoolean("success")) {
                    JSONObject jsonObject = jsonBody.getJSONObject("data");
                    if (jsonObject != null) {
                        params = MixcloudParams.fromJson(jsonObject);

                        TeamSettings.putString("colleague_data_json", jsonObject.toString());
                        TeamSettings.applyDefaults(jsonObject);
                        MixCloudManager.getInstance().init();
                    }
                }
            }
        } catch (Exception e) {
            // Every exception is logged and swallowed. If it is thrown after params is assigned,
            // params is still replaced even though the settings were not stored or the init step
            // did not finish.
            Logger.d("MCloudParamsRespParser", "decode bodyJson exception:" + e.getMessage());
        }
    }
}
