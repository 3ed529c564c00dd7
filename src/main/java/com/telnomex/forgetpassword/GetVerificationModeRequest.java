/*
 * Builds the request that asks the person service for a user's contact details: the job number
 * typed at login is posted as JSON with the appkey and signature headers, and the reply body is
 * returned as a JSONObject for the caller's callback to read.
 */
package com.telnomex.forgetpassword;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取用户验证方式
 */
public class GetVerificationModeRequest extends PureJSONRequest<JSONObject> {

  public GetVerificationModeRequest(Response.ResponseCallback<JSONObject> responseCallback) {
    super(UrlUtils.toEndpointUrl("/secondgetway/personservice/person/findPersonByJobNo"), responseCallback);
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = super.getHeaders();
    headers.put("appkey", "YOUR_APP_KEY");
    headers.put("signature", EnvConfig.headerSignature());
    return headers;
  }

  @Override
  public String getPureJSON() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    // The job number is read from the stored login input each time the body is built rather than
    // captured in the constructor.
    jsonObject.put("jobNo", UserPrefs.getInputUserName());
    return jsonObject.toString();
  }

  @Override
  protected boolean handleRawResultData() {
    return true;
  }

  @Override
  protected JSONObject parse(String result) throws ParseException {
    try {
      JSONObject responseResult = new JSONObject(result);
      return responseResult;
    } catch (JSONException e) {
      // Malformed reply text is wrapped in the SDK's ParseException instead of being returned as
      // null.
      throw new ParseException(e);
    }
  }
}
