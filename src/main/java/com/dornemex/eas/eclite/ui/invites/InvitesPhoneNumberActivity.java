package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * A name and a phone number typed in for an invitation; they go back to the screen that opened
 * it ("result_name_back", "result_phone_back"), which adds them to those it invites.
 */
public class InvitesPhoneNumberActivity extends SwipeBackActivity {

    private EditText nameInput;
    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_colleague);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.framework_invite_extfriend_by_number);
        nameInput = findViewById(R.id.invite_name);
        phoneInput = findViewById(R.id.invite_phone);
        findViewById(R.id.invite_send).setOnClickListener(v -> giveBack());
    }

    private void giveBack() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.core_invite_phone_hint));
            return;
        }
        Intent data = new Intent();
        data.putExtra("result_name_back", nameInput.getText().toString().trim());
        data.putExtra("result_phone_back", phone);
        setResult(RESULT_OK, data);
        finish();
    }
}
