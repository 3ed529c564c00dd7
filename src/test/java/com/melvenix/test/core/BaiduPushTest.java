package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.push.BaiduMessageReceiver;
import com.galvonex.utils.DeviceIdHelper;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * After a login, a message of the Baidu push channel is notified, and the notification opens the home
 * with it; the home, shown, clears the push notifications. The channel's bind registers its user id as the
 * device's push token with the server; the home registers the device, and a refused registration is tried again 20 s later.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduPushTest {

    // The login keeps the session's tenant; without one the receiver shows nothing.
    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void aPushedMessageIsNotifiedAndOpensTheHomeWhichClearsIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // no screen of the app is shown (an earlier test's home, left resumed, would keep the receiver quiet)
        EContactApplication.activityPaused();

        new BaiduMessageReceiver().onMessage(context,
                "{\"type\":\"2\",\"content\":\"Weekly report due\",\"groupId\":\"g-7\",\"id\":\"m-42\"}", null);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(Integer.MAX_VALUE);
        assertEquals("Weekly report due", shown.tickerText.toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeMainFragmentActivity.class.getName(), opens.getComponent().getClassName());
        PushMessage carried = (PushMessage) opens.getSerializableExtra(PushMessage.EXTRA_KEY);
        assertEquals("g-7", carried.groupId);
        assertEquals("m-42", carried.id);

        TemplateCacheManager.markStartPrivacyShown();
        Robolectric.buildActivity(HomeMainFragmentActivity.class, opens).setup();
        assertNull(shadowOf(nm).getNotification(Integer.MAX_VALUE));
    }

    /** A tap on a notification the channel showed itself opens the app at its start, unless a screen of it is shown. */
    @Test
    public void aTapOnTheChannelsOwnNotificationOpensTheApp() {
        Application context = ApplicationProvider.getApplicationContext();
        EContactApplication.activityResumed();
        new BaiduMessageReceiver().onNotificationClicked(context, "Weekly report", "due today", null);
        assertNull(shadowOf(context).getNextStartedActivity());

        EContactApplication.activityPaused();
        new BaiduMessageReceiver().onNotificationClicked(context, "Weekly report", "due today", null);
        Intent opens = shadowOf(context).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("emp" + ShellContextParamsModule.getInstance().getAppClientID() + "://embeded", opens.getDataString());
    }

    @Test
    public void theBindOfTheChannelRegistersTheDevicesToken() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        boolean registered = PushHelper.registered;
        try {
            // the Baidu channel answers the app's bind with its user id
            new BaiduMessageReceiver().onBind(context, 0, "app-1", "baidu-user-9", "channel-3", "req-1");

            JsonObject device = awaitValue(() -> server.store.find("deviceTokens", "deviceToken", "baidu-user-9"));
            assertEquals("Baidu", device.get("pushType").getAsString());
        } finally {
            PushHelper.registered = registered;
        }
    }

    /** The home registers the device for pushes; a registration the server refuses is tried again 20 s later. */
    @Test
    public void aRefusedPushRegistrationIsTriedAgainTwentySecondsLater() throws Exception {
        String path = "/ecLite/convers/regDeviceToken.action";
        AtomicInteger asked = new AtomicInteger();
        StubServer.Handler[] keeps = new StubServer.Handler[1];
        keeps[0] = server.route(path, call -> {
            if (asked.incrementAndGet() == 1) {
                throw new StubServer.Refused(1, "busy");
            }
            return keeps[0].handle(call);
        });
        boolean registered = PushHelper.registered;
        try {
            TemplateCacheManager.markStartPrivacyShown();
            Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
            Calls.await(() -> asked.get() == 1);
            Calls.settle();
            ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
            Calls.settle();
            assertEquals(1, asked.get());

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            JsonObject device = awaitValue(() -> server.store.find("deviceTokens", "deviceId",
                    DeviceIdHelper.getInstance().getDeviceId()));
            assertEquals("GalvoNex", device.get("pushType").getAsString());
            Calls.await(() -> PushHelper.registered);
            assertEquals(2, asked.get());
        } finally {
            PushHelper.registered = registered;
        }
    }
}
