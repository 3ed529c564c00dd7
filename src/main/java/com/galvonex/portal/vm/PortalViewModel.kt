/*
 * Keeps the portal home page's state: the common apps split into pages, the head case with its
 * time-of-day look, and the cloud work update events. start() shows the stored apps and cached
 * head case first, then asks the server for fresh ones. Apps flow from PortalManager or the server
 * into appList, and buildPages turns them into pages on appListData. The head case is asked for
 * again when a fragment becomes visible or resumes, if readyToAskHeadCase is set or the head
 * case's time window no longer holds. Listeners registered in init are removed in onCleared, so
 * each must stay paired.
 */
package com.galvonex.portal.vm

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.squareup.otto.Subscribe
import com.melvenix.android.data.team.TeamSettings
import com.melvenix.android.data.team.UserPrefs
import com.melvenix.android.ui.homemain.IHomeMain
import com.melvenix.android.util.EventBusHelper
import com.melvenix.android.util.UrlUtils
import com.melvenix.client.R
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.request.MeetingResponseCallback
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetworkClient
import com.galvonex.networksdk.network.Response
import com.galvonex.portal.PortalManager
import com.galvonex.portal.js.PortalBean
import com.galvonex.portal.js.operation.ConfigPortalOperation
import com.galvonex.request.lightapp.HeadCaseRequest
import com.galvonex.portal.request.HomeAppListModel
import com.galvonex.utils.ActivityLifecycleHub
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min

/**
 * One instance per fragment, obtained through obtain, of or FACTORY, so its listeners live as long
 * as that fragment's ViewModel scope.
 */
class PortalViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Registered on the event bus in init and unregistered in onCleared, so replacing this object
     * after init would leave the old one on the bus.
     */
    private var eventReceiver = EventReceiver()
    /**
     * Decides whether buildPages appends the settings entry after the apps; starts from
     * PortalManager and changes only through OperationChangeListener.
     */
    private var operationEnabled = PortalManager.isShowAppSetting()
    private val appList = mutableListOf<CommonAppBean>()
    /**
     * Receives the pages from buildPages; appListLiveData, getPortalListLive and getAppListData
     * all return this same object.
     */
    private val appListData = ThreadMutableLiveData<PortalListData>()
    val workUpdateEvent = ThreadMutableLiveData<CloudWorkUpdateEvent>()
    val headCaseData = ThreadMutableLiveData<PortalHeadData>()

    /**
     * Chooses 4 apps per page when true and 8 when false; set from a server reply or a
     * WorkBenchTwoLineEvent.
     */
    var singleLine = PortalManager.isSingleLine()
        private set

    /**
     * The portal whose head case was last asked for; setPortal compares ids against it, and
     * refreshes reuse it.
     */
    private var currentPortal: PortalBean? = null

    /**
     * Either local broadcast action added in init leads here and asks the server for the app list
     * again.
     */
    private val homeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadAppList()
        }
    }

    private val mApplication: Application = application

    /**
     * Always true, so onBackground below only raises the flag when the backgrounded activity is
     * IHomeMain and the portal is not hidden.
     */
    private val canHandleBackground = true

    private val appStateListener = object : ActivityLifecycleHub.ActivityLifecycleListener {
        override fun onForeground(activity: Activity) {
            Logger.d("PortalViewModel", "onApplicationForeBackground")
        }

        override fun onBackground(activity: Activity) {
            Logger.d("PortalViewModel", "onApplicationBackground isHidden=$isHidden")
            if (canHandleBackground) {
                if (activity is IHomeMain && !isHidden) {
                    Logger.d("PortalViewModel", "onApplicationBackground activity is IHomeMain")
                } else {
                    return
                }
            }
            // Marks the head case as stale so the next onResume or onHiddenChanged asks the server
            // again.
            readyToAskHeadCase = true
        }
    }

    /**
     * timeShape and timeBg stay 0 when the head case brings its own background image; setHeadCase
     * fills them only when bgImg is null or empty.
     */
    data class PortalHeadData(
        val headCaseBean: HeadCaseBean,
        @DrawableRes val timeShape: Int = 0,
        @DrawableRes val timeBg: Int = 0
    ) {
        // The fragments read the same three values under these names.
        val headCase: HeadCaseBean get() = headCaseBean
        val iconRes: Int get() = timeShape
        val bgRes: Int get() = timeBg
        val timeShapeBgRes: Int get() = timeShape
        val timeBgRes: Int get() = timeBg
    }

    /**
     * Each of the three registrations here is undone in onCleared; adding one here needs a
     * matching removal there.
     */
    init {
        /**
         * 注册事件分发
         */
        EventBusHelper.getBus().register(eventReceiver)
        val filter = IntentFilter()
        filter.addAction("force_refresh_app_list")
        filter.addAction("action_query_app_list")
        LocalBroadcastManager.getInstance(application).registerReceiver(homeReceiver, filter)
        ActivityLifecycleHub.getInstance().addListener(appStateListener)
    }

    companion object {
        /**
         * The instance is scoped to the fragment, so repeated calls for the same fragment return
         * the same model.
         */
        fun obtain(fragment: Fragment): PortalViewModel =
            ViewModelProviders.of(fragment).get(PortalViewModel::class.java)

        fun of(fragment: Fragment): PortalViewModel = obtain(fragment)

        @JvmField
        val FACTORY = Factory()
    }

    /** Hands a fragment its PortalViewModel, kept across configuration changes. */
    class Factory {
        fun get(fragment: Fragment): PortalViewModel = obtain(fragment)
    }

    /**
     * The time resources depend on the hour at call time. For example, at hour 14 both come from
     * the 12–19 range: bg_time_shape_12_20 and bg_time_12_20.
     */
    private fun setHeadCase(bean: HeadCaseBean) {
        headCaseData.value = if (bean.bgImg.isNullOrEmpty()) {
            PortalHeadData(bean, getTimeShapeRes(), getTimeBgRes())
        } else {
            PortalHeadData(bean)
        }
    }

    /**
     * Shows the stored head case before the network reply arrives; malformed JSON is caught and
     * logged, and a null result leaves headCaseData unchanged.
     */
    private fun loadCachedHeadCase() {
        try {
            val json = TeamSettings.getWorkBenchHeadCase()
            val bean = JsonUtils.getGson().fromJson(json, HeadCaseBean::class.java)
            if (bean != null) {
                setHeadCase(bean)
            }
        } catch (e: com.google.gson.JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the pages from the list PortalManager stores, so the page has content before
     * loadAppList answers.
     */
    private fun reloadCommonApps() {
        appList.clear()
        val cateList = PortalManager.getCommonAppList()
        appList.addAll(cateList)
        buildPages()
    }

    private fun buildPages() {
        // A fresh list, so the page subLists are views of it and later changes to appList cannot
        // disturb them. The settings entry is appended only while the app setting is shown.
        val totalList = mutableListOf<CommonAppBean>().apply {
            addAll(appList)
            if (operationEnabled) {
                add(PortalManager.getAppSettingBean())
            }
        }

        val appPages = ArrayList<List<CommonAppBean>>()
        // With singleLine true, 10 apps plus the settings entry make 11 items: ceil(11/4) = 3
        // pages of 4, 4 and 3. At most 5 pages are built, so items past 20 (single line) or 40 are
        // not shown.
        val pageSize = if (singleLine) 4 else 8
        val pageCount = min(ceil(totalList.size.toDouble() / pageSize).toInt(), 5)
        for (i in 0 until pageCount) {
            val items = when (i) {
                // Only the last page can be short, so only it clips its end to the list size; an
                // empty list gives pageCount 0 and publishes no pages.
                pageCount - 1 -> totalList.subList(i * pageSize, min((i + 1) * pageSize, totalList.size))
                else -> totalList.subList(i * pageSize, (i + 1) * pageSize)
            }
            appPages.add(items)
        }

        appListData.value = PortalListData(singleLine, appPages)
    }

    /**
     * Set when a head case request fails or returns null, or when the home activity goes to the
     * background. loadHeadCase clears it.
     */
    private var readyToAskHeadCase = false

    /**
     * currentPortal is set before the request is sent, so it changes even when the request later
     * fails.
     */
    private fun loadHeadCase(portal: PortalBean?) {
        currentPortal = portal
        readyToAskHeadCase = false
        val request = HeadCaseRequest(object : Response.Listener<HeadCaseBean>() {
            override fun onError(exception: NetworkException) {
                readyToAskHeadCase = true
            }

            override fun onSuccess(headCaseBean: HeadCaseBean?) {
                if (headCaseBean != null) {
                    // The bean is cached under this portal before it is published, so
                    // loadCachedHeadCase can show it at the next start.
                    PortalManager.cacheHeadCase(portal, headCaseBean)
                    setHeadCase(headCaseBean)
                } else {
                    readyToAskHeadCase = true
                }
            }
        })
        if (UserPrefs.isPersonalSpace()) {
            // In a personal space the sub type falls back to "SPACE" when Me has none.
            request.networkSubType = if (TextUtils.isEmpty(Me.get().subType)) "SPACE" else Me.get().subType
        }
        request.setErpId(Me.get().erpId)
        request.setErpRoleId(Me.get().erpRoleId)
        request.portalId = currentPortal?.id
        NetworkClient.getInstance().enqueue(request)
    }

    /**
     * A null reply or one with no apps leaves the current pages and stored list as they are.
     * Otherwise the layout flag and apps are stored through PortalManager before the pages are
     * rebuilt.
     */
    fun loadAppList() {
        val req = ObjectJsonRequest.newRequest(UrlUtils.buildUrl("/appservice/threeTerminal/comApp/user/clientHomeAppList"),
                object : MeetingResponseCallback<HomeAppListModel>() {
                    override fun onSuccess(data: HomeAppListModel?) {
                        if (data != null && data.apps.isNotEmpty()) {
                            PortalManager.setSingleLine(data.singleLine)
                            singleLine = data.singleLine
                            appList.clear()
                            appList.addAll(data.apps)
                            PortalManager.saveCommonAppList(appList)
                            buildPages()
                        }
                    }
                }, HomeAppListModel::class.java, null)
        req.send()
    }

    /**
     * Each call returns a new listener, but every one of them changes this model's
     * operationEnabled and pages.
     */
    fun createOperationListener(): ConfigPortalOperation.PortalConfigListener = OperationChangeListener()

    @DrawableRes
    fun getTimeShapeRes(): Int = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
        in 4..11 -> R.drawable.bg_time_shape_4_12
        in 12..19 -> R.drawable.bg_time_shape_12_20
        else -> R.drawable.bg_time_shape_20_4
    }

    @DrawableRes
    fun getTimeBgRes(): Int = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
        in 4..11 -> R.color.transparent
        in 12..19 -> R.drawable.bg_time_12_20
        else -> R.drawable.bg_time_20_4
    }

    /**
     * This getter and the six below it return the same three LiveData objects under different
     * names.
     */
    fun appListLiveData(): ThreadMutableLiveData<PortalListData> = appListData

    fun getPortalListLive(): ThreadMutableLiveData<PortalListData> = appListData

    fun getAppListData(): ThreadMutableLiveData<PortalListData> = appListData

    fun getHeadLive(): ThreadMutableLiveData<PortalHeadData> = headCaseData

    fun getHeadData(): ThreadMutableLiveData<PortalHeadData> = headCaseData

    fun getCardLive(): ThreadMutableLiveData<CloudWorkUpdateEvent> = workUpdateEvent

    fun getCardUpdateData(): ThreadMutableLiveData<CloudWorkUpdateEvent> = workUpdateEvent

    @DrawableRes
    fun getHeadIconRes(): Int = getTimeShapeRes()

    @DrawableRes
    fun getTimeShapeBgRes(): Int = getTimeShapeRes()

    @DrawableRes
    fun getHeadBgRes(): Int = getTimeBgRes()

    /** The portal page's operations reach this model's app setting switch through it. */
    fun getPortalState(): ConfigPortalOperation.PortalConfigListener = createOperationListener()

    /** The url of the portal in use, or of the remembered one before any is set. */
    fun getDefaultPortalUrl(): String? = (currentPortal ?: PortalManager.getPortal())?.thirdUrl

    /** Asks the server again for the app list and the head case of the portal in use. */
    fun refreshPortal() {
        // The head case is asked for the portal already in use, which may be null before setPortal
        // or start has run.
        loadAppList()
        loadHeadCase(currentPortal)
    }

    fun refresh() = refreshPortal()

    /**
     * The portal is always saved. A new request is sent only when the id differs from
     * currentPortal's, and two null ids count as equal.
     */
    fun setPortal(bean: PortalBean?) {
        PortalManager.saveLastPortal(bean)
        if (bean?.id == currentPortal?.id) {
            return
        }
        loadHeadCase(bean)
    }

    inner class EventReceiver {
        @Subscribe
        fun onEvent(event: CloudWorkUpdateEvent) {
            // Every update is passed to observers; only one whose JSON "name" is "myapp" also
            // reloads the app list.
            workUpdateEvent.value = event
            if (TextUtils.equals("myapp", event.jsonObject.optString("name", ""))) {
                loadAppList()
            }
        }

        @Subscribe
        fun onEvent(event: WorkBenchTwoLineEvent) {
            // A line value of 1 means single line; any other value means two lines.
            val singleLineNew = event.line == 1
            if (singleLine != singleLineNew) {
                singleLine = singleLineNew
                // With no apps loaded yet, the pages are left alone until the next load builds
                // them with the new flag.
                if (appList.isNotEmpty()) {
                    buildPages()
                }
            }
        }
    }

    override fun onCleared() {
        EventBusHelper.getBus().unregister(eventReceiver)
        LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(homeReceiver)
        ActivityLifecycleHub.getInstance().removeListener(appStateListener)
        super.onCleared()
    }

    /**
     * Kept by onHiddenChanged; the background listener and onResume read it to skip work while the
     * portal is hidden.
     */
    private var isHidden = false

    inner class OperationChangeListener : ConfigPortalOperation.PortalConfigListener {
        override fun setShowAppSetting(enabled: Boolean) {
            // Pages are rebuilt only on a real change, and only when there are apps to show.
            if (operationEnabled != enabled) {
                operationEnabled = enabled
                PortalManager.setShowAppSetting(operationEnabled)
                if (appList.isNotEmpty()) {
                    buildPages()
                }
            }
        }
    }

    /**
     * On becoming visible, refreshes the time look, then asks the server for a new head case if
     * the flag is set, the content is missing or unparsable, or its time window no longer covers
     * now.
     */
    fun onHiddenChanged(hidden: Boolean) {
        Logger.d("PortalViewModel", "onHiddenChanged hidden=$hidden readyToAskHeadCase=$readyToAskHeadCase")
        isHidden = hidden
        if (!hidden) {
            headCaseData.value?.let {
                // Rebuilds only a head case without its own image whose time shape belongs to
                // another hour range than now.
                if (it.headCaseBean.bgImg.isNullOrEmpty()
                    && it.timeShape != getTimeShapeRes()) {
                    setHeadCase(it.headCaseBean)
                }
            }
            if (readyToAskHeadCase) {
                Logger.d("PortalViewModel", "onHiddenChanged loadRemoteHeadCase: readyToAskHeadCase")
                loadHeadCase(currentPortal)
            } else {
                val content = headCaseData.value?.headCaseBean?.content
                if (content != null) {
                    try {
                        // A head case that spans days carries full start and end dates; each date
                        // is joined with its time and parsed as year, month, day, hour and minute.
                        if (headCaseData.value?.headCaseBean?.isCrossDay == true &&
                            !content.startDate.isNullOrEmpty() && !content.endDate.isNullOrEmpty()) {
                            val dateFormat = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
                            val startDate = dateFormat.parse(content.startDate + content.startTime)
                            val endDate = dateFormat.parse(content.endDate + content.endTime)
                            val time = System.currentTimeMillis()
                            // Now lies inside the window, so the shown head case stays.
                            if (startDate.time <= time && endDate.time >= time) {
                                return
                            }
                            Logger.d("PortalViewModel", "onHiddenChanged "
                                    + "crossDay loadRemoteHeadCase: ${startDate.time} " +
                                    "${endDate.time}")
                            loadHeadCase(currentPortal)
                        } else {
                            // Otherwise only the hours and minutes of the start and end are used
                            // and placed on today's date. For example, "0900" becomes today at
                            // 09:00.
                            val dateFormat = SimpleDateFormat("HHmm", Locale.getDefault())
                            val currentTime = Calendar.getInstance()
                            val startCalendar = Calendar.getInstance()
                            startCalendar.time = dateFormat.parse(content.startTime ?: "")
                            startCalendar.set(currentTime.get(Calendar.YEAR),
                                    currentTime.get(Calendar.MONTH),
                                    currentTime.get(Calendar.DATE))
                            val endCalendar = Calendar.getInstance()
                            endCalendar.time = dateFormat.parse(content.endTime ?: "")
                            endCalendar.set(currentTime.get(Calendar.YEAR),
                                    currentTime.get(Calendar.MONTH),
                                    currentTime.get(Calendar.DATE))
                            // The end time is parsed with seconds at 0; setting 59 lets the whole
                            // end minute count as inside the window.
                            endCalendar.set(Calendar.SECOND, 59)
                            // The net effect of the two branches: a reload happens only when start
                            // is not after end and now is outside the window. For example, with
                            // 0900–1800, a reload happens at 20:00 but not at 12:00.
                            if (currentTime.compareTo(startCalendar) < 0
                                || currentTime.compareTo(endCalendar) > 0) {
                                val inRange = false
                                val isCrossDay = (startCalendar.compareTo(endCalendar)
                                        > 0)
                                Logger.d("PortalViewModel", "onHiddenChanged default inRange=$inRange "
                                        + "isCrossDay=$isCrossDay")
                                if (inRange == isCrossDay) {
                                    Logger.d("PortalViewModel", "onHiddenChanged default loadRemoteHeadCase")
                                    loadHeadCase(currentPortal)
                                }
                            } else {
                                val inRange = true
                                val isCrossDay = (startCalendar.compareTo(endCalendar)
                                        > 0)
                                Logger.d("PortalViewModel", "onHiddenChanged default inRange=$inRange "
                                        + "isCrossDay=$isCrossDay")
                                if (inRange == isCrossDay) {
                                    Logger.d("PortalViewModel", "onHiddenChanged default loadRemoteHeadCase")
                                    loadHeadCase(currentPortal)
                                }
                            }
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        Logger.d("PortalViewModel", "onHiddenChanged ParseException loadRemoteHeadCase")
                        loadHeadCase(currentPortal)
                    }

                } else {
                    Logger.d("PortalViewModel", "onHiddenChanged loadRemoteHeadCase: content=null")
                    loadHeadCase(currentPortal)
                }
            }
        }
    }

    fun onResume() {
        Logger.d("PortalViewModel", "onResume: readyToAskHeadCase=$readyToAskHeadCase isHidden=$isHidden")
        // Only the flag triggers a reload here; the time window is checked only in
        // onHiddenChanged.
        if (readyToAskHeadCase && !isHidden) {
            Logger.d("PortalViewModel", "onResume loadRemoteHeadCase")
            loadHeadCase(currentPortal)
        }
    }

    fun start() {
        // The stored apps and cached head case are shown first. The two network calls then replace
        // them when they answer.
        reloadCommonApps()
        loadAppList()
        loadCachedHeadCase()
        loadHeadCase(PortalManager.getPortal())
    }

    /**
     * Two PortalListData are equal when the flag and every page's items match in order, since list
     * equality compares element by element.
     */
    class PortalListData(val singleLine: Boolean, val pageApps: ArrayList<List<CommonAppBean>>) {
        // The fragments read the pages under these names.
        val portalList: ArrayList<List<CommonAppBean>> get() = pageApps
        val apps: ArrayList<List<CommonAppBean>> get() = pageApps

        override fun equals(other: Any?): Boolean =
            this === other || other is PortalListData
                    && singleLine == other.singleLine && pageApps == other.pageApps

        override fun hashCode(): Int {
            // Combines the same two values that equals compares, so equal objects give equal
            // hashes.
            var result = if (singleLine) 1 else 0
            result = 31 * result + pageApps.hashCode()
            return result
        }

        override fun toString() = "PortalListData(singleLine=$singleLine, pageApps=$pageApps)"
    }
}
