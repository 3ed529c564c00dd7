/*
 * Lets the user pick and order up to 11 frequently used apps for the workbench, from a catalog
 * grouped by tag. On creation it wires two grids: a draggable grid of chosen apps and a grid of
 * all apps with tag headers. It fills the chosen grid from the local store (type 1), and the
 * catalog from an app model that is reloaded whenever certain local broadcasts arrive. `usedApps`
 * and `usedAppIds` are shared by both grids and kept in step after each change. On pause the
 * chosen IDs are sent to the server, and only after the server reports success are they written to
 * the local store.
 */
package com.telnomex.home;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telnomex.home.customized.HomeAppDao;
import com.telnomex.home.event.TypeInfo;
import com.telnomex.home.request.NewHomeUpdateCustomizedRequest;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.emp.core.config.AppConfigManager;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @description 设置工作台常用应用的页面
 */
public class SettingServiceActivity extends KDBaseFragmentActivity implements EmployeeAllAppAdapter.AllAppListener, EmployeeEditeAppAdapter.EditAppListener {
    private TitleBar titleBar;
    private EmployeeEditeAppAdapter usedAppAdapter;
    private EmployeeAllAppAdapter allAppAdapter;
    /**
     * Chosen apps in display order; reassigned in `loadData`, then edited in place by adds,
     * removals and drags.
     */
    private List<PortalModel> usedApps = new ArrayList();
    private List<String> tagNames = new ArrayList();
    private List<PortalModel> sortedPortals = new ArrayList();
    /**
     * Flat rows behind the catalog grid: a tag header, that tag's apps, and so on, ending with one
     * trailer item; the span lookup indexes this same list.
     */
    private List<PortalModel> displayItems = new ArrayList();
    private HashMap<String, ArrayList<PortalModel>> map = new HashMap();
    /**
     * App IDs of `usedApps` in the same order; it drives duplicate checks and is the payload sent
     * on pause.
     */
    private List<String> usedAppIds = new ArrayList();
    private XtAppChooseModel appChooseModel = new XtAppChooseModel();
    private PortalModelDao appDataStore = new PortalModelDao("");
    private HomeAppDao customizedAppStore;
    private BroadcastReceiver appListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two refresh actions lead to a reload; for this action the receiver returns
            // without doing anything.
            if ("define_change_cust_applist".equals(intent.getAction())) {
                return;
            }
            if ("force_refresh_app_list".equals(intent.getAction()) || "action_query_app_list".equals(intent.getAction())) {
                loadAppList();
            }
        }
    };
    /**
     * Results arrive through the callback, and each path clears the old lists before rebuilding.
     * On failure an empty list is shown, so the catalog is left with only the trailer row.
     */
    private void loadAppList() {
        if (appChooseModel != null) {
            appChooseModel.loadApps(appDataStore,new XtAppChooseModel.AppChooseCallback() {
                @Override
                public void onLoaded(List<PortalModel> result) {
                    clearData();
                    showAllApps(result);
                }

                @Override
                public void onFail() {
                    clearData();
                    showAllApps(new ArrayList());
                }
            });
        }
    }
    /**
     * Needs the adapters that `initView` creates, because it calls `setItems` and `setSelectedIds`
     * on them.
     */
    private void loadData() {
        customizedAppStore = new HomeAppDao("");
        usedApps.clear();
        usedApps = customizedAppStore.queryByType(1);
        if (usedApps.size() > 0) {
            // Caps the stored selection at 11, the same limit `onItemAction` enforces when adding.
            if (usedApps.size() > 11) {
                usedApps = usedApps.subList(0, 11);
            }
            usedAppAdapter.setItems(usedApps);
        }
        // Runs even when the store returned nothing, so the catalog adapter still gets an
        // up-to-date selected-ID list.
        updateUsedAppIds();
        // Type 0 records feed the read-only shared grid fragment; this is separate from the
        // catalog built by `showAllApps`.
        List<PortalModel> allApps = customizedAppStore.queryByType(0);
        showAppGrid(allApps);
        loadAppList();
        String polymeriaAppLayoutKey = AppConfigManager.getInstance().getAppLayoutKey();
        if (NetworkUtil.isConnected()) {
            AppCacheUtil.refreshAppLayout(polymeriaAppLayoutKey);
        }
    }
    protected void setupTitleBar() {
        titleBar.setLeftBtnIconAndText(R.drawable.nav_btn_back_light_normal, getString(R.string.nav_back));
        titleBar.setTopTitle(getString(R.string.home_customized));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Rebuilds the IDs from `usedApps` and also passes them to the catalog adapter so it can mark
     * chosen apps; call it after every add or remove.
     */
    private void updateUsedAppIds() {
        usedAppIds.clear();
        for (int i = 0; i < usedApps.size(); i++) {
            usedAppIds.add(usedApps.get(i).getAppId());
        }
        allAppAdapter.setSelectedIds(usedAppIds);
    }
    /**
     * Same rebuild without updating the catalog adapter; used after drags, where order changes but
     * membership does not.
     */
    private void collectAppIds() {
        usedAppIds.clear();
        for (int i = 0; i < usedApps.size(); i++) {
            usedAppIds.add(usedApps.get(i).getAppId());
        }
    }
    /**
     * Sends the current ID order to the server. Only when the JSON reply has `success` true are
     * the chosen apps saved locally as type 1.
     */
    private void saveCustomizedApps() {
        Response.ResponseCallback uploadCallback = new Response.ResponseCallback() {
            @Override
            protected void onFail(NetworkException error) {

            }
            protected void handleResult(JSONObject result) {
                try {
                    if (result.optBoolean("success")) {
                        uploadAppSelection(usedApps,1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void onSuccess(Object result) {
                handleResult((JSONObject) result);
            }
        };
        NewHomeUpdateCustomizedRequest request = new NewHomeUpdateCustomizedRequest(uploadCallback);
        request.setAppIds(usedAppIds);
        NetworkClient.getInstance().send(request);
    }
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // All four directions are allowed so items can move across rows and columns of the
            // 4-wide grid; the swipe flags are 0.
            int dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlag, 0);
        }
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves the item one step at a time so the items in between shift by one. Example:
            // dragging from 0 to 2 on [A,B,C] swaps (0,1), then (1,2), giving [B,C,A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(usedApps, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(usedApps, i, i - 1);
                }
            }
            usedAppAdapter.notifyItemMoved(fromPosition, toPosition);
            // Keeps `usedAppIds` in the new order so that the next save uploads it.
            collectAppIds();
            return true;
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            usedApps.remove(viewHolder.getAdapterPosition());
            usedAppAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
        }
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // A non-null holder means a drag started, so it is remembered and lifted. On release a
            // null holder arrives, and the remembered view is lowered.
            if (viewHolder != null) {
                draggingHolder = viewHolder;
                raiseView(viewHolder.itemView);
            } else if (draggingHolder != null) {
                lowerView(draggingHolder.itemView);
            }
        }
    });
    RecyclerView.ViewHolder draggingHolder;
    /**
     * Buckets apps by `tagId`, sorts each bucket by `gseq`, then orders the buckets by the `cseq`
     * of their first app. The input is already sorted by `seq`, and `Collections.sort` is stable,
     * so apps with equal `gseq` keep that `seq` order.
     */
    private List<AppSortedEntity> groupByTag(List<PortalModel> appList) {
        List<AppSortedEntity> categories = new ArrayList();

        Map<Integer, List<PortalModel>> categoryMap = new HashMap();
        for (PortalModel app : appList) {
            if (!categoryMap.containsKey(app.tagId)) {
                List<PortalModel> itemList = new ArrayList();
                itemList.add(app);
                categoryMap.put(app.tagId, itemList);
            } else {
                categoryMap.get(app.tagId).add(app);
            }
        }
        List<AppSortedEntity> currentCategories = new ArrayList();
        for (Integer tagId : categoryMap.keySet()) {
            AppSortedEntity category = new AppSortedEntity();
            category.mode = AppSortedEntity.Mode.SORTED_MODE;
            category.tagId = tagId;
            category.appList = categoryMap.get(tagId);

            Collections.sort(category.appList, new Comparator<PortalModel>() {
                @Override
                public int compare(PortalModel lhs, PortalModel rhs) {
                    // Ascending by `gseq`. Example: `gseq` 3 against 5 returns -1, so the app with
                    // 3 comes first.
                    if (lhs.gseq == rhs.gseq) {
                        return 0;
                    } else {
                        return lhs.gseq > rhs.gseq ? 1 : -1;
                    }
                }
            });
            // The bucket's label is taken from the first app after sorting.
            if (category.appList != null && category.appList.size() > 0) {
                category.mTag = (categoryMap.get(tagId).get(0)).tagName;
            }
            currentCategories.add(category);
        }
        Collections.sort(currentCategories, new Comparator<AppSortedEntity>() {
            @Override
            public int compare(AppSortedEntity lhs, AppSortedEntity rhs) {
                // Empty buckets sort before non-empty ones; no bucket built above is empty, since
                // each starts with one app.
                if (lhs.appList.size() == 0 || rhs.appList.size() == 0) {
                    if (lhs.appList.size() == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }

                if (lhs.appList.get(0).cseq == rhs.appList.get(0).cseq) {
                    return 0;
                } else {
                    return lhs.appList.get(0).cseq > rhs.appList.get(0).cseq ? 1 : -1;
                }
            }
        });
        categories.addAll(currentCategories);
        return categories;

    }
    /**
     * Appends to `displayItems` and `tagNames` without clearing them, so callers must run
     * `clearData` first or rows will repeat.
     */
    private void buildDisplayList(List<AppSortedEntity> entities) {

        for (int i = 0; i < entities.size(); i++) {
            PortalModel show = new PortalModel();
            show.setAppName(entities.get(i).mTag);
            // Type 1 marks a header row that shows the tag name and takes a full row in the span
            // lookup.
            show.setType(1);
            displayItems.add(show);
            displayItems.addAll(entities.get(i).appList);
            tagNames.add(entities.get(i).mTag);
        }
        PortalModel empty = new PortalModel();
        // Type 3 marks a single full-width trailer row after the last tag.
        empty.setType(3);
        displayItems.add(empty);
        allAppAdapter.setApps(displayItems);
    }
    private void showAppGrid(List<PortalModel> newData) {
        int number = 4;
        // With no type-0 apps the fragment container is left untouched.
        if (newData == null || newData.size() < 1) {
        } else {
            Fragment fragment = GridViewFragment.newInstance(newData, number);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.share_app_layout, fragment);
            fragmentTransaction.commit();
        }
    }
    /**
     * Resets every list that `showAllApps` and `buildDisplayList` fill, so a reload starts from
     * scratch.
     */
    private void clearData() {
        tagNames.clear();
        sortedPortals.clear();
        displayItems.clear();
        map.clear();
    }
    /**
     * Replaces the stored apps of the given type off the UI path through `ApiClient`, then posts
     * `TypeInfo(0)` so listeners can refresh; failures are not reported.
     */
    private void uploadAppSelection(final List<PortalModel> list,final int type) {
        ApiClient.execute(null, new ApiClient.RequestCallback() {

            @Override
            public void run(Object result) throws AbsException {
                customizedAppStore.replaceApps(list,type);
            }

            @Override
            public void onSuccess(Object result) {
                onSaved((String) result);
            }

            public void onSaved(String result) {
                EventBusHelper.post(new TypeInfo(0));
            }

            @Override
            public void onFail(Object result, AbsException error) {

            }
        });
    }
    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        setupTitleBar();
        RecyclerView rvUsed = findViewById(R.id.recycler_used);
        // Four columns, matching the 4-cell rows the span lookup assumes for the catalog.
        rvUsed.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        usedAppAdapter = new EmployeeEditeAppAdapter();
        rvUsed.setAdapter(usedAppAdapter);
        // Attaching the helper turns on long-press dragging for the chosen-apps grid.
        itemTouchHelper.attachToRecyclerView(rvUsed);
        usedAppAdapter.setOnEditActionListener(this);
        RecyclerView rvAll = findViewById(R.id.recycler_all);
        allAppAdapter = new EmployeeAllAppAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Headers (type 1) and the trailer (type 3) fill all 4 spans, while apps (type 2) take 1.
        // Example: a tag with 5 apps shows a header row, a row of 4 apps, then a row of 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                PortalModel item = displayItems.get(i);
                if (item.getType() == 1) {
                    return 4;
                } else if (item.getType() == 2) {
                    return 1;
                } else if (item.getType() == 3) {
                    return 4;
                }
                return 0;
            }
        });
        rvAll.setLayoutManager(layoutManager);
        rvAll.setAdapter(allAppAdapter);
        allAppAdapter.setOnItemActionListener(this);
    }
    private void raiseView(View view) {
        // Animates elevation from 1 to 10 over 300 ms so the dragged tile appears lifted;
        // `lowerView` plays the reverse.
        ObjectAnimator elevate = ObjectAnimator.ofFloat(view, "translationZ", 1f, 10f);
        elevate.setInterpolator(new DecelerateInterpolator());
        elevate.setDuration(300);
        elevate.start();
    }
    private void lowerView(View view) {
        ObjectAnimator elevate = ObjectAnimator.ofFloat(view, "translationZ", 10f, 1f);
        elevate.setInterpolator(new DecelerateInterpolator());
        elevate.setDuration(300);
        elevate.start();
    }
    /**
     * Copies the data before sorting by `seq`, so the caller's list is not reordered, then groups
     * it and rebuilds the catalog rows.
     */
    public void showAllApps(List<PortalModel> data) {
        sortedPortals.clear();
        sortedPortals.addAll(data);
        Collections.sort(sortedPortals, new Comparator<PortalModel>() {
            @Override
            public int compare(PortalModel lhs, PortalModel rhs) {
                if (lhs.seq == rhs.seq) {
                    return 0;
                } else {
                    return lhs.seq > rhs.seq ? 1 : -1;
                }
            }
        });
        List<AppSortedEntity> entities = groupByTag(sortedPortals);
        buildDisplayList(entities);
    }
    @Override
    public void onItemAction(int i, Object o) {
        PortalModel model = (PortalModel) o;
        // Tapping an app that is already chosen does nothing, which keeps `usedApps` free of
        // duplicates.
        if (usedAppIds.contains(model.getAppId())) return;
        // With 11 apps already chosen, a tip is shown instead of adding; the twelfth tap is
        // refused.
        if (usedApps.size() < 11) {
            usedApps.add(model);
            usedAppAdapter.setItems(usedApps);
            updateUsedAppIds();
        } else {
            ToastUtil.show(this, R.string.home_add_app_tip);
        }
    }
    @Override
    public void onEditAction(int i, Object o) {
        PortalModel model = (PortalModel) o;
        // At least one app must stay chosen, so removing the last one shows a tip instead.
        if (usedApps.size() > 1) {
            usedApps.remove(model);
            usedAppAdapter.setItems(usedApps);
            updateUsedAppIds();
        } else {
            TipUtil.showTip(this, R.string.home_remove_app_tip);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_service);
        // The receiver is registered before `loadData` starts the first catalog load, so refresh
        // broadcasts sent during that load are not missed.
        IntentFilter filter = new IntentFilter("define_change_cust_applist");
        filter.addAction("force_refresh_app_list");
        filter.addAction("action_query_app_list");
        LocalBroadcastManager.getInstance(this).registerReceiver(appListReceiver, filter);
        // `initView` must run before `loadData`, because `loadData` uses both adapters.
        initView();
        loadData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appListReceiver != null) {
            // Unregisters the receiver registered in `onCreate`, so its callback stops reloading
            // once the activity is gone.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(appListReceiver);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause uploads the current order whenever the user leaves, including by
        // the back button, which calls `finish`.
        saveCustomizedApps();
    }
}
