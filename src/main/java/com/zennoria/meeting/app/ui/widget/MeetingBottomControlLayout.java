/*
 * Builds the meeting's bottom control bar and keeps its buttons in step with the meeting view
 * model. init only inflates the bar and finds the file button; bindViewModel must then be called
 * to bind speaker, camera and mike, the users and file buttons, and a host-state observer. In
 * audio meetings it also hides the camera and inflates the mode controls through bindControls,
 * whose views refreshModeUi later updates. The file button opens either the more dialog or the
 * shared file list, depending on the showMore flag that refreshMoreButton sets.
 */
package com.zennoria.meeting.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingFunctionBinder;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.file.ShareFileListActivity;
import com.zennoria.meeting.app.ui.main.audio.ModeDialogFragment;
import com.zennoria.meeting.app.ui.main.video.VideoMoreDialogFragment;

public class MeetingBottomControlLayout extends LinearLayout {
    private static final String TAG = MeetingBottomControlLayout.class.getSimpleName();
    /**
     * Null until bindViewModel runs; refreshModeUi and refreshMoreButton dereference it.
     */
    private MeetingViewModel viewModel;
    private TextView hostModeText;
    private TextView guestModeText;
    private TextView guestStatusText;
    private ViewGroup hostModeContainer;
    private ViewGroup guestModeContainer;
    private MeetingBottomFunctionView fileButton;
    /**
     * Set only by refreshMoreButton and read when the file button is clicked.
     */
    private boolean showMore;

    public MeetingBottomControlLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingBottomControlLayout(@NonNull Context context,
                                      @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs only for audio meetings and at most once, since a ViewStub can be inflated only once;
     * the mode views it finds are what refreshModeUi needs.
     */
    private void bindControls(LifecycleOwner owner,
                              MeetingBottomFunctionView users, MeetingBottomFunctionView mike) {
        findViewById(R.id.meeting_ly_bottom_space_camera).setVisibility(GONE);

        ViewStub viewStub = (ViewStub) findViewById(R.id.meeting_ly_bottom_control_vs);
        viewStub.setLayoutResource(R.layout.meeting_vs_bottom_mode);
        viewStub.inflate();

        // These views come from the stub layout, so they exist only after the inflate call above.
        hostModeContainer = (ViewGroup) findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_host);
        hostModeText = (TextView) findViewById(R.id.meeting_ly_bottom_control_host_mode);

        guestModeContainer = (ViewGroup) findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_guest);
        guestModeText = (TextView) findViewById(R.id.meeting_ly_bottom_control_guest_mode);
        guestStatusText = (TextView) findViewById(R.id.meeting_ly_bottom_control_guest_status);
        // The delivered flag is ignored; refreshModeUi reads host role and mode again itself.
        viewModel.getUiHelper().getModeChangedData().observeEntity(owner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean isHostMode) {
                refreshModeUi();
            }
        });

        viewModel.getUiHelper().getApplyStateData().observe(owner, new ThreadMutableLiveData.EntityObserver<Integer>() {
            @Override
            protected void onValueChanged(@NonNull Integer applyState) {
                refreshModeUi();
                // Apply state 3 shows the cancel-apply label, 2 shows the apply label, and any
                // other value the plain mike label.
                mike.setText(applyState == 3 ? R.string.meeting_audio_bottom_cancel_apply :
                        (applyState == 2 ? R.string.meeting_audio_bottom_apply : R.string.meeting_function_mike));
            }
        });

        ClickUtils.setClickListener(hostModeContainer,
                () -> ModeDialogFragment.newInstance().show(((FragmentActivity) getContext()).getSupportFragmentManager(), ModeDialogFragment.TAG));

        ClickUtils.setClickListener(guestStatusText, () -> viewModel.getViewModel2().onConnectStatusClick());

        viewModel.getUiHelper().getUserPointData().observe(owner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
                    @Override
                    protected void onValueChanged(@NonNull Boolean see) {
                        // INVISIBLE rather than GONE keeps the dot's space so the button layout
                        // does not shift.
                        users.getPointView().setVisibility(see ? VISIBLE : INVISIBLE);
                    }
                }
        );
    }


    /**
     * Requires bindControls to have run, since it uses the mode views. A host always sees the host
     * container, labelled host or auto mode. A guest sees the guest container: in host mode with
     * the local device connected it reads connecting and shows the status text; in host mode
     * otherwise, the host-mode label without status; in auto mode, the auto-mode label without
     * status.
     */
    private void refreshModeUi() {
        if (MeetingLifeCycleHelper.getInstance().isHost()) {
            hostModeContainer.setVisibility(VISIBLE);
            guestModeContainer.setVisibility(GONE);
            hostModeText.setText(viewModel.isHostMode() ? R.string.meeting_audio_host_mode : R.string.meeting_audio_auto_mode);
        } else {
            hostModeContainer.setVisibility(GONE);
            guestModeContainer.setVisibility(VISIBLE);
            if (viewModel.isHostMode()) {
                if (viewModel.getLocalDeviceHelper().isConnected()) {
                    guestModeText.setText(R.string.meeting_audio_connecting);
                    guestStatusText.setVisibility(VISIBLE);
                } else {
                    guestModeText.setText(R.string.meeting_audio_host_mode);
                    guestStatusText.setVisibility(GONE);
                }
            } else {
                guestModeText.setText(R.string.meeting_audio_auto_mode);
                guestStatusText.setVisibility(GONE);
            }
        }
    }

    private void init(Context context) {
        View.inflate(context, R.layout.meeting_ly_bottom_control, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        // swallows clicks so they do not reach views below
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Kept in a field because refreshMoreButton and the click handler below both use it.
        fileButton = (MeetingBottomFunctionView) findViewById(R.id.meeting_ly_bottom_mcf_file);
    }

    public void bindViewModel(MeetingViewModel viewModel, Fragment fragment) {
        this.viewModel = viewModel;

        MeetingBottomFunctionView camera = (MeetingBottomFunctionView) findViewById(R.id.meeting_ly_bottom_mcf_camera);
        MeetingBottomFunctionView mike = (MeetingBottomFunctionView) findViewById(R.id.meeting_ly_bottom_mcf_mike);
        MeetingBottomFunctionView speaker = (MeetingBottomFunctionView) findViewById(R.id.meeting_ly_bottom_mcf_speaker);

        RectProgressView mikeProgress = mike.getRectProgressView();
        MeetingFunctionBinder.bind(viewModel, fragment,
                speaker, camera, mike, mikeProgress, mike.getLyAction());

        MeetingBottomFunctionView users = (MeetingBottomFunctionView) findViewById(R.id.meeting_ly_bottom_mcf_user);

        // Checked once at bind time; a meeting that is not audio keeps the camera and never
        // inflates the mode controls.
        if (MeetingLifeCycleHelper.getInstance().isAudioMeeting()) {
            findViewById(R.id.meeting_ly_bottom_space_camera).setVisibility(GONE);
            camera.setVisibility(GONE);
            bindControls(fragment, users, mike);
        }

        ClickUtils.setClickListener(users, () -> {
            NoLiveAttendeeActivity.Companion.start((FragmentActivity) getContext());
        });

        ClickUtils.setClickListener(fileButton, () -> {
            // showMore is read at click time, so the action follows the last refreshMoreButton
            // call.
            if (showMore) {
                VideoMoreDialogFragment dialogFragment = VideoMoreDialogFragment.Companion.newInstance();
                dialogFragment.show(fragment.getFragmentManager(), VideoMoreDialogFragment.Companion.getTagName());
            } else {
                ShareFileListActivity.Companion.start((Activity) getContext());
            }
        });
        // Sets the initial button state before the host-state observer delivers a value.
        refreshMoreButton();

        // The observed value is unused; on every change an audio meeting redraws the mode controls
        // and any other meeting redraws the file button, so in audio meetings the file button is
        // not refreshed here.
        this.viewModel.getUiHelper().isHostData()
                .observeNonNull(fragment, new ThreadMutableLiveData.Observer2<Boolean>() {
                    @Override
                    public void onChanged(@NonNull Boolean audioMeeting) {
                        if (MeetingBottomControlLayout.this.viewModel.isAudioMeeting()) {
                            refreshModeUi();
                        } else {
                            refreshMoreButton();
                        }
                    }
                });
    }

    /**
     * Shows the more entry only when more is enabled and the view model reports host; for example,
     * more enabled for a non-host gives the file-share icon and label. Public, but viewModel must
     * already be set.
     */
    public void refreshMoreButton() {
        if (MeetingLifeCycleHelper.getInstance().isMoreEnabled()
                && viewModel.isHost()) {
            showMore = true;
            fileButton.setImageResource(R.drawable.more1_linear);
            fileButton.setText(R.string.meeting_function_more);
        } else {
            showMore = false;
            fileButton.setImageResource(R.drawable.fileshare_linear);
            fileButton.setText(R.string.meeting_function_file);
        }
    }
}
