package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's companies ("my work circles"): the current one is marked, a tap on another switches to
 * it, and the title bar's right button finds or creates a company. Opened for a result (from the
 * me page) it answers RESULT_OK with the chosen "networkid".
 */
public class MyCompanyActivity extends SwipeBackActivity {

    private final List<CompanyContact> companies = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private boolean fromLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_company);
        initActionBar(this);
        fromLogin = getIntent().getBooleanExtra(CompanyContact.BUNDLE_COME_FROM_LOGIN, false);
        mTitleBar.setTopTitle(R.string.core_my_company_title);
        String rightName = getIntent().getStringExtra("mefragment_right_name");
        mTitleBar.setRightBtnText(TextUtils.isEmpty(rightName) ? getString(R.string.core_find_company_title) : rightName);
        mTitleBar.setTopRightClickListener(v -> ActivityNavigator.openFindCompany(this,
                CompanyContact.COMPANY_DETAILS_FROMWHERE_MYCOMPANY));
        emptyView = findViewById(R.id.my_company_empty);
        ListView listView = findViewById(R.id.my_company_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCompanyClick(companies.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        companies.clear();
        companies.addAll(new MyCompanyDataHelper(this).queryAll());
        String current = UserPrefs.getNetworkId();
        List<String> names = new ArrayList<>();
        for (CompanyContact c : companies) {
            names.add(TextUtils.equals(c.networkId, current)
                    ? getString(R.string.core_my_company_current, c.networkName) : c.networkName);
        }
        adapter.clear();
        adapter.addAll(names);
        emptyView.setVisibility(companies.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onCompanyClick(CompanyContact company) {
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("networkid", company.networkId));
        }
        if (TextUtils.equals(company.networkId, UserPrefs.getNetworkId()) && !fromLogin) {
            finish();
            return;
        }
        ActivityNavigator.switchCompanyWithLogin(this, company.networkId, fromLogin);
    }
}
