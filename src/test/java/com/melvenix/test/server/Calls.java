package com.melvenix.test.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByPasswordRequest;
import com.galvonex.account.manager.AccountManager;
import com.melvenix.android.domain.User;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.HttpManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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

    /** Signs in with the password and keeps the session where the code reads Me. */
    public static User keepSession(String userName, String password) {
        User user = AccountManager.getInstance().keepSession(signIn(userName, password).result);
        assertNotNull(user);
        return user;
    }

    /** The device is on Wi-Fi. */
    public static void onWifi() {
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The phone's location on, its GPS too, as that context's location manager has it; the manager. */
    public static LocationManager locationOn(Context context) {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** A fresh GPS fix at that point, of that accuracy (metres). */
    public static Location gpsFix(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The phone's location on (locationOn), and a fresh GPS fix at that point comes to that context's location manager. */
    public static void locatedAt(Context context, double latitude, double longitude, float accuracy) {
        shadowOf(locationOn(context)).simulateLocation(gpsFix(latitude, longitude, accuracy));
    }

    /** FileProvider keeps each authority's roots for the process; every test has new app folders. */
    public static void freshFileRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs what the main looper has until done holds, for up to 30 s (a loaded machine is slow); fails when it doesn't. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, ShadowLooper::idleMainLooper);
    }

    /** As await, with the main looper's clock going 20 ms on at each turn (for delayed work). */
    public static void awaitAdvancing(BooleanSupplier done) throws InterruptedException {
        await(done, () -> ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS));
    }

    /** As await, until the callback of a request sent in the background got its answer or its failure. */
    public static void await(Outcome<?> outcome) throws InterruptedException {
        await(() -> outcome.succeeded || outcome.failure != null);
    }

    /** As await, until value gives an answer (not null, not false), and returns it. */
    public static <T> T awaitValue(Supplier<T> value) throws InterruptedException {
        Object[] answer = new Object[1];
        await(() -> {
            answer[0] = value.get();
            return answer[0] != null && !Boolean.FALSE.equals(answer[0]);
        });
        @SuppressWarnings("unchecked") T result = (T) answer[0];
        return result;
    }

    /** The next screen the activity opened, once it has. */
    public static Intent started(Activity from) throws InterruptedException {
        return awaitValue(() -> shadowOf(from).getNextStartedActivity());
    }

    /**
     * The word a user reads on a button whose picture is a plain placeholder (the TextView on it or beside it, in
     * the button's own frame, or in the frame around that where a badge wraps the button), the button shown with a
     * size; null when no word shows.
     */
    public static String wordOn(View button) {
        return wordOn(button, null);
    }

    /** As wordOn, the word {@code text} where the frame holds the words of several buttons. */
    private static String wordOn(View button, String text) {
        assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        ViewGroup frame = (ViewGroup) button.getParent();
        String word = wordIn(frame, text);
        return word != null ? word : wordIn((ViewGroup) frame.getParent(), text);
    }

    private static String wordIn(ViewGroup frame, String text) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            View word = frame.getChildAt(i);
            if (word instanceof TextView && word.isShown() && word.getWidth() > 0 && word.getHeight() > 0
                    && ((TextView) word).length() > 0 && (text == null || text.contentEquals(((TextView) word).getText()))) {
                return ((TextView) word).getText().toString();
            }
        }
        return null;
    }

    /**
     * Runs the main looper for half a second while the server runs, so that the answers to the
     * requests still going are handed on in this test and not in the next one.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper until none of the app's clients has a request going (for up to 2 s), so that
     * their callbacks run in this test and not in the next one: the network client, the eclite client
     * (personInfo...), the older screens' engine (/users/show.json...) and the task runner. A request
     * leaves the going ones just before its answer is posted to the main thread, and a callback may send
     * another: it ends after three turns in a row with none going.
     */
    public static void drain() throws ReflectiveOperationException, InterruptedException {
        Map<?, ?> running = (Map<?, ?>) field(NetworkClient.class, "running").get(NetworkClient.getInstance());
        ThreadPoolExecutor eclite = (ThreadPoolExecutor) field(NetClient.class, "EXECUTOR").get(null);
        HttpManager.ConcurrentEngineManager engineManager = HttpManager.getInstance().getConcurrentEngineManager();
        Map<?, ?> engine = (Map<?, ?>) field(HttpManager.ConcurrentEngineManager.class, "running").get(engineManager);
        Map<?, ?> tasks = (Map<?, ?>) field(ApiClient.Tasks.class, "running").get(ApiClient.getInstance().getTaskManager());
        for (int i = 0, quiet = 0; i < 100 && quiet < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // an engine request or task whose work is done has posted its outcome (kept until that runs)
            boolean going = !running.isEmpty() || eclite.getActiveCount() > 0 || !eclite.getQueue().isEmpty()
                    || engine.values().stream().anyMatch(f -> !((Future<?>) f).isDone())
                    || tasks.values().stream().anyMatch(f -> !((Future<?>) f).isDone());
            quiet = going ? 0 : quiet + 1;
        }
    }

    private static java.lang.reflect.Field field(Class<?> owner, String name) throws NoSuchFieldException {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void await(BooleanSupplier done, Runnable turn) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        boolean held;
        while (!(held = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            turn.run();
        }
        assertTrue(held);
    }

    /** A picture button shows, with a size, and so does its word (wordOn), which reads the string {@code word}. */
    public static void assertShowsWord(View button, int word) {
        String text = button.getResources().getString(word);
        assertEquals(text, wordOn(button, text));
    }
}
