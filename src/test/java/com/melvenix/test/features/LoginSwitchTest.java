package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.account.login.activity.LoginActivity;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECSetPwdActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.account.login.fragment.SwitchLoginDialogFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.galvonex.utils.dialog.MyDialogNormal;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.client.wxapi.WXEntryActivity;
import com.melvenix.test.WeChatOnPhone;
import com.melvenix.test.server.Calls;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.melvenix.test.server.ServerRule;
import com.galvonex.web.ui.WebParams;
import com.melvenix.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.time.Duration;

/**
 * Login: the login screen's "more" offers the other ways to log in; the phone
 * way opens the single sign-on's phone login page. The e-mail login signs in with the address and
 * password and opens the home; a job number the server does not know is made a new account;
 * a wrong password offers the forgot-password way.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginSwitchTest {

    @Rule
    public final ServerRule server = new ServerRule();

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

    @Test
    public void theEmailLoginSignsInAndOpensTheHome() throws Exception {
        LoginActivity login = logIn(EmailLoginFragment.class, "ben@northwind.test", "ben-pass-2");

        Intent home = Calls.started(login);
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Ben Ito", Me.get().name);
    }

    /** Ben signing in again keeps what the phone stored for him; another person's sign-in empties it. */
    @Test
    public void signingInAgainKeepsTheLastUsersLocalData() throws Exception {
        logIn(EmailLoginFragment.class, "ben@northwind.test", "ben-pass-2");
        MyCompanyDataHelper companies = new MyCompanyDataHelper(RuntimeEnvironment.getApplication());
        CompanyContact kept = new CompanyContact();
        kept.networkId = "n9";
        companies.saveCompany(kept);
        logIn(EmailLoginFragment.class, "ben@northwind.test", "ben-pass-2");
        assertEquals(1, companies.queryAll().size());
        logIn(EmailLoginFragment.class, "ada@northwind.test", "ada-pass-1");
        assertEquals(0, companies.queryAll().size());
    }

    /** The keyboard's "next" on the account goes to the password, whose "go" signs in. */
    @Test
    public void theKeyboardsGoOnThePasswordSignsIn() throws Exception {
        Intent intent = new Intent().putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, EmailLoginFragment.class.getSimpleName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText account = login.findViewById(R.id.et_number);
        EditText password = login.findViewById(R.id.password);
        account.setText("ben@northwind.test");
        account.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(password.hasFocus());
        password.setText("ben-pass-2");
        password.onEditorAction(EditorInfo.IME_ACTION_GO);

        assertEquals(HomeMainFragmentActivity.class.getName(), Calls.started(login).getComponent().getClassName());
    }

    /**
     * The keyboard coming up over the e-mail login moves the form up by a quarter of its height (the
     * keyboard is seen as the window's visible height shrinking); put away, the form goes back.
     */
    @Test
    public void theKeyboardLiftsTheEmailLoginFormAndItGoesBackWhenPutAway() {
        Intent intent = new Intent().putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, EmailLoginFragment.class.getSimpleName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View form = login.findViewById(R.id.contact_login_main_enter_root);
        View root = login.findViewById(R.id.root_view);
        int fullHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        assertTrue(form.getHeight() > 0);

        keyboard(root, fullHeight / 2);
        assertEquals(-form.getHeight() / 4f, form.getTranslationY(), 1f);
        keyboard(root, fullHeight);
        assertEquals(0f, form.getTranslationY(), 0f);
    }

    /** A job number the server doesn't know is made a new account of the company, and the login says so. */
    @Test
    public void anUnknownJobNumberIsMadeANewAccount() throws Exception {
        // the account login, as the home opens it when the session has ended
        logIn(XTLoginFragment.class, "A2001", "new-pass");

        MyDialogNormal tip = Calls.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                && "created".equals(((MyDialogNormal) ShadowDialog.getLatestDialog()).getContentText().getText().toString())
                ? (MyDialogNormal) ShadowDialog.getLatestDialog() : null);
        assertTrue(tip.isShowing());
        assertEquals("1", server.store.find("persons", "jobNo", "A2001").get("status").getAsString());
    }

    /** When the account service gives no answer (the connection drops), the login asks to try again later; no account is made. */
    @Test
    public void anUnknownJobNumberWhoseAccountServiceFailsIsToldToTryAgain() throws Exception {
        server.route("/sync/user/create", call -> {
            throw new IllegalStateException("the account service is down");
        });
        LoginActivity login = logIn(XTLoginFragment.class, "A2001", "new-pass");

        String tryAgain = login.getString(R.string.ext_271);
        MyDialogNormal tip = Calls.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                && tryAgain.equals(((MyDialogNormal) ShadowDialog.getLatestDialog()).getContentText().getText().toString())
                ? (MyDialogNormal) ShadowDialog.getLatestDialog() : null);
        assertTrue(tip.isShowing());
        assertNull(server.store.find("persons", "jobNo", "A2001"));
    }

    /**
     * A wrong password is told in a dialog whose "forgot password" opens the register screen in its forgot-password
     * mode with the typed phone; the code sent to that phone leads to a new password, the one that signs in.
     */
    @Test
    public void aWrongPasswordsForgotPasswordResetsThatPhonesPassword() throws Exception {
        LoginActivity login = logIn(XTLoginFragment.class, "13800000002", "not-bens");

        MyDialogNormal told = Calls.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                ? (MyDialogNormal) ShadowDialog.getLatestDialog() : null);
        told.findViewById(R.id.mydialog_normal_btn_right).performClick();
        ECRegisterRealActivity reset = Robolectric.buildActivity(ECRegisterRealActivity.class, Calls.started(login)).setup().get();
        assertEquals("13800000002", ((EditText) reset.findViewById(R.id.reg_phone_number)).getText().toString());
        reset.findViewById(R.id.btn_login_next).performClick();
        ECVerificationCodeActivity code = Robolectric.buildActivity(ECVerificationCodeActivity.class, Calls.started(reset)).setup().get();
        String sms = server.store.list("smsSent").get(0).getAsJsonObject().get("content").getAsString();
        assertEquals("86", server.store.list("smsSent").get(0).getAsJsonObject().getAsJsonArray("tel")
                .get(0).getAsJsonObject().get("nationcode").getAsString());
        ((EditText) code.findViewById(R.id.et_code)).setText(sms.replaceAll("\\D", ""));
        code.findViewById(R.id.btn_next).performClick();
        ECSetPwdActivity setPwd = Robolectric.buildActivity(ECSetPwdActivity.class, Calls.started(code)).setup().get();
        ((EditText) setPwd.findViewById(R.id.pwd_edit_text)).setText("ben-new-77");
        setPwd.findViewById(R.id.btn_next).performClick();
        Calls.await(setPwd::isFinishing);
        assertNotNull(Calls.signIn("13800000002", "ben-new-77").result);
    }

    /**
     * WeChat's sign-in answer, given to the app's entry, is read at the phone login's resume: an account that no one
     * bound opens the bind flow (the server refuses it with 1007); one bound to Ben signs Ben in and opens the home.
     */
    @Test
    public void aWechatAnswerSignsTheBoundPersonInOrOpensTheBindFlow() throws Exception {
        Intent intent = new Intent().putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, XTLoginFragment.class.getSimpleName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Calls.assertShowsWord(login.get().findViewById(R.id.iv_weixin), R.string.accountandsafe_bindwechat);
        assertEquals(MobileBindInputActivity.class.getName(), wechatAnswers(login, "wx-code-0").getComponent().getClassName());

        JsonObject binding = new JsonObject();
        binding.addProperty("openId", "wx-code-1");
        binding.addProperty("personId", "p2");
        server.store.add("wechatBindings", binding);
        assertEquals(HomeMainFragmentActivity.class.getName(), wechatAnswers(login, "wx-code-1").getComponent().getClassName());
        assertEquals("p2", Me.get().id);
    }

    /** WeChat answers the app's entry with the sign-in code and the login comes back to the front: what it opens. */
    private static Intent wechatAnswers(ActivityController<LoginActivity> login, String code) throws Exception {
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        login.pause();
        Robolectric.buildActivity(WXEntryActivity.class, WeChatOnPhone.answer(answer)).setup();
        login.resume();
        return Calls.started(login.get());
    }

    /**
     * An account whose login name is not activated yet (the server refuses it with 1003): the login offers to
     * register the typed phone, shown as 138-0000-0002; "register now" asks a code for that phone.
     */
    @Test
    public void aPhoneNotActivatedYetIsOfferedACodeToRegisterIt() throws Exception {
        server.store.find("persons", "id", "p2").addProperty("loginNameActive", false);
        LoginActivity login = logIn(XTLoginFragment.class, "13800000002", "ben-pass-2");

        String offer = login.getString(R.string.reg_code102_str_message, "138-0000-0002");
        MyDialogNormal asked = Calls.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                && offer.equals(((MyDialogNormal) ShadowDialog.getLatestDialog()).getContentText().getText().toString())
                ? (MyDialogNormal) ShadowDialog.getLatestDialog() : null);
        assertTrue(server.store.where("verifyCodes", c -> c.get("phone").getAsString().equals("13800000002")).isEmpty());
        asked.findViewById(R.id.mydialog_normal_btn_right).performClick();
        Calls.awaitAdvancing(() -> !server.store.where("verifyCodes",
                c -> c.get("phone").getAsString().equals("13800000002")).isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The same refusal for an e-mail account sends the activation mail to the address and says so. */
    @Test
    public void anEmailNotActivatedYetIsMailedItsActivation() throws Exception {
        server.store.find("persons", "id", "p2").addProperty("loginNameActive", false);
        LoginActivity login = logIn(EmailLoginFragment.class, "ben@northwind.test", "ben-pass-2");

        String sent = login.getString(R.string.account_53);
        Calls.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                && sent.equals(((MyDialogNormal) ShadowDialog.getLatestDialog()).getContentText().getText().toString())
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("ben@northwind.test", server.store.list("activationMails").get(0).getAsJsonObject()
                .get("email").getAsString());
    }

    /** The e-mail login's eye shows the typed password; "problem" opens the reset page for the typed account. */
    @Test
    public void theEyeShowsThePasswordAndProblemOpensTheResetPage() {
        Intent intent = new Intent().putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, EmailLoginFragment.class.getSimpleName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_number)).setText("ben@northwind.test");
        EditText password = login.findViewById(R.id.password);
        password.setText("ben-pass-2");
        Calls.assertShowsWord(login.findViewById(R.id.psw_visiable), R.string.login_btn_psw_visible);
        login.findViewById(R.id.psw_visiable).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        login.findViewById(R.id.tv_problem).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertTrue(((WebParams) page.getSerializableExtra("WebParams")).getUrlParams()
                .endsWith("mobileReSetPassWord.jsp?cn=ben@northwind.test"));
    }

    /** The phone's keyboard opened or closed: the window's visible height becomes visibleHeight; the moves that follow end. */
    private static void keyboard(View root, int visibleHeight) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The login screen showing the fragment, with the account and password typed and "log in" pressed. */
    private static LoginActivity logIn(Class<?> fragment, String account, String password) {
        Intent intent = new Intent().putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, fragment.getSimpleName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_number)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login_next).performClick();
        return login;
    }
}
