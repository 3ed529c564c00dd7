package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The link spaces (service circles) of the ecosystem group. */
public class ListSpaceRequest extends EcoJsonRequest<List<SpaceBean>> {

    public ListSpaceRequest(Response.ResponseCallback<List<SpaceBean>> callback) {
        super("/api/linkspace/space/listSpace", new TypeToken<List<SpaceBean>>() { }.getType(), callback);
    }

    public void setGroupId(String groupId) {
        put("groupId", groupId);
    }
}
