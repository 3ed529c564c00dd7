package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.homemain.DesktopLoginIndicator;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab shows the signed-in person, opens the personal screens and tells of a desktop sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void showsThePersonAndOpensTheirScreens() {
        Me me = Me.get();
        me.id = "p2";
        me.name = "Ben Ito";
        me.department = "R&D";
        me.jobTitle = "Engineer";
        me.open_companyName = "Northwind";

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MeFragment()).commitNow();

        assertEquals("Ben Ito", ((TextView) home.findViewById(R.id.me_name)).getText().toString());
        assertEquals("R&D · Engineer", ((TextView) home.findViewById(R.id.me_job)).getText().toString());
        assertEquals("Northwind", ((TextView) home.findViewById(R.id.me_company)).getText().toString());

        home.findViewById(R.id.me_row_about).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals("com.melvenix.android.ui.fragment.AboutActivity", about.getComponent().getClassName());
        home.findViewById(R.id.me_row_profile).performClick();
        assertEquals("p2", shadowOf(home).getNextStartedActivity().getStringExtra("userId"));

        View bar = home.findViewById(R.id.desktop_login_bar);
        assertEquals(View.GONE, bar.getVisibility());
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent(DesktopLoginIndicator.ACTION_DESKTOP_LOGIN_CHANGE)
                .putExtra(DesktopLoginIndicator.EXTRA_ONLINE, true));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
