package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.Status;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.UserTimelineAdapter;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses of one topic (extra "Topic": its name), newest first, titled "#name#", as timeline
 * rows (author, time, text, menu).
 */
public class TopicTimelineFragmentActivity extends SwipeBackActivity {

    private final List<Status> statuses = new ArrayList<Status>();
    private UserTimelineAdapter adapter;
    private String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_timeline);
        topic = getIntent().getStringExtra("Topic");
        initTitleBar(this);
        adapter = new UserTimelineAdapter(this, statuses);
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
                        JSONArray array = packet.mJsonArray;
                        statuses.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            statuses.add(new Status(array.optJSONObject(i)));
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
