/*
 * Synchronous bridge operation that asks the MiniAppOperationCallback to relaunch when the script
 * sends type "relaunch". Any other type gets no reply from this code.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest

/**
 * jsapi 更新完小程序，杀死并拉起小程序容器
 */
class RelaunchOperation(activity: Activity?, vararg args: Any) :
    BaseOperation(activity, *args) {

    companion object {}

    /** The container that started this operation's page. */
    private val appRestarter: MiniAppOperationCallback
        get() = getOperation(MiniAppOperationCallback::class.java) as MiniAppOperationCallback

    override fun execute(req: JsRequest, resp: BridgeCallback) {
        resp.setAsync(false)
        super.execute(req, resp)
        val jsonObject = req.getParams()
        // Null params fail the call immediately, before the type is checked.
        if (jsonObject == null) {
            resp.onFail("check update task action fail,request param is null!")
            return
        }
        val type = jsonObject.optString("type")
        if (type == "relaunch") {
            // appRestarter looks the callback up through getOperation on every access, so the
            // lookup happens only on this branch.
            appRestarter.relaunch()
        }
    }
}
