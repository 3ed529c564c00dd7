/*
 * Shows the members who are on the mic as a grid of video tiles that fills a header above the
 * meeting screen. The constructor inflates the layout. It then builds a MainConMikeAdapter and a
 * MeetingListUpdater, and both are handed the same userList instance. bind must run next:
 * computeHeights fixes smallHeight, longHeight and guestMode, and observeViewModel then uses them.
 * observeViewModel subscribes to the view model's live data, sending volumes, stats and member
 * lists through the updater and the name flag straight to the adapter. Each list change may resize
 * the container and change the column count, a tap opens the full video view, and releasing a drag
 * there refreshes that user's tile.
 */
package com.zennoria.meeting.app.ui.main.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter;
import com.zennoria.meeting.app.ui.adapter.MeetingListUpdater;
import com.zennoria.meeting.app.ui.adapter.MyGridDividerItemDecoration;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConMikeHeader extends FrameLayout {
    private static final String TAG = ConMikeHeader.class.getSimpleName();
    /**
     * This instance is shared by the adapter, the updater and the click and drag handlers, which
     * index into it by position.
     */
    private List<MeetingUserStatusModel> userList = new ArrayList<>();
    private MeetingListUpdater diffAdapter;
    private FullVideoView videoView;

    private MainConMikeAdapter mainAdapter;
    private GridLayoutManager layoutManager;

    /**
     * Gap between tiles in pixels. It is added to the screen width in computeHeights and fed to
     * the grid decoration.
     */
    private float itemSpace;
    private int smallHeight;
    private int longHeight;
    /**
     * computeHeights sets this to true, which caps the grid at three columns in updateSpanCount.
     */
    private boolean guestMode;
    private FrameLayout headerContainer;

    public ConMikeHeader(@NonNull Context context, FullVideoView videoView) {
        super(context);
        this.videoView = videoView;
        init(context);
    }

    private void observeViewModel(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner) {
        // Volume maps skip the adapter and go through the updater, which works out which tiles to
        // refresh.
        viewModel.getUiHelper().getVolumeMapData().observeNonNull(lifecycleOwner, new ThreadMutableLiveData.Observer2<VolumeMap>() {
            @Override
            public void onChanged(@NonNull VolumeMap volumeMap) {
                onVolumeChanged(volumeMap);
            }

            public void onVolumeChanged(@NonNull VolumeMap volumeMap) {
                diffAdapter.updateVolumes(volumeMap);
            }
        });

        viewModel.getUiHelper().getVideoStatsData().observe(lifecycleOwner, new Observer<Map<String, MeetingUserInfo>>() {
            @Override
            public void onChanged(Map<String, MeetingUserInfo> stringMeetingUserInfoMap) {
                updateVolumes(stringMeetingUserInfoMap);
            }

            public void updateVolumes(Map<String, MeetingUserInfo> stringMeetingUserInfoMap) {
                diffAdapter.updateSessions(stringMeetingUserInfoMap);
            }
        });

        viewModel.getUiHelper().getNamesEnabledData().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEnabled) {
                onMuteChanged(isEnabled);
            }

            public void onMuteChanged(Boolean isEnabled) {
                mainAdapter.setNamesEnabled(isEnabled);
            }
        });

        // On each new member list the updater swaps the list in first, so size() already counts
        // the new members when the span count is chosen.
        viewModel.getUiHelper().getConMikeMembersData().observe(lifecycleOwner, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(@Nullable List<MeetingUserStatusModel> stringMeetingUserInfoList) {
                onUserListChanged(stringMeetingUserInfoList);
            }

            public void onUserListChanged(@Nullable List<MeetingUserStatusModel> userList) {
                Logger.d(TAG, "onChanged: conMike changed");
                final DiffUtil.DiffResult diff = diffAdapter.replaceList(userList);
                boolean reLayout = updateSpanCount(diffAdapter.size());
                // A column change also needs notifySpanChanged after the diff is dispatched. That
                // way the tiles left untouched by the diff pick up the new item height.
                if (reLayout) {
                    diff.dispatchUpdatesTo(mainAdapter);
                    mainAdapter.notifySpanChanged();
                } else {
                    diff.dispatchUpdatesTo(mainAdapter);
                }
            }
        });

        mainAdapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                super.onItemClick(itemView, holder, position);
                // This assumes the adapter position indexes userList directly.
                final MeetingUserStatusModel user = userList.get(position);
                // The full-video uid is set before the overlay opens, and it is cleared again on
                // drag release.
                viewModel.setFullVideoUid(user.getUid());
                videoView.showWithOriginal(user, itemView);
            }
        });

        videoView.setOnDragListener(new FullVideoView.DragListener() {
            @Override
            public void onDragRelease(MeetingUserStatusModel model) {
                viewModel.setFullVideoUid(null);
                // indexOf matches by the model's equals and returns -1 if the user has left the
                // list since the drag began. The tile refresh is skipped in that case.
                int index = userList.indexOf(model);
                if (index >= 0) {
                    // This is a payload-only rebind that refreshes just the camera part of the
                    // tile.
                    mainAdapter.notifyItemChanged(index, AbsConMikePayloadsAdapter.payloadBundle("PAYLOAD_CAMERA"));
                }
            }

            @Override
            public View getDragTargetView(MeetingUserStatusModel model) {
                int index = userList.indexOf(model);
                View view = null;
                if (index >= 0) {
                    // findViewByPosition returns null when that tile is not laid out, so the drag
                    // gets no target view.
                    view = layoutManager.findViewByPosition(index);
                }
                return view;
            }
        });
    }

    private void init(Context context) {
        inflate(context, R2.Layout2.meeting_main_header, this);
        headerContainer = findViewById(R2.Id.meeting_ly_main_header_root);
        itemSpace = getResources().getDimension(R2.Dimen.meeting_main_space);
        Logger.d(TAG, "init: " + itemSpace);
        RecyclerView vMain = findViewById(R2.Id.meeting_app_main_header_rv);
        mainAdapter = new MainConMikeAdapter(context, userList);
        diffAdapter = new MeetingListUpdater(mainAdapter, userList);
        // The grid starts with one column. updateSpanCount changes it once the first member list
        // arrives.
        layoutManager = new GridLayoutManager(context, 1);
        final MyGridDividerItemDecoration decoration = new MyGridDividerItemDecoration((int) itemSpace, 0, (int) itemSpace, 0, 1);
        decoration.setLayoutManager(layoutManager);
        vMain.addItemDecoration(decoration);
        vMain.setLayoutManager(layoutManager);
        vMain.setAdapter(mainAdapter);
        // Without an item animator, diff dispatches and payload rebinds apply at once instead of
        // cross-fading.
        vMain.setItemAnimator(null);
    }

    private void computeHeights(int heightLimit) {
        // Using the shorter side of the display keeps the result the same in either orientation.
        int screenWidth = Math.min(DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels, DeviceUtils.ScreenUtils.getDisplayMetrics2().heightPixels);
        final float videoHeight = screenWidth + itemSpace;
        // This is the height for a 3:4 grid. For example, with a 1080 px screen and a 10 px gap it
        // is (int)(1090 * 4 / 3) = 1453.
        float heightForRatio34 = (int) (videoHeight * 4 / 3);
        guestMode = true;
        // The space kept below the grid: a top margin plus a fifth of the screen width left after
        // the horizontal spacing. For example, a margin of 40 and spacing of 80 give 40 + (1080 -
        // 80) / 5 = 240.
        float assistHeight = getResources().getDimension(R2.Dimen.meeting_video_guest_top_margin) + (screenWidth - getResources().getDimension(R2.Dimen.meeting_horizontal_all_space)) / 5;
        Logger.d(TAG, "assistHeight: guestFirstItemHeight= " + assistHeight + " |longHeight = " + heightForRatio34);
        // Three cases follow, using the numbers above. With a limit of 1200, less than 1320, the
        // heights fall back to 1080 and 1453. With 2000, both heights are 2000 - 240 = 1760
        // because 2000 > 1693. With 1500, smallHeight is 1260 and longHeight stays 1453.
        if (heightLimit < screenWidth + assistHeight) {
            Logger.d(TAG, "assistHeight: <");
            smallHeight = 0 + screenWidth;
            longHeight = 0 + (int) (heightForRatio34);
        } else {
            smallHeight = (int) (heightLimit - assistHeight);
            if (heightLimit > assistHeight + heightForRatio34) {
                Logger.d(TAG, "assistHeight: >");
                longHeight = smallHeight;
            } else {
                Logger.d(TAG, "assistHeight: < >");
                longHeight = 0 + (int) (heightForRatio34);
            }
        }
        Logger.d(TAG, "assistHeight: max = " + heightLimit + " |smallHeight = " + smallHeight + " |totalHeight = " + longHeight);
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = smallHeight;
        headerContainer.setLayoutParams(lp);
        // The container stays hidden until the first member list has arrived.
        if (diffAdapter.size() == 0) {
            headerContainer.setVisibility(GONE);
        } else {
            headerContainer.setVisibility(VISIBLE);
        }
    }

    private boolean updateSpanCount(int size) {
        Logger.d(TAG, "updateSpanCountAndLayout: " + size);
        if (size == 0) {
            headerContainer.setVisibility(GONE);
            return false;
        }
        headerContainer.setVisibility(VISIBLE);
        // More than nine tiles use the taller 3:4 height, and nine or fewer use the square one.
        final int height = size > 9 ? longHeight : smallHeight;

        final ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Layout params are reset only on a real change, which avoids a relayout for every list
        // update.
        if (lp.height != height) {
            lp.height = height;
            headerContainer.setLayoutParams(lp);
        }
        Logger.d(TAG, "updateSpanCountAndLayout: " + lp.height);

        int count;
        int itemHeight;
        // In guest mode, 1 member gives 1 column, 2 to 4 give 2, and 5 or more give 3. For
        // example, 5 members on a 1080 px screen give 3 columns of 360 px items.
        if (guestMode) {
            if (size > 1) {
                if (size <= 4) {
                    count = 2;
                    itemHeight = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels / 2;
                } else {
                    count = 3;
                    itemHeight = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels / 3;
                }
            } else {
                count = 1;
                itemHeight = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels;
            }
        } else {
            // Outside guest mode the same steps apply, but more than nine members get 4 columns of
            // width / 4.
            if (size > 1) {
                if (size <= 4) {
                    count = 2;
                    itemHeight = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels / 2;
                } else if (size <= 9) {
                    count = 3;
                    itemHeight = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels / 3;
                } else {
                    count = 4;
                    itemHeight = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels / 4;
                }
            } else {
                count = 1;
                itemHeight = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels;
            }
        }
        // The item height reaches the adapter only when the column count changes. The return value
        // tells the caller whether to call notifySpanChanged.
        if (layoutManager.getSpanCount() != count) {
            mainAdapter.setItemHeight(itemHeight);
            layoutManager.setSpanCount(count);
            return true;
        } else {
            return false;
        }
    }

    public void bind(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, int maxHeight) {
        computeHeights(maxHeight);
        observeViewModel(viewModel, lifecycleOwner);
    }

}
