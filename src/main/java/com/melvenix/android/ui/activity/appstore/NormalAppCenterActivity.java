/*
 * Shows the personal "more apps" list in edit mode, loaded by a PersonalMoreAppListModel for
 * category index 0, with a search button in the title bar and a bottom bar that opens
 * NormalAppCenterAllActivity. Model callbacks replace the adapter data only when their category
 * index matches the activity's, so results for other categories are dropped. An edit tap on an
 * editable app with no pending request flags the app deleted and calls addAppToPortal with the
 * app-list cache; on success the matching row's reqStatus becomes 2 and only that row redraws.
 * AppDredgeEvent types 0 and 2 from the bus reload the list.
 */
package com.melvenix.android.ui.activity.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.account.share.AccountUtils;

import java.util.List;

public class NormalAppCenterActivity extends SwipeBackActivity implements View.OnClickListener,
        PersonalMoreAppListModel.PersonalMoreAppListener, PersonalMoreAppListModel.AppListMessageListener {
    private RecyclerView appListView;
    private RelativeLayout bottomLayout;
    private PersonalMoreAppAdapter adapter;

    private PersonalMoreAppListModel model;

    /**
     * Stays 0 in this class; it filters model callbacks and is passed to every load.
     */
    private int categoryIndex = 0;

    /**
     * Cache keyed "app_tag_personal_app_list", built from the application context when the
     * activity is constructed and handed to addAppToPortal.
     */
    private AppCacheDao appListCache = new AppCacheDao(MelvenixApplication.getContext(),
            "app_tag_personal_app_list");

    private PortalModelEventReceiver portalModelEventReceiver = new PortalModelEventReceiver();

    private void initViews() {
        appListView = findViewById(R.id.rv_app_list);
        bottomLayout = findViewById(R.id.rl_bottom);
        bottomLayout.setOnClickListener(this);

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appListView.setLayoutManager(lm);

        adapter = new PersonalMoreAppAdapter(this);
        // Edit mode makes the adapter show the per-item edit action that reaches onItemEdit.
        adapter.setEditMode(true);
        appListView.setAdapter(adapter);

        adapter.setItemListener(new PersonalMoreAppAdapter.PersonalMoreItemListener() {
            @Override
            public void onItemClick(int pos, PortalModel model) {
                ActivityNavigator.openAppDetail(NormalAppCenterActivity.this, model);
            }

            @Override
            public void onItemEdit(final int pos, final PortalModel model) {
                // A null model or an app that is not editable ends the tap with no effect.
                if (model == null || !StringUtils.isEditableApp(model.getAppId())) {
                    return;
                }

                final Activity aty = NormalAppCenterActivity.this;
                // The pending check comes before the switch, so with reqStatus 2 every openStatus
                // shows the pending status and no new request is sent.
                if (model.reqStatus == 2) {
                    AppCacheUtil.showPendingStatus(aty, model);
                    return;
                }

                // Status 0, 2 and 3 all send a request; status 1 does nothing.
                switch (model.openStatus) {
                    case 0:
                    case 2:
                    case 3:
                        model.setDeleted(true);
                        AccountUtils.getInstance();
                        AccountUtils.addAppToPortal(aty,
                                model,
                                appListCache,
                                new AccountUtils.AppAccessCallback() {
                                    @Override
                                    public void onPortalAdded(SendMessageItem message) {

                                    }

                                    @Override
                                    public void onPortalResult(boolean success) {
                                        if (!success) {
                                            return;
                                        }
                                        // The row is found by appId rather than by pos, because
                                        // the adapter's data can be replaced by a refresh before
                                        // the callback runs; for example, if a reload moves the
                                        // app from index 2 to 4, the loop updates index 4.
                                        for (int index = 0; index < adapter.getData().size(); index++) {
                                            if (model.getAppId()
                                                    .equals(adapter.getData().get(index).getAppId())) {
                                                // Both the tapped model and the adapter's entry are
                                                // set, since after a reload they can be different
                                                // objects with the same appId.
                                                model.reqStatus = 2;
                                                adapter.getData().get(index).reqStatus = 2;
                                                // Redraws only the matched row; if no entry matches,
                                                // nothing changes.
                                                adapter.notifyItemChanged(index);
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String errStr) {
                                        // The error text from the request is shown to the user as
                                        // a toast.
                                        ToastUtil.show(aty, errStr);
                                    }
                                });
                        break;
                    case 1:
                        break;
                }
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.app_tab_more);

        // The status bar and title bar both use bg1, so the top of the screen shows a single
        // color.
        StatusBarUtils.setStatusBarColor(this, R.color.bg1);

        titleBar.setTitleBackgroundResource(R.color.bg1);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIconAndText(R.drawable.selector_nav_btn_search, getString(R.string.search_btn));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens AppCenterActivity with BUNDLE_SHOW_TYPE set to 2, the same bundle
                // NormalAppCenterAllActivity sends.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityNavigator.startActivityWithBundle(NormalAppCenterActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    public void onDataError() {
        ToastUtil.show(this, getString(R.string.toast_10));
    }

    @Override
    public void onDataEmpty() {
        ToastUtil.show(this, getString(R.string.toast_11));
    }

    @Override
    public void onAppDataUpdated(int categoryIndex, List<PortalModel> apps) {
        // Results for any other category index are ignored, so a late reply cannot overwrite the
        // shown list.
        if (categoryIndex == this.categoryIndex) {
            adapter.setData(apps);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAppDataRefreshed(int categoryIndex, List<PortalModel> apps) {
        if (categoryIndex == this.categoryIndex) {
            adapter.setData(apps);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAppDeleteRequested(int pos) {
        // Here this.model is the list model, not a PortalModel; the delete is passed on by
        // position.
        this.model.deleteApp(pos);
    }

    @Override
    public void onAppRequestFailed(int categoryIndex) {
        ToastUtil.show(this, getString(R.string.toast_9));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_layout);
        initTitleBar(this);
        initViews();

        model = new PersonalMoreAppListModel();
        model.register(this);
        // Loads category 0; results come back through onAppDataUpdated or onAppDataRefreshed.
        model.loadAppList(categoryIndex);

        // The bus receiver is registered after the model exists; its handler still checks model
        // for null.
        EventBusHelper.register(portalModelEventReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(portalModelEventReceiver);
    }

    @Override
    public void onClick(View v) {
        // Only the bottom bar is handled; other views that use this listener fall through to
        // default.
        switch (v.getId()) {
            // 去全部应用
            case R.id.rl_bottom:
                Intent intent = new Intent();
                intent.setClass(this, NormalAppCenterAllActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private class PortalModelEventReceiver {

        @Subscribe
        public void onPortalModelChange(AppDredgeEvent modelEvent) {
            int type = modelEvent.getType();
            // Event types 0 and 2 reload the current category; every other type is ignored.
            switch (type) {
                case 0:
                case 2:
                    if (model != null) {
                        model.loadAppList(categoryIndex);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
