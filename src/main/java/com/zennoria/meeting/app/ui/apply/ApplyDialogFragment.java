package com.zennoria.meeting.app.ui.apply;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.share.events.ShareEventPoster;

/**
 * The host answers a member who asks to speak: agreeing opens their mike, rejecting lowers their
 * hand; the meeting hears the answer once the server took it.
 */
public class ApplyDialogFragment extends DialogFragment {

    public static final String TAG = "ApplyDialogFragment";

    private MeetingUserStatusModel applicant;

    public static ApplyDialogFragment newInstance(MeetingUserStatusModel applicant) {
        ApplyDialogFragment fragment = new ApplyDialogFragment();
        fragment.applicant = applicant;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (applicant == null) {
            // Recreated without its member: nothing to answer.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        final MeetingUserStatusModel member = applicant;
        final String roomId = MeetingLifeCycleHelper.getInstance().getRoomId();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.meeting_dialog_apply_title)
                .setMessage(member.getPersonName() + " " + getString(R.string.meeting_dialog_apply_msg))
                .setPositiveButton(R.string.meeting_dialog_apply_right, (dialog, which) ->
                        MeetingRequests.agreeApplyMike(roomId, member.getUserId(), new CommonRequestCallback() {
                            @Override
                            protected void onSuccess(String data) {
                                super.onSuccess(data);
                                ShareEventPoster.INSTANCE.postApplyAgreed(member);
                            }
                        }))
                .setNegativeButton(R.string.meeting_dialog_apply_left, (dialog, which) ->
                        MeetingRequests.disagreeApplyMike(roomId, member.getUserId(), new CommonRequestCallback() {
                            @Override
                            protected void onSuccess(String data) {
                                super.onSuccess(data);
                                ShareEventPoster.INSTANCE.postApplyRejected(member);
                            }
                        }))
                .create();
    }
}
