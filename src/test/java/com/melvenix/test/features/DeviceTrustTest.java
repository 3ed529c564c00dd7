package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/**
 * Trusting the device (action "trust" of the code screen): a page's verifyDevice opens
 * the code screen for the bound phone; once the minute is out, "resend" sends a code to it, and
 * that code trusts the device: the screen closes with OK.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceTrustTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theCodeSentToTheBoundPhoneTrustsTheDevice() throws Exception {
        ECVerificationCodeActivity screen = codeScreenOfAnUntrustedDevice();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        screen.findViewById(R.id.reg_phone_number_txt).performClick();
        await(() -> !server.store.where("verifyCodes", c -> c.get("phone").getAsString().equals("13800000001")).isEmpty());
        String code = server.store.where("verifyCodes", c -> c.get("phone").getAsString().equals("13800000001"))
                .get(0).get("code").getAsString();
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        screen.findViewById(R.id.btn_next).performClick();

        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(UserPrefs.isDeviceReliable());
    }

    /** A code the server did not send is refused: the field is emptied for another try, the device stays untrusted. */
    @Test
    public void aWrongCodeIsRefusedAndCleared() throws Exception {
        ECVerificationCodeActivity screen = codeScreenOfAnUntrustedDevice();
        EditText code = screen.findViewById(R.id.et_code);
        code.setText("0000");
        screen.findViewById(R.id.btn_next).performClick();

        await(() -> code.getText().length() == 0);
        assertFalse(screen.isFinishing());
        assertFalse(UserPrefs.isDeviceReliable());
    }

    /** A page's "verifyDevice" on a device not trusted yet, of a user bound to her phone: the code screen it opens. */
    private static ECVerificationCodeActivity codeScreenOfAnUntrustedDevice() {
        UserPrefs.setBindPhone("13800000001");
        UserPrefs.setDeviceReliable(false);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.handleBridgeAction(page, "verifyDevice", new JSONObject());
        return Robolectric.buildActivity(ECVerificationCodeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
    }
}
