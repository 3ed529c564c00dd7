/*
 * Shows a to-do notice screen with one tab backed by one fragment in a non-scrolling pager, plus a
 * category dropdown that filters that fragment. onCreate reads the intent extras, wires the
 * header, builds the tab and pager, creates the popup, then sets default categories and, when tabs
 * are enabled, loads categories through the activity's view model. The popup must exist before
 * initData, because the category observer hands loaded lists to it. Picking a category relabels
 * the current tab and refreshes its fragment with that category's appId. An event bus subscriber
 * swaps between the normal header and the checkbox header.
 */
package com.galvonex.todonoticenew;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.squareup.otto.Subscribe;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.EventBusHelper;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.logging.Logger;
import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.category.TodoCategory;
import com.galvonex.todonoticenew.category.TodoCategoryPopup;
import com.galvonex.todonoticenew.category.TodoCategoryResult;
import com.galvonex.todonoticenew.data.TodoTabEntity;
import com.galvonex.todonoticenew.event.SwitchTitleEvent;
import com.galvonex.todonoticenew.event.TodoNoticeChangedEvent;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.model.TodoTypeTitles;
import com.galvonex.todonoticenew.stats.TodoNoticeStats;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeActivity extends SwipeBackActivity {
    /**
     * Defaults to 0. The processed button launches with 2; for type 2 that button is hidden and
     * onResume never refreshes.
     */
    private int todoType;
    private int queryTodoType;
    /**
     * When true, reselecting a tab resets to the first category instead of opening the dropdown.
     */
    private boolean pendingTabSwitch;
    /**
     * Cleared when either type is -1 or -2; then no categories are loaded, no arrow is shown and
     * reselecting never opens the popup.
     */
    private boolean tabsEnabled = true;

    private List<TodoCategory> categories;
    private CommonTabLayout tabLayout;
    private TodoFragmentPagerAdapter pagerAdapter;
    private TodoCategoryPopup categoryPopup;
    /**
     * Registered with the event bus in onCreate and unregistered in onDestroy.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();
    private View navHead;
    private View navHeadCheckbox;

    private String todoTitle;

    private void initIntentParams() {
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        queryTodoType = getIntent().getIntExtra("intent_key_query_todo_type", -99);
        todoTitle = getIntent().getStringExtra("todoTitle");
        if (todoTitle == null) todoTitle = getString(TodoTypeTitles.TITLE_RES.get(todoType));
        if (todoType == -1 || queryTodoType == -1 || todoType == -2 || queryTodoType == -2) {
            tabsEnabled = false;
        }
    }

    /**
     * ViewModelProviders.of(activity) returns the one instance scoped to that activity, so every
     * caller passing the same activity shares it, and each call overwrites both types.
     */
    public static TodoNoticeViewModel obtainViewModel(
            FragmentActivity activity, int todoType, int queryTodoType) {
        TodoNoticeViewModel viewModel =
                ViewModelProviders.of(activity).get(TodoNoticeViewModel.class);
        viewModel.setTodoType(todoType);
        viewModel.setQueryTodoType(queryTodoType);

        return viewModel;
    }

    /**
     * Expects the badge to sit in a RelativeLayout; it makes the badge visible and centres it
     * vertically beside the tab title.
     */
    private void alignMsgView(MsgView tipView) {
        if (tipView == null) return;

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        tipView.setVisibility(View.VISIBLE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tipView.setLayoutParams(layoutParams);
    }

    /**
     * The observer is tied to this activity's lifecycle, and a null or empty result is ignored so
     * the current categories stay.
     */
    private void observeTodoNotices() {
        TodoNoticeViewModel viewModel = obtainViewModel(this, todoType, queryTodoType);
        viewModel.getCategoryData().observe(this, new Observer<TodoCategoryResult>() {
            @Override
            public void onChanged(@Nullable TodoCategoryResult todoCategoryRet) {
                if (todoCategoryRet == null || CollectionUtils2.isEmpty(todoCategoryRet.list)) {
                    return;
                }

                categories = todoCategoryRet.list;
                categoryPopup.setCategories(categories);
            }
        });

        // The load starts only after the observer is attached, so its result reaches the popup.
        viewModel.loadCategories();
    }

    private void initData() {
        // Defaults are set even when tabs are disabled or the load later fails, so the popup
        // always has a list to show.
        categories = TodoNoticeViewModel.getDefaultCategories();
        if (tabsEnabled) {
            observeTodoNotices();
        }
    }

    private void initNavHead() {
        navHead = findViewById(R.id.todo_nav_head);
        navHeadCheckbox = findViewById(R.id.todo_nav_head_checkbox);
        View backView = findViewById(R.id.todo_nav_head_iv_back);
        TextView processedBtn = findViewById(R.id.todo_nav_head_tv_processed);
        // On the processed list itself the button is hidden, so it cannot open a further processed
        // list.
        if (todoType == 2) {
            processedBtn.setVisibility(View.GONE);
        }

        backView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        processedBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens another instance of this screen as type 2 that queries the current
                        // type; request code 10086 is matched in onActivityResult.
                        Intent intent = new Intent(TodoNoticeActivity.this, TodoNoticeActivity.class);
                        intent.putExtra("intent_key_todo_type", 2);
                        intent.putExtra("intent_key_query_todo_type", todoType);
                        startActivityForResult(intent, 10086);
                        TodoNoticeStats.onProcessedClick(todoType);
                    }
                });

        // Closing check mode restores the normal header and turns off check mode on the fragment
        // of the current tab.
        TextView cancleBtn = findViewById(R.id.todo_nav_head_tv_close);
        cancleBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navHead.setVisibility(View.VISIBLE);
                        navHeadCheckbox.setVisibility(View.GONE);
                        getFragmentAt(tabLayout.getCurrentTab()).setCheckMode(false);
                    }
                });
    }

    private void initTabs() {
        tabLayout = findViewById(R.id.todo_common_tab);
        tabLayout.setIndicatorWidth(0f);

        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        ArrayList<TodoNoticeFragment> fragments = new ArrayList<>();

        // One tab and one fragment are built, so tab 0 and page 0 always refer to the same
        // fragment.
        tabs.add(new TodoTabEntity(todoTitle));

        TodoNoticeFragment todoFragment = TodoNoticeFragment.newInstance(todoType);
        todoFragment.setTodoTitle(todoTitle);
        todoFragment.setQueryTodoType(queryTodoType);
        fragments.add(todoFragment);

        tabLayout.setTabData(tabs);
        if (tabsEnabled) {
            // Tab 0 starts with the drop-down arrow, drawn inside its badge view.
            setTabMessage(0, 0, true);
        }
        NoScrollViewPager viewPager = findViewById(R.id.todo_notice_viewpager);
        pagerAdapter = new TodoFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setScroll(false);
        viewPager.setSmooth(false);

        tabLayout.setOnTabSelectListener(
                new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        if (tabsEnabled) {
                            updateTabIndicators(position);
                        }
                    }

                    @Override
                    public void onTabReselect(int position) {
                        // With tabs disabled, a reselect only ever resets the category, and only
                        // when pendingTabSwitch is set.
                        if (!tabsEnabled) {
                            if (pendingTabSwitch) {
                                switchToCategory(position);
                            }
                            return;
                        }

                        if (pendingTabSwitch) {
                            switchToCategory(position);
                            return;
                        }

                        // The arrow flips to take_up before the popup opens, and the dismiss
                        // listener flips it back, so the arrow tracks the popup state.
                        if (!categoryPopup.isShowing()) {
                            setTabMessage(position, 1, true);
                            categoryPopup.setCategories(categories);
                            categoryPopup.showAsDropDown(navHead);
                        }
                    }
                });
    }

    private void initCategoryPopup() {
        categoryPopup = new TodoCategoryPopup(this, categories, (index, tagName) -> {
            // The callback reads the categories field when it runs, so it always sees the latest
            // loaded list, not the one passed to the constructor.
            updateCategorySelection(index, categories);

            if (index == 0) {
                tabLayout.getTitleView(tabLayout.getCurrentTab()).setText(todoTitle);
            } else {
                tabLayout.getTitleView(tabLayout.getCurrentTab()).setText(categories.get(index).getTagName());
            }

            TodoNoticeFragment fragment = pagerAdapter.getFragment(tabLayout.getCurrentTab());
            fragment.setAppId(categories.get(index).getAppId());
            fragment.onRefresh();
        });
        categoryPopup.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Any dismissal, whether or not a category was picked, puts the drop-down
                        // arrow back.
                        setTabMessage(tabLayout.getCurrentTab(), 0, true);
                    }
                });
    }

    private void setDrawableRight(TextView tabtitle, @DrawableRes int res) {
        Drawable rightDrawable = getResources().getDrawable(res);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from
        // the drawable's minimum size.
        rightDrawable.setBounds(
                0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tabtitle.setCompoundDrawables(null, null, rightDrawable, null);
    }

    /**
     * showType 1 shows the take_up arrow while the popup is open, and any other value shows
     * drop_down. With isShow false the badge is hidden and showType is ignored.
     */
    private void setTabMessage(int index, int showType, boolean isShow) {
        if (isShow) {
            tabLayout.showMsg(index, 0);
            tabLayout.setMsgMargin(index, 8f, 0f);
            MsgView tipView = tabLayout.getMsgView(index);
            if (tipView != null) {
                alignMsgView(tipView);
                // #00000000 is fully transparent ARGB, so only the arrow drawable shows, not the
                // badge background.
                tipView.setBackgroundColor(Color.parseColor("#00000000"));
                setDrawableRight(tipView, showType == 1 ? R.drawable.todo_take_up : R.drawable.todo_drop_down);
            }
        } else {
            tabLayout.hideMsg(index);
        }
    }

    /**
     * Leaves exactly one category selected. For example, index 1 of three gives false, true,
     * false. An empty list or an index at or past the size changes nothing.
     */
    private void updateCategorySelection(
            int index, List<TodoCategory> todoCategories) {
        if (CollectionUtils2.isEmpty(todoCategories) || index >= todoCategories.size()) return;

        for (int i = 0; i < todoCategories.size(); i++) {
            if (i == index) {
                todoCategories.get(i).setSelect(true);
            } else {
                todoCategories.get(i).setSelect(false);
            }
        }
    }

    private void switchToCategory(int position) {
        updateCategorySelection(0, categories);
        tabLayout.getTitleView(tabLayout.getCurrentTab()).setText(todoTitle);

        getFragmentAt(position).setAppId("");
        getFragmentAt(position).onRefresh();
    }

    private TodoNoticeFragment getFragmentAt(int index) {
        return pagerAdapter.getFragment(index);
    }

    /**
     * Shows the arrow on the selected one of the first two tabs and hides it on the other;
     * positions above 1 change nothing.
     */
    private void updateTabIndicators(int position) {
        switch (position) {
            case 0:
                {
                    setTabMessage(0, 0, true);
                    setTabMessage(1, 0, false);
                    break;
                }
            case 1:
                {
                    setTabMessage(0, 0, false);
                    setTabMessage(1, 0, true);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Set false to skip exactly one onResume refresh, after which onResume sets it back to true.
     */
    private boolean shouldRefreshOnResume = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the processed list skips the next refresh in onResume.
        if (requestCode == 10086) {
            shouldRefreshOnResume = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_act_todo);
        StatusBarUtils.setStatusBarColor(this, R.color.bg1);

        initIntentParams();

        initNavHead();

        initTabs();

        initCategoryPopup();

        initData();

        EventBusHelper.register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusHelper.unregister(eventSubscriber);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Saved instance state is intentionally not restored.
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The processed list never refreshes on resume.
        if (todoType == 2) return;

        if (!shouldRefreshOnResume) {
            shouldRefreshOnResume = true;
            return;
        }

        // This also runs on the first resume after onCreate, so the fragment refreshes once when
        // the screen opens.
        TodoNoticeFragment fragment = getFragmentAt(tabLayout.getCurrentTab());
        if (fragment != null) {
            fragment.onRefresh();
        }
    }

    /**
     * Forwards page selection to the tab indicators and the tab layout; its activity field must be
     * set before any page is selected.
     */
    public class OnPageChangeListener
            implements ViewPager.OnPageChangeListener {
        TodoNoticeActivity activity;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            activity.updateTabIndicators(position);
            activity.tabLayout.setCurrentTab(position);
        }
    }

    private class EventSubscriber {
        @Subscribe
        public void onSwitchTodoTitleEvent(SwitchTitleEvent event) {
            if (event.on) {
                // INVISIBLE keeps the header's space in the layout while the checkbox header is
                // shown, and GONE frees the checkbox header's space when it is hidden.
                navHead.setVisibility(View.INVISIBLE);
                navHeadCheckbox.setVisibility(View.VISIBLE);
            } else {
                navHead.setVisibility(View.VISIBLE);
                navHeadCheckbox.setVisibility(View.GONE);
            }
        }

        @Subscribe
        public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
            // A changed notice is only logged here and triggers no refresh.
            Logger.w("v10todo", "onTodoNoticeChangedEvent attach ");
        }
    }
}
