/*
 * Offers two entry points that open a mini app only when PortalModelDao reports the appId as a
 * mini app. Each returns true after starting MiniAppActivity, or false when it does nothing.
 */
package com.galvonex.web.miniapp.launcher2

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.dao.PortalModelDao
import com.galvonex.web.util.WebLogger
import com.galvonex.web.miniapp.MiniAppActivity
import com.galvonex.web.miniapp.MiniAppParams

/**
 * Description: app跳转到小程序的统一入口
 *
 */
object MiniAppLauncher {

    fun openMiniAppByHttpUrl(activity: Activity, appId: String, url: String): Boolean {
        val appModel = PortalModelDao().findModel(appId)
        if (appModel != null && appModel.miniApp && !TextUtils.isEmpty(url)) {
            val miniAppUri =
                Uri.parse(url).buildUpon().scheme("miniapp").authority(appId).build()
            WebLogger.f("miniapp httpUrlCompatGotoMiniApp,miniAppUri = $miniAppUri")
            MiniAppActivity.startWithBuilder(
                activity,
                MiniAppParams.MiniAppParamsBuilder().withUrl(miniAppUri.toString())
                    .withAppId(appId)
            )
            return true
        }
        return false
    }

    /**
     * Unlike the HTTP variant, this skips the empty-url check and passes url through unchanged.
     */
    fun openMiniAppByLightApp(activity: Activity, appId: String, url: String): Boolean {
        val appModel = PortalModelDao().findModel(appId)
        if (appModel != null && appModel.miniApp) {
            WebLogger.f("miniapp lightAppcompatGotoMiniApp,appId = $appId")
            MiniAppActivity.startWithBuilder(
                activity,
                MiniAppParams.MiniAppParamsBuilder().withUrl(url)
                    .withAppId(appId)
            )
            return true
        }
        return false
    }

}
