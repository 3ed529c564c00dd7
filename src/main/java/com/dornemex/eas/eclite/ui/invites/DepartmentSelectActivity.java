package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.OrgTreeInfoRequest;
import com.dornemex.eas.eclite.message.OrgTreeInfoResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks departments of the company (orgTreeInfo, from the top one down: a tap opens a department's
 * sub-departments, a department without any is picked). One department goes back as department_id,
 * department_name and department_names (its path); with is_multiple_choice the ticked ones of a
 * level go back as department_names_list on the title button.
 */
public class DepartmentSelectActivity extends SwipeBackActivity {

    private boolean multiple;
    private final List<OrgInfo> departments = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /** The names of the departments opened, from the top one. */
    private final ArrayList<String> path = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.eas_department_select_title);
        if (getIntent().getBooleanExtra("is_multiple_choice", false)) {
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnText(R.string.dredge_app_change_confirm);
            titleBar.setTopRightClickListener(v -> confirm());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_department_select);
        multiple = getIntent().getBooleanExtra("is_multiple_choice", false);
        initTitleBar(this);
        listView = findViewById(R.id.lv_department_select);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        if (!multiple) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    load(departments.get(position));
                }
            });
        }
        load(null);
    }

    /** The sub-departments of the department (the top level for null); none: it is the pick. */
    private void load(final OrgInfo department) {
        OrgTreeInfoRequest request = new OrgTreeInfoRequest();
        request.setOrgId(department == null ? "" : department.id);
        NetClient.sendRequest(request, new OrgTreeInfoResponse(), new SimpleCallback<OrgTreeInfoResponse>() {
            @Override
            public void onResult(OrgTreeInfoResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response == null || !response.isOk()) {
                    ToastUtil.show(DepartmentSelectActivity.this, R.string.dredge_app_change_load_fail);
                    return;
                }
                List<OrgInfo> children = response.getChildren();
                if (department != null && (children == null || children.isEmpty())) {
                    pick(department);
                    return;
                }
                if (department != null) {
                    path.add(department.name);
                }
                departments.clear();
                labels.clear();
                listView.clearChoices();
                if (children != null) {
                    for (OrgInfo child : children) {
                        departments.add(child);
                        labels.add(child.name == null ? "" : child.name);
                    }
                }
                adapter.notifyDataSetChanged();
                findViewById(R.id.tv_department_select_empty).setVisibility(departments.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void pick(OrgInfo department) {
        StringBuilder names = new StringBuilder();
        for (String name : path) {
            names.append(name).append('/');
        }
        names.append(department.name);
        Intent data = new Intent();
        data.putExtra("department_id", department.id);
        data.putExtra("department_name", department.name);
        data.putExtra("department_names", names.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private void confirm() {
        ArrayList<OrgInfo> chosen = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            if (listView.isItemChecked(i)) {
                chosen.add(departments.get(i));
            }
        }
        Intent data = new Intent();
        data.putExtra("department_names_list", chosen);
        setResult(RESULT_OK, data);
        finish();
    }
}
