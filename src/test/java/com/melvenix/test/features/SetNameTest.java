package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.SetNameAndPhotoActivity;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Sign-in: a user without a name gives one; the server keeps it (the next sign-in
 * answers with it) and the stored profile has it. A blank name is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SetNameTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static BaseLoginRequest.LoginResult signIn() {
        return Calls.signIn("13800000002", "ben-pass-2").result;
    }

    @Test
    public void theNameIsKeptByTheServerAndTheProfile() throws Exception {
        signIn();
        SetNameAndPhotoActivity activity = Robolectric.buildActivity(SetNameAndPhotoActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_set_name);

        name.setText("   ");
        activity.findViewById(R.id.btn_set_name_save).performClick();
        assertFalse(activity.isFinishing());

        name.setText("Ben Carter");
        activity.findViewById(R.id.btn_set_name_save).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ben Carter", Me.get().name);
        assertEquals("Ben Carter", signIn().userName);
    }
}
