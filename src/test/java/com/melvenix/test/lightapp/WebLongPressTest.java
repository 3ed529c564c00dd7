package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** A4.10: a long press on a link of a web page offers to copy the link, and copies it. */
@RunWith(RobolectricTestRunner.class)
public class WebLongPressTest extends WebPageBridge {

    @Test
    public void aLongPressedLinkIsOfferedForCopyAndCopied() {
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
                "https://pages.example.test/orders/42"));
        // (the shadowed web view hands no long press on; the page's long-press listener takes it as the system would)
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, menu.getListView().getAdapter().getCount());
        assertEquals(activity.getString(R.string.webview_copy_link), menu.getListView().getAdapter().getItem(0).toString());
        menu.getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://pages.example.test/orders/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
