/*
 * Builds the password-reset call: the user name entered at login and the new password are posted
 * as JSON, and the password is encrypted and Base64-encoded before it is put in the body. Headers
 * and parsing follow the same pattern as the verification-mode request, and the reply comes back
 * as a JSONObject.
 */
package com.telnomex.forgetpassword;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.Base64Utils;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordRequest extends PureJSONRequest<JSONObject> {

  private String password;

  public ResetPassWordRequest(Response.ResponseCallback<JSONObject> responseCallback,
                              String password) {
    super(UrlUtils.toEndpointUrl("/secondgetway/personservice/person/resetPassword"), responseCallback);
    // Only the plain password is kept; it is encrypted later, when the body is built.
    this.password = password;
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
    jsonObject.put("cn", UserPrefs.getInputUserName());
    try {
      // The password's UTF-8 bytes go through EncryptUtils with the login user name as the key,
      // and the result is Base64-encoded; if any of these steps throws, including on a null
      // password, the trace is printed and the body carries only cn.
      jsonObject.put("newPassword", Base64Utils.encode(EncryptUtils.encrypt(password.getBytes("UTF-8"), UserPrefs.getInputUserName())));
    } catch (Exception e) {
      e.printStackTrace();
    }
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
