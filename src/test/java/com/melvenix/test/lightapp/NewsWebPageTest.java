package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The news web page, as LightAppJump opens an app's address; a download link there is offered to the phone; back goes back in it. */
@RunWith(RobolectricTestRunner.class)
public class NewsWebPageTest {

    @Test
    public void aDownloadLinkIsOfferedForDownload() {
        NewsWebViewActivity page = openTheNews();
        WebView webView = page.findViewById(R.id.app_detaill_wv);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://files.example.test/report.pdf",
                "Mozilla/5.0", "attachment; filename=report.pdf", "application/pdf", 2048);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://files.example.test/report.pdf", download.getDataString());
    }

    /** A link followed shows its page's title; back goes back to the news before it leaves the screen. */
    @Test
    public void backReturnsToTheNewsBeforeLeaving() {
        NewsWebViewActivity page = openTheNews();
        WebView webView = page.findViewById(R.id.app_detaill_wv);
        // (the shadowed web view keeps no history by itself: the news, then the link followed)
        shadowOf(webView).pushEntryToHistory("https://pages.example.test/news");
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://pages.example.test/news/plant-opens");
        shadowOf(webView).pushEntryToHistory("https://pages.example.test/news/plant-opens");
        ShadowLooper.idleMainLooper();
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Plant opens");
        assertEquals("Plant opens", ((TitleBar) page.findViewById(R.id.titlebar)).getTopTitle());

        pressBack(page);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals("https://pages.example.test/news", webView.getUrl());
        assertFalse(page.isFinishing());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    private static void pressBack(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The news page as LightAppJump opens an app's address. */
    private static NewsWebViewActivity openTheNews() {
        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.gotoNewsWebViewActivity(apps, "https://pages.example.test/news", "Back", "News");
        Intent opened = shadowOf(apps).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(NewsWebViewActivity.class, opened).setup().get();
    }
}
