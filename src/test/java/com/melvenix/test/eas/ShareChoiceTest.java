package com.melvenix.test.eas;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.im.GroupManagersTest;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * A shared text, its group chosen, is confirmed in the share dialog and reaches that group; the
 * forward screen it was picked from closes (please_finish_yourself).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChoiceTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theSharedTextConfirmedReachesTheGroupChosen() throws Exception {
        keepEngineering(server);

        Intent share = new Intent().putExtra("is_from_forward", true)
                .putExtra("shareType", "text").putExtra("text", "Release notes are out");
        ForwardingSelectActivity forwarding = Robolectric.buildActivity(ForwardingSelectActivity.class, share).setup().get();
        GroupSelectListActivity picker = Robolectric.buildActivity(GroupSelectListActivity.class, share).setup().get();
        shadowOf((ListView) picker.findViewById(R.id.group_select_list)).performItemClick(0);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(DialogShareChoiceActivity.class.getName(), opened.getComponent().getClassName());

        Robolectric.buildActivity(DialogShareChoiceActivity.class, opened).setup();
        ForwardDialog dialog = (ForwardDialog) ShadowDialog.getLatestDialog();
        dialog.getSendView().performClick();

        await(() -> server.store.find("messages", "content", "Release notes are out") != null);
        assertEquals("g1", server.store.find("messages", "content", "Release notes are out").get("groupId").getAsString());
        assertTrue(forwarding.isFinishing());
    }

    /**
     * A web page's title menu "forward": the recent chat tapped in the forward screen gets the page as a
     * light-app card (type 7) with its title and address, once the share is confirmed.
     */
    @Test
    public void aWebPageForwardedFromItsMenuReachesTheRecentChatTapped() throws Exception {
        keepEngineering(server);
        com.melvenix.test.server.Calls.keepSession("13800000001", "ada-pass-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("WebParams",
                new WebParams.Builder().setUrlParams("https://pages.example.test/app/orders").setTitle("Orders").build());
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, intent).setup();
        ActivityController<ForwardingSelectActivity> forwarding = null;
        try {
            TitleBar titleBar = web.get().findViewById(R.id.titlebar);
            titleBar.getPopUpBtn().performClick();
            ListView items = titleBar.getPopUpWindow().getListView();
            int forward = 0;
            while (((PopupMenuItem) items.getAdapter().getItem(forward)).textRes != R.string.webview_foward) {
                forward++;
            }
            items.performItemClick(null, forward, forward);

            forwarding = Robolectric.buildActivity(ForwardingSelectActivity.class, started(web.get())).setup();
            recentChatTapped(forwarding.get());
            Intent confirm = shadowOf(forwarding.get()).getNextStartedActivityForResult().intent;
            assertEquals(DialogShareChoiceActivity.class.getName(), confirm.getComponent().getClassName());

            Robolectric.buildActivity(DialogShareChoiceActivity.class, confirm).setup();
            ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendView().performClick();
            await(() -> server.store.find("messages", "msgType", "7") != null);
            com.google.gson.JsonObject sent = server.store.find("messages", "msgType", "7");
            assertEquals("g1", sent.get("groupId").getAsString());
            assertEquals(sent.toString(), "https://pages.example.test/app/orders",
                    sent.getAsJsonObject("param").get("webpageUrl").getAsString());
        } finally {
            if (forwarding != null) {
                forwarding.destroy();
            }
            web.destroy();
        }
    }

    /** The forward screen's first recent chat tapped (g1, which keepEngineering keeps). */
    static void recentChatTapped(ForwardingSelectActivity forwarding) throws InterruptedException {
        RecyclerView recent = forwarding.findViewById(R.id.act_forward_rv);
        awaitAdvancing(() -> recent.getAdapter().getItemCount() > 2);
        recent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 1080, 1920);
        recent.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    /** Ada's one group chat g1, "Engineering" (Cleo joins Ben there), as the app's group sync keeps it. */
    static void keepEngineering(ServerRule server) throws InterruptedException {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        GroupManagersTest.cachePeople(server);
    }

    /**
     * A message forwarded to a new chat, two colleagues picked in the person picker and the
     * share confirmed in its dialog, makes a group of them on the server and reaches it.
     */
    @Test
    public void aMessageForwardedToANewChatMakesTheGroupAndReachesIt() throws Exception {
        assertEquals("[\"p1\",\"p2\",\"p3\"]", forwardToNewChat("Offsite on Friday"));
    }

    /** A colleague picked by mistake is taken out by tapping his avatar in the strip; the chat is made with the other one only. */
    @Test
    public void aColleagueWhoseAvatarIsTappedIsLeftOutOfTheNewChat() throws Exception {
        assertEquals("[\"p1\",\"p2\"]", forwardToNewChat("Lunch at noon", "p3"));
    }

    /** The picker's group chats row: the members of the group chosen there come back into the strip and make the new chat. */
    @Test
    public void theMembersOfAGroupChosenInThePickerMakeTheNewChat() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        ActivityController<PersonContactsSelectActivity> opened = openNewChatPicker("Standup moved");
        try {
            PersonContactsSelectActivity picker = opened.get();
            ListView people = picker.findViewById(R.id.person_list_view);
            people.measure(0, 0);
            people.layout(0, 0, 1080, 1920);
            picker.findViewById(R.id.message_lxr_huihua_layout).performClick();
            ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
            GroupSelectListActivity groups = Robolectric.buildActivity(GroupSelectListActivity.class, chooser.intent).setup().get();
            shadowOf((ListView) groups.findViewById(R.id.group_select_list)).performItemClick(0);
            shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
            assertEquals("[\"p1\",\"p2\",\"p3\"]", send(picker, "Standup moved"));
        } finally {
            opened.destroy();
        }
    }

    /** The share's confirm dialog, once it shows: its send tapped. */
    private static void sendOnTheShareDialog() throws InterruptedException {
        theShareDialog().getSendView().performClick();
    }

    /** The share's confirm dialog, once it shows. */
    private static ForwardDialog theShareDialog() throws InterruptedException {
        return com.melvenix.test.server.Calls.awaitValue(() ->
                ShadowDialog.getLatestDialog() instanceof ForwardDialog ? (ForwardDialog) ShadowDialog.getLatestDialog() : null);
    }

    /**
     * A news page's text shared to the colleague picked, its confirm dialog cancelled: the share screen closes
     * without sending, and the picker stays for another pick.
     */
    @Test
    public void aNewsPagesShareCancelledInItsDialogSendsNothing() throws Exception {
        GroupManagersTest.cachePeople(server);
        ActivityController<NewsWebViewActivity> news = newsPageSharing(
                "{\"shareType\":\"text\",\"appId\":\"101\",\"text\":\"Draft agenda\"}");
        ActivityController<PersonContactsSelectActivity> opened =
                Robolectric.buildActivity(PersonContactsSelectActivity.class, started(news.get())).setup();
        try {
            Intent confirm = benPickedAndConfirmed(opened.get());
            DialogShareChoiceActivity share = Robolectric.buildActivity(DialogShareChoiceActivity.class, confirm).setup().get();

            theShareDialog().getCancelButton().performClick();
            assertTrue(share.isFinishing());
            assertFalse(opened.get().isFinishing());
            assertNull(server.store.find("messages", "content", "Draft agenda"));
        } finally {
            opened.destroy();
            news.destroy();
        }
    }

    /** Ben (p2) picked in the person picker and the pick confirmed: the share's confirm screen that follows. */
    private static Intent benPickedAndConfirmed(PersonContactsSelectActivity picker) throws InterruptedException {
        ListView people = picker.findViewById(R.id.person_list_view);
        await(() -> indexOf(people, "p2") >= 0);
        shadowOf(people).performItemClick(indexOf(people, "p2"));
        picker.findViewById(R.id.confirm_btn).performClick();
        return shadowOf(picker).getNextStartedActivityForResult().intent;
    }

    /** The news page LightAppJump opens, its script calling the bridge's gotoShare with these params. */
    private static ActivityController<NewsWebViewActivity> newsPageSharing(String params) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.gotoNewsWebViewActivity(host, "http://127.0.0.1:1/news/7", "返回", "Notice");
        ActivityController<NewsWebViewActivity> news = Robolectric.buildActivity(NewsWebViewActivity.class, started(host)).setup();
        android.webkit.WebView web = news.get().findViewById(R.id.app_detaill_wv);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xuntong:gotoShare:3:" + android.net.Uri.encode(params));
        return news;
    }

    /**
     * A news page's share to two colleagues picked: the share confirmed goes to the new
     * group's settings with both of them and the page's text.
     */
    @Test
    public void aNewsPagesShareToTwoColleaguesMakesAGroupOfThem() throws Exception {
        GroupManagersTest.cachePeople(server);
        ActivityController<NewsWebViewActivity> news = newsPageSharing(
                "{\"shareType\":\"text\",\"appId\":\"101\",\"text\":\"Sprint review at three\"}");

        ActivityController<PersonContactsSelectActivity> opened =
                Robolectric.buildActivity(PersonContactsSelectActivity.class, started(news.get())).setup();
        try {
            PersonContactsSelectActivity picker = opened.get();
            ListView people = picker.findViewById(R.id.person_list_view);
            await(() -> indexOf(people, "p2") >= 0 && indexOf(people, "p3") >= 0);
            shadowOf(people).performItemClick(indexOf(people, "p2"));
            shadowOf(people).performItemClick(indexOf(people, "p3"));
            picker.findViewById(R.id.confirm_btn).performClick();
            Intent confirm = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals(DialogShareChoiceActivity.class.getName(), confirm.getComponent().getClassName());
            assertEquals("[p2, p3]", Arrays.toString(confirm.getStringArrayExtra("personIdArray")));

            DialogShareChoiceActivity share = Robolectric.buildActivity(DialogShareChoiceActivity.class, confirm).setup().get();
            sendOnTheShareDialog();
            Intent settings = shadowOf(share).getNextStartedActivityForResult().intent;
            assertEquals(com.galvonex.im.group.CreateGroupSettingActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals("[p2, p3]", String.valueOf(settings.getStringArrayListExtra("personIds")));
        } finally {
            opened.destroy();
            news.destroy();
        }
    }

    /**
     * A news page shares its light app's card with the app's callback to the colleague picked: once the share is
     * confirmed, the app's server is told who gets it, and the card that reaches him carries the app's answer in
     * its address.
     */
    @Test
    public void aLightAppCardSharedWithItsCallbackCarriesTheAppsAnswer() throws Exception {
        server.store.find("persons", "id", "p2").addProperty("oId", "o-p2");
        GroupManagersTest.cachePeople(server);
        java.util.Map<String, String> told = new java.util.concurrent.ConcurrentHashMap<>();
        server.route("/apps/orders/shared", call -> {
            told.put("targetOpenId", call.param("targetOpenId"));
            return "order=7";
        });
        ActivityController<NewsWebViewActivity> news = newsPageSharing(
                "{\"shareType\":\"lightapp\",\"appId\":\"101\",\"title\":\"Order 7\",\"webpageUrl\":"
                        + "\"https://pages.example.test/orders\",\"callbackUrl\":\"" + server.url() + "/apps/orders/shared\"}");

        ActivityController<PersonContactsSelectActivity> opened =
                Robolectric.buildActivity(PersonContactsSelectActivity.class, started(news.get())).setup();
        try {
            Intent confirm = benPickedAndConfirmed(opened.get());

            Robolectric.buildActivity(DialogShareChoiceActivity.class, confirm).setup();
            sendOnTheShareDialog();

            awaitAdvancing(() -> server.store.find("messages", "msgType", "7") != null);
            com.google.gson.JsonObject sent = server.store.find("messages", "msgType", "7");
            assertEquals(sent.toString(), "https://pages.example.test/orders?order=7",
                    sent.getAsJsonObject("param").get("webpageUrl").getAsString());
            assertEquals("o-p2", told.get("targetOpenId"));
        } finally {
            opened.destroy();
            news.destroy();
        }
    }

    /**
     * A news page shares a picture (its data in the call): the colleague picked in the
     * person picker gets it as a picture message with its file, once the share is confirmed.
     */
    @Test
    public void aPictureANewsPageSharesReachesTheColleaguePicked() throws Exception {
        GroupManagersTest.cachePeople(server);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(24, 16, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String imageData = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);

        ActivityController<NewsWebViewActivity> news = newsPageSharing(
                "{\"shareType\":\"image\",\"appId\":\"101\",\"imageData\":\"" + imageData + "\"}");

        ActivityController<PersonContactsSelectActivity> opened =
                Robolectric.buildActivity(PersonContactsSelectActivity.class, started(news.get())).setup();
        try {
            Intent confirm = benPickedAndConfirmed(opened.get());
            assertEquals(DialogShareChoiceActivity.class.getName(), confirm.getComponent().getClassName());

            Robolectric.buildActivity(DialogShareChoiceActivity.class, confirm).setup();
            sendOnTheShareDialog();

            // (a shared picture goes as forwarded pictures do: type 8, the picture's type in its param)
            await(() -> server.store.find("messages", "msgType", "8") != null);
            com.google.gson.JsonObject sent = server.store.find("messages", "msgType", "8");
            assertEquals(4, sent.getAsJsonObject("param").get("msgType").getAsInt());
            String members = server.store.find("groups", "id", sent.get("groupId").getAsString()).get("memberIds").toString();
            assertTrue(members, members.contains("\"p2\""));
            com.google.gson.JsonObject file = server.store.find("files", "id", sent.get("fileId").getAsString());
            org.junit.Assert.assertArrayEquals(png.toByteArray(), java.util.Base64.getDecoder().decode(file.get("data").getAsString()));
        } finally {
            opened.destroy();
            news.destroy();
        }
    }

    /**
     * A picture of the phone's (a message with its local file) forwarded to a new chat of two colleagues is uploaded
     * first and reaches the new chat as the uploaded file.
     */
    @Test
    public void aPictureForwardedToANewChatIsUploadedAndReachesIt() throws Exception {
        byte[] picture = "picture bytes".getBytes("UTF-8");
        java.io.File local = java.io.File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(local.toPath(), picture);
        SendMessageItem item = new SendMessageItem();
        item.msgType = 4;
        item.content = "[picture]";
        item.localPath = local.getPath();
        ActivityController<PersonContactsSelectActivity> opened = openNewChatPicker(item);
        try {
            ListView people = opened.get().findViewById(R.id.person_list_view);
            shadowOf(people).performItemClick(indexOf(people, "p2"));
            shadowOf(people).performItemClick(indexOf(people, "p3"));
            opened.get().findViewById(R.id.confirm_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            await(() -> server.store.find("messages", "msgType", "8") != null);
            com.google.gson.JsonObject sent = server.store.find("messages", "msgType", "8");
            assertEquals("[\"p1\",\"p2\",\"p3\"]", server.store.find("groups", "id", sent.get("groupId").getAsString()).get("memberIds").toString());
            com.google.gson.JsonObject file = server.store.find("files", "id", sent.getAsJsonObject("param").get("file_id").getAsString());
            org.junit.Assert.assertArrayEquals(picture, java.util.Base64.getDecoder().decode(file.get("data").getAsString()));
        } finally {
            opened.destroy();
            local.delete();
        }
    }

    private static int indexOf(ListView people, String id) {
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            Object row = people.getAdapter().getItem(i);
            if (row instanceof PersonDetail && id.equals(((PersonDetail) row).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A message forwarded to a new chat with one colleague the phone does not know yet, found by
     * the picker's search and confirmed: his card is fetched and kept, and the message reaches the
     * chat of the two of them.
     */
    @Test
    public void aMessageForwardedToAColleagueFoundBySearchReachesHim() throws Exception {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = "Slides attached";
        assertNull(PersonCache.getInstance().getPerson("p2"));
        ActivityController<PersonContactsSelectActivity> opened = newChatPicker(item);
        try {
            PersonPickerSearchTest.pickTheOneFound(PersonPickerSearchTest.searchBen(opened.get()));
            assertEquals("[\"p1\",\"p2\"]", send(opened.get(), "Slides attached"));
            assertEquals("Ben Ito", PersonCache.getInstance().getPerson("p2").name);
        } finally {
            opened.destroy();
        }
    }

    /**
     * Forwards the text to a new chat: every colleague is picked in the person picker, those of
     * untapped taken out again by their avatar in the strip, and the share confirmed; gives the
     * member ids of the chat the text reached on the server.
     */
    private String forwardToNewChat(String text, String... untapped) throws Exception {
        ActivityController<PersonContactsSelectActivity> opened = openNewChatPicker(text);
        try {
            ListView people = opened.get().findViewById(R.id.person_list_view);
            for (int i = 0; i < people.getAdapter().getCount(); i++) {
                Object row = people.getAdapter().getItem(i);
                if (row instanceof PersonDetail && !"p1".equals(((PersonDetail) row).id)) {
                    shadowOf(people).performItemClick(i);
                }
            }
            ViewGroup strip = opened.get().findViewById(R.id.selected_person_layout);
            for (String id : untapped) {
                strip.findViewWithTag(id).findViewById(R.id.photo).performClick();
            }
            assertEquals(2 - untapped.length, strip.getChildCount());
            return send(opened.get(), text);
        } finally {
            opened.destroy();
        }
    }

    /** Forwards a text message and opens the person picker of its "new chat" row, its colleagues listed. */
    private ActivityController<PersonContactsSelectActivity> openNewChatPicker(String text) throws Exception {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = text;
        return openNewChatPicker(item);
    }

    /** Forwards the message and opens the person picker of its "new chat" row, its colleagues listed. */
    private ActivityController<PersonContactsSelectActivity> openNewChatPicker(SendMessageItem item) throws Exception {
        GroupManagersTest.cachePeople(server);
        ActivityController<PersonContactsSelectActivity> opened = newChatPicker(item);
        ListView people = opened.get().findViewById(R.id.person_list_view);
        await(() -> people.getAdapter().getCount() > 2);
        return opened;
    }

    /** Forwards the message and opens the person picker of its "new chat" row. */
    private static ActivityController<PersonContactsSelectActivity> newChatPicker(SendMessageItem item) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.forwardMessage(host, item, false, false);
        ForwardingSelectActivity forwarding = Robolectric.buildActivity(ForwardingSelectActivity.class, started(host)).setup().get();
        RecyclerView targets = forwarding.findViewById(R.id.act_forward_rv);
        targets.measure(0, 0);
        targets.layout(0, 0, 1080, 1920);
        targets.findViewById(R.id.create_new_chat_layout).performClick();

        return Robolectric.buildActivity(PersonContactsSelectActivity.class, started(forwarding)).setup();
    }

    /** Confirms the picker's selection and the share; gives the member ids of the chat the text reached. */
    private String send(PersonContactsSelectActivity picker, String text) throws Exception {
        picker.findViewById(R.id.confirm_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.store.find("messages", "content", text) != null);
        String groupId = server.store.find("messages", "content", text).get("groupId").getAsString();
        return server.store.find("groups", "id", groupId).get("memberIds").toString();
    }
}
