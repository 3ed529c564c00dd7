/*
 * Decides when the meeting banner is refreshed through MeetingBannerManager. A refresh happens
 * only when one is pending, the screen is resumed, the fragment is not hidden and the network is
 * available. Coming back to the foreground or regaining connectivity marks a refresh as pending,
 * and onResume and onHiddenChanged check again. The lifecycle listener and the connectivity
 * receiver are registered in init and removed in onCleared. start refreshes with no checks.
 */
package com.galvonex.meeting.common.banner

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders

import com.melvenix.android.util.DeviceUtils.NetworkUtils
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.helper.MeetingBannerManager
import com.galvonex.utils.ActivityLifecycleHub

class MeetingBannerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Pending-refresh flag: set by foreground and reconnection events, and cleared once a refresh
     * is issued.
     */
    private var needRefresh = false

    private var isHidden = false

    private val onForeOrBackgroundListener = object : ActivityLifecycleHub.ActivityLifecycleListener {
        override fun onForeground(activity: Activity) {
            needRefresh = true
            checkAndRefreshBanner()
        }

        override fun onBackground(activity: Activity) {

        }
    }

    private val connectivityReceiver = ConnectivityReceiver()

    init {
        ActivityLifecycleHub.getInstance().addListener(onForeOrBackgroundListener)
        try {
            // If registration throws, connectivity changes never arrive and isAvailable keeps the
            // value read when the receiver was built.
            application.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun checkAndRefreshBanner() {
        // All four conditions must hold. For example, a foreground event while paused leaves
        // needRefresh true, so the next onResume does the refresh.
        if (needRefresh && visible && !isHidden && connectivityReceiver.isAvailable) {
            needRefresh = false
            Logger.d(TAG, "checkAndRefreshBanner : ")
            MeetingBannerManager.getInstance().refresh()
        }
    }

    override fun onCleared() {
        super.onCleared()
        ActivityLifecycleHub.getInstance().removeListener(onForeOrBackgroundListener)
        try {
            getApplication<Application>().unregisterReceiver(connectivityReceiver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun onHiddenChanged(isHidden: Boolean) {
        Logger.d(TAG, "onHiddenChanged : ${isHidden}")
        this.isHidden = isHidden
        checkAndRefreshBanner()
    }

    /**
     * onPause clears this flag, and onResume sets it and checks again.
     */
    private var visible = true

    fun onPause() {
        // Pausing only blocks refreshes and does not start one.
        visible = false
        Logger.d(TAG, "onPause : ")

    }

    fun onResume() {
        Logger.d(TAG, "onResume : ")
        visible = true
        checkAndRefreshBanner()
    }


    fun start() {
        Logger.d(TAG, "start : ")
        MeetingBannerManager.getInstance().refresh()
    }

    // Triggers a banner refresh when the network becomes available again
    private inner class ConnectivityReceiver : BroadcastReceiver() {
        /**
         * Read once when the receiver is constructed, then updated on every broadcast.
         */
        var isAvailable = NetworkUtils.isNetworkConnected2()
            private set

        override fun onReceive(context: Context, intent: Intent) {
            val available = NetworkUtils.isNetworkConnected2()
            Logger.d(TAG, "onReceive: ${available}")
            // Only a change from unavailable to available triggers a refresh, not repeated
            // available broadcasts. isAvailable is set before the check because the check reads
            // it.
            if(available && !isAvailable){
                Logger.d(TAG, "onReceive : not to available")
                needRefresh = true
                isAvailable = true
                checkAndRefreshBanner()
            }
            // Records the current state, including loss of the network, so the next reconnection
            // counts as a change.
            isAvailable = available
        }

    }

    companion object {
        private const val TAG = "MeetingBannerViewModel"
        /**
         * Scopes the view model to the given fragment, so repeated calls for the same fragment
         * return the same instance.
         */
        fun get(fragment: Fragment): MeetingBannerViewModel = ViewModelProviders.of(fragment).get(MeetingBannerViewModel::class.java)
    }
}
