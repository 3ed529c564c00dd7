package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 获取当前连接的 WiFi: its name (ssid) and access point (bssid); fails when no WiFi is connected.
 */
public class WiFiOperation extends ActivityOperation {

    public WiFiOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1 || info.getBSSID() == null) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_wifi_unconnected));
            return;
        }
        String ssid = info.getSSID();
        // The system quotes a UTF-8 name: "name".
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        JSONObject data = new JSONObject();
        data.put("ssid", ssid);
        data.put("bssid", info.getBSSID());
        callback.setResultData(data);
    }
}
