/*
 * Shows a vertical list of portal apps loaded by an AppCenterModel and lets the user open an app's
 * detail page or act on it according to its openStatus. onCreate builds the list and adapter,
 * registers the event receiver on the bus, then registers itself as the model's listener before
 * calling loadApps, so onAppListLoaded is in place when the list arrives. An edit tap either sends
 * an add-to-portal request, opens the app, or starts DredgeAppActivity. A successful request sets
 * the item's reqStatus to 2 and redraws the list. Bus events of dredge type 3, or any dredge-app
 * change, reload the list, and onDestroy undoes both registrations.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.event.DredgeAppChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.account.share.AccountUtils;

import java.util.List;

/**
 * 精品应用
 */
public class BoutiqueAppActivity extends SwipeBackActivity implements AppCenterModel.AppCenterListener {
    private RecyclerView appListView;
    private BoutiqueAppAdapter boutiqueAdapter;
    private AppCenterModel appCenterModel;

    private DredgeEventReceiver eventReceiver = new DredgeEventReceiver();

    /**
     * Must run after setContentView, since it looks up rv_app_list in the inflated layout.
     */
    private void initViews() {
        appListView = findViewById(R.id.rv_app_list);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appListView.setLayoutManager(lm);

        boutiqueAdapter = new BoutiqueAppAdapter(this);
        appListView.setAdapter(boutiqueAdapter);

        boutiqueAdapter.setItemListener(new BoutiqueAppAdapter.BoutiqueItemListener() {
            @Override
            public void onItemClick(int pos, PortalModel model) {
                ActivityNavigator.openAppDetail(BoutiqueAppActivity.this, model);
            }

            @Override
            public void onItemEdit(int pos, PortalModel model) {
                // Edit taps on restricted apps are ignored before any request or navigation.
                if (StringUtils.isRestrictedApp(model.getAppId())) {
                    return;
                }

                // Status 0 and 2 always request access, 1 opens the app, and 3 requests access
                // only when no request is pending; any other value does nothing.
                switch (model.openStatus) {
                    case 0:
                    case 2:
                        AccountUtils.getInstance();
                        // Passes null for the cache argument; NormalAppCenterActivity passes its
                        // AppCacheDao here instead.
                        AccountUtils.addAppToPortal(BoutiqueAppActivity.this,
                                model,
                                null,
                                new AccountUtils.AppAccessCallback() {
                                    @Override
                                    public void onPortalAdded(SendMessageItem message) {

                                    }

                                    @Override
                                    public void onPortalResult(boolean success) {
                                        // reqStatus 2 is the pending state that case 3 checks, so
                                        // a second tap shows the pending status instead of sending
                                        // again. A failed request leaves it, so it can be retried.
                                        if (!success) {
                                            return;
                                        }
                                        model.reqStatus = 2;
                                        boutiqueAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(String errStr) {

                                    }
                                });
                        break;
                    case 1:
                        // Access-controlled apps with a non-empty index URL open through
                        // AppRouter; otherwise DredgeAppActivity starts with the portal model and
                        // the "app_recommend" category as extras.
                        if (model.accessControl && !TextUtils.isEmpty(model.accessControlIndexUrl)) {
                            AppRouter.openPortalApp(BoutiqueAppActivity.this, model);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("extra_app_portal", model);
                            intent.putExtra("extra_app_category", "app_recommend");
                            intent.setClass(BoutiqueAppActivity.this, DredgeAppActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        // reqStatus 2 is what a successful request sets below, so a repeat tap
                        // shows the pending status rather than sending the request again.
                        if (model.reqStatus == 2) {
                            AppCacheUtil.showPendingStatus(BoutiqueAppActivity.this, model);
                        } else {
                            AccountUtils.getInstance();
                            AccountUtils.addAppToPortal(BoutiqueAppActivity.this,
                                    model,
                                    null,
                                    new AccountUtils.AppAccessCallback() {
                                        @Override
                                        public void onPortalAdded(SendMessageItem message) {

                                        }

                                        @Override
                                        public void onPortalResult(boolean success) {
                                            if (!success) {
                                                return;
                                            }
                                            // As in case 0/2, only success marks the item pending,
                                            // so a failed request can be retried.
                                            model.reqStatus = 2;
                                            boutiqueAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(String errStr) {

                                        }
                                    });
                        }
                        break;
                }
            }

            @Override
            public void onItemRemove(int pos, PortalModel model) {
                // Remove taps only show the item's pending status; the list itself is not changed
                // here.
                AppCacheUtil.showPendingStatus(BoutiqueAppActivity.this, model);
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.app_boutique);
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
        setContentView(R.layout.act_app_center_boutique);
        initTitleBar(this);
        initViews();
        EventBusHelper.register(eventReceiver);

        // A new model is created for each activity instance, and its listener is registered before
        // loadApps is called.
        appCenterModel = new AppCenterModel();
        appCenterModel.register(this);
        appCenterModel.loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as the model's listener so later results are not delivered to the
        // destroyed screen.
        appCenterModel.unregister(this);
        EventBusHelper.unregister(eventReceiver);
    }

    @Override
    public void onAppListLoaded(List<PortalModel> apps) {
        // Replaces the adapter's whole data set and redraws every row.
        boutiqueAdapter.setData(apps);
        boutiqueAdapter.notifyDataSetChanged();
    }

    /**
     * An empty result leaves whatever the list already shows.
     */
    @Override
    public void onAppListEmpty() {
    }

    public class DredgeEventReceiver {

        @Subscribe
        public void onAppDredgeEvent(AppDredgeEvent dredgeEvent) {
            if (dredgeEvent.getType() == 3) {
                // The receiver is registered before appCenterModel is created in onCreate, so an
                // event that arrives in between finds it null and is skipped.
                if (appCenterModel != null) {
                    appCenterModel.loadApps();
                }
            }
        }

        @Subscribe
        public void onDredgeAppChange(DredgeAppChangeEvent dredgeAppChangeEvent) {
            // Any DredgeAppChangeEvent reloads the full list, whatever its contents.
            appCenterModel.loadApps();
        }
    }
}
