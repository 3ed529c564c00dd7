package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves an external contact into the CRM as a customer's person ("openaccess/crm/changeUser"): the
 * customer, its type and company, the contact's remarks and phones, and the contact's ids.
 */
public class ChangeUserRequest extends Request<Void> {

    private final Map<String, String> params = new HashMap<>();

    public ChangeUserRequest(Response.ResponseCallback<Void> callback) {
        super(POST, "openaccess/crm/changeUser", callback);
    }

    public void setCrmCompany(String crmCompany) {
        params.put("crmCompany", crmCompany);
    }

    public void setCrmType(String crmType) {
        params.put("crmType", crmType);
    }

    public void setCustomRemark(JSONArray customRemark) {
        params.put("customRemark", customRemark.toString());
    }

    public void setCustomerId(String customerId) {
        params.put("customerId", customerId);
    }

    public void setCustomerPersonId(String personId) {
        params.put("customerPersonId", personId);
    }

    public void setCustomerUserOid(String oid) {
        params.put("customerUserOid", oid);
    }

    public void setCustomerUserid(String userId) {
        params.put("customerUserid", userId);
    }

    public void setPhones(JSONObject phones) {
        params.put("phones", phones.toString());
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
