package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.galvonex.group.look.CreateGroupViewMemberActivity;
import com.galvonex.group.remove.RemoveGroupMemberActivity;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.group.CreateGroupSettingActivity;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.ServerRule;

import android.view.ViewGroup;
import android.widget.TextView;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** A text shared to several people makes a new group on the create page, and the text reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theNamedGroupIsCreatedWithThePeopleChosen() throws Exception {
        shareToANewGroup("Launch", "Kick-off at ten");
        awaitAdvancing(() -> server.store.find("groups", "name", "Launch") != null);
        JsonObject group = server.store.find("groups", "name", "Launch");
        assertEquals("[\"p1\",\"p2\",\"p3\"]", group.get("memberIds").toString());
        String groupId = group.get("id").getAsString();
        awaitAdvancing(() -> server.store.find("messages", "content", "Kick-off at ten") != null);
        assertEquals(groupId, server.store.find("messages", "content", "Kick-off at ten").get("groupId").getAsString());
    }

    /** A group the server refuses to make: the share says it failed and closes, the text sent nowhere. */
    @Test
    public void aGroupTheServerRefusesEndsTheShareAsFailed() throws Exception {
        server.route("/im/group/create", call -> {
            throw new StubServer.Refused(500, "the server is down");
        });
        DialogShareChoiceActivity share = shareToANewGroup("Launch", "Kick-off at ten");
        awaitAdvancing(share::isFinishing);
        assertEquals(share.getString(R.string.ext_533), ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("messages", "content", "Kick-off at ten"));
    }

    /** Shares the text to Ben and Cleo: the group to make for them is named on its create page and created. */
    private DialogShareChoiceActivity shareToANewGroup(String name, String text) throws Exception {
        GroupManagersTest.cachePeople(server);
        // as the person picker hands a share to several people on
        Intent toShare = new Intent().putExtra("personIdArray", new String[]{"p2", "p3"})
                .putExtra("shareType", "text").putExtra("text", text);
        DialogShareChoiceActivity share = Robolectric.buildActivity(DialogShareChoiceActivity.class, toShare).setup().get();
        ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendView().performClick();

        ShadowActivity.IntentForResult toCreate = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(CreateGroupSettingActivity.class.getName(), toCreate.intent.getComponent().getClassName());
        CreateGroupSettingActivity page = Robolectric.buildActivity(CreateGroupSettingActivity.class, toCreate.intent).setup().get();
        page.findViewById(R.id.tv_group_name).performClick();
        Intent toName = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(toName, Activity.RESULT_OK, new Intent().putExtra("groupname", name));
        page.findViewById(R.id.btn_create_group).performClick();
        assertTrue(page.isFinishing());
        shadowOf(share).receiveResult(toCreate.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return share;
    }

    /** The create page for the people (Ben and Cleo where none are given), as the share to them opens it. */
    private static ActivityController<CreateGroupSettingActivity> createPage(String name, String... people) {
        Intent intent = CreateGroupSettingActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(people.length > 0 ? people : new String[]{"p2", "p3"})), name);
        return Robolectric.buildActivity(CreateGroupSettingActivity.class, intent).setup();
    }

    /** The avatar row's album item; the album answers with a picture of the team. */
    private static void pickFromAlbum(CreateGroupSettingActivity page) throws java.io.IOException {
        File picture = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "team.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.findViewById(R.id.ll_group_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult toAlbum = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toAlbum.intent.getAction());
        shadowOf(page).receiveResult(toAlbum.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** A group picture picked from the album is uploaded on "done", and its file goes back with the new group's settings. */
    @Test
    public void aPickedGroupPictureIsUploadedWithTheGroup() throws Exception {
        ActivityController<CreateGroupSettingActivity> screen = createPage("Launch");
        try {
            CreateGroupSettingActivity page = screen.get();
            pickFromAlbum(page);

            page.findViewById(R.id.btn_create_group).performClick();
            awaitAdvancing(page::isFinishing);
            String fileId = shadowOf(page).getResultIntent().getStringExtra("customHeaderId");
            assertTrue(server.store.find("files", "id", fileId).get("size").getAsInt() > 0);
        } finally {
            screen.destroy();
        }
    }

    /** A picked group picture taken back with "restore default" is not uploaded: the group is made with no picture of its own. */
    @Test
    public void aPickedGroupPictureTakenBackIsNotUploaded() throws Exception {
        ActivityController<CreateGroupSettingActivity> screen = createPage("Launch");
        try {
            CreateGroupSettingActivity page = screen.get();
            pickFromAlbum(page);
            page.findViewById(R.id.ll_group_avatar).performClick();
            ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(page.getString(R.string.restore_default_group_avatar), choices.getItems()[2].toString());
            choices.clickOnItem(2);

            page.findViewById(R.id.btn_create_group).performClick();
            awaitAdvancing(page::isFinishing);
            assertNull(shadowOf(page).getResultIntent().getStringExtra("customHeaderId"));
            assertTrue(server.store.list("files").isEmpty());
        } finally {
            screen.destroy();
        }
    }

    /** The members line of the create page lists the people chosen. */
    @Test
    public void theMembersLineListsThePeopleChosen() throws Exception {
        GroupManagersTest.cachePeople(server);
        ActivityController<CreateGroupSettingActivity> screen = createPage("Launch");
        try {
            screen.get().findViewById(R.id.group_participant_layout).performClick();
            Intent toMembers = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(CreateGroupViewMemberActivity.class.getName(), toMembers.getComponent().getClassName());
            CreateGroupViewMemberActivity members = Robolectric.buildActivity(CreateGroupViewMemberActivity.class, toMembers).setup().get();
            RecyclerView list = members.findViewById(R.id.act_group_member_rv);
            awaitAdvancing(() -> list.getAdapter().getItemCount() > 1);
            // the search header, Ben and Cleo
            assertEquals(3, list.getAdapter().getItemCount());
            awaitAdvancing(() -> AtMentionTest.onScreen(list, "Ben Ito") && AtMentionTest.onScreen(list, "Cleo Park"));
        } finally {
            screen.destroy();
        }
    }

    /** With no picture picked, the group's picture is made of the members' pictures: Ben's fills its top-right quarter. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGroupPictureIsMadeOfTheMembersPictures() throws Exception {
        server.store.find("persons", "id", "p2").addProperty("photoUrl", server.solidPicture("ben-photo", 8, 8, Color.RED));
        GroupManagersTest.cachePeople(server);
        ActivityController<CreateGroupSettingActivity> screen = createPage("Launch");
        try {
            ImageView avatar = screen.get().findViewById(R.id.iv_group_avatar);
            awaitAdvancing(() -> avatar.getDrawable() instanceof BitmapDrawable && topRight(avatar) == Color.RED);
        } finally {
            screen.destroy();
        }
    }

    private static int topRight(ImageView view) {
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 4);
    }

    /** The "+" cell of the members grid opens the person picker; the people picked there are the group's now. */
    @Test
    public void theAddCellPicksThePeopleAnew() throws Exception {
        GroupManagersTest.cachePeople(server);
        ActivityController<CreateGroupSettingActivity> screen = createPage("Launch");
        try {
            CreateGroupSettingActivity page = screen.get();
            ViewGroup grid = page.findViewById(R.id.simple_grid_participants);
            // Ada, Ben, Cleo, "+" and "-"
            awaitAdvancing(() -> grid.getChildCount() == 5);
            grid.getChildAt(3).performClick();
            ShadowActivity.IntentForResult toPicker = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(PersonContactsSelectActivity.class.getName(), toPicker.intent.getComponent().getClassName());

            ObjectHolder.getInstance().setObject(new ArrayList<>(PersonCache.getInstance().getPersonsByIds(Arrays.asList("p2"))));
            shadowOf(page).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent());
            assertEquals("2", ((TextView) page.findViewById(R.id.group_participant_count)).getText().toString());
            awaitAdvancing(() -> grid.getChildCount() == 4);
        } finally {
            screen.destroy();
        }
    }

    /**
     * The create page for the people (the phone knows them), with the one named taken out: its
     * "-" cell (the last of the cells wanted in the members grid) opens the remover's list of the
     * people chosen, where the one named is picked and confirmed; the page gets the remover's answer.
     */
    private ActivityController<CreateGroupSettingActivity> removedOnCreatePage(String name, int cells, String... people) throws Exception {
        GroupManagersTest.cachePeople(server);
        ActivityController<CreateGroupSettingActivity> screen = createPage("Launch", people);
        CreateGroupSettingActivity page = screen.get();
        ViewGroup grid = page.findViewById(R.id.simple_grid_participants);
        awaitAdvancing(() -> grid.getChildCount() == cells);
        grid.getChildAt(cells - 1).performClick();
        ShadowActivity.IntentForResult toRemover = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RemoveGroupMemberActivity.class.getName(), toRemover.intent.getComponent().getClassName());
        RemoveGroupMemberActivity remover = Robolectric.buildActivity(RemoveGroupMemberActivity.class, toRemover.intent).setup().get();
        RecyclerView members = remover.findViewById(R.id.act_group_member_rv);
        awaitAdvancing(() -> AtMentionTest.onScreen(members, name));
        AtMentionTest.rowShowing(members, name).performClick();
        ((BottomSelectedLayout) remover.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();
        assertTrue(remover.isFinishing());
        shadowOf(page).receiveResult(toRemover.intent, shadowOf(remover).getResultCode(), shadowOf(remover).getResultIntent());
        return screen;
    }

    /** A person picked in the "-" cell's list is taken out of the group being made; the others stay. */
    @Test
    public void theRemoveCellTakesAPersonOutOfTheGroupBeingMade() throws Exception {
        GroupManagersTest.hire(server, "p4", "Dana Reyes");
        // Ada, Ben, Cleo, Dana, "+" and "-"
        ActivityController<CreateGroupSettingActivity> screen = removedOnCreatePage("Cleo Park", 6, "p2", "p3", "p4");
        CreateGroupSettingActivity page = screen.get();
        assertEquals("3", ((TextView) page.findViewById(R.id.group_participant_count)).getText().toString());
        awaitAdvancing(() -> ((ViewGroup) page.findViewById(R.id.simple_grid_participants)).getChildCount() == 5);
        page.findViewById(R.id.btn_create_group).performClick();
        assertEquals(Arrays.asList("p2", "p4"), shadowOf(page).getResultIntent().getStringArrayListExtra("personIds"));
        screen.destroy();
    }

    /** A group being made keeps two people besides the maker: taking one of two out is refused with a tip. */
    @Test
    public void theRemoveCellKeepsTwoPeopleBesidesTheMaker() throws Exception {
        ActivityController<CreateGroupSettingActivity> screen = removedOnCreatePage("Ben Ito", 5);
        assertEquals(screen.get().getString(R.string.group_chat_cannot_less_3), ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) screen.get().findViewById(R.id.group_participant_count)).getText().toString());
        screen.destroy();
    }

    /** "done" without a group name asks for one, and closing that tip makes the name line blink; the page stays. */
    @Test
    public void doneWithoutANameAsksForOne() throws Exception {
        ActivityController<CreateGroupSettingActivity> screen = createPage(null);
        try {
            CreateGroupSettingActivity page = screen.get();
            page.findViewById(R.id.btn_create_group).performClick();
            Dialog tip = ShadowDialog.getLatestDialog();
            View mask = page.findViewById(R.id.group_name_blink_mask);
            assertEquals(1f, mask.getAlpha(), 0f);
            tip.findViewById(R.id.mydialog_normal_btn_right).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(tip.isShowing());
            assertEquals(0f, mask.getAlpha(), 0f);
            assertFalse(page.isFinishing());
        } finally {
            screen.destroy();
        }
    }

    /** A person's cell of the members grid opens that person's details. */
    @Test
    public void aPersonsCellOpensTheirDetails() throws Exception {
        GroupManagersTest.cachePeople(server);
        ActivityController<CreateGroupSettingActivity> screen = createPage("Launch");
        try {
            ViewGroup grid = screen.get().findViewById(R.id.simple_grid_participants);
            awaitAdvancing(() -> grid.getChildCount() == 5);
            grid.getChildAt(1).performClick();
            Intent toDetails = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals("p2", toDetails.getStringExtra("userId"));
            XTUserInfoFragmentActivity details = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, toDetails).setup().get();
            TextView name = details.findViewById(R.id.user_name);
            awaitAdvancing(() -> "Ben Ito".contentEquals(name.getText()));
        } finally {
            screen.destroy();
        }
    }
}
