package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.scan.CameraFetureBizActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.activity.QrCodeBusinessActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A1.24: the QR business card shows the signed-in person and a code of their invitation page; its scan button opens the scanner. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QrBusinessCardTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theCardCodesThePersonsInvitation() throws Exception {
        QrCodeBusinessActivity card = Robolectric.buildActivity(QrCodeBusinessActivity.class).setup().get();
        assertEquals("Ada Stone", ((TextView) card.findViewById(R.id.myqr_username_tv)).getText().toString());
        ImageView code = card.findViewById(R.id.im_qrcode_preview);
        Bitmap bitmap = Calls.awaitValue(() -> code.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) code.getDrawable()).getBitmap() : null);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("http://i.customer.example/invite/views/partner/partner.html?inviterId=p1&networkId="
                + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id=p1_ext", text);

        ((TitleBar) card.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        assertEquals(CameraFetureBizActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
