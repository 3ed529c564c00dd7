/*
 * Answers a web bridge request by telling the page whether it is shown as a home page or as a
 * single page. The answer comes from a BackInterceptor that the base operation supplies to
 * handleRequest.
 */
package com.galvonex.web.location

import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackOperation
import org.json.JSONObject

class LocationOperation(activity: Activity?, vararg callbacks: Any?) : CallbackOperation<BackInterceptor>(activity, *callbacks) {
    companion object {}

    // Reports whether the page is shown as the home page or as a single page.
    override fun handleRequest(request: JsRequest?, callback: BridgeCallback?, interceptor: BackInterceptor?) {
        // With no interceptor, the callback never gets a response.
        interceptor?.run {
            val data = JSONObject()
            data.put("location", if (interceptBack()) "home" else "single")
            callback?.respond(data)
        }
    }

    override fun getCallbackClass(): Class<BackInterceptor> {
        return BackInterceptor::class.java
    }

    /**
     * Together with getCallbackClass, this asks the base operation for a BackInterceptor to pass
     * into handleRequest.
     */
    override fun needsCallbackObject(): Boolean {
        return true
    }

    /**
     * Gives a fixed answer: when built with true, pages report "home".
     */
    class WebViewConfig(private val home: Boolean) : BackInterceptor {
        override fun interceptBack(): Boolean {
            return home
        }
    }
}
