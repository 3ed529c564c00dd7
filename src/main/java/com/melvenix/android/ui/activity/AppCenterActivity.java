/*
 * Hosts an AppCenterFragment for an optional app category. onCreate reads the show type (default
 * 0) and the category from the intent, and hides the title bar for show type 2. It uses the
 * category name as the title when it is non-empty, and hands both values to a new fragment placed
 * in the group_timeline container.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.melvenix.client.R;

/**
 * 应用中心页面
 *
 */
public class AppCenterActivity extends SwipeBackActivity {

    private AppCenterFragment fragment = null;

    private AppCategory category;

    private int showType;

    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            // onCreate still runs after finish(), with show type 0 and no category.
            finish();
            return;
        }
        showType = intent.getIntExtra("BUNDLE_SHOW_TYPE", 0);
        category = (AppCategory) intent.getSerializableExtra("BUNDLE_APP_CATEGORY");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(TeamSettings.isAppCenterType3() ? R.string.ext_54 : R.string.app_center);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(AppCenterActivity.this);
        readIntentExtras(getIntent());
        // 类型2时隐藏标题栏
        titleBar.setVisibility(showType != 2 ? View.VISIBLE : View.GONE);
        if (category != null && !TextUtils.isEmpty(category.categoryName)) {
            titleBar.setTopTitle(category.categoryName);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = new AppCenterFragment();
        fragment.setCategory(showType, category);
        ft.replace(R.id.group_timeline, fragment);
        // The transaction commits even if the activity state was already saved, at the cost of not
        // being restored with that state.
        ft.commitAllowingStateLoss();
    }
}
