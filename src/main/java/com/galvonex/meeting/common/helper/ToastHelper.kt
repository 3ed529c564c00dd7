/*
 * Shows short, custom-layout toasts near the bottom edge on behalf of an activity. The Toast, its
 * inflated view and the message TextView are each built lazily on the first showToast call and
 * reused afterwards. Later calls only replace the text and show the same Toast again. Exceptions
 * while showing are logged and swallowed.
 */
package com.galvonex.meeting.common.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.DimenRes
import com.flyco.roundview.RoundTextView
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.R

/**
 * The margin is a dimension resource read as pixels and truncated by toInt(), so 24.7px becomes
 * 24.
 */
class ToastHelper(
    private val activity: Activity,
    @DimenRes private val marginBottomRes: Int = R.dimen.meeting_common_toast_margin_bottom
) {
    private val tag = ToastHelper::class.java.simpleName

    private val toast by lazy {
        // Starts with empty text. The real message goes into tvMsgView in showToast, inside the
        // custom view set here.
        Toast.makeText(activity.applicationContext, "", Toast.LENGTH_SHORT).apply {
            view = this@ToastHelper.toastView
            setGravity(
                Gravity.BOTTOM,
                0,
                activity.resources.getDimension(marginBottomRes).toInt()
            )
        }
    }
    /**
     * Inflated with a null root, so no parent's layout params are applied to the layout's root
     * view.
     */
    private val toastView by lazy {
        (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.meeting_toast,
            null
        )
    }
    private val tvMsgView by lazy {
        toastView.findViewById<View>(R.id.meeting_toast_tv) as RoundTextView
    }

    @SuppressLint("ShowToast")
    fun showToast(msg: String) {
        try {
            tvMsgView.text = msg
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
            Logger.d(tag, "showToast : $msg")
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d(tag, "showToast : ${e.message}")
        }
    }
}
