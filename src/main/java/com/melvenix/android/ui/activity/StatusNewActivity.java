package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;

/**
 * Writes a new status. Opened from a check-in ("cfs" true) it starts with the check-in's share
 * text ("content") and sends the place ("feature", "lat", "lon") with the status.
 */
public class StatusNewActivity extends SwipeBackActivity {

    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_status_new);
        text = (EditText) findViewById(R.id.status_new_text);
        if (getIntent().getBooleanExtra("cfs", false) && getIntent().getStringExtra("content") != null) {
            text.setText(getIntent().getStringExtra("content"));
        }
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.status_new_title);
        mTitleBar.setRightBtnText(R.string.status_new_send);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);
        packet.mInterfaceUrl = "/statuses/update.json";
        packet.mHttpParameters.put("status", text.getText().toString());
        if (getIntent().getBooleanExtra("cfs", false)) {
            packet.mHttpParameters.put("lat", String.valueOf(getIntent().getDoubleExtra("lat", 0)));
            packet.mHttpParameters.put("long", String.valueOf(getIntent().getDoubleExtra("lon", 0)));
            packet.mHttpParameters.put("featurename", getIntent().getStringExtra("feature"));
        }
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this,
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket t) {
                        ToastUtils.showMessage(StatusNewActivity.this, getString(R.string.status_new_sent), Toast.LENGTH_SHORT);
                        finish();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket t, AbsException e) {
                        ToastUtils.showMessage(StatusNewActivity.this, getString(R.string.conn_timeout), Toast.LENGTH_SHORT);
                    }
                });
    }
}
