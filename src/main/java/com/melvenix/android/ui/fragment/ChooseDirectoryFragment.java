package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.chatfile.data.request.MoveGroupFilesRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder a move goes to: the group's file space ("0", its root) and its folders, one to pick.
 * onConfirm moves the files of the arguments (key_fileid) there and finishes the activity with the
 * folder's id and name (direct_directory_id, direct_directory_name).
 */
public class ChooseDirectoryFragment extends Fragment {

    private static final int PAGE = 100;

    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names);
        list.setAdapter(adapter);
        ids.add("0");
        names.add(getString(R.string.group_file));
        loadFolders();
        return list;
    }

    private void loadFolders() {
        GroupFileListRequest request = new GroupFileListRequest(0);
        request.groupId = getArguments().getString("key_groupid");
        request.limit = PAGE;
        NetClient.send(getActivity(), request, new FileListResponse(), new SimpleCallback<FileListResponse>() {
            @Override
            public void onResult(FileListResponse response) {
                if (!response.isOk() || !isAdded()) {
                    return;
                }
                String from = getArguments().getString("key_fromFileId");
                for (KdFileInfo file : response.fileList) {
                    if (file.isFolder() && !file.getFileId().equals(from)) {
                        ids.add(file.getFileId());
                        names.add(file.getFileName());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Moves the files to the folder picked; nothing is done while none is picked. */
    public void onConfirm() {
        final int picked = list.getCheckedItemPosition();
        if (picked == ListView.INVALID_POSITION) {
            ToastUtil.show(getActivity(), getString(R.string.ext_525));
            return;
        }
        MoveGroupFilesRequest request = new MoveGroupFilesRequest();
        request.groupId = getArguments().getString("key_groupid");
        request.fileIds = TextUtils.join(",", getArguments().getStringArray("key_fileid"));
        request.folderId = ids.get(picked);
        NetClient.send(getActivity(), request, new SimpleResponse(), new SimpleCallback<SimpleResponse>() {
            @Override
            public void onResult(SimpleResponse response) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (!response.isOk()) {
                    ToastUtil.show(activity, response.getError());
                    return;
                }
                Intent data = new Intent();
                data.putExtra("direct_directory_id", ids.get(picked));
                data.putExtra("direct_directory_name", names.get(picked));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }
}
