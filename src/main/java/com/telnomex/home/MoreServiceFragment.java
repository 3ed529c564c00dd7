/*
 * Shows every app grouped into sections, with a common-apps section and a recommended-apps section
 * pinned ahead of one section per tag. The two pinned lists come first from the local cache (types
 * 4 and 5), then from a network request that refreshes them and writes them back to the cache. The
 * full app list comes from XtAppChooseModel and is rebuilt on load and on two local broadcast
 * actions. All sections live in sortedEntities, the list handed to NewMoreServiceAdapter;
 * setAppLists and sortAppsByTag both edit it and then notify the adapter, and onViewCreated runs
 * initView before initData because setAppLists calls the adapter that initView creates.
 */
package com.telnomex.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnomex.home.customized.HomeAppDao;
import com.telnomex.home.request.HomeCommonAppRequest;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.emp.core.config.AppConfigManager;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreServiceFragment extends BaseFragmentHomeMainFeature implements View.OnClickListener {

    private List<String> nameList = new ArrayList<>();
    private TitleBar titleBar5;

    private HomeAppDao repository;
    private List<PortalModel> allApps = new ArrayList<>();
    private List<PortalModel> unsortedApps = new ArrayList<>();
    private HashMap<String, ArrayList<PortalModel>> map = new HashMap<>();
    private XtAppChooseModel chooseModel = new XtAppChooseModel();
    /**
     * Set from the isHomeMain argument in onViewCreated; false when there are no arguments.
     */
    private boolean homeMain;
    private PortalModelDao appDao = new PortalModelDao("");
    private NewMoreServiceAdapter adapter;


    /**
     * Loads the full app list asynchronously; a found list clears the old buffers before display,
     * and the no-apps case still rebuilds the sections, leaving only the pinned ones that have
     * content.
     */
    private void loadChooseApps() {
        if (chooseModel != null) {
            chooseModel.loadApps(appDao, new XtAppChooseModel.AppChooseCallback() {
                @Override
                public void onAppsLoaded(List<PortalModel> list) {
                    clearData();
                    showAllApps(list);
                }
                @Override
                public void onNoApps() {
                    showAllApps(new ArrayList<PortalModel>());
                }
            });
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // define_change_cust_applist is registered, but its branch does nothing; the other two
            // actions reload the full list.
            if ("define_change_cust_applist".equals(intent.getAction())) {
                // 自定义应用列表变化时不处理
            } else if ("force_refresh_app_list".equals(intent.getAction()) || "action_query_app_list".equals(intent.getAction())) {
                loadChooseApps();
            }
        }
    };

    /**
     * Section list shared with the adapter, holding the pinned entities first and then the tag
     * groups; sortAppsByTag rebuilds it and setAppLists patches it.
     */
    private List<AppSortedEntity> sortedEntities = new ArrayList();

    /**
     * The same two pinned instances are kept for the fragment's life, so setAppLists can find and
     * remove them in sortedEntities.
     */
    private AppSortedEntity commonEntity = new AppSortedEntity();
    private AppSortedEntity recommendEntity = new AppSortedEntity();

    /**
     * Fetches the common and recommended lists. A missing array becomes an empty list, which
     * removes that section and empties its cache type. A missing data object or a failed request
     * (onFail is empty) leaves the current lists and cache as they are, and exceptions while
     * parsing are only printed.
     */
    private void requestCommonApps() {
        HomeCommonAppRequest request = new HomeCommonAppRequest(new Response.ResponseCallback() {
            protected void handleResponse(JSONObject jsonObject) {
                try {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (dataJson != null) {
                        List<PortalModel> commonAppLists = new ArrayList();
                        List<PortalModel> recommendAppLists = new ArrayList();

                        JSONArray selfCommonJSONArray = dataJson.optJSONArray("selfCommonlist");
                        if (selfCommonJSONArray != null) {
                            for (int i = 0; i < selfCommonJSONArray.length(); i++) {
                                commonAppLists.add(PortalModel.parse(selfCommonJSONArray.optJSONObject(i)));
                            }
                        }

                        JSONArray recommendJSONArray = dataJson.optJSONArray("recommend");
                        if (recommendJSONArray != null) {
                            for (int i = 0; i < recommendJSONArray.length(); i++) {
                                recommendAppLists.add(PortalModel.parse(recommendJSONArray.optJSONObject(i)));
                            }
                        }

                        // The screen is updated before the cache is written; types 4 and 5 are the
                        // same keys that initData reads back at startup.
                        setAppLists(commonAppLists, recommendAppLists);
                        saveApps(commonAppLists, 4);
                        saveApps(recommendAppLists, 5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void onFail(NetworkException e) {
            }

            @Override
            protected void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }
        });
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Shows the cached pinned lists at once, then starts the network refresh and the full-list
     * load; the background app-list sync starts only when a network connection exists.
     */
    private void initData() {

        commonEntity.setTag("常用应用");
        recommendEntity.setTag("推荐应用");

        // repository must be set before any response reaches saveApps, which writes through it.
        repository = new HomeAppDao("");
        List<PortalModel> commonAppLists = repository.queryByType(4);
        List<PortalModel> recommendAppLists = repository.queryByType(5);
        setAppLists(commonAppLists, recommendAppLists);
        requestCommonApps();
        loadChooseApps();
        String networkId = AppConfigManager.getInstance().getNetworkId();
        if (NetworkUtil.isConnected()) {
            AppCacheUtil.syncAppListAsync(networkId);
        }
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setTitle(R.string.app_tab_all);
        titleBar.getHomeMainTitleHolder().setActionVisibility(View.GONE);
    }

    private void initTitleBar() {
        titleBar5.setLeftBtnIconAndText(R.drawable.nav_btn_back_light_normal, getString(R.string.nav_back));
        titleBar5.setTopTitle(R.string.search_light_app_text);
        titleBar5.setRightBtnText(R.string.app_settings);
        titleBar5.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        titleBar5.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web app by a fixed app id.
                WebLauncher.openByAppId(getActivity(), "10661");
            }
        });
    }

    /**
     * Replaces allApps with the given list sorted by seq ascending, then regroups it into sections
     * and hands them to the adapter.
     */
    public void showAllApps(List<PortalModel> origin) {
        allApps.clear();
        allApps.addAll(origin);
        Collections.sort(allApps, new Comparator<PortalModel>() {
            @Override
            public int compare(PortalModel o1, PortalModel o2) {

                if (o1.seq == o2.seq) {
                    return 0;
                } else {
                    return o1.seq > o2.seq ? 1 : -1;
                }
            }
        });

        updateAdapter(sortAppsByTag(allApps));
    }

    /**
     * Clears sortedEntities and re-adds each pinned entity only when its display list has items,
     * then appends one SORTED_MODE entity per tagId. Apps arrive in seq order and are then sorted
     * by gseq inside each group; since Collections.sort is stable, equal gseq values stay in seq
     * order. Groups are ordered by the cseq of their first app, so the final order does not depend
     * on HashMap key order.
     */
    private List<AppSortedEntity> sortAppsByTag(List<PortalModel> list) {
        sortedEntities.clear();
        //将常用和推荐放置在最前面
        if (commonEntity.getDisplayList().size() > 0) {
            sortedEntities.add(commonEntity);
        }
        if (recommendEntity.getDisplayList().size() > 0) {
            sortedEntities.add(recommendEntity);
        }


        Map<Integer, List<PortalModel>> listMap = new HashMap<>();
        for (PortalModel item : list) {
            if (!listMap.containsKey(item.tagId)) {
                List<PortalModel> sortedItemList = new ArrayList<>();
                sortedItemList.add(item);
                listMap.put(item.tagId, sortedItemList);
            } else {
                listMap.get(item.tagId).add(item);
            }
        }
        List<AppSortedEntity> list2 = new ArrayList<>();

        for (Integer sortIndex : listMap.keySet()) {

            AppSortedEntity model = new AppSortedEntity();
            model.mode = AppSortedEntity.Mode.SORTED_MODE;
            model.sortIndex = sortIndex;
            model.appList = listMap.get(sortIndex);
            Collections.sort(model.appList, new Comparator<PortalModel>() {
                @Override
                public int compare(PortalModel o1, PortalModel o2) {
                    if (o1.gseq == o2.gseq) {
                        return 0;
                    } else {
                        return o1.gseq > o2.gseq ? 1 : -1;
                    }
                }
            });

            if (model.appList != null && model.appList.size() > 0) {
                // The section title is the tagName of the first app after the gseq sort.
                model.mTag = listMap.get(sortIndex).get(0).tagName;
            }

            model.updateDisplayList();

            list2.add(model);

        }
        // For example, A (tag 1, gseq 2), B (tag 1, gseq 1, cseq 5) and C (tag 2, cseq 3) give the
        // section [C] first, then [B, A].
        Collections.sort(list2, new Comparator<AppSortedEntity>() {


            @Override
            public int compare(AppSortedEntity o1, AppSortedEntity o2) {
                // A group with no apps sorts before any non-empty one.
                if (o1.appList.size() == 0 || o2.appList.size() == 0) {
                    if (o1.appList.size() == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    if (o1.appList.get(0).cseq == o2.appList.get(0).cseq) {
                        return 0;
                    } else {
                        return o1.appList.get(0).cseq > o2.appList.get(0).cseq ? 1 : -1;
                    }
                }

            }
        });


        sortedEntities.addAll(list2);
        return sortedEntities;
    }

    /**
     * showAllApps always passes sortedEntities here; setAppLists later edits that same list and
     * only calls notifyDataSetChanged.
     */
    private void updateAdapter(List<AppSortedEntity> list) {

        adapter.setData(list);
    }

    /**
     * Empties the working buffers before a fresh list is shown; it leaves sortedEntities and the
     * pinned entities alone.
     */
    private void clearData() {
        nameList.clear();
        allApps.clear();
        unsortedApps.clear();
        map.clear();
    }

    private void initView(View view) {
        titleBar5 = (TitleBar) view.findViewById(R.id.titlebar);

        // From the home screen, the base class's titleBar is shown and this layout's own title bar
        // is hidden, with a transparent status bar; otherwise the local title bar is configured
        // and shown.
        if (homeMain) {
            //处理主页进入
            initTitleBar(view);
            titleBar5.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            StatusBarUtils.setStatusBarColorRes(getActivity(), R.color.transparent, false);
        } else {
            titleBar5.setVisibility(View.VISIBLE);
            initTitleBar();
        }
        view.findViewById(R.id.txtSearchedit).setOnClickListener(this);
        view.findViewById(R.id.setting_tv).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new NewMoreServiceAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Prefetches 5 rows at start and keeps 10 off-screen rows cached, so scrolling back reuses
        // them without rebinding.
        linearLayoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null list leaves its section as is, an empty list removes the section, and a non-empty
     * list inserts the section if it is missing and sets its apps. Common apps are capped at the
     * first 4, so 6 apps show items 0 to 3, while recommended apps are not capped.
     */
    private void setAppLists(List<PortalModel> commonAppLists, List<PortalModel> recommendAppLists) {
        if (commonAppLists != null) {
            if (commonAppLists.size() > 0) {
                if (!sortedEntities.contains(commonEntity)) {
                    sortedEntities.add(0, commonEntity);
                }
                List<PortalModel> temp = commonAppLists;
                if (commonAppLists.size() > 4) {
                    // subList is a view backed by the passed list, so the entity shares those
                    // elements.
                    temp = commonAppLists.subList(0,4);
                }
                commonEntity.setAppList(temp);
                adapter.notifyDataSetChanged();
            } else {
                sortedEntities.remove(commonEntity);
                adapter.notifyDataSetChanged();
            }
        }

        if (recommendAppLists != null) {
            if (recommendAppLists.size() > 0) {
                if (!sortedEntities.contains(recommendEntity)) {
                    // Placed at index 1 when the list has any entry, which is right after the
                    // common section when that is shown; otherwise it goes at 0.
                    int index = 0;
                    if (sortedEntities.size() >= 1) {
                        index = 1;
                    }
                    sortedEntities.add(index, recommendEntity);
                }
                recommendEntity.setAppList(recommendAppLists);
                adapter.notifyDataSetChanged();
            } else {
                sortedEntities.remove(recommendEntity);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the cached apps of the given type through repository inside ApiClient's run
     * callback; errors and success are ignored.
     */
    private void saveApps(final List<PortalModel> list, final int type) {
        ApiClient.execute(null, new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String data) throws AbsException {
                repository.replaceApps(list, type);
            }

            @Override
            public void onError(String data, AbsException e) {

            }

            @Override
            public void onSuccess(String data) {
            }
        });
    }


    /**
     * Starts the network refresh as soon as the fragment is attached; initData starts it again
     * later.
     */
    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        requestCommonApps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        return view;
    }

    /**
     * Unregisters the broadcast receiver; with no activity reference it returns without
     * unregistering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            if (mActivity == null) {
                return;
            }
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeMain = bundle.getBoolean("isHomeMain", false);
        }

        //监听广播
        IntentFilter intentFilter = new IntentFilter("define_change_cust_applist");
        intentFilter.addAction("force_refresh_app_list");
        intentFilter.addAction("action_query_app_list");
        // Unregistering first keeps a repeated onViewCreated from registering the same receiver
        // twice.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, intentFilter);

        initView(view);
        initData();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtSearchedit) {
            Bundle bundle = new Bundle();
            // The search entry opens the app center with show type 2.
            bundle.putInt("BUNDLE_SHOW_TYPE", 2);

            ActivityNavigator.startActivityWithBundle(getActivity(), AppCenterActivity.class, bundle);
        } else if (id == R.id.setting_tv) {
            // The settings screen is started as a new task.
            ActivityNavigator.startActivityNewTask(getActivity(), SettingServiceActivity.class);

        }
    }
}
