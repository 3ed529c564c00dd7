package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A5.9: the news web page, as LightAppJump opens an app's address; a download link there is offered to the phone. */
@RunWith(RobolectricTestRunner.class)
public class NewsWebPageTest {

    @Test
    public void aDownloadLinkIsOfferedForDownload() {
        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.gotoNewsWebViewActivity(apps, "https://pages.example.test/news", "Back", "News");
        Intent opened = shadowOf(apps).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), opened.getComponent().getClassName());
        NewsWebViewActivity page = Robolectric.buildActivity(NewsWebViewActivity.class, opened).setup().get();
        WebView webView = page.findViewById(R.id.app_detaill_wv);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://files.example.test/report.pdf",
                "Mozilla/5.0", "attachment; filename=report.pdf", "application/pdf", 2048);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://files.example.test/report.pdf", download.getDataString());
    }
}
