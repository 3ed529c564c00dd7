package com.hpplay.hpcastsdk.controler.mirror.https;

import com.hpplay.hpcastsdk.controler.mirror.IHappyCastEventListener;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils;
import com.hpplay.hpcastsdk.utils.mirror.CastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Queries the map server (the cast box's directory, at the address and port the device was set up
 * with) over HTTPS: the devices registered under a screen code, a page at a time, and the device
 * a screen code names. Answers are the server's JSON ({"status":..,"data":..}); on a network or
 * format failure the listener hears a stage-1 event and null is returned. Calls block.
 */
public class MAPServerHTTPSUtils {

    private static final String TAG = "MAPServerHTTPSUtils";
    private static final int TIMEOUT_MS = 10000;

    private final IHappyCastEventListener listener;

    public MAPServerHTTPSUtils(IHappyCastEventListener listener) {
        this.listener = listener;
    }

    public JSONObject getHttpRemoteDeviceResponse(String ip, int port, String screenCode, int pageSize, int pageIndex) {
        if (!validInput(ip, port, screenCode) || pageSize <= 0 || pageIndex < 0) {
            notify(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_INPUT_PARAMETER_ERROR);
            return null;
        }
        return get("https://" + ip + ":" + port + "/remote_device_list?code=" + encode(screenCode)
                + "&pagesize=" + pageSize + "&pageindex=" + pageIndex);
    }

    public JSONObject getHttpUrlConnectionResponse(String ip, int port, String screenCode) {
        if (!validInput(ip, port, screenCode)) {
            notify(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_INPUT_PARAMETER_ERROR);
            return null;
        }
        return get("https://" + ip + ":" + port + "/device_info?code=" + encode(screenCode));
    }

    private static boolean validInput(String ip, int port, String screenCode) {
        return ip != null && !ip.isEmpty() && port > 0 && port <= 65535 && screenCode != null && !screenCode.isEmpty();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    private void notify(HappyCastEventUtils.HappyCastMAPServerEventCode code) {
        if (listener != null) {
            listener.onStage1MAPServerEventCallBack(code);
        }
    }

    private JSONObject get(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "HappyCast3,1");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                CastLogUtils.error(TAG, "map server answered " + code);
                notify(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_UNKNOWN_EXCEPTION);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (JSONException e) {
            CastLogUtils.error(TAG, "bad map server answer: " + e);
            notify(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_FORMAT_EXCEPTION);
            return null;
        } catch (IOException | RuntimeException e) {
            CastLogUtils.error(TAG, "map server unreachable: " + e);
            notify(HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_ERROR_MAPSERVER_RESPONSE_JSON_UNKNOWN_EXCEPTION);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
