package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.guide.GuideActivity;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.service.SignRemind_Receiver;
import com.melvenix.android.ui.activity.PushDialogActivity;
import com.melvenix.android.ui.fragment.AboutActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

/**
 * Screens and receivers of the home that open it or that it opens: check-in reminder, push popup, about (its
 * version, guide, privacy policy and the developer page behind five quick taps on the version).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSideScreensTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theCheckInReminderFiresAtTheStartTimeOfAWorkDayUnlessSignedRecently() {
        Calendar now = Calendar.getInstance();
        UserPrefs.ms_setStartworkOn(true);
        UserPrefs.ms_setStartworkTime(String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        UserPrefs.ms_setDaysNumber(String.valueOf(now.get(Calendar.DAY_OF_WEEK)));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        UserPrefs.ms_setLastSignTime(now.getTimeInMillis() - 60_000);
        new SignRemind_Receiver().onReceive(context, new Intent(context, SignRemind_Receiver.class));
        assertNull(shadowOf(nm).getNotification(4403));

        UserPrefs.ms_setLastSignTime(now.getTimeInMillis() - 3 * 3600_000L);
        new SignRemind_Receiver().onReceive(context, new Intent(context, SignRemind_Receiver.class));
        Notification reminder = shadowOf(nm).getNotification(4403);
        assertNotNull(reminder);
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(HomeMainFragmentActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void thePushPopupListsThePushAndOpensTheHomeWithIt() {
        PushMessage push = new PushMessage();
        push.groupId = "g1";
        push.groupName = "Design";
        push.content = "Review at 3";
        PushDialogActivity popup = Robolectric.buildActivity(PushDialogActivity.class,
                new Intent(context, PushDialogActivity.class).putExtra("pushdialogbpmkey", push)).setup().get();

        ListView list = popup.findViewById(R.id.lv_pushdialog);
        assertEquals(1, list.getAdapter().getCount());
        assertShowsWord(popup.findViewById(R.id.pushdialog_close), R.string.close);
        shadowOf(list).performItemClick(0);
        Intent home = shadowOf(popup).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Review at 3", ((PushMessage) home.getSerializableExtra(PushMessage.EXTRA_KEY)).content);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheGuide() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.ext_321, DeviceUtils.getVersionName()),
                ((TextView) about.findViewById(R.id.tv_yzjversion)).getText().toString());
        about.findViewById(R.id.layout_about_welcome).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** The about screen's privacy row opens the privacy policy in the web page. */
    @Test
    public void aboutsPrivacyRowOpensThePolicy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_privacy_agreement).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebParams params = (WebParams) page.getSerializableExtra("WebParams");
        assertEquals("https://app.partner.example/PartnerPrivacyPolicy.html", params.getUrlParams());
        assertEquals(about.getString(R.string.privacy_agreement_text), params.getTitle());
    }

    /** The fifth quick tap on the about screen's version opens the developer page; four do not. */
    @Test
    public void fiveQuickTapsOnTheVersionOpenTheDeveloperPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.tv_yzjversion);
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        version.performClick();
        assertEquals(ColorEggsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
