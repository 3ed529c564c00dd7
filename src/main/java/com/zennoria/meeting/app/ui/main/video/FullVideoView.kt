/*
 * Shows one meeting participant full-screen, as live video or as a large avatar, growing out of a
 * given on-screen view, dismissed by dragging, and shrinking onto a view chosen by a listener.
 * bind must be called first: it stores the container whose background fades and whose touches
 * drive the drag, and it subscribes to the view model's user status, volume and speaker-volume
 * data. showWithOriginal then sets the current user and plays the enter animation. Status updates
 * either refresh the media or dismiss the view. The current meetingUserStatusModel is the shared
 * state: it picks which view is animated, and releaseAll clears it.
 */
package com.zennoria.meeting.app.ui.main.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LifecycleOwner

import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.logging.Logger
import com.galvonex.utils.ClickUtils
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingGuideStatus
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.main.VolumeMap
import com.zennoria.meeting.app.ui.widget.SmallMeetingVolumeView
import com.zennoria.meeting.app.ui.widget.VideoViewContainer

import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

class FullVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val tag = FullVideoView::class.java.simpleName
    /**
     * Enter-animation length in milliseconds; the release animation uses its own 200.
     */
    private val animDuration: Long = 300

    /**
     * Vertical offset of the full-size avatar image, with 0 meaning not yet known.
     * showWithOriginal measures it from layout, and getAvatarY falls back to an estimate.
     */
    private var avatarY = 0

    /**
     * Real display size including system bars, computed once on first use. The context must be an
     * Activity, or the cast throws.
     */
    private val outMetrics by lazy<DisplayMetrics> {
        DisplayMetrics().apply {
            (context as Activity).windowManager.defaultDisplay.getRealMetrics(this)
        }
    }
    private val screenHeight: Int by lazy {
        outMetrics.heightPixels
    }
    private val screenWidth: Int by lazy {
        outMetrics.widthPixels
    }

    /**
     * Transform that makes the full-size animated view cover another view on screen.
     * computeTargetParams uses pivot 0,0, so scaling is anchored at the top-left and the
     * translation equals the target's screen position.
     */
    data class TargetViewParams(
        val pivotX: Float,
        val pivotY: Float,
        val scaleX: Float,
        val scaleY: Float,
        val translationX: Float,
        val translationY: Float
    )

    interface DragListener {
        fun onDragRelease(meetingUserStatusModel: MeetingUserStatusModel)
        fun getDragTargetView(meetingUserStatusModel: MeetingUserStatusModel): View?
    }

    var onDragListener: DragListener? = null
    private var containerView: View? = null
    private var meetingViewModel: MeetingViewModel? = null
    private var meetingUserStatusModel: MeetingUserStatusModel? = null
    /**
     * Latest volume map, kept so that bindVolume in refreshMedia and showWithOriginal starts with
     * current levels rather than an empty map.
     */
    private var volumeMap: VolumeMap = VolumeMap()

    init {
        View.inflate(context, R.layout.meeting_ly_full_video, this)
    }

    /**
     * Builds a black colour with the given alpha as "#AA000000". For 0.5: 255*0.5=127.5 truncates
     * to 127, giving "7f". For 0.02: 5.1 gives "5", padded to "05". Clamping to 0..1 keeps it at
     * two hex digits.
     */
    private fun alphaToColor(alpha: Float): Int {
        return Color.parseColor(
            "#${
                (0xff * alpha.coerceIn(0F, 1F)).toInt().toString(16).run {
                    toLowerCase(Locale.getDefault()).run {
                        if (length < 2) "0$this" else this
                    }
                }
            }000000"
        )
    }

    private fun bindViewModel(owner: LifecycleOwner, meetingViewModel: MeetingViewModel) {
        meetingViewModel.getUiHelper().userStatusChangeData.observeCallback(owner) {
            // Only updates equal to the user now shown matter. If isConMike is set, the new
            // instance replaces the old one and the media is rebound; otherwise the view is
            // dismissed.
            if (meetingUserStatusModel == it) {
                if (it.isConMike) {
                    meetingUserStatusModel = it
                    refreshMedia(it)
                } else {
                    releaseAll()
                }
            }
        }

        // Stores every new map, and pushes it to the volume indicator only while a user is shown.
        meetingViewModel.getUiHelper().volumeMapData.observeNonNull(owner) {
            volumeMap = it
            meetingUserStatusModel?.run {
                findViewById<SmallMeetingVolumeView>(R.id.meeting_ly_full_video_smvv).updateVolume(
                    this,
                    true,
                    it
                )
            }
        }
        meetingViewModel.getUiHelper().speakerVolumeLiveData.observeNonNull(owner) {
            meetingUserStatusModel?.run {
                // The pair's first value is a uid. The volume is adjusted only for the shown user,
                // and only when that user is someone else. The second value must not be null, or
                // the assertion throws.
                if (MeetingLifeCycleHelper.getInstance().isNotSelf(it.first) && TextUtils.equals(
                        uid,
                        it.first
                    )
                ) {
                    MeetingLifeCycleHelper.getInstance().getRtcEngine()
                        .adjustUserVolume(uid, it.second!!)
                }
            }
        }
        ClickUtils.setClickListener(findViewById<PressAlphaImageView>(R.id.meeting_ly_full_video_switch))  {
            meetingViewModel.switchCamera()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupDragTouch() {
        // Registering a click listener makes the container clickable. Because the touch listener
        // returns false, the clickable view's own touch handling claims ACTION_DOWN, and so the
        // container keeps receiving the MOVE and UP events of the drag.
        containerView?.setOnClickListener(NoOpClickListener)
        // Captured by the listener and shared across events. Raw screen coordinates keep the
        // offsets independent of the view's own translation.
        var oldX: Float = 0F
        var oldY: Float = 0F
        containerView?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    oldX = event.rawX
                    oldY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    hideDragGroup()
                    hideControls()

                    val offsetX = event.rawX - oldX
                    val offsetY = event.rawY - oldY
                    // Shrink factor that also serves as background alpha. With screenHeight 2000,
                    // a drag of 500 down and 0 across gives min(0.75, 1) = 0.75, so the view is
                    // scaled to 75% over a 75% black background.
                    val alpha =
                        min(1 - abs(offsetY) / screenHeight, 1 - abs(offsetX) / screenWidth)
                    getTargetAnimView().run {
                        // Centre pivot, so a drag shrinks the view around its middle.
                        // releaseToTarget switches to a 0,0 pivot.
                        pivotX = (width / 2).toFloat()
                        pivotY = (height / 2).toFloat()

                        translationX = offsetX
                        translationY = offsetY
                        scaleX = alpha
                        scaleY = alpha
                    }
                    setBgAlpha(alpha)
                }
                MotionEvent.ACTION_UP -> {
                    val offsetX = event.rawX - oldX
                    val offsetY = event.rawY - oldY
                    // Release once the drag passes a quarter of the height or a third of the width
                    // (integer division). With height 2000, 600 down exceeds 500 and releases; 400
                    // snaps back through reset, which also shows the controls again.
                    if (abs(offsetY) > screenHeight / 4 || abs(offsetX) > screenWidth / 3) {
                        releaseToTarget()
                    } else {
                        reset(false)
                    }
                }
            }
            // Runs on every event, which only reaches the no-op listener. Returning false lets the
            // view's own touch handling continue.
            v.performClick()
            false
        }
    }

    private fun hideDragGroup() {
        if (findViewById<Group>(R.id.meeting_ly_full_video_drag).visibility == View.VISIBLE) {
            findViewById<Group>(R.id.meeting_ly_full_video_drag).visibility = View.GONE
        }
    }

    private fun releaseToTarget() {
        //带动画隐藏到指定View上方
        meetingUserStatusModel?.run {
            // With no shown user or no target view, the view is dismissed at once, without
            // animation.
            val targetView = onDragListener?.getDragTargetView(this)
            if (targetView != null) {
                // The avatar flag must match getTargetAnimView's choice, so the transform is
                // computed for the view that actually moves.
                val targetViewParams = computeTargetParams(targetView, !isShowVideoView)
                Logger.d("upReadyToRelease", "$targetViewParams ")
                getTargetAnimView().run {
                    pivotX = targetViewParams.pivotX
                    pivotY = targetViewParams.pivotY
                    // Animates on from the current drag transform to cover the target, then clears
                    // everything once it has landed.
                    animate()
                        .translationX(targetViewParams.translationX)
                        .translationY(targetViewParams.translationY)
                        .scaleX(targetViewParams.scaleX)
                        .scaleY(targetViewParams.scaleY)
                        .setDuration(200)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                releaseAll()
                            }
                        }).start()
                }
            } else {
                releaseAll()
            }
        } ?: releaseAll()
    }

    /**
     * The switch becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private fun hideControls() {
        findViewById<Group>(R.id.meeting_ly_full_video_g_control).visibility = View.GONE
        findViewById<Group>(R.id.meeting_ly_full_video_call).visibility = View.GONE

        findViewById<PressAlphaImageView>(R.id.meeting_ly_full_video_switch).visibility =
            View.INVISIBLE
    }

    /**
     * The call group and the switch are not forced visible here; each follows the current user's
     * state.
     */
    private fun showControls() {
        findViewById<Group>(R.id.meeting_ly_full_video_g_control).visibility = View.VISIBLE
        updateCallGroup()
        updateSwitchCameraView()
    }

    private fun updateCallGroup() {
        meetingUserStatusModel.let {
            findViewById<Group>(R.id.meeting_ly_full_video_call).visibility =
                if (it?.isCalling == true) View.VISIBLE else View.GONE
        }
    }

    private fun updateSwitchCameraView() {
        meetingUserStatusModel.let {
            if (it != null) {
                Logger.d(tag, "updateSwitchCameraView : apply")
                findViewById<PressAlphaImageView>(R.id.meeting_ly_full_video_switch).visibility =
                    if (it.isMe && it.isHadVideo) View.VISIBLE else View.INVISIBLE
            } else {
                Logger.d(tag, "updateSwitchCameraView : null")
                findViewById<PressAlphaImageView>(R.id.meeting_ly_full_video_switch).visibility =
                    View.INVISIBLE
            }
        }
    }

    /**
     * Resets with hide=true so the controls stay hidden. It closes the video and clears its uid
     * tag so the next refreshMedia rebinds from scratch. The model must still be set here, because
     * it is handed to the listener before being cleared.
     */
    private fun releaseAll() {
        hideDragGroup()
        containerView?.visibility = View.GONE
        reset(true)
        findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).close()
        findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).tag = null

        findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.meeting_ly_full_video_avatar).visibility = View.INVISIBLE
        findViewById<Group>(R.id.meeting_ly_full_video_g_control).visibility = View.GONE
        findViewById<Group>(R.id.meeting_ly_full_video_call).visibility = View.GONE

        findViewById<PressAlphaImageView>(R.id.meeting_ly_full_video_switch).visibility =
            View.INVISIBLE
        onDragListener?.onDragRelease(meetingUserStatusModel!!)
        meetingUserStatusModel = null
    }

    /**
     * When noAnim is true, the video and avatar visibility is left to the caller; showWithOriginal
     * reveals the animated view only after placing it on the original view. The container's tag
     * holds the uid whose stream is bound.
     */
    private fun refreshMedia(meetingUserStatusModel: MeetingUserStatusModel, noAnim: Boolean = false) {
        val isOthers = MeetingLifeCycleHelper.getInstance().isNotSelf(meetingUserStatusModel.uid)
        if (meetingUserStatusModel.isShowVideoView) {
            // The surface is closed when the tag is absent or names another uid. With tag "a" and
            // uid "b" it closes; with tag "b" it is reused and only rebound.
            if (findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).tag != null && !TextUtils.equals(
                    meetingUserStatusModel.uid,
                    findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).tag as String
                )
                || findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).tag == null
            ) {
                findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).close()
            }
            MeetingLifeCycleHelper.getInstance().getRtcEngine().setupVideoView(
                findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).ensureSurfaceView(
                    true
                ),
                meetingUserStatusModel.uid, meetingViewModel?.getOrientation(meetingUserStatusModel.uid) ?: 1,
                isOthers
            )
            findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).tag =
                meetingUserStatusModel.uid
            if (!noAnim){
                findViewById<ImageView>(R.id.meeting_ly_full_video_avatar).visibility = View.INVISIBLE
                findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).visibility = View.VISIBLE
            }
        } else {
            // Without video, the engine's view for this uid is reset and the container is emptied,
            // so the avatar is shown instead.
            MeetingLifeCycleHelper.getInstance().getRtcEngine().resetVideoView(
                null,
                meetingUserStatusModel.uid,
                isOthers
            )
            findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).close()
            findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).tag = null

            if (!noAnim){
                findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.meeting_ly_full_video_avatar).visibility = View.VISIBLE
            }
            ImageLoader.withContext(context)
                .loadUrl(meetingUserStatusModel.personAvatar)
                .size(screenWidth)
                .placeholder(R.drawable.meeting_rect_avatar)
                .into(findViewById<ImageView>(R.id.meeting_ly_full_video_avatar))
        }
        findViewById<SmallMeetingVolumeView>(R.id.meeting_ly_full_video_smvv).bindVolume(
            meetingUserStatusModel,
            true,
            volumeMap
        )

        // The call group follows the user's isCalling state on every refresh.
        findViewById<Group>(R.id.meeting_ly_full_video_call).visibility =
            if (!meetingUserStatusModel.isCalling) View.GONE else View.VISIBLE
    }


    /**
     * Scale is target size over full size. The avatar's full height is taken as screenWidth, and
     * its translation is reduced by avatarY because it sits below the top. Example on a 1080x1920
     * screen with a 270x480 target at (100,300): video gives scale 0.25, 0.25 and translation
     * (100,300). The avatar gives scale 0.25, about 0.444, with avatarY 420, and translation
     * (100,-120).
     */
    private fun computeTargetParams(
        originView: View,
        isAvatar: Boolean
    ): TargetViewParams {
        val originLoc = IntArray(2).apply {
            originView.getLocationOnScreen(this)
        }

        return TargetViewParams(
            0F, 0F,
            originView.width.toFloat() / screenWidth,
            originView.height.toFloat() / (if (isAvatar) screenWidth else screenHeight),
            originLoc[0].toFloat(),
            originLoc[1].toFloat() - (if (isAvatar) getAvatarY() else 0)
        )
    }

    /**
     * Fallback that assumes a square avatar centred vertically: on a 1080x1920 screen,
     * (1920-1080)/2 = 420. It is only used while no measured value is stored.
     */
    private fun getAvatarY(): Int {
        if (avatarY == 0) {
            avatarY = (screenHeight - screenWidth) / 2
        }
        return avatarY
    }

    /**
     * The video container is animated when the user shows video; otherwise the avatar is,
     * including when no user is set.
     */
    private fun getTargetAnimView(): View {
        return meetingUserStatusModel?.let {
            if (it.isShowVideoView) {
                findViewById<VideoViewContainer>(R.id.meeting_ly_full_video_vvc)
            } else {
                findViewById<ImageView>(R.id.meeting_ly_full_video_avatar)
            }
        }
            ?: findViewById<ImageView>(R.id.meeting_ly_full_video_avatar)
    }

    /**
     * Clears the drag or animation transform and restores an opaque background. With hide false,
     * it also brings the controls back.
     */
    private fun reset(hide: Boolean){
        getTargetAnimView().run {
            translationX = 0f
            translationY = 0f
            scaleX = 1f
            scaleY = 1f
        }
        setBgAlpha(1f)
        if (!hide){
            showControls()
        }
    }

    private fun setBgAlpha(alpha: Float){
        containerView?.setBackgroundColor(alphaToColor(alpha))
    }

    /**
     * Fades the background together with each view referenced by the control group, the switch,
     * and the call group, all set to the same alpha.
     */
    @Keep
    private fun setBgAndControlAlpha(alpha: Float){
        containerView?.setBackgroundColor(alphaToColor(alpha))
        findViewById<Group>(R.id.meeting_ly_full_video_g_control).referencedIds.forEach {
            findViewById<View>(it).alpha = alpha
        }
        findViewById<PressAlphaImageView>(R.id.meeting_ly_full_video_switch).alpha = alpha
        findViewById<Group>(R.id.meeting_ly_full_video_call).alpha = alpha
        setBgAlpha(alpha)
    }

    /**
     * Must run before showWithOriginal. Without a container, nothing becomes visible and no drag
     * is possible.
     */
    fun bind(parentView: View, owner: LifecycleOwner, meetingViewModel: MeetingViewModel) {
        this@FullVideoView.containerView = parentView
        this@FullVideoView.meetingViewModel = meetingViewModel
        setupDragTouch()
        bindViewModel(owner, meetingViewModel)
    }

    fun showWithOriginal(
        meetingUserStatusModel: MeetingUserStatusModel,
        originalView: View
    ) {
        this@FullVideoView.meetingUserStatusModel = meetingUserStatusModel
        // The container is made visible before anything is loaded, while the background alpha is
        // still set to 0 below.
        containerView?.visibility = View.VISIBLE

        ImageLoader.withContext(context)
            .loadUrl(meetingUserStatusModel.personAvatar)
            .cornerRadius(R.dimen.meeting_dp_4)
            .placeholder(R.drawable.meeting_rect_avatar, true)
            .into(findViewById<ImageView>(R.id.meeting_ly_full_video_small_avatar))
        findViewById<TextView>(R.id.meeting_ly_full_video_name).text =
            meetingUserStatusModel.personName
        findViewById<SmallMeetingVolumeView>(R.id.meeting_ly_full_video_smvv).bindVolume(
            meetingUserStatusModel,
            true,
            volumeMap
        )

        // Starts fully transparent; the ValueAnimator at the end fades this in.
        setBgAndControlAlpha(0F)
        findViewById<Group>(R.id.meeting_ly_full_video_g_control).visibility = View.VISIBLE
        updateSwitchCameraView()
        findViewById<Group>(R.id.meeting_ly_full_video_call).visibility = View.GONE

        // noAnim is true so that the animated view is not shown at full size before its starting
        // transform is applied.
        refreshMedia(meetingUserStatusModel, true)

        getTargetAnimView().let { animView ->
            animView.post {
                if (!meetingUserStatusModel.isShowVideoView){
                    // The measured avatar position replaces the estimate that computeTargetParams
                    // would otherwise use.
                    avatarY = findViewById<ImageView>(R.id.meeting_ly_full_video_avatar).y.toInt()
                }

                animView.visibility = View.VISIBLE
                computeTargetParams(originalView, !meetingUserStatusModel.isShowVideoView).apply {
                    animView.pivotX = pivotX
                    animView.pivotY = pivotY
                    animView.scaleX = scaleX
                    animView.scaleY = scaleY
                    animView.translationX = translationX
                    animView.translationY = translationY


                    animView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .translationX(0f)
                        .translationY(0f)
                        .setDuration(animDuration)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                showControls()
                                // The drag guide appears once, after the first completed enter
                                // animation, and is then marked as shown.
                                if (!MeetingGuideStatus.isGuide2Shown()) {
                                    findViewById<Group>(R.id.meeting_ly_full_video_drag).visibility =
                                        View.VISIBLE
                                    MeetingGuideStatus.markGuide2Shown()
                                }
                            }
                        }).start()
                }

                // Uses the platform's default duration, fading the background and controls from 0
                // to 1 alongside the scale-in.
                ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener { setBgAndControlAlpha(it.animatedValue as Float) }
                }.start()
            }
        }
    }

    /**
     * Exists only so that setupDragTouch can make the container clickable; clicks themselves do
     * nothing.
     */
    private object NoOpClickListener : OnClickListener {
        override fun onClick(v: View?) {

        }
    }

}
