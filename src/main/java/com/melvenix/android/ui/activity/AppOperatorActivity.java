/*
 * Hosts two tabbed pages: an AppCenterFragment with show type 3 at position 0 and an
 * AppCategoryFragment at position 1, labelled from the titles array. initViews links the pager to
 * the TabLayout, then gives each tab a custom view whose indicator bar matches the measured width
 * of its label. A selection listener keeps that bar visible only on the selected tab. The
 * title-bar search button opens AppCenterActivity, and destroying the screen sends a force-refresh
 * broadcast through AppListCache.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SimpleFragmentPagerAdapter;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.melvenix.android.ui.view.AppOperatorViewPager;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppListCache;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

public class AppOperatorActivity extends SwipeBackActivity {

    private TabLayout tabLayout;
    private AppOperatorViewPager viewPager;
    private SimpleFragmentPagerAdapter pagerAdapter;

    /**
     * Tab labels. Their length is passed to the pager adapter, and getTabTitle indexes them by
     * page position, so titles and pages must stay in step.
     */
    private String[] titles = {DeviceUtils.getStringById(R.string.app_sort_title1),
            DeviceUtils.getStringById(R.string.app_sort_title2)};


    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppListCache.sendForceRefreshBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // An optional backStr extra replaces the back button's text. Without it, the text set by
        // super.initTitleBar stays.
        if (null != getIntent() && getIntent().hasExtra("backStr")) {
            String stringExtra = getIntent().getStringExtra("backStr");
            titleBar.setLeftBtnText(stringExtra);
        }

        titleBar.setTopTitle(TeamSettings.isAppCenterType3() ? R.string.ext_54 : R.string.app_center);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIconAndText(R.drawable.selector_nav_btn_search, getString(R.string.search_btn));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle pagerBundle = new Bundle();
                pagerBundle.putInt("BUNDLE_SHOW_TYPE", 2);
                // Opens AppCenterActivity with BUNDLE_SHOW_TYPE 2, the value this search button
                // passes.
                ActivityNavigator.startActivityWithBundle(AppOperatorActivity.this, AppCenterActivity.class,
                        pagerBundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_operator);
        initActionBar(this);
        initViews();
    }

    private void initViews() {

        tabLayout = (TabLayout) findViewById(R.id.tl_header);
        viewPager = (AppOperatorViewPager) findViewById(R.id.vp_content);
        viewPager.setCanSlide(false);

        pagerAdapter = new SimpleFragmentPagerAdapter(this, titles.length) {
            @Override
            public Fragment createFragment(int position) {
                KDBaseFragment pagerFragment = null;
                // Position 1 is the category page. Every other position, which here is only 0,
                // gets the app center page in show type 3.
                if (position == 1) {
                    pagerFragment = new AppCategoryFragment();
                } else {
                    pagerFragment = new AppCenterFragment();
                    ((AppCenterFragment) pagerFragment).setShowType(3);
                }
                return pagerFragment;
            }

            @Override
            public CharSequence getTabTitle(int position) {
                return titles[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    titleBar.setRightBtnStatus(View.INVISIBLE);
                } else {
                    // Any other page shows the search button again with its icon and text.
                    titleBar.setRightBtnStatus(View.VISIBLE);
                    titleBar.setRightBtnIconAndText(R.drawable.selector_nav_btn_search, getString(R.string.search_btn));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must come before the loop below, because setupWithViewPager creates the tabs from the
        // adapter's titles, and the loop then decorates those tabs.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated with the tab layout as parent but not attached, so the custom view keeps
            // its layout params when set on the tab.
            RelativeLayout parent = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tablayout_item_layout, tabLayout, false);
            TextView tvTitle = (TextView) parent.findViewById(R.id.tv_title);
            View vIndicator = parent.findViewById(R.id.v_indicator);
            tvTitle.setText(tab.getText());
            tab.setCustomView(parent);
            // Only the first tab is selected at start and shows its indicator. The selection
            // listener is added after this loop, so this first state is set by hand.
            if (i == 0) {
                tab.select();
                vIndicator.setVisibility(View.VISIBLE);
            }
            TextPaint paint = tvTitle.getPaint();

            // Makes the indicator as wide in pixels as the label drawn with the TextView's paint.
            // The string concatenation turns the CharSequence into a String for measureText.
            vIndicator.getLayoutParams().width = (int) paint.measureText(tab.getText() + "");
        }
        // Shows the indicator on the newly selected tab and hides it on the tab being left, so the
        // single visible bar follows the selection.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View CustomView = tab.getCustomView();
                View indicator = CustomView.findViewById(R.id.v_indicator);
                if (indicator != null) {
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View CustomView = tab.getCustomView();
                View indicator = CustomView.findViewById(R.id.v_indicator);
                if (indicator != null) {
                    indicator.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


}
