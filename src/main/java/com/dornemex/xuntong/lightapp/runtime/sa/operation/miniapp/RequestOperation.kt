/*
 * Turns a JavaScript request into an HTTP call whose answer arrives asynchronously. execute checks
 * params and that url is a non-empty http URL, reads id, method, header and data, builds an
 * HttpChannelRequest and submits it to NetworkClient. RequestCallback later responds with
 * statusCode, header and data, or fails the bridge callback with the network error code and
 * message. Validation failures go out at once through onFail, and no request is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.StringUtils
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.HttpChannelRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.MiniAppResponse
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetworkClient
import com.galvonex.networksdk.network.Response
import org.json.JSONException
import org.json.JSONObject

class RequestOperation(activity: Activity?, vararg pVars: Any) :
        BaseOperation(activity, *pVars) {
    /**
     * Integer method codes passed to HttpChannelRequest; parseMethod maps the method string onto
     * them.
     */
    companion object {
        const val METHOD_GET: Int = 0
        const val METHOD_POST = 1
    }

    @Throws(JSONException::class)
    override fun execute(req: JsRequest, resp: BridgeCallback) {
        // Marked asynchronous because the answer is delivered later from RequestCallback, not when
        // execute returns.
        resp.setAsync(true)
        super.execute(req, resp)
        val params = req.params
        if (null == params) {
            resp.onFail("request task fail,request param is null!")
            return
        }
        try {
            val url = params.optString("url")
            if (TextUtils.isEmpty(url)) {
                resp.onFail("request task fail,request url is null!")
                return
            }
            if (!StringUtils.isHttpUrl(url)) {
                resp.onFail("request task fail,illegal http request url!")
                return
            }
            val requestId = params.optString("id")
            val method = params.optString("method", "GET")
            val headerObj = params.optJSONObject("header")
            val dataObj = params.optJSONObject("data")
            var headers: Map<String, String> = emptyMap()
            if (null != headerObj) {
                // Header JSON is converted into a string map with Gson; with no header object the
                // map stays empty and the content type falls back to the default.
                headers = JsonUtils.getInstance().fromJson(headerObj.toString(), object : TypeToken<Map<String, String>>() {}.type)
            }
            // Upper-casing lets "post" or "Post" select METHOD_POST; an absent method defaults to
            // "GET" above.
            val requestMethod = parseMethod(method.toUpperCase())
            val result = JSONObject()
            val miniAppRequest = HttpChannelRequest(requestMethod, url, RequestCallback(result, resp))
            miniAppRequest.requestId = requestId
            miniAppRequest.header = headers
            miniAppRequest.data = dataObj
            val defaultContentType = "application/json"
            // Only these three exact spellings are checked, in this order; a header named
            // "content-Type" is not matched, so that request would use application/json.
            miniAppRequest.contentType = if (null != headers["content-type"]) {
                headers["content-type"]!!
            } else if (null != headers["Content-Type"]) {
                headers["Content-Type"]!!
            } else if (null != headers["CONTENT-TYPE"]) {
                headers["CONTENT-TYPE"]!!
            } else {
                defaultContentType
            }
            NetworkClient.getInstance().execute(miniAppRequest)
        } catch (e: JSONException) {
            resp.fail(e.message, true)
        }
    }

    // Anything other than POST is sent as GET.
    private fun parseMethod(method: String): Int {
        return when (method) {
            "GET" -> METHOD_GET
            "POST" -> METHOD_POST
            else -> METHOD_GET
        }
    }

    /**
     * Adapts network results to the bridge callback; result is the JSONObject created in execute
     * and is filled only on success.
     */
    private class RequestCallback(private val result: JSONObject, private val callback: BridgeCallback) : Response.ResponseCallback<MiniAppResponse>() {
        override fun onSuccess(response: MiniAppResponse?) {
            handleResponse(response)
        }

        /**
         * Failure finishes the call with the network error code and message and no result body.
         */
        override fun onFailure(error: NetworkException) {
            callback.setErrorCode(error.errorCode)
            callback.setSuccess(false)
            callback.error = error.errorMessage
            callback.finish(true)
        }

        private fun handleResponse(response: MiniAppResponse?) {
            result.put("statusCode", response!!.statusCode)
            result.put("header", JSONObject(response.header))
            // putOpt leaves data out of the result when response.result is null.
            result.putOpt("data", response.result)
            callback.respond(result, true)
        }
    }
}
