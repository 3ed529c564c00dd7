/*
 * Shows the user's apps in a RecyclerView in one of four modes: a flat list or groups, each either
 * browsing or editing. App lists arrive from AppListViewModel, or from XtAppChooseModel in
 * personal space, through onAppListLoaded. That method sorts them by seq into portalList and
 * rebuilds the adapter sections with buildNormalEntities, buildSortedEntities or buildTagEntities,
 * chosen by the current mode. switchMode is the only place that changes mode: it rebuilds or
 * re-flags the adapter, animates the edit bar against the host footer and stores the sorted choice
 * in TeamSettings. onCreateView creates the view models and registers a local broadcast receiver,
 * then onViewCreated binds views, loads apps, builds the adapter, picks the first mode and adds
 * the banner header.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.team.AdPrefs;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.team.guide.NewUserGuidePrefs;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.service.aidl.HybridBinder;
import com.melvenix.android.service.aidl.HybridCallback;
import com.melvenix.android.service.binderpool.BinderPool;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.ui.activity.appstore.NormalAppCenterActivity;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.app.AppSortedAdapter;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.contract.AppTabView;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.AppBannerViewModel;
import com.melvenix.android.ui.viewmodel.AppListViewModel;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.usage.AppUsageUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.HideAppResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.emp.net.message.mcloud.HideAppRequest;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.framework.router.Router;
import com.galvonex.statistics.AdStatistics;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * App标签页主Fragment
 * 负责显示用户可用的工具，包含置顶应用以及应用分类展示
 *
 */

public class XTApplicationFragment extends BaseFragmentHomeMainFeature implements View.OnClickListener, AppTabView {

    /**
     * Title bar from this fragment's own layout, used when not in home-main mode; in home-main
     * mode the base class's titleBar is shown and this one is hidden.
     */
    private TitleBar titleBar3;
    /**
     * List that shows every section the adapter holds.
     */
    private RecyclerView appListView;
    /**
     * Created in onViewCreated; each mode change or data load replaces its entities.
     */
    private AppSortedAdapter adapter;
    /**
     * Created once in initBanner and attached to headerView; onBannersLoaded feeds it ads.
     */
    private AppBannerContainer<CommonAd> bannerContainer;


    /**
     * Read only by removeDefaultApp, on a background thread.
     */
    private PortalModelDao appDao;
    /**
     * Current display mode. Only switchMode assigns it, and only after its branches have compared
     * the old value with the target.
     */
    private Mode mode = Mode.NORMAL_MODE_NORMAL;

    /**
     * Click goes to onClick and opens the settings web app.
     */
    private TextView settingView;//应用设置
    /**
     * The hosting activity, cast in initEditBar; gives the footer menu that is hidden while
     * editing.
     */
    private HomeTabHost host;
    /**
     * Shown only in the edit modes; its done button saves the edit through onClick.
     */
    private View editBar;//底部编辑模式控制
    /**
     * Inflated once in initBanner and set as the adapter header, holding the banner.
     */
    private View headerView;

    /**
     * Read from the fragment arguments; picks the base titleBar over titleBar3 and decides whether
     * this fragment registers with EventBus.
     */
    private boolean isHomeMain = false;

    //是否为工作台模式
    private boolean isWorkTabMode = false;

    /**
     * Asks for the tab's ads; it also keeps the keys of ads the user closed.
     */
    private AppBannerViewModel appPresenter;//tab的广告

    /**
     * Master app list, sorted by seq in onAppListLoaded. Every section builder reads it, and a
     * hidden app is removed from it by id.
     */
    private List<PortalModel> portalList = new ArrayList<>();
    /**
     * Source of the app list outside personal space; it is given this fragment as its view.
     */
    private AppListViewModel listViewModel;
    /**
     * Lets buildSortedEntities clear the app cache only on its first call.
     */
    private boolean firstLoad = true;
    /**
     * Queried in onCreateView to learn whether the user is an app manager.
     */
    private AuthorityModel authorityModel = new AuthorityModel();
    /**
     * Source of the app list in personal space.
     */
    private XtAppChooseModel chooseModel = new XtAppChooseModel();

    //刷新应用广播接收器
    private BroadcastReceiver appListReceiver = new BroadcastReceiver() {

        // Registered in onCreateView for three actions and unregistered in onDestroy. The
        // custom-list action does nothing; both refresh actions reload from the source that
        // matches the current space.
        @Override
        public void onReceive(Context context, Intent intent) {
            //修改企业定制应用广播
            if ("define_change_cust_applist".equals(intent.getAction())) {
            } else if ("force_refresh_app_list".equals(intent.getAction()) || "action_query_app_list".equals(intent.getAction())) {
                if (UserPrefs.isPersonalSpace()) {
                    if (chooseModel != null) {
                        chooseModel.loadApps(new XtAppChooseModel.AppChooseCallback() {
                            @Override
                            public void onEmpty() {
                                // An empty result still goes through onAppListLoaded, so
                                // portalList is cleared and the adapter keeps only the link
                                // section, if any.
                                onAppListLoaded(new ArrayList<PortalModel>());
                            }

                            @Override
                            public void onLoaded(List<PortalModel> portalModels) {
                                onAppListLoaded(portalModels);
                            }
                        });
                    }
                } else {
                    if (listViewModel != null) {
                        // The view model was given this fragment as its view in onCreateView, so
                        // its results come back through the AppTabView callbacks.
                        listViewModel.queryAppList();
                    }
                }
            }
        }
    };

    /**
     * Sets up titleBar3 for standalone use. initEditBar runs first so host is set before any mode
     * switch animates the footer.
     */
    private void initTitleBar() {
        initEditBar();

        titleBar3.setTopTitle(R.string.app_tab_all);

        // titleBar3 goes full screen and the bar and status bar share colour bg1.
        titleBar3.setFullScreenBar(getActivity());
        titleBar3.setVisibility(View.VISIBLE);
        titleBar3.setTitlebarBackground(ContextCompat.getColor(MelvenixApplication.getContext(), R.color.bg1));
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.bg1);
        // Work-tab mode: the left button is a back arrow that saves an open edit or closes the
        // activity.
        if (isWorkTabMode) {
            titleBar3.getTopLeftBtn().setVisibility(View.VISIBLE);
            titleBar3.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            titleBar3.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
        } else {
            // Otherwise the left button toggles grouped display. INVISIBLE rather than GONE keeps
            // its space in the bar.
            if (TeamSettings.isShowAppCategory()) {
                titleBar3.getTopLeftBtn().setVisibility(View.VISIBLE);
            } else {
                titleBar3.getTopLeftBtn().setVisibility(View.INVISIBLE);
            }

            // The icon matches the mode at setup time; switchMode updates it later.
            if (mode == Mode.NORMAL_MODE_NORMAL || mode == Mode.NORMAL_MODE_EDIT) {
                titleBar3.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
            } else {
                titleBar3.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
            }

            // The toggle works only between the two browse modes; in an edit mode the click is
            // ignored.
            titleBar3.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (mode) {
                        case NORMAL_MODE_NORMAL:
                            switchMode(Mode.SORTED_MODE_NORMAL);
                            break;
                        case SORTED_MODE_NORMAL:
                            switchMode(Mode.NORMAL_MODE_NORMAL);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // The store button opens the app store or app center through onClickListener.
        TextView rightBtn = titleBar3.getAppStoreBtn();
        rightBtn.setOnClickListener(onClickListener);
        //风采空间进来，隐藏掉
        rightBtn.setVisibility(View.VISIBLE);
        // Personal space hides the store button and, outside work-tab mode, the category toggle.
        if (UserPrefs.isPersonalSpace()) {
            rightBtn.setVisibility(View.GONE);
            if (!isWorkTabMode) {
                titleBar3.getTopLeftBtn().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run before initTitleBar or initEditBar, because both dereference these views.
     */
    private void bindViews(View view) {
        appListView = view.findViewById(R.id.rv_app_sorted_list);
        titleBar3 = view.findViewById(R.id.titlebar);
        editBar = view.findViewById(R.id.ll_app_tab_edit);
        settingView = view.findViewById(R.id.tv_app_setting);
    }

    /**
     * Groups apps by tagId, sorts each group by gseq, sorts the groups by the cseq of their first
     * app and appends the link section. Example: A(tag 3, gseq 2, cseq 5), B(tag 3, gseq 1, cseq
     * 1), C(tag 7, gseq 0, cseq 2) give group 3 as [B, A] with key cseq 1 and group 7 as [C] with
     * key cseq 2, so group 3 comes first.
     */
    private List<AppSortedEntity> buildSortedEntities(List<PortalModel> dataList) {
        //存放结果的moudles
        final List<AppSortedEntity> sectionModules = new ArrayList<>();
        // HashMap order does not matter, since the groups are sorted afterwards. Groups with equal
        // cseq keep this map's iteration order.
        final Map<Integer, List<PortalModel>> modulesTmp = new HashMap<>(60);

        //按照tagId分组
        for (PortalModel app : dataList) {
            // Each new tagId starts a list holding its first app, so no group is ever empty.
            if (!modulesTmp.containsKey(app.tagId)) {
                List<PortalModel> target = new ArrayList<>();
                target.add(app);
                modulesTmp.put(app.tagId, target);
            } else {
                modulesTmp.get(app.tagId).add(app);
            }
        }

        List<AppSortedEntity> tmp = new ArrayList<>();

        //遍历每一组
        for (Integer key : modulesTmp.keySet()) {
            //组头
            AppSortedEntity section = new AppSortedEntity();
            section.mode = AppSortedEntity.Mode.SORTED_MODE;
            section.tagId = key;
            section.appList = modulesTmp.get(key);
            //组内部排序：按照Gseq
            Collections.sort(section.appList, new java.util.Comparator<PortalModel>() {
                public int compareModels(PortalModel arg0, PortalModel arg1) {
                    if (arg0.gseq == arg1.gseq) {
                        return 0;
                    } else if (arg0.gseq > arg1.gseq) {
                        return 1;
                    } else {
                        return -1;
                    }
                }

                @Override
                public int compare(PortalModel o1, PortalModel o2) {
                    return compareModels(o1, o2);
                }
            });
            // The section title is the tagName of the lowest-gseq app in the group.
            if (section.appList != null && section.appList.size() > 0) {
                section.mTag = modulesTmp.get(key).get(0).tagName;
            }
            tmp.add(section);
        }

        //分组之间的排序：按照每个组第一个应用的cseq对比
        Collections.sort(tmp, new java.util.Comparator<AppSortedEntity>() {
            public int compareEntities(AppSortedEntity arg0, AppSortedEntity arg1) {
                // Empty groups would sort first. That cannot happen here, because every group
                // starts with one app.
                if (arg0.appList.size() == 0 || arg1.appList.size() == 0) {
                    return (arg0.appList.size() == 0) ? -1 : 1;
                }
                // Compares only each group's first app, which after the inner sort is its lowest
                // gseq, not its lowest cseq.
                if (arg0.appList.get(0).cseq == arg1.appList.get(0).cseq) {
                    return 0;
                } else if (arg0.appList.get(0).cseq > arg1.appList.get(0).cseq) {
                    return 1;
                } else {
                    return -1;
                }
            }

            @Override
            public int compare(AppSortedEntity o1, AppSortedEntity o2) {
                return compareEntities(o1, o2);
            }
        });

        //首次刷新时执行一次清理
        if (firstLoad) {
            String springH5AppPath = AppConfigManager.getInstance().getAppPath();
            if (NetworkUtil.isConnected()) {
                AppCacheUtil.clearCachedApps(springH5AppPath);
            }
            firstLoad = false;
        }

        // Groups first, then the zero-or-one link section.
        sectionModules.addAll(tmp);
        sectionModules.addAll(buildLinkSection());

        return sectionModules;
    }

    /**
     * Each branch reads the old mode, so a transition is decided by the pair (old, target); mode
     * is assigned only at the end. Calling it with the current mode rebuilds the data, which the
     * link-section listener uses after changing settings.
     */
    private void switchMode(Mode target) {
        switch (target) {
            case NORMAL_MODE_NORMAL:
                // Rebuilds the flat list from every old mode except SORTED_MODE_EDIT.
                if (mode == Mode.NORMAL_MODE_NORMAL || mode == Mode.SORTED_MODE_NORMAL || mode == Mode.NORMAL_MODE_EDIT)
                    adapter.setData(buildNormalEntities(portalList));
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                // Leaving normal edit slides the edit bar out and the footer in; from any other
                // mode both views are simply set, with no animation.
                if (host != null) {
                    if (mode == Mode.NORMAL_MODE_EDIT) {
                        animateEditBar(false);
                    } else {
                        editBar.setVisibility(View.GONE);
                        if (host.getFooterMenuView() != null) {
                            host.getFooterMenuView().setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Stored so onViewCreated can restore the layout next time.
                TeamSettings.setAppSortedMode(false);
                if (titleBar3 != null && !isWorkTabMode) {
                    titleBar3.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                break;
            case SORTED_MODE_NORMAL:
                // Rebuilds groups from every old mode except NORMAL_MODE_EDIT. Personal space
                // groups by tag name, others by tag id.
                if (mode == Mode.SORTED_MODE_NORMAL || mode == Mode.NORMAL_MODE_NORMAL || mode == Mode.SORTED_MODE_EDIT) {
                    if (UserPrefs.isPersonalSpace()) {
                        adapter.setData(buildTagEntities(portalList));
                    } else {
                        adapter.setData(buildSortedEntities(portalList));
                    }
                }
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                // The exit animation is skipped when coming from a browse mode, since the edit
                // bar is not shown in those modes.
                if (host != null && mode != Mode.NORMAL_MODE_NORMAL && mode != Mode.SORTED_MODE_NORMAL) {
                    animateEditBar(false);
                }

                // Stored so onViewCreated can restore the layout next time.
                TeamSettings.setAppSortedMode(true);
                if (titleBar3 != null && !isWorkTabMode) {
                    titleBar3.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                }
                break;
            // Entering normal edit rebuilds only from sorted edit. From normal browse, the same
            // entities stay and only the edit flag changes, refreshed with a RecyclerView change
            // payload instead of a full notifyDataSetChanged.
            case NORMAL_MODE_EDIT:
                if (mode == Mode.SORTED_MODE_EDIT) adapter.setData(buildNormalEntities(portalList));
                adapter.setEditMode(true);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
                // The edit bar slides in only from normal browse; coming from sorted edit it is
                // already showing.
                if (host != null && mode == Mode.NORMAL_MODE_NORMAL) {
                    animateEditBar(true);
                }

                TeamSettings.setAppSortedMode(false);
                if (titleBar3 != null && !isWorkTabMode) {
                    titleBar3.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                break;
            // Entering sorted edit rebuilds only from normal edit; from a browse mode the
            // displayed entities are kept.
            case SORTED_MODE_EDIT:
                if (mode == Mode.NORMAL_MODE_EDIT) {
                    if (UserPrefs.isPersonalSpace()) {
                        adapter.setData(buildTagEntities(portalList));
                    } else {
                        adapter.setData(buildSortedEntities(portalList));
                    }
                }
                adapter.setEditMode(true);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
                // Animates the bar in from either browse mode; coming from normal edit it is
                // already shown.
                if (host != null && mode != Mode.NORMAL_MODE_EDIT) {
                    animateEditBar(true);
                }

                TeamSettings.setAppSortedMode(true);
                if (titleBar3 != null && !isWorkTabMode) {
                    titleBar3.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                }
                break;
        }
        // Assigned last because every branch above tests the previous mode.
        mode = target;
    }

    /**
     * Sends a HideAppRequest for the app's id. It reports onSuccess when the response is ok and
     * fail otherwise, and accepts a null callback; it changes no local state, which the caller
     * does.
     */
    private void hideApp(final PortalModel app, final HideAppCallback callback) {
        HideAppRequest request = new HideAppRequest();
        request.setAppIds(app.getAppId());
        NetClient.execute(request, new HideAppResponse(), new SimpleCallback<Response>() {
            @Override
            public void onResult(Response response) {
                if (response.isOk()) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.fail();
                    }
                }
            }
        });
    }

    /**
     * Casting the activity requires it to implement HomeTabHost. The bar and its done button both
     * route clicks to onClick.
     */
    private void initEditBar() {
        host = (HomeTabHost) getActivity();
        editBar.setOnClickListener(this);
        editBar.findViewById(R.id.tv_done).setOnClickListener(this);

        if (isHomeMain) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Only in home-main mode and above API 23: the bar gets a top margin equal to the
            // status bar height, since home-main sets a transparent status bar.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                layoutParams.setMargins(0, TitleBarUtils.getStatusBarHeight(getActivity()), 0, 0);
                editBar.setLayoutParams(layoutParams);
                editBar.invalidate();
            }
        }

    }

    //只在初始化的时候调用一次
    private void initBanner() {
        bannerContainer = new AppBannerContainer<CommonAd>(mActivity) {
            @Override
            public void bindBanner(CommonAd ad, ImageView view, View closeBtn) {
                ImageLoader.loadImage(XTApplicationFragment.this.mActivity, ad.pictureUrl, view, R.drawable.appstore_img_bannerplaceholder);

                closeBtn.setVisibility(ad.canClose ? View.VISIBLE : View.GONE);
                AdStatistics.recordAdShow(ad.key, "application");
            }

            @Override
            public void onBannerClick(CommonAd ad) {
                TraceUtil.trace("pinpaiClick");
                if (ad != null) {
                    AppRouter.prefetchAd(ad);
                    AppLinkUtils.openLink(XTApplicationFragment.this.mActivity, ad.detailUrl, null,
                            null, ad.title, null);
                    AdStatistics.recordAdClick(ad.key, "application");
                }
            }

            @Override
            public void onBannerClose(CommonAd ad, int pos) {
                // A closeType of 1 stores the closure in AdPrefs; every close also gives the key
                // to the presenter.
                if (1 == ad.closeType) {
                    AdPrefs.setAdClosed(ad.key, true);
                }
                appPresenter.addCloseKey(ad.key);
            }
        };

        // Inflated with no parent, so the root's layout parameters come from the adapter that
        // hosts the header.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.fag_app_local_header, null);
        bannerContainer.attachTo(headerView);
        adapter.setHeaderView(headerView);
        TraceUtil.trace("newuserguide_show");
    }


    /**
     * Home-main counterpart of initTitleBar, using the base class's titleBar. It also runs
     * initEditBar so host is set.
     */
    @Override
    protected void setupTitleBar() {
        initEditBar();

        titleBar.setTitle(R.string.app_tab_all);
        titleBar.getHomeMainTitleHolder().setAppStoreClickListener(onClickListener);
        titleBar.getHomeMainTitleHolder().setAppStoreVisibility(View.VISIBLE);
        //判断是否是风采空间
        if (UserPrefs.isPersonalSpace()) {
            //设置应用那个图标
            titleBar.getHomeMainTitleHolder().setAppStoreVisibility(View.GONE);
        }
    }

    /**
     * Copies the data into portalList, sorts it by ascending seq and hands the adapter the
     * sections for the current mode. Requires adapter to be set already.
     */
    @Override
    public void onAppListLoaded(List<PortalModel> data) {
        portalList.clear();
        portalList.addAll(data);

        // Stable ascending seq, so later groupings and partitions keep this order within each
        // group.
        Collections.sort(portalList, new Comparator<PortalModel>() {
            public int compareModels(PortalModel arg0, PortalModel arg1) {
                if (arg0.seq == arg1.seq) {
                    return 0;
                } else if (arg0.seq > arg1.seq) {
                    return 1;
                } else {
                    return -1;
                }
            }

            @Override
            public int compare(PortalModel o1, PortalModel o2) {
                return compareModels(o1, o2);
            }
        });

        // Both normal modes use the flat builder. Both sorted modes group, by tag name in personal
        // space and by tag id otherwise.
        switch (mode) {
            case NORMAL_MODE_NORMAL:
            case NORMAL_MODE_EDIT:
                this.adapter.setData(buildNormalEntities(portalList));
                break;
            case SORTED_MODE_NORMAL:
            case SORTED_MODE_EDIT:
                //是否是风采空间
                if (UserPrefs.isPersonalSpace()) {
                    this.adapter.setData(buildTagEntities(portalList));
                } else {
                    this.adapter.setData(buildSortedEntities(portalList));
                }
                break;
        }
    }

    /**
     * Store button: the route-based app center wins when enabled, then the operator screen for app
     * managers, then the plain app center. It records an extra trace while the new-user guide is
     * not done.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TraceUtil.trace("app_plus_click");
            if (TeamSettings.isAppCenterType3()) {
                Router
                        .build(getActivity(), "cloudhub://lightApp/appCenter")
                        .navigate(new RouteCallback() {
                            @Override
                            public void onResult(boolean hasResult, Object data) {
                            }
                        });
            } else if (TeamSettings.isAppManager()) {
                openAppOperator();
            } else {
                openAppCenter();
            }
            if(!NewUserGuidePrefs.isGuideDone()){
                TraceUtil.trace("newuserguide_plus_click");
            }
        }
    };

    /**
     * Relies on initBanner having created bannerContainer.
     */
    @Override
    public void onBannersLoaded(List<CommonAd> data) {
        bannerContainer.setData(data);
    }

    /** The back button of the work-tab title bar: an edit is saved first, else the screen closes. */
    private void handleBack() {
        if (mode == Mode.NORMAL_MODE_EDIT || mode == Mode.SORTED_MODE_EDIT) {
            confirmEdit();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * In browse modes it refreshes the drawer on the host activity; in edit modes it saves the
     * edit and returns to browsing.
     */
    public void onTopBarClick() {
        switch (mode) {
            case NORMAL_MODE_NORMAL:
            case SORTED_MODE_NORMAL:
                ((HomeMainFragmentActivity) mActivity).refreshDrawer();
                break;
            case NORMAL_MODE_EDIT:
                confirmEdit();
                break;
            case SORTED_MODE_EDIT:
                confirmEdit();
                break;
        }
    }

    /**
     * Two choices in one: grouped (SORTED) or flat (NORMAL) layout, and browse (NORMAL) or edit
     * (EDIT) state.
     */
    private enum Mode {
        SORTED_MODE_NORMAL,
        SORTED_MODE_EDIT,
        NORMAL_MODE_NORMAL,
        NORMAL_MODE_EDIT
    }

    /**
     * Errors and tips from the view models are not shown to the user.
     */
    @Override
    public void showError(String id) {
    }

    @Override
    public void showTip(String id) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sticky and on the main thread, so the last badge event is delivered as soon as onViewCreated
     * registers in home-main mode. It returns early when the activity is gone or the title icon is
     * missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || event == null || titleBar == null
                || titleBar.getTitleIcon() == null) {
            return;
        }
        setBadgeCount(event.mUnReadCount);
    }

    /**
     * Handles the edit bar's done button, the layout toggle inside edit mode and the settings
     * link. The toggle switches between the two edit modes and ignores browse modes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                confirmEdit();
                break;
            case R.id.tv_sorted_display:
                switch (mode) {
                    case NORMAL_MODE_EDIT:
                        switchMode(Mode.SORTED_MODE_EDIT);
                        break;
                    case SORTED_MODE_EDIT:
                        switchMode(Mode.NORMAL_MODE_EDIT);
                        break;
                }
                break;
            case R.id.tv_app_setting://APP设置
                // Opens a web app by the fixed id shown.
                WebLauncher.openByAppId(getActivity(), "10661");
                break;
        }
    }

    /**
     * Creates both view models, requests ads and registers the refresh receiver before the view
     * exists. The receiver uses LocalBroadcastManager, so it hears only broadcasts sent inside
     * this process.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fag_app_local_main, container, false);

        appPresenter = new AppBannerViewModel();
        appPresenter.setView(this);
        appPresenter.refreshAds();//获取banner

        listViewModel = new AppListViewModel();
        listViewModel.setView(this);

        IntentFilter animFilter = new IntentFilter("define_change_cust_applist");
        animFilter.addAction("force_refresh_app_list");
        animFilter.addAction("action_query_app_list");
        LocalBroadcastManager.getInstance(mActivity)
                .registerReceiver(appListReceiver,
                        animFilter);

        // The manager flag is stored in TeamSettings, then the store button text is refreshed to
        // match it.
        authorityModel.queryAuthority(new AuthorityModel.AuthorityListener() {
            @Override
            public void onAuthorityLoaded(boolean isAppManager) {
                TeamSettings.setAppManager(isAppManager);
                refreshMoreButton();
            }

            @Override
            public void onAuthorityError(String message) {
                Log.e("", "");
            }
        });
        return view;
    }

    /**
     * Releases the view models, unregisters the receiver and stops the banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (appPresenter != null) {
            appPresenter.onDestroy();
        }

        if (listViewModel != null) {
            listViewModel.onDestroy();
        }

        if (appListReceiver != null && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(appListReceiver);
        }

        bannerContainer.onDestroy();
    }

    /**
     * Unregisters only when isHomeMain is set, matching the registration in onViewCreated, so the
     * flag must not change in between.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (isHomeMain) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The status bar colour belongs to the whole activity, so it and the title are set again each
     * time this tab becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            TraceUtil.trace("bottombar_app");
            TraceUtil.traceEvent("perspace_applicationTab_click");

            if (isHomeMain) {
                if (titleBar != null) {
                    titleBar.setTitle(R.string.app_tab_all);
                    //需要修改statusbar的样式和颜色
                    StatusBarUtils.setStatusBarColor(getActivity(), R.color.transparent, false);
                }
            } else {
                if (titleBar3 != null) {
                    titleBar3.setTopTitle(R.string.app_tab_all);
                    StatusBarUtils.setStatusBarColor(getActivity(), R.color.bg1);
                }
            }
        }
    }

    /**
     * Passes pause on to the ad presenter and the banner.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (appPresenter != null) {
            appPresenter.onPause();
        }
        bannerContainer.onPause();
    }

    /**
     * The button text depends on TeamSettings flags, such as the manager flag set by the authority
     * query, so it is recomputed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (appPresenter != null) {
            appPresenter.onResume();
        }

        bannerContainer.onResume();

        refreshMoreButton();
    }

    /**
     * Order: read arguments, bind views, set up a title bar, start loading apps, build the adapter
     * and its listeners, choose the first mode, then add the banner.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            isWorkTabMode = getArguments().getBoolean("isWorkTabMode", false);
            isHomeMain = getArguments().getBoolean("isHomeMain", false);
        }

        appDao = new PortalModelDao("");

        bindViews(view);

        // Home-main mode shows the base title bar over a transparent status bar and subscribes to
        // badge events.
        if (isHomeMain) {
            this.initTitleBar(view);
            titleBar3.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);

            StatusBarUtils.setStatusBarColor(getActivity(), R.color.transparent, false);
            //事件总线
            EventBus.getDefault().register(this);
        } else {
            this.initTitleBar();
            titleBar3.setVisibility(View.VISIBLE);
        }

        // Personal space releases the choose model after its one callback, whether the result was
        // empty or not.
        if (UserPrefs.isPersonalSpace()) {
            chooseModel.loadApps(new XtAppChooseModel.AppChooseCallback() {
                @Override
                public void onEmpty() {
                    onAppListLoaded(new ArrayList<PortalModel>());
                    XtAppChooseModel.release();
                }

                @Override
                public void onLoaded(List<PortalModel> portalModels) {
                    onAppListLoaded(portalModels);
                    XtAppChooseModel.release();
                }
            });
        } else {
            if (listViewModel != null) {
                listViewModel.queryAppList();
            }
        }

        if (appPresenter != null) {
            appPresenter.refreshAds();
        }
        //构建adapter
        adapter = new AppSortedAdapter();
        appListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        appListView.setAdapter(adapter);
        adapter.setSectionListener(new AppSortedAdapter.AppSortedSectionListener() {
            @Override
            public void onDeleteClick(final int position, final Object object, final AppSortedSectionAdapter sectionAdapter) {
                DialogFactory.showConfirmDialog(getActivity(),
                        null,
                        getString(TeamSettings.isAppManager() ?
                                R.string.delete_app_warn_content_app_manager : R.string.delete_app_warn_content_normal_customer),
                        getString(R.string.cancel),
                        null,
                        getString(R.string.hide_app),
                        new MyDialogBase.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(View view) {
                                final PortalModel app = (PortalModel) object;
                                if (app != null) {
                                    hideApp(app, new HideAppCallback() {
                                        @Override
                                        public void onSuccess() {
                                            //1.删除本地默认数据
                                            removeDefaultApp(app);

                                            //2.删除全局portalList中的数据
                                            for (int i = 0; i < portalList.size(); ++i) {
                                                // Removes only the first entry with the same app id.
                                                if (app.getAppId() == portalList.get(i).getAppId()) {
                                                    portalList.remove(i);
                                                    break;
                                                }
                                            }

                                            //3.UI中删除该数据
                                            sectionAdapter.removeItem(position, app);
                                        }

                                        @Override
                                        public void fail() {
                                        }
                                    });
                                }
                            }
                        });
            }

            @Override
            public void onLongClick() {
                if (TeamSettings.isAppDisplayControl()) {
                    return;
                }

                if (!adapter.isDragging()) {
                    switch (mode) {
                        case NORMAL_MODE_NORMAL:
                            switchMode(Mode.NORMAL_MODE_EDIT);
                            break;
                        case SORTED_MODE_NORMAL:
                            switchMode(Mode.SORTED_MODE_EDIT);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onItemClick(int position, Object object) {
                if (!adapter.isDragging()) {
                    final PortalModel portal = (PortalModel) object;
                    TraceUtil.traceEvent("app_open", portal.getAppName());
                    AppUsageUtils.recordUsage(portal.getAppId());
                    // Hybrid apps with hybrid info open through the binder pool when it is
                    // enabled, or through the web launcher otherwise; other apps use the default
                    // opener.
                    if (portal.isEnableHybrid && portal.hybridInfo != null) {
                        if (FeatureSwitchUtil.isBinderPoolEnabled()) {
                            BinderPool.queryBinder(0, new BinderPool.BinderCallback<HybridBinder>() {
                                @Override
                                public void onBinderReady(HybridBinder binder) {
                                    // The returned path is ignored.
                                    HybridCallback.Stub callback = new HybridCallback.Stub() {
                                        @Override
                                        public void onResult(String path) throws RemoteException {
                                        }
                                    };

                                    try {
                                        binder.openHybridApp(portal.getAppName(), portal.getAppId(), "", callback);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        WebLauncher.openByAppIdAndUrl(getActivity(), portal.getAppId(), portal.getAppName());
                                    }
                                }
                            });
                        } else {
                            WebLauncher.openByAppIdAndUrl(getActivity(), portal.getAppId(), portal.getAppName());
                        }
                    } else {
                        AppCacheUtil.openPortalAppDefault(getActivity(), portal);
                    }
                }
            }
        });
        // Listener for the link section at the bottom of every list.
        adapter.setItemListener(new AppSortedAdapter.AppSortedItemListener() {
            @Override
            public void onItemClick(int position, AppSortedEntity appSortedEntity) {
                // Opens the connect page, records that the link was closed and rebuilds with the
                // same mode, so buildLinkSection reads the new flag.
                String url = UrlUtils.getFullUrl("/space/views/apppages/connect.html?type=other");
                WebLauncher.openByUrlAndName(getActivity(), url, DeviceUtils.getStringById(R.string.xt_application_7));

                //记录用户操作结果
                TeamSettings.setShowLinkErpAndOaClose(true);
                switchMode(mode);
            }

            @Override
            public void onItemEdit(int position, AppSortedEntity appSortedEntity) {
                // Turns the link off and rebuilds with the same mode, so buildLinkSection re-reads
                // the settings.
                TeamSettings.setShowLink(false);
                switchMode(mode);
            }
        });
        // mode starts as NORMAL_MODE_NORMAL, so either target rebuilds the data with no edit bar
        // animation. With categories shown, sorted is chosen only when it was saved and show mode
        // is off; without categories, show mode alone decides (true gives normal, false gives
        // sorted).
        if (TeamSettings.isShowAppCategory()) {
            switchMode(TeamSettings.isAppSortedMode() && !TeamSettings.isAppShowMode() ? Mode.SORTED_MODE_NORMAL : Mode.NORMAL_MODE_NORMAL);
        } else {
            switchMode(TeamSettings.isAppShowMode() ? Mode.NORMAL_MODE_NORMAL : Mode.SORTED_MODE_NORMAL);
        }

        // Runs after the adapter exists, because the banner header is set on it.
        initBanner();

        if (appPresenter != null) {
            appPresenter.refreshAds();
        }

        settingView.setOnClickListener(this);
    }


    /**
     * Clears the add-function flag before opening the operator screen with request code 1.
     */
    private void openAppOperator() {
        if (FeatureSwitchUtil.hasFlag("app_function_add")) {
            FeatureSwitchUtil.clearFlag("app_function_add");
        }

        Intent intent = new Intent();
        intent.setClass(mActivity, AppOperatorActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the app center with request code 2.
     */
    private void openAppCenter() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NormalAppCenterActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Button text: the route-based center wins, then app center for managers, then the "more"
     * text. Does nothing when titleBar3 or its button is missing.
     */
    private void refreshMoreButton() {
        if (titleBar3 != null && titleBar3.getAppStoreBtn() != null) {
            TextView moreButton = titleBar3.getAppStoreBtn();

            TeamSettings.isAppManager();
            ActivityGuard.setIcon(moreButton, R.drawable.sel_app_btn_app_more);
            moreButton.setText(TeamSettings.isAppCenterType3() ?
                    R.string.ext_54 : (TeamSettings.isAppManager() ? R.string.app_center : R.string.app_tab_more));

        }
    }

    //提供两个回调方法
    public interface HideAppCallback {
        /**
         * Called from hideApp when the server response is ok.
         */
        public void onSuccess();

        /**
         * Called from hideApp when the server response is not ok.
         */
        public void fail();
    }

    /**
     * Returns at most one link entity, and only for app managers while the link is enabled; every
     * builder appends it last. Its closed state comes from the stored flag.
     */
    private List<AppSortedEntity> buildLinkSection() {
        List<AppSortedEntity> links = new ArrayList<>();

        if (TeamSettings.isAppManager() && TeamSettings.shouldShowLink()) {
            AppSortedEntity entity = new AppSortedEntity();
            entity.viewType = AppSortedEntity.ViewType.LINK_SECTION;
            entity.linkTitle = DeviceUtils.getStringById(R.string.xt_application_1);
            entity.linkClosed = TeamSettings.shouldShowLinkErpAndOaClose();

            links.add(entity);
        }

        return links;
    }

    /**
     * Saves the edit and returns to the matching browse mode. Normal edit saves only the first
     * entity's apps with 0, and stays in edit mode if the adapter has no entities; sorted edit
     * saves all entities with 1.
     */
    private void confirmEdit() {
        switch (mode) {
            case NORMAL_MODE_EDIT: {
                List<AppSortedEntity> entities = adapter.getEntities();
                if (entities == null || entities.size() <= 0) {
                    return;
                }

                //保存排序
                AccountUtils.syncPortalOrder(entities.get(0).appList, 0);
                switchMode(Mode.NORMAL_MODE_NORMAL);
                break;
            }
            case SORTED_MODE_EDIT: {
                AccountUtils.syncSortedApps(adapter.getEntities(), 1);
                switchMode(Mode.SORTED_MODE_NORMAL);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same as buildSortedEntities but grouped by tagName. It sets no tagId and does no first-load
     * cache clear. A null tagName is a valid LinkedHashMap key, so such apps form one group.
     */
    private List<AppSortedEntity> buildTagEntities(List<PortalModel> dataList) {
        List<AppSortedEntity> ret = new ArrayList<>();
        // LinkedHashMap keeps first-appearance order, so groups with equal cseq stay in the seq
        // order of their first app.
        Map<String, List<PortalModel>> modules = new LinkedHashMap<>();

        for (PortalModel app : dataList) {
            if (!modules.containsKey(app.tagName)) {
                List<PortalModel> target = new ArrayList<>();
                target.add(app);
                modules.put(app.tagName, target);
            } else {
                modules.get(app.tagName).add(app);
            }
        }

        for (String key : modules.keySet()) {
            //组头
            AppSortedEntity section = new AppSortedEntity();
            section.mode = AppSortedEntity.Mode.SORTED_MODE;
            section.mTag = key;
            section.appList = modules.get(key);
            //组内部排序：按照Gseq
            Collections.sort(section.appList, new java.util.Comparator<PortalModel>() {
                public int compareModels(PortalModel arg0, PortalModel arg1) {
                    if (arg0.gseq == arg1.gseq) {
                        return 0;
                    } else if (arg0.gseq > arg1.gseq) {
                        return 1;
                    } else {
                        return -1;
                    }
                }

                @Override
                public int compare(PortalModel o1, PortalModel o2) {
                    return compareModels(o1, o2);
                }
            });
            if (section.appList != null && section.appList.size() > 0) {
                section.mTag = modules.get(key).get(0).tagName;
            }
            ret.add(section);
        }

        //分组之间的排序：按照每个组第一个应用的cseq对比
        Collections.sort(ret, new java.util.Comparator<AppSortedEntity>() {
            public int compareEntities(AppSortedEntity arg0, AppSortedEntity arg1) {
                if (arg0.appList.size() == 0 || arg1.appList.size() == 0) {
                    return (arg0.appList.size() == 0) ? -1 : 1;
                }
                if (arg0.appList.get(0).cseq == arg1.appList.get(0).cseq) {
                    return 0;
                } else if (arg0.appList.get(0).cseq > arg1.appList.get(0).cseq) {
                    return 1;
                } else {
                    return -1;
                }
            }

            @Override
            public int compare(AppSortedEntity o1, AppSortedEntity o2) {
                return compareEntities(o1, o2);
            }
        });

        ret.addAll(buildLinkSection());

        return ret;
    }

    //简单分组
    private List<AppSortedEntity> buildNormalEntities(List<PortalModel> dataList) {
        List<AppSortedEntity> ret = new ArrayList<>();
        List<PortalModel> custApps = new ArrayList<PortalModel>();
        List<PortalModel> defineApps = new ArrayList<PortalModel>();
        List<PortalModel> totalApps = new ArrayList<PortalModel>();

        //展现顺序，置顶应用，自定义应用，普通应用
        for (PortalModel portal : dataList) {
            if (portal.getAddSourceType() == 2) {
                custApps.add(portal);
            } else if (portal.getAddSourceType() == 1) {
                defineApps.add(portal);
            } else {
                totalApps.add(portal);
            }
        }

        List<PortalModel> result = new ArrayList<>();
        result.addAll(custApps);
        result.addAll(defineApps);
        result.addAll(totalApps);

        // Normal mode shows all apps in one NORMAL_MODE section. confirmEdit relies on this when
        // it saves entities.get(0).appList.
        AppSortedEntity adapterData = new AppSortedEntity();
        adapterData.appList = result;
        adapterData.mode = AppSortedEntity.Mode.NORMAL_MODE;

        ret.add(adapterData);

        ret.addAll(buildLinkSection());

        return ret;
    }

    /**
     * Animates the edit bar in the given direction and the host footer the opposite way, setting
     * the final visibility when each animation ends. Callers pass a non-null host; a null footer
     * is skipped.
     */
    private void animateEditBar(boolean isEnter) {
        editBar.setVisibility(View.VISIBLE);

        Animation enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_enter);
        Animation exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_exit);

        // The bar stays visible through the enter animation and after it.
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The bar stays visible while exiting and is hidden only when the exit animation ends.
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                editBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (isEnter) {
            editBar.startAnimation(enterAnim);
        } else {
            editBar.startAnimation(exitAnim);
        }

        // Footer animations: the footer enters when editing ends and exits when editing starts.
        Animation jiaoBenShangNianEnterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_enter);
        Animation jiaoBenShangNianExitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_exit);

        jiaoBenShangNianEnterAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (host.getFooterMenuView() != null) {
                    host.getFooterMenuView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (host.getFooterMenuView() != null) {
                    host.getFooterMenuView().setVisibility(View.VISIBLE);
                }
            }
        });
        jiaoBenShangNianExitAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (host.getFooterMenuView() != null) {
                    host.getFooterMenuView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (host.getFooterMenuView() != null) {
                    host.getFooterMenuView().setVisibility(View.GONE);
                }
            }
        });
        // Entering edit hides the footer; leaving edit brings it back.
        if (isEnter) {
            if (host.getFooterMenuView() != null) {
                host.getFooterMenuView().startAnimation(jiaoBenShangNianExitAnim);
            }
        } else {
            if (host.getFooterMenuView() != null) {
                host.getFooterMenuView().startAnimation(jiaoBenShangNianEnterAnim);
            }
        }

    }

    //移除默认应用
    private void removeDefaultApp(final PortalModel defaultApp) {
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (defaultApp.getDefaultDrawableId() == null
                        && defaultApp.getPortalType() == 1) {
                    appDao.deleteModel(defaultApp);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }, new Void[0]);
    }
}
