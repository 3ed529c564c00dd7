package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.networksdk.NetworkTime;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The older screens' request engine: a field check-in posted through CommonBusinessPacket is kept by
 * the server and comes back in the sign list; without a session the server refuses and the callback
 * hears of it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OlderPacketEngineTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** What the engine's callback got. */
    private static final class Outcome<T> implements GJHttpCallBack<T> {
        T packet;
        AbsException failure;
        boolean done;

        @Override
        public void onSuccess(int id, T packet) {
            this.packet = packet;
            done = true;
        }

        @Override
        public void onFail(int id, T packet, AbsException exception) {
            failure = exception;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        NetworkTime.getInstance().setOpenToken("");
    }

    private static <T extends GJHttpBasePacket> Outcome<T> run(GJHttpBasePacket packet) throws Exception {
        Outcome<T> outcome = new Outcome<>();
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, ApplicationProvider.getApplicationContext(), outcome);
        for (int i = 0; i < 200 && !outcome.done; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", outcome.done);
        return outcome;
    }

    private static void signIn() {
        Calls.signIn("13800000002", "ben-pass-2");
    }

    @Test
    public void aCheckInIsKeptAndListed() throws Exception {
        signIn();
        Outcome<HttpClientKDCommonPostPacket> signed = run(CommonBusinessPacket.sign(30.27, 120.15, 30.27, 120.15,
                "West Lake office", "token-1", "1700000000000", "device-1"));
        assertNull(signed.failure);
        assertEquals("West Lake office", signed.packet.mJsonObject.getString("featurename"));
        assertTrue(signed.packet.mJsonObject.getBoolean("status"));

        Outcome<HttpClientKDCommonGetPacket> listed = run(CommonBusinessPacket.getSignsList());
        assertNull(listed.failure);
        JSONObject list = listed.packet.mJsonObject;
        assertEquals(1, list.getJSONArray("signs").length());
        assertEquals("30.27", list.getJSONArray("signs").getJSONObject(0).getString("latitude"));
    }

    @Test
    public void withoutASessionTheCallbackHearsTheRefusal() throws Exception {
        Outcome<HttpClientKDCommonGetPacket> listed = run(CommonBusinessPacket.getSignsList());
        assertNotNull(listed.failure);
        assertEquals(401, listed.failure.getStatusCode());
    }
}
