package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The discussion of a task (extra "task_id"): its comments, and a line to add one. */
public class DiscussTaskFragment extends SwipeBackActivity {

    private String taskId;
    private ArrayAdapter<String> comments;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discuss_task);
        initActionBar(this);
        taskId = getIntent().getStringExtra("task_id");
        comments = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.discuss_list)).setAdapter(comments);
        input = (EditText) findViewById(R.id.discuss_input);
        findViewById(R.id.discuss_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        load();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.discuss_task_title);
    }

    private void load() {
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(TaskBusinessPacket.getTaskComments(taskId), this,
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket packet) {
                        comments.clear();
                        JSONArray items = packet.mJsonObject == null ? null : packet.mJsonObject.optJSONArray("items");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            JSONObject user = item.optJSONObject("user");
                            comments.add((user == null ? "" : user.optString("screen_name") + ": ") + item.optString("text"));
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                        ToastUtils.showMessage(DiscussTaskFragment.this, R.string.conn_timeout);
                    }
                });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(TaskBusinessPacket.commentTask(taskId, text), this,
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                        input.setText("");
                        load();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        ToastUtils.showMessage(DiscussTaskFragment.this, R.string.conn_timeout);
                    }
                });
    }
}
