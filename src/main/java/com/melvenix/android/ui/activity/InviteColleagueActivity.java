package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneInvitesRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Invites colleagues to the current company by phone: a name and a phone number a person, sent
 * through the mobile invite request ("IsAdmin": the user manages the company; "fromwhere").
 */
public class InviteColleagueActivity extends SwipeBackActivity {

    private EditText nameInput;
    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_colleague);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_invite_title);
        nameInput = findViewById(R.id.invite_name);
        phoneInput = findViewById(R.id.invite_phone);
        findViewById(R.id.invite_send).setOnClickListener(v -> submit());
    }

    private void submit() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.core_invite_phone_hint));
            return;
        }
        invite(nameInput.getText().toString().trim(), phone);
    }

    /** Sends the invitation of the person typed in; on success the form is cleared for the next. */
    protected void invite(String name, String phone) {
        PhoneInvitesRequest request = inviteRequest(name, phone);
        if (request == null) {
            return;
        }
        NetClient.send(this, request, new OpenResponse(), new SimpleCallback<OpenResponse>() {
            @Override
            public void onResult(OpenResponse response) {
                if (response.isOk()) {
                    ToastUtil.showToast(InviteColleagueActivity.this, R.string.core_invite_sent);
                    phoneInput.setText("");
                    nameInput.setText("");
                } else {
                    ToastUtil.showToast(InviteColleagueActivity.this, response.getError());
                }
            }
        });
    }

    /** The mobile invite request of one person to the signed-in user's company; null when it can't be built. */
    public static PhoneInvitesRequest inviteRequest(String name, String phone) {
        JSONArray invites = new JSONArray();
        try {
            invites.put(new JSONObject().put("name", name).put("phone", phone));
        } catch (Exception ignored) {
            return null;
        }
        Me me = Me.get();
        PhoneInvitesRequest request = new PhoneInvitesRequest();
        request.setEid(me.open_eid);
        request.seteName(me.open_companyName);
        request.setUserName(me.name);
        request.setOpenid(me.openId);
        request.setInvites(invites.toString());
        return request;
    }
}
