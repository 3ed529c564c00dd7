/*
 * Shows a remote participant's shared screen inside a share panel and keeps its title,
 * host-dependent state and optional debug overlay in step with the meeting view model. initViews
 * wires it up: it renders the stream for the model's screen uid, routes taps on the video to
 * onContentClick, and subscribes to sharer name, host flag, debug flag and video stats for the
 * fragment's lifecycle. The stats observer reads the debug view's visibility, which the debug-flag
 * observer sets. onRelease runs the base release before notifying the second view model.
 */
package com.zennoria.meeting.app.ui.share.screen;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.common.ShareSelection;
import com.zennoria.meeting.app.ui.share.common.BaseSharePanel;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;

import java.util.Map;

class ShareScreenPanel extends BaseSharePanel {
    private static final String TAG = "a";

    /**
     * Supplies the screen uid for rendering and stats lookup, and goes to the selection
     * controller.
     */
    private ShareScreenModel screenModel;

    private TextView debugText;
    private VideoViewContainer videoContainer;

    ShareScreenPanel(MeetingViewModel viewModel, Fragment fragment, View root,
                     boolean menuVisible, ShareScreenModel screenModel) {
        super(viewModel, fragment, root, menuVisible);
        this.screenModel = screenModel;
    }

    @Override
    public ShareSelection createController() {
        return new ShareSelection(!portrait, screenModel);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        meetingViewModel.getViewModel2().onShareScreenRelease();
    }

    void initViews() {
        // Applies the current host state at once instead of waiting for the host-data observer
        // below to deliver a value.
        refreshHostState(MeetingLifeCycleHelper.getInstance().isHost());
        debugText = (TextView) findViewById(R.id.meeting_fra_share_screen_debug);
        videoContainer = (VideoViewContainer) findViewById(R.id.meeting_fra_share_screen_vvc);
        // The same video view is passed to the render manager below, so taps on the shared content
        // reach onContentClick.
        videoContainer.getVideoView(false).setOnClickListener(v -> onContentClick());

        // binds the shared screen stream of the given uid to the video view
        MeetingLifeCycleHelper.getInstance().getRenderManager()
                .setupRemoteVideo(videoContainer.getVideoView(false), screenModel.getScreenUid(), 2, true);

        Logger.d(TAG, "linked log assist: ");

        meetingViewModel.getUiHelper().getScreenSharerName().observe(fragment,
                title -> setTitle(DeviceUtils.getFormattedString(R.string.meeting_share_screen_format_title, new Object[]{title})));

        meetingViewModel.getUiHelper().isHostData().observeEntity(fragment, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean host) {
                refreshHostState(host);
            }
        });
        meetingViewModel.getUiHelper().getDebugData().observe(fragment, show ->
                debugText.setVisibility(show ? View.VISIBLE : View.GONE));
        meetingViewModel.getUiHelper().getVideoStatsData().observe(fragment, new ThreadMutableLiveData.EntityObserver<Map<String, MeetingUserInfo>>() {
                    @Override
                    protected void onValueChanged(@NonNull Map<String, MeetingUserInfo> meetingUserInfoMap) {
                        // While the overlay is hidden, updates are dropped, so after it is shown
                        // the text stays stale until the next stats value arrives.
                        if (debugText.getVisibility() == View.GONE) {
                            return;
                        }
                        MeetingUserInfo userInfo = meetingUserInfoMap.get(screenModel.getScreenUid());
                        if (userInfo != null) {
                            debugText.setText(userInfo.getDebugText());
                        }
                    }
                }
        );
    }
}
