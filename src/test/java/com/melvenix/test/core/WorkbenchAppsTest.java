package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.erp.bean.ErpRoleInfo;
import com.galvonex.erp.event.ErpRefreshEvent;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.telnomex.home.MoreServiceActivity;
import com.telnomex.bridge.OpenAppOperation;
import com.telnomex.home.MoreServiceFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;


import q.rorbin.badgeview.Badge;

/**
 * The home's workbench tab: its app grid pages show the person's apps from the server,
 * and an app tapped there opens (the built-in "my files" app with its guide the first time, another vendor's app
 * after asking); the to-do app carries the open to-dos' count; its "all apps" opens the services page;
 * a link long-pressed on its page is copied.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkbenchAppsTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theWorkbenchGridShowsThePersonsAppsAndOpensOne() throws Exception {
        appOnAdasBench("10790", "Expenses", 2, "/apps/expenses");

        HomeMainFragmentActivity home = openWorkbench();
        appOnTheGrid(home, "Expenses").performClick();
        Intent opened = started(home);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10790", ((WebParams) opened.getSerializableExtra("WebParams")).getAppId());
    }

    /** The built-in "my files" app shows its guide the first time, and the files page after that. */
    @Test
    public void theMyFilesAppShowsItsGuideOnceThenTheFilesPage() throws Exception {
        appOnAdasBench("900003", "My Files", 1, null);

        HomeMainFragmentActivity home = openWorkbench();
        appOnTheGrid(home, "My Files").performClick();
        assertEquals(MyFileTmpActivity.class.getName(), started(home).getComponent().getClassName());
        appOnTheGrid(home, "My Files").performClick();
        Intent page = started(home);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("101091498", ((WebParams) page.getSerializableExtra("WebParams")).getAppId());
    }

    /** An app of another vendor (type 3) asks first, then its address opens in the browser. */
    @Test
    public void aVendorsAppAsksBeforeItsAddressOpensInTheBrowser() throws Exception {
        appOnAdasBench("10900", "Fleet", 3, "https://apps.example.test/fleet.apk");

        HomeMainFragmentActivity home = openWorkbench();
        appOnTheGrid(home, "Fleet").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        Intent browser = started(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://apps.example.test/fleet.apk", browser.getDataString());
    }

    /** The to-do app (10265) on the workbench's grid carries the count of the user's open to-dos. */
    @Test
    public void theToDoAppOnTheGridCarriesTheOpenToDosCount() throws Exception {
        server.store.add("apps", JsonParser.parseString("{\"appId\": \"10265\", \"appName\": \"To-dos\"}").getAsJsonObject());
        keepWorkbench(server, "p1", "10265");
        UserPrefs.setInputUserName("13800000001"); // the name typed at the sign-in

        HomeMainFragmentActivity home = openWorkbench();
        awaitAdvancing(() -> UserPrefs.getTodoNum() == 3); // t1, t2 and t3; t4 is done
        Badge badge = (Badge) appOnTheGrid(home, "To-dos").findViewById(R.id.local_new_btn).getTag();
        assertEquals(3, badge.getBadgeNumber());
    }

    /** A public account's app (type 5) on the grid carries the unread count of the chat it takes part in. */
    @Test
    public void aPublicAccountsAppCarriesItsChatsUnreadCount() throws Exception {
        keepWorkbench(server, "p1", "10826");
        JsonObject chat = JsonParser.parseString("{\"id\": \"pub1\", \"name\": \"My Services\", \"groupType\": 3,"
                + " \"memberIds\": [\"p1\", \"10826\"], \"updateTime\": \"2025-12-01 09:00:00\"}").getAsJsonObject();
        server.store.add("groups", chat);
        for (String id : new String[] {"m1", "m2"}) {
            server.store.add("messages", JsonParser.parseString("{\"groupId\": \"pub1\", \"msgId\": \"" + id
                    + "\", \"fromUserId\": \"10826\", \"msgType\": 2, \"content\": \"Policy\"}").getAsJsonObject());
        }

        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            awaitAdvancing(() -> GroupCacheItem.loadGroup("pub1") != null && GroupCacheItem.loadGroup("pub1").unreadCount == 2);
            tapWorkbench(home.get());
            Badge badge = (Badge) appOnTheGrid(home.get(), "My Services").findViewById(R.id.local_new_btn).getTag();
            assertEquals(2, badge.getBadgeNumber());
        } finally {
            home.destroy();
            Calls.settle();
            GroupCacheItem.deleteGroup("pub1");
        }
    }

    /** The app of that name on the workbench's grid pages, once they show it. */
    static View appOnTheGrid(HomeMainFragmentActivity home, String name) throws InterruptedException {
        ViewPager pages = home.findFragmentByKey("workbench").getView().findViewById(R.id.vp_app_list);
        View[] app = new View[1];
        await(() -> {
            pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 1080, 600);
            app[0] = find(pages, name);
            return app[0] != null;
        });
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started before (e.g. the battery settings) is not the app's
        }
        return app[0];
    }

    @Test
    public void anErpRefreshMakesTheWorkbenchAskForItsAppsAgain() throws Exception {
        Fragment workbench = openWorkbench().findFragmentByKey("workbench");
        benchGainsAnApp();
        EventBusHelper.post(new ErpRefreshEvent(new ErpRoleInfo()));
        awaitTheGainedApp(workbench);
    }

    @Test
    public void anAppsDetailsClosedMakeTheWorkbenchAskForItsAppsAgain() throws Exception {
        HomeMainFragmentActivity home = openWorkbench();
        benchGainsAnApp();
        // The details page, closed, has the app lists reload (AppListCache's local broadcast)
        ActivityNavigator.openAppDetailById(home, "10826", null);
        Robolectric.buildActivity(AppDetailActivity.class, started(home)).setup().destroy();
        awaitTheGainedApp(home.findFragmentByKey("workbench"));
    }

    @Test
    public void anAppAPageOpensIsPutOnTheWorkbench() throws Exception {
        HomeMainFragmentActivity home = openWorkbench();
        awaitAdvancing(() -> server.store.find("workbenches", "personId", "p1") != null);
        JsRequest request = JsRequest.parse("xuntong:openApp:7:" + Uri.encode("{\"appId\":\"10826\"}"));
        new OpenAppOperation(home).perform(request, new BridgeCallback((id, response, keep) -> { }, request.getCallbackId()));
        awaitTheGainedApp(home.findFragmentByKey("workbench"));
    }

    /** Ada's bench on the stand-in (made once the home asks for her apps) gains an app. */
    private void benchGainsAnApp() throws InterruptedException {
        awaitAdvancing(() -> server.store.find("workbenches", "personId", "p1") != null);
        server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").add("10826");
    }

    /** The workbench's grid asked again: its model's first page leads with the gained app. */
    private static void awaitTheGainedApp(Fragment workbench) throws InterruptedException {
        PortalViewModel portal = PortalViewModel.FACTORY.get(workbench);
        awaitAdvancing(() -> portal.getPortalListLive().getValue() != null
                && "My Services".equals(portal.getPortalListLive().getValue().getPortalList().get(0).get(0).appName));
    }

    @Test
    public void allAppsOpensTheServicesPage() throws Exception {
        HomeMainFragmentActivity home = openWorkbench();
        home.findFragmentByKey("workbench").getView().findViewById(R.id.all_apps_tv).performClick();
        Intent opened = started(home);
        assertEquals(MoreServiceActivity.class.getName(), opened.getComponent().getClassName());

        MoreServiceActivity services = Robolectric.buildActivity(MoreServiceActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = services.getSupportFragmentManager().findFragmentById(R.id.more_service);
        assertTrue(shown instanceof MoreServiceFragment);
        assertNotNull(shown.getView());
        // its own title bar's back closes the page
        ((com.melvenix.android.ui.view.TitleBar) shown.getView().findViewById(R.id.titlebar)).getTopLeftBtn().performClick();
        assertTrue(services.isFinishing());
    }

    @Test
    public void aLinkLongPressedOnTheWorkbenchPageIsCopied() throws Exception {
        HomeMainFragmentActivity home = openWorkbench();
        WebView page = home.findFragmentByKey("workbench").getView().findViewById(R.id.web_merge_wv);
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/notice"));
        // A WebView hands a long press to its engine, which calls the view's long-click listener;
        // Robolectric's engine answers by itself, so the listener is called as the engine would.
        View.OnLongClickListener press = ReflectionHelpers.getField(
                ReflectionHelpers.getField(page, "mListenerInfo"), "mOnLongClickListener");
        press.onLongClick(page);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.webview_copy_link), menu.getListView().getAdapter().getItem(0));
        menu.getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/notice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The home, with its workbench tab (the second of the app's own tabs) tapped. */
    static HomeMainFragmentActivity openWorkbench() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class,
                new Intent(context, HomeMainFragmentActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tapWorkbench(home);
        return home;
    }

    /** The home's workbench tab tapped. */
    static void tapWorkbench(HomeMainFragmentActivity home) {
        HomeStartTest.tap(home, 1);
    }

    /** The row (the grid's child) that shows the text. */
    private static View find(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView grid = (RecyclerView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (AppCenterTest.shows(grid.getChildAt(i), text)) {
                    return grid.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The server keeps an app of this type (its address, if any) and Ada's (p1's) workbench holding it. */
    private void appOnAdasBench(String appId, String name, int type, String webURL) {
        JsonObject app = new JsonObject();
        app.addProperty("appId", appId);
        app.addProperty("appName", name);
        app.addProperty("appType", type);
        if (webURL != null) {
            app.addProperty("webURL", webURL);
        }
        server.store.add("apps", app);
        keepWorkbench(server, "p1", appId);
    }

    /** Gives the person a workbench on the server holding these apps. */
    static void keepWorkbench(ServerRule server, String personId, String... appIds) {
        JsonObject bench = new JsonObject();
        bench.addProperty("personId", personId);
        JsonArray ids = new JsonArray();
        for (String appId : appIds) {
            ids.add(appId);
        }
        bench.add("appIds", ids);
        bench.add("hidden", new JsonArray());
        server.store.add("workbenches", bench);
    }
}
