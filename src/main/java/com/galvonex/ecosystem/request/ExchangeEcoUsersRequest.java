package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.EcoApiDataContainer;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/** Turns the picked spaces, leagues, enterprises, groups and people into the people they hold. */
public class ExchangeEcoUsersRequest extends EcoJsonRequest<List<EcoUser>> {

    public ExchangeEcoUsersRequest(Response.ResponseCallback<List<EcoUser>> callback) {
        super("/api/linkspace/spaceUser/exchangeUsers", new TypeToken<List<EcoUser>>() { }.getType(), callback);
    }

    public void setContainer(EcoApiDataContainer container) {
        for (Map.Entry<String, List<String>> entry : container.getIds().entrySet()) {
            put(entry.getKey(), new JSONArray(entry.getValue()));
        }
    }
}
