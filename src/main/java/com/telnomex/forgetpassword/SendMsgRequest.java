/*
 * Asks the statistics notice endpoint to deliver a text message: the caller's content and one
 * phone number are wrapped into a JSON body and sent with the appkey and signature headers, and
 * the reply is returned as a JSONObject. The activity in this package uses it to deliver a reset
 * code generated on the device.
 */
package com.telnomex.forgetpassword;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgRequest extends PureJSONRequest<JSONObject> {

  private String content;
  private String phoneNumber;

  public SendMsgRequest(Response.ResponseCallback<JSONObject> responseCallback, String content,
                        String phoneNumber) {
    // The appid and random query values are fixed in the URL, so every message request goes to the
    // same address.
    super(UrlUtils.toEndpointUrl("/secondgetway/statistics/messageCollection/notice" +
        "?appid=YOUR_APP_ID&random=111"), responseCallback);
    this.content = content;
    this.phoneNumber = phoneNumber;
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
    // For content "code 1234" and phone "555" the body is {"content":"code
    // 1234","tel":[{"mobile":"555","nationcode":"86"}]}; tel is an array but always holds exactly
    // one entry with the fixed nationcode.
    jsonObject.put("content", content);
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject1 = new JSONObject();
    jsonObject1.put("mobile", phoneNumber);
    jsonObject1.put("nationcode", "86");
    jsonArray.put(jsonObject1);
    jsonObject.put("tel", jsonArray);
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
      throw new ParseException(e);
    }
  }
}
