package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * The company's authentication request for the organisation type chosen in
 * EnterpriseAuthTypeActivity: the organisation's name and its licence number, sent to
 * openaccess/company/applyAuth; the company's authentication is then pending.
 */
public class EnterpriseAuthInputActivity extends MelveNixFragmentActivity {

    public static final String EXTRA_ORG_TYPE = "extra_org_type";

    /**
     * Takes the type list's place: the company screen that opened the list (request code 5) gets
     * this screen's result and reloads the status.
     */
    public static void start(Activity activity, String orgType) {
        Intent intent = new Intent(activity, EnterpriseAuthInputActivity.class);
        intent.putExtra(EXTRA_ORG_TYPE, orgType);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The authentication request of the company (type, name, licence number). */
    public static class ApplyAuthRequest extends Request {
        String orgType;
        String name;
        String licenseNo;

        @Override
        public Pair[] getParams() {
            return Pair.p("orgType", orgType).p("name", name).p("licenseNo", licenseNo).get();
        }

        @Override
        public void genMetaData() {
            setTypeAndAction(TYPE_OPEN, "openaccess/company/applyAuth");
        }
    }

    private EditText nameEdit;
    private EditText licenseEdit;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.enterprise_auth_input_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_auth_input);
        setupTitleBar(this);
        ((TextView) findViewById(R.id.tv_auth_org_type)).setText(getIntent().getStringExtra(EXTRA_ORG_TYPE));
        nameEdit = findViewById(R.id.et_auth_org_name);
        licenseEdit = findViewById(R.id.et_auth_license_no);
        findViewById(R.id.tv_auth_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String licenseNo = licenseEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(licenseNo)) {
            ToastUtil.show(this, R.string.enterprise_auth_input_missing);
            return;
        }
        ApplyAuthRequest request = new ApplyAuthRequest();
        request.orgType = getIntent().getStringExtra(EXTRA_ORG_TYPE);
        request.name = name;
        request.licenseNo = licenseNo;
        NetClient.sendRequest(request, new SimpleResponse(), new SimpleCallback<SimpleResponse>() {
            @Override
            public void onResult(SimpleResponse response) {
                if (response != null && response.isOk()) {
                    ToastUtil.show(EnterpriseAuthInputActivity.this, R.string.enterprise_auth_input_sent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String error = response == null ? null : response.getError();
                    ToastUtil.show(EnterpriseAuthInputActivity.this,
                            TextUtils.isEmpty(error) ? getString(R.string.enterprise_auth_input_failed) : error);
                }
            }
        });
    }
}
