package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The partners of a space that are in no role group. */
public class ListNoGroupPartnerRequest extends EcoJsonRequest<List<PartnerBean>> {

    public ListNoGroupPartnerRequest(Response.ResponseCallback<List<PartnerBean>> callback) {
        super("/api/linkspace/partner/listNoGroup", new TypeToken<List<PartnerBean>>() { }.getType(), callback);
    }

    public void setSpaceId(String spaceId) {
        put("spaceId", spaceId);
    }
}
