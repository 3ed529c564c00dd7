package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.config.ServicePhoneNumbers;
import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
import com.melvenix.android.ui.activity.EnterpriseAuthInputActivity;
import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * A failed company authentication shows the admin the reasons and the re-apply button; an admin of
 * an unauthenticated company applies through the type list and the input form, a member asks the admin to;
 * the tip's customer-service number dials that number.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CompanyAuthStatusTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aFailedAuthenticationOffersTheAdminToApplyAgain() throws Exception {
        server.store.company().getAsJsonObject("auth").addProperty("status", 2);
        JsonArray reasons = new JsonArray();
        reasons.add("Licence photo unreadable");
        server.store.company().getAsJsonObject("auth").add("failReasons", reasons);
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
        TextView reason = screen.findViewById(R.id.ll_company_fail_content).findViewById(R.id.tv_company_authentication_fail_content);
        assertEquals("Licence photo unreadable", reason.getText().toString());
    }

    /** Opens the screen of a company not authenticated yet and taps its bottom button once that reads the label. */
    private CompanyAuthenticationActivity tapBottomOfUnauthenticated(int label) throws InterruptedException {
        server.store.company().getAsJsonObject("auth").addProperty("status", -1);
        CompanyAuthenticationActivity screen = Robolectric.buildActivity(CompanyAuthenticationActivity.class).setup().get();
        TextView bottom = screen.findViewById(R.id.authentication_main_bottom);
        String text = screen.getString(label);
        Calls.await(() -> text.equals(bottom.getText().toString()));
        bottom.performClick();
        return screen;
    }

    @Test
    public void anAdminAppliesThroughTheTypeListAndTheRequestIsThenBeingChecked() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        CompanyAuthenticationActivity screen = tapBottomOfUnauthenticated(R.string.company_authentication_apply_auth);
        TextView bottom = screen.findViewById(R.id.authentication_main_bottom);
        ShadowActivity.IntentForResult toTypes = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EnterpriseAuthTypeActivity.class.getName(), toTypes.intent.getComponent().getClassName());
        assertEquals(5, toTypes.requestCode);

        EnterpriseAuthTypeActivity types = Robolectric.buildActivity(EnterpriseAuthTypeActivity.class, toTypes.intent).setup().get();
        ListView list = types.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String orgType = ((TextView) row.findViewById(R.id.tv_head)).getText().toString();
        row.findViewById(R.id.ll_clicked).performClick();
        Intent toInput = shadowOf(types).getNextStartedActivity();
        assertEquals(EnterpriseAuthInputActivity.class.getName(), toInput.getComponent().getClassName());
        // The form takes the list's place, so its result goes to the company screen.
        assertTrue((toInput.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(types.isFinishing());

        EnterpriseAuthInputActivity input = Robolectric.buildActivity(EnterpriseAuthInputActivity.class, toInput).setup().get();
        ((EditText) input.findViewById(R.id.et_auth_org_name)).setText("Ada Works");
        ((EditText) input.findViewById(R.id.et_auth_license_no)).setText("91310000MA1FL0001");
        input.findViewById(R.id.tv_auth_submit).performClick();
        Calls.await(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        JsonObject auth = server.store.company().getAsJsonObject("auth");
        assertEquals(0, auth.get("status").getAsInt());
        assertEquals(orgType, auth.get("orgType").getAsString());
        assertEquals("91310000MA1FL0001", auth.get("licenseNo").getAsString());

        // Android hands the forwarded result to the company screen, which loads the status again.
        shadowOf(screen).receiveResult(toTypes.intent, Activity.RESULT_OK, null);
        String checking = screen.getString(R.string.company_authentication_checking);
        Calls.await(() -> checking.equals(bottom.getText().toString()));
        assertFalse(bottom.isEnabled());
    }

    /** A member of an unauthenticated company asks its admin to apply (the server keeps the ask); the back closes the screen. */
    @Test
    public void aMemberAsksTheAdminToApply() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");
        CompanyAuthenticationActivity screen = tapBottomOfUnauthenticated(R.string.company_authentication_notify_admin_auth);
        JsonObject ask = Calls.awaitValue(() -> server.store.find("appOperations", "type", "3"));
        assertEquals("Ben Ito", ask.get("userName").getAsString());

        screen.getTitleBar().getTopLeftBtn().performClick();
        assertTrue(screen.isFinishing());
    }

    /** The customer-service number in the screen's tip is a link that opens the dialer on it. */
    @Test
    public void theTipsServiceNumberOpensTheDialer() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        CompanyAuthenticationActivity screen = Robolectric.buildActivity(CompanyAuthenticationActivity.class).setup().get();
        TextView tip = screen.findViewById(R.id.tv_show_tip);
        Spanned text = (Spanned) tip.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        String number = ServicePhoneNumbers.customerServicePhones[0];
        assertEquals(number, text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

        link.onClick(tip);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getData().toString());
    }
}
