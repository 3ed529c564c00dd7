/*
 * Shows the "all apps" screen by hosting an AppCategoryFragment in fag_content, under a title bar
 * whose right button opens AppCenterActivity with show type 2. The activity's own model callbacks
 * and click handler have empty bodies, and onCreate registers it with no model, so the fragment
 * supplies all of the list content.
 */
package com.melvenix.android.ui.activity.appstore;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * 全部应用
 */
public class NormalAppCenterAllActivity extends SwipeBackActivity implements View.OnClickListener,
        PersonalMoreAppListModel.AppCategoryListener, PersonalMoreAppListModel.AppListMessageListener {
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.app_tab_all);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIconAndText(R.drawable.selector_nav_btn_search, getString(R.string.search_btn));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityNavigator.startActivityWithBundle(NormalAppCenterAllActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    /**
     * The callbacks from AppCategoryListener and AppListMessageListener have empty bodies, so no
     * error, empty or category result changes this screen.
     */
    @Override
    public void onDataError() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onCategoryDataLoaded(int categoryIndex, List<PortalModel> apps) {

    }

    @Override
    public void onCategoryRequestFailed(int categoryIndex) {

    }

    @Override
    public void onClick(View v) {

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
        setContentView(R.layout.act_app_more_all_layout);
        initTitleBar(this);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it from savedInstanceState.
        if (savedInstanceState == null) {
            AppCategoryFragment fragment = new AppCategoryFragment();
            // Adds the fragment with commit; it appears in the fag_content container declared by
            // act_app_more_all_layout.
            getSupportFragmentManager().beginTransaction().add(R.id.fag_content, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
