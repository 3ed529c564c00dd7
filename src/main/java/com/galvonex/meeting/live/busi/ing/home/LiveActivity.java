/*
 * Hosts the live broadcast screen. The static start methods store launch flags as Intent extras,
 * and onCreate sets up the view model and exit panel, views, pager, click handlers and the
 * permission request. initMeetingUi, an override of the base activity's hook, attaches the
 * observers and then hands the Intent to the view model. Most changes flow one way: the view model
 * publishes LiveData, the observers here update views or open dialogs, and user actions call back
 * into the view model. One CountTimer drives the 10 second window of the incoming connection
 * request panel. The render info observer is registered with observeForever and removed in
 * onDestroy, together with the timer and the keyboard listener.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.meeting.av.home.AbsAVMeetingActivity;
import com.galvonex.meeting.av.home.IAVViewModel;
import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.av.widget.MyILiveRootView;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.busi.ing.bean.VideoViewBindInfo;
import com.galvonex.meeting.live.busi.ing.helper.DragGoneHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveHelper;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.busi.inviteconnect.MicSelectedDialogFragment;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.utils.ClickUtils;
import com.galvonex.utils.CountTimer;
import com.galvonex.utils.StatusBarHelper;

import java.util.List;

public class LiveActivity extends AbsAVMeetingActivity {
    private static final String TAG = "LiveActivity";
    private MyILiveRootView renderRootView;
    private ViewPager viewPager;
    private ImageView closeButton;
    private ImageView suspendButton;
    private View disconnectView;
    private TextView requestNameText;
    private ImageView requestAvatarView;
    private TextView requestAcceptText;
    private TextView requestTimeText;
    private ILiveViewModel viewModel;
    /**
     * Created with the activity and reused for every incoming request, so handleRequest must stop
     * it before reconfiguring it; because it is never null, onDestroy can stop it without a check.
     */
    private CountTimer timerHelper = new CountTimer();
    private TextView poorNetText;
    private LinearLayout micTipLayout;
    private ImageView micTipIcon;
    private TextView micTipText;
    /**
     * Gets the first chance at back presses, is shown while the screen is shared, and is checked
     * in onMeetingClosed to skip feedback once it reports destroyed.
     */
    private LiveCreatePanel exitHelper;
    /**
     * Wraps the request panel so the request observer and the timer can show and hide it.
     */
    private DragGoneHelper requestDragHelper;

    public static void start(Context context, LiveCtoModel liveCtoModel, boolean fromCreating) {
        // The model goes into the LiveHelper singleton rather than the Intent; only flags and the
        // optional tip travel as extras.
        LiveHelper.getInstance().setModel(liveCtoModel);
        startActivityInternal(context, false, null, fromCreating);
    }

    private static void startActivityInternal(Context context, boolean fromSuspended, String tip, boolean fromCreating) {
        Intent intent = new Intent(context, LiveActivity.class);
        // These extras are read back when initMeetingUi passes getIntent() to
        // viewModel.initIntent.
        intent.putExtra("IS_FROM_SUSPENDED", fromSuspended);
        // A null or empty tip is left out of the Intent entirely, so a start from
        // startFromSuspended carries no TIP extra.
        if (!TextUtils.isEmpty(tip)) {
            intent.putExtra("TIP", tip);
        }
        intent.putExtra("IS_FROM_CREATE", fromCreating);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the exit panel consumes the press, the activity is not finished.
        boolean handle = exitHelper.onBackPressed();
        if (handle) {
            return;
        }
        super.onBackPressed();
    }

    public static void startWithTip(Context context, String tip) {
        // Both suspended entry points set IS_FROM_SUSPENDED to true and IS_FROM_CREATE to false
        // and store no model; they differ only in the optional tip.
        startActivityInternal(context, true, tip, false);
    }

    public static void startFromSuspended(Context context) {
        startActivityInternal(context, true, null, false);
    }

    private void initView() {
        closeButton = findViewById(LiveResource.LiveResId.act_live_close);
        suspendButton = findViewById(LiveResource.LiveResId.act_live_suspended);
        disconnectView = findViewById(LiveResource.LiveResId.act_live_render_disconnect);
        requestNameText = findViewById(LiveResource.LiveResId.act_live_render_request_name);
        requestAcceptText = findViewById(LiveResource.LiveResId.act_live_render_request_access);
        requestAvatarView = findViewById(LiveResource.LiveResId.act_live_render_request_avatar);
        requestTimeText = findViewById(LiveResource.LiveResId.act_live_render_request_time);
        micTipLayout = findViewById(LiveResource.LiveResId.meeting_act_live_ly_mic_tip);
        micTipIcon = findViewById(LiveResource.LiveResId.meeting_act_live_ly_mic_tip_icon);
        micTipText = findViewById(LiveResource.LiveResId.meeting_act_live_ly_mic_tip_name);
        View layoutRequest = findViewById(LiveResource.LiveResId.act_live_render_ly_request);
        // show and hide on this helper are the only way the request panel appears or goes away in
        // this class.
        requestDragHelper = new DragGoneHelper(layoutRequest);
        poorNetText = findViewById(LiveResource.LiveResId.meeting_act_live_poor_net);
        renderRootView = findViewById(LiveResource.LiveResId.act_live_render_root);
        // Auto orientation starts on and rotation off; the auto orientation observer later
        // overrides the first setting from view model data.
        renderRootView.setAutoOrientation(true);
        renderRootView.setRotate(false);
        viewPager = findViewById(LiveResource.LiveResId.act_live_render_vp);
    }

    private void initViewModel() {
        // Must run before initViewPager and bindClickListeners, whose callbacks read viewModel.
        viewModel = LiveViewModelImpl.get(this);
        exitHelper = new LiveCreatePanel(this);
    }

    private void initViewPager() {
        LivePagerAdapter pagerAdapter = new LivePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Opens on page 1, the only position at which the main fragment's show flag is true.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching page 0 sets the clear-screen data to false and writes a trace for the
                // current role; swiping back to page 1 changes no data here.
                if (position == 0) {
                    viewModel.getLiveDataInstance().getClearScreenLiveData().setValue(false);
                    TraceWriters.getWriterForRole(viewModel.isCreator())
                            .write("MeetingLive_ClearScreen");
                }
                pagerAdapter.getMainFragment().setShow(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindClickListeners() {
        ClickUtils.setClickListener(closeButton, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.readyClose();
            }
        });
        ClickUtils.setClickListener(suspendButton, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.askToFloatBall(LiveActivity.this);
            }
        });
    }

    private void observeLiveData() {
        // observeForever is not tied to this activity's lifecycle, so onDestroy must remove
        // liveStateObserver; every other observer here uses observe(this) and ends with the
        // activity.
        viewModel.getLiveDataInstance().getRenderInfoLiveData().observeForever(liveStateObserver);
        viewModel.getLiveDataInstance().getRequestUserLiveData().observe(this, new Observer<LivePerson>() {
            @Override
            public void onChanged(@Nullable LivePerson livePerson) {
                handleRequest(livePerson);
            }

            private void handleRequest(@Nullable final LivePerson person) {
                // A null person means no pending request: the panel hides and the countdown stops.
                if (person == null) {
                    requestDragHelper.hide();
                    timerHelper.stop();
                    return;
                }
                // The shared timer is stopped and its listener replaced, so only the latest
                // request's countdown updates the label and hides the panel.
                timerHelper.stop();
                timerHelper.setFormatted(false);
                timerHelper.setListener(new CountTimer.ListenerAdapter() {
                    @Override
                    public void onTick(long millisUntilFinished, String second) {
                        super.onTick(millisUntilFinished, second);
                        requestTimeText.setText(DeviceUtils.getFormattedString(LiveResource.LiveString.meeting_format_request_video, second));
                    }

                    @Override
                    public void onStart(long millisUntilFinished, String second) {
                        super.onStart(millisUntilFinished, second);
                        // Writes the same formatted text as onTick, so the label uses one format
                        // from the start of the countdown onward.
                        requestTimeText.setText(DeviceUtils.getFormattedString(LiveResource.LiveString.meeting_format_request_video, second));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // When the 10 seconds run out the panel only hides; the view model is not
                        // told.
                        requestDragHelper.hide();
                    }
                });
                // 10000 ms gives the requester ten seconds to be accepted.
                timerHelper.startWithDirection(10000L, true);
                ImageLoader.display(LiveActivity.this, BitmapUtils.withSpec180Param(person.getPersonDetail().photoUrl), requestAvatarView, LiveResource.LiveDrawable.common_img_people);
                requestNameText.setText(person.getPersonDetail().name);
                // The listener is replaced on each request so it captures the current person.
                // Accepting writes a trace, agrees through the view model and hides the panel; the
                // timer keeps running, and its onFinish only hides the panel again.
                requestAcceptText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraceWriters.getCreatorWriter().write("MeetingLive_AgreeConnect_Widows");
                        viewModel.agreeRequest(person);
                        requestDragHelper.hide();
                    }
                });
                requestDragHelper.show();
            }
        });
        viewModel.getLiveDataInstance().getAutoOrientationLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handleAutoOrientation(aBoolean);
            }

            private void handleAutoOrientation(Boolean autoOrientation) {
                // The flag passed through here comes straight from the view model's data.
                renderRootView.setAutoOrientation(autoOrientation);
            }
        });
        viewModel.getLiveDataInstance().getOrientationLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                handleOrientation(integer);
            }

            private void handleOrientation(Integer orientation) {
                KeyboardUtils.hideKeyboard(LiveActivity.this);
                // The Integer is passed to setRequestedOrientation unchanged, so it must be one of
                // the ActivityInfo screen orientation constants.
                setRequestedOrientation(orientation);
            }
        });
        viewModel.getLiveDataInstance().getShareListLiveData().observe(this, new Observer<List<LiveShareCtoModel>>() {
            @Override
            public void onChanged(List<LiveShareCtoModel> livesShareCtoModels) {
                handleShareList(livesShareCtoModels);
            }

            private void handleShareList(List<LiveShareCtoModel> list) {
                // A new share dialog is opened for every list the view model emits.
                ShareDialogFragment.newInstance(list).show(getSupportFragmentManager(), ShareDialogFragment.TAG);
            }
        });
        viewModel.getLiveDataInstance().getMicSelectLiveData().observe(this, new Observer<VideoRenderParams>() {
            @Override
            public void onChanged(VideoRenderParams renderParams) {
                handleMicSelect(renderParams);
            }

            private void handleMicSelect(VideoRenderParams renderParams) {
                // A new mic selection dialog is opened for each emitted render params value.
                MicSelectedDialogFragment.newInstance(renderParams).show(getSupportFragmentManager(), MicSelectedDialogFragment.TAG);
            }
        });
        viewModel.getLiveDataInstance().getMicTipLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean open) {
                handleMicTip(open);
            }

            private void handleMicTip(Boolean open) {
                // Cancelling the running fade first lets a quick second toggle start again from
                // full opacity: the tip shows at alpha 1, then fades to 0 after a 600 ms delay.
                micTipLayout.animate().cancel();
                micTipIcon.setImageResource(open ? LiveResource.LiveResDrawable.meeting_mic_on_tip : LiveResource.LiveResDrawable.meeting_mic_off_tip);
                micTipText.setText(open ? LiveResource.LiveString.meeting_mic_tip_on : LiveResource.LiveString.meeting_mic_tip_off);
                micTipLayout.setAlpha(1f);
                micTipLayout.animate().alpha(0f).setStartDelay(600).start();
            }
        });
        viewModel.getLiveDataInstance().getBeInvitedLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                showBeInvited(aBoolean);
            }

            private void showBeInvited(@Nullable Boolean aBoolean) {
                // The emitted Boolean is ignored; any emission opens a new invitation dialog.
                BeInvitedDialogFragment.newInstance().show(getSupportFragmentManager(), BeInvitedDialogFragment.TAG);
            }
        });
        viewModel.getLiveDataInstance().getToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                showToast(s);
            }

            private void showToast(@Nullable String s) {
                ToastUtil.showToast(LiveActivity.this, s);
            }
        });
        viewModel.getBaseDataInstance().getPoorNetLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handlePoorNet(aBoolean);
            }

            private void handlePoorNet(Boolean good) {
                // Despite the LiveData name, true hides the warning and false shows it.
                poorNetText.setVisibility(good ? View.GONE : View.VISIBLE);
            }
        });
        viewModel.getLiveDataInstance().getScreenOpenLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                showScreenOpenDialog(aBoolean);
            }

            private void showScreenOpenDialog(@Nullable Boolean aBoolean) {
                // Shown for any emitted value; only the right button acts, and it starts screen
                // sharing through the view model.
                new MeetingDialogFragment.Builder()
                        .setTitle(LiveResource.LiveString.meeting_screen_open_title)
                        .setRight(LiveResource.LiveString.meeting_screen_open_commit)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onRightClick(MeetingDialogFragment fragment) {
                                viewModel.shareScreen();
                            }
                        })
                        .create().show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        viewModel.getLiveDataInstance().getScreenSharingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handleScreenSharing(aBoolean);
            }

            private void handleScreenSharing(Boolean sharing) {
                // Sharing hides the pager and both top buttons and shows the create panel. The
                // panel's success callback sets sharing back to false, which re-enters this
                // observer and brings the views back.
                if (sharing) {
                    setViewsVisible(false);
                    exitHelper.showCreatePanel(new LiveCreatePanel.OnCreateSuccessListener() {
                        @Override
                        public void onSuccess() {
                            //结束分享
                            viewModel.getLiveDataInstance().getScreenSharingLiveData().setValue(false);
                        }
                    });
                } else {
                    setViewsVisible(true);
                }
            }
        });
        viewModel.getLiveDataInstance().getScreenErrorLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showScreenError(s);
            }

            private void showScreenError(String s) {
                // A single-button dialog whose title is the error text itself.
                new MeetingDialogFragment.Builder()
                        .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setTitle(s)
                        .setSure(LiveResource.LiveString.meeting_screen_i_know)
                        .create()
                        .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        viewModel.getBaseDataInstance().getCutoutHeightLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                applyTopPadding(integer);
            }

            private void applyTopPadding(Integer integer) {
                // onCreate hands the status bar top padding to viewModel.setCutoutHeight; each
                // value this data emits becomes the top padding of the top layout, so 80 leaves 80
                // px above its content.
                findViewById(LiveResource.LiveResId.meeting_act_live_top).setPadding(0, integer, 0, 0);
            }
        });
    }

    /**
     * Held in a field so the instance given to observeForever is the same one removeObserver
     * receives in onDestroy.
     */
    private Observer<VideoViewBindInfo> liveStateObserver = new Observer<VideoViewBindInfo>() {
        @Override
        public void onChanged(VideoViewBindInfo renderInfo) {
            handleRenderInfo(renderInfo);
        }

        private void handleRenderInfo(VideoViewBindInfo renderInfo) {
            // Without video, the disconnect view replaces the render view and the current video is
            // closed.
            if (renderInfo.hasVideo()) {
                disconnectView.setVisibility(View.GONE);
                renderRootView.setVisibility(View.VISIBLE);
                // A secondary stream uses BLACK_TO_FILL for both the same and the different
                // orientation. For the main stream the different-orientation mode is SCALE_TO_FIT
                // only when the stream's identifier equals the model's provider user id, and
                // BLACK_TO_FILL otherwise; the same-orientation mode is always SCALE_TO_FIT. For
                // example, a matching id gives SCALE_TO_FIT for both.
                if (renderInfo.getVideoParams().isSecondaryStream()) {
                    //分享
                    renderRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                    renderRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                } else {
                    //主画面
                    if (TextUtils.equals(viewModel.getLiveCtoModel().getProviderUsrId(), renderInfo.getVideoParams().getIdentifier())) {
                        //主播
                        renderRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                    } else {
                        //观众
                        renderRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                    }
                    renderRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                }
                renderRootView.setRenderParams(renderInfo.getVideoParams());
            } else {
                disconnectView.setVisibility(View.VISIBLE);
                renderRootView.setVisibility(View.GONE);
                renderRootView.closeVideo();
            }
        }
    };

    @Override
    protected void onPermissionGranted() {
        // Runs only after the permission request that initData starts from onCreate has been
        // granted.
        setSelfView(renderRootView);
    }

    @Override
    protected void initMeetingUi() {
        // Attaches every observer first and then hands the launch Intent to the view model.
        renderRootView.setBackgroundColor(ContextCompat.getColor(this, LiveResource.LiveColor.meeting_1d1d1d_ys8));
        observeLiveData();
        viewModel.initIntent(getIntent());
    }

    private void initData() {
        requestPermissions();
    }

    @Override
    protected IAVViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onMeetingClosed() {
        // No feedback page is shown once the exit panel reports it is destroyed, or when the model
        // carries no feedback attributes.
        if (exitHelper.isDestroyed()) {
            return;
        }
        AbsStartCtoModel.FeedBackAttrsBean attrsBean = viewModel.getLiveCtoModel().getFeedBackAttrs();
        if (attrsBean == null) {
            return;
        }
        MeetingCallbackRegistry.getInstance().getShareHandler()
                .showFeedback(this, attrsBean.getFeedBackUrl(), attrsBean.getFeedBackAppId(), attrsBean.getFeedBackTitle());
    }

    @Override
    protected String getMeetingName() {
        return DeviceUtils.getStringById(LiveResource.LiveString.meeting_banner_content_single_live_unit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view model and exit panel exist before the views are looked up, the pager and
        // buttons are wired once both exist, and permissions are requested last.
        super.onCreate(savedInstanceState);
        setContentView(LiveResource.LiveLayout.meeting_act_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViewModel();
        initView();
        initViewPager();
        bindClickListeners();
        initData();
        // The top padding is handed to the view model; the cutout height observer then applies it
        // to the top layout.
        new StatusBarHelper(this).setTopPaddingListener(new StatusBarHelper.TopPaddingListener() {
            @Override
            public void onTopPaddingChanged(int paddingTop) {
                viewModel.setCutoutHeight(paddingTop);
            }
        });
        // Keyboard height goes to the view model as it changes, and 0 when the keyboard hides;
        // onDestroy unregisters this listener.
        KeyboardObserver.getInstance().registerListener(findViewById(android.R.id.content),
                new KeyboardObserver.KeyboardListener() {
                    @Override
                    public void onKeyboardShowing() {
                    }

                    @Override
                    public void onKeyboardHidden() {
                        viewModel.changeViewHeight(0);
                    }

                    @Override
                    public void onKeyboardShown(int height) {
                        viewModel.changeViewHeight(height);
                    }
                }, false);
    }

    protected void setViewsVisible(boolean show) {
        // GONE rather than INVISIBLE, so hidden controls release their layout space.
        int visibilityValue = show ? View.VISIBLE : View.GONE;
        viewPager.setVisibility(visibilityValue);
        closeButton.setVisibility(visibilityValue);
        suspendButton.setVisibility(visibilityValue);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 可以重新处理横竖屏切换事件
        renderRootView.renderCurrent();
    }

    @Override
    protected void onDestroy() {
        // Stop the request countdown and drop the forever observer and the keyboard listener; the
        // lifecycle-bound observers are removed automatically.
        timerHelper.stop();
        viewModel.getLiveDataInstance().getRenderInfoLiveData().removeObserver(liveStateObserver);
        KeyboardObserver.getInstance().unregister(findViewById(android.R.id.content));
        super.onDestroy();
    }
}
