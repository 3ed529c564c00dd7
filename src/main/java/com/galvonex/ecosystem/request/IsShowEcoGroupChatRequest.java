package com.galvonex.ecosystem.request;

import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the user's link spaces have group chats that the app shows itself (as the forward
 * screen's link-space entry).
 */
public class IsShowEcoGroupChatRequest extends PureJSONRequest<EcoEntryController> {

    public IsShowEcoGroupChatRequest(Response.ResponseCallback<EcoEntryController> callback) {
        super(UrlUtils.toEndpointUrl("/api/linkspace/spaceConfig/isShowGroupChat"), callback);
    }

    /** Sent for the signed-in user: the open token goes in the header. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected EcoEntryController parse(String data) throws ParseException {
        try {
            return EcoEntryController.fromJson(data == null ? null : new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
