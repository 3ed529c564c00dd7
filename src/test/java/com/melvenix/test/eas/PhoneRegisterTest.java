package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up: the e-mail login's "register" opens the phone registration; a number
 * gets a verify code from the server and the code screen opens for it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneRegisterTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aNewNumberGetsACodeAndTheCodeScreen() throws Exception {
        ECRegisterRealActivity activity = registerFromTheLogin();
        ((EditText) activity.findViewById(R.id.reg_phone_number)).setText("13900000009");
        Intent code = next(activity);
        assertEquals(ECVerificationCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("13900000009", code.getStringExtra("mPhone"));
        assertEquals("register", code.getStringExtra("action"));
        assertFalse(server.store.where("verifyCodes", c -> c.get("phone").getAsString().equals("13900000009")).isEmpty());
    }

    /**
     * On the code screen the code the number got is checked with the server (verifyAndActive), which
     * keeps an account for the new number.
     */
    @Test
    public void theCodeTypedKeepsAnAccountForTheNewNumber() throws Exception {
        ECRegisterRealActivity activity = registerFromTheLogin();
        ((EditText) activity.findViewById(R.id.reg_phone_number)).setText("13900000009");
        ECVerificationCodeActivity codeScreen = Robolectric.buildActivity(ECVerificationCodeActivity.class, next(activity)).setup().get();
        String code = server.store.where("verifyCodes", c -> c.get("phone").getAsString().equals("13900000009"))
                .get(0).get("code").getAsString();
        ((EditText) codeScreen.findViewById(R.id.et_code)).setText(code);
        codeScreen.findViewById(R.id.btn_next).performClick();
        Calls.awaitAdvancing(() -> server.store.find("persons", "phone", "13900000009") != null);
        assertEquals("13900000009", server.store.find("persons", "phone", "13900000009").get("name").getAsString());
    }

    /** An area code typed without "+" gets it in front; the code goes to the number with that code. */
    @Test
    public void theAreaCodeTypedGetsItsPlusAndLeadsTheNumber() throws Exception {
        ECRegisterRealActivity activity = registerFromTheLogin();
        EditText areaCode = activity.findViewById(R.id.areaCode_txt);
        areaCode.setText("8+52");
        assertEquals("+852", areaCode.getText().toString());
        EditText phone = activity.findViewById(R.id.reg_phone_number);
        phone.setText("91234567");

        // the keyboard's "next" on the number does what the button does
        phone.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        assertEquals(ECVerificationCodeActivity.class.getName(), opened(activity).getComponent().getClassName());
        assertFalse(server.store.where("verifyCodes", c -> c.get("phone").getAsString().equals("+85291234567")).isEmpty());
    }

    /** A number the server refuses shows its reason; no code screen opens. */
    @Test
    public void aNumberTheServerRefusesShowsItsReason() throws Exception {
        server.route("/openaccess/user/sendSmsCode", call -> {
            throw new StubServer.Refused(10002, "This number is already registered");
        });
        ECRegisterRealActivity activity = registerFromTheLogin();
        ((EditText) activity.findViewById(R.id.reg_phone_number)).setText("13800000001");
        activity.findViewById(R.id.btn_login_next).performClick();
        Calls.awaitAdvancing(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This number is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** With the server out of reach the screen says so; no code screen opens. */
    @Test
    public void aServerOutOfReachIsToldAndNoCodeScreenOpens() throws Exception {
        ECRegisterRealActivity activity = registerFromTheLogin();
        server.stop();
        ((EditText) activity.findViewById(R.id.reg_phone_number)).setText("13900000009");
        activity.findViewById(R.id.btn_login_next).performClick();
        Calls.awaitAdvancing(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps "next" and gives the screen it opens. */
    private static Intent next(ECRegisterRealActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_login_next).performClick();
        return opened(activity);
    }

    /** The screen the register screen opens once the server answered. */
    private static Intent opened(ECRegisterRealActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** "Other ways" on the register screen leads back to the login. */
    @Test
    public void otherWaysOpensTheLogin() {
        ECRegisterRealActivity activity = registerFromTheLogin();
        activity.findViewById(R.id.other_ways_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The register screen as the login's "register" opens it. */
    private static ECRegisterRealActivity registerFromTheLogin() {
        Intent login = new Intent().putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, EmailLoginFragment.class.getSimpleName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        loginActivity.findViewById(R.id.btn_right_register).performClick();
        Intent register = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(ECRegisterRealActivity.class.getName(), register.getComponent().getClassName());
        return Robolectric.buildActivity(ECRegisterRealActivity.class, register).setup().get();
    }
}
