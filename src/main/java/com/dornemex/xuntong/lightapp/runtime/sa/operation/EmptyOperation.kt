/*
 * Bridge operation that runs AppUtils.perform() and then answers the script with an empty JSON
 * object as its success result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation

import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.galvonex.utils.AppUtils
import org.json.JSONObject

class EmptyOperation(activity: Activity, vararg args: Any) : ActivityOperation(activity, args) {

    override fun execute(req: JsRequest?, resp: BridgeCallback?) {
        AppUtils.perform()
        // resp is nullable here, so without a callback the call still runs but nothing is sent
        // back.
        resp?.onSuccess(JSONObject())
    }
}
