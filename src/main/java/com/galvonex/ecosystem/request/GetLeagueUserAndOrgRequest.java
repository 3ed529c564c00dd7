package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.networksdk.network.Response;

/** The departments and people of one league enterprise under a department (none: its top). */
public class GetLeagueUserAndOrgRequest extends EcoJsonRequest<EcoOrgWrapper> {

    public GetLeagueUserAndOrgRequest(Response.ResponseCallback<EcoOrgWrapper> callback) {
        super("/api/linkspace/league/getUserAndOrg", EcoOrgWrapper.class, callback);
    }

    public void setEnterpriseId(String enterpriseId) {
        put("enterpriseId", enterpriseId);
    }

    public void setOrgId(String orgId) {
        put("orgId", orgId);
    }
}
