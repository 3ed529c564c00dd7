package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The leagues (alliances of enterprises) of the ecosystem group. */
public class ListLeagueRequest extends EcoJsonRequest<List<LeagueBean>> {

    public ListLeagueRequest(Response.ResponseCallback<List<LeagueBean>> callback) {
        super("/api/linkspace/league/listLeague", new TypeToken<List<LeagueBean>>() { }.getType(), callback);
    }

    public void setGroupId(String groupId) {
        put("groupId", groupId);
    }
}
