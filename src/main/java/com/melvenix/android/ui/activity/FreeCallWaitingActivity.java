package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Waits for a free call to a colleague (phone and person id; neither where a light app only asks
 * for the waiting screen): shows whom it calls, dials the number on request, or is left.
 */
public class FreeCallWaitingActivity extends SwipeBackActivity {

    public static final String EXTRA_PHONE = "extra_free_call_phone";
    public static final String EXTRA_PERSON_ID = "extra_free_call_person_id";

    public static void start(Context context, String phone, String personId) {
        Intent intent = new Intent(context, FreeCallWaitingActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_PERSON_ID, personId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.free_call_waiting_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_free_call_waiting);
        initTitleBar(this);
        final String phone = getIntent().getStringExtra(EXTRA_PHONE);
        TextView phoneText = findViewById(R.id.tv_free_call_phone);
        View dial = findViewById(R.id.tv_free_call_dial);
        if (TextUtils.isEmpty(phone)) {
            phoneText.setText(R.string.free_call_waiting_tip);
            dial.setVisibility(View.GONE);
        } else {
            phoneText.setText(phone);
            dial.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))));
        }
        findViewById(R.id.tv_free_call_cancel).setOnClickListener(v -> finish());
    }
}
