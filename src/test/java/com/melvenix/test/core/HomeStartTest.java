package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.dailog.ShortcutMenuPopup;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.fragment.FellowFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.galvonex.networksdk.NetworkTime;
import com.melvenix.android.ui.homemain.menu.cache.MenuCache;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.telnomex.home.MoreServiceFragment;
import com.telnomex.home.NewWorkBenchFragment;
import com.telnomex.phone_meeting.ui.ChoosePersonPhoneMeetingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: a user signed in before who opens the app from its launcher is sent to the
 * home screen, whose tabs (the company's menu) each show their page; the feed tab fetches its page's tag.
 * A chat's row in the message list previews its last message after its unread count.
 * Tapping the shown messages tab again moves its list on to the next chat with unread messages; the
 * messages tab's "+" menu opens its screens and its to-do row counts the open to-dos; with
 * notifications off the home asks to turn them on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeStartTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void aSignedInUserStartsOnTheHomeAndSwitchesItsTabs() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();

        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(home, "message", NewMsgFragment.class);
        // the company's menu comes (and again once Ada's ERP is fetched): its tabs take the app's own tabs' place
        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        awaitAdvancing(() -> "erp1".equals(Me.get().erpId) && tabs.getAdapter().getItemCount() == 8);

        tap(home, 1);
        assertShown(home, "workbench", NewWorkBenchFragment.class);
        // the workbench's loading dialog goes once its page has loaded, and stays gone on the other tabs
        awaitAdvancing(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        tap(home, 5);
        assertShown(home, "feed", FellowFragment.class);
        for (int i = 0; i < 100 && TeamSettings.getFellowCacheEtag().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(TeamSettings.getFellowCacheEtag().startsWith("\""));
        tap(home, 2);
        assertShown(home, "contacts", XTColleagueFragmentFeatureV10.class);
        tap(home, 3);
        assertShown(home, "application", MoreServiceFragment.class);
        tap(home, 4);
        assertShown(home, "me", MeFragment.class);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        tap(home, 6);
        assertShown(home, "10826", CustomLightAppFragment.class);
        tap(home, 7);
        Intent light = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), light.getComponent().getClassName());
        // the light app's web screen loads the check-in app's page, which the server serves
        ActivityController<WebActivity> checkIn = Robolectric.buildActivity(WebActivity.class, light).setup();
        android.webkit.WebView page = webViewIn(checkIn.get().findViewById(R.id.act_web_swv));
        String url = Calls.awaitValue(() -> shadowOf(page).getLastLoadedUrl());
        assertTrue(url, url.startsWith(server.url() + "/attendance-mobile/records?ticket="));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        checkIn.pause().stop().destroy();
        tap(home, 0);
        assertShown(home, "message", NewMsgFragment.class);
    }

    @Test
    public void tappingAChatInTheMessageListOpensItAndClearsItsUnreadCount() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        post("g1", "Budget is in");
        Calls.keepSession("13800000001", "ada-pass-1");
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            ListView list = home.get().findFragmentByKey("message").getView().findViewById(R.id.list_group);
            int row = list.getHeaderViewsCount();
            awaitAdvancing(() -> list.getCount() == row + 1 + list.getFooterViewsCount()
                    && ((GroupCacheItem.loadGroup("g1") != null && GroupCacheItem.loadGroup("g1").unreadCount == 1)));
            // the row previews Ben's message after its unread count
            List<String> shown = texts(list.getAdapter().getView(row, null, list));
            assertTrue(shown.toString(), shown.contains("[1] Budget is in"));
            while (shadowOf(home.get()).getNextStartedActivity() != null) {
                // what the home started on its own
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a tap within the click interval of the last is dropped
            list.performItemClick(null, row, 0);
            Intent chat = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("g1", chat.getStringExtra("groupId"));
            assertEquals(1, chat.getIntExtra("groupUnreadCount", 0));
            awaitAdvancing(() -> GroupCacheItem.loadGroup("g1").unreadCount == 0);
        } finally {
            home.destroy();
            Calls.settle();
            GroupCacheItem.deleteGroup("g1");
        }
    }

    @Test
    public void tappingTheShownMessagesTabAgainMovesTheListToTheNextUnreadChat() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        post("g1", "Budget is in");
        Calls.keepSession("13800000001", "ada-pass-1");
        JsonObject lunch = new JsonObject();
        lunch.addProperty("id", "g2");
        lunch.add("memberIds", JsonParser.parseString("[\"p1\", \"p2\"]"));
        server.store.add("groups", lunch);
        post("g2", "Lunch at noon");
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            ListView list = home.get().findFragmentByKey("message").getView().findViewById(R.id.list_group);
            awaitAdvancing(() -> list.getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount()
                    && "g2".equals(((Group) list.getItemAtPosition(list.getHeaderViewsCount())).groupId));
            // g2, Ada's own latest chat, stands above g1 with Ben's unread message; the list starts at the top
            // (the list may select a row before both chats stand in order, and a selection follows its chat)
            list.setSelection(list.getHeaderViewsCount());
            awaitAdvancing(() -> list.getSelectedItemPosition() == list.getHeaderViewsCount());
            tap(home.get(), 0);
            awaitAdvancing(() -> list.getSelectedItemPosition() == list.getHeaderViewsCount() + 1);
        } finally {
            home.destroy();
            Calls.settle();
            GroupCacheItem.deleteGroup("g1");
            GroupCacheItem.deleteGroup("g2");
        }
    }

    /** Back on the home closes the message list's filter panel first, then moves the home to the background. */
    @Test
    public void backClosesTheFilterPanelThenKeepsTheHome() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NewMsgFragment messages = (NewMsgFragment) home.findFragmentByKey("message");

        ((ViewGroup) messages.titleBar.getToolbar()).getChildAt(1).performClick(); // the title
        PopupWindow filter = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        back(home);
        assertFalse(filter.isShowing());
        assertFalse(home.isFinishing());
        back(home);
        assertFalse(home.isFinishing());
    }

    /** The feed page that failed to load shows the refresh hint; a tap on it loads the page again. */
    @Test
    public void aFailedFeedPageShowsTheRefreshHintThatLoadsItAgain() throws Exception {
        HomeMainFragmentActivity home = homeOnTheFeed();
        View feed = home.findFragmentByKey("feed").getView();
        android.webkit.WebView web = webViewIn(feed);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.endsWith("tribe/timeline/index.html"));

        web.loadUrl("about:blank"); // marks what loads next
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", page);
        View hint = feed.findViewById(R.id.layout_refresh);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The feed page's own load failing (the newer error callbacks: a request error of the page, an http error of
     * its address) shows the refresh hint; a picture or script of the page failing does not.
     */
    @Test
    public void onlyTheFeedPagesOwnFailureShowsTheRefreshHint() throws Exception {
        HomeMainFragmentActivity home = homeOnTheFeed();
        View feed = home.findFragmentByKey("feed").getView();
        android.webkit.WebView web = webViewIn(feed);
        String page = shadowOf(web).getLastLoadedUrl();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        View hint = feed.findViewById(R.id.layout_refresh);

        client.onReceivedHttpError(web, request("https://pages.example.test/feed/banner.png", false),
                new android.webkit.WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        client.onReceivedError(web, request("https://pages.example.test/feed/feed.js", false), new android.webkit.WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "unreachable";
            }
        });
        assertEquals(View.GONE, hint.getVisibility());

        client.onReceivedHttpError(web, request(page, true),
                new android.webkit.WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        client.onReceivedError(web, request(page, true), new android.webkit.WebResourceError() {
            @Override
            public int getErrorCode() {
                return -6;
            }

            @Override
            public CharSequence getDescription() {
                return "connection refused";
            }
        });
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    /**
     * The feed page moving to another address of its own (history.pushState, a redirect: the web view updates its
     * visited history) makes that address the page's: its http error shows the refresh hint, the old address's not.
     */
    @Test
    public void theFeedPagesNewAddressFailingShowsTheRefreshHint() throws Exception {
        HomeMainFragmentActivity home = homeOnTheFeed();
        View feed = home.findFragmentByKey("feed").getView();
        android.webkit.WebView web = webViewIn(feed);
        String page = shadowOf(web).getLastLoadedUrl();
        String moved = page.replace("index.html", "topics.html");
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        client.doUpdateVisitedHistory(web, moved, false);
        View hint = feed.findViewById(R.id.layout_refresh);

        client.onReceivedHttpError(web, request(page, true),
                new android.webkit.WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
        assertEquals(View.GONE, hint.getVisibility());
        client.onReceivedHttpError(web, request(moved, true),
                new android.webkit.WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    /** A GET of that address, as the web view asks it, for the page itself (main frame) or a part of it. */
    public static android.webkit.WebResourceRequest request(String url, boolean mainFrame) {
        return new android.webkit.WebResourceRequest() {
            @Override
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public java.util.Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
    }

    /** The home with the company's menu, on its feed tab. */
    private static HomeMainFragmentActivity homeOnTheFeed() throws InterruptedException {
        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        HomeTabTitleBarTest.tapTab(home, 5, "feed");
        return home;
    }

    /** A pull down on the feed page at its top reloads it; the spinner stops 3 s later if the page reports nothing. */
    @Test
    public void pullingTheFeedPageDownReloadsIt() throws Exception {
        HomeMainFragmentActivity home = homeOnTheFeed();
        View feed = home.findFragmentByKey("feed").getView();
        android.webkit.WebView web = webViewIn(feed);
        awaitAdvancing(() -> !TeamSettings.getFellowCacheEtag().isEmpty()); // its new tag reloads the page once
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        SwipeRefreshLayout pull = feed.findViewById(R.id.srl_refresh);
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 1800);
        int reloads = shadowOf(web).getReloadInvocations();

        drag(pull, 100, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(pull.isRefreshing());
        // Robolectric runs the spinner's move into place but not the view's end call a drawn frame makes: made here
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(pull.getChildAt(1), "onAnimationEnd");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(pull.isRefreshing());
    }

    /**
     * While the feed page loads its resources its pull-down is off and a pull's spinner stops at once; the next page
     * that starts turns the pull-down on again.
     */
    @Test
    public void theFeedPagesLoadingTurnsItsPullDownOffTillTheNextPageStarts() throws Exception {
        HomeMainFragmentActivity home = homeOnTheFeed();
        View feed = home.findFragmentByKey("feed").getView();
        android.webkit.WebView web = webViewIn(feed);
        SwipeRefreshLayout pull = feed.findViewById(R.id.srl_refresh);
        pull.setRefreshing(true);
        assertTrue(pull.isEnabled());

        shadowOf(web).getWebViewClient().onLoadResource(web, "https://pages.example.test/feed.css");
        assertFalse(pull.isEnabled());
        assertFalse(pull.isRefreshing());
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://pages.example.test/feed", null);
        assertTrue(pull.isEnabled());
    }

    /** A finger put down at fromY and moved to toY, then lifted. */
    private static void drag(View view, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        int[] ys = {fromY, fromY + Integer.signum(toY - fromY) * 60, (fromY + toY) / 2, toY};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Pulling the list of chats down at its top and letting go opens its filter panel, as a tap on the title does. */
    @Test
    public void pullingTheMessageListDownOpensItsFilterPanel() throws Exception {
        ActivityController<HomeMainFragmentActivity> home = homeWithChats(1);
        try {
            drag(home.get().findFragmentByKey("message").getView().findViewById(R.id.refresh_layout), 20, 420);
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow filter = shadowOf(home.get().getApplication()).getLatestPopupWindow();
            assertTrue(filter != null && filter.isShowing());
        } finally {
            closeHomeWithChats(home, 1);
        }
    }

    /** A double tap on the messages tab's title bar scrolls its list of chats back to the top. */
    @Test
    public void aDoubleTapOnTheMessagesTitleBarScrollsTheListToTheTop() throws Exception {
        ActivityController<HomeMainFragmentActivity> home = homeWithChats(12);
        try {
            NewMsgFragment messages = (NewMsgFragment) home.get().findFragmentByKey("message");
            ListView list = messages.getView().findViewById(R.id.list_group);
            list.scrollListBy(600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(list.getFirstVisiblePosition() > 0);
            View bar = messages.titleBar.getToolbar();
            for (int i = 0; i < 2; i++) {
                bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
                bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(0, list.getFirstVisiblePosition());
        } finally {
            closeHomeWithChats(home, 12);
        }
    }

    /** Ada's home once Ben wrote in her n chats g1, g3, g4...; its list shows them. */
    private ActivityController<HomeMainFragmentActivity> homeWithChats(int n) throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        post("g1", "Budget is in");
        for (int i = 3; i <= n + 1; i++) {
            JsonObject chat = new JsonObject();
            chat.addProperty("id", "g" + i);
            chat.add("memberIds", JsonParser.parseString("[\"p1\", \"p2\"]"));
            server.store.add("groups", chat);
            post("g" + i, "Note " + i);
        }
        Calls.keepSession("13800000001", "ada-pass-1");
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        ListView list = home.get().findFragmentByKey("message").getView().findViewById(R.id.list_group);
        awaitAdvancing(() -> list.getCount() == list.getHeaderViewsCount() + n + list.getFooterViewsCount()
                && list.getVisibility() == View.VISIBLE);
        return home;
    }

    private static void closeHomeWithChats(ActivityController<HomeMainFragmentActivity> home, int n) throws Exception {
        home.destroy();
        Calls.settle();
        for (int i = 1; i <= n + 1; i++) {
            GroupCacheItem.deleteGroup("g" + i);
        }
    }

    private static android.webkit.WebView webViewIn(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void back(HomeMainFragmentActivity home) {
        home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A home rebuilt from its saved state (the system had ended the app) shows the tab chosen before, not the first one. */
    @Test
    public void aRestoredHomeKeepsTheChosenTab() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tabs = home.get().findViewById(R.id.footer_grid_menu);
        tap(home.get(), 4); // the Me tab, in the app's own tabs and in the company's
        Fragment chosen = shownTab(home.get());
        android.os.Bundle saved = new android.os.Bundle();
        home.saveInstanceState(saved).pause().stop();

        HomeMainFragmentActivity restored = Robolectric.buildActivity(HomeMainFragmentActivity.class)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MeFragment.class, chosen.getClass());
        assertEquals(MeFragment.class, shownTab(restored).getClass());
    }

    @Test
    public void theMessagesTabsPlusMenuOpensItsScreens() throws Exception {
        // the company's tabs without contacts, kept from the home's first start: at the next start the messages
        // tab shows its "+" (beside a contacts tab it hides it)
        server.store.where("homeMenus", m -> !m.has("personId")).get(0).getAsJsonArray("items").remove(2);
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        Calls.await(() -> MenuCache.getInstance().getMenus(NetworkTime.getInstance().getOpenToken()) != null);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own (e.g. the battery settings) is not the menu's
        }
        CommonTitleBar.HomeMainTitleHolder bar = ((NewMsgFragment) home.findFragmentByKey("message")).titleBar.getHomeMainTitleHolder();
        View plus = bar.getMenuButton();
        Calls.assertShowsWord(bar.getMenuIcon(), R.string.framework_titlebar_add);
        Class<?>[] opens = {CameraFetureBizActivity.class, PersonContactsSelectActivity.class, CommonInviteActivity.class,
                MyFileActivity.class, null, ChoosePersonPhoneMeetingActivity.class};
        for (int item = 0; item < opens.length; item++) {
            if (opens[item] == null) {
                continue; // mute shows the focus dialog
            }
            plus.performClick();
            PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
            assertTrue(menu instanceof ShortcutMenuPopup);
            ((ViewGroup) menu.getContentView()).getChildAt(item).performClick();
            assertFalse(menu.isShowing());
            assertEquals(opens[item].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withNotificationsOffTheHomeAsksToTurnThemOnAndOpensTheirSettings() {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.notification_not_enabled), shadowOf(ask).getTitle().toString());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own (e.g. the battery settings) is not the dialog's
        }
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(home.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void theNotificationAskOffersNotToAskAgainFromItsSecondShowing() {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNull(first.findViewById(com.bun.miitmdid.R.id.checkbox));
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        ((CheckBox) second.findViewById(com.bun.miitmdid.R.id.checkbox)).setChecked(true);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theMessagesTabsContactButtonAndMyFilesRowOpenTheirScreens() throws Exception {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own
        }
        NewMsgFragment messages = (NewMsgFragment) home.findFragmentByKey("message");
        Calls.assertShowsWord(withIcon(messages.titleBar, R.drawable.framework_titlebar_contact), R.string.home_tab_contacts);
        withIcon(messages.titleBar, R.drawable.framework_titlebar_contact).performClick();
        assertEquals(ContactV10Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        messages.getView().findViewById(R.id.common_list_item).performClick();
        assertEquals(MyFileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The messages tab's to-do row shows how many of the user's to-dos are open (neither done nor ignored). */
    @Test
    public void theMessagesTabsToDoRowCountsTheOpenToDos() throws Exception {
        UserPrefs.setInputUserName("13800000001"); // the name typed at the sign-in
        server.store.find("todos", "id", "t2").addProperty("ignored", true);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        View messages = home.findFragmentByKey("message").getView();
        TextView count = messages.findViewById(R.id.todo_notice_count);
        awaitAdvancing(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2", count.getText().toString()); // t1 and t3; t2 ignored, t4 done
        assertEquals(View.VISIBLE, messages.findViewById(R.id.todo_notice_item).getVisibility());
    }

    private static View withIcon(View view, int drawable) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withIcon(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void post(String groupId, String text) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.msgType = 2;
        item.content = text;
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
    }

    /** A tap on the home's footer tab at that position, a second after the last. */
    public static void tap(HomeMainFragmentActivity home, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 120);
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shownTab(HomeMainFragmentActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.homemain_content_fg_layout && !tab.isHidden()) {
                return tab;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static void assertShown(HomeMainFragmentActivity home, String key, Class<? extends Fragment> page) {
        Fragment shown = home.findFragmentByKey(key);
        assertEquals(page, shown.getClass());
        assertFalse(shown.isHidden());
        assertNotNull(shown.getView());
    }
}
