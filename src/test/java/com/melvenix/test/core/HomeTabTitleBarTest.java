package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.view.FellowTopTitlePopupWindow;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.galvonex.location.LocationStatusLogger;
import com.melvenix.server.StubServer;
import com.melvenix.android.util.LoadingDialogManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The page of the home's feed tab sets the tab's title ("defHomeMainTitleBar") and hands its title menu
 * ("showTopMenu"); a tap on the title then drops the menu down, and the item picked becomes the title and goes back
 * to the page. The page of a company's own app tab (CUSTOM) sets its tab's title the same way. A double tap on
 * either tab's title bar scrolls its page to the top. The feed page's location call waits for the permission the home asks.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTabTitleBarTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000003", "cleo-pass-3");

    private HomeMainFragmentActivity home;
    private Fragment tab;
    private WebView webView;
    private SampleWebView page;

    /** Cleo's home opens with her company's menu (messages, workbench, contacts, the feed, the company's app 10826); the tab at position is tapped. */
    private void openTab(int position, String key) throws InterruptedException {
        TemplateCacheManager.markStartPrivacyShown();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        tab = tapTab(home, position, key);
        page = tab.getView().findViewById(R.id.wv_simple_webview);
        webView = (WebView) page.getWebControl().getWebView();
    }

    /** Taps the home's tab at position till the page of key shows; gives the page. */
    static Fragment tapTab(HomeMainFragmentActivity home, int position, String key) throws InterruptedException {
        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        // a tap within half a second of the home's last tab switch is dropped (once seen in a CI): tapped again
        awaitAdvancing(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            tabs.measure(0, 0);
            tabs.layout(0, 0, 1080, 120);
            tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = home.findFragmentByKey(key);
            return tab != null && !tab.isHidden() && tab.getView() != null;
        });
        return home.findFragmentByKey(key);
    }

    /** The page's bridge call, as the page sends it. */
    private void call(String action, int callbackId, String params) {
        assertTrue(page.getWebControl().getJsBridge().parse("xuntong:" + action + ":" + callbackId + ":" + Uri.encode(params)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title and its arrow, beside the bar's icon. */
    private ViewGroup titleArea() {
        CommonTitleBar bar = tab.getView().findViewById(R.id.common_titlebar);
        return (ViewGroup) ((ViewGroup) bar.getToolbar()).getChildAt(1);
    }

    private String title() {
        return ((TextView) titleArea().getChildAt(0)).getText().toString();
    }

    @Test
    public void theFeedPagesTitleBarCallSetsTheTabsTitle() throws Exception {
        openTab(3, "feed");
        call("defHomeMainTitleBar", 4, "{\"title\":{\"text\":\"Colleagues\"},\"firstRight\":{\"visible\":false}}");
        assertEquals("Colleagues", title());
    }

    /** The user's picture at the tab's title opens the side drawer. */
    @Test
    public void theTabsTitlePictureOpensTheDrawer() throws Exception {
        openTab(4, "10826");
        CommonTitleBar bar = tab.getView().findViewById(R.id.common_titlebar);
        bar.getTitleIcon().performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // the drawer slides in as the screen draws its frames
        awaitAdvancing(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void theFeedTabsAvatarOpensTheSideDrawer() throws Exception {
        openTab(3, "feed");
        ((CommonTitleBar) tab.getView().findViewById(R.id.common_titlebar)).getTitleIcon().performClick();
        androidx.drawerlayout.widget.DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        awaitAdvancing(() -> {
            drawer.computeScroll(); // the drawer's slide steps on as it is drawn
            return drawer.isDrawerOpen(home.findViewById(R.id.nav_view));
        });
    }

    @Test
    public void theItemPickedInTheFeedPagesTitleMenuBecomesTheTitleAndGoesToThePage() throws Exception {
        openTab(3, "feed");
        call("showTopMenu", 5, "{\"items\":[{\"id\":\"a\",\"name\":\"All\",\"selected\":true},{\"id\":\"m\",\"name\":\"Mine\"}]}");
        titleArea().performClick();
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof FellowTopTitlePopupWindow);
        assertTrue(menu.isShowing());

        ListView items = (ListView) menu.getContentView();
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mine", title());
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("handleMessageFromXT(\"5\","));
        JSONObject data = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)).getJSONObject("data");
        assertEquals("m", data.getString("id"));
        assertFalse(menu.isShowing());
    }

    /**
     * The feed page's getLocation asks the home for the location permission; once it is allowed the page gets the
     * phone's position (the home hands the permission's answer on to the page's bridge).
     */
    @Test
    public void theFeedPagesLocationCallGetsThePositionOnceThePermissionIsAllowed() throws Exception {
        openTab(3, "feed");
        Calls.locatedAt(home, 30.25, 120.15, 15f);
        try {
            call("getLocation", 6, "{\"enableHighAccuracy\":true}");
            ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
            assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
            String unanswered = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(unanswered == null || !unanswered.contains("handleMessageFromXT(\"6\","));

            shadowOf(home.getApplication()).grantPermissions(asked.requestedPermissions);
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            String answer = Calls.awaitValue(() -> {
                String js = shadowOf(webView).getLastEvaluatedJavascript();
                return js != null && js.contains("handleMessageFromXT(\"6\",") ? js : null;
            });
            JSONObject data = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)).getJSONObject("data");
            assertEquals(30.25, data.getDouble("latitude"), 1e-9);
            assertEquals(120.15, data.getDouble("longitude"), 1e-9);
        } finally {
            LocationStatusLogger.getInstance().releaseAll();
        }
    }

    /**
     * A double tap on a tab's title bar scrolls its page back to the top: the feed's at the second tap, the company
     * app tab's once the taps end; one tap leaves the page where it is.
     */
    @Test
    public void aDoubleTapOnTheTabsTitleBarScrollsItsPageToTheTop() throws Exception {
        openTab(3, "feed");
        View bar = ((CommonTitleBar) tab.getView().findViewById(R.id.common_titlebar)).getToolbar();
        webView.scrollTo(0, 500);
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(500, webView.getScrollY());
        bar.performClick();
        bar.performClick();
        assertEquals(0, webView.getScrollY());

        Fragment app = tapTab(home, 4, "10826");
        WebView appPage = (WebView) ((SampleWebView) app.getView().findViewById(R.id.wv_simple_webview)).getWebControl().getWebView();
        View appBar = ((CommonTitleBar) app.getView().findViewById(R.id.common_titlebar)).getToolbar();
        appPage.scrollTo(0, 500);
        appBar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(500, appPage.getScrollY());
        appBar.performClick();
        appBar.performClick();
        assertEquals(500, appPage.getScrollY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, appPage.getScrollY());
    }

    @Test
    public void theCompanyAppPagesTitleBarCallSetsTheTabsTitle() throws Exception {
        openTab(4, "10826");
        assertTrue(tab instanceof CustomLightAppFragment);
        // the loaded page's own title shows, till the page sets one through the bridge
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Sales");
        assertEquals("Sales", title());
        call("defHomeMainTitleBar", 4, "{\"title\":{\"text\":\"Sales board\"}}");
        assertEquals("Sales board", title());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Order 7");
        assertEquals("Sales board", title());
    }

    /**
     * The company app tab whose address the server refuses takes its loading cover off and loads nothing; shown again
     * after another tab, it asks for the address again and loads the app's page.
     */
    @Test
    public void theCompanyAppTabAsksItsAddressAgainWhenShownAfterARefusal() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        StubServer.Handler access = server.route("/openaccess/lightapp/access", call -> {
            asked.incrementAndGet();
            throw new StubServer.Refused(500, "the server is down");
        });
        openTab(4, "10826");
        awaitAdvancing(() -> asked.get() == 1 && !LoadingDialogManager.getInstance().isShowing());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        server.route("/openaccess/lightapp/access", access);
        tapTab(home, 3, "feed");
        tapTab(home, 4, "10826");
        awaitAdvancing(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(server.url() + "/apps/services?ticket="));
        assertFalse(LoadingDialogManager.getInstance().isShowing());
    }

    /** The company app tab's page gets the answer of the screen it opened (the home hands the result to the tab). */
    @Test
    public void theCompanyAppPageGetsTheAnswerOfTheScreenItOpened() throws Exception {
        openTab(4, "10826");
        call("selectAnyLocation", 6, "{\"latitude\":31.23,\"longitude\":121.47,\"address\":\"1 Bund Road\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        android.app.Activity screen = Robolectric.buildActivity(com.galvonex.ui.activity.SelectLocationActivityV2.class, started.intent).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.et_select_location_name)).setText("Head office");
        screen.findViewById(R.id.btn_select_location_send).performClick();
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("handleMessageFromXT(\"6\",") && answer.contains("Head office"));
    }

    /**
     * While the keyboard is open over the company app tab's page, the tab's title bar (the home's top bar) steps
     * aside to leave the page the room; it comes back when the keyboard closes.
     */
    @Test
    public void theCompanyAppTabsTitleBarStepsAsideWhileTheKeyboardIsOpen() throws Exception {
        openTab(4, "10826");
        android.view.View bar = tab.getView().findViewById(R.id.common_titlebar);
        android.view.View screen = home.getWindow().getDecorView();
        android.graphics.Rect shown = new android.graphics.Rect();
        screen.getWindowVisibleDisplayFrame(shown);
        // the window keeps its height while the keyboard covers its lower half
        screen.layout(0, 0, shown.width(), shown.bottom * 2);
        screen.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(android.view.View.GONE, bar.getVisibility());
        screen.layout(0, 0, shown.width(), shown.bottom);
        screen.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
    }
}
