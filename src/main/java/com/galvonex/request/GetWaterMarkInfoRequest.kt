/*
 * Asks for the watermark settings tied to the current user's open_eid, sends that value as the
 * only JSON field, and maps the reply into WaterMarkInfo with the same app key and signature
 * headers as the other requests.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils
import com.galvonex.config.EnvConfig
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetWaterMarkInfoRequest(callback: Response.ResponseCallback<WaterMarkInfo>?) :
    PureJSONRequest<WaterMarkInfo>(UrlUtils.createUrl("/openaccess/openadmin/json/getWatermark"), callback) {

    override fun getPureJSON(): String = JSONObject().let {
        // Me.get() is read each time the body is built, so the current user must be set before the
        // request is sent.
        it.put("eid", Me.get().open_eid)
        it.toString()
    }

    override fun parse(result: String?): WaterMarkInfo {
        return JsonUtils.getNoNullInstance().fromJson(result, WaterMarkInfo::class.java)
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "YOUR_APP_KEY"
        headers["signature"] = EnvConfig.headerSignature()
        return headers
    }
}
