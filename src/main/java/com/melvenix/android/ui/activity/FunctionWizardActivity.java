package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

/**
 * What is new in this version, shown in place of the guide on a mixed-cloud start
 * (GuideActivity.launch) and from the about screen ("IfByUser"). Its button goes on to the phone
 * login on a start, and only closes the screen when the user opened it or the operator button is
 * hidden.
 */
public class FunctionWizardActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_function_wizard);
        final boolean byUser = getIntent().getBooleanExtra("IfByUser", false)
                || getIntent().getBooleanExtra("Hide_Operator_Btn", false);
        findViewById(R.id.function_wizard_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!byUser) {
                    Intent intent = new Intent(FunctionWizardActivity.this, LoginActivity.class);
                    intent.putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, PhoneLoginFragment.class.getSimpleName());
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
