package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTColleagueAdapter;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The last level of the organisation tree: the people of one department (extras orgName and
 * person), each opening the person's page.
 */
public class XTNavOrgLastFragmentActivity extends SwipeBackActivity {

    private List<PersonDetail> persons;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getIntent().getStringExtra("orgName"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nav_org_last);
        initTitleBar(this);
        persons = (List<PersonDetail>) getIntent().getSerializableExtra("person");
        if (persons == null) {
            persons = new ArrayList<>();
        }
        ListView listView = findViewById(R.id.lv_nav_org_last);
        listView.setAdapter(new XTColleagueAdapter(this, persons, true, false, true));
        listView.setOnItemClickListener((parent, view, position, id) ->
                ActivityNavigator.openPersonInfo(XTNavOrgLastFragmentActivity.this, persons.get(position)));
        findViewById(R.id.tv_nav_org_last_empty).setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
