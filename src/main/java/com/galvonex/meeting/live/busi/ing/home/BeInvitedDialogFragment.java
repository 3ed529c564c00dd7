/*
 * Shows an invitation dialog with a seconds countdown and two buttons. The left button rejects the
 * invitation and the right one, relabeled as the open action, agrees to it; each reports through
 * the hosting activity's live view model and then dismisses the dialog. A CountTimer rewrites the
 * time label on every tick and dismisses the dialog when it finishes. onDismiss stops that timer
 * whichever path closed the dialog, so no tick reaches a dismissed dialog.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.ui.dialog.NormalDialogFragment;
import com.galvonex.utils.ClickUtils;
import com.galvonex.utils.CountTimer;

public class BeInvitedDialogFragment extends NormalDialogFragment {
    public static final String TAG = "BeInvitedDialogFragment";
    /**
     * Null until onCreateDialog runs, which is why onDismiss checks it before stopping.
     */
    private CountTimer timerHelper;

    public static BeInvitedDialogFragment newInstance() {

        // The bundle stays empty; the dialog reads no arguments.
        Bundle args = new Bundle();

        BeInvitedDialogFragment fragment = new BeInvitedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        View rootView = inflateContentView(LiveResource.LiveLayout.meeting_dialog_be_invited);
        final TextView timeText = rootView.findViewById(LiveResource.LiveResId.meeting_dialog_be_invited_time);
        final TextView openView = rootView.findViewById(
                LiveResource.LiveResId.corefoundation_dialog_right);
        openView.setText(LiveResource.LiveString.meeting_dialog_be_invited_open);
        dialog.setContentView(rootView);

        // Looked up from the hosting activity rather than this fragment, so the reject and agree
        // calls reach the activity's view model.
        ILiveViewModel viewModel = LiveViewModelImpl.get(getActivity());

        // 15 second countdown before the invitation closes by itself
        timeText.setText(String.valueOf(15));
        timerHelper = new CountTimer();
        // With formatting off, the second string from each tick is written to the label as the
        // timer gives it.
        timerHelper.setFormatted(false);
        timerHelper.startWithDirection(15000L, true);
        timerHelper.setListener(new CountTimer.ListenerAdapter() {
            @Override
            public void onTick(long millisUntilFinished, String second) {
                super.onTick(millisUntilFinished, second);
                timeText.setText(second);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Letting the countdown run out neither agrees nor rejects; the dialog just
                // closes, and onDismiss then stops the timer.
                dismiss();
            }
        });
        ClickUtils.setClickListener(rootView, LiveResource.LiveResId.corefoundation_dialog_left, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // Each button reports to the view model first and then dismisses, which also stops
                // the countdown through onDismiss.
                viewModel.rejectInvite();
                dismiss();
            }
        });
        ClickUtils.setClickListener(openView, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.agreeInvite();
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timerHelper != null) {
            timerHelper.stop();
        }
    }
}
