package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FileDetailRequest;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.PersonGridAdapter;
import com.melvenix.client.R;

/**
 * Who a file of a chat was shared with: the upload and read counts and the persons, from the
 * detail the file carries, else asked of the file service (docrest/file/detail).
 */
public class FileSharePersonActivity extends MelveNixFragmentActivity {

    public static final String EXTRA_FILE_INFO = "extra_file_info";

    private PersonGridAdapter adapter;
    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_share_person);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.core_file_share_person_title);
        countView = findViewById(R.id.tv_share_count);
        GridView grid = findViewById(R.id.gv_share_persons);
        adapter = new PersonGridAdapter(this, null);
        grid.setAdapter(adapter);

        KdFileInfo file = (KdFileInfo) getIntent().getSerializableExtra(EXTRA_FILE_INFO);
        if (file == null) {
            finish();
            return;
        }
        if (file.getFileDetail() != null) {
            show(file.getFileDetail());
        } else {
            request(file);
        }
    }

    private void request(final KdFileInfo file) {
        FileDetailRequest request = new FileDetailRequest(new Response.ResponseCallback<FileDetail>() {
            @Override
            protected void onSuccess(FileDetail detail) {
                if (!isFinishing() && detail != null) {
                    file.updateFileDetail(detail);
                    show(detail);
                }
            }

            @Override
            protected void onError(NetworkException error) {
                if (!isFinishing()) {
                    show(new FileDetail());
                }
            }
        }, false);
        request.addParameter(UserPrefs.getNetworkId(), file.getOwnerId(), file.getGroupId(), file.getMsgId(),
                file.getFileId(), 0);
        NetworkClient.getInstance().send(request);
    }

    private void show(FileDetail detail) {
        countView.setText(getString(R.string.core_file_share_person_count, detail.uploadCount, detail.readCount));
        adapter.setData(detail.personDetailList);
        adapter.notifyDataSetChanged();
    }
}
