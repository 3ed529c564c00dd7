package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dornemex.emp.common.config.UserConfig;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page's phone login (the bridge's "mobileLogin"): the page hands the account and
 * the SMS code the server sent; the app signs that person in and tells its screens the login
 * succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMobileLoginTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void thePageSignsThePersonInWithTheSmsCode() throws Exception {
        JsonObject sent = new JsonObject();
        sent.addProperty("phone", "13800000002");
        sent.addProperty("code", "482913");
        server.store.add("verifyCodes", sent);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.Builder().setUrlParams("https://pages.example.test/login").setTitle("Login").build());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        SampleWebView web = page.findViewById(R.id.act_web_swv);
        assertTrue(web.getWebControl().getJsBridge().parse("xuntong:mobileLogin:1:"
                + Uri.encode("{\"account\":\"13800000002\",\"password\":\"482913\"}")));

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sentIntent -> "com.dornemex.xt.login_succeed".equals(sentIntent.getAction())));
        assertEquals("p2", server.store.personOfToken(UserConfig.getInstance().getOpenToken()).get("id").getAsString());
    }
}
