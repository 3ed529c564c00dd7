/*
 * Lets the user choose who may use an app: managers only, all members, or a custom set of
 * departments, members and role tags, and then saves that choice. onCreate reads the app and any
 * existing permission detail from the launching intent and builds the views. It then preselects a
 * radio from the stored open type, fills in names for the stored ids, and hands the same values to
 * the presenter. The department, member and role rows each open DredgeAppChangeActivity for a
 * result, and onActivityResult replaces the matching id list and label. The three id lists are
 * shared state: the selection screens, the confirm button's enabled check and the save call all
 * read them. Confirming calls the presenter according to the checked radio; onAuthSaved opens the
 * success screen, while onAuthSaveFailed only dismisses the loading dialog.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.event.DredgeAppChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.contract.PageContract;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.viewmodel.AppPermissionPresenter;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.OrgNamesResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.ArrayList;
import java.util.List;

public class DredgeAppActivity extends SwipeBackActivity implements View.OnClickListener, PageContract.View {

    private RecyclerView mRecyclerView;
    private LinearLayout managerLayout;
    private LinearLayout allMembersLayout;
    private LinearLayout customLayout;
    private RelativeLayout departmentLayout;
    private RelativeLayout memberLayout;
    private RelativeLayout roleLayout;
    private RadioButton managerRadio;
    private RadioButton allMembersRadio;
    private RadioButton customRadio;
    private TextView dredgeText;
    private TextView departmentText;
    private TextView roleText;
    private TextView memberText;
    private SwitchCompat switchView;
    private TextView dredgeChangeText;

    private ChangeAppPermissionAdapter permissionAdapter;
    private PortalModel mPortalModel;
    /**
     * Null when the launching intent carries no "extra_app_permission_detail"; initData then falls
     * back to the manager radio.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams permissionDetail;
    private String appCategory;
    private AppPermissionPresenter presenter;
    /**
     * Read from "extra_type" with a default of 1.
     */
    private int mType = 1;

    /**
     * The three id lists are created as ArrayList, so the casts to ArrayList in the open*Select
     * methods hold. They are only ever cleared and refilled, never reassigned, so the role
     * callback in initData and the presenter call in dredge see the current contents.
     */
    private List<String> personIds = new ArrayList<String>();
    private List<String> orgIds = new ArrayList<String>();
    private List<String> roleIds = new ArrayList<>();

    /**
     * Must run after setContentView and before initData and bindClickListeners, which dereference
     * every field assigned here.
     */
    private void initViews() {
        managerLayout = (LinearLayout) findViewById(R.id.ll_manager);
        allMembersLayout = (LinearLayout) findViewById(R.id.ll_all_members);
        departmentLayout = (RelativeLayout) findViewById(R.id.rl_department);
        memberLayout = (RelativeLayout) findViewById(R.id.rl_member);
        roleLayout = (RelativeLayout) findViewById(R.id.rl_role);
        managerRadio = (RadioButton) findViewById(R.id.cb_manager);
        allMembersRadio = (RadioButton) findViewById(R.id.cb_all_members);
        customLayout = (LinearLayout) findViewById(R.id.ll_custom);
        customRadio = (RadioButton) findViewById(R.id.cb_custom);
        dredgeText = (TextView) findViewById(R.id.tv_dredge_permission);
        switchView = (SwitchCompat) findViewById(R.id.sc_switch1);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        dredgeChangeText = (TextView) findViewById(R.id.tv_dredge_permission_change);
        departmentText = (TextView) findViewById(R.id.tv_department);
        memberText = (TextView) findViewById(R.id.tv_member);
        roleText = (TextView) findViewById(R.id.tv_role);
    }

    /**
     * Seeds the three id lists from permissionDetail and picks the radio to check. Department
     * names load asynchronously, member names come from the local PersonCache, and role names load
     * asynchronously from the full company role tag list.
     */
    private void initData() {
        switchView.setChecked(true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        permissionAdapter = new ChangeAppPermissionAdapter(this);
        mRecyclerView.setAdapter(permissionAdapter);

        mTitleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);

        if (null != permissionDetail)
        {
            orgIds.clear();
            orgIds.addAll(permissionDetail.getOrgIds());

            personIds.clear();
            personIds.addAll(permissionDetail.getPersonIds());

            roleIds.clear();
            roleIds.addAll(permissionDetail.getRoleIds());

            // Maps the server's string open type to a local code. "6" becomes 5; any other string,
            // "5" included, leaves -1, which the default branch treats like manager.
            int openType = -1;
            switch (permissionDetail.getOpenType()) {
                case "0":
                    openType = 0;
                    break;
                case "1":
                    openType = 1;
                    break;
                case "2":
                    openType = 2;
                    break;
                case "3":
                    openType = 3;
                    break;
                case "4":
                    openType = 4;
                    break;
                case "6":
                    openType = 5;
                    break;
            }
            // 0 checks manager and 1 checks all members. Codes 2 to 5 all check custom and load
            // the labels for whichever id lists are non-empty; for example, a detail with open
            // type "6", two org ids and no persons or roles fills only the department label.
            switch (openType) {
                case 0: //管理员
                    checkRadio(R.id.cb_manager);
                    break;
                case 1: //所有成员
                    checkRadio(R.id.cb_all_members);
                    break;
                case 2: //自定义
                case 3:
                case 4:
                case 5:
                    checkRadio(R.id.cb_custom);

                    if (!orgIds.isEmpty()) {
                        //获取部门名字，设置显示
                        AppPermissionModel.queryAppAuth(this, orgIds, new AppPermissionModel.ResultCallback<OrgNamesResp>() {
                            @Override
                            public void onSuccess(OrgNamesResp result) {
                                if (null != result
                                        && null != result.getOrgs()
                                        && !result.getOrgs().isEmpty()) {
                                    List<OrgNamesResp.OrgItem> orgs = result.getOrgs();
                                    StringBuilder orgSb = new StringBuilder();
                                    for (int i = 0; i < orgs.size(); i++) {
                                        OrgNamesResp.OrgItem org = orgs.get(i);
                                        if (null != org) {
                                            orgSb.append(org.getName());
                                            // A comma is added after every entry whose index is
                                            // not the last, giving for example "Sales,Support" for
                                            // two orgs.
                                            if (i < orgs.size() - 1) {
                                                orgSb.append(",");
                                            }
                                        }
                                    }

                                    departmentText.setText(orgSb);
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                    if (!personIds.isEmpty()) {
                        //获取联系人名字，设置显示
                        List<PersonDetail> selectedPersons = PersonCache.getInstance().getPersonsByIds(personIds);
                        StringBuilder personSb = new StringBuilder();
                        for (int i = 0; i < selectedPersons.size(); i++) {
                            PersonDetail person = selectedPersons.get(i);
                            if (null != person) {
                                personSb.append(person.name);
                                if (i < selectedPersons.size() - 1) {
                                    personSb.append(",");
                                }
                            }
                        }

                        memberText.setText(personSb);
                    }
                    if (!roleIds.isEmpty()) {
                        //获取角色标签名字，设置显示
                        AppPermissionModel.loadCompanyRoleTags(new AppPermissionModel.ResultCallback<List<CompanyRoleTagInfo>>() {
                            @Override
                            public void onSuccess(List<CompanyRoleTagInfo> result) {
                                if (null != result && !result.isEmpty()) {
                                    StringBuilder roleSb = new StringBuilder();
                                    for (int i = 0; i < result.size(); i++) {
                                        CompanyRoleTagInfo companyRoleTagInfo = result.get(i);
                                        if (companyRoleTagInfo != null && roleIds.contains(companyRoleTagInfo.getId())) {
                                            roleSb.append(companyRoleTagInfo.getRolename());
                                            // The comma test uses the index in the full tag list,
                                            // not among the kept tags. With tags [A,B,C] and
                                            // roleIds {A,B}, the builder holds "A,B,", which the
                                            // next check trims to "A,B".
                                            if (i < result.size() - 1) {
                                                roleSb.append(",");
                                            }
                                        }
                                    }
                                    if (roleSb.length() > 0 && roleSb.charAt(roleSb.length() - 1) == ',') {
                                        roleSb.setLength(roleSb.length() - 1);
                                    }
                                    roleText.setText(roleSb);
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                    break;
                default:
                    checkRadio(R.id.cb_manager);
            }
        } else {
            // No stored detail means a first-time open, which starts on the manager choice.
            checkRadio(R.id.cb_manager);
        }
    }

    /**
     * Enables the confirm text for manager or all members. Custom enables it only when at least
     * one id list is non-empty; for example, custom with no departments, members or roles disables
     * it. With no radio checked the method returns and the enabled state is left as it was.
     */
    private void updateDredgeButton() {
        boolean enable = false;
        if (managerRadio.isChecked()) {
            enable = true;
        } else if (allMembersRadio.isChecked()) {
            enable = true;
        } else if (customRadio.isChecked()) {
            if (!orgIds.isEmpty() || !personIds.isEmpty() || !roleIds.isEmpty()) {
                enable = true;
            }
        } else {
            return;
        }
        dredgeText.setEnabled(enable);
    }

    /**
     * Request code 2 matches the department branch of onActivityResult. The raw ArrayList cast
     * makes the list travel as a Serializable extra.
     */
    private void openDepartmentSelect() {
        Intent intent = new Intent();
        intent.setClass(DredgeAppActivity.this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_app_permission_detail", permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper
                .ViewType.DEPARTMENT);
        intent.putExtra("extra_department_id_list", (ArrayList) orgIds);
        startActivityForResult(intent, 2);

    }

    /**
     * Request code 1. The picked members come back through ObjectHolder rather than the result
     * intent.
     */
    private void openMemberSelect() {
        Intent intent = new Intent();
        intent.setClass(DredgeAppActivity.this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_app_permission_detail", permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType
                .MEMBER);
        intent.putExtra("extra_contact_id_list", (ArrayList) personIds);
        startActivityForResult(intent, 1);

    }

    /**
     * Request code 3, read back from "extra_selected_role_list" in the result intent.
     */
    private void openRoleSelect() {
        Intent intent = new Intent();
        intent.setClass(DredgeAppActivity.this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_app_permission_detail", permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType
                .ROLE);
        intent.putExtra("extra_role_id_list", (ArrayList) roleIds);
        startActivityForResult(intent, 3);

    }

    /**
     * Both each option's row and its radio route to onClick, so tapping anywhere on an option
     * selects it.
     */
    private void bindClickListeners() {
        managerLayout.setOnClickListener(this);
        allMembersLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        customRadio.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        roleLayout.setOnClickListener(this);

        managerRadio.setOnClickListener(this);
        allMembersRadio.setOnClickListener(this);

        dredgeText.setOnClickListener(this);
        dredgeChangeText.setOnClickListener(this);
    }

    /**
     * Keeps the three radios mutually exclusive by setting each one explicitly. An id matching
     * none of them unchecks all three, which makes updateDredgeButton return early.
     */
    private void checkRadio(int id) {
        managerRadio.setChecked(id == managerRadio.getId());
        allMembersRadio.setChecked(id == allMembersRadio.getId());
        customRadio.setChecked(id == customRadio.getId());
    }

    /**
     * Manager calls disableApp, all members calls enableApp, and custom calls saveAppPermissions
     * with the current three lists. The presenter was given this activity as its view in onCreate;
     * onClick always passes openType 1.
     */
    private void dredge(int openType) {
        if (managerRadio.isChecked()) {//管理员
            presenter.disableApp(Me.get().open_eid, mPortalModel.getAppId(), openType);
        } else if (allMembersRadio.isChecked()) {//全部用户
            presenter.enableApp(Me.get().open_eid, mPortalModel.getAppId(), openType);
        } else {//自定义选择
            presenter.saveAppPermissions(Me.get().open_eid, mPortalModel.getAppId(), personIds, orgIds, roleIds, openType);
        }
    }

    /**
     * onCreate passes getIntent(), so the parameter and getIntent() here are the same intent.
     */
    private void readIntent(Intent intent) {
        mType = intent.getIntExtra("extra_type", 1);
        mPortalModel = (PortalModel) getIntent().getSerializableExtra("extra_app_portal");
        appCategory = getIntent().getStringExtra("extra_app_category");
        permissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) getIntent().getSerializableExtra("extra_app_permission_detail");
    }

    /**
     * Order matters: the layout must be set before initViews, and readIntent must fill
     * permissionDetail before initData. The presenter is created after initData, so nothing during
     * initData can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_layout);
        readIntent(getIntent());
        initTitleBar(this);
        initViews();
        initData();
        bindClickListeners();
        presenter = new AppPermissionPresenter(this, false);
        // "extra_app_modify_scope" defaults to false when absent.
        presenter.setSkipRemove(getIntent().getBooleanExtra("extra_app_modify_scope", false));
        presenter.setView(this);
        presenter.start();
        presenter.setGroupId(appCategory);
        presenter.setAppPortalModel(mPortalModel);
        presenter.setAuthParams(permissionDetail);
    }

    /**
     * Opens the success screen with a message chosen from the checked radio; custom uses the
     * role-based string. finish only schedules the close, so the change event for this app id is
     * still posted afterwards. mPortalModel must be non-null here.
     */
    @Override
    public void showProgress() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppSuccessActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        int resId;
        if (managerRadio.isChecked()) {
            resId = R.string.ext_85;
        } else if (allMembersRadio.isChecked()) {
            resId = R.string.ext_86;
        } else {
            resId = R.string.dredge_app_for_roles;
        }
        intent.putExtra("extra_app_open_success_info", getString(resId));
        startActivity(intent);
        finish();

        EventBusHelper.getInstance().post(new DredgeAppChangeEvent(mPortalModel.getAppId()));

    }

    /**
     * Closes the screen without opening the success screen.
     */
    @Override
    public void hideProgress() {
        finish();
    }

    /**
     * Dismisses the loading dialog that showMessage opened.
     */
    @Override
    public void onRetry() {
        LoadingDialogManager.getInstance().dismissLoading();
    }

    public void handleResult(PageContract.ContractView view) {

    }

    @Override
    public void onResult(Object object) {
        handleResult((PageContract.ContractView) object);
    }

    /**
     * Shows the shared loading dialog with msg as its text instead of a toast; onRetry is what
     * dismisses it.
     */
    @Override
    public void showMessage(String msg) {
        LoadingDialogManager.getInstance().showLoading(this, msg);
    }

    /** The change went through: the success screen opens. */
    @Override
    public void onAuthSaved() {
        showProgress();
    }

    /**
     * Only the dialog is dismissed; the activity stays open with the current choice so the user
     * can confirm again.
     */
    @Override
    public void onAuthSaveFailed() {
        onRetry();
    }

    @Override
    public void showWarning(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * Only RESULT_OK results are handled. A cancelled selection leaves the id lists and labels
     * unchanged, although onClick has already switched to custom.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Departments come back in the result intent. An empty or missing list clears
                // orgIds and shows the placeholder text; otherwise orgIds is rebuilt in the order
                // returned.
                case 2: {
                    if (null == data) {
                        return;
                    }
                    List<OrgInfo> selectedDepartments = (List<OrgInfo>) data.getSerializableExtra("department_names_list");
                    if (selectedDepartments == null || selectedDepartments.isEmpty()) {
                        orgIds.clear();
                        departmentText.setText(R.string.act_dredge_app_layout_14890287775771197_text);
                    } else {
                        orgIds.clear();
                        StringBuilder orgSb = new StringBuilder();
                        for (int i = 0; i < selectedDepartments.size(); i++) {
                            OrgInfo org = selectedDepartments.get(i);
                            if (null != org) {
                                orgSb.append(org.getName());
                                if (i < selectedDepartments.size() - 1) {
                                    orgSb.append(",");
                                }
                            }
                            orgIds.add(org.id);
                        }
                        departmentText.setText(orgSb);
                    }
                }
                break;
                // Members come from the ObjectHolder singleton, so this branch does not read data.
                // The holder is cleared after reading so a later result cannot pick up this
                // selection.
                case 1: {
                    List<PersonDetail> selectedPersons = (List<PersonDetail>) ObjectHolder.getInstance()
                            .getObject();
                    if (selectedPersons == null || selectedPersons.isEmpty()) {
                        personIds.clear();
                        memberText.setText(R.string.act_dredge_app_layout_14890287775771197_text);
                    } else {
                        personIds.clear();
                        StringBuilder personSb = new StringBuilder();
                        for (int i = 0; i < selectedPersons.size(); i++) {
                            PersonDetail person = selectedPersons.get(i);
                            if (null != person) {
                                personSb.append(person.name);
                                if (i < selectedPersons.size() - 1) {
                                    personSb.append(",");
                                }
                            }
                            personIds.add(person.id);
                        }

                        memberText.setText(personSb);
                    }
                    ObjectHolder.getInstance().clear();
                }
                break;
                // A missing role list returns before updateDredgeButton and keeps the old roles.
                // An empty list clears roleIds and sets an empty label rather than the
                // placeholder.
                case 3: {
                    if (null == data) {
                        return;
                    }
                    List<CompanyRoleTagInfo> selectedRoles = (List<CompanyRoleTagInfo>) data.getSerializableExtra("extra_selected_role_list");
                    if (selectedRoles == null) {
                        return;
                    }
                    roleIds.clear();
                    StringBuilder roleSb = new StringBuilder();
                    for (int i = 0; i < selectedRoles.size(); i++) {
                        CompanyRoleTagInfo roleTag = selectedRoles.get(i);
                        roleIds.add(roleTag.getId());
                        if (null != roleTag) {
                            roleSb.append(roleTag.getRolename());
                            if (i < selectedRoles.size() - 1) {
                                roleSb.append(",");
                            }
                        }
                    }
                    // Trims a trailing comma the same way as the role load in initData.
                    if (roleSb.length() > 0 && roleSb.charAt(roleSb.length() - 1) == ',') {
                        roleSb.setLength(roleSb.length() - 1);
                    }
                    roleText.setText(roleSb);
                }
                break;
                // Unknown request codes return without touching the confirm button.
                default:
                    return;
            }
            // Re-checks the confirm button now that a list may have changed. For example, custom
            // with its only member removed and no departments or roles disables it.
            updateDredgeButton();
        }
    }

    /**
     * Row clicks open the picker and check custom at once, before any result arrives. Every click,
     * including confirm, ends with updateDredgeButton.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_manager:
            case R.id.cb_manager:
                checkRadio(R.id.cb_manager);
                break;
            case R.id.ll_all_members:
            case R.id.cb_all_members:
                checkRadio(R.id.cb_all_members);
                break;
            case R.id.ll_custom:
            case R.id.cb_custom:
                checkRadio(R.id.cb_custom);
                break;
            case R.id.rl_department:
                openDepartmentSelect();
                checkRadio(R.id.cb_custom);
                break;
            case R.id.rl_member:
                openMemberSelect();
                checkRadio(R.id.cb_custom);
                break;
            case R.id.rl_role:
                openRoleSelect();
                checkRadio(R.id.cb_custom);
                break;
            case R.id.tv_dredge_permission:
            // Both confirm texts save with open type 1. updateDredgeButton only toggles
            // tv_dredge_permission, so tv_dredge_permission_change stays clickable even when the
            // custom lists are empty.
            case R.id.tv_dredge_permission_change:
                dredge(1);
                break;
            default:
                break;
        }
        updateDredgeButton();
    }
}
