/*
 * Reads three theme colours from resources and returns them as "#RRGGBB" strings inside a style
 * object, keyed FC18, FC31 and FC32.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.melvenix.client.R
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation
import org.json.JSONObject

/**
 * 接口说明
 *
 * 获取主题色彩基调
 */

class ThemeColorOperation(activity: Activity?, vararg callbacks: Any) : ActivityOperation(activity, *callbacks) {

    companion object {}

    override fun execute(req: JsRequest, resp: BridgeCallback) {
        resp.setAsync(true)
        val fc18 = mActivity.resources.getColor(R.color.theme_fc18)
        val fc31 = mActivity.resources.getColor(R.color.fc31)
        val fc32 = mActivity.resources.getColor(R.color.fc32)
        val data = JSONObject()
        val style = JSONObject()
        // Integer.toHexString gives the ARGB value as hex, so 0xFF3366CC becomes "FF3366CC";
        // subSequence(2) then drops the alpha pair and leaves "3366CC".
        val fc18Ox = Integer.toHexString(fc18).toUpperCase()
        val fc31Ox = Integer.toHexString(fc31).toUpperCase()
        val fc32Ox = Integer.toHexString(fc32).toUpperCase()
        // 去掉前两位透明度
        style.putOpt("FC18", "#" + fc18Ox.subSequence(2, fc18Ox.length))
        style.putOpt("FC31", "#" + fc31Ox.subSequence(2, fc31Ox.length))
        style.putOpt("FC32", "#" + fc32Ox.subSequence(2, fc32Ox.length))
        data.put("style", style)
        resp.respond(data, true)
    }
}
