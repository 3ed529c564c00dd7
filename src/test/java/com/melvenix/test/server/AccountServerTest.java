package com.melvenix.test.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.message.openserver.SendSmsCodeRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByVerifyCodeRequest;
import com.galvonex.account.login.request.ThirdLoginRequest;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.dornemex.eas.eclite.message.openserver.BindWechatRequest;
import com.dornemex.eas.eclite.message.openserver.WechatSmsRequest;
import com.galvonex.networksdk.exception.ServerException;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in against the stand-in's seeded people. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest extends StandInTest {

    @Test
    public void theSeededPasswordSignsIn() {
        Calls.Outcome<BaseLoginRequest.LoginResult> outcome = Calls.signIn("13800000002", "ben-pass-2");

        assertTrue(outcome.succeeded);
        assertEquals("p2", outcome.result.userId);
        assertEquals("Ben Ito", outcome.result.userName);
        assertNotNull(outcome.result.openToken);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Calls.Outcome<BaseLoginRequest.LoginResult> outcome = Calls.signIn("13800000002", "ben-pass-3");

        assertFalse(outcome.succeeded);
        assertTrue(outcome.failure instanceof ServerException);
        assertEquals(1002, outcome.failure.getErrorCode());
    }

    @Test
    public void anIssuedCodeSignsInOnceSentAndAnotherIsRefused() {
        SendSmsCodeRequest ask = new SendSmsCodeRequest();
        ask.setPhone("13800000003");
        assertTrue(NetClient.send(ask, new SimpleResponse()).isOk());
        JsonObject issued = server.store.find("verifyCodes", "phone", "13800000003");

        Calls.Outcome<BaseLoginRequest.LoginResult> wrong = loginByCode(issued.get("code").getAsString().equals("000000") ? "111111" : "000000");
        Calls.Outcome<BaseLoginRequest.LoginResult> right = loginByCode(issued.get("code").getAsString());

        assertFalse(wrong.succeeded);
        assertEquals(1002, wrong.failure.getErrorCode());
        assertTrue(right.succeeded);
        assertEquals("p3", right.result.userId);
    }

    private static Calls.Outcome<BaseLoginRequest.LoginResult> wechatLogin(String openId) {
        Calls.Outcome<BaseLoginRequest.LoginResult> outcome = new Calls.Outcome<>();
        ThirdLoginRequest request = new ThirdLoginRequest(outcome);
        request.type = "wechat";
        request.openId = openId;
        Calls.send(request);
        return outcome;
    }

    @Test
    public void aWechatAccountSignsInOnlyOnceBoundWithACode() {
        Calls.Outcome<BaseLoginRequest.LoginResult> before = wechatLogin("wx-open-1");
        WechatSmsRequest ask = new WechatSmsRequest();
        ask.phone = "13800000001";
        assertTrue(NetClient.send(ask, new SimpleResponse()).isOk());
        BindWechatRequest bind = new BindWechatRequest();
        bind.account = "13800000001";
        bind.openId = "wx-open-1";
        bind.checkCode = server.store.find("verifyCodes", "phone", "13800000001").get("code").getAsString();
        assertTrue(NetClient.send(bind, new SimpleResponse()).isOk());

        Calls.Outcome<BaseLoginRequest.LoginResult> after = wechatLogin("wx-open-1");

        assertFalse(before.succeeded);
        assertEquals(1007, before.failure.getErrorCode());
        assertTrue(after.succeeded);
        assertEquals("p1", after.result.userId);
    }

    @Test
    public void onlyTheCompanysMainUserIsTheSpaceMainUser() {
        Calls.Outcome<Boolean> ada = new Calls.Outcome<>();
        Calls.Outcome<Boolean> ben = new Calls.Outcome<>();

        Calls.send(new IsSpaceMainUserRequest("p1", ada));
        Calls.send(new IsSpaceMainUserRequest("p2", ben));

        assertTrue(ada.result);
        assertFalse(ben.result);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Calls.Outcome<BaseLoginRequest.LoginResult> loginByCode(String code) {
        Calls.Outcome<BaseLoginRequest.LoginResult> outcome = new Calls.Outcome<>();
        LoginByVerifyCodeRequest request = new LoginByVerifyCodeRequest((Calls.Outcome) outcome);
        request.setUserName("13800000003");
        request.setVerifyCode(code);
        Calls.send(request);
        return outcome;
    }
}
