/*
 * Shows the meeting's audio participants in a 4-column grid and keeps it in step with view-model
 * data. Grouped-member updates go to AudioDiffHelper, which hands back a model list and a diff
 * result; the consumer applies them by swapping the items and dispatching the diff. Volume changes
 * trigger PAYLOAD_VOLUME partial refreshes of visible speaking rows, and host-mode changes trigger
 * a PAYLOAD_HOST refresh of every row. initViews must run before setupObservers, because the
 * observers use the adapter, layout manager and control layouts that initViews creates.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.StatusBarUtils;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingMemberManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter;
import com.zennoria.meeting.app.ui.apply.ApplyDialogFragment;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.main.SimpleDefaultItemAnimator;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.audio.data.AudioAdapterModel;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeAudioItem;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;

import java.util.ArrayList;
import java.util.List;

public class AudioNormalFragment extends Fragment {
    private static final String TAG = "AudioNormalFragment";

    private GridLayoutManager layoutManager;

    private MeetingViewModel viewModel;

    private RecyclerView recyclerView;
    /**
     * List handed to the adapter; in this fragment its contents are replaced only by the diff
     * consumer.
     */
    private List<AudioAdapterModel> items = new ArrayList<>();
    private AudioAdapter adapter;
    private MeetingTopControlLayout topControlLayout;
    private MeetingBottomControlLayout bottomControlLayout;

    /**
     * Turns grouped members into models plus a DiffUtil result, delivered to the consumer set in
     * setupObservers; it is released in onDestroyView.
     */
    private AudioDiffHelper listLoader = new AudioDiffHelper();
    /**
     * Kept as a field so the volume observer can ask whether a position is currently animating.
     */
    private SimpleDefaultItemAnimator itemAnimator = new SimpleDefaultItemAnimator();

    private void setupObservers() {
        viewModel = MeetingViewModel.obtain(getActivity());

        bottomControlLayout.bindViewModel(viewModel, this);
        topControlLayout.bind(viewModel, getViewLifecycleOwner(), true);
        topControlLayout.setTitle(viewModel.getTitle());

        listLoader.setResultConsumer(new io.reactivex.functions.Consumer<AudioDiffHelper.Entity>() {
            @Override
            public void accept(AudioDiffHelper.Entity result) throws Exception {
                //在刷新列表之前记录滚动位置
                boolean needScrollToTop = layoutManager.findFirstCompletelyVisibleItemPosition() <= 0;
                // findFirstCompletelyVisibleItemPosition returns -1 for an empty or fully clipped
                // grid, so <= 0 also counts as being at the top. The list is refilled before
                // dispatchUpdatesTo, because DiffUtil expects the data to already match the
                // notifications it sends.
                items.clear();
                items.addAll(result.getIAudioAdapterModels());
                result.getDiffResult().dispatchUpdatesTo(adapter);

                //根据之前记录的滚动位置来决定是否滚动到第0个位置
                if (needScrollToTop && items.size() > 0) {
                    Logger.d(TAG, "accept: autoScrollToTop");
                    // Rows inserted above the first one would otherwise leave the grid scrolled
                    // past them; this keeps a user who was at the top looking at the new first
                    // row.
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        });

        viewModel.getUiHelper().getGroupedMembersData().observe(getViewLifecycleOwner(),
                new ThreadMutableLiveData.EntityObserver<MeetingMemberManager.GroupedMembers>() {
                    @Override
                    protected void onValueChanged(@NonNull MeetingMemberManager.GroupedMembers members) {
                        // This only forwards the groups; the grid changes later, when the consumer
                        // receives the computed result.
                        listLoader.updateModels(members);
                    }
                });

        //普通模式下监听音量变化
        viewModel.getUiHelper().getVolumeMapData().observeNonNull(getViewLifecycleOwner(),
                new ThreadMutableLiveData.Observer2<VolumeMap>() {
                    @Override
                    public void onChanged(@NonNull VolumeMap volumeMap) {
                        // The map is stored before any early return, so rows bound later still
                        // read the latest volumes.
                        adapter.setVolumeMap(volumeMap);
                        if (adapter.getItemCount() <= 0) return;

                        int firstPos = layoutManager.findFirstVisibleItemPosition();
                        int endPos = layoutManager.findLastVisibleItemPosition();
                        // Either position is -1 when nothing is laid out.
                        if (firstPos < 0 || endPos < 0) return;
                        for (int i = firstPos; i <= endPos; i++) {
                            // Positions are checked against the adapter's list because the layout
                            // can lag behind a data change. The loop stops at the first
                            // out-of-range index and at the first row that is not a
                            // ConMikeAudioItem, so only the con-mike rows before that point in the
                            // visible range are refreshed.
                            if (i >= adapter.getItems().size()) return;

                            AudioAdapterModel model = adapter.getItems().get(i);
                            if (!(model instanceof ConMikeAudioItem)) return;

                            // Rows with a running item animation are skipped. For example, with
                            // positions 0–3 visible and 2 animating, only 0, 1 and 3 can get a
                            // volume refresh.
                            if (itemAnimator.isAnimating(i)) {
                                //如果要播放动画，这里跳过调用notifyItemChanged
                                continue;
                            }

                            MeetingUserStatusModel userStatusModel = ((ConMikeAudioItem) model)
                                    .getMeetingUserStatusModel();
                            boolean hadAudio = userStatusModel.isHadAudio();
                            // Only users who have audio and a volume above 0 are notified. The
                            // PAYLOAD_VOLUME bundle makes RecyclerView rebind the row partially
                            // rather than fully.
                            if (hadAudio && volumeMap.getVolume(userStatusModel.getUid()) > 0) {
                                Logger.d(TAG, "onChanged: notifyItemChanged = " + i);
                                adapter.notifyItemChanged(i,
                                        AbsConMikePayloadsAdapter.payloadBundle("PAYLOAD_VOLUME"));
                            }
                        }
                    }
                });

        viewModel.getUiHelper().getHostModeData().observeEntity(getViewLifecycleOwner(), new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean hostMode) {
                // Every row is refreshed with PAYLOAD_HOST whenever the host-mode value changes,
                // whichever way it changes.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(),
                        AbsConMikePayloadsAdapter.payloadBundle("PAYLOAD_HOST"));
            }
        });
    }

    public static AudioNormalFragment newInstance() {
        return new AudioNormalFragment();
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.meeting_fra_portrait_normal_rv);
        // The side padding uses the same meeting_dp_16 that AudioDividerDelegate subtracts when it
        // sizes divider padding.
        recyclerView.setPadding(
                (int) getResources().getDimension(R.dimen.meeting_dp_16),
                0,
                (int) getResources().getDimension(R.dimen.meeting_dp_16),
                (int) getResources().getDimension(R.dimen.meeting_audio_bottom_padding)
        );
        // The span count of 4 must match the 4 columns that AudioDividerDelegate assumes.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        adapter = new AudioAdapter(getActivity(), items,
                new AudioAdapter.OnAdapterActionListener() {
                    @Override
                    public void onApply(MeetingUserStatusModel userStatusModel) {
                        //主持人才可以控制
                        if (viewModel.getMeetingModel().isMyHostMode()) {
                            ApplyDialogFragment fragment = ApplyDialogFragment.newInstance(userStatusModel);
                            fragment.show(getActivity().getSupportFragmentManager(), ApplyDialogFragment.TAG);
                        }
                    }

                    @Override
                    public void onMoreClick() {
                        NoLiveAttendeeActivity.Companion.start(getActivity());
                    }
                });

        adapter.attachGridLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        topControlLayout = rootView.findViewById(R.id.meeting_fra_portrait_normal_top_control);
        bottomControlLayout = rootView.findViewById(R.id.meeting_fra_portrait_normal_bottom_control);

        // >= android6.0 判断需特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Pads the top control by the status-bar height on API 23 and above; below that, no
            // padding is added.
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            topControlLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.meeting_fra_portrait_normal,
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper together with the view, since its consumer touches the adapter and
        // layout manager that belong to this view.
        listLoader.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化布局
        initViews(view);
        //绑定模型，观察数据变化
        setupObservers();
    }
}
