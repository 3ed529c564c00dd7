/*
 * Builds a JSON description of the calling light app and its host for the script: the app id, plus
 * the name and logo from the portal model store, the product name, language, server origin,
 * platform and short version. super.execute runs before appId and scriptBridge are read, and the
 * whole object goes back in a single scriptBridge.respond call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import com.melvenix.android.config.AppConfig
import com.melvenix.android.dao.PortalModelDao
import com.melvenix.android.util.DeviceUtils
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.tencent.R
import com.galvonex.language.LanguageManager
import org.json.JSONObject

/**
 *
 * 获取轻应用的appid。 轻应用名字
 *
 */

class AppInfoOperation(activity: Activity?, vararg args: Any) :
    BaseOperation(activity, *args) {

    companion object {}

    override fun execute(req: JsRequest, resp: BridgeCallback) {
        resp.setAsync(true)
        super.execute(req, resp)
        // findModel may return null; appName and logo then stay null, and putOpt leaves those keys
        // out instead of writing null.
        val model = PortalModelDao("").findModel(appId)
        val appName = model?.getAppName()
        val logo = model?.getAppLogo()
        val productName = DeviceUtils.getStringById(R.string.app_name)
        val endPoint = AppConfig.host
        val language = LanguageManager.getInstance().language
        // Keeps only the text before the first dash, so "3.2.1-beta" becomes "3.2.1"; a name with
        // no dash is kept whole.
        val version = DeviceUtils.getVersionName().split("-").toTypedArray()[0]
        val data = JSONObject()
        data.putOpt("appId", appId)
        data.putOpt("appName", appName)
        data.putOpt("productName", productName)
        data.putOpt("language", language)
        data.putOpt("origin", endPoint)
        data.putOpt("version", version)
        data.putOpt("platform", "android")
        data.putOpt("logo", logo)
        scriptBridge.respond(data, true)
    }
}
