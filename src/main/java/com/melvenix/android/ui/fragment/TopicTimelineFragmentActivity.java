package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses of one topic (extra "Topic": its name), newest first, titled "#name#".
 */
public class TopicTimelineFragmentActivity extends SwipeBackActivity {

    private final List<String> texts = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_timeline);
        topic = getIntent().getStringExtra("Topic");
        initTitleBar(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
        ((ListView) findViewById(R.id.topic_timeline_list)).setAdapter(adapter);
        load();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("#" + topic + "#");
    }

    private void load() {
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(StatusBusinessPacket.getTopicTimeline(topic),
                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket packet) {
                        JSONArray statuses = packet.mJsonArray;
                        texts.clear();
                        for (int i = 0; statuses != null && i < statuses.length(); i++) {
                            texts.add(statuses.optJSONObject(i).optString("text"));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.no_connection, 1);
                    }
                });
    }
}
