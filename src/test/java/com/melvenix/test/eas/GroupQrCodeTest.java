package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dornemex.eas.eclite.ui.invites.presenter.QRCodePresenter;
import com.dornemex.eas.eclite.ui.invites.view.QRCodeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * QR code page (A5.17), an inner group: the presenter shows the code of the group that the
 * server made for a member, with its text and the save action.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GroupQrCodeTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static final class Page implements QRCodeView {
        String description;
        Bitmap code;
        int action;
        int type;

        @Override
        public void setHeader(String imageUrl, String name, String type) {
        }

        @Override
        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public void setQrcodeBitmap(Bitmap bitmap) {
            code = bitmap;
        }

        @Override
        public void setActionButton(String text, int action) {
            this.action = action;
        }

        @Override
        public void setQrcodeType(int type) {
            this.type = type;
        }
    }

    @Test
    public void innerGroupCodeHoldsTheGroupsLink() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        QRCodePresenter presenter = new QRCodePresenter(host);
        presenter.setIntent(new Intent().putExtra("intent_groupId", "g1"));
        presenter.setView(page);
        presenter.start();
        for (int i = 0; i < 300 && page.code == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, page.type);
        assertEquals(3, page.action);
        assertEquals("Scan to join Engineering", page.description);
        Bitmap bitmap = page.code;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("/invite/innergroup?groupId=g1", text);
    }
}
