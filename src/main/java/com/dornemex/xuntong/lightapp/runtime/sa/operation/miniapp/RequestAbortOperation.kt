/*
 * Cancels an in-flight network request by its id when the script asks for an abort, and answers
 * synchronously.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.galvonex.networksdk.network.NetworkClient
import org.json.JSONException

/**
 * 取消网络请求
 */
class RequestAbortOperation(activity: Activity?, vararg objects: Any?) : BaseOperation(activity, *objects) {
    @Throws(JSONException::class)
    override fun handle(req: JsRequest, resp: BridgeCallback) {
        // Synchronous, and only failures are reported here. A successful abort, or a type other
        // than abort, sends no response from this method.
        resp.setAsync(false)
        super.handle(req, resp)
        val param = req.getParams()
        var errorMsg: String? = null
        if (param == null) {
            errorMsg = "request task action fail,request param is null!"
        } else {
            // getString throws JSONException when id is absent, which handle declares. An empty id
            // is reported as a failure instead.
            val requestId = param.getString("id")
            if (!TextUtils.isEmpty(requestId)) {
                val type = param.optString("type")

                // Only type "abort" cancels, and the id is passed to NetworkClient unchanged.
                if (type == "abort") {
                    // 取消网络请求
                    NetworkClient.getInstance().cancel(requestId)
                }
            } else {
                errorMsg = "request task action fail,request id is empty!"
            }
        }

        if (errorMsg != null) {
            resp.onFail(errorMsg)
        }
    }

    companion object {}
}
