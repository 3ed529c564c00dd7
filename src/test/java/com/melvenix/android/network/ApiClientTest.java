package com.melvenix.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Background work reports its outcome on the main thread, and a cancelled task reports nothing. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Runs the main looper until the outcome came, or for at most 5 seconds. */
    private static void runMainUntil(AtomicReference<?> outcome, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (outcome.get() == null && System.currentTimeMillis() < end);
    }

    @Test
    public void aFailureReachesTheFailureHooksOnTheMainThread() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicReference<String> failedParam = new AtomicReference<>();
        final AtomicReference<AbsException> error = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        final AtomicReference<String> succeeded = new AtomicReference<>();

        ApiClient.runAsync("group-1", new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String param) throws AbsException {
                ran.countDown();
                throw new AbsException("server refused", 403);
            }

            @Override
            public void onSuccess(String param) {
                succeeded.set(param);
            }

            @Override
            public void onFail(String param, AbsException e) {
                failedParam.set(param);
                error.set(e);
                thread.set(Thread.currentThread());
            }
        });
        ran.await(5, TimeUnit.SECONDS);
        runMainUntil(failedParam, 5000);

        assertEquals("group-1", failedParam.get());
        assertEquals(403, error.get().getStatusCode());
        assertEquals("server refused", error.get().getErrorMessage());
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertNull(succeeded.get());
    }

    @Test
    public void aCancelledTaskReportsNothing() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicReference<String> outcome = new AtomicReference<>();

        int id = ApiClient.execute("x", new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String param) {
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void onResult(String param) {
                outcome.set("success");
            }

            @Override
            public void onError(String param, AbsException e) {
                outcome.set("failure");
            }
        });
        started.await(5, TimeUnit.SECONDS);
        ApiClient.getInstance().getTaskManager().cancel(id, false);
        release.countDown();
        // The worker finishes and posts; nothing may arrive.
        runMainUntil(outcome, 500);

        assertNull(outcome.get());
    }
}
