package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A failed company authentication shows the admin the reasons and the re-apply button. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CompanyAuthStatusTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aFailedAuthenticationOffersTheAdminToApplyAgain() throws Exception {
        server.store.company().getAsJsonObject("auth").addProperty("status", 2);
        Calls.signIn("13800000001", "ada-pass-1");

        CompanyAuthenticationActivity screen = Robolectric.buildActivity(CompanyAuthenticationActivity.class).setup().get();
        View failLayout = screen.findViewById(R.id.ly_authentication_fail);
        for (int i = 0; i < 200 && failLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, failLayout.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ly_authentication_start).getVisibility());
        assertEquals(screen.getString(R.string.company_authentication_re_apply_auth),
                ((TextView) screen.findViewById(R.id.authentication_main_bottom)).getText().toString());
    }
}
