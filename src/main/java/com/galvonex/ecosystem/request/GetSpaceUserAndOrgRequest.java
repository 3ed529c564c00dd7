package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.networksdk.network.Response;

/** The departments and people of one space member enterprise under a department (none: its top), for a user type (1: its people). */
public class GetSpaceUserAndOrgRequest extends EcoJsonRequest<EcoOrgWrapper> {

    public GetSpaceUserAndOrgRequest(Response.ResponseCallback<EcoOrgWrapper> callback) {
        super("/api/linkspace/spaceUser/getUserAndOrg", EcoOrgWrapper.class, callback);
    }

    public void setEnterpriseId(String enterpriseId) {
        put("enterpriseId", enterpriseId);
    }

    public void setUserType(String userType) {
        put("userType", userType);
    }

    public void setOrgId(String orgId) {
        put("orgId", orgId);
    }
}
