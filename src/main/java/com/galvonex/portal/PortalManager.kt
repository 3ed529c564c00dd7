/*
 * Keeps workbench portal state in app preferences: which portal to open, taken from a default id
 * or the last visited one; a reload key that addresses a forwarded portal in hybrid storage;
 * cached workbench header data; and the user's common app list with its display options.
 * loadPortalId resolves the id that getPortal wraps, while saveLastPortal and setDefaultPortalId
 * write the keys it reads. saveReloadPortalKey must run before saveForwardPortal or
 * removeForwardPortal can reach storage. Common apps are stored as a JSON list, and built-in
 * presets supply the defaults and the settings entry.
 */
package com.galvonex.portal

import android.content.Context
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvenix.android.dao.HybridStorageDataHelper
import com.melvenix.android.data.team.AppPreferences
import com.melvenix.android.data.team.TeamSettings
import com.melvenix.android.util.DeviceUtils
import com.melvenix.client.R
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.logging.Logger
import com.galvonex.portal.js.PortalBean

/**
 * 处理工作台上的配置/数据
 */
object PortalManager {
    private val tag = PortalManager::class.java.simpleName

    /**
     * 常用应用列表的 Gson 类型
     */
    class CommonAppListType : TypeToken<List<CommonAppBean>>() {
    }

    /**
     * Builds a preset app bean for one of five known ids and returns null for any other id; the
     * settings entry sets a local drawable URI in logo, while the others set a remote logoUrl.
     */
    private fun createCommonApp(appId: String): CommonAppBean? {
        when (appId) {
            "101091429" -> {
                val appBean = CommonAppBean()
                appBean.appId = "101091429"
                appBean.appName = "工作汇报"
                appBean.appUrl = "https://www.workspace.example/workreport-web/home/index.html"
                appBean.logoUrl =
                    "https://www.workspace.example/mcloud/download.action?filename=101091429.png&type=1&t=1524560759000_4027"
                appBean.pid = ""
                appBean.appType = 4
                return appBean
            }
            "101091433" -> {
                val appBean = CommonAppBean()
                appBean.appId = "101091433"
                appBean.appName = "语音会议"
                appBean.appUrl = "http://do.teamhub.example/clout/views/voiceconference/conference-guide.jsp"
                appBean.logoUrl =
                    "https://www.workspace.example/mcloud/download.action?filename=101091433.png&type=1&t=1524560926000_4760"
                appBean.pid = ""
                appBean.appType = 4
                return appBean
            }
            "900001" -> {
                val appBean = CommonAppBean()
                appBean.appId = "900001"
                appBean.appName = "签到"
                appBean.appUrl =
                    "cloudhub://localFunction?name=signin&type=home&detailURL=https%3A%2F%2Fdo.workspace.example%2Fattendance-mobile%2Fstatic%2Fguidance%2Findex.html"
                appBean.logoUrl =
                    "https://www.workspace.example/mcloud/download.action?filename=900001.png&type=1&t=1524560836000_4638"
                appBean.pid = ""
                appBean.appType = 1
                return appBean
            }
            "101091498" -> {
                val appBean = CommonAppBean()
                appBean.appId = "101091498"
                appBean.appName = "企业云盘"
                appBean.appUrl = "https://pan.corpcloud.example/yun/recent/index"
                appBean.logoUrl =
                    "https://www.workspace.example/mcloud/download.action?filename=101091498.png&type=1&t=1524560819000_1990"
                appBean.pid = ""
                appBean.appType = 4
                return appBean
            }
            "10661" -> {
                val appBean = CommonAppBean()
                appBean.appId = "10661"
                appBean.appName = DeviceUtils.getStringById(R.string.app_list_setting)
                appBean.appUrl = "https://www.workspace.example"
                appBean.logo = "android.resource://com.melvenix.client/" + R.drawable.common_app_setting
                appBean.pid = ""
                appBean.appType = 4
                return appBean
            }
        }
        return null
    }

    /**
     * Resolves the portal id in this order. A concrete default id wins. The default value
     * "history" means use the last visited id. With no default, or when "history" finds no last
     * id, the last visited id is returned, and it may be null. For example, default "history" with
     * last "p2" gives "p2", and default "p1" gives "p1".
     */
    private fun loadPortalId(): String? {
        val defaultPortalId = AppPreferences.getPrefs().getString(
            "portal_default_portal_id"
        )
        if (defaultPortalId != null) {//具有默认Portal设置
            val portalId = when (defaultPortalId) {
                "history" -> {
                    AppPreferences.getPrefs().getString(
                        "portal_last_portal_id"
                    )
                }
                else -> {
                    defaultPortalId
                }
            }
            if (portalId != null) {
                return portalId
            }
        }
        return AppPreferences.getPrefs().getString(
            "portal_last_portal_id"
        );
    }

    /**
     * 保存workbench的默认Portal ID
     */
    fun setDefaultPortalId(id: String?) {
        AppPreferences.getPrefs().putString(
            "portal_default_portal_id",
            id
        )
    }

    /**
     * 获取当前Portal
     */
    fun getPortal(): PortalBean? {
        // Null when no portal id could be resolved; otherwise a normal bean is built from the id.
        return loadPortalId()?.run {
            PortalBean.createNormalBean(this)
        }
    }

    /**
     * 保存reload Portal key
     */
    fun saveReloadPortalKey(key: String?) {
        Logger.d(tag, "checkAndSaveReloadPortalKey : ")
        // Blank or null keys are not stored, so an earlier key stays in place.
        if (!key.isNullOrBlank()) {
            Logger.d(tag, "checkAndSaveReloadPortalKey : $key")
            AppPreferences.getPrefs()
                .putString(
                    "key_person_reload_portal_key",
                    key
                )
        } else {
            Logger.d(tag, "checkAndSaveReloadPortalKey : key is empty")
        }
    }

    /**
     * 是否需要记录当前的为用户上次访问的Portal
     */
    fun saveLastPortal(portal: PortalBean?) {
        portal?.also {
            // Portals flagged to be ignored are not recorded, so loadPortalId keeps returning the
            // earlier last portal when the default is "history".
            if (!portal.isIgnoreRememberPortal) {
                //记录
                AppPreferences.getPrefs().putString(
                    "portal_last_portal_id",
                    portal.id
                )
            }
        }
    }

    /**
     * 是否需要缓存HeadCase
     */
    fun cacheHeadCase(portal: PortalBean?, headCaseBean: HeadCaseBean) {
        //个人工作台+非默认工作台的hybrid缓存更新数据
        if (portal == null || !portal.isPersonalPortal) {//其他
            val defaultPortalId = AppPreferences.getPrefs().getString(
                "portal_default_portal_id"
            )

            // Caching happens only for a null or non-personal portal. Even then, it happens only
            // when no default is set, the default is "history", or the portal is itself the
            // default. For example, default "p1" with portal "p2" skips the write.
            if (portal == null || defaultPortalId == null || defaultPortalId == "history" || defaultPortalId == portal.id) {
                TeamSettings.setWorkBenchHeadCase(JsonUtils.getGson().toJson(headCaseBean))
            }
        }
    }

    fun saveForwardPortal(context: Context, bean: PortalBean): Boolean {
        Logger.d(tag, "checkAndSaveForwardPortal : ")
        // The key stored by saveReloadPortalKey selects the entry; with no key nothing is written
        // and false is returned, otherwise the result of saveData is returned.
        return AppPreferences.getPrefs().getString(
            "key_person_reload_portal_key"
        ).run {
            if (isNullOrBlank()) {
                Logger.d(tag, "checkAndSaveForwardPortal : empty")
                false
            } else {
                Logger.d(
                    tag,
                    "checkAndSaveForwardPortal : $this and value = $bean"
                )
                val cloudHubDbHelper = HybridStorageDataHelper(context)
                //固定ID
                cloudHubDbHelper.saveData("101091520", this, JsonUtils.getHybridGson().toJson(bean))
            }
        }
    }

    fun removeForwardPortal(context: Context) {
        Logger.d(tag, "removeForwardPortal : ")
        // Deletes the entry that saveForwardPortal wrote under the same fixed id and stored reload
        // key; nothing happens when no key is stored.
        AppPreferences.getPrefs()
            .getString("key_person_reload_portal_key")
            ?.run {
                Logger.d(tag, "removeForwardPortal : $this")
                //删除
                val cloudHubDbHelper = HybridStorageDataHelper(context)
                //固定ID
                cloudHubDbHelper.deleteData("101091520", this)
            }
    }

    /**
     * 获取常用应用
     */
    fun getCommonAppList(): MutableList<CommonAppBean> {
        // The "[]" fallback parses to an empty list, so a missing value leads to the defaults
        // below.
        val commonAppStr = TeamSettings.getPrefs()
            .getStringValue("work_bench_common_app_2", "[]")
        var commonAppList: MutableList<CommonAppBean>? = null
        // Malformed JSON is printed and leaves the list null, which also falls back to the
        // defaults.
        try {
            commonAppList = JsonUtils.getGson().fromJson(commonAppStr, CommonAppListType().type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        // The defaults are voice conference, sign-in and work report, in that order.
        // createCommonApp has a branch for each of these ids, so the non-null assertions hold. The
        // defaults are returned but not saved.
        if (commonAppList == null || commonAppList.isEmpty()) {
            commonAppList = ArrayList()
            val voiceConferenceApp = createCommonApp("101091433")
            commonAppList.add(voiceConferenceApp!!)
            val signApp = createCommonApp("900001")
            commonAppList.add(signApp!!)
            val workReportApp = createCommonApp("101091429")
            commonAppList.add(workReportApp!!)
        }
        return commonAppList
    }

    /**
     * 保存常用应用列表到本地
     */
    fun saveCommonAppList(appList: List<CommonAppBean>) {
        // Overwrites the whole stored list with the given one, which getCommonAppList then reads
        // back.
        TeamSettings.getPrefs().putStringValue(
            "work_bench_common_app_2",
            JsonUtils.getGson().toJson(appList)
        )
    }

    /**
     * 是否显示应用列表设置按钮
     */
    fun isShowAppSetting(): Boolean {
        // Defaults to true when nothing is stored.
        return TeamSettings.getPrefs().getBooleanValue(
            "show_app_setting", true
        )
    }

    /**
     * 设置列表是否显示应用列表设置按钮
     */
    fun setShowAppSetting(showAppSetting: Boolean) {
        TeamSettings.getPrefs().putBooleanValue(
            "show_app_setting", showAppSetting
        )
    }

    /**
     * 获取常用应用列表显示样式
     */
    fun isSingleLine(): Boolean {
        // The key is prefixed with the current user's id, so each user has a separate setting,
        // which defaults to true.
        return TeamSettings.getPrefs().getBooleanValue(
            Me.get().id + "key_team_user_app_single_line",
            true
        )
    }

    /**
     * 设置常用应用列表显示样式
     */
    fun setSingleLine(isSingleLine: Boolean) {
        TeamSettings.getPrefs().putBooleanValue(
            Me.get().id + "key_team_user_app_single_line",
            isSingleLine
        )
    }

    /**
     * 获取应用列表设置按钮
     */
    fun getAppSettingBean(): CommonAppBean {
        // createCommonApp has a branch for "10661", so the assertion does not throw.
        return createCommonApp("10661")!!
    }
}
