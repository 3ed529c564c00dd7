package com.galvonex.meeting.av.home;

import android.Manifest;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.av.widget.MyILiveRootView;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.List;

/**
 * Base of the audio/video meeting screens (the live room): camera and microphone are asked for
 * first; once granted the self view is bound and the meeting's screen is built. The screen shows
 * the dialogs its view model asks for and closes when the meeting is over.
 */
public abstract class AbsAVMeetingActivity extends MelveNixFragmentActivity implements LiveHomeCallback, PermissionCallback {

    private static final int REQUEST_CODE_PERMISSIONS = 2001;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private ILiveRootView selfView;
    private ILiveRootView[] renderViews = new ILiveRootView[0];

    /** Both permissions are held: the self view can be bound. */
    protected abstract void onPermissionGranted();

    /** Builds the meeting's screen and starts watching the view model. */
    protected abstract void initMeetingUi();

    protected abstract IAVViewModel getViewModel();

    /** The meeting has closed; the screen may still say something before it goes. */
    protected abstract void onMeetingClosed();

    /** The meeting's kind, as the dialogs name it. */
    protected abstract String getMeetingName();

    protected void requestPermissions() {
        requestPermission(REQUEST_CODE_PERMISSIONS, this, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getViewModel().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        if (requestCode != REQUEST_CODE_PERMISSIONS || !PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            return;
        }
        onPermissionGranted();
        initMeetingUi();
        observeMeeting();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        PermissionUtils.showPermissionDeniedDialog(this, (dialog, which) -> finish(),
                DeviceUtils.getStringById(R.string.no_mic_permission));
    }

    private void observeMeeting() {
        final IAVViewModel viewModel = getViewModel();
        viewModel.getBaseDataInstance().getDialogLiveData().observe(this, new Observer<AbsAVDataInstance.CommonDialogType>() {
            @Override
            public void onChanged(AbsAVDataInstance.CommonDialogType type) {
                if (type != null && !isFinishing()) {
                    MeetingAVDialogFactory.createDialog(type, null, viewModel, getMeetingName())
                            .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
                }
            }
        });
        viewModel.getBaseDataInstance().getFinishLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finish) {
                if (Boolean.TRUE.equals(finish)) {
                    onMeetingClosed();
                    finish();
                }
            }
        });
    }

    /** The view that shows this user's own video. */
    protected void setSelfView(MyILiveRootView view) {
        selfView = view;
        bindRoomViews();
        LiveRoomController.getInstance().updateVideoMirror(view);
    }

    @Override
    public void bindRenderViews(ILiveRootView[] views) {
        renderViews = views == null ? new ILiveRootView[0] : views;
        bindRoomViews();
    }

    /** The room renders into the self view first, then into the page's small views. */
    private void bindRoomViews() {
        int own = selfView == null ? 0 : 1;
        ILiveRootView[] all = new ILiveRootView[own + renderViews.length];
        if (selfView != null) {
            all[0] = selfView;
        }
        System.arraycopy(renderViews, 0, all, own, renderViews.length);
        LiveRoomController.getInstance().initRootViews(all);
    }
}
