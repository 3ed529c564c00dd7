/*
 * Lists the apps under one app brand passed in the launching intent. onCreate reads the brand,
 * sets up the list and its adapter, then requests that brand's apps with GetBrandAppsRequest. The
 * response fills the adapter, and the no-data view is shown instead on failure, on an empty list
 * or when no brand was passed. Tapping an app opens AppCenterNetActivity with show type 1 and that
 * item. The title bar's search button opens AppCenterActivity with show type 2.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.LightAppBrandAdapter;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetBrandAppsRequest;
import com.dornemex.eas.eclite.message.openserver.GetBrandAppsResponse;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;

import java.io.Serializable;
import java.util.List;

/**
 * 应用中心分类
 *
 */
public class AppCategoryActivity extends SwipeBackActivity {

    /**
     * Brand read from the intent extra bundle_extra_lightapp. It is null when the extra is absent,
     * which leads to the no-data view.
     */
    private LightAppBrand brand;

    private ListView listView;

    private View noDataView;

    private LightAppBrandAdapter adapter;

    /**
     * 初始化listview控件
     */
    private void initListView() {
        noDataView = findViewById(R.id.app_category_nodata);
        listView = (ListView) findViewById(R.id.app_category_listview);
        adapter = new LightAppBrandAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 1);
                // The item is cast to Serializable so it can go in the bundle under the same key
                // this screen reads its own brand from.
                bundle.putSerializable("bundle_extra_lightapp", (Serializable) adapter.getItem(position));
                ActivityNavigator.startActivityWithBundle(AppCategoryActivity.this, AppCenterNetActivity.class, bundle);
            }
        });
    }


    /**
     * 读取二级应用信息
     */
    private void loadCategoryApps(LightAppBrand lightAppBrand) {

        GetBrandAppsRequest brandRequest = new GetBrandAppsRequest();
        // Only the brand id is sent. The callback uses adapter and noDataView, so initListView
        // must run before this request.
        brandRequest.brandId = lightAppBrand.brandId;
        NetClient.send(AppCategoryActivity.this, brandRequest, new GetBrandAppsResponse(), new SimpleCallback() {
            @Override
            public void onResult(Object obj) {
                Response result = (Response) obj;
                if (result.isOk()) {
                    GetBrandAppsResponse resp = (GetBrandAppsResponse) result;
                    List<LightAppBrand> resultList = resp.brandList;
                    if (resultList != null && !resultList.isEmpty()) {
                        adapter.setItems(resultList);
                        return;
                    }
                }
                // 请求失败或数据为空时展示无数据视图
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            // finish() does not stop onCreate. brand stays null there, so no request is sent and
            // the no-data view is shown.
            finish();
            return;
        }
        brand = (LightAppBrand) intent.getSerializableExtra("bundle_extra_lightapp");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The default title depends on the team's app center type; onCreate replaces it with the
        // brand name when one exists.
        titleBar.setTopTitle(TeamSettings.isAppCenterType3() ? R.string.ext_54 : R.string.app_center);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIconAndText(R.drawable.selector_nav_btn_search, getString(R.string.search_btn));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Show type 2 makes AppCenterActivity hide its title bar.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityNavigator.startActivityWithBundle(AppCategoryActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_app_category);
        initActionBar(AppCategoryActivity.this);
        titleBar.setVisibility(View.VISIBLE);
        readIntentExtras(getIntent());
        initListView();
        if (brand != null) {
            loadCategoryApps(brand);
            if (brand.brandName != null) {
                titleBar.setTopTitle(brand.brandName);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }
}
