package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * The bound phone ("MobileBindPhoneNumber") and the way to replace it: the new number is bound on
 * MobileBindInputActivity and handed back under the same extra with RESULT_OK.
 */
public class MobileBindReplacePhoneActivity extends SwipeBackActivity {

    private static final int REQUEST_BIND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_bind_replace);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_bind_phone_title);
        ((TextView) findViewById(R.id.bind_replace_current)).setText(getIntent().getStringExtra("MobileBindPhoneNumber"));
        findViewById(R.id.bind_replace_change).setOnClickListener(v -> startActivityForResult(
                new Intent(this, MobileBindInputActivity.class).putExtra("MobileBindFromWhere", 1), REQUEST_BIND));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().putExtra("MobileBindPhoneNumber", data.getStringExtra("phone")));
            finish();
        }
    }
}
