package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * A light app's web page whose app has a customer-service account, the plain page and the hybrid
 * app's alike: the title bar's service button opens the account's chat with the app's event.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCustomerServiceTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theServiceButtonOpensTheChatOfTheAppsServiceAccount() throws Exception {
        assertTheServiceButtonOpensTheChat();
    }

    @Test
    public void aHybridAppsServiceButtonOpensTheChatOfItsServiceAccount() throws Exception {
        byte[] zip = "PK-hybrid-package".getBytes(StandardCharsets.UTF_8);
        JsonObject file = new JsonObject();
        file.addProperty("data", Base64.getEncoder().encodeToString(zip));
        String fileId = server.store.add("files", file).get("id").getAsString();
        JsonObject hybrid = new JsonObject();
        hybrid.addProperty("version", 3);
        hybrid.addProperty("env", "test");
        hybrid.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));
        hybrid.addProperty("downloadUrl", server.url() + "/docrest/file/downloadfile/" + fileId);
        hybrid.addProperty("firstLoadUrl", "https://hybrid.example/services/index.html");
        server.store.find("apps", "appId", "10826").addProperty("isEnableHybrid", true);
        server.store.find("apps", "appId", "10826").add("hybridInfo", hybrid);
        try {
            assertTheServiceButtonOpensTheChat();
        } finally {
            // (the app's portal model, cached as hybrid, must not reach a later test)
            PortalModelDao portals = new PortalModelDao();
            if (portals.findModel("10826") != null) {
                portals.deleteModel(portals.findModel("10826"));
            }
        }
    }

    /** My services (app 10826) given a service account; its page's service button tapped opens the account's chat. */
    private void assertTheServiceButtonOpensTheChat() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", "pub-help");
        account.addProperty("name", "Services Help");
        account.addProperty("canUnsubscribe", 1);
        server.store.add("publicAccounts", account);
        JsonObject app = server.store.find("apps", "appId", "10826");
        app.addProperty("servicePubId", "pub-help");
        app.addProperty("serviceEvent", "services-help");

        WebLauncher.openMyServices(RuntimeEnvironment.getApplication());
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View service = page.findViewById(R.id.iv_image);
        Calls.await(service::hasOnClickListeners);
        service.performClick();

        Intent chat = Calls.started(page);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("pub-help", chat.getStringExtra("userId"));
        assertEquals("services-help", chat.getStringExtra("intent_eventdata_from_customer_service"));
    }
}
