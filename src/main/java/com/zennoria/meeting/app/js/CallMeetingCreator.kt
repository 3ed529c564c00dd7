/*
 * Creates a call or video meeting from options passed as JSON. startWithJson copies the type,
 * business fields, related group and selector flag into fields before handing off to the base
 * class, so they must be set before createMeeting reads them. createMeeting shows a loading dialog
 * and sends a pre-establish request built from those fields. On success it opens MeetingActivity
 * with the returned model, and the override hooks report the stored flags back to the base class.
 */
package com.zennoria.meeting.app.js

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.LoadingDialogManager
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl
import com.galvonex.meeting.common.create.CreateMeetingApi
import com.galvonex.meeting.common.helper.MeetingBannerManager
import com.zennoria.meeting.app.request.EstablishCtoInfo
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingModelCallback
import com.zennoria.meeting.app.request.MeetingRequests
import com.zennoria.meeting.app.ui.MeetingActivity
import com.zennoria.meeting.app.unify.BaseCreateMeetingImpl
import com.galvonex.networksdk.exception.NetworkException
import org.json.JSONObject

class CallMeetingCreator : BaseCreateMeetingImpl() {
    /**
     * 会议类型
     */
    private var meetingType: Int = 1
    private var bizId: String? = null
    private var bizType: String? = null
    private var relateGroupId: String? = null

    /**
     * 是否需要显示选人页面(默认显示)
     */
    private var showSelector: Boolean = true

    override fun startWithJson(
            activity: FragmentActivity,
            json: JSONObject?,
            callback: CreateMeetingApi.ResultCallback?) {
        // A null json leaves every field at its default: type 1, selector shown, other fields
        // null.
        json?.let {
            meetingType = it.optInt("type", 1)
            bizId = it.optString("bizId", null)
            bizType = it.optString("bizType", null)
            showSelector = it.optBoolean("isShowSelector", true)
            relateGroupId = it.optString("relateGroupId", null)
        }

        super.startWithJson(activity, json, callback)
    }

    override fun createMeeting(
            userIds: MutableList<String>?,
            groupId: String?,
            needPush: Boolean,
            flags: Int,
            callback: AbsCreateMeetingImpl.DoneCallback?
    ) {
        // The dialog is dismissed in onFinish below, once the request ends either way.
        LoadingDialogManager.getInstance().showLoading(activity as Activity, null, true, false)

        val estCtoInfo = EstablishCtoInfo(getMeetingType(), needPush, userIds, relateGroupId, bizId, bizType)
        MeetingRequests.preEstablish(estCtoInfo, object :MeetingModelCallback(true, activity){
            override fun onMeetingModel(meetingCtoModel: MeetingCtoModel) {
                // The returned model gets the invitees and the related group before launch,
                // because MeetingActivity is handed only this model.
                val establishCtoModel = meetingCtoModel.apply {
                    inviteeUserIds = userIds
                    relateGroupId = this@CallMeetingCreator.relateGroupId
                }
                MeetingActivity.startMeeting(this@CallMeetingCreator.activity, true, establishCtoModel)
            }

            override fun onFail(exception: NetworkException) {
                // On failure the meeting banner is refreshed before the base callback handles the
                // error.
                MeetingBannerManager.getInstance().refresh()
                super.onFail(exception)
            }

            override fun onFinish() {
                super.onFinish()
                LoadingDialogManager.getInstance().dismissLoading()
            }
        })
    }

    override fun needsGroupCheck(): Boolean {
        return MeetingCtoModel.containVideo(meetingType)
    }

    /**
     * A stored type of 2 always answers true; any other type defers to the base class.
     */
    override fun isRetryAsAdd(): Boolean {
        return meetingType == 2 || super.isRetryAsAdd()
    }

    /**
     * Returns the isShowSelector option, which is true by default.
     */
    override fun shouldCreateWithEmpty(): Boolean {
        return showSelector
    }

    override fun allowEmptyUsers(): Boolean {
        return true
    }

    override fun getMeetingType(): Int {
        return meetingType
    }
}
