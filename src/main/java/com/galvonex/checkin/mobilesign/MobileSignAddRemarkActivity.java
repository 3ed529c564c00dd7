package com.galvonex.checkin.mobilesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Adds a remark to a field sign-in made from a chat: shows the place, takes the remark and hands
 * the place (name, address, latitude, longitude) back with "mobile_sign_remark".
 */
public class MobileSignAddRemarkActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_remark);
        initActionBar(this);
        titleBar.setTopTitle(R.string.mobile_sign_remark_title);
        ((TextView) findViewById(R.id.tv_location_name)).setText(getIntent().getStringExtra("mobile_sign_feature_name"));
        ((TextView) findViewById(R.id.tv_location_address)).setText(getIntent().getStringExtra("mobile_sign_address"));
        final EditText remarkView = (EditText) findViewById(R.id.et_sign_remark_text);
        findViewById(R.id.btn_sign_remark_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtras(getIntent());
                result.putExtra("mobile_sign_remark", remarkView.getText().toString().trim());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
