/*
 * Shows the apps that can be added, grouped into category tabs. onCreate builds the views. When
 * the network is up, it asks the server for categories, reloads the list from a locally cached
 * JSON string, and requests app data whose success reloads that list again. The category reply
 * fills tabTitle, from which initNavigationHSV builds one radio button per category. Checking a
 * button moves the pager, scrolls the tab strip and replaces the list with a per-category server
 * search. mPortalModels and localAddedAppIds are handed to the adapter, so each change to their
 * contents is followed by notifyDataSetChanged.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTApplicationAdapter;
import com.melvenix.android.ui.baseview.SyncHorizontalScrollView;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;
import com.dornemex.emp.net.message.mcloud.AppAcquireRequest;
import com.dornemex.emp.net.message.mcloud.AppAcquireResponse;
import com.dornemex.emp.net.message.mcloud.AppClassifySearchRequest;
import com.dornemex.emp.net.message.mcloud.AppSearchRequest;
import com.dornemex.emp.net.message.mcloud.AppSearchResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

public class AddAppActivity extends SwipeBackActivity implements View.OnClickListener {
    public static final String PORTALMODELS = "portalmodels";
    /**
     * The adapter holds this same list, so filterApps and searchAppsFromServer clear and refill it
     * instead of replacing it; a new list would not reach the adapter.
     */
    private List<PortalModel> mPortalModels = new ArrayList<PortalModel>();
    /**
     * Replaced by a new list from the background query in initPortalList, which is why filterApps
     * passes it to the adapter again.
     */
    private List<String> localAddedAppIds = new ArrayList<String>();
    private XTApplicationAdapter mApplicationAdapter;
    private ListView mPortalModelListView;
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
    private XTAppChooseDaoHelper appChooseDaoHelper;
    private boolean isfromSearchActivity = false;
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private ImageView iv_nav_right;
    private ViewPager mViewPager;

    /**
     * HorizontalScrollView下面指示器的宽度
     */
    private int indicatorWidth = 0;
    /**
     * Maps category id to tab title. A TreeMap iterates in ascending id order, so the tab with id
     * 0 comes first and becomes button 0.
     */
    private TreeMap<Integer, String> tabTitle = new TreeMap<Integer, String>();
    /**
     * Maps a radio button id, which equals its position in the strip, back to the category id sent
     * in searches.
     */
    private Map<Integer, Integer> jsonmap = new HashMap<Integer, Integer>();
    private LayoutInflater mInflater;

    /**
     * Rebuilds the tab strip from tabTitle, giving button ids 0, 1, 2 and so on, so a checkedId is
     * also a child index and a pager page. Example: category ids {0, 3, 7} give buttons 0, 1 and 2
     * with jsonmap {0→0, 1→3, 2→7}.
     */
    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        Iterator<Map.Entry<Integer, String>> iter = tabTitle.entrySet().iterator();
        Integer i = 0;
        jsonmap.clear();

        while (iter.hasNext()) {
            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.nav_radiogroup_item, null);

            Map.Entry<Integer, String> entry = iter.next();
            Integer thekey = entry.getKey();

            rb.setId(i);
            jsonmap.put(i, thekey);
            rb.setText(tabTitle.get(thekey));
            // Every tab is indicatorWidth wide, so about six fit across the screen.
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
            i = i + 1;
        }

        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_center_portal_main);
        initActionBar(this);

        appChooseDaoHelper = new XTAppChooseDaoHelper("");
        rl_nav = (RelativeLayout) this.findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) this.findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) this.findViewById(R.id.iv_nav_indicator);
        iv_nav_right = (ImageView) this.findViewById(R.id.iv_nav_right);
        mViewPager = (ViewPager) this.findViewById(R.id.mViewPager);
        mInflater = this.getLayoutInflater();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a screen 1080 pixels wide gives tabs 180 pixels wide.
        indicatorWidth = dm.widthPixels / 6;

        mHsv.setSomeParam(rl_nav, iv_nav_right, this);

        // initControl must run before the data loads below, because filterApps and the search
        // callbacks use the adapter it creates.
        initControl();
        // Without a network only a toast is shown: no tabs are built and the list stays empty.
        if (!NetworkStateReceiver.isNetworkAvailable()) {
            com.dornemex.eas.eclite.ui.utils.T.showShort(this, "网络连接不可用，请稍候重试");
        } else {
            // 获取应用分类，生成导航标签
            getClassifyInfoFromServer();
            // 从本地查找数据，填充到ListView中;
            initPortalList();
            // 向服务器请求数据
            remoteAppList();
        }
    }

    /**
     * Links the pager and the tab strip. It runs after initNavigationHSV, so the first time
     * categories arrive, checking the first tab there starts no search.
     */
    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bound check skips any page that has no matching tab.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    mViewPager.setCurrentItem(checkedId);
                    // 少于三个标签时没有第三个标签可作参照
                    View thirdTab = rg_nav_content.getChildAt(2);
                    // Scrolls so the checked tab lands where the third tab sits. Suppose tabs of
                    // width w lie side by side from 0: checking tab 4 gives 4w - 2w = 2w. Tabs 0
                    // and 1 give 0 minus the third tab's left edge. With fewer than three tabs,
                    // the subtracted term is 0.
                    mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - (thirdTab != null ? thirdTab.getLeft() : 0), 0);
                    // The button id is looked up in jsonmap to get the category id, so the first
                    // tab, whose key is 0, sends "0".
                    searchAppsFromServer(String.valueOf(jsonmap.get(Integer.valueOf(((RadioButton) rg_nav_content.getChildAt(checkedId)).getId()))));
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle("应用中心");
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    private void initControl() {
        mPortalModelListView = (ListView) this.findViewById(R.id.application_list);
        TextView searchText = (TextView) this.findViewById(com.dornemex.eas.eclite.ui.R.id.txtSearchedit);
        searchText.setHint("搜索应用名称");
        searchText.setOnClickListener(this);

        mApplicationAdapter = new XTApplicationAdapter(this, mPortalModels, localAddedAppIds, appChooseDaoHelper, isfromSearchActivity);
        mPortalModelListView.setAdapter(mApplicationAdapter);
    }

    /**
     * Requests the user's app data with type 0. On a successful reply it sets PortalUtil.index to
     * 1 and reloads the list from local data; a failed reply is ignored.
     */
    private void remoteAppList() {
        AppAcquireRequest appAcquireRequest = new AppAcquireRequest();
        appAcquireRequest.setAppType(0);
        appAcquireRequest.setMID(Me.get().open_eid);
        appAcquireRequest.setUserName(shellContext.getCurUserName());
        appAcquireRequest.setOpenid(Me.get().openId);

        final AppAcquireResponse acquireResponse = new AppAcquireResponse();
        acquireResponse.setApp_type(0);
        acquireResponse.setFirst(false);//默认是false
        NetClient.doSimpleHttpRemoter(appAcquireRequest, new AppAcquireResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                if (response.isOk()) {
                    PortalUtil.index = 1;
                    initPortalList();
                }
            }
        });
    }

    /**
     * Replaces the list with the apps decoded from the cached JSON stored under the current
     * open_eid. An empty cache value, a null decode result or a parse error leaves the list empty,
     * and the adapter is still refreshed.
     */
    private void filterApps() {
        mPortalModels.clear();
        List<PortalModel> models = new ArrayList<PortalModel>();

        // 从本地缓存读取可添加的应用
        String appJsonString = ShellSPConfigModule.getInstance().fetchString(Me.get().open_eid,
                "app_can_added_key");
        if (StringUtils.hasText(appJsonString)) {
            try {
                JSONArray appJsonArray = new JSONArray(appJsonString);
                models = AppAcquireResponse.decodeAppJson(appJsonArray);
                if (models != null) {
                    this.mPortalModels.addAll(models);
                }
                // localAddedAppIds may have been replaced since the adapter was built, so the
                // current list is passed in again.
                mApplicationAdapter.setLocalAddedAppIds(localAddedAppIds);
                mApplicationAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        mApplicationAdapter.notifyDataSetChanged();

    }

    /**
     * The added-app id query runs in run; success then rebuilds the list. A failure is ignored and
     * the list is not refreshed.
     */
    private void initPortalList() {
        //不阻塞UI
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object data) {
                filterApps();
            }

            @Override
            public void run(Object data) throws AbsException {
                localAddedAppIds = appChooseDaoHelper.queryAllAppID();
                // A fixed app id is appended to the ids read from the store.
                localAddedAppIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Request code 1 is the search screen started from onClick. An OK result is passed straight on
     * to this activity's caller and this screen closes; other results are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case com.dornemex.eas.eclite.ui.R.id.txtSearchedit:
                Intent intent = new Intent(this, ApplicationAllSearchActivity.class);
                this.startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the apps of one category by id; a blank id sends nothing. A successful reply replaces
     * the list contents in place.
     */
    private void searchAppsFromServer(String content) {

        if (StringUtils.hasText(content)) {
            AppSearchRequest appSearchRequest = new AppSearchRequest();
            appSearchRequest.setMID(Me.get().open_eid);
            appSearchRequest.setOpenid(Me.get().openId);
            appSearchRequest.setClassifyId(content.trim());
            appSearchRequest.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
            NetClient.doHttpRemote(this, appSearchRequest, new AppSearchResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response response) {
                    if (response.isOk()) {
                        AppSearchResponse resp = (AppSearchResponse) response;
                        List<PortalModel> resultModels = resp.getApps();
                        mPortalModels.clear();
                        mPortalModels.addAll(resultModels);
                        mApplicationAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Requests the category list. On success it rebuilds tabTitle, builds the tabs and attaches
     * the listeners; a failed reply leaves the tabs unbuilt.
     */
    private void getClassifyInfoFromServer() {

        AppClassifySearchRequest appSearchRequest = new AppClassifySearchRequest();
        appSearchRequest.setMID(Me.get().open_eid);
        appSearchRequest.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
        NetClient.doHttpRemote(this, appSearchRequest, new AppSearchResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    AppSearchResponse resp = (AppSearchResponse) response;
                    List<PortalModel> resultModels = resp.getApps();

                    tabTitle.clear();
                    for (int i = 0; i < resultModels.size(); i++) {
                        // If the reply repeats a category id, the last name seen for it is kept.
                        tabTitle.put(resultModels.get(i).getClassifyId(), resultModels.get(i).getClassifyName());
                    }
                    // Put after the loop, so the 全部 ("all") title always holds key 0, even if the
                    // reply also used 0. The TreeMap sorts it first, and initNavigationHSV checks
                    // it.
                    tabTitle.put(0, "全部");
                    initNavigationHSV();
                    setListener();

                }
            }
        });


    }
}
