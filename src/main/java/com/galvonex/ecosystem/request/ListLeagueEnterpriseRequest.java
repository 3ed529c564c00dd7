package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The enterprises of one league. */
public class ListLeagueEnterpriseRequest extends EcoJsonRequest<List<LeagueEnterpriseBean>> {

    public ListLeagueEnterpriseRequest(Response.ResponseCallback<List<LeagueEnterpriseBean>> callback) {
        super("/api/linkspace/league/listEnterprise", new TypeToken<List<LeagueEnterpriseBean>>() { }.getType(), callback);
    }

    public void setLeagueId(String leagueId) {
        put("leagueId", leagueId);
    }
}
