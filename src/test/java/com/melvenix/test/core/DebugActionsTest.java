package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.func.calendar.RangeCalendarActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.ui.push.ZyfAsosActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The debug screen's range button picks two days in the range calendar and shows them; its group
 * button opens the group's chat by the message module's route cloudhub://chat/activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActionsTest {

    @Test
    public void theRangeButtonShowsTheDaysPicked() {
        ZyfAsosActivity activity = Robolectric.buildActivity(ZyfAsosActivity.class).setup().get();
        activity.findViewById(R.id.test11).performClick();

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RangeCalendarActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(RangeCalendarActivity.REQUEST_CODE, asked.requestCode);

        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2026, Calendar.DECEMBER, 1);
        long start = day.getTimeInMillis();
        day.set(2026, Calendar.DECEMBER, 5);
        Intent picked = new Intent().putExtra(RangeCalendarActivity.START_DATE, start)
                .putExtra(RangeCalendarActivity.END_DATE, day.getTimeInMillis());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, picked);

        assertEquals("2026-12-01==2026-12-05", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGroupButtonOpensTheGroupsChat() {
        ZyfAsosActivity activity = Robolectric.buildActivity(ZyfAsosActivity.class).setup().get();
        activity.findViewById(R.id.test6).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals("5d3bea60e4b0c18d92b58f92", opened.getStringExtra("groupId"));
    }
}
