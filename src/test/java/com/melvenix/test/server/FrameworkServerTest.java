package com.melvenix.test.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.model.Me;
import com.google.gson.JsonObject;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushPrefs;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The focus push (do-not-disturb) state of the signed-in person. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkServerTest extends StandInTest {

    /** What a focus push listener got. */
    private static final class Result implements FocusPushManager.FocusPushListener {
        Boolean success;
        BaseFocusPushInfo info;
        NetworkException exception;

        @Override
        public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
            this.success = success;
            this.info = info;
            this.exception = exception;
        }

        Result await() {
            long end = SystemClock.uptimeMillis() + 10_000;
            while (success == null && SystemClock.uptimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertNotNull("no result", success);
            return this;
        }
    }

    @Test
    public void mutingIsKeptByTheServerAndAnnouncedToTheMessageList() {
        assertTrue(Calls.signIn("13800000002", "ben-pass-2").succeeded);
        Context context = ApplicationProvider.getApplicationContext();
        final List<Boolean> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                announced.add(intent.getBooleanExtra("extra_data_notify_focus_push_state_change", false));
            }
        }, new IntentFilter("action_non_disturb_status_change"));

        long end = System.currentTimeMillis() + 3_600_000L;
        Result set = new Result();
        FocusPushManager.getInstance().setState(FocusPushPrefs.STATE_FOCUS, end, set);
        set.await();
        Result read = new Result();
        FocusPushManager.getInstance().requestStatus(read);
        read.await();

        assertTrue(set.success);
        assertEquals("focus", read.info.getState());
        assertEquals(end, read.info.getTime());
        assertTrue(FocusPushPrefs.isFocusPushEnabled());
        assertEquals(end, FocusPushPrefs.getTime());
        assertEquals(1, announced.size());
        assertTrue(announced.get(0));

        Result off = new Result();
        FocusPushManager.getInstance().setState(FocusPushPrefs.STATE_NONE, off);
        off.await();
        assertFalse(FocusPushPrefs.isFocusPushEnabled());
        assertFalse(announced.get(1));
    }

    @Test
    public void anUnknownStateIsRefusedAndTheSavedOneStays() {
        assertTrue(Calls.signIn("13800000002", "ben-pass-2").succeeded);
        FocusPushPrefs.saveState(FocusPushPrefs.STATE_SCHEDULE);
        Result result = new Result();
        FocusPushManager.getInstance().setState("loud", result);
        result.await();

        assertFalse(result.success);
        assertNotNull(result.exception);
        assertTrue(FocusPushPrefs.isScheduledFocusPushEnabled());
    }

    @Test
    public void theCompanysWatermarkIsKeptAndWithoutOneTheDefaultNamesTheUser() {
        Context context = ApplicationProvider.getApplicationContext();
        Me.get().id = "p2";
        Me.get().open_eid = "102";
        Me.get().name = "Ben Ito";
        Me.get().defaultPhone = "13800000002";
        // The request runs on the test's thread instead of the io pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        TeamSettings.setWatermarkCheckTime(0);
        WaterMarkUtil.fetchWatermarkInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TeamSettings.isCustomWatermark());
        assertEquals(context.getString(R.string.ext_486), TeamSettings.getFirstWatermark());
        assertEquals("Ben 0002", TeamSettings.getSecondWatermark());

        JsonObject watermark = new JsonObject();
        watermark.addProperty("firstWatermark", "Northwind Works");
        watermark.addProperty("secondWatermark", "Internal only");
        server.store.company().add("watermark", watermark);
        TeamSettings.setWatermarkCheckTime(0);
        WaterMarkUtil.fetchWatermarkInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TeamSettings.isCustomWatermark());
        assertEquals("Northwind Works", TeamSettings.getFirstWatermark());
        assertEquals("Internal only", TeamSettings.getSecondWatermark());
        RxJavaPlugins.reset();
    }
}
