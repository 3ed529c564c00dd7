package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.PartnerBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The partners (member enterprises) in a role group of a space (sent through NetworkClient.observe). */
public class ListPartnerRequest extends EcoJsonRequest<List<PartnerBean>> {

    public ListPartnerRequest() {
        super("/api/linkspace/partner/list", new TypeToken<List<PartnerBean>>() { }.getType(), null);
    }

    public void setSpaceId(String spaceId) {
        put("spaceId", spaceId);
    }

    public void setRoleGroupId(String roleGroupId) {
        put("roleGroupId", roleGroupId);
    }
}
