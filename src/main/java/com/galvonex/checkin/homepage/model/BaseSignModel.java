package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** What the sign request models share: their page, the local sign store, and a JSON sign call. */
public abstract class BaseSignModel {

    private final Context context;
    private DailyAttendPersistenceModel signDataStore;

    BaseSignModel(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected DailyAttendPersistenceModel getSignDataStore() {
        if (signDataStore == null) {
            signDataStore = new DailyAttendPersistenceModel(context);
        }
        return signDataStore;
    }

    /** Posts body (with the user's company and id) to the attendance path; the whole reply comes back. */
    protected void sendSign(String path, final JSONObject body, Response.ResponseCallback<JSONObject> callback) {
        NetworkClient.getInstance().enqueue(new PureJSONRequest<JSONObject>(UrlUtils.buildUrl(path), callback) {
            @Override
            protected boolean needOpenTokenInHeader() {
                return true;
            }

            @Override
            public String getPureJSON() throws JSONException {
                JSONObject json = new JSONObject(body.toString());
                json.put("eid", Me.get().open_eid);
                json.put("personId", Me.get().id);
                return json.toString();
            }

            @Override
            protected boolean handleRawResultData() {
                return true;
            }

            @Override
            protected JSONObject parse(String result) throws ParseException {
                try {
                    return new JSONObject(result);
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
