/*
 * Posts an empty JSON object to the gateway's ERP-role endpoint, with the open token sent in the
 * header. The response text is parsed into an ErpRoleInfo with Gson.
 */
package com.galvonex.erp.model.remote;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.erp.bean.ErpRoleInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备注：获取角色和云标志的请求
 */
public class GetRoleAndErpSymbolRequest extends PureJSONRequest<ErpRoleInfo> {

    /**
     * The form without a callback; ErpInfoHelper uses it with rxRequest.
     */
    public GetRoleAndErpSymbolRequest(){
        super(UrlUtils.buildUrl("gateway/openorg/erprole/getErpRoleByPersonId"), null);
    }

    public GetRoleAndErpSymbolRequest(Response.ResponseCallback<ErpRoleInfo> callback){
        super(UrlUtils.buildUrl("gateway/openorg/erprole/getErpRoleByPersonId"), callback);
    }

    /** The body is empty: the gateway knows the person by the session's token. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected ErpRoleInfo parse(String jsonStr) throws ParseException {
        try {
            // Any Gson failure, such as malformed JSON, is rethrown as ParseException, so callers
            // see a single exception type.
            return new Gson().fromJson(jsonStr, ErpRoleInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
