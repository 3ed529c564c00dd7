package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.MergeRecordRequest;
import com.dornemex.eas.eclite.message.MergeRecordResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MergeMsgAdapter;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A merged chat record (the card of a merged forward): its title, and the merged messages oldest
 * first, each with its sender, time and content (MergeMsgAdapter). Extras: "mergeId" and "title".
 */
public class MergeMsgChatRecordActivity extends SwipeBackActivity {

    private final List<ChatRecord> records = new ArrayList<ChatRecord>();
    private MergeMsgAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_msg_chat_record);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        ((TextView) findViewById(R.id.merge_record_title)).setText(title);
        ListView list = (ListView) findViewById(R.id.merge_record_list);
        emptyView = (TextView) findViewById(R.id.merge_record_empty);
        adapter = new MergeMsgAdapter(this, records);
        list.setAdapter(adapter);
        load(getIntent().getStringExtra("mergeId"));
    }

    private void load(String mergeId) {
        MergeRecordRequest request = new MergeRecordRequest();
        request.mergeId = mergeId;
        NetClient.send(request, new MergeRecordResponse(), new SimpleCallback<MergeRecordResponse>() {
            @Override
            public void onResult(MergeRecordResponse response) {
                if (isFinishing()) {
                    return;
                }
                show(response.isOk() ? response.messages : new ArrayList<ChatRecord>(),
                        response.isOk() ? null : response.getError());
            }
        });
    }

    private void show(List<ChatRecord> messages, String error) {
        records.clear();
        records.addAll(messages);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView.setText(error != null ? error : getString(R.string.merge_record_empty));
    }
}
