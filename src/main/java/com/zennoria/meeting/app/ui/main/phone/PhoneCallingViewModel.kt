/*
 * Drives the incoming phone-call screen on top of the shared calling view model. Accepting joins
 * the room through MeetingJoiner, whose callback stops ringing, marks the call handed off and
 * publishes the meeting model. When the other side sends a "destroy" event, a 1.5 s finish timer
 * starts. From then on the non-null timerDisposable acts as an end flag: pause, resume, join and
 * reject all return early. After hand-off, pause and resume also stop reaching the base class.
 */
package com.zennoria.meeting.app.ui.main.phone

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.util.DeviceUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.call.MeetingCallingViewModel
import com.galvonex.meeting.common.join.IJoinMeeting
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.unify.MeetingJoiner
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PhoneCallingViewModel(application: Application) : MeetingCallingViewModel(application) {

    companion object {

        private val tag: String = PhoneCallingViewModel::class.java.simpleName

        fun getInstance(activity: FragmentActivity): PhoneCallingViewModel {
            return ViewModelProviders.of(activity).get(PhoneCallingViewModel::class.java)
        }
    }

    /**
     * Non-null only after scheduleFinish and never set back to null, so it also marks the call as
     * ending; disposed in onCleared.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Set in the join callback; from then on pause and resume are no longer forwarded to the base
     * view model.
     */
    private var isHandedOff: Boolean = false
    private var isCallAccepted: Boolean = false
    val meetingLiveData = ThreadMutableLiveData<MeetingCtoModel>()
    /**
     * 是否接听
     */
    val answerLiveData = ThreadMutableLiveData<Boolean>()

    // Closes the screen and destroys the meeting after a short delay
    private fun scheduleFinish() {
        // No scheduler is given, so the timer emits on RxJava's default computation scheduler.
        timerDisposable = io.reactivex.Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    finishLiveData.value = true
                    MeetingLifeCycleHelper.getInstance().destroy()
                }
    }

    override fun onCleared() {
        timerDisposable?.dispose()
        super.onCleared()
    }

    override fun onPause() {
        if (timerDisposable != null) {
            return
        }
        if (!isHandedOff) {
            super.onPause()
        }
    }

    override fun onResume() {
        if (timerDisposable != null) {
            return
        }
        if (!isHandedOff) {
            super.onResume()
        }
    }

    override fun join(activity: FragmentActivity) {
        if (timerDisposable != null) {
            return
        }
        // Both flags are set before the join starts, so a "join" event arriving meanwhile is
        // consumed by handleEvent.
        setJoinRequested(true)
        isCallAccepted = true
        MeetingJoiner {
            Logger.d(tag, "accept : ")
            pauseRinging()
            isHandedOff = true
            meetingLiveData.value = it
        }.join(activity, meetingCalling.yzjRoomId,
                IJoinMeeting.FromType.CALLING,
                meetingCalling.name
        )
    }


    override fun reject(activity: FragmentActivity) {
        if (timerDisposable != null) {
            return
        }
        super.reject(activity)
    }

    override fun handleEvent(event: String?): Boolean {
        // "join" is consumed only after this side has accepted, and otherwise goes to the base
        // class; "reject" is always consumed here.
        if (TextUtils.equals(event, "join") && isCallAccepted) {
            return true
        } else if (TextUtils.equals(event, "reject")) {
            return true
        } else if (TextUtils.equals(event, "destroy")) {
            // Stops ringing, posts the ended-by-other message, then schedules the delayed finish
            // and meeting teardown.
            pauseRinging()
            messageLiveData.value = DeviceUtils.getStringById(R.string.meeting_phone_toast_hand_off_end_by_other)
            scheduleFinish()
            return true
        }
        return super.handleEvent(event)
    }


}
