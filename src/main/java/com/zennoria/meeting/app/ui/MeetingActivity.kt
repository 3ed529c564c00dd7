/*
 * Runs the in-meeting screen: a meeting view model is built, its UI streams are observed, and the
 * views and fragments are driven from them. onCreate takes one of two paths. An incoming call
 * shows the phone fragment and waits on PhoneCallingViewModel until it yields a meeting model.
 * Otherwise a model is read from the intent or from MeetingLifeCycleHelper, and the activity
 * finishes if there is none. Both paths then call setupMeeting, which binds the views, subscribes
 * to uiHelper's LiveData and requests permissions, and granting those permissions starts the
 * meeting. From then on, uiHelper's values swap the main fragment and screen orientation, show
 * dialogs and toasts, and toggle the calling overlay.
 */
package com.zennoria.meeting.app.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.flyco.roundview.RoundTextView
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.melvenix.android.ui.StatusBarUtils
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.DeviceUtils
import com.melvenix.android.util.LoadingDialogManager
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.helper.ToastHelper
import com.galvonex.meeting.common.permission.PermissionCallback
import com.galvonex.meeting.common.permission.PermissionRequester
import com.galvonex.meeting.common.room.RoomMarker
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ClickUtils
import com.galvonex.utils.FullScreenHelper
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.floatball.MeetingFloatBall
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.ui.apply.ApplyController
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionBinder
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionViewModel
import com.zennoria.meeting.app.ui.common.DialogParams
import com.zennoria.meeting.app.ui.common.ShareSelection
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment
import com.zennoria.meeting.app.ui.main.live.LivePortraitContainerFragment
import com.zennoria.meeting.app.ui.main.phone.PhoneCallingViewModel
import com.zennoria.meeting.app.ui.main.phone.PhoneNormalFragment
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment
import com.zennoria.meeting.app.ui.social.SocialDialogObserver
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter
import com.zennoria.meeting.app.ui.transfer.TransferHostActivity
import com.zennoria.meeting.app.unify.CallMeetingCallingImpl

/**
 * Implements the attendee-action and social-adapter provider interfaces by forwarding to the
 * meeting view model, so the binders called at the end of observeViewModel can get their view
 * models from this activity.
 */
class MeetingActivity : MelveNixFragmentActivity(), RoomMarker,
    AttendeeActionViewModel.ViewModelProvider2, SocialViewModelAdapter.Factory {
    /**
     * Stays null until restoreViewModel or the calling path's meetingLiveData observer creates it;
     * every !! use in this class needs it set, which holds for the code reached through
     * setupMeeting.
     */
    private var viewModel: MeetingViewModel? = null
    private val tag = MeetingActivity::class.java.simpleName
    /**
     * Built lazily on first use, which can be in onResume before viewModel exists, so the
     * callbacks use safe calls; a grant starts the meeting and a denial closes it.
     */
    private val permissionRequest: PermissionRequester by lazy {
        PermissionRequester(this).apply {
            setCallback(object : PermissionCallback {
                override fun onPermissionGranted() {
                    viewModel?.start()
                }

                override fun onPermissionDenied() {
                    viewModel?.close()
                }
            })
        }
    }
    /**
     * The margin is chosen once, on the first toast. If viewModel is null then, null == false is
     * false and the phone margin is used. For example, a toast shown on the calling path before
     * any meeting model exists fixes the phone margin for every later toast.
     */
    private val meetingToastHelper: ToastHelper by lazy {
        ToastHelper(
            this,
            if (viewModel?.meetingModel?.isPhoneMeeting == false) {
                R.dimen.meeting_toast_margin_bottom
            } else {
                R.dimen.meeting_toast_margin_bottom_phone
            }
        )
    }
    /**
     * Bound only in initView when the model contains apply business, but it receives every
     * configuration change.
     */
    private val applyController = ApplyController()

    companion object {
        private val TAG = MeetingActivity::class.java.simpleName

        // The Calling extra sends onCreate down the initCallingMeeting path, where it is read back
        // with getSerializableExtra and cast.
        @JvmStatic
        fun newCallingIntent(context: Context?, call: CallMeetingCallingImpl?) =
            Intent(context, MeetingActivity::class.java)
                .putExtra("Create", false)
                .putExtra("Resume", false)
                .putExtra("Calling", call)

        // Resume false makes restoreViewModel read the Model extra instead of
        // MeetingLifeCycleHelper; a null model makes the activity finish right after it starts.
        @JvmStatic
        fun startMeeting(context: Context, isCreate: Boolean, model: MeetingCtoModel?) {
            val intent = Intent(context, MeetingActivity::class.java)
                .putExtra("Model", model)
                .putExtra("Create", isCreate)
                .putExtra("Resume", false)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; apply
            // returns the context itself, so startActivity runs on it.
            context.apply {
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.startActivity(intent)
        }

        @JvmStatic
        fun startResumeMeeting(context: Context) = context.startActivity(resumeIntent(context))

        // No Model extra is added: with Resume true, restoreViewModel takes the model held by
        // MeetingLifeCycleHelper and finishes when there is none.
        @JvmStatic
        fun resumeIntent(context: Context?) =
            Intent(context, MeetingActivity::class.java)
                .putExtra("Create", false)
                .putExtra("Resume", true).apply {
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
    }

    /**
     * Every observer uses this activity as lifecycle owner, so each is removed on destroy. It must
     * run once, after viewModel is set, which setupMeeting does.
     */
    private fun observeViewModel() = viewModel!!.run {
        uiHelper.finishData.observe(this@MeetingActivity, Observer<Boolean> {
            finish()
        })
        // Back is disabled on this dialog, so its single button is the only way out: it exits the
        // meeting and closes the activity.
        uiHelper.errorData.observe(this@MeetingActivity, Observer { title: String ->
            MeetingDialogFragment.Builder()
                .setTitle(title)
                .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .setSure(R.string.meeting_dialog_i_known)
                .setOnSureClickListener(object : MeetingDialogFragment.Builder.OnClickListener {
                    override fun onClick(fragment: MeetingDialogFragment?) {
                        viewModel!!.exit()
                        finish()
                    }
                })
                .setDisableBack(true)
                .create()
                .show(supportFragmentManager, MeetingDialogFragment.TAG)
        })
        uiHelper.toastData.observeNonNull(this@MeetingActivity,
            ThreadMutableLiveData.NonNullObserver<String> { msg ->
                meetingToastHelper.showToast(msg)
            })
        // True shows the shared loading dialog with no message and 1500L as its last argument;
        // false dismisses it.
        viewModel?.uiHelper?.loadingData?.observeNonNull(this@MeetingActivity,
            ThreadMutableLiveData.NonNullObserver<Boolean> {
                Logger.d(tag, "delayLoadingLiveData : $it ")
                if (it) {
                    LoadingDialogManager.getInstance().show(
                        this@MeetingActivity,
                        null, true, false, 1500L
                    )
                } else {
                    LoadingDialogManager.getInstance().dismiss()
                }
            })
        // Phone meetings return here, so they get none of the observers below: no dialog, share
        // selection, share mode, calling status or refresh handling, and no social or attendee
        // binding.
        val model = meetingModel
        if (model.isPhoneMeeting) {
            return@run
        }
        uiHelper.dialogData.observe(this@MeetingActivity, Observer { dialogParams: DialogParams ->
            MeetingDialogFragment.Builder()
                .setTitle(dialogParams.title)
                .setTip(dialogParams.msg)
                .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .setSure(dialogParams.confirmText)
                .setOnSureClickListener(object : MeetingDialogFragment.Builder.OnClickListener {
                    override fun onClick(fragment: MeetingDialogFragment?) {
                        // The sure button exits and finishes only when isCancelable is set;
                        // otherwise the click leaves the meeting running.
                        if (dialogParams.isCancelable) {
                            viewModel!!.exit()
                            finish()
                        }
                    }
                })
                .setDisableBack(dialogParams.isCancelOnTouchOutside)
                .create()
                .show(supportFragmentManager, MeetingDialogFragment.TAG)
        })
        // Picks the main fragment and orientation from the selection. In a live meeting, any
        // portrait selection leads to the portrait live container, and replacing is skipped when
        // that container already occupies MAIN_FRAGMENT_TAG, so it is not recreated.
        uiHelper.shareSelectionData.observe(this@MeetingActivity, Observer { shareSelection: ShareSelection ->
            val model1 = viewModel!!.meetingModel
            if (model1.isLiveMeeting) {//视频直播竖屏
                if (shareSelection.isPortrait) {
                    if (supportFragmentManager.findFragmentByTag("MAIN_FRAGMENT_TAG") is LivePortraitContainerFragment) {
                        // 如果正在显示竖屏直播，什么也不做
                        return@Observer
                    } else {
                        replaceFragment(LivePortraitContainerFragment.newInstance(), true)
                    }
                    return@Observer
                }
            }
            // An empty selection restores the default fragment for the meeting type, while file
            // and screen shares get their own fragments. A selection that is none of these keeps
            // the current fragment. Example: a landscape file share puts ShareFileFragment in the
            // main container and switches to landscape fullscreen.
            val fragment = if (shareSelection.isEmpty) {
                createMainFragment()
            } else if (shareSelection.isFile) {
                ShareFileFragment.newInstance(
                    shareSelection.fileModel, shareSelection.index, shareSelection.isPortrait
                )
            } else if (shareSelection.isScreen) {
                ShareScreenFragment.newInstance(
                    shareSelection.screenModel,
                    shareSelection.isPortrait
                )
            } else {
                return@Observer
            }
            replaceFragment(fragment, shareSelection.isPortrait)
        })
        // Each value from 1 to 8 opens its own dialog, and any other value shows nothing. Values 2
        // and 3 use DIALOG_CONNECTED_TAG, which lets the refresh observer find and dismiss them.
        uiHelper.shareModeData.observe(this@MeetingActivity,
            object : ThreadMutableLiveData.EntityObserver<Int>() {
                override fun onValueChanged(entity: Int) {
                    when (entity) {
                        1 -> {
                            // This is the only case with its own dialog class and tag; the return
                            // just leaves onValueChanged.
                            HostOutDialogFragment.create().show(
                                supportFragmentManager,
                                "HostOutDialogFragment"
                            )
                            return
                        }
                        // The tip is built with the audio device string for audio meetings and the
                        // live string otherwise; the right button opens the microphone.
                        2 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_agree_overtime_title)
                            .setTip(
                                DeviceUtils.getStrings(
                                    R.string.meeting_dialog_agree_overtime_msg,
                                    if (viewModel!!.isAudioMeeting)
                                        R.string.meeting_dialog_open_device_for_audio
                                    else
                                        R.string.meeting_dialog_open_device_for_live
                                )
                            )
                            .setLeft(R.string.meeting_dialog_invite_left)
                            .setRight(R.string.meeting_dialog_open_mike)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnClickListener {
                                override fun onClick(fragment: MeetingDialogFragment) {
                                    viewModel!!.openMike()
                                }
                            })
                            .create()
                            .show(supportFragmentManager, "DIALOG_CONNECTED_TAG")
                        3 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_invite_title)
                            .setTip(
                                DeviceUtils.getStrings(
                                    R.string.meeting_dialog_invite_msg,
                                    if (viewModel!!.isAudioMeeting)
                                        R.string.meeting_dialog_open_device_for_audio
                                    else
                                        R.string.meeting_dialog_open_device_for_live
                                )
                            )
                            .setLeft(R.string.meeting_dialog_invite_left)
                            .setRight(R.string.meeting_dialog_open_mike)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnClickListener {
                                override fun onClick(fragment: MeetingDialogFragment) {
                                    viewModel!!.openMike()
                                }
                            })
                            .create()
                            .show(supportFragmentManager, "DIALOG_CONNECTED_TAG")
                        4 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_destroy_msg)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnClickListener {
                                override fun onClick(fragment: MeetingDialogFragment) {
                                    viewModel!!.exit()
                                    finish()
                                }
                            })
                            .create()
                            .show(supportFragmentManager, MeetingDialogFragment.TAG)
                        // The right button asks the social adapter to check related groups, with
                        // this activity as context.
                        5 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_auto_relate_error_title)
                            .setTip(R.string.meeting_dialog_auto_relate_error_msg)
                            .setLeft(R.string.meeting_dialog_auto_relate_error_left)
                            .setRight(R.string.meeting_dialog_auto_relate_error_right)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnClickListener {
                                override fun onClick(fragment: MeetingDialogFragment) {
                                    viewModel!!.getSocialViewModelAdapter().checkRelateGroups(this@MeetingActivity)
                                }
                            })
                            .create()
                            .show(supportFragmentManager, MeetingDialogFragment.TAG)
                        // The title is formatted with the current meeting's name; confirming exits
                        // the meeting and closes the activity.
                        6 -> MeetingDialogFragment.Builder()
                            .setTitle(DeviceUtils.getFormattedString(R.string.meeting_dialog_leave_msg,
                                viewModel!!.meetingModel.meetingName))
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnClickListener {
                                override fun onClick(fragment: MeetingDialogFragment?) {
                                    viewModel!!.exit()
                                    finish()
                                }
                            })
                            .create()
                            .show(supportFragmentManager, MeetingDialogFragment.TAG)
                        7 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_destroy_msg)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnClickListener {
                                override fun onClick(fragment: MeetingDialogFragment?) {
                                    viewModel?.exit()
                                    finish()
                                }
                            })
                            .create()
                            .show(supportFragmentManager, MeetingDialogFragment.TAG)
                        // The right button opens TransferHostActivity with true; it neither exits
                        // the meeting nor finishes this activity.
                        8 -> MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_quit_title)
                            .setTip(R.string.meeting_dialog_quit_msg)
                            .setRight(R.string.meeting_dialog_quit_ok)
                            .setOnRightClickListener(object :
                                MeetingDialogFragment.Builder.OnClickListener {
                                override fun onClick(fragment: MeetingDialogFragment?) {
                                    TransferHostActivity.start(this@MeetingActivity, true)
                                }
                            })
                            .create()
                            .show(supportFragmentManager, MeetingDialogFragment.TAG)
                    }
                }
            })

        // 0 hides the calling overlay. 1 shows it with rejoin at half alpha and disabled, and 2
        // shows it with rejoin fully opaque and enabled. Other values change nothing.
        uiHelper.callingStatusData.observe(this@MeetingActivity,
            object : ThreadMutableLiveData.EntityObserver<Int>() {
                override fun onValueChanged(state: Int) {
                    when (state) {
                        0 -> {
                            findViewById<FrameLayout>(R.id.meeting_act_main_ly_calling).visibility =
                                View.GONE
                        }
                        1 -> {
                            findViewById<FrameLayout>(R.id.meeting_act_main_ly_calling).visibility =
                                View.VISIBLE
                            findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin).alpha =
                                0.5f
                            findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin).isEnabled =
                                false
                        }
                        2 -> {
                            findViewById<FrameLayout>(R.id.meeting_act_main_ly_calling).visibility =
                                View.VISIBLE
                            findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin).alpha =
                                1.0f
                            findViewById<RoundTextView>(R.id.meeting_act_main_calling_rejoin).isEnabled =
                                true
                        }
                    }
                }
            })

        // The Boolean's value is ignored: any emission dismisses a showing dialog from share mode
        // 2 or 3. Dismissing with state loss allowed avoids the exception a plain dismiss throws
        // after state is saved.
        uiHelper.refreshData.observe(this@MeetingActivity,
            object : ThreadMutableLiveData.EntityObserver<Boolean>() {
                override fun onValueChanged(destroy: Boolean) {
                    val fragment =
                        supportFragmentManager.findFragmentByTag("DIALOG_CONNECTED_TAG") as? MeetingDialogFragment
                    fragment?.dismissAllowingStateLoss()
                }
            })
        // Both calls go through this activity's provider overrides, which forward to viewModel.
        SocialDialogObserver.observeDialogs(this@MeetingActivity, getSocialViewModelAdapter())
        AttendeeActionBinder.bindViewModel(this@MeetingActivity, getViewModel2())
    }

    /**
     * Orientation and window flags change only when the requested orientation differs, so repeated
     * replacements in the same orientation skip that work. Portrait clears fullscreen, while
     * landscape adds it and enters full screen mode. The fragment always lands in the main
     * container under MAIN_FRAGMENT_TAG, the tag the live-portrait check looks up.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun replaceFragment(fragment: Fragment, isPortrait: Boolean) {
        Logger.d(TAG, "replaceFragment: ${fragment.javaClass.name}")
        if (isPortrait) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                FullScreenHelper(this).enterFullScreen()
            }
        }
        // Allowing state loss lets LiveData callbacks swap fragments even after state is saved;
        // such a change may then be missing after a restore.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.meeting_act_main_fra,
                fragment,
                "MAIN_FRAGMENT_TAG"
            )
            .commitAllowingStateLoss()
    }

    /**
     * While the call is pending there is no MeetingViewModel, so only the call's streams are
     * observed and the phone fragment is shown in portrait.
     */
    private fun initCallingMeeting() {
        window.navigationBarColor = ContextCompat.getColor(this, R.color.fcu3_70)
        // onCreate calls this only when the Calling extra is present.
        val callMeetingCalling = intent.getSerializableExtra("Calling") as CallMeetingCallingImpl
        Logger.d(TAG, "onCreate: callMeetingCalling")
        val phoneCallingViewModel = PhoneCallingViewModel.getInstance(this)
        phoneCallingViewModel.setMeetingCalling(callMeetingCalling)
        phoneCallingViewModel.finishLiveData.observe(this, Observer<Boolean> {
            finish()
        })
        phoneCallingViewModel.messageLiveData.observe(this, Observer<String> {
            meetingToastHelper.showToast(it)
        })
        // When the call yields a meeting model, the three call observers are removed first so they
        // cannot fire again. The view model is then created with create and resume both false.
        // setupMeeting(true) keeps the phone fragment already shown, and finally answerLiveData is
        // set to true.
        phoneCallingViewModel.meetingLiveData.observe(this, Observer<MeetingCtoModel> { model ->
            phoneCallingViewModel.finishLiveData.removeObservers(this@MeetingActivity)
            phoneCallingViewModel.messageLiveData.removeObservers(this@MeetingActivity)
            phoneCallingViewModel.meetingLiveData.removeObservers(this@MeetingActivity)
            viewModel = MeetingViewModel.create(this@MeetingActivity, false, false, model)
            setupMeeting(true)
            phoneCallingViewModel.answerLiveData.value = true
        })
        replaceFragment(PhoneNormalFragment.createWithFlag(true), true)
    }

    /**
     * On a false result nothing else has been set up, so finishing here leaves no observers or
     * flags behind.
     */
    private fun resumeOrFinish() {
        if (restoreViewModel()) {
            setupMeeting(false)
        } else {
            finish()
        }
    }

    /**
     * The checks run in order, so an audio meeting gets AudioNormalFragment even if it is also
     * marked live or phone.
     */
    private fun createMainFragment(): Fragment = when {
        viewModel!!.isAudioMeeting -> AudioNormalFragment.newInstance()
        viewModel!!.meetingModel.isLiveMeeting -> LivePortraitContainerFragment.newInstance()
        viewModel!!.meetingModel.isPhoneMeeting -> PhoneNormalFragment.create()
        else -> VideoNormalFragment.newInstance()
    }

    /**
     * A missing Resume extra counts as true, so the model then comes from MeetingLifeCycleHelper.
     * A null model destroys the helper and returns false, and resumeOrFinish then closes the
     * activity.
     */
    private fun restoreViewModel(): Boolean {
        val isResume = intent.getBooleanExtra("Resume", true)
        val model: MeetingCtoModel? = if (isResume) {
            MeetingLifeCycleHelper.getInstance().meetingModel
        } else {
            intent.getSerializableExtra("Model") as? MeetingCtoModel
        }
        if (model == null) {
            MeetingLifeCycleHelper.getInstance().destroy()
            return false
        }
        // Create defaults to false; newCallingIntent and resumeIntent set it false, and
        // startMeeting passes the caller's value through.
        val isCreate = intent.getBooleanExtra("Create", false)
        viewModel = MeetingViewModel.create(this, isCreate, isResume, model)
        return true
    }

    /**
     * Meetings containing video ask for microphone and camera, and all others for the microphone
     * only; the tip names the meeting. The result arrives through permissionRequest's callbacks,
     * which start or close the meeting.
     */
    private fun requestPermissions() {
        val tip: String
        val permissions: Array<String>
        if (viewModel!!.meetingModel.isContainVideo) {
            tip = DeviceUtils.getFormattedString(
                R.string.meeting_format_permission_tip_video,
                viewModel!!.meetingModel.meetingName
            )
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        } else {
            tip = DeviceUtils.getFormattedString(
                R.string.meeting_format_permission_tip_audio,
                viewModel!!.meetingModel.meetingName
            )
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        }
        permissionRequest.setMessage2(tip)
        permissionRequest.requestPermissions(*permissions)
    }

    private fun initView() {
        // Empty listener so clicks on the calling overlay don't reach the views below
        ClickUtils.click(findViewById<View>(R.id.meeting_act_main_ly_calling)) { }
        // Exit on the calling overlay leaves the meeting and closes the activity.
        ClickUtils.click(findViewById<View>(R.id.meeting_act_main_calling_exit)) {
            viewModel!!.exit()
            finish()
        }
        // Rejoin ends the calling state in the view model; while callingStatusData is 1 the button
        // is disabled.
        ClickUtils.click(findViewById<View>(R.id.meeting_act_main_calling_rejoin)) {
            viewModel!!.endCalling()
        }
        // The apply controller inflates into its own view stub and is bound only for meetings with
        // apply business.
        if (viewModel!!.meetingModel.containApplyBiz()) {
            applyController.bind(this, findViewById(R.id.meeting_act_main_vs_apply), this, viewModel)
        }
        // For live meetings, keyboard changes are passed to the view model as a height: the
        // keyboard height when shown, 0 when hidden.
        if (viewModel!!.meetingModel.isLiveMeeting) {
            KeyboardObserver.getInstance().register(findViewById(android.R.id.content), object : KeyboardObserver.KeyboardListener {
                override fun onKeyboardChanged() {

                }

                override fun onKeyboardHidden() {
                    viewModel!!.changeViewHeight(0)
                }

                override fun onKeyboardShown(keyboardHeight: Int) {
                    viewModel!!.changeViewHeight(keyboardHeight)
                }
            }, true)
        }
    }

    /**
     * Views and observers are bound before permissions are requested, so whatever start publishes
     * after a grant already has observers. With resume true the caller has already placed a
     * fragment. With resume false only phone meetings get a fragment here; other types get theirs
     * through shareSelectionData.
     */
    private fun setupMeeting(resume: Boolean) {
        initView()
        observeViewModel()
        requestPermissions()
        // Keeps the screen on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Setting the navigation bar color needs API 21; its color follows the same order of
        // meeting-type checks as createMainFragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val colorRes = when {
                viewModel!!.isAudioMeeting -> R.color.meeting_audio_bottom_navigation
                viewModel!!.meetingModel.isLiveMeeting -> R.color.meeting_live_bottom_navigation
                viewModel!!.meetingModel.isPhoneMeeting -> R.color.fcu3_70
                else -> R.color.meeting_video_bottom_navigation
            }
            window.navigationBarColor = ContextCompat.getColor(this, colorRes)
        }
        if (!resume) {
            if (viewModel!!.meetingModel.isPhoneMeeting) {
                replaceFragment(PhoneNormalFragment.create(), true)
            }
        }
    }

    /**
     * Throws if called before viewModel is set; the binder in observeViewModel calls it only after
     * that.
     */
    override fun getViewModel2(): AttendeeActionViewModel {
        return viewModel!!.getViewModel2()
    }

    /**
     * Same precondition as getViewModel2: viewModel must already be set.
     */
    override fun getSocialViewModelAdapter(): SocialViewModelAdapter {
        return viewModel!!.getSocialViewModelAdapter()
    }

    /**
     * Results reach the view model only once it exists; results arriving before that are dropped
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so back never closes the activity directly; handling is left entirely
     * to the view model's checkSystemAlertAndEnter.
     */
    override fun onBackPressed() {
        viewModel?.checkSystemAlertAndEnter(this@MeetingActivity)
    }

    /**
     * Configuration changes go to both the view model and the apply controller, whether or not the
     * controller was bound.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.d(TAG, "onConfigurationChanged: ")
        viewModel?.onConfigurationChanged(newConfig)
        applyController.onConfigurationChanged(newConfig)
    }

    /**
     * Hides the meeting float ball, then picks the path: a Calling extra goes to
     * initCallingMeeting, and anything else to resumeOrFinish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_act_main)
        // The full-screen status bar with a transparent color is applied only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setFullScreenBar(this@MeetingActivity)
            StatusBarUtils.setStatusBarColor(this, android.R.color.transparent, false)
        }
        MeetingFloatBall.getInstance().dismiss()
        if (intent.hasExtra("Calling")) {
            initCallingMeeting()
        } else {
            resumeOrFinish()
        }
    }

    /**
     * Pauses meeting media through the lifecycle helper whenever the activity leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        MeetingLifeCycleHelper.getInstance().pauseMedia()
    }

    /**
     * Forwards resume to the permission requester, which also builds it lazily if needed, then
     * resumes meeting media.
     */
    override fun onResume() {
        super.onResume()
        permissionRequest.onResume()
        MeetingLifeCycleHelper.getInstance().resumeMedia()
    }
}
