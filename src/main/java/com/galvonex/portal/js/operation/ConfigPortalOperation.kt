/*
 * Handles a JavaScript bridge request that configures the portal by passing its showAppSetting
 * flag to a PortalConfigListener.
 */
package com.galvonex.portal.js.operation

import android.app.Activity
import com.melvenix.android.util.DeviceUtils
import com.melvenix.client.R
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ListenerOperation
import com.galvonex.logging.Logger

class ConfigPortalOperation constructor(
    activity: Activity,
    vararg targets: Any?
) : ListenerOperation<ConfigPortalOperation.PortalConfigListener>(activity, *targets) {

    override fun handleRequest(
        req: JsRequest,
        callback: BridgeCallback,
        onConfigPortal: PortalConfigListener
    ) {
        val params = req.params
        // Missing params end the request as a failure with a localized parse error message.
        if (params == null) {
            callback.setSuccess(false)
            callback.setError(DeviceUtils.getStringById(R.string.analyse_params_error))
            return
        }

        // Only a request that contains the key changes the setting; optBoolean falls back to true
        // when the value is neither a boolean nor a "true" or "false" string.
        if (params.has("showAppSetting")) {
            Logger.d("ConfigPortalOperation", ": ")
            onConfigPortal.setShowAppSetting(params.optBoolean("showAppSetting", true))
        }
    }

    /**
     * Gives the base class the listener type that handleRequest receives.
     */
    override fun getListenerClass(): Class<PortalConfigListener> {
        return PortalConfigListener::class.java
    }

    companion object {
    }

    interface PortalConfigListener {
        fun setShowAppSetting(showAppSetting: Boolean)
    }
}
