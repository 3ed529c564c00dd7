/*
 * Uploads one local file from a JavaScript request to an http URL and reports progress and the
 * result back asynchronously. execute validates params, url, name and filePath, checks that the
 * file exists and records its length in total. It then builds an UploadFileChannelRequest with
 * header, formData and the single file path and submits it to NetworkClient. One JSONObject is
 * shared by the progress listener and UploadCallback. Progress events put state "process", total
 * and progress into it, and completion overwrites state with "complete" and adds statusCode and
 * data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.StringUtils
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.MiniAppResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.UploadFileChannelRequest
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetworkClient
import com.galvonex.networksdk.network.RequestListeners
import com.galvonex.networksdk.network.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class UploadFileOperation(activity: Activity?, vararg pVars: Any?) :
        BaseOperation(activity, *pVars) {
    companion object {}

    /**
     * Size in bytes of the file being uploaded, captured before the request is sent and reported
     * with each progress event.
     */
    var total: Long = 0
        private set

    @Throws(JSONException::class)
    override fun execute(req: JsRequest, resp: BridgeCallback) {
        // Asynchronous because progress and the final result arrive later through the listener and
        // UploadCallback.
        resp.setAsync(true)
        super.execute(req, resp)
        val params = req.params
        if (null == params) {
            resp.onFail("uploadFile task fail,request param is null!")
            return
        }
        val url = params.optString("url")
        if (TextUtils.isEmpty(url)) {
            resp.onFail("uploadFile task fail,request url is null!")
            return
        }
        if (!StringUtils.isHttpUrl(url)) {
            resp.onFail("uploadFile task fail,illegal http request url!")
            return
        }
        val filePartKey = params.optString("name")
        if (TextUtils.isEmpty(filePartKey)) {
            resp.onFail("uploadFile task fail,name is null!")
            return
        }
        val filePath = params.optString("filePath")
        if (TextUtils.isEmpty(filePath)) {
            resp.onFail("uploadFile task fail,filePath is null!")
            return
        }
        // The path must name an existing file; missing paths are rejected here before any network
        // call.
        val file = File(filePath)
        if (!file.exists()) {
            resp.onFail("uploadFile task fail,target file is not exists!")
            return
        }
        total = file.length()
        val requestId = params.optString("id")
        val headerObj = params.optJSONObject("header")
        val dataObj = params.optJSONObject("formData")
        var headers: Map<String, String?> = emptyMap()
        if (null != headerObj) {
            val jsonSerializable = JsonUtils.getInstance().fromJson<Map<String, String>>(headerObj.toString(), object : TypeToken<Map<String, String?>?>() {}.type)
            headers = jsonSerializable
        }
        val result = JSONObject()
        val miniAppRequest = UploadFileChannelRequest(url, UploadCallback(result, resp))
        miniAppRequest.requestId = requestId
        miniAppRequest.header = headers
        miniAppRequest.data = dataObj
        miniAppRequest.name = filePartKey
        miniAppRequest.setFilePaths(arrayListOf(filePath))
        // Each progress callback reuses the same result object, so the final response still
        // carries total and the last progress value alongside state "complete".
        miniAppRequest.setProgressListener(object : RequestListeners.ProgressListener {
            override fun onProgress(progress: Int) {
                result.put("state", "process")
                result.put("total", total)
                result.put("progress", progress)
                resp.progress(result)
            }
        })
        NetworkClient.getInstance().execute(miniAppRequest)
    }

    /**
     * On failure the error code and message go to the callback and finish ends the call; the
     * shared result object is not sent.
     */
    private class UploadCallback(private val result: JSONObject, private val callback: BridgeCallback) : Response.ResponseCallback<MiniAppResponse>() {
        override fun onSuccess(response: MiniAppResponse?) {
            handleResponse(response)
        }

        override fun onFailure(error: NetworkException) {
            callback.setErrorCode(error.errorCode)
            callback.setSuccess(false)
            callback.error = error.errorMessage
            callback.finish(true)
        }

        private fun handleResponse(response: MiniAppResponse?) {
            result.put("state", "complete")
            result.put("statusCode", response!!.statusCode)
            // data is omitted when response.result is null; unlike RequestOperation, no response
            // headers are returned.
            result.putOpt("data", response.result)
            callback.respond(result, true)
        }
    }
}
