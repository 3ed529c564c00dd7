package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.client.R;

/**
 * A name and a phone number typed in for an invitation; they go back to the screen that opened
 * it ("result_name_back", "result_phone_back"), which adds them to those it invites.
 */
public class InvitesPhoneNumberActivity extends InviteColleagueActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTopTitle(R.string.framework_invite_extfriend_by_number);
    }

    @Override
    protected void invite(String name, String phone) {
        Intent data = new Intent();
        data.putExtra("result_name_back", name);
        data.putExtra("result_phone_back", phone);
        setResult(RESULT_OK, data);
        finish();
    }
}
