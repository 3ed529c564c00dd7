package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrCodeScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * QR codes: the code that the share and name-card screens make of a link is read
 * back by the scanner as the same link.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    private final Object[] answer = new Object[1];

    @Test
    public void aMadeCodeScansBackToItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "https://app.client.example/invite?id=42";

        QrCodeScanner.createQrCode(activity, 240, 240, link, null).execute(new ScanCallback() {
            @Override
            public void onSuccess(int page, Object data) {
                answer[0] = data;
            }
        });
        Bitmap code = (Bitmap) await();
        assertEquals(240, code.getWidth());

        answer[0] = null;
        QrCodeScanner.fromBitmap(code, new ScanCallback() {
            @Override
            public void onResult(int page, Object data) {
                answer[0] = data;
            }

            @Override
            public void onError(String text) {
                answer[0] = text;
            }
        }).execute();
        assertEquals(link, ((QrCodeResult) await()).getText());
    }

    /** The jobs run on their own thread and answer on the main thread. */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer[0]);
        return answer[0];
    }
}
