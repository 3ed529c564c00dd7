package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByPasswordRequest;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Part core, the start: a user signed in before who opens the app from its launcher is sent to the home screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeStartTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSignedInUserStartsOnTheHome() throws Exception {
        server = StubServer.startForApp();
        final BaseLoginRequest.LoginResult[] result = new BaseLoginRequest.LoginResult[1];
        LoginByPasswordRequest login = new LoginByPasswordRequest(new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
            @Override
            protected void onSuccess(BaseLoginRequest.LoginResult r) {
                result[0] = r;
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        });
        login.userName = "13800000001";
        login.password = "ada-pass-1";
        login.deviceId = "test-device";
        NetworkClient.getInstance().performSync(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AccountManager.getInstance().keepSession(result[0]));
        TemplateCacheManager.markStartPrivacyShown();

        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());

    }
}
