package com.melvenix.android.ui.push;

import android.content.Context;

import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The Baidu push channel's ties to the server and to the kept team notices. */
public final class MelvenixPushManager {

    public interface Callback {
        void onSuccess(Object result);

        void onFail(int ret, String msg);
    }

    private static final PreferenceHelper teamPushes = new PreferenceHelper("melvenix_team_push");

    private MelvenixPushManager() {
    }

    /** Keeps the device token that the channel bound to. */
    public static void storeGalvonexDeviceToken(Context context, String deviceToken) {
        PushHelper.saveDeviceToken(deviceToken);
    }

    /** Registers the device token with the server, as the Baidu push type. */
    public static void isRegOrRemoveDeviceToken(Context context, String deviceToken, final Callback callback) {
        PushHelper.registerDeviceToken(context, deviceToken, "Baidu", success -> {
            if (success) {
                callback.onSuccess(deviceToken);
            } else {
                callback.onFail(-1, "RegDeviceToken Failed");
            }
        });
    }

    /** Keeps a team notice that was not shown, the latest TEAM_PUSH_INFO_TOTAL of them, newest first. */
    public static synchronized void saveTeamPushInfo(BaiduPushMessage message, String channel) {
        try {
            JSONArray kept = new JSONArray(teamPushes.getStringValue("list", "[]"));
            JSONArray list = new JSONArray();
            list.put(new JSONObject().put("bizId", message.bizId).put("content", message.content)
                    .put("channel", channel).put("time", System.currentTimeMillis()));
            for (int i = 0; i < kept.length() && list.length() < BaiduMessageReceiver.TEAM_PUSH_INFO_TOTAL; i++) {
                list.put(kept.get(i));
            }
            teamPushes.putString("list", list.toString());
        } catch (JSONException e) {
            teamPushes.putString("list", "[]");
        }
    }
}
