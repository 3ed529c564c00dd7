/*
 * Builds the JSON body for a password change authorized by a verify code, and adds app key and
 * signature headers to the base ones; the reply body is discarded.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class ChangePwdByVerifyCodeRequest(
    private val account: String,
    private val mobile: String,
    private val verifyCode: String,
    private val oldPassword: String,
    private val newPassword: String,
    callback: Response.ResponseCallback<Void>?
) : PureJSONRequest<Void>(
    UrlUtils.createUrl("/openaccess/newrest/changePasswordWithVerifyCode"),
    callback
) {

    override fun parse(result: String): Void? {
        // Nothing is parsed from the reply, so the result passed on is always null.
        return null
    }

    override fun getPureJSON(): String {
        val jo = JSONObject()
        jo.put("account", account)
        jo.put("mobile", mobile)
        jo.put("verifyCode", verifyCode)
        jo.put("oldPassword", oldPassword)
        jo.put("newPassword", newPassword)
        return jo.toString()
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        // Entries go into the map returned by super, so the base headers are kept and these two
        // replace any of the same name.
        headers["appkey"] = "YOUR_APP_KEY"
        headers["signature"] = EnvConfig.headerSignature()
        return headers
    }
}
