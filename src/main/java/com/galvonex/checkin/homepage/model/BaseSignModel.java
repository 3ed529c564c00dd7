package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.galvonex.checkin.request.DAttendJsonRequest;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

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
    protected void sendSign(String path, JSONObject body, Response.ResponseCallback<JSONObject> callback) {
        NetworkClient.getInstance().enqueue(new DAttendJsonRequest(path, body, callback));
    }
}
