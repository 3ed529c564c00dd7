package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The child role groups of a role group of a space (sent through NetworkClient.observe). */
public class ListChildRoleGroupRequest extends EcoJsonRequest<List<RoleGroupsBean>> {

    public ListChildRoleGroupRequest() {
        super("/api/linkspace/roleGroup/listChild", new TypeToken<List<RoleGroupsBean>>() { }.getType(), null);
    }

    public void setSpaceId(String spaceId) {
        put("spaceId", spaceId);
    }

    public void setRoleGroupId(String roleGroupId) {
        put("roleGroupId", roleGroupId);
    }
}
