/*
 * Shows a list of light apps for either a brand or a developer app id passed in the intent, with
 * an optional brand banner as a list header. onCreate reads the extras, picks the title and the
 * category, builds the list, and then starts one network request. Its response goes to an
 * ApiClient task whose run step marks each app that the PortalModelDao already holds with
 * reqStatus 2, and whose onSuccess hands the list to the adapter or shows the empty-state view.
 * onResume repeats that marking over whatever the adapter holds, and the title-bar search button
 * opens AppCenterActivity.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppCenterAdapter;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.BrandAppListRequest;
import com.dornemex.eas.eclite.message.openserver.DeveloperAppListRequest;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.net.message.mcloud.AppListResponse;

import java.util.List;

public class AppCenterNetActivity extends SwipeBackActivity {
    /**
     * Developer app id from the intent. It is used only when no brand is supplied, and it then
     * also becomes mCategory.
     */
    private String developerAppId;
    private AppCenterAdapter adapter;
    private ListView listView;
    private View noDataView;
    /**
     * Id of the last ApiClient task started here. Each new task overwrites it, and onDestroy
     * cancels the task it holds at that moment.
     */
    private int requestId;
    /**
     * Category key: the brand id, or else the developer app id, or null when neither is present.
     * It scopes the adapter's AppCacheDao and is passed along when an app detail page is opened.
     */
    private String mCategory;
    private ImageView bannerImage;
    private LightAppBrand brand;
    /**
     * Comes from the banner extra and defaults to true when the extra is absent. The banner loads
     * only if this is true and the brand has a non-empty banner path.
     */
    private boolean showBanner;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Initial title only. onCreate replaces it with the brand name or the developer-app title,
        // and a non-empty title from the server response replaces that in turn.
        titleBar.setTopTitle(TeamSettings.isAppCenterType3() ? R.string.ext_54 : R.string.app_center);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIconAndText(R.drawable.selector_nav_btn_search, getString(R.string.search_btn));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle pagerBundle = new Bundle();
                // Opens AppCenterActivity with BUNDLE_SHOW_TYPE 2, the value this search button
                // passes.
                pagerBundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityNavigator.startActivityWithBundle(AppCenterNetActivity.this,
                    AppCenterActivity.class, pagerBundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_app_center);
        initActionBar(this);
        titleBar.setVisibility(View.VISIBLE);
        // Must run before the branches below, which read brand and developerAppId.
        readIntentExtras(getIntent());
        titleBar.setVisibility(View.VISIBLE);
        // Brand takes precedence. If both extras are present, the developer id is ignored for the
        // title, the category and the loading.
        if (brand != null) {
            titleBar.setTopTitle(brand.brandName);
            mCategory = brand.brandId;
        } else {
            if (!TextUtils.isEmpty(developerAppId)) {
                titleBar.setTopTitle(R.string.ext_55);
                mCategory = developerAppId;
            }
        }
        // Must follow the category choice above, because it builds the adapter's AppCacheDao from
        // mCategory.
        initViews();
        if (brand != null) {
            loadBrandApps(brand);
            // The banner is shown with a placeholder right away and fetched only when the brand
            // has a banner path and the banner extra was not false.
            if (!StringUtils.isEmpty(brand.bannerPath) && showBanner) {
                bannerImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, brand.bannerPath, bannerImage,
                    R.drawable.appstore_img_bannerplaceholder,
                    new ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String name, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String name, View view,
                                                      Bitmap imgBitmap) {
                            // Shows the banner again once the image has arrived. The started and
                            // cancelled events need no action.
                            bannerImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String name, View view) {

                        }
                    });
            }
        }
        else if (!TextUtils.isEmpty(developerAppId)) {
            loadDeveloperApps(developerAppId);
        }
        else {
            // With neither a brand nor a developer id, no request is made and the empty-state view
            // shows straight away.
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels only the task whose id was stored last, before the activity is torn down.
        ApiClient.getInstance().getTaskManager().cancelTask(requestId, true);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks the listed apps each time the page returns to the foreground, so records added
        // to the PortalModelDao elsewhere show up here.
        refreshStatus();
    }

    private void initViews() {
        noDataView = findViewById(R.id.app_center_nodata);
        listView = (ListView) findViewById(R.id.app_center_listview);
        // The banner row is inflated on its own and becomes the list's header view rather than an
        // adapter item.
        View bannerView = LayoutInflater.from(this).inflate(
            R.layout.auto_pager_app_item, null);
        bannerImage = (ImageView) bannerView
            .findViewById(R.id.iv_pager_item);
        DeviceUtils.setViewSize(bannerImage, 0,
            DeviceUtils.getScaledPx(this));
        // Added as non-selectable, so the banner takes list position 0 and does not act as a
        // clickable item.
        listView.addHeaderView(bannerView, null, false);
        adapter = new AppCenterAdapter(this);
        adapter.setAppCacheDao(new AppCacheDao(this, mCategory));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracts the header count to turn a list position into an adapter index. With
                // the one banner header, list position 3 is adapter item 2.
                PortalModel model = (PortalModel) adapter.getItem(position
                    - listView.getHeaderViewsCount());
                if (model == null) {
                    return;
                }
                // Entries of app type 5 open a person by the model's pid. Every other type opens
                // the app detail page under the current category.
                if (model.getAppType() == 5) {
                    AppCacheUtil.openPersonByIdOrFetch(AppCenterNetActivity.this,
                        model.getPid());
                }
                else {
                    ActivityNavigator.openAppDetailWithCategory(AppCenterNetActivity.this, model,
                        mCategory);
                }
            }
        });
    }


    private void refreshStatus() {
        // Does nothing until initViews has created the adapter.
        if (adapter == null)
            return;
        // Sets each listed app's reqStatus to 2 if the PortalModelDao has a record for its app id,
        // and to 0 otherwise, then redraws the list. If the list is still empty because loading
        // has not finished, run returns at once.
        requestId = ApiClient.startTask(null,
            new ApiClient.RequestCallback<Object>() {
                // Built once per task and reused for every lookup in run.
                PortalModelDao dao = new PortalModelDao("");

                @Override
                public void run(Object callbackTag)
                    throws AbsException {
                    if (adapter.getDataList() == null
                        || adapter.getDataList().isEmpty())
                        return;
                    for (PortalModel model : adapter.getDataList()) {
                        model.reqStatus = dao.findModel(model
                            .getAppId()) != null
                            ? 2
                            : 0;

                    }
                }

                @Override
                public void onSuccess(Object callbackTag) {
                    adapter.notifyDataSetChanged();
                }

                // Failure is ignored, and the list keeps its previous statuses.
                @Override
                public void onFail(Object callbackTag, AbsException e) {

                }
            });
    }

    /**
     * Requests the brand's app list with a BrandAppListRequest keyed by the brand id, then marks
     * the known apps and fills the adapter.
     */
    private void loadBrandApps(final LightAppBrand brand) {
        final BrandAppListRequest brandLightAppRequest = new BrandAppListRequest();
        brandLightAppRequest.brandId = brand.brandId;
        NetClient.send(brandLightAppRequest, new AppListResponse(), new SimpleCallback() {
            public void handleResponse(Response response) {
                // The response can arrive after the activity is gone. Returning here keeps the
                // code from touching its views.
                if (ActivityGuard.isActivityDestroyed(AppCenterNetActivity.this)) {
                    return;
                }
                if (response.isOk()) {
                    AppListResponse res = (AppListResponse) response;
                    final List<PortalModel> models = res.apps;

                    // A non-empty title from the server overrides the brand name set in onCreate.
                    if (!StringUtils.isEmpty(res.title)){
                        titleBar.setTopTitle(res.title);
                    }

                    // Unlike refreshStatus, this pass only sets reqStatus to 2 for apps found in
                    // the DAO. It leaves every other app's status as the server sent it.
                    requestId = ApiClient.startTask(null,
                        new ApiClient.RequestCallback<Object>() {
                            PortalModelDao dao = new PortalModelDao("");

                            @Override
                            public void run(Object callbackTag)
                                throws AbsException {
                                if (models == null || models.isEmpty())
                                    return;

                                for (PortalModel model : models) {
                                    if (dao.findModel(model
                                        .getAppId()) != null) {
                                        model.reqStatus = 2;
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Object callbackTag) {
                                // A missing or empty app list shows the empty-state view instead
                                // of filling the adapter, and so does a task failure.
                                if (models != null && !models.isEmpty()) {
                                    adapter.updateDataList(models);
                                }
                                else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFail(Object callbackTag, AbsException e) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        });

                } else {
                    // A failed response also shows the empty-state view.
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(Object result) {
                // Treats every result as a Response and hands it to handleResponse, where the work
                // is done.
                handleResponse((Response) result);
            }
        });
    }

    /**
     * Reads the brand, the developer app id and the banner flag. A missing brand or id is left
     * null, and onCreate falls through to the next case.
     */
    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        brand = (LightAppBrand) intent.getSerializableExtra("bundle_extra_lightapp");
        developerAppId = intent.getStringExtra("bundle_extra_developer_appid");
        showBanner = intent.getBooleanExtra("bundle_extra_banner", true);
    }

    /**
     * Follows the same flow as loadBrandApps, but requests the list through a
     * DeveloperAppListRequest keyed by the developer app id.
     */
    private void loadDeveloperApps(String developerAppId) {
        final DeveloperAppListRequest request = new DeveloperAppListRequest();
        request.appId = developerAppId;
        NetClient.send(request, new AppListResponse(), new SimpleCallback() {
            public void handleResponse(Response response) {
                if (ActivityGuard.isActivityDestroyed(AppCenterNetActivity.this)) {
                    return;
                }
                if (response.isOk()) {
                    AppListResponse res = (AppListResponse) response;
                    final List<PortalModel> models = res.apps;

                    if (!StringUtils.isEmpty(res.title)){
                        titleBar.setTopTitle(res.title);
                    }

                    requestId = ApiClient.startTask(null,
                        new ApiClient.RequestCallback<Object>() {
                            PortalModelDao dao = new PortalModelDao("");

                            @Override
                            public void run(Object callbackTag)
                                throws AbsException {
                                if (models == null || models.isEmpty())
                                    return;

                                for (PortalModel model : models) {
                                    if (dao.findModel(model
                                        .getAppId()) != null) {
                                        model.reqStatus = 2;
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Object callbackTag) {
                                if (models != null && !models.isEmpty()) {
                                    adapter.updateDataList(models);
                                }
                                else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFail(Object callbackTag, AbsException e) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        });

                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(Object result) {
                handleResponse((Response) result);
            }
        });
    }
}
