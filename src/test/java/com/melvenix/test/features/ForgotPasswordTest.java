package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvonex.account.login.activity.ECSetPwdActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.google.gson.JsonObject;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.telnomex.forgetpassword.VerificationModeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.net.URLDecoder;
import java.time.Duration;

/**
 * Forgotten password: from the e-mail login's "trouble logging
 * in", the person found by the typed job number gets a code by SMS, types it, and sets a new
 * password that the next sign-in takes; the mode screen closes once it is set. Once the minute is
 * out, "resend" sends a new code, and that one is taken. The new password's strength shows as it is typed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ForgotPasswordTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // the login screen keeps the typed account here
        UserPrefs.setInputUserName("A1002");
    }

    @Test
    public void theModeScreenSendsTheCodeToThePersonsPhone() throws Exception {
        Intent login = new Intent().putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, EmailLoginFragment.class.getSimpleName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        loginActivity.findViewById(R.id.trouble_logging_click).performClick();
        Intent modes = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(VerificationModeActivity.class.getName(), modes.getComponent().getClassName());

        VerificationModeActivity activity = Robolectric.buildActivity(VerificationModeActivity.class, modes).setup().get();
        RadioButton phone = activity.findViewById(R.id.phone_btn);
        await(() -> phone.getText().toString().endsWith("13800000002"));
        assertTrue(phone.getText().toString().endsWith("13800000002"));

        phone.setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent code = shadowOf(activity).getNextStartedActivity();
        assertEquals(ECVerificationCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("13800000002", code.getStringExtra("mPhone"));
        String sms = server.store.list("smsSent").get(0).getAsJsonObject().get("content").getAsString();
        assertTrue(sms.contains(code.getStringExtra("verificationCode")));
    }

    /** With the office mailbox picked, the code goes by mail (the mail service answers "00") and the code screen opens for it. */
    @Test
    public void theModeScreenMailsTheCodeToTheOfficeMailbox() throws Exception {
        server.store.find("persons", "id", "p2").addProperty("pMail", "ben@northwind.test");
        VerificationModeActivity activity = Robolectric.buildActivity(VerificationModeActivity.class).setup().get();
        RadioButton mailbox = activity.findViewById(R.id.work_email_btn);
        await(() -> mailbox.getText().toString().endsWith("ben@northwind.test"));

        mailbox.setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent code = shadowOf(activity).getNextStartedActivity();
        assertEquals(ECVerificationCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("ben@northwind.test", code.getStringExtra("mPhone"));
        assertEquals("ben@northwind.test", server.store.list("mailsSent").get(0).getAsJsonObject().get("tos").getAsString());
        String mail = server.store.list("mailsSent").get(0).getAsJsonObject().get("content").getAsString();
        assertTrue(mail.contains(code.getStringExtra("verificationCode")));
    }

    @Test
    public void onlyTheSentCodeLeadsToSettingThePassword() {
        ECVerificationCodeActivity activity = codeScreen();
        EditText code = activity.findViewById(R.id.et_code);

        code.setText("111111");
        activity.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        code.setText("482913");
        activity.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ECSetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("forget", next.getStringExtra("action"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resendSendsANewCodeThatIsTaken() throws Exception {
        ECVerificationCodeActivity activity = codeScreen();
        TextView resend = activity.findViewById(R.id.reg_phone_number_txt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resend.performClick();
        await(() -> !server.store.list("smsSent").isEmpty());

        String sms = server.store.list("smsSent").get(0).getAsJsonObject().get("content").getAsString();
        String sent = sms.replaceAll("\\D", "");
        ((EditText) activity.findViewById(R.id.et_code)).setText(sent);
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(ECSetPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** By mail, "resend" mails a new code to the mailbox (the mail service answers "00"), the minute starts again, and the new code is taken. */
    @Test
    public void resendByMailMailsANewCodeThatIsTaken() throws Exception {
        ECVerificationCodeActivity activity = codeScreen("ben@northwind.test", false);
        TextView resend = activity.findViewById(R.id.reg_phone_number_txt);
        String resendText = activity.getString(R.string.login_resend_sms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(resendText, resend.getText().toString());
        resend.performClick();
        await(() -> !server.store.list("mailsSent").isEmpty());
        await(() -> !resendText.equals(resend.getText().toString()));

        JsonObject mail = server.store.list("mailsSent").get(0).getAsJsonObject();
        assertEquals("ben@northwind.test", mail.get("tos").getAsString());
        String sent = URLDecoder.decode(mail.get("content").getAsString(), "UTF-8").replaceAll("\\D", "");
        assertEquals(6, sent.length());
        assertNotEquals(resendText, resend.getText().toString());
        EditText code = activity.findViewById(R.id.et_code);
        if (!sent.equals("482913")) {
            code.setText("482913");
            activity.findViewById(R.id.btn_next).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        code.setText(sent);
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(ECSetPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Leaving the code screen stops its minute: the resend line counts down no further. */
    @Test
    public void leavingTheCodeScreenStopsItsMinute() {
        ActivityController<ECVerificationCodeActivity> screen = Robolectric.buildActivity(ECVerificationCodeActivity.class,
                codeIntent("13800000002", true)).setup();
        TextView resend = screen.get().findViewById(R.id.reg_phone_number_txt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String counting = resend.getText().toString();

        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(counting, resend.getText().toString());
    }

    /** The code screen as the mode screen opens it after sending 482913 to Ben's phone. */
    private static ECVerificationCodeActivity codeScreen() {
        return codeScreen("13800000002", true);
    }

    /** The code screen as the mode screen opens it after sending 482913 to Ben's phone or mailbox (to). */
    private static ECVerificationCodeActivity codeScreen(String to, boolean byPhone) {
        return Robolectric.buildActivity(ECVerificationCodeActivity.class, codeIntent(to, byPhone)).setup().get();
    }

    /** What the mode screen opens the code screen with after sending 482913 to Ben's phone or mailbox (to). */
    private static Intent codeIntent(String to, boolean byPhone) {
        Bundle extras = new Bundle();
        extras.putString("mPhone", to);
        extras.putString("verificationCode", "482913");
        extras.putString("action", "forget");
        extras.putBoolean("isPhoneForget", byPhone);
        return new Intent().putExtras(extras);
    }

    /** The new-password screen as the code screen opens it once Ben's code 482913 is taken. */
    private static ECSetPwdActivity newPasswordScreen() {
        Bundle extras = new Bundle();
        extras.putString("mPhone", "13800000002");
        extras.putString("mCheckCode", "482913");
        extras.putString("action", "forget");
        return Robolectric.buildActivity(ECSetPwdActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void theNewPasswordIsTheOneThatSignsIn() throws Exception {
        VerificationModeActivity modes = Robolectric.buildActivity(VerificationModeActivity.class).setup().get();
        ECSetPwdActivity activity = newPasswordScreen();
        EditText password = activity.findViewById(R.id.pwd_edit_text);

        password.setText("abc");
        activity.findViewById(R.id.btn_next).performClick();
        assertFalse(activity.isFinishing());

        password.setText("ben-new-77");
        activity.findViewById(R.id.btn_next).performClick();
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertTrue(modes.isFinishing());
        assertNull(Calls.signIn("13800000002", "ben-pass-2").result);
        assertNotNull(Calls.signIn("13800000002", "ben-new-77").result);
    }

    /** The new password's eye shows the typed password, and hides it again. */
    @Test
    public void theEyeShowsAndHidesTheNewPassword() {
        ECSetPwdActivity activity = newPasswordScreen();
        EditText password = activity.findViewById(R.id.pwd_edit_text);
        password.setText("ben-new-77");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        activity.findViewById(R.id.pwd_visible).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(password.length(), password.getSelectionEnd());
        activity.findViewById(R.id.pwd_visible).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** "Cancel" leaves the new-password screen. */
    @Test
    public void cancelLeavesTheNewPasswordScreen() {
        ECSetPwdActivity activity = newPasswordScreen();
        activity.getTitleBar().getTopLeftBtn().performClick();
        assertTrue(activity.isFinishing());
    }

    /** The new password's strength shows once typing pauses: weak for a short one, strong for one of three kinds of characters. */
    @Test
    public void theNewPasswordsStrengthShowsAsItIsTyped() {
        ECSetPwdActivity activity = newPasswordScreen();
        EditText password = activity.findViewById(R.id.pwd_edit_text);
        TextView strength = activity.findViewById(R.id.pwd_strength_tag);

        password.setText("abc");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, strength.getVisibility());
        assertEquals(activity.getString(R.string.account_pwd_weak), strength.getText().toString());

        password.setText("Ben-new-77");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(activity.getString(R.string.account_pwd_strong), strength.getText().toString());
    }
}
