package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.AdDao;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages tab fetches the company's banner ad of its place ("message") and keeps it on the phone; the
 * next time the home opens the banner heads the list. Tapped, it opens the ad's page; its close button hides it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageAdTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    private HomeMainFragmentActivity home;

    /** The home opens once and keeps the server's ad; opened again, the ad's banner shows. */
    private View openTheHomeTwice() throws Exception {
        return openTheHomeTwice("https://ads.example/spring");
    }

    private View openTheHomeTwice(String detailUrl) throws Exception {
        JsonObject ad = new JsonObject();
        ad.addProperty("key", "message");
        ad.addProperty("title", "Spring offers");
        ad.addProperty("pictureUrl", "https://images.example/ads/spring.png");
        ad.addProperty("detailUrl", detailUrl);
        ad.addProperty("canClose", true);
        ad.addProperty("closeType", 1);
        server.store.add("ads", ad);
        TemplateCacheManager.markStartPrivacyShown();
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        await(() -> !AdDao.getInstance().queryByLocation("message").isEmpty());

        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        View list = home.findFragmentByKey("message").getView();
        await(() -> list.findViewById(R.id.ad_banner_item).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void theKeptAdShowsAndOpensItsPage() throws Exception {
        View list = openTheHomeTwice();
        list.findViewById(R.id.ad_banner_item).performClick();

        Intent page = Calls.started(home);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ads.example/spring", ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
    }

    /** An ad whose page is an app link opens that screen, and the ad is asked for again (AppRouter.prefetchAd). */
    @Test
    public void anAdOfAnAppLinkOpensItsScreenAndIsAskedAgain() throws Exception {
        View list = openTheHomeTwice("cloudhub://todolist?type=todo");
        Calls.settle();
        List<String> asked = new CopyOnWriteArrayList<>();
        server.route("/portal/ad.action", call -> {
            asked.add(call.require("key"));
            return server.store.find("ads", "key", call.require("key"));
        });
        list.findViewById(R.id.ad_banner_item).performClick();

        assertEquals(TodoActivity.class.getName(), Calls.started(home).resolveActivity(home.getPackageManager()).getClassName());
        await(() -> asked.equals(Collections.singletonList("message")));
    }

    @Test
    public void theAdsCloseButtonHidesIt() throws Exception {
        View list = openTheHomeTwice();
        list.findViewById(R.id.ad_banner_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewById(R.id.ad_banner_item).getVisibility());
    }
}
