/*
 * Answers a script request with the team's first and second watermark and the light-app watermark
 * switch, packed into one JSON object and delivered through the callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation

import android.app.Activity
import com.melvenix.android.data.team.TeamSettings
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.galvonex.config.FeatureConfigsManager
import org.json.JSONObject

/**
 * 返回水印配置：第一水印、第二水印以及轻应用水印开关
 */
class WatermarkOperation(activity: Activity) : ActivityOperation(activity) {
    companion object {}

    override fun execute(req: JsRequest, resp: BridgeCallback) {
        // The reply is marked async and successful before any data exists; setData and commit come
        // last, once all three keys are in place, so the page receives one complete object.
        resp.setAsync(true)
        resp.setSuccess(true)
        val data = JSONObject()
        data.put("firstWatermark", TeamSettings.getFirstWatermark())
        data.put("secondWatermark", TeamSettings.getSecondWatermark())
        /**
         * explain:轻应用水印总开关
         */
        data.put(
            "lightAppWaterMarkEnable",
            FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false)
        )
        resp.setData(data)
        resp.commit()
    }
}
