package com.melvenix.test.framework;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.ui.view.WaterMarkDrawable;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.utils.WaterMarkUtil;
import com.google.gson.JsonObject;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.push.ZyfAsosActivity;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.client.R;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * What a chat shows or opens of it: the watermark a company set, fetched as the home
 * fetches it, is drawn over the messages of its chats (WaterMarkUtil, WaterMarkDrawable,
 * WaterMarkBitmapCache); "//traceroute" sent in a chat is not sent but opens the network diagnosis
 * (NetworkDiagnosisActivity), which finds the server's name and has the server answer; the message
 * module's route that makes a group of people by their open ids opens its chat (ModuleRouteExecutor).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFrameworkTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    /** The company has its own watermark, and the phone has fetched it (a check made earlier is due again). */
    private void companysOwnWatermarkFetched() throws Exception {
        JsonObject watermark = new JsonObject();
        watermark.addProperty("firstWatermark", "Northwind Works");
        watermark.addProperty("secondWatermark", "Internal only");
        server.store.company().add("watermark", watermark);
        TeamSettings.setWatermarkCheckTime(0);
        WaterMarkUtil.fetchWatermarkInfo();
        awaitValue(TeamSettings::isCustomWatermark);
    }

    /** The chat's message area carries the watermark's ink from its top quarter to its bottom one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCompanysOwnWatermarkIsDrawnOverItsChats() throws Exception {
        companysOwnWatermarkFetched();

        ChatActivity chat = FullScreenInputTest.chatOfG1();
        View messages = chat.findViewById(R.id.recyclerView);
        Drawable drawn = messages.getForeground();
        Bitmap page = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        drawn.setBounds(0, 0, page.getWidth(), page.getHeight());
        drawn.draw(new Canvas(page));

        for (int quarter = 0; quarter < 4; quarter++) {
            assertTrue("no watermark in quarter " + quarter, inked(page, quarter * page.getHeight() / 4, (quarter + 1) * page.getHeight() / 4));
        }
    }

    /**
     * Ada turns g1's alerts off on her other phone while its chat is open here (this phone off the IM
     * link meanwhile; Ben writes): the sync of her groups at the home's next launch brings g1 with its
     * new status, and the open chat draws the company's watermark behind its messages too, over the
     * chat's colour (ChatActivity.onGroupChangeEvent -> updateGroupInfo's status change).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGroupsStatusChangedElsewhereRedrawsTheWatermarkBehindItsChat() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        String bensToken = HttpRemoter.openToken;
        ChatReceiveTest.send("Lunch at noon");
        Activity host = ChatReceiveTest.launchAsAda();
        awaitValue(() -> GroupCacheItem.loadGroup("g1"));
        companysOwnWatermarkFetched();
        ChatActivity chat = ChatReceiveTest.open(host);
        awaitAdvancing(() -> ChatReceiveTest.row(chat, "Lunch at noon") != null);
        View messages = chat.findViewById(R.id.recyclerView);
        assertFalse(messages.getBackground() instanceof WaterMarkDrawable);

        // Ada's phone is off the IM link a while; her other phone turns g1's alerts off, and Ben writes
        IMClient.getInstance().release();
        SetGroupStatusRequest mute = new SetGroupStatusRequest(null);
        mute.setParams("g1", "push", 0);
        assertTrue(NetworkClient.getInstance().performRequest(mute).isSuccess());
        String adasToken = HttpRemoter.openToken;
        HttpRemoter.openToken = bensToken;
        ChatReceiveTest.send("Coffee at three");
        HttpRemoter.openToken = adasToken;
        // back on, the phone's home launch syncs her groups: g1 comes with its new status
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        awaitAdvancing(() -> ChatReceiveTest.row(chat, "Coffee at three") != null);
        awaitAdvancing(() -> messages.getBackground() instanceof WaterMarkDrawable);

        Bitmap page = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        messages.getBackground().setBounds(0, 0, page.getWidth(), page.getHeight());
        messages.getBackground().draw(new Canvas(page));
        int chatColour = ContextCompat.getColor(chat, R.color.chat_bg);
        assertEquals(chatColour, page.getPixel(0, 0));
        for (int quarter = 0; quarter < 4; quarter++) {
            assertTrue("no watermark in quarter " + quarter, marked(page, chatColour, quarter * page.getHeight() / 4, (quarter + 1) * page.getHeight() / 4));
        }
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
        GroupCacheItem.deleteGroup("g1"); // the muted g1 goes with the test
    }

    /** Whether a pixel of the rows from top to bottom (exclusive) is not the background's colour. */
    private static boolean marked(Bitmap page, int background, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                if (page.getPixel(x, y) != background) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The diagnosis' report: the server's address, the name resolved and the server's answer. */
    @Test
    public void tracerouteSentInAChatDiagnosesTheWayToTheServer() throws Exception {
        ChatActivity chat = FullScreenInputTest.chatOfG1();
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("//traceroute");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();

        Intent opened = started(chat);
        assertEquals(NetworkDiagnosisActivity.class.getName(), opened.getComponent().getClassName());
        TextView report = Robolectric.buildActivity(NetworkDiagnosisActivity.class, opened).setup().get()
                .findViewById(R.id.tv_text_page_body);
        // the server line holds its "http://" url too: the last step is the line that starts with "http"
        await(() -> report.getText().toString().contains("\nhttp"));
        String lines = report.getText().toString();
        assertTrue(lines, lines.contains("server: " + server.url() + "\n"));
        assertTrue(lines, lines.contains("dns localhost: "));
        assertTrue(lines, lines.contains("http: "));
        assertNull(server.store.find("messages", "content", "//traceroute"));
    }

    /** Whether a pixel of the rows from top to bottom (exclusive) is not transparent. */
    private static boolean inked(Bitmap page, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                if ((page.getPixel(x, y) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * The message module's createGroup route (the debug screen's button): the people of its open ids
     * are looked up, a group of them under the name given is made, and its chat opens.
     */
    @Test
    public void theMessageModulesCreateGroupRouteMakesTheGroupAndOpensItsChat() throws Exception {
        for (String oid : new String[]{"5ac33536e4b02435310c4be0", "5a13c876e4b0b0bc6b55d1ba", "569ddef9e4b05c28345c54b8"}) {
            JsonObject person = new JsonObject();
            person.addProperty("id", oid);
            person.addProperty("name", "Guest " + oid.substring(0, 4));
            server.store.add("persons", person);
        }
        ZyfAsosActivity debug = Robolectric.buildActivity(ZyfAsosActivity.class).setup().get();
        debug.findViewById(R.id.test8).performClick();

        Intent chat = started(debug);
        assertEquals(ChatActivity.class.getName(), debug.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        JsonObject group = server.store.find("groups", "id", chat.getStringExtra("groupId"));
        assertEquals("无双乱舞", group.get("name").getAsString());
        assertEquals(4, group.getAsJsonArray("memberIds").size());
    }
}
