package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.ShowTrustedDeviceListActivity;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Part core, A1.17: the account screen lists the devices the user is signed in on (those that registered for push). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountSafetyTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theSignedInDevicesAreListed() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PushHelper.registerDeviceToken(context, "push-token-1", "XiaoMi", null);

        AccountAndSafeActivity account = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        account.findViewById(R.id.layout_account_safe).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(ShowTrustedDeviceListActivity.class.getName(), next.getComponent().getClassName());

        ShowTrustedDeviceListActivity devices = Robolectric.buildActivity(ShowTrustedDeviceListActivity.class, next).setup().get();
        ListView list = devices.findViewById(R.id.trusted_device_list);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).endsWith("(XiaoMi)"));
    }
}
