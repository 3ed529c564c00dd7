package com.melvenix.test.framework;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.activity.AppShareQRCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** App share QR code: the code shown holds the share link the server made for the app, and saves to the gallery. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppShareQrCodeTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theCodeHoldsTheAppsShareLink() throws Exception {
        PortalModel app = new PortalModel();
        app.setAppId("10826");
        app.setAppName("My Services");
        Intent intent = new Intent().putExtra("extra_portal_model", app);
        Activity screen = Robolectric.buildActivity(AppShareQRCodeActivity.class, intent).setup().get();
        ImageView code = screen.findViewById(R.id.im_qrcode_preview);
        for (int i = 0; i < 300 && !(code.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("cloudhub://appdetail?appid=10826", text);

        // Saving puts the picture where the gallery finds it.
        screen.findViewById(R.id.tv_qrcode_saveimage).performClick();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        awaitAdvancing(() -> camera.list() != null && camera.list().length == 1 && camera.list()[0].endsWith(".jpg"));
    }
}
