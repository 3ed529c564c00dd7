package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvonex.scan.ScanActivity;
import com.galvonex.web.ui.WebParams;
import com.google.zxing.view.CaptureActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scan to log in on a desktop: the scan screen reads the desktop's login
 * code, the server learns it was scanned and the confirmation screen opens; confirming opens the
 * user's desktop session.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScanLoginTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void aScannedDesktopCodeIsConfirmedAndOpensTheDesktopSession() throws Exception {
        String link = server.url() + "/qrlogin.do?qrid=desk-1";
        CaptureActivity capture = ScanResultsTest.scan(link);
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);

        Intent confirm = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(link, confirm.getStringExtra("result"));
        // cancel leaves the screen without signing the desktop in (no session below)
        ScanActivity declined = Robolectric.buildActivity(ScanActivity.class, confirm).setup().get();
        declined.findViewById(R.id.web_pager_cancel).performClick();
        assertTrue(declined.isFinishing());
        assertFalse(server.store.where("qrLogins", s -> s.get("type").getAsString().equals("1")).isEmpty());
        assertTrue(server.store.where("sessions", s -> s.has("deviceType")).isEmpty());

        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, confirm).setup().get();
        activity.findViewById(R.id.web_pager_submit).performClick();
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("p1", server.store.find("sessions", "deviceType", "pc").get("personId").getAsString());
    }

    /** The confirmation tapped once the server can't be reached: it says the login failed and closes. */
    @Test
    public void aDesktopLoginConfirmedWithTheServerUnreachableIsToldFailed() throws Exception {
        CaptureActivity capture = ScanResultsTest.scan(server.url() + "/qrlogin.do?qrid=desk-2");
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, shadowOf(capture).getNextStartedActivity()).setup().get();
        server.stop();

        activity.findViewById(R.id.web_pager_submit).performClick();
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.toast_4), ShadowToast.getTextOfLatestToast());
    }

    /** A login code at an address where the server has no desktop login (HTTP 404): the scan says it can't read it and closes. */
    @Test
    public void aLoginCodeTheServerHasNoLoginAtIsToldUnreadable() throws Exception {
        CaptureActivity capture = ScanResultsTest.scan(server.url() + "/elsewhere/qrlogin.do?qrid=desk-1");
        await(capture::isFinishing);

        assertEquals(capture.getString(R.string.toast_4), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertTrue(server.store.where("qrLogins", s -> true).isEmpty());
    }

    /** A desktop login code of another address gets no session: it opens as a web page. */
    @Test
    public void aDesktopCodeOfAnotherAddressOpensAsAWebPage() throws Exception {
        String link = server.url().replace("localhost", "127.0.0.1") + "/qrlogin.do?qrid=desk-3";
        CaptureActivity capture = ScanResultsTest.scan(link);
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);

        assertTrue(server.store.where("qrLogins", s -> true).isEmpty());
        assertEquals(link, ((WebParams) shadowOf(capture).getNextStartedActivity().getSerializableExtra("WebParams")).getUrlParams());
    }

    /** The older confirmation screen posts the session to the service's own desktop code, not to another address's. */
    @Test
    public void theOlderConfirmationPostsOnlyToTheServicesOwnCode() throws Exception {
        List<String> posted = new CopyOnWriteArrayList<>();
        server.route("/qrlogin.do", call -> {
            posted.add(call.param("qrid"));
            return null;
        });
        for (String link : new String[] {server.url() + "/qrlogin.do?qrid=own", server.url().replace("localhost", "127.0.0.1") + "/qrlogin.do?qrid=other"}) {
            com.google.zxing.view.ScanActivity confirm = Robolectric.buildActivity(com.google.zxing.view.ScanActivity.class,
                    new Intent().putExtra("result", link)).setup().get();
            confirm.findViewById(R.id.web_pager_submit).performClick();
            await(confirm::isFinishing);
        }
        assertEquals(Arrays.asList("own"), posted);
    }
}
