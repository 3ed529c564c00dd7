package com.melvenix.android.ui.homemain.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.model.HomeMenuViewModel;
import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home's tab bar: a tap on another tab switches, a tap on the selected tab reselects. */
@RunWith(RobolectricTestRunner.class)
public class TabMenuAdapterTest {

    private final List<String> calls = new ArrayList<>();
    private TabMenuAdapter adapter;
    private RecyclerView bar;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        context.setTheme(R.style.AppTheme);
        HomeMenuViewModel model = new HomeMenuViewModel();
        model.loadMenu();
        shadowOf(Looper.getMainLooper()).idle(); // the menu is posted
        List<TabMenuItem> items = new ArrayList<>(model.getMenuData().getValue());
        adapter = new TabMenuAdapter(context, items);
        adapter.setMenuListener(new TabMenuAdapter.OnMenuActionListener() {
            @Override
            public void onMenuItemClick(int position) {
                calls.add("click " + position);
            }

            @Override
            public void onMenuItemCancel(int position) {
                calls.add("reselect " + position);
            }

            @Override
            public void onMenuItemLongClick(int position) {
                calls.add("long " + position);
            }
        });
        // The home lays the tabs out as one grid row, one column a tab.
        bar = new RecyclerView(context);
        bar.setLayoutManager(new GridLayoutManager(context, items.size()));
        bar.setItemAnimator(null);
        bar.setAdapter(adapter);
        layout();
    }

    private void layout() {
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 200);
    }

    private View tab(int position) {
        layout();
        return bar.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void tappingTheSelectedTabReselectsIt() {
        int message = adapter.indexOfMenuType(MenuType.MESSAGE);
        int me = adapter.indexOfMenuType(MenuType.ME);
        adapter.selectItem(message);

        tab(me).performClick();
        tab(message).performClick();

        assertEquals("[click " + me + ", reselect " + message + "]", calls.toString());
    }

    @Test
    public void theUnreadBadgeShowsOnlyAPositiveCount() {
        int message = adapter.indexOfMenuType(MenuType.MESSAGE);
        adapter.updateUnreadCount(message, 120);
        TextView badge = tab(message).findViewById(R.id.home_tab_menu_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());

        adapter.updateUnreadCount(message, 0);
        badge = tab(message).findViewById(R.id.home_tab_menu_badge);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
