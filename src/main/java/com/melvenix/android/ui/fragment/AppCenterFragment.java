/*
 * Shows a list of portal apps read from a local cursor-backed cache, with a paging footer and,
 * depending on showType, a banner header or a search box. Data reaches the list only through the
 * cursor loader over appCenterDao; the presenter reports the total count, footer state and no-data
 * visibility through this fragment's view callbacks. showType must be set before onCreateView,
 * because it picks the cache category, the list decorations and whether pages load automatically.
 * Item actions go to AccountUtils, AppPermissionModel or AppCenterModelOld, whose results return
 * through the listener methods here. AppDredgeEvent posts on the event bus trigger reloads.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;
import com.melvenix.android.ui.callback.BaseCallback;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBuilder;
import com.melvenix.android.data.team.AdPrefs;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.statistics.AdStatistics;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

/**
 * The loader callbacks are declared with raw types, so onLoadFinished casts its result to Cursor.
 * Both models are registered in onCreate and unregistered in onDestroy.
 */
public class AppCenterFragment extends KDBaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks,
        AppCenterView.Callback,
        AppCenterModelOld.AppCenterListener,
        AppPermissionModel.AppPermissionListener {

    protected View searchBox;
    private LoadingFooter loadingFooter;
    private EditText searchEdit;
    private ImageView searchClearButton;
    private TextView searchButton;
    private ListView appCenterListView;
    private AppCenterAdapter adapter;
    private View noDataView;
    private View dividerLine;
    private AppBannerContainer bannerContainer;

    /**
     * Created in onCreateView, so it is null before the view exists. Only onDetach checks it for
     * null; every loadPage and search call assumes it is set.
     */
    private AppCenterPresenter presenter;

    /**
     * Read only when showType is 1 to pick mCategory; it is also passed unchanged to every
     * loadPage call.
     */
    private AppCategory category = null;

    /**
     * Created in onCreateView and keyed by mCategory. It backs both the cursor loader and every
     * AccountUtils call made from this fragment.
     */
    AppCacheDao appCenterDao = null;
    private AppCenterModelOld appCenterModel;
    private AppPermissionModel appPermissionModel;

    /**
     * Remembers which app an auth request belongs to, so onGetOpenAppAuthSuccess can forward it. A
     * second auth tap before the reply overwrites it.
     */
    private PortalModel pendingPortal;

    /**
     * Starts at 1 and only grows while scrolling. Reloads after a removal or an event reuse this
     * page number rather than going back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Set by the presenter. Zero or less makes onCursorLoaded mark the footer TheEnd, and
     * scrolling never asks for more once the adapter holds this many rows.
     */
    private int totalCount = 0;
    /**
     * onCreateView maps 0 to recommended apps, 1 to a category, 2 to search and 3 to opened apps;
     * any other value falls back to recommended.
     */
    private int showType = 0;

    /**
     * The cache key handed to AppCacheDao, the presenter and the app detail screen.
     */
    private String mCategory = null;

    private void initContentViews(View view) {
        // Every banner item is cast to CommonAd by bindItem, onItemClicked and onItemClosed, so
        // setBannerAds must supply only CommonAd objects.
        bannerContainer = new AppBannerContainer(mActivity) {
            public void closeAd(CommonAd ad, int position) {
                // Only closeType 1 records the closure in AdPrefs under the ad key; other close
                // types record nothing here.
                if (1 == ad.closeType) {
                    AdPrefs.setAdClosed(ad.key, true);
                }
            }

            public void bindAd(CommonAd ad, ImageView ivBanner, View virClose) {
                // The placeholder shows until the picture loads, and the close view appears only
                // when canClose is set. Every bind records a show statistic, so rebinding the same
                // ad counts it again.
                ImageLoader.display(AppCenterFragment.this.mActivity, ad.pictureUrl, ivBanner, R.drawable.appstore_img_bannerplaceholder);
                virClose.setVisibility(ad.canClose ? View.VISIBLE : View.GONE);
                AdStatistics.recordAdShow(ad.key, "appcenter");
            }

            @Override
            public void bindItem(Object item, ImageView ivBanner, View virClose) {
                bindAd((CommonAd) item, ivBanner, virClose);
            }

            @Override
            public void onItemClicked(Object item) {
                onAdClick((CommonAd) item);
            }

            public void onAdClick(CommonAd ad) {
                // The trace runs even for a null ad; prefetch, link opening and the click
                // statistic run only for a non-null ad.
                TraceUtil.trace("pinpaiClick");
                if (ad != null) {
                    AppRouter.prefetchAd(ad);
                    AppLinkUtils.openLink(AppCenterFragment.this.mActivity, ad.detailUrl, null,
                            null, ad.title, null);
                    AdStatistics.recordAdClick(ad.key, "appcenter");
                }
            }

            @Override
            public void onItemClosed(Object item, int position) {
                closeAd((CommonAd) item, position);
            }
        };

        initSearchBox(view);

        noDataView = view.findViewById(R.id.app_center_nodata);

        appCenterListView = (ListView) view.findViewById(R.id.app_center_listview);

        // Search mode drops the list's top padding and keeps the other three sides.
        if (showType == 2) {
            appCenterListView.setPadding(appCenterListView.getPaddingLeft(), 0,
                    appCenterListView.getPaddingRight(), appCenterListView.getPaddingBottom());
        }

        // The footer, and in category mode the header, are added before setAdapter, as ListView
        // expects on older platform versions.
        loadingFooter = new LoadingFooter(mActivity);
        appCenterListView.addFooterView(loadingFooter.getView());

        // In category mode a divider is added as a non-selectable header and also handed to the
        // banner container. This header shifts list positions, which the click listener in
        // setListeners subtracts.
        if (showType == 1) {
            View headerDivider = LayoutInflater.from(mActivity).inflate(R.layout.fag_common_app_header_diver, null);
            dividerLine = headerDivider.findViewById(R.id.tv_divider_line);
            bannerContainer.addHeader(headerDivider);
            appCenterListView.addHeaderView(headerDivider, null, false);
        }

        adapter = new AppCenterAdapter(mActivity, appCenterDao, showType);
        // Row separators are drawn only in search mode.
        adapter.setShowSeparator(showType == 2);
        appCenterListView.setAdapter(adapter);

        adapter.setItemListener(new AppCenterAdapter.ItemListener() {
            @Override
            public void onItemDelete(int position, PortalModel portalModel) {
                showDeleteDialog(portalModel);
            }

            @Override
            public void onItemAuth(int position, PortalModel portalModel) {
                // Starts the permission fetch and shows a loading dialog. Either
                // onGetOpenAppAuthSuccess or onGetOpenAppAuthFail dismisses it.
                appPermissionModel.loadOpenAppAuth(portalModel.getAppId());
                pendingPortal = portalModel;
                LoadingDialogManager.getInstance().show(getContext(), DeviceUtils.getStringById(R.string.app_center_1));
            }

            @Override
            public void onItemRemove(final int position, final PortalModel portalModel) {
                // The model is flagged deleted before addAppToPortal, so the same AccountUtils
                // call also serves for removal. Only errors get feedback, as a toast.
                portalModel.setDeleted(true);
                AccountUtils.getInstance();
                AccountUtils.addAppToPortal(getContext(), portalModel, appCenterDao, new AccountUtils.AppAccessCallback() {
                    @Override
                    public void onPortalAdded(SendMessageItem smi) {

                    }

                    @Override
                    public void onPortalResult(boolean isOpenStatus) {

                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(getContext(), error);
                    }
                });
            }

            @Override
            public void onItemOpen(final int position, final PortalModel portalModel) {

                // Apps without an id are ignored.
                if (StringUtils.isEmpty(portalModel.getAppId())) {
                    return;
                }

                // Status 0, 2 and 3 go through addAppToPortal. Status 1 opens the portal app
                // directly when access control has an index URL; otherwise it opens
                // DredgeAppActivity, always under the recommend category. Any other status does
                // nothing.
                switch (portalModel.openStatus) {
                    case 0:
                    case 2:
                        AccountUtils.getInstance();
                        AccountUtils.addAppToPortal(getContext(), portalModel, appCenterDao, new AccountUtils.AppAccessCallback() {
                            @Override
                            public void onPortalAdded(SendMessageItem smi) {

                            }

                            @Override
                            public void onPortalResult(boolean isOpenStatus) {

                            }

                            @Override
                            public void onError(String error) {
                                ToastUtil.showToast(getContext(), error);
                            }
                        });
                        break;
                    case 1:
                        if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                            AppRouter.openPortalApp(getActivity(), portalModel);
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("extra_app_portal", portalModel);
                        intent.putExtra("extra_app_category", "app_recommend");
                        intent.setClass(getActivity(), DredgeAppActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        AccountUtils.getInstance();
                        AccountUtils.addAppToPortal(getContext(), portalModel, appCenterDao, new AccountUtils.AppAccessCallback() {
                            @Override
                            public void onPortalAdded(SendMessageItem smi) {

                            }

                            @Override
                            public void onPortalResult(boolean isOpenStatus) {

                            }

                            @Override
                            public void onError(String error) {
                                ToastUtil.showToast(getContext(), error);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemClearCache(int position, PortalModel portalModel) {
                // Only the app's local cache is removed; the list is not reloaded here.
                AppCacheUtil.removeCache(getActivity(), portalModel);
            }
        });
    }

    /**
     * The search box is visible only in search mode. Its side button is relabelled as cancel and
     * closes the whole activity instead of searching.
     */
    private void initSearchBox(View view) {
        searchBox = view.findViewById(R.id.app_center_searchbox);
        searchBox.setVisibility(showType == 2 ? View.VISIBLE : View.GONE);
        searchEdit = (EditText) view.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(DeviceUtils.getStringById(R.string.app_center_2));
        searchButton = (TextView) view.findViewById(R.id.searchBtn);
        searchButton.setText(R.string.btn_cancel);
        searchButton.setVisibility(View.VISIBLE);
        searchClearButton = (ImageView) view.findViewById(R.id.search_header_clear);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A non-empty text shows the clear button. Empty text hides both the clear button
                // and the no-data view, so no stale empty-result message is left under a blank
                // query.
                String filterStr = searchEdit.getText().toString();
                if (filterStr != null && filterStr.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searching runs on the keyboard's search action or on an Enter key event, with
                // the query trimmed; event is null for plain IME actions, hence the check.
                // Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    presenter.search(searchEdit.getText().toString().trim(), mCategory);
                    return true;
                }
                return false;
            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Setting empty text fires onTextChanged, which hides the clear button and the
                // no-data view.
                searchEdit.setText("");
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityNavigator.finishActivity(mActivity);
            }
        });
    }

    private void setListeners() {
        appCenterListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int position, long arg3) {
                        // ListView positions count the header views, so they are shifted to
                        // adapter indexes. With one header, tapping position 3 opens adapter item
                        // 2.
                        PortalModel portal = (PortalModel) adapter
                                .getItem(position
                                        - appCenterListView
                                        .getHeaderViewsCount());
                        if (portal == null) {
                            return;
                        }
                        // The trace label depends only on whether the current user is an app
                        // manager.
                        String selectedTrace = TeamSettings.isAppManager() ? "应用管理员" : "普通用户";
                        TraceUtil.traceEvent("app_detail_open", selectedTrace);
                        ActivityNavigator.openAppDetailWithCategory(mActivity,
                                portal, mCategory);
                    }
                });
        appCenterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging can be switched off by config, and is skipped while a page is loading or
                // after the last page.
                if (!AppConfig2.isLoadMoreEnabled()) {
                    return;
                }
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // 判断是否还有更多
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != appCenterListView.getHeaderViewsCount() + appCenterListView.getFooterViewsCount()
                        && adapter.getCount() < totalCount) {
                    // 列表已经滑到末端了
                    mCurrentPage++;
                    // Reached when the last row is visible, the list holds more than just header
                    // and footer, and fewer rows than totalCount are loaded. With one header, one
                    // footer, 20 rows and totalCount 45, totalItemCount is 22, so seeing item 22
                    // requests page 2. Setting Loading first makes later scroll calls return early
                    // until the footer state changes again.
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    presenter.loadPage(category, mCurrentPage, mCategory);
                }
            }
        });
    }

    /**
     * On confirm the app is removed and a loading dialog is shown; onRemoveAppSuccess or
     * onRemoveAppError dismisses it. The type-2 event goes through the same EventBusHelper that
     * portalReceiver is registered on, and that handler reloads the page outside search mode.
     */
    private void showDeleteDialog(final PortalModel portal) {
        new DialogBuilder().setTitle(getString(R.string.enterprise_is_delete, portal.getAppName()))
                .setContent(String.format(MelvenixApplication.getContext().getString(R.string.remove_app_warm)))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setLeftButton(MelvenixApplication.getContext().getResources().getString(R.string.btn_cancel))
                .setRightButton(MelvenixApplication.getContext().getString(R.string.timeline_menu_delete))
                .setListener(new MyDialogBase.ButtonListener() {
                    @Override
                    public void onConfirm(View v) {
                        appCenterModel.removeApp(portal.getAppId(), portal);
                        AppDredgeEvent event = new AppDredgeEvent();
                        event.setType(2);
                        EventBusHelper.getInstance().post(event);
                        LoadingDialogManager.getInstance().show(getActivity(), DeviceUtils.getStringById(R.string.app_center_1));
                    }
                }).attachTo(getActivity()).show();
    }

    /**
     * Must be called before onCreateView to affect the category, the layout and the cache. Later
     * calls still change onDetach, onActivityAttached and event handling, which read the field
     * live.
     */
    public void setShowType(int type) {
        this.showType = type;
    }

    @Override
    public void setBannerAds(List<CommonAd> list) {
        if (dividerLine != null) {
            dividerLine.setVisibility(View.GONE);
        }
        if (bannerContainer != null) {
            bannerContainer.setBannerAds(list);
        }
        if (list == null || list.isEmpty()) {
            if (dividerLine != null) {
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadAllAppsSuccess(List<PortalModel> portals) {
    }

    @Override
    public void onLoadAllAppsError(String error) {
    }

    @Override
    public void onSortAppsSuccess(List<PortalModel> portals) {

    }

    @Override
    public void onSortAppsError(String error) {

    }

    @Override
    public void onLoadRecommendAppsSuccess(List<PortalModel> portals) {

    }

    @Override
    public void onLoadRecommendAppsError(String error) {

    }

    /**
     * No null check: this assumes onCreateView has already built the footer.
     */
    @Override
    public void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
    }

    /**
     * Read by the scroll paging check and by onCursorLoaded to decide whether more pages exist.
     */
    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void setNoDataVisibility(int visibility) {
        noDataView.setVisibility(visibility);
    }

    public void setBaseCallback(BaseCallback callback) {
    }

    /**
     * Forwards the remembered portal, the returned permission details and a modify-scope flag to
     * DredgeAppActivity.
     */
    @Override
    public void onGetOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams authResp) {
        LoadingDialogManager.getInstance().dismiss();
        Intent intent = new Intent();
        intent.setClass(getActivity(), DredgeAppActivity.class);
        intent.putExtra("extra_app_portal", pendingPortal);
        intent.putExtra("extra_app_permission_detail", authResp);
        intent.putExtra("extra_app_modify_scope", true);
        startActivity(intent);
    }

    @Override
    public void onSetOpenAppAuthSuccess(String scopeIds) {

    }

    @Override
    public void onSetOpenAppAuthFail(int position) {

    }

    @Override
    public void onGetOpenAppAuthFail() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onOpenAppForUserSuccess() {
    }

    @Override
    public void onOpenAppForUserFail() {
    }

    @Override
    public void onAddAppForUserSuccess() {
    }

    @Override
    public void onAddAppForUserFail() {
    }

    @Override
    public void onRemoveAppSuccess(PortalModel portalModel) {
        if (showType != 2) {
            presenter.loadPage(category, mCurrentPage, mCategory);
        }
        LoadingDialogManager.getInstance().dismiss();

    }

    @Override
    public void onRemoveAppError(String error) {
        LoadingDialogManager.getInstance().dismiss();
        ToastUtil.showToast(getContext(), error);
    }


    @Override
    public void onBaseEvent(Object t) {
        setBaseCallback((BaseCallback) t);
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        if (showType != 2) {
            presenter.loadPage(category, mCurrentPage, mCategory);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner's resume and pause follow the fragment's own.
        bannerContainer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerContainer.onPause();
    }

    /**
     * Sets the show type together with the category. Entrance 1 later takes mCategory from this
     * category's id.
     */
    public void setCategory(int entrance, AppCategory categoryItem) {
        this.showType = entrance;
        this.category = categoryItem;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 0 asks onCreateLoader for the DAO's cursor loader. This works because
        // onCreateView, which builds appCenterDao, runs before onActivityCreated.
        getLoaderManager().initLoader(0, null, this);
        if (showType != 2) {
            presenter.loadPage(category, mCurrentPage, mCategory);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 reloads the current page whatever the result code or show type.
        if (requestCode == 101) {
            presenter.loadPage(category, mCurrentPage, mCategory);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Search mode refreshes the local app data again on detach, mirroring the refresh done in
        // onCreateView.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (showType == 2) {
            AccountUtils.getInstance();
            AccountUtils.refreshLocalData(appCenterDao);
        }
        if (bannerContainer != null) {
            bannerContainer.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver and both models are registered here and unregistered in onDestroy, so
        // events and results can arrive before the views exist.
        EventBusHelper.getInstance().register(portalReceiver);
        appCenterModel = new AppCenterModelOld();
        appCenterModel.register(this);
        appPermissionModel = new AppPermissionModel();
        appPermissionModel.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_app_center, container, false);
        // The default covers category mode with a null category, which keeps the recommend key.
        mCategory = "app_recommend";
        switch (showType) {
            case 0:
                mCategory = "app_recommend";
                break;
            case 1:
                if (category != null) {
                    mCategory = category.categoryId;
                }
                break;
            case 2:
                mCategory = "app_searchbox";
                break;
            case 3:
                mCategory = "app_opened";
                break;
            default:
                mCategory = "app_recommend";
                break;
        }
        // Each mode gets its own cache keyed by mCategory. Search mode refreshes the local data
        // before the list is built.
        appCenterDao = new AppCacheDao(mActivity, mCategory);
        if (showType == 2) {
            AccountUtils.getInstance();
            AccountUtils.refreshLocalData(appCenterDao);
        }
        initContentViews(view);
        setListeners();

        // The presenter is created after the views. The listeners set up earlier reach it only
        // when they fire, not during setup.
        presenter = new AppCenterPresenter();
        presenter.attachView(this);
        presenter.setShowType(showType);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(portalReceiver);
        appCenterModel.unregister(this);
        appPermissionModel.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // appCenterDao must already exist, which onCreateView guarantees.
        return  appCenterDao.getCursorLoader();
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        // The footer becomes TheEnd when totalCount is zero or less, or the cursor already holds
        // that many rows; otherwise it becomes Idle. With totalCount 45, 40 rows give Idle and 45
        // rows give TheEnd.
        adapter.changeCursor(data);

        loadingFooter.setState(totalCount <= 0 || adapter.getCount() >= totalCount ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);

        // In search mode the no-data view is hidden only while the query is empty; with a query,
        // its visibility is left as it was. Other modes show it when the cursor is null or empty.
        if (showType == 2) {
            if (searchEdit.getText() == null) {
                return;
            }
            String trim = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(trim)) {
                return;
            }
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility((data == null || data.getCount() <= 0) ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Passing null detaches the old cursor from the adapter when the loader resets.
        adapter.changeCursor(null);
    }

    /**
     * Otto delivers AppDredgeEvent to this inner object, which is registered in onCreate. Types 1
     * and 3 rerun the current trimmed query in search mode or reload the page otherwise. Types 0
     * and 2 reload the page outside search mode only.
     */
    private class PortalChangeReceiver {

        @Subscribe
        public void onPortalModelChange(AppDredgeEvent event) {
            switch (event.getType()) {
                case 1:
                case 3:
                    if (showType == 2) {
                        if (showType != 2) {
                            return;
                        }
                        presenter.search(searchEdit.getText().toString().trim(), mCategory);
                    } else {
                        presenter.loadPage(category, mCurrentPage, mCategory);
                    }
                    break;
                case 0:
                case 2:
                    if (showType != 2) {
                        presenter.loadPage(category, mCurrentPage, mCategory);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Initialised with the fragment instance, so it is already set when onCreate registers it.
     */
    private PortalChangeReceiver portalReceiver = new PortalChangeReceiver();

}
