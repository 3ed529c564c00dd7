package com.melvenix.android.network.base;

import android.text.TextUtils;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.NetworkTime;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request of the older API: the path under the server (mInterfaceUrl) and its parameters
 * (mHttpParameters). Unless told otherwise it names the user's network ("network") and carries the
 * user's token ("openToken"). The server's JSON answer lands in mJsonObject, or in mJsonArray when
 * it is a list.
 */
public abstract class GJHttpBasePacket {

    public String mInterfaceUrl;
    public final Map<String, String> mHttpParameters = new LinkedHashMap<>();
    public JSONObject mJsonObject;
    public JSONArray mJsonArray;

    private boolean removeNetworkType;

    public void setRemoveNetworkType(boolean remove) {
        removeNetworkType = remove;
    }

    /** The address the request goes to, without its parameters. */
    protected String url() {
        return EnvConfig.getServerUrl() + mInterfaceUrl;
    }

    /** The parameters as sent: the packet's own, then the user's network unless removed. */
    protected Map<String, String> parameters() {
        Map<String, String> all = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : mHttpParameters.entrySet()) {
            if (e.getValue() != null) {
                all.put(e.getKey(), e.getValue());
            }
        }
        String network = UserPrefs.getNetworkId();
        if (!removeNetworkType && !TextUtils.isEmpty(network) && !all.containsKey("network")) {
            all.put("network", network);
        }
        return all;
    }

    protected abstract Request.Builder newRequest();

    public Request buildRequest() {
        Request.Builder builder = newRequest();
        String token = NetworkTime.getInstance().getOpenToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("openToken", token);
        }
        return builder.build();
    }

    /** Reads the answer; a body that is no JSON is an error of the request. */
    public void readResponse(Response response) throws IOException, JSONException {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string().trim();
        if (text.startsWith("[")) {
            mJsonArray = new JSONArray(text);
        } else {
            mJsonObject = new JSONObject(text);
        }
    }
}
