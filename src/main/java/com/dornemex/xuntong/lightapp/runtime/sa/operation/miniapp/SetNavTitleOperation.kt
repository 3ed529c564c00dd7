/*
 * Applies a navigation bar title sent from JavaScript through the ActionHandler; the handler is
 * looked up before params are read, so a missing handler throws IllegalArgumentException even when
 * params are absent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import com.melvenix.android.util.DeviceUtils
import com.melvenix.client.R
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.handler.ActionHandler
import org.json.JSONException

/**
 * Sets the navigation bar's title.
 */
class SetNavTitleOperation(activity: Activity, vararg pVars: Any?) : BaseOperation(activity, *pVars) {
    companion object {}

    @Throws(JSONException::class)
    override fun execute(req: JsRequest, resp: BridgeCallback) {
        super.execute(req, resp)
        val handler = getHandler(ActionHandler::class.java)
                ?: throw IllegalArgumentException(DeviceUtils.getFormattedString(R.string.not_support_use, ActionHandler::class.java.name))
        val params = req.params
        // Without params the response is marked failed with a localized parse-error message.
        if (params == null) {
            resp.setSuccess(false)
            resp.error = DeviceUtils.getStringById(R.string.analyse_params_error)
            return
        }
        // has() is checked first, so an absent title leaves the bar unchanged, while an empty
        // string is still set as the title.
        val title = if (params.has("title")) params.optString("title") else null
        if (title != null) {
            handler.setTitle(title)
        }
    }
}
