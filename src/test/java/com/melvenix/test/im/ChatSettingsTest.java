package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static com.melvenix.test.server.Calls.keepSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import java.io.FileOutputStream;
import java.io.File;
import android.net.Uri;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.CreateGroupSettingActivity;
import com.galvonex.im.group.setting.member.GroupMemberPresenter;
import com.galvonex.im.group.setting.member.GroupView;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.request.UpdateGroupNameRequest;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The group chat's title bar opens the group settings, where a member renames the group, pins it, clears its records or leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    private ChatActivity chat;
    private ShadowActivity.IntentForResult toSettings;

    /** The chat of g1, and its settings opened from the title bar once they show the group. */
    private GroupSettingActivity openSettings() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        // the title bar's back, and the group's settings button once the chat has its group
        TextView toGroupSettings = chat.getTitleBar().getTopRightBtn();
        await(() -> chat.getString(R.string.chat_btn_group_setting).contentEquals(toGroupSettings.getText()));
        Calls.assertShowsWord(chat.getTitleBar().getTopLeftBtn(), R.string.nav_back);
        Calls.assertShowsWord(toGroupSettings, R.string.chat_btn_group_setting);

        toGroupSettings.performClick();
        toSettings = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(GroupSettingActivity.class.getName(), toSettings.intent.getComponent().getClassName());
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, toSettings.intent).setup().get();
        TextView name = settings.findViewById(R.id.tv_group_name);
        await(() -> "Engineering".equals(name.getText().toString()));
        Calls.assertShowsWord(settings.getTitleBar().getTopLeftBtn(), R.string.nav_back);
        return settings;
    }

    /** Turns on the settings' switch (off till then); the tip of the server's answer shows and the switch stays on. */
    private static void switchOn(GroupSettingActivity settings, int id, int tip) throws InterruptedException {
        SwitchCompat on = settings.findViewById(id);
        assertFalse(on.isChecked());
        on.performClick();
        await(() -> ShadowToast.showedToast(settings.getString(tip)));
        assertTrue(on.isChecked());
    }

    /** What the server keeps of Ben's (p2) own settings of g1. */
    private JsonObject bensSettingsOfG1() {
        return server.store.where("groupSettings", s -> "g1".equals(s.get("groupId").getAsString())
                && "p2".equals(s.get("personId").getAsString())).get(0);
    }

    /**
     * A chat with a person that has no group yet (opened from her page): its title bar opens settings built for that person,
     * with the row of special concern that the company's settings, fetched at the home's launch, turn on.
     */
    @Test
    public void theSettingsOfAChatWithAPersonShowThePerson() throws Exception {
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        await(FeatureSwitchUtil::isSwitchesLoaded);
        Activity page = UserDetailChatActionTest.personPage("p1", "Ada Stone", 1);
        page.findViewById(R.id.move_btn).performClick();
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);

        Calls.assertShowsWord(chat.getTitleBar().getTopRightBtn(), R.string.chat_btn_details);
        chat.getTitleBar().getTopRightBtn().performClick();
        toSettings = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("p1", toSettings.intent.getStringExtra("userId"));
        assertTrue(android.text.TextUtils.isEmpty(toSettings.intent.getStringExtra("groupId")));
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, toSettings.intent).setup().get();
        TextView name = settings.findViewById(R.id.tv_group_name);
        await(() -> "Ada Stone".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_set_concern).getVisibility());
    }

    /**
     * People picked in a one-to-one chat's settings, outside contacts among them, go to the create page;
     * once its group is made, the outside contacts are invited to it.
     */
    @Test
    public void outsideContactsPickedForANewGroupAreInvitedToIt() throws Exception {
        java.util.List<String> invited = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.route("/openaccess/person/invite", call -> {
            invited.add(call.param("groupId") + " " + call.param("userIds"));
            return new JsonObject();
        });
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        com.dornemex.eas.eclite.model.Group[] shown = {null};
        GroupMemberPresenter members = new GroupMemberPresenter(settings, new GroupView() {
            public com.dornemex.eas.eclite.model.Group getGroup() { return shown[0]; }
            public void updateGroup(com.dornemex.eas.eclite.model.Group group) { shown[0] = group; }
            public void onGroupCreated(com.dornemex.eas.eclite.model.Group group) { shown[0] = group; }
            public void setClassifyEntity(com.galvonex.domain.GroupClassifyEntity classify) { }
            public void resetView() { }
            public void showLoading(String message) { }
            public void showToast(String message) { }
        }, new GroupMemberPresenter.ViewCallback() {
            public void onGroupChanged(boolean isOpenNewPage) { }
            public void onMembersAdded() { }
            public void onMembersUpdated() { }
        });
        Intent picked = new Intent().putExtra("personId", new String[]{"p3"})
                .putExtra("personIdOutContact", new java.util.ArrayList<>(java.util.Collections.singletonList("ext-9")));
        members.onMemberPicked(picked, null, 1, "p1", false);

        ShadowActivity.IntentForResult toCreate = shadowOf(settings).getNextStartedActivityForResult();
        CreateGroupSettingActivity page = Robolectric.buildActivity(CreateGroupSettingActivity.class, toCreate.intent).setup().get();
        page.findViewById(R.id.tv_group_name).performClick();
        Intent toName = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(toName, Activity.RESULT_OK, new Intent().putExtra("groupname", "Trio"));
        page.findViewById(R.id.btn_create_group).performClick();
        members.onActivityResult(shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        awaitAdvancing(() -> shown[0] != null && !invited.isEmpty());
        assertEquals(server.store.find("groups", "name", "Trio").get("id").getAsString() + " [\"ext-9\"]", invited.get(0));
    }

    @Test
    public void aMemberRenamesTheGroupFromItsSettings() throws Exception {
        GroupSettingActivity settings = openSettings();
        TextView name = settings.findViewById(R.id.tv_group_name);
        // the name's row and the classification's row each show their title
        Calls.assertShowsWord(name, R.string.group_setting_name);
        Calls.assertShowsWord(((CommonListItem) settings.findViewById(R.id.group_classify)).getSingleHolder().mainTitle, R.string.group_setting_classify);
        shadowOf(settings.getApplication()).checkActivities(true); // the rename screen is declared
        settings.findViewById(R.id.ll_group_name).performClick();
        shadowOf(settings.getApplication()).checkActivities(false);
        ShadowActivity.IntentForResult toName = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ChatSettingGroupNameModifyActivity.class.getName(), toName.intent.getComponent().getClassName());
        shadowOf(settings).receiveResult(toName.intent, Activity.RESULT_OK, new Intent().putExtra("groupname", "Platform"));

        await(() -> "Platform".equals(server.store.find("groups", "id", "g1").get("name").getAsString()));
        await(() -> "Platform".equals(name.getText().toString()));
    }

    /** A picture picked from the album for the group's avatar in its settings is uploaded and becomes the group's picture on the server. */
    @Test
    public void aPicturePickedForTheGroupsAvatarBecomesItsPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "team.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GroupSettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_group_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult toAlbum = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toAlbum.intent.getAction());
        shadowOf(settings).receiveResult(toAlbum.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        await(() -> server.store.find("groups", "id", "g1").has("headerUrl")
                && !server.store.find("groups", "id", "g1").get("headerUrl").getAsString().isEmpty());
        String headerUrl = server.store.find("groups", "id", "g1").get("headerUrl").getAsString();
        String fileId = headerUrl.substring(headerUrl.lastIndexOf('/') + 1);
        assertTrue(server.store.find("files", "id", fileId).get("size").getAsInt() > 0);
    }

    /** A group with a picture of its own offers, in its settings' avatar choices, to go back to the default picture, which the server then keeps. */
    @Test
    public void aGroupsOwnPictureGoesBackToTheDefault() throws Exception {
        server.store.find("groups", "id", "g1").addProperty("headerUrl", "http://127.0.0.1/docrest/file/downloadfile/f-team");
        GroupSettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_group_avatar).performClick();
        ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(settings.getString(R.string.restore_default_group_avatar), choices.getItems()[2].toString());
        choices.clickOnItem(2);

        await(() -> server.store.find("groups", "id", "g1").get("headerUrl").getAsString().isEmpty());
    }

    /** Going back to the default picture of a group Ben was taken out of meanwhile: the server refuses, the wait closes with its reason shown, the group keeps its picture. */
    @Test
    public void theDefaultPictureOfAGroupLeftMeanwhileIsRefusedWithTheReason() throws Exception {
        String own = "http://127.0.0.1/docrest/file/downloadfile/f-team";
        server.store.find("groups", "id", "g1").addProperty("headerUrl", own);
        GroupSettingActivity settings = openSettings();
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").remove(new JsonPrimitive("p2")); // Ben taken out
        settings.findViewById(R.id.ll_group_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(LoadingDialogManager.getInstance().isShowing());

        await(() -> ShadowToast.showedToast("no such group"));
        assertFalse(LoadingDialogManager.getInstance().isShowing());
        assertEquals(own, server.store.find("groups", "id", "g1").get("headerUrl").getAsString());
    }

    /** The settings' rename (GroupSettingModel's request) reaches the other members' phones: their link is told and their group list syncs the name. */
    @Test
    public void aGroupRenamedByOneMemberShowsItsNewNameOnTheOthersPhones() throws Exception {
        GroupCacheItem.deleteGroup("g1");
        ChatReceiveTest.send("Budget is in");
        String bensToken = HttpRemoter.openToken;
        keepSession("13800000001", "ada-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeLauncher.getInstance().launch(host);
        awaitValue(() -> GroupCacheItem.loadGroup("g1"));
        Calls.settle();

        String adasToken = HttpRemoter.openToken;
        HttpRemoter.openToken = bensToken;
        UpdateGroupNameRequest rename = new UpdateGroupNameRequest(null);
        rename.setParam("g1", "Platform");
        assertTrue(NetworkClient.getInstance().performRequest(rename).isSuccess());
        HttpRemoter.openToken = adasToken;
        awaitAdvancing(() -> "Platform".equals(GroupCacheItem.loadGroup("g1").groupName));
        Calls.settle(); // the renamed g1 goes with the test
        GroupCacheItem.deleteGroup("g1");
    }

    @Test
    public void aMemberLeavingTheGroupClosesItsChat() throws Exception {
        keepSession("13800000002", "ben-pass-2"); // the settings take Me off the group
        GroupSettingActivity settings = openSettings();
        settings.findViewById(R.id.logoutGroup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(settings::isFinishing);
        assertFalse(server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").contains(new JsonPrimitive("p2")));

        shadowOf(chat).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(chat.isFinishing());
        assertEquals("g1", shadowOf(chat).getResultIntent().getStringExtra("NewGroupId"));
        keepSession("13800000001", "ada-pass-1"); // Me is Ada again, as the package's other kept sessions leave it
    }

    /** Leaving a group Ben was taken out of meanwhile: the server refuses, the settings say it failed and stay open. */
    @Test
    public void leavingAGroupLeftMeanwhileIsToldItFailed() throws Exception {
        keepSession("13800000002", "ben-pass-2"); // the settings take Me off the group
        GroupSettingActivity settings = openSettings();
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").remove(new JsonPrimitive("p2")); // Ben taken out
        settings.findViewById(R.id.logoutGroup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> ShadowToast.showedToast(settings.getString(R.string.toast_66)));
        assertFalse(ShadowToast.showedToast(settings.getString(R.string.ext_509)));
        assertFalse(settings.isFinishing());
        keepSession("13800000001", "ada-pass-1"); // Me is Ada again, as the package's other kept sessions leave it
    }

    @Test
    public void aChatPinnedInItsSettingsStaysPinnedThroughTheNextSyncOfTheGroups() throws Exception {
        keepSession("13800000002", "ben-pass-2"); // Ben's phone syncs his groups
        switchOn(openSettings(), R.id.switch_top, R.string.chat_setting_session_top_tip);

        // a message to g1 brings it in the phone's next sync of the groups, with Ben's setting in its status
        ChatReceiveTest.send("Lunch at noon");
        GroupCacheItem.deleteGroup("g1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeLauncher.getInstance().launch(host);
        shadowOf(host).getNextStartedActivity();
        awaitValue(() -> GroupCacheItem.loadGroup("g1"));
        GroupSettingActivity again = Robolectric.buildActivity(GroupSettingActivity.class, toSettings.intent).setup().get();
        TextView name = again.findViewById(R.id.tv_group_name);
        await(() -> "Engineering".equals(name.getText().toString()));
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_top)).isChecked());
        keepSession("13800000001", "ada-pass-1");
        Calls.settle(); // the pinned g1 goes with the test
        GroupCacheItem.deleteGroup("g1");
    }

    /** The do-not-disturb switch of the group settings turns the group's alerts off for the member, on the server too. */
    @Test
    public void theDoNotDisturbSwitchTurnsTheGroupsAlertsOff() throws Exception {
        switchOn(openSettings(), R.id.switch_push, R.string.ext_513);
        assertEquals(0, bensSettingsOfG1().get("push").getAsInt());
        GroupCacheItem.deleteGroup("g1"); // the muted g1 goes with the test
    }

    /** The favourite switch of the group settings keeps the group among the member's favourites, on the server too. */
    @Test
    public void theFavouriteSwitchKeepsTheGroupAmongTheFavourites() throws Exception {
        switchOn(openSettings(), R.id.switch_collect, R.string.setting_succ);
        assertEquals(1, bensSettingsOfG1().get("favorite").getAsInt());
        GroupCacheItem.deleteGroup("g1"); // the kept g1 goes with the test
    }

    @Test
    public void clearingTheRecordsInTheSettingsEmptiesTheChat() throws Exception {
        GroupSettingActivity settings = openSettings();
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("Lunch at noon");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        await(() -> server.store.find("messages", "content", "Lunch at noon") != null && !chat.messageAdapter.mMessages.isEmpty());

        Calls.assertShowsWord(((CommonListItem) settings.findViewById(R.id.delGroupRecord)).getSingleHolder().mainTitle, R.string.group_setting_clear);
        settings.findViewById(R.id.delGroupRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> settings.getString(R.string.ext_510).equals(ShadowToast.getTextOfLatestToast()));
        settings.onBackPressed();

        shadowOf(chat).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(chat.messageAdapter.mMessages.isEmpty());

        // opened again after a login with no page of it kept, the chat fetches only what came after the clear
        ChatReceiveTest.send("After the clear");
        MsgSliceDao.deleteSlices("g1");
        keepSession("13800000002", "ben-pass-2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeLauncher.getInstance().launch(host);
        shadowOf(host).getNextStartedActivity();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> again.messageAdapter != null && again.messageAdapter.mMessages.stream().anyMatch(m -> "After the clear".equals(m.content)));
        Calls.settle();
        assertEquals(1, again.messageAdapter.mMessages.size());
        keepSession("13800000001", "ada-pass-1");
        MsgSliceDao.deleteSlices("g1");
    }
}
