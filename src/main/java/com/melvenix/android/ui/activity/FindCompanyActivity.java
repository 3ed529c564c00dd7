package com.melvenix.android.ui.activity;

import android.os.Bundle;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

/**
 * Find a company to join or create a new one; "BUNDLE_COMPANY_DETAILS_FROMWHERE" tells where the
 * user came from and is handed on to the next screen.
 */
public class FindCompanyActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_company);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_find_company_title);
        final String fromWhere = getIntent().getStringExtra(CompanyContact.BUNDLE_COMPANY_DETAILS_FROMWHERE);
        findViewById(R.id.find_company_search).setOnClickListener(
                v -> ActivityNavigator.openFindCompanySearch(this, fromWhere));
        findViewById(R.id.find_company_create).setOnClickListener(
                v -> ActivityNavigator.openCreateCompany(this, "", fromWhere));
    }
}
