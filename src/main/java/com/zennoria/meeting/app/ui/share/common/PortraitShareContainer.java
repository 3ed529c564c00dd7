/*
 * Builds and drives the portrait controls shown while sharing. init inflates two stubs into a top
 * panel and a bottom panel, binds the shared top and bottom control layouts to the view model, and
 * fills a horizontal list of con-mike members whose rows also follow volume updates. On first use
 * it shows a one-time popup pointing at the rotate icon. animateVisibility slides the top panel up
 * and the bottom panel down with a fade. release dismisses that popup and cancels user requests
 * tagged with this class's TAG.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.StatusBarUtils;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.logging.Logger;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.helper.MeetingGuideStatus;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.MeetingListUpdater;
import com.zennoria.meeting.app.ui.main.MeetingState;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;
import com.zennoria.meeting.app.ui.widget.RotateGuideWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享竖屏时的显示控制。
 */
class PortraitShareContainer extends AnimatedShareController {
    private static final String TAG = "e";

    private ViewGroup topPanel;
    private ViewGroup bottomPanel;
    private MeetingTopControlLayout topControl;
    private MeetingBottomControlLayout bottomControl;
    private TextView stopButton;

    private RotateGuideWindow rotateGuide;

    /**
     * Adapter and updater are built over the same list instance, so the updater's replacements and
     * diffs match what the adapter shows.
     */
    private ShareLinkedAdapter linkedAdapter;
    private MeetingListUpdater userStatusAdapter;

    PortraitShareContainer(@NonNull MeetingViewModel model,
                           @NonNull Fragment fragment,
                           @NonNull View rootView,
                           @Nullable ControlVisibleListener listener) {
        super(model, fragment, rootView, listener);
    }

    @Override
    public View getControlView() {
        return stopButton;
    }

    @Override
    public ImageView getIvRotate() {
        // Delegates to the top control layout, so it requires init to have run.
        return topControl.getIvRotate();
    }

    @Override
    public void setTitle(String title) {
        topControl.setTitle(title);
    }

    @Override
    public void animateVisibility(boolean visible, Animator.AnimatorListener listener) {
        // As in landscape, only the top animation carries the listener, so callbacks fire once per
        // toggle.
        if (visible) {
            topPanel.animate()
                    .translationY(0)
                    .alpha(1f)
                    .setListener(listener)
                    .start();

            bottomPanel.animate()
                    .translationY(0)
                    .alpha(1f)
                    .start();
        } else {
            // With height 150 and animPadding 20, the top panel moves to -130 and the bottom panel
            // to +130.
            topPanel.animate()
                    .translationY(-topPanel.getHeight() + animPadding)
                    .alpha(0f)
                    .setListener(listener)
                    .start();

            bottomPanel.animate()
                    .translationY(bottomPanel.getHeight() - animPadding)
                    .alpha(0f)
                    .start();
        }
    }

    @Override
    public void init() {
        ((ViewStub) findViewById(R2.Id.meeting_ly_share_container_vs_pt)).inflate();
        ((ViewStub) findViewById(R2.Id.meeting_ly_share_container_vs_pb)).inflate();

        topPanel = (ViewGroup) findViewById(R2.Id.meeting_share_portrait_top);
        bottomPanel = (ViewGroup) findViewById(R2.Id.meeting_share_portrait_bottom);

        topControl = (MeetingTopControlLayout) findViewById(R2.Id.meeting_vs_share_portrait_top_control);
        bottomControl = (MeetingBottomControlLayout) findViewById(R2.Id.meeting_vs_share_portrait_bottom_control);

        stopButton = (TextView) findViewById(R2.Id.meeting_vs_share_portrait_top_stop);

        // 设置直播style
        topControl.setLiveStyle();
        // The stop text is chosen once from the share state and not updated afterwards.
        stopButton.setText(MeetingState.getInstance().isShareActive()
                ?
                R2.string.meeting_share_stop_file
                :
                R2.string.meeting_share_stop_screen
        );
        topControl.bind(viewModel, fragment, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Status bar padding is added only on API 23 and up, and the root view's context must
            // be an Activity for this cast.
            topControl.setPadding(0, StatusBarUtils.getStatusBarHeight((Activity) rootView.getContext()), 0, 0);
        }
        bottomControl.bindViewModel(viewModel, fragment);

        RecyclerView recyclerView = (RecyclerView) findViewById(R2.Id.meeting_vs_share_portrait_bottom_rv);

        ArrayList<MeetingUserStatusModel> data = new ArrayList<>();
        linkedAdapter = new ShareLinkedAdapter(rootView.getContext(), data);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // A transparent divider serves only as fixed spacing between horizontal items.
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .sizeResId(R2.Dimen.v10_spacing_dz1)
                .colorResId(android.R.color.transparent)
                .build());
        recyclerView.setAdapter(linkedAdapter);

        userStatusAdapter = new MeetingListUpdater(linkedAdapter, data);

        // 关联麦的名单
        viewModel.getUiHelper().getConMikeMembersData().observe(fragment, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(@Nullable List<MeetingUserStatusModel> meetingUserStatusModels) {
                updateUserList(meetingUserStatusModels);
            }

            public void updateUserList(@Nullable List<MeetingUserStatusModel> models) {
                Logger.d(TAG, "onChanged: conMike changed");
                // The updater swaps in the new member list and the resulting diff is dispatched to
                // the adapter, so only changed rows rebind.
                userStatusAdapter.replaceList(models).dispatchUpdatesTo(linkedAdapter);
            }
        });

        // 音量变化
        viewModel.getUiHelper().getVolumeMapData().observeNonNull(fragment, new ThreadMutableLiveData.NonNullObserver<VolumeMap>() {
            @Override
            public void onChanged(@NonNull VolumeMap volumeMap) {
                handleVolumes(volumeMap);
            }

            public void handleVolumes(@NonNull VolumeMap volumeMap) {
                userStatusAdapter.updateVolumes(volumeMap);
            }
        });

        // The guide flag is marked before showing, so the popup appears at most once. Posting
        // waits for layout so getLocationOnScreen gives real coordinates. The popup is offset up
        // and left by meeting_dp_8, e.g. an icon at (900, 60) with 24 px padding gives (876, 36).
        if (!MeetingGuideStatus.isGuide0Shown()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    MeetingGuideStatus.markGuide0Shown();
                    int[] location = new int[2];
                    topControl.getIvRotate().getLocationOnScreen(location);

                    rotateGuide = new RotateGuideWindow(getContext());
                    int padding = (int) getContext().getResources().getDimension(R2.Dimen.meeting_dp_8);
                    rotateGuide.showAtLocation(topControl.getIvRotate(), Gravity.NO_GRAVITY,
                            location[0] - padding, location[1] - padding);
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        // Requests are cancelled under the same tag used for logging here.
        viewModel.getUserHelper().cancelRequest(TAG);
        // Closes the guide popup if it is still up, so it does not outlive the container.
        if (rotateGuide != null && rotateGuide.isShowing()) {
            rotateGuide.dismiss();
        }
    }
}
