package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.ChatStarter;
import com.galvonex.meeting.bootstrap.common.PersonSelectLauncher;
import com.melvenix.client.R;
import com.melvenix.test.im.GroupManagersTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * The person picker's search, left by Back (the phone's key or the search bar's own back
 * button), gives way to the colleague list again, its query and what it found cleared; a colleague
 * found there starts a new chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPickerSearchTest {

    @Rule
    public final ServerRule server = new ServerRule().withToken("p1");

    @Test
    public void backLeavesTheSearchForTheList() throws Exception {
        PersonContactsSelectActivity picker = searchBen();
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertBackOnTheList(picker);
    }

    @Test
    public void theSearchBarsBackButtonLeavesTheSearchForTheList() throws Exception {
        PersonContactsSelectActivity picker = searchBen();
        picker.findViewById(R.id.btn_back1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertBackOnTheList(picker);
    }

    /** The search's clear button empties the query and what it found; the search stays open and finds another name. */
    @Test
    public void theClearButtonEmptiesTheSearchForAnotherName() throws Exception {
        PersonContactsSelectActivity picker = searchBen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View clear = picker.findViewById(R.id.select_clear_btn);
        assertEquals(View.VISIBLE, clear.getVisibility());
        Calls.assertShowsWord(clear, R.string.person_select_clear);
        Calls.assertShowsWord(picker.findViewById(R.id.btn_back1), R.string.nav_back);
        clear.performClick();

        ListView found = picker.findViewById(R.id.person_select_list_view);
        assertEquals("", ((EditText) picker.findViewById(R.id.idSelectInput)).getText().toString());
        assertEquals(0, found.getAdapter().getCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.search_bar).getVisibility());
        search(picker, "Cleo");
        assertEquals("Cleo Park", ((PersonDetail) found.getAdapter().getItem(0)).name);
    }

    /**
     * The new chat of the messages' plus menu, with a colleague the phone does not know yet: picked
     * from the search and started, his card is fetched and kept, and the chat with him opens.
     */
    @Test
    public void aColleagueFoundBySearchStartsAChatWithHim() throws Exception {
        assertNull(PersonCache.getInstance().getPerson("p2"));
        PersonContactsSelectActivity picker = searchBen(host -> ChatStarter.start(host, true, false, true, true, true));
        pickTheOneFound(picker);
        picker.findViewById(R.id.confirm_btn).performClick();

        Intent chat = Calls.started(picker);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));
        assertEquals("Ben Ito", chat.getStringExtra("title"));
        assertEquals("Ben Ito", PersonCache.getInstance().getPerson("p2").name);
        assertTrue(picker.isFinishing());
    }

    /** The colleague list's A-Z strip: a touch on a letter turns the list to the first colleague under it. */
    @Test
    public void theLetterStripTurnsTheListToItsLetter() throws Exception {
        for (char c : "ABCDEFGHJKLMNOQRSTVWXYZ".toCharArray()) {
            GroupManagersTest.hire(server, "x" + c, c + " Colleague");
        }
        GroupManagersTest.cachePeople(server);
        PersonContactsSelectActivity picker = openedPicker();
        View strip = picker.findViewById(R.id.alphabetButton);
        ListView list = picker.findViewById(R.id.person_list_view);
        Calls.await(() -> list.getAdapter().getCount() > 20 && strip.getHeight() > 0);
        // "C" is the strip's fifth of its 26 signs ("!", "*", A-Z without I, P, U, then "b").
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, strip.getHeight() * 4.5f / 26, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("C Colleague", ((PersonDetail) list.getItemAtPosition(list.getFirstVisiblePosition())).name);
    }

    /**
     * The search's keyboard switch shows the number pad: its keys type Ben's phone number (the
     * delete key drops a wrong last digit), which the search finds. The pad is remembered: the
     * search left and opened again shows it at once.
     */
    @Test
    public void theNumberPadTypesAPhoneNumberTheSearchFinds() throws Exception {
        PersonContactsSelectActivity picker = openedPicker();
        View pad = picker.findViewById(R.id.KeyBoard);
        picker.findViewById(R.id.search_header).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, pad.getVisibility());

        picker.findViewById(R.id.HideKeyBoard).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, pad.getVisibility());
        Calls.assertShowsWord(picker.findViewById(R.id.HideKeyBoard), R.string.person_select_switch_keyboard);
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char digit : "138000000029".toCharArray()) {
            picker.findViewById(keys[digit - '0']).performClick();
        }
        picker.findViewById(R.id.idDelBtn).performClick();
        EditText search = picker.findViewById(R.id.idSelectInput);
        assertEquals("13800000002", search.getText().toString());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = picker.findViewById(R.id.person_select_list_view);
        Calls.await(() -> found.getAdapter().getCount() == 1);
        assertEquals("Ben Ito", ((PersonDetail) found.getAdapter().getItem(0)).name);

        picker.findViewById(R.id.btn_back1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, pad.getVisibility());
        picker.findViewById(R.id.search_header).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, pad.getVisibility());
    }

    /**
     * With the number pad up, a touch on the search's results puts it away and the keyboard switch brings the pad
     * back (the one last used); a touch on the search field puts it away too.
     */
    @Test
    public void aTouchOnTheResultsOrTheFieldPutsTheNumberPadAway() throws Exception {
        PersonContactsSelectActivity picker = searchBen();
        View pad = picker.findViewById(R.id.KeyBoard);
        View keyboardSwitch = picker.findViewById(R.id.HideKeyBoard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the keyboard the search opened with is the one kept from the last search (the pad or the phone's)
        for (int i = 0; i < 2 && pad.getVisibility() != View.VISIBLE; i++) {
            keyboardSwitch.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, pad.getVisibility());

        // on the list under the one row found (a touch on the row goes to the row)
        ListView found = picker.findViewById(R.id.person_select_list_view);
        found.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, found.getHeight() - 1, 0));
        assertEquals(View.GONE, pad.getVisibility());
        keyboardSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, pad.getVisibility());

        picker.findViewById(R.id.idSelectInput).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, pad.getVisibility());
    }

    /** Opens the picker as a meeting's member pick does and searches it for Ben, who is found. */
    private PersonContactsSelectActivity searchBen() throws Exception {
        return searchBen(openedPicker());
    }

    /** Opens the picker from a screen as opener does and searches it for Ben, who is found. */
    private PersonContactsSelectActivity searchBen(Consumer<Activity> opener) throws Exception {
        return searchBen(openedPicker(opener));
    }

    /** The picker opened as a meeting's member pick opens it (no one picked yet). */
    private static PersonContactsSelectActivity openedPicker() {
        return openedPicker(host -> new PersonSelectLauncher().loadMembersByIds(host, new ArrayList<>(), people -> { }));
    }

    /** The picker opened from a screen as opener does. */
    private static PersonContactsSelectActivity openedPicker(Consumer<Activity> opener) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        opener.accept(host);
        return Robolectric.buildActivity(PersonContactsSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Searches the picker for Ben, who is found (the server's answer, the one row of the search). */
    static PersonContactsSelectActivity searchBen(PersonContactsSelectActivity picker) throws Exception {
        return search(picker, "Ben");
    }

    /** Searches the picker for the one colleague of that name, who is found. */
    public static PersonContactsSelectActivity search(PersonContactsSelectActivity picker, String name) throws Exception {
        picker.findViewById(R.id.search_header).performClick();
        EditText search = picker.findViewById(R.id.idSelectInput);
        search.setText(name);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = picker.findViewById(R.id.person_select_list_view);
        Calls.await(() -> found.getAdapter().getCount() == 1);
        return picker;
    }

    /** Picks the one colleague the picker's search found (a tap on his row). */
    public static void pickTheOneFound(PersonContactsSelectActivity picker) {
        ListView found = picker.findViewById(R.id.person_select_list_view);
        found.getAdapter().getView(0, null, found).findViewById(R.id.widget41).performClick();
    }

    private static void assertBackOnTheList(PersonContactsSelectActivity picker) {
        assertFalse(picker.isFinishing());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.person_list_frame).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.search_bar).getVisibility());
        assertEquals("", ((EditText) picker.findViewById(R.id.idSelectInput)).getText().toString());
        assertEquals(0, ((ListView) picker.findViewById(R.id.person_select_list_view)).getAdapter().getCount());
    }
}
