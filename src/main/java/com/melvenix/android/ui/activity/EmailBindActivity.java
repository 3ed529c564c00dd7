package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.message.openserver.BindEmailRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;

/**
 * Binds an e-mail address to the account (extra EmailBindFromWhere: the screen it came from). The
 * bound address goes back as EmailBindAccount.
 */
public class EmailBindActivity extends SwipeBackActivity {

    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        emailInput = new EditText(this);
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        emailInput.setHint("邮箱");
        Button bind = new Button(this);
        bind.setText("绑定");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(emailInput.getText().toString().trim());
            }
        });
        root.addView(emailInput);
        root.addView(bind);
        setContentView(root);
    }

    private void bind(final String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.showMessage(this, "请输入正确的邮箱");
            return;
        }
        BindEmailRequest request = new BindEmailRequest();
        request.email = email;
        NetClient.doHttpRemote(this, request, new SimpleResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (!r.isOk()) {
                    ToastUtils.showMessage(EmailBindActivity.this, "绑定失败");
                    return;
                }
                UserPrefs.saveBindPhoneAndEmail(UserPrefs.getBindPhone(), email);
                setResult(RESULT_OK, new Intent().putExtra("EmailBindAccount", email));
                finish();
            }
        });
    }
}
