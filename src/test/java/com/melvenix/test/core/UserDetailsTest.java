package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.fragment.MyInfoFragment;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.ReadOnlyProvider;
import com.melvenix.test.im.GroupManagersTest;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The Me tab's profile row opens the user details page, which shows the person as the server has them;
 * its more menu sends the person's card by SMS. A colleague made a favourite there shows as one when the page opens again,
 * and at once when the phone keeps the colleague (the phone's back then closes the page, telling the recent contacts to refresh);
 * a colleague's send-message button opens the chat with them (none yet: titled with him, its phone button dialling him);
 * the more menu follows a colleague, or unfollows one
 * followed already; the call button's phone item dials the colleague; the more menu saves a colleague the phone book
 * lacks as a new contact, and adds what a contact of the colleague's number lacks to it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserDetailsTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theProfileRowOpensThePersonsDetails() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        home.findViewById(R.id.me_row_profile).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();

        XTUserInfoFragmentActivity screen = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, open).setup().get();
        TextView name = screen.findViewById(R.id.user_name);
        ListView list = screen.findViewById(R.id.user_info_listview);
        // The name can show from the cache before the answer's rows do: wait for both.
        awaitAdvancing(() -> "Ada Stone".contentEquals(name.getText()) && list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        assertEquals("Ada Stone", name.getText().toString());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // The more menu's "send card" hands the shown person and rows to the phone's SMS app.
        assertTrue(tapInTheMoreMenu(screen, R.string.user_info_send_card_operation));
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        String card = sms.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(card, card.startsWith("姓名：Ada Stone\r\n"));
        assertTrue(card, card.contains("13800000001"));
    }

    /** A colleague's page shows his follower count from the older account API; that row opens his followers' tab. */
    @Test
    public void aColleaguesFollowerCountRowOpensHisFollowersTab() throws Exception {
        XTUserInfoFragmentActivity page = bensPageFollowedByAda();

        TextView followers = page.findViewById(R.id.user_friend_count);
        awaitAdvancing(() -> "1".contentEquals(followers.getText()));
        // each count shows with its name, once the page is laid out
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Calls.assertShowsWord(page.findViewById(R.id.user_status_count), R.string.my_info_tab_statuses);
        Calls.assertShowsWord(page.findViewById(R.id.user_follow_count), R.string.my_info_tab_follows);
        Calls.assertShowsWord(followers, R.string.my_info_tab_followers);
        page.findViewById(R.id.user_friend_layout).performClick();
        Intent tab = shadowOf(page).getNextStartedActivity();
        assertEquals(MyInfoFragment.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra("position", -1));
        assertEquals("p2", ((User) tab.getSerializableExtra("user_weibo_bundle")).getId());
    }

    @Test
    public void aColleagueMadeAFavouriteShowsAsOneWhenThePageOpensAgain() throws Exception {
        bensPage().findViewById(R.id.detail_collection_img).performClick();
        awaitAdvancing(() -> !server.store.list("favoritePersons").isEmpty());

        ImageView icon = bensPage().findViewById(R.id.detail_collection_img);
        awaitAdvancing(() -> icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.user_img_collection_down);
    }

    @Test
    public void aColleagueThePhoneKeepsShowsAsAFavouriteAtOnce() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        madeAFavouriteKeptOnThePhone(page);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.list("favoritePersons").size());
    }

    /** After a favourite made on the page, the phone's back closes it and tells the recent contacts to refresh. */
    @Test
    public void theBackKeyAfterAFavouriteClosesThePageAndRefreshesTheRecentContacts() throws Exception {
        ActivityController<XTUserInfoFragmentActivity> opened = bensPageOpened();
        XTUserInfoFragmentActivity page = opened.get();
        madeAFavouriteKeptOnThePhone(page);

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertTrue(shadowOf(page.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.dornemex.xt.recent_contacts".equals(sent.getAction())));
        opened.pause().stop().destroy();
    }

    /** Ben, whom the contacts sync keeps on the phone, made a favourite from his page's star: the star shows it. */
    private void madeAFavouriteKeptOnThePhone(XTUserInfoFragmentActivity page) throws Exception {
        GroupManagersTest.cachePeople(server);
        ImageView icon = page.findViewById(R.id.detail_collection_img);
        icon.performClick();
        awaitAdvancing(() -> icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.user_img_collection_down);
    }

    @Test
    public void aColleaguesPhoneRowDialsAndTextsAndTheirEmailRowMails() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        ListView list = page.findViewById(R.id.user_info_listview);
        awaitAdvancing(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        // scrolled to the rows: the phone's SMS and call and the mail's button show with their words
        list.setSelection(list.getHeaderViewsCount());
        awaitAdvancing(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        View phone = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        View email = list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition());
        Calls.assertShowsWord(((ViewGroup) phone.findViewById(R.id.chat_icon)).getChildAt(0), R.string.core_share_sms);
        Calls.assertShowsWord(phone.findViewById(R.id.phone_icon), R.string.contact_phone);
        Calls.assertShowsWord(email.findViewById(R.id.phone_icon), R.string.contact_email);
        phone.findViewById(R.id.phone_icon).performClick();
        assertEquals("tel:13800000002", shadowOf(page).getNextStartedActivity().getDataString());
        phone.findViewById(R.id.chat_icon).performClick();
        assertEquals("smsto:13800000002", shadowOf(page).getNextStartedActivity().getDataString());

        // The e-mail row's icon hands the address to a mail app.
        email.findViewById(R.id.phone_icon).performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ben@northwind.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theCallButtonsPhoneItemDialsTheColleague() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        View call = page.findViewById(R.id.voip_btn);
        // the button shows once the colleague's details (their phone) came
        awaitAdvancing(() -> call.getVisibility() == View.VISIBLE);
        call.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // voice call, video call, phone
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        awaitAdvancing(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void aLongPressOnAColleaguesPhoneRowCopiesTheNumber() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        ListView list = page.findViewById(R.id.user_info_listview);
        awaitAdvancing(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        int row = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800000002", clipboard.getText().toString());
    }

    @Test
    public void aColleaguesSendMessageButtonOpensTheChatWithThem() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        View send = page.findViewById(R.id.sendMessage_btn);
        TextView shown = page.findViewById(R.id.user_name);
        // tapped once the page kept Ben as the server has him (his name shows): the button is on before, for the bare id
        // the page was opened with, and a chat opened then finds no Ben on the phone (untitled, with no phone button)
        awaitAdvancing(() -> send.isEnabled() && "Ben Ito".contentEquals(shown.getText()));
        // the header's buttons each show their word, once the page is laid out
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Calls.assertShowsWord(page.findViewById(R.id.user_info_back_btn), R.string.nav_back);
        Calls.assertShowsWord(page.findViewById(R.id.user_info_more_btn), R.string.more);
        Calls.assertShowsWord(page.findViewById(R.id.detail_collection_img), R.string.user_info_favourite);
        assertTrue(send.isShown());
        assertEquals(page.getString(R.string.act_xtuserinfo_view_bottom_tv_sendmsg_text), ((TextView) send).getText().toString());
        send.performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));

        // no chat between them yet: the chat takes Ben as the page kept him, his name on top and his phone's button
        ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        TitleBar bar = opened.findViewById(R.id.titlebar);
        TextView name = bar.findViewById(R.id.groupName);
        awaitAdvancing(() -> bar.getRightBtnIconTwo().getVisibility() == View.VISIBLE && name.length() > 0);
        assertEquals("Ben Ito", name.getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.ext_icon).getVisibility());
        bar.getRightBtnIconTwo().performClick();
        Intent dial = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void aColleagueIsFollowedFromTheMoreMenu() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        // the page has the colleague's user of the older account API (their status count shows)
        TextView statuses = page.findViewById(R.id.user_status_count);
        awaitAdvancing(() -> statuses.length() > 0);
        assertTrue(tapInTheMoreMenu(page, R.string.user_info_add_focus_operation));
        awaitAdvancing(() -> !server.store.list("friendships").isEmpty());

        JsonObject follow = server.store.list("friendships").get(0).getAsJsonObject();
        assertEquals("p1", follow.get("user_a").getAsString());
        assertEquals("p2", follow.get("user_b").getAsString());
        awaitAdvancing(() -> page.getString(R.string.user_friendship_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A follow the server refuses (Ada's session ended meanwhile) says it failed and keeps nothing. */
    @Test
    public void aFollowTheServerRefusesSaysItFailed() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        TextView statuses = page.findViewById(R.id.user_status_count);
        awaitAdvancing(() -> statuses.length() > 0);
        server.store.list("sessions").remove(server.store.find("sessions", "personId", "p1"));
        assertTrue(tapInTheMoreMenu(page, R.string.user_info_add_focus_operation));

        awaitAdvancing(() -> page.getString(R.string.user_friendship_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.list("friendships").isEmpty());
    }

    @Test
    public void aColleagueFollowedAlreadyIsUnfollowedFromTheMoreMenu() throws Exception {
        XTUserInfoFragmentActivity page = bensPageFollowedByAda();
        TextView statuses = page.findViewById(R.id.user_status_count);
        awaitAdvancing(() -> statuses.length() > 0);
        // the menu offers the unfollow once the page has heard of the follow
        awaitAdvancing(() -> {
            boolean offered = tapInTheMoreMenu(page, R.string.user_info_remove_focus_operation);
            ShadowDialog.getLatestDialog().dismiss();
            return offered;
        });
        awaitAdvancing(() -> server.store.list("friendships").isEmpty());
    }

    @Test
    public void aColleagueThePhoneBookLacksIsSavedAsANewContactFromTheMoreMenu() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        ListView list = page.findViewById(R.id.user_info_listview);
        awaitAdvancing(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        assertTrue(tapInTheMoreMenu(page, R.string.user_info_savel_local_operation));

        // the phone book is searched in the background; it has neither the number nor the name
        awaitAdvancing(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Ben Ito".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(offer).clickOnItem(0);

        Intent insert = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Ben Ito", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** The phone book of this phone: Ben's number, kept under the name "Ben" with no mail. */
    public static class PhoneBookWithBen extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                cursor.addRow(new Object[]{"5", "13800000002"});
            } else if (uri.getPath().equals("/contacts/5/data")) {
                cursor.addRow(new Object[]{"Ben", "vnd.android.cursor.item/name"});
                cursor.addRow(new Object[]{"13800000002", "vnd.android.cursor.item/phone_v2"});
            }
            return cursor;
        }
    }

    @Test
    public void aColleagueWhoseNumberThePhoneBookHasIsMergedIntoThatContact() throws Exception {
        Robolectric.setupContentProvider(PhoneBookWithBen.class, ContactsContract.AUTHORITY);
        XTUserInfoFragmentActivity page = bensPage();
        ListView list = page.findViewById(R.id.user_info_listview);
        awaitAdvancing(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        assertTrue(tapInTheMoreMenu(page, R.string.user_info_savel_local_operation));

        awaitAdvancing(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "本地已经存在联系人号码:13800000002".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // add to the existing contact

        // the contact's edit screen, with what it lacks: the full name and the mail
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/5", edit.getDataString());
        assertEquals("Ben Ito", edit.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("ben@northwind.test", edit.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertFalse(edit.hasExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
    }

    /** Opens the page's more menu and taps its item of this text; false when the menu has none. */
    private static boolean tapInTheMoreMenu(XTUserInfoFragmentActivity page, int item) {
        page.findViewById(R.id.user_info_more_btn).performClick();
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        String text = page.getString(item);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (text.contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
                return true;
            }
        }
        return false;
    }

    /** Ben's page, Ada following him on the server (the older account API's friendship). */
    private XTUserInfoFragmentActivity bensPageFollowedByAda() {
        JsonObject follow = new JsonObject();
        follow.addProperty("user_a", "p1");
        follow.addProperty("user_b", "p2");
        server.store.add("friendships", follow);
        return bensPage();
    }

    private static XTUserInfoFragmentActivity bensPage() {
        return bensPageOpened().get();
    }

    private static ActivityController<XTUserInfoFragmentActivity> bensPageOpened() {
        PersonDetail ben = new PersonDetail();
        ben.id = "p2";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openUserInfoWithHeader(from, ben.id, ben);
        return Robolectric.buildActivity(XTUserInfoFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }
}
