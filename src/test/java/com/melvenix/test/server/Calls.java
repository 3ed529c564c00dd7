package com.melvenix.test.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByPasswordRequest;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Sends the app's requests to the started stand-in as the app does and collects what its callbacks get. */
public final class Calls {

    /** What a request's callback got: the result, or the failure. */
    public static final class Outcome<T> extends Response.ResponseCallback<T> {
        public T result;
        NetworkException failure;
        boolean succeeded;

        @Override
        protected void onSuccess(T result) {
            this.result = result;
            succeeded = true;
        }

        @Override
        protected void onFail(NetworkException exception) {
            failure = exception;
        }
    }

    private Calls() {
    }

    /** Sends the request through NetworkClient and runs its callback on the main looper. */
    static <T> void send(Request<T> request) {
        NetworkClient.getInstance().performSync(request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in with the password; on success the token goes where both request paths read it. */
    public static Outcome<BaseLoginRequest.LoginResult> signIn(String userName, String password) {
        Outcome<BaseLoginRequest.LoginResult> outcome = new Outcome<>();
        LoginByPasswordRequest login = new LoginByPasswordRequest(outcome);
        login.userName = userName;
        login.password = password;
        login.deviceId = "test-device";
        send(login);
        if (outcome.succeeded) {
            NetworkTime.getInstance().setOpenToken(outcome.result.openToken);
            HttpRemoter.openToken = outcome.result.openToken;
        }
        return outcome;
    }

    /** Runs what the main looper has until done holds, for up to 15 s; fails the test when it doesn't. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, ShadowLooper::idleMainLooper);
    }

    /** As await, with the main looper's clock going 20 ms on at each turn (for delayed work). */
    public static void awaitAdvancing(BooleanSupplier done) throws InterruptedException {
        await(done, () -> ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS));
    }

    private static void await(BooleanSupplier done, Runnable turn) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            turn.run();
        }
        assertTrue(done.getAsBoolean());
    }
}
