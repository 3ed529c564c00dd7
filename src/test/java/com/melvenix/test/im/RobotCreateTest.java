package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.ClipboardManager;
import android.widget.EditText;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.robot.create.RobotCreateActivity;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.test.server.Calls;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.other.RobotDoneActivity;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.setting.RobotSettingActivity;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A group member adds a robot (name and description from their editors); the done page shows its webhook, copies it and links its help page. */
@RunWith(RobolectricTestRunner.class)
public class RobotCreateTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static void edit(Activity screen, int itemId, Class<?> editor, String key, String text) {
        screen.findViewById(itemId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(editor.getName(), started.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(key, text));
    }

    /** The robot screen a member of g1 opens to add one. */
    private static RobotCreateActivity newRobot() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RobotCreateActivity.start(host, "g1", "Engineering");
        return Robolectric.buildActivity(RobotCreateActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Submits the robot screen; the done page it opens once the server made the robot. */
    private static Intent submitted(RobotCreateActivity screen) throws InterruptedException {
        screen.findViewById(R.id.act_group_robot_submit).performClick();
        Intent done = null;
        long end = System.currentTimeMillis() + 10000;
        while (done == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null && RobotDoneActivity.class.getName().equals(next.getComponent().getClassName())) {
                done = next;
            }
        }
        assertNotNull(done);
        return done;
    }

    /** The id of the robot "Build bot" made in g1 on the robot screen. */
    private String robotMade() throws InterruptedException {
        RobotCreateActivity screen = newRobot();
        edit(screen, R.id.ly_group_robot_basis_cli_name, EditNameActivity.class, "NAME", "Build bot");
        edit(screen, R.id.ly_group_robot_basis_cli_desc, EditDescActivity.class, "DESC", "reports builds");
        submitted(screen);
        return server.store.find("robots", "groupId", "g1").get("robotId").getAsString();
    }

    @Test
    public void aRobotMadeInTheGroupGetsItsWebhook() throws Exception {
        RobotCreateActivity screen = newRobot();

        edit(screen, R.id.ly_group_robot_basis_cli_name, EditNameActivity.class, "NAME", "Build bot");
        edit(screen, R.id.ly_group_robot_basis_cli_desc, EditDescActivity.class, "DESC", "reports builds");
        // its picture comes from the album, through the camera-or-album sheet
        File picked = new File(screen.getCacheDir(), "bot.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        screen.findViewById(R.id.ly_group_robot_basis_avatar).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent done = submitted(screen);
        JsonObject robot = server.store.find("robots", "groupId", "g1");
        assertEquals("Build bot", robot.get("robotName").getAsString());
        assertEquals("reports builds", robot.get("robotDesc").getAsString());
        assertFalse(robot.get("robotImg").getAsString().isEmpty());
        assertTrue(screen.isFinishing());

        RobotDoneActivity page = Robolectric.buildActivity(RobotDoneActivity.class, done).setup().get();
        assertEquals("Build bot", ((TextView) page.findViewById(R.id.act_group_robot_done_name)).getText().toString());
        String webhook = ((TextView) page.findViewById(R.id.act_group_robot_done_wh)).getText().toString();
        assertTrue(webhook, webhook.endsWith("/im/robot/webhook/" + robot.get("robotId").getAsString()));

        // its copy button puts the webhook on the clipboard
        page.findViewById(R.id.act_group_robot_done_copy).performClick();
        assertEquals(webhook, ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // its configuration link opens the robot help page of the server in the web screen
        page.findViewById(R.id.act_group_robot_done_config).performClick();
        Application app = ApplicationProvider.getApplicationContext();
        Intent help = awaitValue(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), help.resolveActivity(app.getPackageManager()).getClassName());
        assertEquals(server.url() + "/imbu/help/groupRobot.html", help.getStringExtra("webviewUrl"));
    }

    /** The settings of a robot made in g1 open; its name changed there and its removal reach the server. */
    @Test
    public void aRobotMadeIsRenamedAndRemovedInItsSettings() throws Exception {
        String robotId = robotMade();
        Calls.Outcome<List<RobotCtoModel>> made = new Calls.Outcome<>();
        RobotApi.getRobotById(robotId, made);
        Calls.await(made);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RobotSettingActivity.startForResult(host, made.result.get(0), "g1", 1);
        RobotSettingActivity settings = Robolectric.buildActivity(RobotSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        CommonListItem name = settings.findViewById(R.id.ly_group_robot_basis_cli_name);
        assertEquals("Build bot", name.getSingleHolder().getRightText());

        name.performClick();
        EditNameActivity editor = Robolectric.buildActivity(EditNameActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) editor.findViewById(R.id.act_group_robot_edit_name_et)).setText("Deploy bot");
        editor.getTitleBar().getTopRightBtn().performClick();
        awaitAdvancing(editor::isFinishing);
        assertEquals("Deploy bot", server.store.find("robots", "robotId", robotId).get("robotName").getAsString());

        settings.findViewById(R.id.act_group_robot_setting_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        awaitAdvancing(settings::isFinishing);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("REMOVE", false));
        assertEquals(null, server.store.find("robots", "robotId", robotId));
    }

    /** The name editor refuses an empty name, and its done button hands the typed name back to the robot's screen. */
    @Test
    public void theNameEditorHandsTheTypedNameBack() {
        RobotCreateActivity screen = newRobot();
        screen.findViewById(R.id.ly_group_robot_basis_cli_name).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        EditNameActivity editor = Robolectric.buildActivity(EditNameActivity.class, started.intent).setup().get();
        EditText input = editor.findViewById(R.id.act_group_robot_edit_name_et);
        // the name field shows on the screen, its clear button with its word beside it
        int[] at = new int[2];
        input.getLocationInWindow(at);
        assertTrue(input.isShown() && input.getHeight() > 0 && at[1] + input.getHeight() <= editor.getWindow().getDecorView().getHeight());
        Calls.assertShowsWord(editor.findViewById(R.id.act_group_robot_edit_name_close), R.string.group_robot_name_clear);

        input.setText("Old bot");
        editor.findViewById(R.id.act_group_robot_edit_name_close).performClick();
        editor.getTitleBar().getTopRightBtn().performClick();
        assertEquals(editor.getString(R.string.group_robot_tip_input_name), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        input.setText("  Deploy bot ");
        editor.getTitleBar().getTopRightBtn().performClick();
        assertTrue(editor.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        CommonListItem name = screen.findViewById(R.id.ly_group_robot_basis_cli_name);
        assertEquals("Deploy bot", name.getSingleHolder().getRightTextView().getText().toString());
    }

    /** The description editor counts down the 50 characters left as the user types, and its done button hands the text back. */
    @Test
    public void theDescriptionEditorCountsAndHandsTheTextBack() {
        RobotCreateActivity screen = newRobot();
        screen.findViewById(R.id.ly_group_robot_basis_cli_desc).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        EditDescActivity editor = Robolectric.buildActivity(EditDescActivity.class, started.intent).setup().get();

        ((EditText) editor.findViewById(R.id.act_group_robot_edit_desc_et)).setText("nightly builds");
        assertEquals("36", ((TextView) editor.findViewById(R.id.act_group_robot_edit_desc_count)).getText().toString());
        editor.getTitleBar().getTopRightBtn().performClick();
        assertTrue(editor.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("nightly builds", ((TextView) screen.findViewById(R.id.ly_group_robot_basis_tv_desc)).getText().toString());
    }

    /**
     * A robot Ada made in g1 is kept on her phone: Ben's text that mentions it, its mention tapped
     * in Ada's chat, opens the robot's page of the group's "imbu" mini app.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aMentionOfTheRobotMadeOpensItsPageFromTheChat() throws Exception {
        String robotId = robotMade();

        Calls.signIn("13800000002", "ben-pass-2");
        String said = "@Build bot is the build green?";
        ChatReceiveTest.mentionSent(said, 10, robotId);
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> ChatReceiveTest.row(chat, said) != null);
        TextView text = ChatReceiveTest.row(chat, said).findViewById(R.id.chatting_msg_item_tv_content);
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // the screens started before (the editors, the done page) leave the app's list
        }
        ((Spanned) text.getText()).getSpans(0, 10, ClickableSpan.class)[0].onClick(text);

        // the robot is looked up off the main thread before the page opens
        Intent opened = MessageOpenTest.nextOpened(chat);
        assertEquals(MiniAppActivity.class.getName(), opened.getComponent().getClassName());
        MiniAppParams page = (MiniAppParams) opened.getSerializableExtra("miniAppParams");
        assertEquals("imbu", page.getAppId());
        assertEquals("miniapp://imbu/group/robot.html?groupId=g1&groupName=Engineering&groupAdmin=true"
                + "&redirectToDetail=true&robotId=" + robotId, page.getUrl());
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }
}
