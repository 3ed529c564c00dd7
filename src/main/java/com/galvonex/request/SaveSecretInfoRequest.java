package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the privacy settings of a department of the contacts ("openaccess/org/saveSecretInfo"):
 * its name, admin, who its members are hidden from (hidetype, hidePerson) and who may see them
 * (visitype, visiPerson).
 */
public class SaveSecretInfoRequest extends Request<Void> {

    private final Map<String, String> params = new HashMap<>();

    public SaveSecretInfoRequest(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/org/saveSecretInfo", callback);
    }

    public void setEid(String eid) {
        params.put("eid", eid);
    }

    public void setOrgId(String orgId) {
        params.put("orgId", orgId);
    }

    public void setOrgName(String orgName) {
        params.put("orgName", orgName);
    }

    public void setAdminUserId(String adminUserId) {
        params.put("adminUserId", adminUserId);
    }

    public void setHidetype(String hidetype) {
        params.put("hidetype", hidetype);
    }

    public void setHidePerson(String hidePerson) {
        params.put("hidePerson", hidePerson);
    }

    public void setVisitype(String visitype) {
        params.put("visitype", visitype);
    }

    public void setVisiPerson(String visiPerson) {
        params.put("visiPerson", visiPerson);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
