package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.activity.MobileCheckInActivity;

import org.junit.Test;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.test.server.Calls;
import java.util.ArrayList;
import static org.junit.Assert.assertTrue;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Part eas, the older light-app page: LightAppJump opens the news web view on a page's url; the
 * page's bridge call localFunction "signin" opens the field check-in; its selectFile answers the page
 * the file picked in "my files".
 */
@RunWith(RobolectricTestRunner.class)
public class NewsWebViewTest {

    @Test
    public void thePageLoadsAndItsSignInCallOpensTheCheckIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.gotoNewsWebViewActivity(host, "http://127.0.0.1:1/news/7", "返回", "Notice");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<NewsWebViewActivity> controller = Robolectric.buildActivity(NewsWebViewActivity.class, opened).setup();
        NewsWebViewActivity page = controller.get();
        WebView web = page.findViewById(R.id.app_detaill_wv);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1:1/news/7", shadow.getLastLoadedUrl());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                "xuntong:localFunction:1:" + Uri.encode("{\"name\":\"signin\"}"));

        Intent checkIn = shadowOf(page).getNextStartedActivity();
        assertEquals(MobileCheckInActivity.class.getName(), checkIn.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void theFileThePagePicksFromMyFilesIsAnsweredToThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.gotoNewsWebViewActivity(host, "http://127.0.0.1:1/news/8", "返回", "Forms");
        ActivityController<NewsWebViewActivity> controller = Robolectric.buildActivity(NewsWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        NewsWebViewActivity page = controller.get();
        WebView web = page.findViewById(R.id.app_detaill_wv);
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "xuntong:selectFile:4:" + Uri.encode("{}"));

        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MyFileActivity.class.getName(), pick.getComponent().getClassName());
        // MyFileActivity hands back the file the user tapped
        ArrayList<KdFileInfo> picked = new ArrayList<>();
        picked.add(new KdFileInfo("f-42", "budget.xlsx", "xlsx", 2048, "2026-12-01"));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(MyFileActivity.RESULT_FILES, picked));

        String answer = Calls.awaitValue(() -> {
            String last = shadow.getLastLoadedUrl();
            return last != null && last.contains("handleMessageFromXT(\"4\"") ? last : null;
        });
        assertTrue(answer, answer.contains("\"fileId\":\"f-42\"") && answer.contains("\"fileName\":\"budget.xlsx\"")
                && answer.contains("\"fileSize\":2048"));
        controller.pause().stop().destroy();
    }
}
