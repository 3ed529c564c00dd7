package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request

import com.galvonex.networksdk.network.NetworkResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.MultipartRequest
import org.json.JSONObject

/**
 * A mini app's file upload: a multipart POST with the files under the field "name" and the page's
 * data as form fields, its headers added. Any HTTP status reaches the page, with the reply's body.
 */
class UploadFileChannelRequest(url: String, callback: Response.ResponseCallback<MiniAppResponse>) :
    MultipartRequest<MiniAppResponse>(url, callback) {

    var header: Map<String, String?> = emptyMap()
    var data: JSONObject? = null
    var name: String = "file"
    private var filePaths: List<String> = emptyList()

    fun setFilePaths(paths: List<String>) {
        filePaths = paths
    }

    override fun getFilePaths(): Map<String, List<String>> = mapOf(name to filePaths)

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap(super.getHeaders())
        for ((key, value) in header) {
            if (value != null) {
                headers[key] = value
            }
        }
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

    override fun handleRawResultData(): Boolean = true

    override fun parseNetworkResponse(response: NetworkResponse): Response<*> {
        val result = MiniAppResponse()
        result.statusCode = response.statusCode
        result.header = response.headers ?: emptyMap()
        result.result = response.body
        return Response.success(result)
    }

    override fun parse(data: String?): MiniAppResponse {
        val result = MiniAppResponse()
        result.result = data
        return result
    }
}
