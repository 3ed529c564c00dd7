package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/**
 * A1.35: the Me tab's profile row opens the user details page, which shows the person as the server has them;
 * its more menu sends the person's card by SMS. A colleague made a favourite there shows as one when the page opens again;
 * a colleague's send-message button opens the chat with them.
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
        screen.findViewById(R.id.user_info_more_btn).performClick();
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        String sendCard = screen.getString(R.string.user_info_send_card_operation);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (sendCard.contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
            }
        }
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        String card = sms.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(card, card.startsWith("姓名：Ada Stone\r\n"));
        assertTrue(card, card.contains("13800000001"));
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
    public void aColleaguesPhoneRowDialsAndTextsAndTheirEmailRowMails() throws Exception {
        XTUserInfoFragmentActivity page = bensPage();
        ListView list = page.findViewById(R.id.user_info_listview);
        awaitAdvancing(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        View phone = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        phone.findViewById(R.id.phone_icon).performClick();
        assertEquals("tel:13800000002", shadowOf(page).getNextStartedActivity().getDataString());
        phone.findViewById(R.id.chat_icon).performClick();
        assertEquals("smsto:13800000002", shadowOf(page).getNextStartedActivity().getDataString());

        // The e-mail row's icon hands the address to a mail app.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.phone_icon).performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ben@northwind.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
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
        awaitAdvancing(send::isEnabled);
        send.performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));
    }

    private static XTUserInfoFragmentActivity bensPage() {
        PersonDetail ben = new PersonDetail();
        ben.id = "p2";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openUserInfoWithHeader(from, ben.id, ben);
        return Robolectric.buildActivity(XTUserInfoFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
