package com.galvonex.checkin.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.checkin.utils.LastLocation;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.util.Locale;

/**
 * Picks the location to send in a chat: the phone's current position, named and described by the
 * user; the result is "location" (a YZJLocation).
 */
public class ChatSelectLocationActivity extends SwipeBackActivity {

    private Location position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_select_location);
        initActionBar(this);
        titleBar.setTopTitle(R.string.chat_location_title);
        position = LastLocation.get(this);
        TextView positionView = (TextView) findViewById(R.id.tv_location_position);
        positionView.setText(position == null ? getString(R.string.attend_locate_failed)
                : String.format(Locale.US, "%.6f, %.6f", position.getLatitude(), position.getLongitude()));
        final EditText nameView = (EditText) findViewById(R.id.et_location_name);
        final EditText addressView = (EditText) findViewById(R.id.et_location_address);
        findViewById(R.id.btn_location_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(nameView.getText().toString().trim(), addressView.getText().toString().trim());
            }
        });
    }

    private void send(String name, String address) {
        if (position == null) {
            ToastUtil.show(this, getString(R.string.attend_locate_failed));
            return;
        }
        YZJLocation location = new YZJLocation(position.getLatitude(), position.getLongitude());
        location.setFeatureName(TextUtils.isEmpty(name) ? getString(R.string.chat_location_default_name) : name);
        location.setAddress(address);
        Intent result = new Intent();
        result.putExtra("location", location);
        setResult(RESULT_OK, result);
        finish();
    }
}
