package com.melvenix.test.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.message.openserver.SendSmsCodeRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.request.ChangePwdByVerifyCodeRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the password with a verify code sent to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest extends StandInTest {

    private String issuedCode() {
        SendSmsCodeRequest ask = new SendSmsCodeRequest();
        ask.setPhone("13800000002");
        assertTrue(NetClient.send(ask, new SimpleResponse()).isOk());
        return server.store.find("verifyCodes", "phone", "13800000002").get("code").getAsString();
    }

    private static Calls.Outcome<Void> change(String code, String oldPassword) {
        Calls.Outcome<Void> outcome = new Calls.Outcome<>();
        Calls.send(new ChangePwdByVerifyCodeRequest("A1002", "13800000002", code, oldPassword, "ben-new-9", outcome));
        return outcome;
    }

    @Test
    public void theNewPasswordSignsInAfterTheChange() {
        assertTrue(change(issuedCode(), "ben-pass-2").succeeded);

        assertFalse(Calls.signIn("13800000002", "ben-pass-2").succeeded);
        assertTrue(Calls.signIn("13800000002", "ben-new-9").succeeded);
    }

    @Test
    public void aWrongOldPasswordKeepsThePassword() {
        Calls.Outcome<Void> outcome = change(issuedCode(), "guess");

        assertFalse(outcome.succeeded);
        assertEquals(1002, outcome.failure.getErrorCode());
        assertTrue(Calls.signIn("13800000002", "ben-pass-2").succeeded);
    }
}
