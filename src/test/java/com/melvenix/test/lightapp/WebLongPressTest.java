package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.gson.JsonObject;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import java.io.ByteArrayOutputStream;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * A long press on a link of a web page offers to copy the link, and copies it; on a picture of
 * the page it offers to save the picture to the gallery, and to follow the link of a QR code in it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLongPressTest extends WebPageBridge {

    @Rule
    public final ServerRule server = new ServerRule();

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

    private static String dataUrl(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    private AlertDialog longPressOnPicture(String url) {
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The picture the menu's save put in the phone's gallery (the first insert into the pictures). */
    private ShadowContentResolver.InsertStatement savedInTheGallery() throws Exception {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        Calls.awaitAdvancing(() -> !resolver.getInsertStatements().isEmpty());
        ShadowContentResolver.InsertStatement saved = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        return saved;
    }

    @Test
    public void aLongPressedPictureOfThePageIsSavedToTheGallery() throws Exception {
        AlertDialog menu = longPressOnPicture(dataUrl(Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)));
        assertEquals(activity.getString(R.string.webview_save_image), menu.getListView().getAdapter().getItem(0).toString());
        menu.getListView().performItemClick(null, 0, 0);

        ShadowContentResolver.InsertStatement saved = savedInTheGallery();
        assertEquals("image/png", saved.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));
    }

    /** A picture given by its address is fetched and saved under the address's name, made a .jpg. */
    @Test
    public void aLongPressedPictureAtAnAddressIsFetchedAndSavedAsJpg() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject file = new JsonObject();
        file.addProperty("id", "chart");
        file.addProperty("data", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        server.store.add("files", file);

        AlertDialog menu = longPressOnPicture(server.url() + "/docrest/file/downloadfile/chart");
        menu.getListView().performItemClick(null, 0, 0);

        ShadowContentResolver.InsertStatement saved = savedInTheGallery();
        assertEquals("chart.jpg", saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    /** A picture at an address the server has nothing at (404) is not saved, and the page says so. */
    @Test
    public void aLongPressedPictureTheServerDoesNotHaveIsToldNotSaved() throws Exception {
        AlertDialog menu = longPressOnPicture(server.url() + "/pictures/gone.png");
        menu.getListView().performItemClick(null, 0, 0);

        Calls.awaitAdvancing(() -> ShadowToast.showedToast(activity.getString(R.string.save_failed)));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void aQrCodeInALongPressedPictureIsOfferedAndItsLinkOpens() throws Exception {
        longPressOnPicture(dataUrl(qrCode("https://pages.example.test/join?id=7")));
        qrCodeOffered().getListView().performItemClick(null, 1, 1);

        Intent opened = Calls.started(activity);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://pages.example.test/join?id=7", opened.getDataString());
    }

    /** A QR code whose text no app on the phone opens: the scan says so. */
    @Test
    public void aQrCodeNoAppOpensIsToldUnusable() throws Exception {
        longPressOnPicture(dataUrl(qrCode("room7-guest:4417")));
        AlertDialog menu = qrCodeOffered();
        shadowOf(activity.getApplication()).checkActivities(true);
        try {
            menu.getListView().performItemClick(null, 1, 1);
        } finally {
            shadowOf(activity.getApplication()).checkActivities(false);
        }
        Calls.awaitAdvancing(() -> ShadowToast.showedToast(activity.getString(R.string.toast_70)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The picture of a QR code of that text. */
    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /** The long-press menu once it offers the QR code found in the picture (its second item). */
    private AlertDialog qrCodeOffered() throws Exception {
        AlertDialog menu = Calls.awaitValue(() -> {
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            return shown.getListView().getAdapter().getCount() == 2 ? shown : null;
        });
        assertEquals(activity.getString(R.string.btn_dialog_qrcode), menu.getListView().getAdapter().getItem(1).toString());
        return menu;
    }
}
