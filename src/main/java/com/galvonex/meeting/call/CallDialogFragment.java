/*
 * Shows a bottom sheet that lists the meeting kinds CallMeetingHub reports as visible, then starts
 * the chosen one for the stored group. newInstance packs the group and userId into arguments.
 * onCreateDialog reads them back, inflates the layout, builds the list in initView and captures
 * the sheet's BottomSheetBehavior, which onStart then forces open. A tap picks a meeting
 * implementation from the item's type and passes it to startMeeting. The sheet dismisses itself
 * after starting a meeting or when cancel is pressed.
 */
package com.galvonex.meeting.call;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.eas.eclite.model.Group;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.meeting.audio.unify.AudioCreateMeeting;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.create.CreateMeetingApi;
import com.galvonex.meeting.live.unify.LiveCreateMeeting;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.unify.VideoLiveMeeting;
import com.zennoria.meeting.app.unify.VideoMeeting;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起会议选择弹窗
 */
public class CallDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = CallDialogFragment.class.getSimpleName();
    /**
     * Set in onCreateDialog and read in onStart to expand the sheet.
     */
    private BottomSheetBehavior behavior;
    private View contentView;
    private Group group;
    /**
     * Not used in this class except as the third argument of startWithGroup.
     */
    private String userId;

    /**
     * The meeting starts first and the sheet closes afterwards. dismissAllowingStateLoss avoids
     * the IllegalStateException that dismiss throws once the activity has saved its state.
     */
    private void startMeeting(CreateMeetingApi api) {
        api.startWithGroup(getActivity(), group, userId);
        dismissAllowingStateLoss();
    }

    /**
     * Group and userId travel as fragment arguments, so a sheet that the system recreates still has
     * them.
     */
    public static CallDialogFragment newInstance(Group group, String userId) {
        CallDialogFragment fragment = new CallDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // Items are added in a fixed order, audio then live then video, and each only when not
        // disabled. If all three are disabled the list is empty and only the cancel control is
        // left.
        List<MeetingCallBean> items = new ArrayList<>();
        if (CallMeetingHub.INSTANCE.isAudioMeetingVisible()) {
            items.add(new MeetingCallBean(R.string.meeting_audio, MeetingCallBean.Type.AUDIO));
        }
        if (CallMeetingHub.INSTANCE.isLiveMeetingVisible()) {
            items.add(new MeetingCallBean(R.string.meeting_live, MeetingCallBean.Type.LIVE));
        }
        if (CallMeetingHub.INSTANCE.isVideoMeetingVisible()) {
            items.add(new MeetingCallBean(R.string.meeting_title_video, MeetingCallBean.Type.VIDEO));
        }

        MeetingCallAdapter adapter = new MeetingCallAdapter(getActivity(), items);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                AbsCreateMeetingImpl meeting;
                // AUDIO and LIVE ask CallMeetingHub, which chooses the older or the unified class
                // from a stored mode. The other types map straight to one fixed class.
                switch (items.get(position).getType()) {
                    case AUDIO_OLD:
                        meeting = new AudioCreateMeeting();
                        break;
                    case LIVE_OLD:
                        meeting = new LiveCreateMeeting();
                        break;
                    case LIVE_NEW:
                        meeting = new VideoLiveMeeting();
                        break;
                    case AUDIO:
                        meeting = CallMeetingHub.INSTANCE.createAudioMeeting();
                        break;
                    case LIVE:
                        meeting = CallMeetingHub.INSTANCE.createLiveMeeting();
                        break;
                    case VIDEO:
                        meeting = new VideoMeeting();
                        break;
                    default:
                        // A type without a case starts nothing and leaves the sheet open.
                        return;
                }
                //统一发起会议
                startMeeting(meeting);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.meeting_dialog_call_rv);
        // Draws horizontal dividers between rows, using the colour and thickness taken from
        // resources.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.meeting_divider)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build());
        recyclerView.setAdapter(adapter);

        // Cancel closes the sheet with the same state-loss-tolerant dismiss as startMeeting and
        // starts nothing.
        ClickUtils.setOnClickListener(contentView.findViewById(R.id.meeting_dialog_call_cancel), new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance; a
        // fragment constructed directly would throw here.
        group = (Group) getArguments().getSerializable("group");
        userId = getArguments().getString("userId");
        // The root is null because setContentView supplies the container for the view.
        contentView = View.inflate(getContext(), R.layout.meeting_dialog_call, null);
        dialog.setContentView(contentView);
        initView();
        // setContentView puts the view inside the bottom sheet container, so its parent is the
        // view BottomSheetBehavior.from needs. This lookup must come after setContentView.
        final View bottomSheet = (View) contentView.getParent();
        behavior = BottomSheetBehavior.from(bottomSheet);
        //修改弹出背景色
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clearing the container's background on show leaves only the inflated layout's
                // own background visible.
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expanding here opens the sheet at full height each time the fragment starts, instead of
        // at the collapsed peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

}
