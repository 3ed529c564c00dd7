package com.galvonex.im;

import com.galvonex.im.event.ConcernChangeEvent;
import com.galvonex.imsdk.util.ImPrefsHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Special concern: the people (and their chats) whose messages are picked out in the list.
 * Adding or removing goes to the server ("im/concern/add" / "im/concern/remove" with personId);
 * on success the local set changes and a ConcernChangeEvent goes out.
 */
public class GroupConcernApi {

    public static boolean isSpecialConcern(String groupId) {
        Set<String> groupIds = ImPrefsHelper.getConcernGroupIds();
        return groupId != null && groupIds != null && groupIds.contains(groupId);
    }

    public static void addSpecialConcern(String personId, Response.ResponseCallback<String> callback) {
        send(true, personId, callback);
    }

    public static void removeSpecialConcern(String personId, Response.ResponseCallback<String> callback) {
        send(false, personId, callback);
    }

    private static void send(final boolean add, final String personId, final Response.ResponseCallback<String> callback) {
        NetworkClient.getInstance().enqueue(new ConcernRequest(add, personId, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                Set<String> ids = ImPrefsHelper.getConcernPersonIds();
                Set<String> updated = ids == null ? new HashSet<String>() : new HashSet<>(ids);
                if (add) {
                    updated.add(personId);
                } else {
                    updated.remove(personId);
                }
                ImPrefsHelper.setConcernPersonIds(updated);
                EventBus.getDefault().post(new ConcernChangeEvent());
                callback.deliver(Response.success(data));
            }

            @Override
            protected void onFail(com.galvonex.networksdk.exception.NetworkException exception) {
                callback.deliver(Response.<String>error(exception));
            }
        }));
    }

    private static class ConcernRequest extends PureJSONRequest<String> {
        private final String personId;

        ConcernRequest(boolean add, String personId, Response.ResponseCallback<String> callback) {
            super(add ? "im/concern/add" : "im/concern/remove", callback);
            this.personId = personId;
        }

        @Override
        public String getPureJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("personId", personId);
            return json.toString();
        }

        @Override
        protected boolean needOpenTokenInHeader() {
            return true;
        }

        @Override
        protected String parse(String data) throws ParseException {
            return data;
        }
    }
}
