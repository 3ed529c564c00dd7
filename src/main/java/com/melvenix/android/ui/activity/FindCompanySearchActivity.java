package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a company by name: the user's own companies whose name holds the text are listed (a tap
 * switches to it); the button goes on with the typed name to create or join that company.
 */
public class FindCompanySearchActivity extends SwipeBackActivity {

    private final List<CompanyContact> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_company_search);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_find_company_title);
        input = findViewById(R.id.find_company_search_input);
        ListView list = findViewById(R.id.find_company_search_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                ActivityNavigator.switchCompany(this, found.get(position).networkId));
        findViewById(R.id.find_company_search_btn).setOnClickListener(this::onSearch);
    }

    private void onSearch(View v) {
        String name = input.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            input.setError(getString(R.string.core_find_company_hint));
            return;
        }
        found.clear();
        adapter.clear();
        for (CompanyContact c : new MyCompanyDataHelper(this).queryAll()) {
            if (c.networkName != null && c.networkName.contains(name)) {
                found.add(c);
                adapter.add(c.networkName);
            }
        }
        if (found.isEmpty()) {
            ActivityNavigator.openCompanyById(this, name);
        }
    }
}
