/*
 * Sends a POST to the "/cloudwork/soulsoother/rand" path and turns the JSON reply into a
 * HeadCaseBean. Callers fill the public fields or the setters, and getParams reads them only when
 * it runs, so they must be set before then. Each optional value goes out only when it is
 * non-empty. getHeaders adds the current user's id on top of the base headers.
 */
package com.galvonex.request.lightapp;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class HeadCaseRequest extends Request<HeadCaseBean> {

    /**
     * Optional; sent as the "networkSubType" parameter only when non-empty.
     */
    public String networkSubType = null;
    private String erpId = null;
    private String erpRoleId = null;
    /** The portal whose head case is asked for; null or empty means the parameter is not sent. */
    public String portalId = null;

    public HeadCaseRequest(Response.Listener<HeadCaseBean> listener) {
        // 1 = POST
        super(1, UrlUtils.buildUrl("/cloudwork/soulsoother/rand"),
                listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        // Copies the base headers first so they are kept; a key put afterwards replaces a
        // same-named one from super.
        headers.putAll(super.getHeaders());
        headers.put("X-Requested-userId", Me.get().userId);
        return headers;
    }

    public void setErpId(String erpId) {
        this.erpId = erpId;
    }

    public void setErpRoleId(String erpRoleId) {
        this.erpRoleId = erpRoleId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so a field set to "" is left out just like
        // one never set; with only erpId = "A1", the map is {erpId=A1}.
        if (!TextUtils.isEmpty(this.networkSubType)) {
            params.put("networkSubType", this.networkSubType);
        }
        if (!TextUtils.isEmpty(this.erpId)) {
            params.put("erpId", this.erpId);
        }
        if (!TextUtils.isEmpty(erpRoleId)) {
            params.put("erpRoleId", erpRoleId);
        }
        if (!TextUtils.isEmpty(portalId)) {
            params.put("portalId", portalId);
        }
        return params;
    }

    @Override
    protected HeadCaseBean parse(String s) throws ParseException {
        // The whole body is mapped onto HeadCaseBean by the shared helper's Gson; the reply's
        // field names must match the bean's.
        return JsonUtils.getGson().fromJson(s, HeadCaseBean.class);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}
