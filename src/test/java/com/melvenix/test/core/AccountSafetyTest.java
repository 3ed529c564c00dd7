package com.melvenix.test.core;

import com.galvonex.ui.common.CommonListItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.ModifyPwdActivity;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.AccountCancellationActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.ShowTrustedDeviceListActivity;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The account screen lists the devices the user is signed in on (those that registered for push);
 * a phone bound with the code texted to it is the person's, and the code screen closes on it. Cancelling the
 * account is done through the customer service, whose number the cancellation page dials. The password row changes
 * the password with a code texted to the bound phone.
 */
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
        // the row reads the word its layout gives it (CommonListItem's title)
        assertEquals(account.getString(R.string.accountandsafe_devices),
                ((CommonListItem) account.findViewById(R.id.layout_account_safe)).getSingleHolder().mainTitle.getText().toString());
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

    @Test
    public void aBoundPhoneIsThePersonsAndClosesTheCodeScreen() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("mPhone", "13900000077");
        ECVerificationCodeActivity codeScreen = Robolectric.buildActivity(ECVerificationCodeActivity.class,
                new Intent().putExtras(extras)).setup().get();
        MobileBindInputActivity bind = Robolectric.buildActivity(MobileBindInputActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.bind_phone_number)).setText("13900000077");
        bind.findViewById(R.id.bind_phone_send_code).performClick();
        String code = Calls.awaitValue(() -> server.store.where("verifyCodes",
                c -> c.get("phone").getAsString().equals("13900000077")).stream()
                .map(c -> c.get("code").getAsString()).findFirst().orElse(null));

        ((EditText) bind.findViewById(R.id.bind_phone_code)).setText(code);
        bind.findViewById(R.id.bind_phone_submit).performClick();
        Calls.await(bind::isFinishing);
        Calls.settle();

        assertNotNull(server.store.find("persons", "phone", "13900000077"));
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void theGestureSwitchSetsADrawnPasswordAndClearsItWhenTurnedOff() throws Exception {
        ActivityController<AccountAndSafeActivity> controller = Robolectric.buildActivity(AccountAndSafeActivity.class).setup();
        AccountAndSafeActivity account = controller.get();
        CompoundButton gesture = switchOf(account.findViewById(R.id.set_gesture));
        gesture.performClick();
        Intent create = shadowOf(account).getNextStartedActivity();
        assertEquals(CreateGesturePasswordActivity.class.getName(), create.getComponent().getClassName());

        CreateGesturePasswordActivity pad = Robolectric.buildActivity(CreateGesturePasswordActivity.class, create).setup().get();
        for (int round = 0; round < 2; round++) {
            ViewGroup dots = pad.findViewById(R.id.gesture_pad);
            for (int dot : new int[] {0, 1, 2, 5}) {
                dots.getChildAt(dot).performClick();
            }
            pad.findViewById(R.id.gesture_done).performClick();
        }
        assertTrue(pad.isFinishing());
        assertNotNull(FeatureSwitchUtil.getPrefs().getStringValue("gesture_password", null));
        controller.pause().resume();
        assertTrue(gesture.isChecked());
        assertEquals(View.VISIBLE, account.findViewById(R.id.set_gesture_psw).getVisibility());

        gesture.performClick();
        assertEquals(View.GONE, account.findViewById(R.id.set_gesture_psw).getVisibility());
        assertNull(FeatureSwitchUtil.getPrefs().getStringValue("gesture_password", null));
        assertFalse(FeatureSwitchUtil.isGesturePswEnabled() || UserPrefs.isGestureEnabled());
    }

    @Test
    public void theCancellationPageDialsTheCustomerService() throws Exception {
        AccountAndSafeActivity account = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        account.findViewById(R.id.rl_setting_destroy_account).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(AccountCancellationActivity.class.getName(), next.getComponent().getClassName());

        AccountCancellationActivity page = Robolectric.buildActivity(AccountCancellationActivity.class, next).setup().get();
        page.findViewById(R.id.account_cancellation_button).performClick();
        assertEquals("tel:4000000000", shadowOf(page).getNextStartedActivity().getDataString());
        TextView tip = page.findViewById(R.id.account_cancellation_text);
        Spanned text = (Spanned) tip.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("4000000000", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(tip);
        assertEquals("tel:4000000000", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePasswordRowChangesThePasswordWithTheTextedCode() throws Exception {
        UserPrefs.setBindPhone("13800000001"); // as the phone's bind screen keeps it
        AccountAndSafeActivity account = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        account.findViewById(R.id.rl_set_pwd).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(ModifyPwdActivity.class.getName(), next.getComponent().getClassName());

        ModifyPwdActivity change = Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
        change.findViewById(R.id.modify_pwd_send_code).performClick();
        String code = Calls.awaitValue(() -> server.store.where("verifyCodes",
                c -> c.get("phone").getAsString().equals("13800000001")).stream()
                .map(c -> c.get("code").getAsString()).findFirst().orElse(null));
        ((EditText) change.findViewById(R.id.modify_pwd_old)).setText("ada-pass-1");
        ((EditText) change.findViewById(R.id.modify_pwd_new)).setText("ada-pass-9");
        ((EditText) change.findViewById(R.id.modify_pwd_code)).setText(code);
        change.findViewById(R.id.modify_pwd_submit).performClick();
        Calls.await(change::isFinishing);
        assertEquals("ada-pass-9", server.store.find("persons", "id", "p1").get("password").getAsString());
    }

    private static CompoundButton switchOf(View row) {
        if (row instanceof CompoundButton) {
            return (CompoundButton) row;
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            CompoundButton found = switchOf(((ViewGroup) row).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
