/*
 * Bottom sheet for choosing between automatic mode and host mode. When its view is created, it
 * reads the current mode from the activity's MeetingViewModel and marks the matching option as
 * selected. A tap on either option writes the mode only if it changes, then closes the sheet;
 * cancel just closes it.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.MeetingBottomSheetDialogFragment;
import com.zennoria.meeting.app.ui.widget.ModeLayout;

public class ModeDialogFragment extends MeetingBottomSheetDialogFragment {
    public static final String TAG = "ModeDialogFragment";

    public static ModeDialogFragment newInstance() {
        ModeDialogFragment fraAudio = new ModeDialogFragment();
        return fraAudio;
    }

    @Override
    public int getTheme() {
        return R.style.MeetingFcu1NavigationDialogStyle;
    }

    @Nullable
    @Override
    public
    final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_dialog_mode, container, false);
    }

    @Override
    public
    final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Obtained through the activity, the same way AudioNormalFragment obtains its view model.
        meetingViewModel = MeetingViewModel.obtain(getActivity());

        ModeLayout modeAuto = view.findViewById(R.id.meeting_dialog_mode_auto);
        ModeLayout modeHost = view.findViewById(R.id.meeting_dialog_mode_host);
        // Exactly one option is selected, because both states come from the single isHostMode
        // flag.
        modeAuto.setSelected(!meetingViewModel.isHostMode());
        modeHost.setSelected(meetingViewModel.isHostMode());

        ClickUtils.setClickListener(modeAuto.getIconView(),
                new ClickUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        // The write is skipped when auto mode is already active, so choosing the
                        // current option only closes the sheet.
                        if (meetingViewModel.isHostMode()) {
                            meetingViewModel.setHostMode(false);
                        }
                        // dismissAllowingStateLoss closes the sheet even after the activity has
                        // saved its state, a case in which dismiss would throw.
                        dismissAllowingStateLoss();
                    }
                });
        ClickUtils.setClickListener(modeHost.getIconView(),
                new ClickUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        // Same guard as the auto option: host mode is set only when it is
                        // currently off.
                        if (!meetingViewModel.isHostMode()) {
                            meetingViewModel.setHostMode(true);
                        }
                        dismissAllowingStateLoss();
                    }
                });
        ClickUtils.setClickListener(view,
                R.id.meeting_dialog_mode_cancel,
                new ClickUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        dismissAllowingStateLoss();
                    }
                });
    }
}
