/*
 * Builds and parses the mini-app check call to the "pkds/mapp/check" endpoint. getPureJSON
 * serializes the ID fields set through the setters, plus client ID, trimmed client version and the
 * fixed platform "android", into one JSON body. parse maps the JSON reply onto MiniAppRemoteData
 * with Gson. The setters must run before the body is built.
 */
package com.galvonex.web.miniapp.source.remote

import com.google.gson.Gson
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.web.miniapp.data.MiniAppRemoteData
import org.json.JSONObject

class MiniAppCheckRequest : PureJSONRequest<MiniAppRemoteData> {
    private var appId: String? = null
    private var pid: String? = null
    private var type: String? = null
    private var clientVersion: String

    constructor() : super(UrlUtils.toEndpointUrl("pkds/mapp/check"), null) {
        // Keeps only the part before the first hyphen, so "5.2.1-beta" becomes "5.2.1", and a name
        // without a hyphen is kept whole.
        clientVersion = AndroidUtils.System.getVersionName().split("-")[0]
    }

    constructor(callback: Response.Listener<MiniAppRemoteData>) : super(
        UrlUtils.toEndpointUrl("pkds/mapp/check"),
        callback
    ) {
        clientVersion = AndroidUtils.System.getVersionName().split("-")[0]
    }

    override fun getPureJSON(): String {
        // putOpt leaves out keys whose value is null, so unset IDs are absent from the body.
        val requestJson = JSONObject().apply {
            putOpt("appId", appId)
            putOpt("pid", pid)
            putOpt("type", type)
            putOpt("clientId", EnvConfig.getClientId())
            putOpt("clientVersion", clientVersion)
            putOpt("platform", "android")
        }
        return requestJson.toString()
    }

    override fun parse(result: String): MiniAppRemoteData {
        return Gson().fromJson(result, MiniAppRemoteData::class.java)
    }

    fun setAppId(appId: String?) {
        this.appId = appId
    }

    fun setPid(pid: String?) {
        this.pid = pid
    }
}
