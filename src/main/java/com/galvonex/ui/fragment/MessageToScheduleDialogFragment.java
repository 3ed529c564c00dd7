package com.galvonex.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddScheduleRequest;
import com.melvenix.client.R;

/**
 * Asks whether a chat message becomes a schedule entry; on yes the entry is made
 * (AddScheduleRequest) and the chat screen offers to open it.
 */
public class MessageToScheduleDialogFragment extends DialogFragment {

    private static final String ARG_GROUP_ID = "groupId";
    private static final String ARG_MSG_ID = "msgId";

    public static MessageToScheduleDialogFragment newInstance(String groupId, String msgId) {
        MessageToScheduleDialogFragment fragment = new MessageToScheduleDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        args.putString(ARG_MSG_ID, msgId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.message_to_schedule_ask)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        addSchedule(requireActivity(), args.getString(ARG_GROUP_ID), args.getString(ARG_MSG_ID)))
                .create();
    }

    private static void addSchedule(final FragmentActivity activity, String groupId, String msgId) {
        AddScheduleRequest request = new AddScheduleRequest(new Response.ResponseCallback<AddScheduleRequest.Result>() {
            @Override
            protected void onSuccess(AddScheduleRequest.Result result) {
                if (activity instanceof ChatActivity && !activity.isFinishing()) {
                    ((ChatActivity) activity).showAddScheduleResult(result);
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.setParams(groupId, msgId);
        NetworkClient.getInstance().send(request);
    }
}
