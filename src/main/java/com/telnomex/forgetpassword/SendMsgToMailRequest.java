/*
 * Sends a verification code by email through a separate mail service. The recipient and code
 * become form parameters, while the title and body text come from string resources. The reply
 * string is handed back unparsed so the caller can compare it with a status value.
 */
package com.telnomex.forgetpassword;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.UrlUtil;
import com.melvenix.client.R;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SendMsgToMailRequest extends Request<String> {


  private static final String HAIER_EMAIL = "mailer@corp.example";
  private String mailboxNo;//邮箱地址
  private String verificationCode;//验证码

  public SendMsgToMailRequest(Response.ResponseCallback<String> responseCallback,
                              String mailboxNo,String verificationCode){
    super(1, "http://mail.corp.example:8989/services/smsemail/sendHisEmail", responseCallback);
    this.mailboxNo = mailboxNo;
    this.verificationCode = verificationCode;
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> bodyParam = new HashMap<>();
    bodyParam.put("tos", mailboxNo);
    bodyParam.put("title", UrlUtil.encodeURL(DeviceUtils.getStringById(R.string.update_password_email_title)));
    // The content resource is a format string that receives the code; both title and content are
    // URL-encoded before going into the map.
    bodyParam.put("content", UrlUtil.encodeURL(String.format(DeviceUtils.getStringById(R.string.update_password_email_content),verificationCode)));
    bodyParam.put("system", "appsys");
    bodyParam.put("user_name", "appuser");
    bodyParam.put("from", HAIER_EMAIL);
    // The id ends with the current time in milliseconds, so two sends share an id only if they
    // fall in the same millisecond.
    bodyParam.put("eventHisId", "appsys" + System.currentTimeMillis());
    return bodyParam;
  }

  @Override
  protected boolean handleRawResultData() {
    return true;
  }

  @Override
  protected String parse(String result) throws ParseException {
    // No parsing: the caller receives the body text exactly as returned.
    return result;
  }
}
