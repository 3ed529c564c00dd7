/*
 * Provides a base view model that ties a child meeting screen to the meeting lifecycle. At
 * construction it registers a listener with MeetingLifeCycleHelper. That listener posts true to
 * closeLiveData, which the activity observes in order to finish. Subclasses register event
 * handlers through addEventHandler. onCleared unregisters those handlers and the listener
 * together.
 */
package com.zennoria.meeting.app.ui.child

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.util.DeviceUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.control.MeetingEventAdapter
import com.zennoria.meeting.app.helper.LifeCycleListener
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingCtoModel

abstract class ChildMeetingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        /**
         * Returns the activity-scoped instance; modelClass must be a concrete subclass with an
         * Application constructor for the default factory to build it.
         */
        fun <T : ChildMeetingViewModel> createViewModel(activity: FragmentActivity, modelClass: Class<T>): T {
            return ViewModelProviders.of(activity).get(modelClass)
        }
    }

    /**
     * Captured once at construction; roomId and title read through it on each access.
     */
    val meetingModel: MeetingCtoModel = MeetingLifeCycleHelper.getInstance().meetingModel

    val closeLiveData = ThreadMutableLiveData<Boolean>()

    val toastLiveData = ThreadMutableLiveData<String>()

    private val meetingStateListener = MeetingStateListener()

    /**
     * Must stay below meetingStateListener's declaration, since initializers run in source order
     * and the listener would otherwise still be null here.
     */
    init {
        MeetingLifeCycleHelper.getInstance().addListener(meetingStateListener)
    }

    /**
     * A set, so adding the same handler twice keeps one entry and onCleared removes it once.
     */
    private val eventHandlers = mutableSetOf<MeetingEventAdapter>()

    protected fun addEventHandler(simpleEventHandler: MeetingEventAdapter) {
        eventHandlers.add(simpleEventHandler)
        MeetingLifeCycleHelper.getInstance().add(simpleEventHandler)
    }

    protected val roomId: String
        get() = meetingModel.roomId

    val title: String
        get() = meetingModel.title

    /**
     * Unregisters everything this view model added, so the helper keeps no reference to it after
     * it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        MeetingLifeCycleHelper.getInstance().remove(meetingStateListener)
        eventHandlers.forEach {
            MeetingLifeCycleHelper.getInstance().remove(it)
        }
        eventHandlers.clear()
    }

    inner class MeetingStateListener : LifeCycleListener.Adapter() {

        override fun onDestroy(isFromServer: Boolean) {
            super.onDestroy(isFromServer)
            closeLiveData.value = true
        }

        override fun onFinishByTransfer() {
            super.onFinishByTransfer()
            closeLiveData.value = true
        }

        override fun onHostChangedByMySelf(preHost: String?, nowHost: String?) {
            super.onHostChangedByMySelf(preHost, nowHost)
            closeLiveData.value = true
        }

        override fun onLocalCallingChanged(calling: Boolean) {
            super.onLocalCallingChanged(calling)
            // Only the start of a local call closes the screen; its end does not.
            if (calling) {
                closeLiveData.value = true
            }
        }
    }

    /**
     * Resolves the string for id and posts it to toastLiveData, so the activity shows it as a
     * toast; no title is changed.
     */
    fun setTitleResId(id: Int) {
        toastLiveData.value = DeviceUtils.getStringById(id)
    }
}
