package com.melvenix.test.framework;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.dornemex.eas.eclite.model.PhonePeople;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.ReadOnlyProvider;
import com.melvenix.test.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Invite external friends: the add-friend screen's external-contacts button lists the
 * phone's contacts by their index letters, and a contact's invite button sends the invitation.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InviteExtfriendTest {

    /** The phone's address book: two numbers. */
    public static class PhoneBook extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"7", "Zoe Wren", "139 0000 0007"});
            cursor.addRow(new Object[]{"3", "Amy Lo", "139-0000-0003"});
            return cursor;
        }
    }

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Before
    public void setUp() throws Exception {
        // The company the user works in, as choosing it (SwitchCompanyActivity) keeps it.
        Me.get().id = "p1";
        Me.get().open_eid = "102";
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void aPhoneContactIsListedAndInvited() throws Exception {
        CommonInviteActivity screen = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
        screen.findViewById(R.id.btn_commoninvite_extfriend).performClick();
        ListView contacts = screen.findViewById(R.id.lv_cloudhub_all);
        await(() -> contacts.getCount() == contacts.getHeaderViewsCount() + 2 + contacts.getFooterViewsCount());

        int first = contacts.getHeaderViewsCount();
        android.view.View row = contacts.getAdapter().getView(first, null, contacts);
        assertEquals("Amy Lo", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.tv_invited_tips).performClick();

        PhonePeople amy = (PhonePeople) contacts.getItemAtPosition(first);
        await(() -> amy.inviteStauts == 2);
        String invites = server.store.list("invites").toString();
        assertEquals(invites + " " + ShadowToast.getTextOfLatestToast(), 1, server.store.list("invites").size());
        assertTrue(invites, invites.contains("13900000003"));
        row = contacts.getAdapter().getView(first, null, contacts);
        assertEquals(screen.getString(R.string.framework_invite_extfriend_invited),
                ((TextView) row.findViewById(R.id.tv_invited_tips)).getText().toString());
    }

    /** A contact's invitation the server refuses: its reason shows, and the contact stays to be invited. */
    @Test
    public void aRefusedInvitationShowsTheServersReason() throws Exception {
        server.route("/openaccess/person/mobileinvite", call -> {
            throw new StubServer.Refused(500, "the server is down");
        });
        CommonInviteActivity screen = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
        screen.findViewById(R.id.btn_commoninvite_extfriend).performClick();
        ListView contacts = screen.findViewById(R.id.lv_cloudhub_all);
        await(() -> contacts.getCount() == contacts.getHeaderViewsCount() + 2 + contacts.getFooterViewsCount());
        int first = contacts.getHeaderViewsCount();
        String toInvite = ((TextView) contacts.getAdapter().getView(first, null, contacts).findViewById(R.id.tv_invited_tips)).getText().toString();

        contacts.getAdapter().getView(first, null, contacts).findViewById(R.id.tv_invited_tips).performClick();
        await(() -> "the server is down".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((PhonePeople) contacts.getItemAtPosition(first)).inviteStauts);
        assertEquals(toInvite, ((TextView) contacts.getAdapter().getView(first, null, contacts).findViewById(R.id.tv_invited_tips)).getText().toString());
    }

    /** Typing in the search box narrows the list to the contacts that match, and offers to clear it. */
    @Test
    public void theSearchNarrowsTheContacts() throws Exception {
        CommonInviteActivity screen = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
        screen.findViewById(R.id.btn_commoninvite_extfriend).performClick();
        ListView contacts = screen.findViewById(R.id.lv_cloudhub_all);
        int around = contacts.getHeaderViewsCount() + contacts.getFooterViewsCount();
        await(() -> contacts.getCount() == around + 2);

        ((android.widget.EditText) screen.findViewById(R.id.txtSearchedit)).setText(" zoe ");
        await(() -> contacts.getCount() == around + 1);
        assertEquals("Zoe Wren", ((PhonePeople) contacts.getItemAtPosition(contacts.getHeaderViewsCount())).getName());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.search_header_clear).getVisibility());
    }

    /**
     * Picking: a tap on a contact's row and a number typed in on the number screen (its result)
     * join the picked people; a tap on one of them there takes it out again, and the invite button
     * counts them.
     */
    @Test
    public void contactsAndATypedNumberArePickedAndUnpicked() throws Exception {
        CommonInviteActivity screen = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
        screen.findViewById(R.id.btn_commoninvite_extfriend).performClick();
        ListView contacts = screen.findViewById(R.id.lv_cloudhub_all);
        await(() -> contacts.getCount() == contacts.getHeaderViewsCount() + 2 + contacts.getFooterViewsCount());
        AdapterView<?> picked = screen.findViewById(R.id.hlv_selected_person);
        TextView confirm = screen.findViewById(R.id.confirm_btn);

        int zoe = contacts.getHeaderViewsCount() + 1;
        contacts.performItemClick(contacts.getAdapter().getView(zoe, null, contacts), zoe, zoe);
        assertEquals("Zoe Wren", ((PersonDetail) picked.getItemAtPosition(0)).name);
        assertEquals("13900000007", ((PersonDetail) picked.getItemAtPosition(0)).defaultPhone);

        screen.findViewById(R.id.ll_invite_phone_number).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        InvitesPhoneNumberActivity numberScreen = Robolectric.buildActivity(InvitesPhoneNumberActivity.class, asked).setup().get();
        ((EditText) numberScreen.findViewById(R.id.invite_phone)).setText("13900000009");
        numberScreen.findViewById(R.id.invite_send).performClick();
        assertTrue(numberScreen.isFinishing());
        shadowOf(screen).receiveResult(asked, shadowOf(numberScreen).getResultCode(), shadowOf(numberScreen).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(2, picked.getAdapter().getCount());
        assertEquals("13900000009", ((PersonDetail) picked.getItemAtPosition(1)).name);
        assertTrue(confirm.isEnabled());
        assertEquals(screen.getString(R.string.personcontactselect_btnText_circle) + 2
                + screen.getString(R.string.personcontactselect_only_circle), confirm.getText().toString());

        // Zoe taken out from the picked ones, then her row tapped in and out again.
        picked.performItemClick(null, 0, 0);
        assertEquals(1, picked.getAdapter().getCount());
        contacts.performItemClick(contacts.getAdapter().getView(zoe, null, contacts), zoe, zoe);
        assertEquals(2, picked.getAdapter().getCount());
        contacts.performItemClick(contacts.getAdapter().getView(zoe, null, contacts), zoe, zoe);
        assertEquals(1, picked.getAdapter().getCount());
        picked.performItemClick(null, 0, 0);
        assertEquals(0, picked.getAdapter().getCount());
        assertFalse(confirm.isEnabled());
        assertEquals(screen.getString(R.string.personcontactselect_default_btnText), confirm.getText().toString());
    }
}
