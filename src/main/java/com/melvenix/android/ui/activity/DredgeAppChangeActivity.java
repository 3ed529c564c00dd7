package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.OrgTreeInfoRequest;
import com.dornemex.eas.eclite.message.OrgTreeInfoResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses to whom an app is opened, by the kind DredgeAppActivity asks (extra_app_open_type): the
 * company's departments (the root's children, orgTreeInfo), its people (of every department), or its
 * role tags. The ids chosen before start checked. The choice goes back as department_names_list,
 * through ObjectHolder (people), or as extra_selected_role_list.
 */
public class DredgeAppChangeActivity extends SwipeBackActivity {

    private ChangeAppPermissionWrapper.ViewType viewType;
    private List<String> checkedIds;
    private final List<Object> items = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.dredge_app_change_title);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(R.string.dredge_app_change_confirm);
        titleBar.setTopRightClickListener(v -> confirm());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_change);
        initTitleBar(this);
        viewType = (ChangeAppPermissionWrapper.ViewType) getIntent().getSerializableExtra("extra_app_open_type");
        String key = viewType == ChangeAppPermissionWrapper.ViewType.MEMBER ? "extra_contact_id_list"
                : viewType == ChangeAppPermissionWrapper.ViewType.ROLE ? "extra_role_id_list" : "extra_department_id_list";
        checkedIds = (List<String>) getIntent().getSerializableExtra(key);
        if (checkedIds == null) {
            checkedIds = new ArrayList<>();
        }
        listView = findViewById(R.id.lv_dredge_app_change);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels);
        listView.setAdapter(adapter);
        if (viewType == ChangeAppPermissionWrapper.ViewType.ROLE) {
            loadRoles();
        } else {
            loadOrg("");
        }
    }

    private void loadRoles() {
        AppPermissionModel.loadCompanyRoleTags(new AppPermissionModel.ResultCallback<List<CompanyRoleTagInfo>>() {
            @Override
            public void onSuccess(List<CompanyRoleTagInfo> roles) {
                for (CompanyRoleTagInfo role : roles) {
                    add(role, role.getId(), role.getRolename());
                }
                shown();
            }

            @Override
            public void onFailure() {
                ToastUtil.show(DredgeAppChangeActivity.this, R.string.dredge_app_change_load_fail);
            }
        });
    }

    /** The department (the root for ""); for people, its sub-departments' people too. */
    private void loadOrg(String orgId) {
        OrgTreeInfoRequest request = new OrgTreeInfoRequest();
        request.setOrgId(orgId);
        NetClient.sendRequest(request, new OrgTreeInfoResponse(), new SimpleCallback<OrgTreeInfoResponse>() {
            @Override
            public void onResult(OrgTreeInfoResponse response) {
                if (response == null || !response.isOk()) {
                    ToastUtil.show(DredgeAppChangeActivity.this, R.string.dredge_app_change_load_fail);
                    return;
                }
                if (viewType == ChangeAppPermissionWrapper.ViewType.MEMBER) {
                    if (response.getPerdetail() != null) {
                        for (PersonDetail person : response.getPerdetail()) {
                            add(person, person.id, person.name);
                        }
                    }
                    if (response.getChildren() != null) {
                        for (OrgInfo org : response.getChildren()) {
                            loadOrg(org.getId());
                        }
                    }
                } else if (response.getChildren() != null) {
                    for (OrgInfo org : response.getChildren()) {
                        add(org, org.getId(), org.getName());
                    }
                }
                shown();
            }
        });
    }

    private void add(Object item, String id, String label) {
        items.add(item);
        labels.add(label == null ? "" : label);
        listView.setItemChecked(items.size() - 1, id != null && checkedIds.contains(id));
    }

    private void shown() {
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_dredge_app_change_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Hands the checked rows back to DredgeAppActivity. */
    private void confirm() {
        ArrayList<Object> chosen = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (listView.isItemChecked(i)) {
                chosen.add(items.get(i));
            }
        }
        Intent data = new Intent();
        if (viewType == ChangeAppPermissionWrapper.ViewType.MEMBER) {
            ObjectHolder.getInstance().setObject(chosen);
        } else if (viewType == ChangeAppPermissionWrapper.ViewType.ROLE) {
            data.putExtra("extra_selected_role_list", (Serializable) chosen);
        } else {
            data.putExtra("department_names_list", (Serializable) chosen);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
