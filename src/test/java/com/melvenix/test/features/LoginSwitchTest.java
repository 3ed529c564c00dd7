package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.SwitchLoginDialogFragment;
import com.galvonex.web.ui.WebParams;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Part features, login (A7.3): the login screen's "more" offers the other ways to log in; the phone
 * way opens the single sign-on's phone login page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginSwitchTest {

    @Test
    public void morePicksThePhoneLoginPage() {
        // as the guide and the log-out open it: the phone login
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.tv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SwitchLoginDialogFragment ways = (SwitchLoginDialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(SwitchLoginDialogFragment.Companion.getFragmentTag());
        RecyclerView actions = ways.getView().findViewById(R.id.gf_dialog_action_rv);
        actions.measure(0, 0);
        actions.layout(0, 0, 1080, 1920);
        assertEquals(1, actions.getAdapter().getItemCount());
        actions.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals("https://sso.example/home/phonelogin.html",
                ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
    }
}
