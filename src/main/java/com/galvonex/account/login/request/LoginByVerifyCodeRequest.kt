/*
 * Request that logs in with an SMS verification code, sent to the loginByVerifyCode endpoint built
 * by UrlUtils, with its result going to the given callback. Callers set the public fields first,
 * and getPureJSON turns them into the JSON body.
 */
package com.galvonex.account.login.request

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.language.LanguageManager
import com.galvonex.networksdk.util.UserAgentUtil
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

/**
 * @description: 短信登录
 */
class LoginByVerifyCodeRequest(callback: Response.ResponseCallback<BaseLoginRequest.LoginResponseCallback>) :
    BaseLoginRequest(
        UrlUtils.toEndpointUrl("/openaccess/user/loginByVerifyCode"),
        callback
    ) {

    var eid: String? = null
    var userName: String? = null
    var verifyCode: String? = null //验证码
    var appClientId: String? = null
    var deviceId: String? = null
    var deviceType: String? = null
    var accountType: String? = null

    override fun getPureJSON(): String {
        val jsonObject = JSONObject()
        jsonObject.put("eid", eid)
        jsonObject.put("userName", userName)
        jsonObject.put("verifyCode", verifyCode)
        jsonObject.put("appClientId", appClientId)
        jsonObject.put("deviceId", deviceId)
        jsonObject.put("deviceType", deviceType)
        // accountType is sent only when it is non-empty. For the other fields, JSONObject.put with
        // null drops the key.
        if (!TextUtils.isEmpty(accountType)) {
            jsonObject.put("accountType", accountType)
        }
        // Adds the current language to the user agent, giving "<agent>;lang:<language>;".
        jsonObject.put("ua", UserAgentUtil.getUserAgent2() + ";lang:" + LanguageManager.getCurrentLanguage() + ";")
        return jsonObject.toString()
    }
}
