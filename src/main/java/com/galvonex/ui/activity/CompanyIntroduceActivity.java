package com.galvonex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.client.R;

/**
 * Introduces a company (team) that the user may join: its name, who made it and when, and how
 * many members it has ("BUNDLE_COMPANYCONTACT"; "BUNDLE_FROM_TYPE" / "BUNDLE_COMPANY_DETAILS_FROMWHERE"
 * say where the user came from).
 */
public class CompanyIntroduceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_page);
        CompanyContact company = (CompanyContact) getIntent().getSerializableExtra("BUNDLE_COMPANYCONTACT");
        if (company == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_text_page_title)).setText(company.networkName);
        ((TextView) findViewById(R.id.tv_text_page_body)).setText(getString(R.string.company_introduce_body,
                company.creatorName == null ? "" : company.creatorName,
                company.regdate == null ? "" : company.regdate,
                company.usercount == null ? "0" : company.usercount));
    }
}
