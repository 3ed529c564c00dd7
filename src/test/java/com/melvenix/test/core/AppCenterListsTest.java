package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * App center (all apps page): loadData tells the page it starts, then gives the
 * company's boutique apps and one category a class of app, from the server's app list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppCenterListsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static class Page implements AppCenterModel.AppCenterListener, AppCenterModel.AppCenterCallback {
        final List<String> events = new ArrayList<>();
        List<PortalModel> boutique;
        List<AppCategoryEntity> categories;

        @Override
        public void onPortalModelsLoaded(List<PortalModel> portals) {
            boutique = portals;
        }

        @Override
        public void onAppCategoriesLoaded(List<AppCategoryEntity> appCategories) {
            categories = appCategories;
        }

        @Override
        public void onRefresh() {
            events.add("refresh");
        }

        @Override
        public void onLoadStart() {
            events.add("start");
        }

        @Override
        public void onLoadComplete() {
            events.add("complete");
        }
    }

    @Test
    public void loadDataGivesBoutiqueAppsAndOneCategoryPerClass() throws Exception {
        AppCenterModel model = new AppCenterModel();
        Page page = new Page();
        model.register(page);
        model.loadData();
        for (int i = 0; i < 200 && page.categories == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("start", page.events.get(0));
        assertEquals(1, page.boutique.size());
        assertEquals("10826", page.boutique.get(0).getAppId());
        assertEquals(2, page.categories.size());
        assertEquals("Office", page.categories.get(0).getTagName());
        assertEquals("Check-in", page.categories.get(1).getAppList().get(0).getAppName());

        model.finishLoad();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.events.contains("complete"));
    }
}
