package com.galvonex.im.fetch;

import android.app.Activity;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Saves chat messages to the person's collection on the server ("openapi/client/v1/favorite/add"):
 * one message, several messages of one chat as one merged entry, one file, or a message named only
 * by its group and id. The callback runs on the main thread once the server has kept it; a
 * failure shows the server's message.
 */
public final class ChatCollectionHelper {

    public interface CollectionCallback {
        void onCollected();
    }

    private ChatCollectionHelper() {
    }

    public static void collectMessage(Activity activity, RecMessageItem item, CollectionCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "type", "message");
        put(body, "groupId", item.groupId);
        put(body, "msgId", item.msgId);
        put(body, "msgType", item.msgType);
        put(body, "content", item.content);
        put(body, "param", item.paramJson);
        send(activity, body, callback);
    }

    public static void collectMessages(Activity activity, List<RecMessageItem> items, String groupId, String headerUrl,
                                       String groupName, CollectionCallback callback) {
        JSONArray ids = new JSONArray();
        for (RecMessageItem item : items) {
            ids.put(item.msgId);
        }
        JSONObject body = new JSONObject();
        put(body, "type", "merge");
        put(body, "groupId", groupId);
        put(body, "groupName", groupName);
        put(body, "headerUrl", headerUrl);
        put(body, "msgIds", ids);
        send(activity, body, callback);
    }

    public static void collectFile(Activity activity, RecMessageItem item, String personId, String personName,
                                   CollectionCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "type", "file");
        put(body, "msgId", item.msgId);
        put(body, "param", item.paramJson);
        put(body, "ownerId", personId);
        put(body, "ownerName", personName);
        send(activity, body, callback);
    }

    public static void collectGroupMessage(Activity activity, String groupId, String msgId) {
        JSONObject body = new JSONObject();
        put(body, "type", "message");
        put(body, "groupId", groupId);
        put(body, "msgId", msgId);
        send(activity, body, null);
    }

    private static void put(JSONObject body, String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void send(final Activity activity, final JSONObject body, final CollectionCallback callback) {
        NetworkClient.getInstance().send(true, new PureJSONRequest<Void>(UrlUtils.buildUrl("openapi/client/v1/favorite/add"),
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        if (callback != null) {
                            callback.onCollected();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            public String getPureJSON() {
                return body.toString();
            }

            @Override
            protected boolean needOpenTokenInHeader() {
                return true;
            }

            @Override
            protected Void parse(String data) throws ParseException {
                return null;
            }
        });
    }
}
