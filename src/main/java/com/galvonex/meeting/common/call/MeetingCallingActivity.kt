/*
 * Full-screen incoming meeting call screen. It reads an IMeetingCalling from its launch intent and
 * shows the caller's avatar, name, department and title over a blurred, tinted copy of the avatar.
 * Its reject and join buttons are wired to MeetingCallingViewModel. The activity finishes when the
 * view model's finish LiveData emits, or at once if the intent carries no calling data. Messages
 * from the view model appear as toasts, and pause and resume are passed on to it. On destroy the
 * finish observer is removed and MeetingRoomManager's pending room id is cleared.
 */
package com.galvonex.meeting.common.call

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.melvenix.android.ui.MelveNixFragmentActivity
import com.melvenix.android.ui.StatusBarUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.MeetingR
import com.galvonex.meeting.common.helper.MeetingRoomManager
import com.galvonex.meeting.common.helper.ToastHelper
import com.galvonex.meeting.common.widget.PhoneIconView
import com.galvonex.utils.ClickUtils
import com.galvonex.utils.ImageLoader

import java.io.Serializable

class MeetingCallingActivity : MelveNixFragmentActivity() {

    private val callingViewModel by lazy {
        MeetingCallingViewModel.of(this)
    }

    private val meetingToastHelper by lazy {
        ToastHelper(this, MeetingR.Dimen.meeting_common_toast_margin_bottom_phone)
    }

    /**
     * Finishes on any emitted value, whether true or false.
     */
    private val callingEndObserver = Observer<Boolean> {
        finish()
    }
    private var meetingCalling: IMeetingCalling? = null

    private fun setupViewModel() {
        // observeForever is not tied to the lifecycle, so onDestroy must remove this observer.
        callingViewModel.getFinishLiveData().observeForever(callingEndObserver)
        callingViewModel.getMessageLiveData().observeCallback(this, object : ThreadMutableLiveData.Observer2<String> {
            override fun onChanged(t: String) {
                meetingToastHelper.showToast(t)
            }
        })
    }


    companion object {
        @JvmStatic
        fun createIntent(context: Context?, calling: IMeetingCalling?): Intent {
            val intent = Intent(context, MeetingCallingActivity::class.java)
            intent.putExtra("MEETING_CALLING", calling as Serializable?)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    // Back press is ignored on this screen
    override fun onBackPressed() {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MeetingR.Layout2.meeting_act_calling_new)
        // Keeps the display awake while the call screen is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setFullScreenBar(this)
            StatusBarUtils.setStatusBarColor(this, android.R.color.transparent, false)
        }
        // The stub's layout must be set before inflate, and inflating must come before
        // bindCallingInfo looks up the inflated views.
        findViewById<ViewStub>(MeetingR.Id.meeting_fra_phone_vs).setLayoutResource(MeetingR.Layout2.meeting_vs_calling)
        findViewById<ViewStub>(MeetingR.Id.meeting_fra_phone_vs).inflate()
        // Without calling data the activity finishes, and no views are bound and no observers or
        // click handlers are set up.
        intent.getSerializableExtra("MEETING_CALLING")?.let {
            // Stored before bindCallingInfo, which reads this field.
            meetingCalling = it as IMeetingCalling
            callingViewModel.setMeetingCalling(it)
            bindCallingInfo()
            setupViewModel()
            setupClickListeners()
        } ?: finish()

    }

    private fun setupClickListeners() {
        ClickUtils.setOnClick(findViewById<PhoneIconView>(MeetingR.Id.meeting_vs_calling_refuse), object : ClickUtils.ClickListener {
            override fun onClick() {
                callingViewModel.reject(this@MeetingCallingActivity)
            }
        })
        ClickUtils.setOnClick(findViewById<PhoneIconView>(MeetingR.Id.meeting_vs_calling_accept), object : ClickUtils.ClickListener {
            override fun onClick() {
                callingViewModel.join(this@MeetingCallingActivity)
            }
        })
    }

    private fun bindCallingInfo() {
        meetingCalling?.let {
            ImageLoader.withActivity(this)
                    .withCircleBorder()
                    .loadUrl(it.avatar)
                    .into(findViewById<ImageView>(MeetingR.Id.meeting_fra_phone_avatar))

            findViewById<TextView>(MeetingR.Id.meeting_fra_phone_name).text = it.name
            findViewById<TextView>(MeetingR.Id.meeting_fra_phone_part).text = it.department
            findViewById<TextView>(MeetingR.Id.meeting_fra_phone_time).text = it.title

            ImageLoader.withActivity(this)
                    .blur()
                    .tint(MeetingR.Color2.fcu4_95)
                    .loadUrl(it.avatar)
                    .into(findViewById<ImageView>(MeetingR.Id.meeting_fra_phone_background))

            // The reject button label comes from the calling object, so it can differ between call
            // types.
            findViewById<PhoneIconView>(MeetingR.Id.meeting_vs_calling_refuse).setText(it.rejectTextResId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callingViewModel.getFinishLiveData().removeObserver(callingEndObserver)
        MeetingRoomManager.getInstance().clearPendingRoomId()
    }

    override fun onPause() {
        super.onPause()
        callingViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        callingViewModel.onResume()
    }
}
