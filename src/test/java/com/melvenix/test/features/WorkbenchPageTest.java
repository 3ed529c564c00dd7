package com.melvenix.test.features;

import static com.melvenix.test.core.HomeStartTest.tap;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;


import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.ZipSource;
import com.google.gson.JsonObject;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnomex.home.convenientbanner.ConvenientBanner;
import com.telnomex.home.convenientbanner.adapter.CBPageAdapter;
import com.telnomex.home.convenientbanner.view.CBLoopViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The workbench tab shows the company's workbench page (hybrid app 101091520); when a newer
 * version of its package has come in meanwhile, the workbench loads it as the user leaves the tab.
 * The daily header card's background picture is shown behind the greeting; a banner picture opens its link.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkbenchPageTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    private static final String WORKBENCH = "101091520";

    @Test
    public void aNewerWorkbenchPageComingInIsLoadedWhenTheTabIsLeft() throws Exception {
        JsonObject hybrid = new JsonObject();
        JsonObject app = new JsonObject();
        app.addProperty("appId", WORKBENCH);
        app.addProperty("appName", "Workbench");
        app.addProperty("isEnableHybrid", true);
        app.add("hybridInfo", hybrid);
        server.store.add("apps", app);
        publish(hybrid, 3);

        HomeMainFragmentActivity home = openHome();
        tap(home, 1);
        WebView page = webView(home.findFragmentByKey("workbench").getView());
        awaitAdvancing(() -> "https://hybrid.example/workbench/3/index.html".equals(shadowOf(page).getLastLoadedUrl()));

        // version 4 comes in (another load of the page downloads and keeps it)
        publish(hybrid, 4);
        boolean[] kept = new boolean[1];
        HybridManager.getInstance().loadPage(WORKBENCH, new HybridPageLoader(new HybridPageLoader.HybridLoadListener() {
            @Override
            public void onDataAvailable(HybridPageInfo pageInfo) {
            }

            @Override
            public void loadUrl(String url) {
                kept[0] = true;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        }, null), true);
        awaitAdvancing(() -> kept[0]);

        tap(home, 0);
        awaitAdvancing(() -> "https://hybrid.example/workbench/4/index.html".equals(shadowOf(page).getLastLoadedUrl()));
    }

    /**
     * A load of the workbench whose new package can't be had fails, and does not hold back the next:
     * once the package is on the server, leaving the tab again loads it.
     */
    @Test
    public void aFailedWorkbenchLoadDoesNotHoldBackTheNext() throws Exception {
        JsonObject hybrid = new JsonObject();
        JsonObject app = new JsonObject();
        app.addProperty("appId", WORKBENCH);
        app.addProperty("isEnableHybrid", true);
        app.add("hybridInfo", hybrid);
        server.store.add("apps", app);
        publish(hybrid, 7);
        HomeMainFragmentActivity home = openHome();
        tap(home, 1);
        WebView page = webView(home.findFragmentByKey("workbench").getView());
        awaitAdvancing(() -> "https://hybrid.example/workbench/7/index.html".equals(shadowOf(page).getLastLoadedUrl()));

        // version 8 comes in, its package not yet on the server (the stand-in's download, counted)
        publish(hybrid, 8);
        JsonObject zip = server.store.find("files", "id", "workbench-zip-8");
        boolean[] there = new boolean[1];
        int[] asked = new int[1];
        server.route("/test/workbench-8.zip", call -> {
            asked[0]++;
            if (!there[0]) {
                throw new StubServer.Refused(404, "no such file");
            }
            return new StubServer.Raw(Base64.getDecoder().decode(zip.get("data").getAsString()), "application/octet-stream");
        });
        hybrid.addProperty("downloadUrl", server.url() + "/test/workbench-8.zip");
        HybridManager.getInstance().checkUpdate(WORKBENCH, null);
        awaitAdvancing(() -> asked[0] == 1 && noPackageDownloading()); // the check's download has failed and let go
        tap(home, 0); // the workbench's own load of version 8 fails
        awaitAdvancing(() -> asked[0] >= 2);
        Calls.drain();

        there[0] = true;
        tap(home, 1);
        tap(home, 0);
        awaitAdvancing(() -> "https://hybrid.example/workbench/8/index.html".equals(shadowOf(page).getLastLoadedUrl()));
    }

    /** No package download runs (ZipSource keeps the running ones in a static set). */
    private static boolean noPackageDownloading() {
        try {
            java.lang.reflect.Field running = ZipSource.class.getDeclaredField("downloadingKeys");
            running.setAccessible(true);
            return ((java.util.Set<?>) running.get(null)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The server's workbench app now comes in this version, with a package of its own. */
    private void publish(JsonObject hybrid, int version) throws Exception {
        byte[] zip = ("PK-workbench-" + version).getBytes(StandardCharsets.UTF_8);
        JsonObject file = new JsonObject();
        file.addProperty("id", "workbench-zip-" + version);
        file.addProperty("data", Base64.getEncoder().encodeToString(zip));
        server.store.add("files", file);
        hybrid.addProperty("version", version);
        hybrid.addProperty("channel", 0);
        hybrid.addProperty("env", "test");
        hybrid.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));
        hybrid.addProperty("downloadUrl", server.url() + "/docrest/file/downloadfile/workbench-zip-" + version);
        hybrid.addProperty("firstLoadUrl", "https://hybrid.example/workbench/" + version + "/index.html");
    }

    private static HomeMainFragmentActivity openHome() {
        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The web view in the view (or the view itself), or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The company's banner pictures show on the workbench; a tap on one opens its link. */
    @Test
    public void aBannerPictureTappedOpensItsLink() throws Exception {
        JsonObject picture = new JsonObject();
        picture.addProperty("pictureId", "b1");
        picture.addProperty("pictureName", "Safety week");
        picture.addProperty("pictureDownloadUrl", server.url() + "/docrest/file/downloadfile/b1");
        picture.addProperty("pictureLink", "https://intranet.example/safety");
        server.store.add("banners", picture);

        HomeMainFragmentActivity home = openHome();
        tap(home, 1);
        ConvenientBanner<?> banner = home.findFragmentByKey("workbench").getView().findViewById(R.id.convenientBanner);
        CBLoopViewPager pager = (CBLoopViewPager) banner.getChildAt(0);
        awaitAdvancing(() -> pager.getAdapter() != null && ((CBPageAdapter<?>) pager.getAdapter()).getRealCount() == 1);
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://intranet.example/safety", ((WebParams) opened.getSerializableExtra("WebParams")).getUrlParams());
    }

    /** A swipe across two banner pictures turns to the second one and marks its dot; it opens no link. */
    @Test
    public void aSwipeOnTheBannerTurnsToTheNextPicture() throws Exception {
        for (String id : new String[]{"b1", "b2"}) {
            JsonObject picture = new JsonObject();
            picture.addProperty("pictureId", id);
            picture.addProperty("pictureName", "Banner " + id);
            picture.addProperty("pictureDownloadUrl", server.url() + "/docrest/file/downloadfile/" + id);
            picture.addProperty("pictureLink", "https://intranet.example/" + id);
            server.store.add("banners", picture);
        }

        HomeMainFragmentActivity home = openHome();
        tap(home, 1);
        ConvenientBanner<?> banner = home.findFragmentByKey("workbench").getView().findViewById(R.id.convenientBanner);
        CBLoopViewPager pager = (CBLoopViewPager) banner.getChildAt(0);
        awaitAdvancing(() -> pager.getAdapter() != null && pager.getAdapter().getRealCount() == 2);
        // the first picture is the one in view
        assertEquals(0, pager.getRealItem());
        assertEquals(pager.getCurrentItem() * pager.getWidth(), pager.getScrollX());

        shadowOf(home).clearNextStartedActivities();
        int width = pager.getWidth();
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.9f, 50, 0));
        for (int step = 1; step <= 6; step++) {
            banner.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, width * (0.9f - step * 0.1f), 50, 0));
        }
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 70, MotionEvent.ACTION_UP, width * 0.3f, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getRealItem());
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(R.drawable.ic_page_indicator, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_page_indicator_focused, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** A daily header card that comes with a background picture shows the picture behind the greeting. */
    @Test
    public void theDailyCardsPictureIsShownBehindTheGreeting() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject file = new JsonObject();
        file.addProperty("id", "hc1-bg");
        file.addProperty("data", Base64.getEncoder().encodeToString(png.toByteArray()));
        server.store.add("files", file);
        server.store.find("headCases", "id", "hc1").addProperty("bgImg", server.url() + "/docrest/file/downloadfile/hc1-bg");

        HomeMainFragmentActivity home = openHome();
        tap(home, 1);
        ImageView background = home.findFragmentByKey("workbench").getView().findViewById(R.id.rl_time_shape_bg);
        awaitAdvancing(() -> background.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth() == 40);
    }

    /** Scrolling the workbench page down fades the greeting out and shows the title bar; back at the top the greeting returns. */
    @Test
    public void scrollingThePageSwapsTheGreetingForTheTitleBar() throws Exception {
        HomeMainFragmentActivity home = openHome();
        tap(home, 1);
        View workbench = home.findFragmentByKey("workbench").getView();
        WebView page = webView(workbench);
        page.scrollTo(0, 2000);
        assertEquals(0f, workbench.findViewById(R.id.rl_share_text).getAlpha(), 0f);
        assertFalse(workbench.findViewById(R.id.v_share_text_touch).isClickable());
        assertEquals(1f, workbench.findViewById(R.id.iv_title_bar_bg).getAlpha(), 0f);

        page.scrollTo(0, 0);
        assertEquals(1f, workbench.findViewById(R.id.rl_share_text).getAlpha(), 0f);
        assertTrue(workbench.findViewById(R.id.v_share_text_touch).isClickable());
    }

    /** Pulling the workbench down at its top shows the greeting's wave again, and the page springs back. */
    @Test
    public void pullingThePageDownShowsTheWaveAgain() throws Exception {
        HomeMainFragmentActivity home = openHome();
        tap(home, 1);
        View workbench = home.findFragmentByKey("workbench").getView();
        // the opening wave put away as its end does (Robolectric keeps the window hidden, so it never runs)
        LottieAnimationView wave = workbench.findViewById(R.id.lav_wave);
        wave.setVisibility(View.GONE);

        SmartRefreshLayout refresh = workbench.findViewById(R.id.srl_refresh);
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 1920);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));

        assertEquals(View.VISIBLE, wave.getVisibility());
        assertFalse(refresh.isRefreshing());
        assertEquals(0f, refresh.getChildAt(0).getTranslationY(), 0f);
    }
}
