/*
 * Shows a list dialog of actions for one recording, whose path travels in the arguments under
 * FILE_PATH. Choosing an item shares the file through the registry's file actions, deletes it
 * through the activity's RecordFolderViewModel, or just closes the dialog.
 */
package com.galvonex.meeting.audio.baceui.file;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.KingdeeDialogFragment;

import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;

import java.io.File;

/**
 * 录音管理对话框
 */
public class FileControlDialogFragment extends KingdeeDialogFragment {

    public static final String TAG = "FileControlDialogFragment";

    public static FileControlDialogFragment newInstance(File file) {
        Bundle bundle = new Bundle();
        FileControlDialogFragment fragment = new FileControlDialogFragment();
        // Only the path is stored, so the fragment can be recreated from its arguments.
        bundle.putString("FILE_PATH", file.getPath());
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String filePath = getArguments().getString("FILE_PATH");
        // Looked up from the hosting activity's store, so the delete reaches the same instance
        // whose LiveData the record list observes.
        final RecordFolderViewModel viewModel = RecordFolderViewModel.getViewModel(getActivity());
        builder.setItems(AudioMeetingConstants.ArrayResources.meeting_audio_record_control, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The indexes follow the order of the entries in the control array resource: 0
                // shares, 1 deletes and 2 cancels.
                switch (which) {
                    case 0:
                        //transfer
                        MeetingAudioRegistry.getInstance().getFileActions().shareFile(getActivity(), new File(filePath));
                        break;
                    case 2:
                        //cancel
                        dismissAllowingStateLoss();
                        break;
                    case 1:
                        //delete
                        viewModel.delete(filePath);
                        dismissAllowingStateLoss();
                        break;
                }
            }
        });
        return builder.create();
    }
}
