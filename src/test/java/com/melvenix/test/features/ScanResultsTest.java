package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrCodeScanner;
import com.galvonex.utils.dialog.MyDialogNormal;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.ui.WebParams;
import com.google.zxing.view.CaptureActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Scanning: what the scan screen does with a code that is not a desktop
 * login. A web link opens in the app's web page, a mini-app link the mini app, a person's card
 * link that person's page; plain text is shown, and can be copied.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScanResultsTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");
    /** The scan screen after the camera handed it a picture of a QR code of the text. */
    static CaptureActivity scan(String text) throws Exception {
        Bitmap[] code = new Bitmap[1];
        QrCodeScanner.createQrCode(Robolectric.buildActivity(Activity.class).setup().get(), 240, 240, text, null)
                .execute(new ScanCallback() {
                    @Override
                    public void onSuccess(int page, Object data) {
                        code[0] = (Bitmap) data;
                    }
                });
        await(() -> code[0] != null);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(camera, shadowOf(capture).getNextStartedActivity());
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", code[0]));
        return capture;
    }

    @Test
    public void aScannedWebLinkOpensInTheWebPage() throws Exception {
        CaptureActivity capture = scan("https://northwind.test/report/weekly");
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);

        Intent page = shadowOf(capture).getNextStartedActivity();
        assertEquals("https://northwind.test/report/weekly",
                ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void scannedTextIsShownAndCopied() throws Exception {
        CaptureActivity capture = scan("Room 4B, shelf 2");
        MyDialogNormal shown = awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                ? (MyDialogNormal) ShadowDialog.getLatestDialog() : null);
        assertEquals("Room 4B, shelf 2", shown.getContentText().getText().toString());

        shown.findViewById(R.id.mydialog_normal_btn_right).performClick();
        ClipboardManager clipboard = (ClipboardManager) capture.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Room 4B, shelf 2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A whole, clean code whose pattern zxing's finder misses (this text's) is still read. */
    @Test
    public void aCleanCodeTheFinderMissesIsStillRead() throws Exception {
        scan("Room 5, shelf 2");
        MyDialogNormal shown = awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                ? (MyDialogNormal) ShadowDialog.getLatestDialog() : null);
        assertEquals("Room 5, shelf 2", shown.getContentText().getText().toString());
    }

    @Test
    public void aScannedMiniAppLinkOpensTheMiniApp() throws Exception {
        CaptureActivity capture = scan("miniapp://10104.app/pages/index.html");
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);

        assertEquals(MiniAppActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void aScannedCardLinkOpensThePersonsPage() throws Exception {
        CaptureActivity capture = scan("https://northwind.test/card?yzjfuntion=profile&id=p2_ext");
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);

        Intent page = shadowOf(capture).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("userId").startsWith("p2"));
        assertTrue(page.getBooleanExtra("isFromScan", false));
    }

    /** A card link whose id lacks the outside contact's suffix opens that person's page too. */
    @Test
    public void aScannedCardLinkOfAColleagueOpensThePersonsPage() throws Exception {
        CaptureActivity capture = scan("https://northwind.test/card?yzjfuntion=profile&id=p2");
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);

        assertEquals("p2", shadowOf(capture).getNextStartedActivity().getStringExtra("userId"));
    }
}
