package com.galvonex.account.login.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in request the login screens send (through AccountManager), against the server
 * stand-in with its seeded account: the answer is read into a LoginResult carrying the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByPasswordRequestTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private Response<BaseLoginRequest.LoginResult> login(String account, String password, String token) {
        LoginByPasswordRequest request = new LoginByPasswordRequest(null);
        request.userName = account;
        request.password = password;
        request.token = token;
        Response<BaseLoginRequest.LoginResult> response = NetworkClient.getInstance().performSync(request);
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    @Test
    public void theSeededAccountSignsInWithItsPassword() {
        Response<BaseLoginRequest.LoginResult> response = login("13800000001", "ada-pass-1", null);

        assertTrue(response.isSuccess());
        BaseLoginRequest.LoginResult result = response.getResult();
        assertNotNull(result.openToken);
        assertFalse(result.openToken.isEmpty());
        assertEquals("p1", result.userId);
        assertEquals("Ada Stone", result.userName);
    }

    @Test
    public void theOpenTokenOfASessionSignsInAgain() {
        String token = login("ada@northwind.test", "ada-pass-1", null).getResult().openToken;

        Response<BaseLoginRequest.LoginResult> again = login("ada@northwind.test", null, token);

        assertTrue(again.isSuccess());
        assertEquals("p1", again.getResult().userId);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersCode() {
        Response<BaseLoginRequest.LoginResult> response = login("13800000001", "not-her-password", null);

        assertFalse(response.isSuccess());
        assertEquals(1002, response.getError().getErrorCode());
    }
}
