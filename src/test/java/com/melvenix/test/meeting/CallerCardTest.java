package com.melvenix.test.meeting;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.client.R;
import com.melvenix.android.config.ServicePhoneNumbers;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;

/**
 * Caller recognition: a call that rings from a colleague's number shows a
 * card with the colleague's department, one from an outside contact's number the contact's
 * company, and the card goes when the line is idle again; the call state comes from the phone
 * listener that the app's start registers, the switch from the company's settings that the home's launch fetches.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerCardTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Before
    public void setUp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Ada's home launches: the company's switches (its phone recognition on) are fetched; a line in her chat with
        // Ben has the person sync keep him
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> chat.messageAdapter != null);
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("Call me");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        awaitAdvancing(() -> FeatureSwitchUtil.isPhoneRecognitionEnabled() && PersonCache.getInstance().getPersonDetail("p2") != null);
        PersonDetail outside = person("x9_ext", "Ola Berg", "13900000009", 0);
        outside.company_name = "Acme Trading";
        PersonCacheItem.insertOrUpdate(outside);
    }

    private static PersonDetail person(String id, String name, String phone, int synced) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.defaultPhone = phone;
        person.department = "Engineering";
        person.jobTitle = "";
        person.status = 1;
        person.sychFlag = synced;
        return person;
    }

    /** The caller cards shown (the app's other windows, Ada's chat among them, left out). */
    private static List<View> windows() {
        WindowManager manager = (WindowManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews().stream()
                .filter(window -> window.findViewById(R.id.window_phone_recognition_close) != null).collect(Collectors.toList());
    }

    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static View ringing(String number) throws InterruptedException {
        TelephonyManager phone = ApplicationProvider.getApplicationContext().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        return awaitValue(() -> windows().size() == 1 ? windows().get(0) : null);
    }

    @Test
    public void aRingingCallShowsTheColleagueOrTheContactsCompanyAndTheCardGoesWhenIdle() throws Exception {
        View card = ringing("13800000002");
        assertNotNull("no card for the colleague's call", card);
        assertEquals("Ben Ito", text(card, R.id.window_phone_recognition_name));
        assertEquals("Engineering", text(card, R.id.window_phone_recognition_department));
        assertEquals("Engineer", text(card, R.id.window_phone_recognition_job));

        TelephonyManager phone = ApplicationProvider.getApplicationContext().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertNotNull(awaitValue(() -> windows().isEmpty()));

        card = ringing("13900000009");
        assertNotNull("no card for the outside contact's call", card);
        assertEquals("Acme Trading", text(card, R.id.window_phone_recognition_department));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(awaitValue(() -> windows().isEmpty()));
    }

    /** A call that stops ringing before the caller is looked up leaves no card behind. */
    @Test
    public void aCallThatStopsRingingBeforeTheLookupShowsNoCard() throws Exception {
        TelephonyManager phone = ApplicationProvider.getApplicationContext().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        Calls.settle();
        assertTrue(windows().isEmpty());
    }

    /** A call from one of the app's own reminder lines shows the card saying so, with no person. */
    @Test
    public void aCallFromTheAppsReminderLineShowsItsLabel() throws Exception {
        View card = ringing(ServicePhoneNumbers.remindPhones[0]);

        assertEquals(card.getContext().getString(R.string.yzj_remind_call), text(card, R.id.window_phone_recognition_tip));
        TelephonyManager phone = ApplicationProvider.getApplicationContext().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(awaitValue(() -> windows().isEmpty()));
    }

    @Test
    public void theCardsCloseButtonPutsTheCardAwayWhileTheCallRings() throws Exception {
        View card = ringing("13800000002");
        assertTrue(card.findViewById(R.id.window_phone_recognition_close).getHeight() < card.getHeight() / 2);

        card.findViewById(R.id.window_phone_recognition_close).performClick();

        assertTrue(awaitValue(() -> windows().isEmpty()));
        TelephonyManager phone = ApplicationProvider.getApplicationContext().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    }

    /** The caller card, dragged: touched, it shows fully; it follows the finger and dims again while moved. */
    @Test
    public void theCallerCardFollowsTheFingerThatDragsIt() throws Exception {
        View card = ringing("13800000002");
        assertEquals(0.86f, card.getAlpha(), 0.001f);
        int x = ((WindowManager.LayoutParams) card.getLayoutParams()).x;
        int y = ((WindowManager.LayoutParams) card.getLayoutParams()).y;
        long now = SystemClock.uptimeMillis();

        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(1f, card.getAlpha(), 0.001f);
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 300, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 300, 0));

        assertEquals(x + 60, ((WindowManager.LayoutParams) card.getLayoutParams()).x);
        assertEquals(y + 200, ((WindowManager.LayoutParams) card.getLayoutParams()).y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0.86f, card.getAlpha(), 0.001f);
        TelephonyManager phone = ApplicationProvider.getApplicationContext().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(awaitValue(() -> windows().isEmpty()));
    }
}
