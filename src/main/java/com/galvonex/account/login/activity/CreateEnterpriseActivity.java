package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvonex.account.login.request.CreateCompanyRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Creates a company for a user who has none (or wants another): the name, given by the caller
 * ("BUNDLE_CREATE_COMPANY_NAME") or typed here, goes to the server; the new company's eid comes
 * back to the caller as "eid" with RESULT_OK.
 */
public class CreateEnterpriseActivity extends SwipeBackActivity {

    public static final String EXTRA_COMPANY_NAME = "BUNDLE_CREATE_COMPANY_NAME";
    public static final String EXTRA_FROM_WHERE = "INTENT_FROMWHERE";

    private EditText nameView;
    private View createView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_enterprise);
        initActionBar(this);
        titleBar.setTopTitle(R.string.create_company_title);
        nameView = (EditText) findViewById(R.id.et_company_name);
        String name = getIntent().getStringExtra(EXTRA_COMPANY_NAME);
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
        createView = findViewById(R.id.btn_create_company);
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create(nameView.getText().toString().trim());
            }
        });
    }

    private void create(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.create_company_name_empty));
            return;
        }
        createView.setEnabled(false);
        NetworkClient.getInstance().send(new CreateCompanyRequest(name, getIntent().getStringExtra(EXTRA_FROM_WHERE),
                new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String eid) {
                        ToastUtil.show(CreateEnterpriseActivity.this, getString(R.string.create_company_done));
                        Intent result = new Intent();
                        result.putExtra("eid", eid);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    protected void onFailure(NetworkException e) {
                        createView.setEnabled(true);
                        ToastUtil.show(CreateEnterpriseActivity.this, e.getErrorMessage());
                    }
                }));
    }
}
