/*
 * Shows a full-screen, screen-on incoming meeting call built from an IMeetingCalling passed as the
 * "MEETING_CALLING" intent extra, and finishes at once when that extra is absent. The call data
 * goes first to the calling view model, then onto the views, which are looked up through an
 * id-keyed cache. The ignore and accept buttons forward to the view model's reject and join. The
 * view model also gets resume and pause callbacks. Its finish LiveData closes the screen, and
 * onDestroy detaches that observer and clears the room manager's pending room id.
 */
package com.galvonex.meeting.common.call

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.helper.MeetingRoomManager
import com.galvonex.utils.ClickUtils
import com.galvonex.utils.ImageLoader
import com.galvonex.utils.StatusBarHelper

class MeetingCallingActivityOld : MelveNixFragmentActivity() {
    /**
     * Created on first access. When the extra is missing, that first access happens in onDestroy,
     * because the activity finishes from onCreate.
     */
    private val callingViewModel by lazy {
        MeetingCallingViewModel.of(this)
    }
    /**
     * Set only in onCreate, from the intent extra. It stays null when the activity finishes for
     * lack of that extra, so nothing gets bound.
     */
    private var callingInfo: IMeetingCalling? = null

    /**
     * Allocated on the first findViewCached call. It maps a view id to the view found for it, or
     * to null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_act_calling)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        StatusBarHelper(this).setup()
        // The cast assumes that any extra under this key implements IMeetingCalling. Only a
        // missing extra takes the finish() path.
        intent.getSerializableExtra("MEETING_CALLING")?.apply {
            callingInfo = this as IMeetingCalling
            // The view model gets the call before the observer and the click handlers that call
            // into it are attached.
            callingViewModel.setMeetingCalling(callingInfo!!)
            bindCallingInfo()
            observeCallingState()
            bindClickListeners()
        } ?: run {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        callingViewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        callingViewModel.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever is not tied to the lifecycle, so this removal is what detaches
        // finishObserver. It runs even when onCreate never attached it.
        callingViewModel.finishLiveData.removeObserver(finishObserver)
        // This runs on every destroy, including the early finish when no call data arrived.
        MeetingRoomManager.getInstance().clearPendingRoomId()
    }

    // Back is ignored while the call screen is shown
    override fun onBackPressed() {
    }

    /**
     * nameColor, titleColor and controlTextColor are color resource ids resolved through
     * ContextCompat. foreBackground is a drawable resource id. The avatar is loaded twice: once as
     * a bordered circular thumbnail, and once blurred as the backdrop.
     */
    private fun bindCallingInfo() {
        callingInfo?.apply {
            ImageLoader.withActivity(this@MeetingCallingActivityOld)
                .withCircleBorder()
                .withThumbnail(this.avatar)
                .border(R.color.meeting_a4a8ab)
                .into(findViewCached(R.id.meeting_act_calling_avatar) as ImageView)
            (findViewCached(R.id.meeting_act_calling_name) as TextView).text = this.name
            (findViewCached(R.id.meeting_act_calling_name) as TextView).setTextColor(
                ContextCompat.getColor(
                    this@MeetingCallingActivityOld,
                    this.nameColor
                )
            )
            (findViewCached(R.id.meeting_act_calling_title) as TextView).text = this.title
            (findViewCached(R.id.meeting_act_calling_title) as TextView).setTextColor(
                ContextCompat.getColor(
                    this@MeetingCallingActivityOld,
                    this.titleColor
                )
            )
            // The !! throws if the layout has no view with this id.
            findViewCached(R.id.meeting_act_calling_foreground)!!
                .setBackgroundResource(this.foreBackground)
            (findViewCached(R.id.meeting_act_calling_acc_text) as TextView).setTextColor(
                ContextCompat.getColor(
                    this@MeetingCallingActivityOld,
                    this.controlTextColor
                )
            )
            (findViewCached(R.id.meeting_act_calling_ignore_text) as TextView).setTextColor(
                ContextCompat.getColor(
                    this@MeetingCallingActivityOld,
                    this.controlTextColor
                )
            )
            ImageLoader.withActivity(this@MeetingCallingActivityOld)
                .loadUrl(this.avatar)
                .blur()
                .into(findViewCached(R.id.meeting_act_calling_iv_bg) as ImageView)
        }
    }

    private fun observeCallingState() {
        callingViewModel.finishLiveData.observeForever(finishObserver)
    }

    /**
     * Every emitted value finishes the activity, whether true or false, because the Boolean is
     * never read.
     */
    private val finishObserver = Observer<Boolean> {
        finish()
    }

    /**
     * Both buttons must be PressAlphaImageView instances in the layout, or the casts throw. Each
     * handler passes this activity to the view model.
     */
    private fun bindClickListeners() {
        (findViewCached(R.id.meeting_act_calling_ignore) as PressAlphaImageView).let {
            ClickUtils.setClickListener(it, object : ClickUtils.ClickListener {
                override fun onClick() {
                    callingViewModel.reject(this@MeetingCallingActivityOld)
                }
            })
        }
        (findViewCached(R.id.meeting_act_calling_acc) as PressAlphaImageView).let {
            ClickUtils.setClickListener(it, object : ClickUtils.ClickListener {
                override fun onClick() {
                    callingViewModel.join(this@MeetingCallingActivityOld)
                }

            })
        }
    }

    /**
     * A null result is stored like any other and then read back as a miss. So an id with no view
     * calls findViewById again on every call, while a found view is returned from the map from
     * then on.
     */
    fun findViewCached(@IdRes resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    companion object
}
