package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.request.UpdateUserNameRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Asks a user without a name (just registered, or signed in with a blank name) for one, keeps it
 * on the server and in the stored profile, and returns RESULT_OK.
 */
public class SetNameAndPhotoActivity extends SwipeBackActivity {

    private EditText nameView;
    private View saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_name);
        initActionBar(this);
        titleBar.setTopTitle(R.string.set_name_title);
        nameView = (EditText) findViewById(R.id.et_set_name);
        saveView = findViewById(R.id.btn_set_name_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(nameView.getText().toString().trim());
            }
        });
    }

    private void save(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.set_name_empty));
            return;
        }
        saveView.setEnabled(false);
        NetworkClient.getInstance().send(new UpdateUserNameRequest(name, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String kept) {
                Me me = Me.get();
                me.name = kept;
                me.userName = kept;
                Me.put(me);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailure(NetworkException e) {
                saveView.setEnabled(true);
                ToastUtil.show(SetNameAndPhotoActivity.this, e.getErrorMessage());
            }
        }));
    }
}
