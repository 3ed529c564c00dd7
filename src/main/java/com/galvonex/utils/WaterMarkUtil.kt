/*
 * Installs watermark drawables on views or activity windows and refreshes the watermark text from
 * the server. The two text lines default to values held in TeamPrefs. fetchWatermarkInfo fills
 * those values when a check is due: its callback stores the server's pair, or a default pair made
 * from a string resource and the user's display name. On API 23 and above the drawable becomes the
 * view's foreground, and on older versions an overlay FrameLayout is added on top of the
 * activity's content.
 */
package com.galvonex.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.data.team.TeamSettings as TeamPrefs
import com.melvenix.android.util.StringUtils
import com.melvenix.client.R
import com.dornemex.eas.eclite.model.Me
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.logging.Logger
import com.galvonex.networksdk.network.NetworkClient
import com.galvonex.networksdk.network.Response
import com.galvonex.request.GetWaterMarkInfoRequest
import com.galvonex.ui.view.WaterMarkDrawable
import io.reactivex.functions.Consumer

object WaterMarkUtil {

    @JvmStatic
    private fun getEmailPrefix(email: String): String {
        if (StringUtils.isEmpty(email)) {
            return ""
        }
        var emailBlock = email
        val atIndex = email.indexOf('@')
        if (atIndex > 0) {
            emailBlock = email.substring(0, atIndex)
        }
        return emailBlock
    }

    @JvmStatic
    @JvmOverloads
    fun applyWatermark(activity: Activity, v: View,
                       firstStr: String = TeamPrefs.getFirstWatermark(),
                       secondStr: String = TeamPrefs.getSecondWatermark(),
                       textColor: Int = ContextCompat.getColor(activity, R.color.watermark_textcolor),
                       bgColor: Int = ContextCompat.getColor(activity, R.color.transparent)) {
        // View.setForeground exists only from API 23 (M), so older devices use a window overlay
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.foreground = WaterMarkDrawable(activity, arrayOf(firstStr, secondStr), textColor, bgColor)
        } else {
            applyWatermarkToWindow(activity, firstStr, secondStr, textColor, bgColor)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun applyWatermarkBackground(context: Context, v: View,
                                 firstStr: String = TeamPrefs.getFirstWatermark(),
                                 secondStr: String = TeamPrefs.getSecondWatermark(),
                                 textColor: Int = ContextCompat.getColor(context, R.color.watermark_textcolor_chat),
                                 bgColor: Int = ContextCompat.getColor(context, R.color.chat_bg)) {
        v.background = WaterMarkDrawable(context, arrayOf(firstStr, secondStr), textColor, bgColor)
    }

    @JvmStatic
    fun applyWatermarkToWindow(activity: Activity, firstStr: String, secondStr: String,
                               textColor: Int, bgColor: Int) {
        // The tag marks the overlay this method creates, so a repeat call updates the existing
        // overlay instead of stacking another one.
        val tag = "com.galvonex.utils.WaterMarkUtil"
        val window = activity.window
        val decorView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        val lastChild = decorView.getChildAt(decorView.childCount - 1)
        if (tag == lastChild.tag) {
            lastChild.background = WaterMarkDrawable(activity, arrayOf(firstStr, secondStr), textColor, bgColor)
        } else {
            val maskView = FrameLayout(activity)
            maskView.tag = tag
            maskView.background = WaterMarkDrawable(activity, arrayOf(firstStr, secondStr), textColor, bgColor)
            // The overlay is added as the last child, so it is drawn above the activity's own
            // content.
            decorView.addView(maskView)
        }
    }

    @JvmStatic
    fun setWatermarkBackground(context: Context, v: View, firstStr: String, secondStr: String,
                               textColor: Int, bgColor: Int) {
        v.background = WaterMarkDrawable(context, arrayOf(firstStr, secondStr), textColor, bgColor)
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun fetchWatermarkInfo() {
        // The request is made only when TeamPrefs reports that a check is due; otherwise the
        // stored watermark stays as it is.
        if (!TeamPrefs.isWatermarkCheckDue()) {
            return
        }
        val request = GetWaterMarkInfoRequest(null)
        // Only a success consumer is passed, so WaterMarkCallback receives every Response,
        // successful or not.
        NetworkClient.getInstance().rxExecute(request).subscribe(WaterMarkCallback)

    }

    /**
     * The Activity overload applies the watermark in the foreground; the Context overload below
     * puts it in the background with the chat colours.
     */
    @JvmStatic
    fun applyDefaultWatermark(activity: Activity, v: View) {
        applyWatermark(activity, v)
    }

    @JvmStatic
    fun applyDefaultWatermark(context: Context, v: View) {
        applyWatermarkBackground(context, v)
    }

    private object WaterMarkCallback : Consumer<Response<WaterMarkInfo>> {
        override fun accept(t: Response<WaterMarkInfo>) {
            onWatermarkFetched(t)
        }

        fun onWatermarkFetched(t: Response<WaterMarkInfo>) {
            // The check time is recorded before the result is inspected, so a failed fetch also
            // postpones the next check.
            TeamPrefs.setWatermarkCheckTime(System.currentTimeMillis())
            // The server values are used only when both lines are non-null and non-empty;
            // otherwise the default pair is stored.
            if (t.isSuccess && t.result != null && t.result.firstWatermark != null
                    && t.result.firstWatermark!!.isNotEmpty() && t.result.secondWatermark != null
                    && t.result.secondWatermark!!.isNotEmpty()) {
                Logger.info("WaterMarkUtil", "getWatermark success, first=" + t.result.firstWatermark
                        + ".second=" + t.result.secondWatermark)
                TeamPrefs.setFirstWatermark(t.result.firstWatermark)
                TeamPrefs.setSecondWatermark(t.result.secondWatermark)
                TeamPrefs.setCustomWatermark(true)
            } else {
                val errorMsg = if (t.error != null) t.error.errorMessage else ""
                Logger.info("WaterMarkUtil", "getWatermark failed, load default. errorMessage=$errorMsg")
                // In the fallback the first line is a string resource, the second comes from
                // getDisplayName with the current user's name, and the custom flag is cleared.
                TeamPrefs.setFirstWatermark(MelvenixApplication.getContext().getString(R.string.ext_486))
                val username = Me.get().name
                TeamPrefs.setSecondWatermark(getDisplayName(username))
                TeamPrefs.setCustomWatermark(false)
            }
        }

    }

    @JvmStatic
    fun getDisplayName(username: String): String {
        val me = Me.get()
        val phone = me.defaultPhone
        val email = me.email
        if (StringUtils.isEmpty(username)) {
            if (!StringUtils.isEmpty(phone)) {
                return phone
            } else if (!StringUtils.isEmpty(email)) {
                return getEmailPrefix(email)
            } else {
                return ""
            }
        } else {
            var name = username
            if (username.length > 4) {
                name = username.substring(0, 4)
            }
            val secondStr: String?
            if (!StringUtils.isEmpty(phone)) {
                // The suffix is the phone's last four characters.
                secondStr = phone!!.substring(phone.length - 4, phone.length)
                return name + secondStr!!
            } else if (!StringUtils.isEmpty(email)) {
                return name + getEmailPrefix(email)
            } else {
                return ""
            }
        }
    }

    @JvmStatic
    fun clearWatermark(activity: Activity, v: View) {
        // The drawable is kept but gets empty text and transparent colours. Each empty line
        // measures 0 wide, yet the row loop still ends because every step adds the 50dp gap.
        applyWatermark(activity, v, "", "",
                ContextCompat.getColor(activity, R.color.transparent),
                ContextCompat.getColor(activity, R.color.transparent))
    }

}
