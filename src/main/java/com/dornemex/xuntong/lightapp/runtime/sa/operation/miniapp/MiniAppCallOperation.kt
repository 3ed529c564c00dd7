/*
 * Forwards a script call to the page's ActionHandler and passes the request params together with
 * the callback, so that the handler can answer later. The operation itself replies only when the
 * params are missing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import com.melvenix.android.util.DeviceUtils
import com.melvenix.client.R
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.handler.ActionHandler
import org.json.JSONObject

/*
 *  该类专注于调用什么方法
 **/

class MiniAppCallOperation(activity: Activity, vararg args: Any?) :
    BaseOperation(activity, *args) {
    companion object {}

    override fun execute(req: JsRequest, resp: BridgeCallback) {
        resp.setAsync(true)
        super.execute(req, resp)
        // A missing ActionHandler is a hard failure: it throws an IllegalArgumentException with a
        // message formatted from a string resource and the class name, rather than sending a
        // reply.
        val handler: ActionHandler =
            findHandler(ActionHandler::class.java) as ActionHandler?
                ?: throw IllegalArgumentException(
                    DeviceUtils.getFormattedString(
                        R.string.not_support_use,
                        ActionHandler::class.java.name
                    )
                )
        val json: JSONObject? = req.getParams()
        // Missing params are answered at once with a failed reply and an error string, and the
        // handler is never reached.
        if (json == null) {
            resp.setSuccess(false)
            resp.setError(DeviceUtils.getStringById(R.string.analyse_params_error))
            resp.finish(true)
            return
        }
        handler.setJsCallback(json, resp)
    }
}
