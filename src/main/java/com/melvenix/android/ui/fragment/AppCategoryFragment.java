/*
 * Shows the app center's category screen. A banner header at the top lists ads, then an optional
 * section of featured apps, then one section per app category. Two models feed it through
 * callbacks: the ad model delivers ad lists, and the app-center model delivers portal apps and
 * categories. Each delivery rebuilds the whole section list with add() and hands it to the
 * adapter. Models and the event subscriber are registered in onCreateView and unregistered in
 * onDestroy, and loading starts in onActivityCreated, which needs the models created first. Open,
 * more and add actions from the adapter route to detail, purchase, category or app screens.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.dao.AppCategoryDataHelper;
import com.melvenix.android.data.team.AdPrefs;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.event.DredgeAppChangeEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.AppCategoryActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.appstore.BoutiqueAppActivity;
import com.melvenix.android.ui.adapter.app.AppCategoryAdapterNew;
import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.melvenix.android.ui.model.app.AdModel;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.statistics.AdStatistics;
import com.galvonex.utils.AdHelper;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks,
        AdModel.AdCallback, AppCenterModel.AppCenterListener, AppCenterModel.AppCenterCallback {

    private RecyclerView recyclerView;
    private AppCategoryAdapterNew adapter;
    private View noDataView;
    private AppBannerContainer bannerContainer;
    private View headerView;
    /**
     * Created in onCreateView and used by onCreateLoader to supply the cursor loader.
     */
    AppCategoryDataHelper dataHelper = null;

    private AdModel adModel = new AdModel();
    /**
     * Created in onCreateView rather than at declaration, so onActivityCreated and the event
     * handlers depend on onCreateView having run first.
     */
    private AppCenterModel appCenterModel;
    private DredgeEventSubscriber dredgeEventSubscriber = new DredgeEventSubscriber();

    /**
     * Replaced in full on each portal delivery; add() copies at most the first 10 into the
     * featured section.
     */
    private List<PortalModel> portalModels = new ArrayList<>();
    private List<AppCategoryEntity> appCategories = new ArrayList<>();

    private void initView(View view) {
        // Adapts the generic banner view to ads: each callback casts its item to CommonAd and
        // hands it to the matching helper defined in this subclass.
        bannerContainer = new AppBannerContainer(mActivity) {
            @Override
            public void onItemClosed(Object t, int position) {
                closeAd((CommonAd) t, position);
            }

            @Override
            public void bindItem(Object data, ImageView img, View closeImg) {
                bindAd((CommonAd) data, img, closeImg);
            }

            @Override
            public void onItemClick(Object data) {
                clickAd((CommonAd) data);
            }

            public void clickAd(CommonAd data) {
                TraceUtil.recordEvent("pinpaiClick");
                if (data != null) {
                    // Prefetches the ad's target, opens its detail link, then records the click
                    // under the "appcenter" source.
                    AppRouter.prefetchAd(data);
                    AppLinkUtils.openLink(AppCategoryFragment.this.mActivity, data.detailUrl, null, null, data.title, null);
                    AdStatistics.recordAdClick(data.key, "appcenter");
                }
            }

            public void closeAd(CommonAd data, int position) {
                // Only closeType 1 saves the closed state by the ad's key. Other close types just
                // dismiss the banner item, as far as this code goes, and may show again later.
                if (1 == data.closeType) {
                    AdPrefs.setAdClosed(data.key, true);
                }
            }

            public void bindAd(CommonAd t, ImageView img, View closeImg) {
                // Loads the picture with a placeholder, shows the close button only for closable
                // ads, and records a show event on every bind, so rebinding the same ad counts
                // again.
                ImageLoader.displayImage(AppCategoryFragment.this.mActivity, t.pictureUrl, img, R.drawable.appstore_img_bannerplaceholder);
                if (!t.canClose) {
                    closeImg.setVisibility(View.GONE);
                } else {
                    closeImg.setVisibility(View.VISIBLE);
                }
                AdStatistics.recordAdShow(t.key, "appcenter");
            }
        };
        noDataView = view.findViewById(R.id.app_category_nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_app_category_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new AppCategoryAdapterNew();
        recyclerView.setAdapter(adapter);

        // The header is shared: the banner container fills it and the adapter shows it above the
        // list. Its divider line is hidden.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.fag_common_app_header_diver, null);
        headerView.findViewById(R.id.tv_divider_line).setVisibility(View.GONE);
        bannerContainer.addHeader(headerView);
        adapter.setHeaderView(headerView);
    }

    private void setAdapterListeners() {
        adapter.setCategoryListener(new AppCategoryAdapterNew.CategoryListener() {
            @Override
            public void onAppClick(int position, PortalModel appPortal) {
                ActivityNavigator.openAppDetail(mActivity, appPortal);
            }

            @Override
            public void onMoreClick(AppCategoryWrapper appCategoryEntity) {
                Intent intent = new Intent();
                intent.setClass(mActivity, BoutiqueAppActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAppOpen(int position, PortalModel appPortal) {
                // Apps without an id are ignored.
                if (StringUtils.isEmpty(appPortal.getAppId())) {
                    return;
                }
                // Apps of type 5 or 3 are added to the user's portal instead of opened. The list
                // is redrawn once the result comes back; the added and error callbacks do nothing.
                if (appPortal.getAppType() == 5 || appPortal.getAppType() == 3) {
                    AccountUtils.addAppToPortal(getActivity(), appPortal, null, new AccountUtils.AppAccessCallback() {
                        @Override
                        public void onPortalAdded(SendMessageItem sendMessageItem) {

                        }

                        @Override
                        public void onPortalResult(boolean isMyApp) {
                            //刷新列表
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                    return;
                }
                // Paid-state handling applies only to free-flag 1 apps when the user is an app
                // manager. Order states 1, 4 and 5 go to the purchase page; any other state falls
                // through to the normal open below.
                if (appPortal.FIsFree == 1 && TeamSettings.isAppManager()) {
                    if (appPortal.orderState == 1 || appPortal.orderState == 4 ||
                            appPortal.orderState == 5) {
                        WebLauncher.openAppBuy(getActivity(), appPortal);
                        return;
                    }
                }
                // Access-controlled apps with an index address open directly. All others go to the
                // dredge screen with the app and a fixed "app_recommend" category.
                if (appPortal.accessControl && !TextUtils.isEmpty(appPortal.accessControlIndexUrl)) {
                    AppRouter.openPortalApp(getContext(), appPortal);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_app_portal", appPortal);
                    intent.putExtra("extra_app_category", "app_recommend");
                    intent.setClass(getActivity(), DredgeAppActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAppAction(int position, PortalModel appPortal) {
                AppCacheUtil.openPortalAppDefault(getActivity(), appPortal);
            }
        });
        adapter.setNormalListener(new AppCategoryAdapterNew.NormalCategoryListener() {
            @Override
            public void onAppClick(int position, PortalModel appPortal) {
                ActivityNavigator.openAppDetail(mActivity, appPortal);
            }

            @Override
            public void onMoreClick(AppCategoryWrapper appCategoryEntity) {
                // The "brand" key opens the category screen for that brand, using the entity's
                // brand id and tag name. Any other key opens the app center in show type 1 for the
                // tag, with the numeric tag id turned into a string.
                if("brand".equals(appCategoryEntity.getAppCategoryEntity().getKey())) {
                    Bundle bundle = new Bundle();
                    LightAppBrand brand = new LightAppBrand();
                    brand.brandId = appCategoryEntity.getAppCategoryEntity().getBrandId();
                    brand.brandName = appCategoryEntity.getAppCategoryEntity().getTagName();
                    bundle.putSerializable("bundle_extra_lightapp", brand);
                    ActivityNavigator.startActivityWithBundle(mActivity, AppCategoryActivity.class, bundle);
                    return;
                }
                AppCategory category = new AppCategory();
                category.categoryId = appCategoryEntity.getAppCategoryEntity().getTagId() + "";
                category.categoryName = appCategoryEntity.getAppCategoryEntity().getTagName();
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 1);
                bundle.putSerializable("BUNDLE_APP_CATEGORY", category);
                ActivityNavigator.startActivityWithBundle(mActivity, AppCenterActivity.class, bundle);
            }
        });
    }

    /**
     * Builds the section list from current state and also toggles the no-data view. For example,
     * 12 portal models and 3 categories give 4 wrappers: one featured section holding the first 10
     * apps, then 3 normal ones. With no portals and no categories it returns an empty list and
     * shows the no-data view.
     */
    private List<AppCategoryWrapper> add() {
        List<AppCategoryWrapper> appCategoryEntitys = new ArrayList<>();

        if (portalModels.size() > 0) {
            AppCategoryWrapper wrapper = new AppCategoryWrapper();
            AppCategoryEntity category = new AppCategoryEntity();
            category.setTagName(DeviceUtils.getStringById(R.string.app_category_1));
            final List<PortalModel> tempdata = new ArrayList<>();
            // addAll copies the sublist's elements into a new list. Later clearing portalModels in
            // onPortalModelsLoaded therefore does not empty a section already handed to the
            // adapter.
            tempdata.addAll(portalModels.size() > 10 ? portalModels.subList(0, 10) : portalModels);
            category.setAppList(tempdata);

            wrapper.setViewType(AppCategoryWrapper.ViewType.BOUTIQUE);
            wrapper.setAppCategoryEntity(category);
            appCategoryEntitys.add(wrapper);
        }
        for (int i = 0; i < appCategories.size(); i++) {
            AppCategoryWrapper wrapper = new AppCategoryWrapper();
            wrapper.setViewType(AppCategoryWrapper.ViewType.NORMAL);
            wrapper.setAppCategoryEntity(appCategories.get(i));
            appCategoryEntitys.add(wrapper);
        }

        noDataView.setVisibility(appCategoryEntitys.size() > 0 ? View.GONE : View.VISIBLE);

        return appCategoryEntitys;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is started before the model loads. The cursor it delivers is passed to
        // onCursorLoaded, which does nothing with it.
        getLoaderManager().initLoader(0, null, this);
        // Results arrive later through onPortalModelsLoaded, onAppCategoriesLoaded and
        // onAdsLoaded.
        appCenterModel.loadData();
        adModel.loadAds();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return dataHelper.getCursorLoader();
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_app_category_layout, container, false);
        dataHelper = new AppCategoryDataHelper(mActivity);
        appCenterModel = new AppCenterModel();
        // Registers before initView and setAdapterListeners, so model callbacks may arrive only
        // after onActivityCreated starts loading.
        appCenterModel.register(this);
        initView(view);
        setAdapterListeners();
        EventBusHelper.register(dredgeEventSubscriber);
        adModel.register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appCenterModel.unregister(this);
        adModel.unregister(this);
        // Each registration from onCreateView is paired here; the banner is torn down separately
        // in onDetach.
        EventBusHelper.unregister(dredgeEventSubscriber);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != bannerContainer) {
            bannerContainer.onDestroy();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != bannerContainer) {
            bannerContainer.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != bannerContainer) {
            bannerContainer.onResume();
        }
    }

    public class DredgeEventSubscriber {
        @Subscribe
        public void onAppDredge(AppDredgeEvent dredgeEvent) {
            // Only types 2 and 3 trigger a reload of the app-center data; every other type is
            // ignored.
            switch (dredgeEvent.getType()) {
                case 2:
                case 3:
                    if (null != appCenterModel) {
                        appCenterModel.loadData();
                    }
                    break;
                default:
                    break;
            }
        }

        @Subscribe
        public void onDredgeAppChange(DredgeAppChangeEvent dredgeAppChangeEvent) {
            appCenterModel.loadData();
        }
    }

    @Override
    public void onAdsLoaded(List<CommonAdList> ads) {
        // Flattens all ad lists into one banner list, skipping null lists and ads AdHelper
        // rejects. The header is shown whenever the outer list is non-empty, even if no ad passes
        // the check. A null or empty outer list hides it.
        if (ads != null && ads.size() > 0) {
            final List<CommonAd> tempdata = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i) != null && ads.get(i).ads != null) {
                    for (int j = 0; j < ads.get(i).ads.size(); j++) {
                        CommonAd appAd = ads.get(i).ads.get(j);
                        if (AdHelper.isValid(appAd)) {
                            tempdata.add(appAd);
                        }
                    }
                }
            }
            bannerContainer.setBanners(tempdata);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPortalModelsLoaded(List<PortalModel> portals) {
        // The list is replaced rather than merged, so duplicates across deliveries cannot build
        // up. finishLoad is called only after the adapter has the rebuilt sections.
        portalModels.clear();
        portalModels.addAll(portals);
        adapter.setData(add());
        adapter.notifyDataSetChanged();
        appCenterModel.finishLoad();
    }

    @Override
    public void onAppCategoriesLoaded(List<AppCategoryEntity> appCategories1) {
        // Replaces the categories and rebuilds from the current portal list, so whichever of the
        // two deliveries arrives second sees both.
        appCategories.clear();
        appCategories.addAll(appCategories1);
        adapter.setData(add());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A refresh request only ends the current load; it does not fetch again.
        appCenterModel.finishLoad();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadComplete() {

    }
}
