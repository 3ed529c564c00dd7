/*
 * Sends a JSON body holding a user name, an MD5 token and a timestamp to the sync user-create URL,
 * and turns the JSON reply into its "message" string. setUserName has to be called before the body
 * is built; otherwise the name is null.
 */
package com.telnomex.loginadd;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateHaierUserRequest extends PureJSONRequest<String> {
    private String mMessage;
    private String userName;

    public CreateHaierUserRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("/sync/user/create"), callback);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String resultStr) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            mMessage = jsonObject.optString("message");
            return mMessage;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseException(e.getMessage());
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        // One clock read feeds both the hashed token and the timestamp field, so the two always
        // agree within a request.
        long timestamp = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userName", userName);
        jsonObject.put("token", EncryptUtils.encryptMD5ToString(userName + "-SALT_PLACEHOLDER-" + timestamp));
        jsonObject.put("timestamp", timestamp);
        return jsonObject.toString();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
