/*
 * Keeps a registry of activities by appId, held through soft references, and uses it to move an
 * activity that is already open back to the foreground. Callers register with putActivity, later
 * call bringToFront, and drop entries with removeActivity. The single shared instance is created
 * on first access.
 */
package com.galvonex.web.miniapp

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.lang.ref.SoftReference

class MiniAppTaskStackManger {

    private val activityRefs = mutableMapOf<String, SoftReference<Activity>>()

    /**
     * Yields null both for an unknown appId and for an entry whose activity has already been
     * garbage collected.
     */
    private fun findActivity(appId: String): Activity? {
        return if (activityRefs.containsKey(appId) && activityRefs[appId] != null) {
            activityRefs[appId]?.get()
        } else null
    }

    fun removeActivity(appId: String) {
        activityRefs.remove(appId)
    }

    fun bringToFront(context: Context, appId: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val activity = findActivity(appId)

        // A cleared reference or an ending activity gives false, and no task switch is attempted.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return false
        am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        return true
    }

    fun putActivity(appId: String, activity: Activity) {
        activityRefs[appId] = SoftReference(activity)
    }

    companion object {

        private val lazyHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MiniAppTaskStackManger()
        }

        val instance: MiniAppTaskStackManger by lazyHolder

    }

}
