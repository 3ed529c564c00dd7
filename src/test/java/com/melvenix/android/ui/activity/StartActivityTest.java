package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.client.R;
import com.galvonex.guide.GuideActivity;
import com.galvonex.privacy.StartPrivacyActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The app's start from its launcher, through the privacy gate both ways. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Activity launch() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static StartPrivacyActivity openGate(Activity start, ShadowActivity.IntentForResult gate) {
        assertNotNull("the first run shows the privacy gate", gate);
        assertEquals(StartPrivacyActivity.class.getName(), gate.intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartPrivacyActivity.class, gate.intent).setup().get();
    }

    @Test
    public void agreeingGoesOnToTheGuide() throws Exception {
        Activity start = launch();
        ShadowActivity.IntentForResult gate = shadowOf(start).getNextStartedActivityForResult();
        StartPrivacyActivity privacy = openGate(start, gate);

        TextView agree = privacy.findViewById(R.id.start_privacy_agree);
        TextView tips = privacy.findViewById(R.id.start_privacy_confirm_tips);
        assertTrue(tips.getText().toString().contains("《隐私政策》"));
        assertFalse("agreeing needs the box ticked first", agree.isEnabled());
        ((CheckBox) privacy.findViewById(R.id.ck_privacy)).performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();

        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(TemplateCacheManager.isStartPrivacyShown());

        shadowOf(start).receiveResult(gate.intent, shadowOf(privacy).getResultCode(), null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull("agreeing opens the next screen", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void decliningEndsTheApp() throws Exception {
        Activity start = launch();
        ShadowActivity.IntentForResult gate = shadowOf(start).getNextStartedActivityForResult();
        StartPrivacyActivity privacy = openGate(start, gate);
        shadowOf(start).getNextStartedActivity();

        ((TextView) privacy.findViewById(R.id.start_privacy_disagree)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());
        assertFalse(TemplateCacheManager.isStartPrivacyShown());

        shadowOf(start).receiveResult(gate.intent, shadowOf(privacy).getResultCode(), null);
        assertTrue("declining ends the app", start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** The gate's two titles are links: the privacy policy and the user agreement open in the web page. */
    @Test
    public void theGatesLinksOpenThePolicyAndTheAgreement() throws Exception {
        Activity start = launch();
        StartPrivacyActivity privacy = openGate(start, shadowOf(start).getNextStartedActivityForResult());
        Spanned tips = (Spanned) ((TextView) privacy.findViewById(R.id.start_privacy_confirm_tips)).getText();
        String[] titles = {"《隐私政策》", "《用户协议》"};
        String[] urls = {"https://app.client.example/privacy-policy.html", "http://vendor.example/public/app/client-agreement.html"};
        for (int i = 0; i < titles.length; i++) {
            int at = tips.toString().indexOf(titles[i]) + 1;
            tips.getSpans(at, at, ClickableSpan.class)[0].onClick(privacy.findViewById(R.id.start_privacy_confirm_tips));
            Intent page = shadowOf(privacy).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
        }
        assertFalse(privacy.isFinishing());
    }

    @Test
    public void theGateIsShownOnlyOnTheFirstRun() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        Activity start = launch();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
