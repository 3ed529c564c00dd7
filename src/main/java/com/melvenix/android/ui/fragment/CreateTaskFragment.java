package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

/** Creates a task from the text written; the result is OK once the server has it. */
public class CreateTaskFragment extends SwipeBackActivity {

    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_task);
        content = (EditText) findViewById(R.id.create_task_content);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.work_type_create);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.create_task_send);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String text = content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showMessage(this, R.string.create_task_empty);
            return;
        }
        mTitleBar.setRightBtnEnable(false);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(TaskBusinessPacket.createTask(text), this,
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        mTitleBar.setRightBtnEnable(true);
                        ToastUtils.showMessage(CreateTaskFragment.this, R.string.conn_timeout);
                    }
                });
    }
}
