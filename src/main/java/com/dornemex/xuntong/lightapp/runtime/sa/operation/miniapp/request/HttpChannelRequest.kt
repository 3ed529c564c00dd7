package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request

import com.galvonex.networksdk.network.NetworkResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * A mini app's own HTTP request (GET or POST to any address): its headers and data as the page
 * gave them, data as a JSON body or form (by contentType) or, for GET, as query parameters. Any
 * HTTP status reaches the page, with the reply's headers and body text.
 */
class HttpChannelRequest(method: Int, url: String, callback: Response.ResponseCallback<MiniAppResponse>) :
    Request<MiniAppResponse>(method, url, callback) {

    var header: Map<String, String> = emptyMap()
    var data: JSONObject? = null
    var contentType: String = "application/json"

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap(super.getHeaders())
        headers.putAll(header)
        return headers
    }

    override fun getParams(): Map<String, String>? {
        val body = data ?: return null
        val params = HashMap<String, String>()
        for (key in body.keys()) {
            params[key] = body.opt(key)?.toString() ?: ""
        }
        return params
    }

    override fun buildBody(): RequestBody? {
        if (method == GET || method == DELETE) {
            return null
        }
        if (contentType.contains("json", ignoreCase = true)) {
            return RequestBody.create(MediaType.parse(contentType), (data ?: JSONObject()).toString())
        }
        return super.buildBody()
    }

    override fun handleRawResultData(): Boolean = true

    override fun parseNetworkResponse(response: NetworkResponse): com.galvonex.networksdk.network.Response<*> {
        val result = MiniAppResponse()
        result.statusCode = response.statusCode
        result.header = response.headers ?: emptyMap()
        result.result = response.body
        return com.galvonex.networksdk.network.Response.success(result)
    }

    override fun parse(data: String?): MiniAppResponse {
        val result = MiniAppResponse()
        result.result = data
        return result
    }
}
