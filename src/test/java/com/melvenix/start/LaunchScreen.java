package com.melvenix.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.config.EnvConfig;
import com.google.gson.JsonObject;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Opens the app from its launcher as a user does on the first run, against the server stand-in, and prints each
 * screen it shows (the activity and its visible texts): the privacy gate (agreed), the guide (on to the login), the
 * phone login (a seeded account signs in: the setting melvenix.start.phone, else the first seeded person, with its
 * password) and the home on its first tab. Run by StartMain (the README's start command), not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

    private static StubServer server;

    /** The stand-in runs before the app starts, so the app's start takes its address (the setting). */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @Test
    public void launch() throws Exception {
        System.out.println("== server stand-in at " + server.url());
        Intent intent = ApplicationProvider.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(ApplicationProvider.getApplicationContext().getPackageName());
        Activity start = open(intent);

        ShadowActivity.IntentForResult gate = shadowOf(start).getNextStartedActivityForResult();
        shadowOf(start).getNextStartedActivity();
        Activity privacy = open(gate.intent);
        ((CheckBox) privacy.findViewById(R.id.ck_privacy)).performClick();
        privacy.findViewById(R.id.start_privacy_agree).performClick();
        shadowOf(start).receiveResult(gate.intent, shadowOf(privacy).getResultCode(), null);

        Activity guide = open(shadowOf(start).getNextStartedActivity());
        guide.findViewById(R.id.act_guide_footer_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        guide.findViewById(R.id.act_guide_card_login).performClick();

        Activity login = open(shadowOf(guide).getNextStartedActivity());
        String phone = EnvConfig.setting("start.phone", server.store.list("persons").get(0).getAsJsonObject().get("phone").getAsString());
        JsonObject person = server.store.find("persons", "phone", phone);
        System.out.println("  (signs in as " + person.get("name").getAsString() + ", " + phone + ")");
        ((EditText) login.findViewById(R.id.et_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(person.get("password").getAsString());
        login.findViewById(R.id.btn_login_next).performClick();

        // a new user who signs in reaches the home, and the app's own addresses name this stand-in (the setting)
        assertEquals(HomeMainFragmentActivity.class, open(Calls.started(login)).getClass());
        assertEquals(server.url(), AppConfig.host);
        server.stop();
    }

    /** Opens the screen as the app started it, lets its start-up work and requests end, and prints it. */
    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Calls.drain();
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
