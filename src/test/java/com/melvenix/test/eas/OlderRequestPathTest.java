package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.eas.eclite.message.openserver.PhoneInvitesRequest;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.net.message.mcloud.AppSearchRequest;
import com.dornemex.emp.net.message.mcloud.AppSearchResponse;
import com.melvenix.test.server.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The older request path (NetClient): a form post to the server's action, answered as
 * {"success", "errorCode", "error", "data"} and decoded by the response.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderRequestPathTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static AppSearchRequest search(String key) {
        AppSearchRequest request = new AppSearchRequest();
        request.setKey(key);
        return request;
    }

    @Test
    public void appSearchFindsTheCompanysAppsByName() {
        AppSearchResponse response = NetClient.send(search("check"), new AppSearchResponse());

        assertTrue(response.isOk());
        assertEquals(1, response.getApps().size());
        PortalModel app = response.getApps().get(0);
        assertEquals("Check-in", app.getAppName());
        assertEquals("10104", app.getAppId());
        assertEquals(1, app.getPortalType());
    }

    @Test
    public void anAnswerComesBackOnTheMainThread() {
        AtomicReference<AppSearchResponse> answer = new AtomicReference<>();
        NetClient.send(search(""), new AppSearchResponse(), new SimpleCallback<AppSearchResponse>() {
            @Override
            public void onResult(AppSearchResponse param) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                answer.set(param);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull(answer.get());
        assertEquals(2, answer.get().getTotal());
    }

    /** An action the server does not know. */
    static class UnknownRequest extends Request {
        @Override
        public Pair[] getParams() {
            return Pair.p("a", "b").get();
        }

        @Override
        public void genMetaData() {
            setTypeAndAction(TYPE_EMP, "ecLite/convers/noSuchThing.action");
        }
    }

    static class PlainResponse extends Response {
        boolean decoded;

        @Override
        protected void decodeBody(JSONObject bodyJSON) {
            decoded = true;
        }
    }

    @Test
    public void anHttpErrorIsAFailedResponseWithItsStatus() {
        PlainResponse response = NetClient.execute(new UnknownRequest(), new PlainResponse());

        assertFalse(response.isOk());
        assertTrue(response.isException());
        assertEquals(404, response.getExceptionStatusCode());
        assertFalse(response.decoded);
    }

    @Test
    public void aRefusalKeepsTheServersCodeAndMessage() throws Exception {
        PlainResponse response = new PlainResponse();
        response.decode("{\"success\":false,\"errorCode\":1014,\"error\":\"no such account\"}");

        assertFalse(response.isOk());
        assertEquals(1014, response.getErrorCode());
        assertEquals("no such account", response.getError());
        assertFalse(response.decoded);
    }

    @Test
    public void aJsonRequestSendsItsObjectAsTheBody() {
        PhoneInvitesRequest request = new PhoneInvitesRequest();
        request.setEid("102");
        request.setUserName("Ada Stone");
        request.setInvites("[{\"phone\":\"13800000009\"}]");

        PlainResponse response = NetClient.execute(request, new PlainResponse());

        assertTrue(response.isOk());
        assertEquals("[{\"phone\":\"13800000009\"}]",
                server.store.find("invites", "eid", "102").get("invite").getAsString());
    }

    @Test
    public void noServerIsAFailedResponse() {
        server.stop();
        AppSearchResponse response = NetClient.send(search("x"), new AppSearchResponse());

        assertFalse(response.isOk());
        assertTrue(response.getError().length() > 0);
    }
}
