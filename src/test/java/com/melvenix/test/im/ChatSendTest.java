package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.recentemoji.RecentEmojiRepository;
import com.galvonex.utils.TextFormatter;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.melvenix.test.ReadOnlyProvider;
import com.melvenix.test.server.ServerRule;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.hardware.Camera;
import android.provider.MediaStore;
import me.kareluo.imaging.IMGEditActivity;
import org.robolectric.shadows.ShadowCamera;

import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.ui.FileExplorerActivity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.mediapicker.ui.MediaPickerActivity;
import com.melvenix.test.server.Calls;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.support.net.NetClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.permission.PermissionConstants;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.telnomex.phone_meeting.ui.PhoneMeetingSelectMemberActivity;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.Window;
import com.melvenix.android.dao.PersonCache;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.melvenix.server.StubServer;
import com.galvonex.web.ui.WebParams;

/** A group chat opened as a message link opens it; the text typed and sent reaches the group and stays in the list. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static boolean listed(ChatActivity chat, String content) {
        for (RecMessageItem item : chat.messageAdapter.mMessages) {
            if (content.equals(item.content)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTextSentFromTheGroupChatReachesTheGroup() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();

        await(() -> chat.messageAdapter != null);
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("Lunch at noon");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();

        await(() -> server.store.find("messages", "content", "Lunch at noon") != null);
        JsonObject sent = server.store.find("messages", "content", "Lunch at noon");
        assertEquals("g1", sent.get("groupId").getAsString());
        await(() -> listed(chat, "Lunch at noon"));
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
        // as a user sees it: the input bar in one row below the list, the row as high as its text, white on its bubble
        await(() -> ChatReceiveTest.row(chat, "Lunch at noon") != null);
        View row = ChatReceiveTest.row(chat, "Lunch at noon");
        View list = chat.findViewById(R.id.recyclerView);
        int listBottom = top(list) + list.getHeight();
        assertTrue(top(chat.findViewById(R.id.chat_bottom_edit_input)) >= listBottom);
        assertTrue(top(chat.findViewById(R.id.chat_bottom_btn_send)) >= listBottom);
        assertTrue(row.getHeight() < list.getHeight() / 4);
        assertEquals(0xFFFFFFFF, ((TextView) row.findViewById(R.id.chatting_msg_item_tv_content)).getCurrentTextColor());
        // the bar's picture buttons each carry their word
        assertEquals(chat.getString(R.string.chat_btn_voice), Calls.wordOn(chat.findViewById(R.id.chat_bottom_btn_voice)));
        assertEquals(chat.getString(R.string.chat_btn_big_input), Calls.wordOn(chat.findViewById(R.id.iv_enter_big_input)));
        assertEquals(chat.getString(R.string.chat_btn_face), Calls.wordOn(chat.findViewById(R.id.chat_bottom_btn_face)));
        assertEquals(chat.getString(R.string.more), Calls.wordOn(chat.findViewById(R.id.chat_bottom_btn_more)));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** A touch on the messages closes the open more panel. */
    @Test
    public void aTouchOnTheMessagesClosesTheOpenPanel() throws Exception {
        ChatActivity chat = open();
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        View panel = chat.findViewById(R.id.chat_bottom_panel);
        assertTrue(panel.isShown());

        long now = SystemClock.uptimeMillis();
        chat.findViewById(R.id.recyclerView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(panel.isShown());
    }

    /** The phone's back first closes the open more panel and the chat stays; pressed again, it leaves the chat. */
    @Test
    public void backClosesTheOpenPanelBeforeItLeavesTheChat() throws Exception {
        ChatActivity chat = open();
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        View panel = chat.findViewById(R.id.chat_bottom_panel);
        assertTrue(panel.isShown());

        chat.onBackPressed();
        assertFalse(panel.isShown());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    /** With the keyboard up, the face button first puts the keyboard away; the emoji panel opens once the keyboard has gone (the chat's inset listener). */
    @Test
    public void theFaceButtonOpensTheEmojiPanelOnceTheKeyboardHasGone() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        await(() -> chat.messageAdapter != null);
        Calls.drain();
        View lay = chat.findViewById(R.id.chat_lay);
        ViewCompat.dispatchApplyWindowInsets(lay, new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 800)).build());
        chat.findViewById(R.id.chat_bottom_btn_face).performClick();
        ShadowLooper.idleMainLooper();
        View pages = chat.findViewById(R.id.vp_emotion_packet);
        assertTrue(pages == null || !pages.isShown());

        ViewCompat.dispatchApplyWindowInsets(lay, new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 0)).build());
        ShadowLooper.idleMainLooper();
        await(() -> chat.findViewById(R.id.vp_emotion_packet) != null && chat.findViewById(R.id.vp_emotion_packet).isShown());
        assertEquals(0, lay.getPaddingBottom());
    }

    @Test
    public void anEmojiTappedInThePanelGoesIntoTheInputAndHeadsTheRecentPage() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        ViewPager pages = emojiPanelOpened(chat);
        RecyclerView emojis = page(pages, 0);
        View first = emojis.getChildAt(0);
        String code = TextFormatter.EMOJI_RES_MAP.keySet().toArray(new String[0])[0];
        tap(emojis, first);

        assertEquals(code, ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
        // the emoji is kept as recently used: the recent page (before the emoji page) shows it first
        awaitAdvancing(() -> page(pages, -1) != null && page(pages, -1).getChildCount() > 0);
        ImageView shown = page(pages, -1).getChildAt(0).findViewById(R.id.eri_image);
        assertEquals((int) TextFormatter.EMOJI_RES_MAP.get(code),
                Shadows.shadowOf(shown.getDrawable()).getCreatedFromResId());
        clearRecentEmojis();
    }

    /** An emoji tapped again, after another, is counted anew and heads the recent page again. */
    @Test
    public void anEmojiUsedAgainHeadsTheRecentPageAgain() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        ViewPager pages = emojiPanelOpened(chat);
        String[] codes = TextFormatter.EMOJI_RES_MAP.keySet().toArray(new String[0]);
        int[] heads = {1, 0};
        tap(page(pages, 0), page(pages, 0).getChildAt(0));
        // each use is kept on its own background thread: the next tap waits for the one before to be kept
        awaitAdvancing(() -> page(pages, -1) != null && page(pages, -1).getChildCount() == 1);
        for (int i : heads) {
            Thread.sleep(5);
            tap(page(pages, 0), page(pages, 0).getChildAt(i));
            awaitAdvancing(() -> page(pages, -1) != null && page(pages, -1).getChildCount() == 2
                    && Shadows.shadowOf(((ImageView) page(pages, -1).getChildAt(0).findViewById(R.id.eri_image)).getDrawable())
                    .getCreatedFromResId() == TextFormatter.EMOJI_RES_MAP.get(codes[i]));
        }
        clearRecentEmojis();
    }

    /**
     * An emoji held down shows its picture and name large above it; the finger slid onto the next emoji shows
     * that one instead; the gesture taken away (cancelled) closes the preview and puts nothing in the input.
     */
    @Test
    public void anEmojiHeldDownIsShownLargeAndTheLargeOneFollowsTheFinger() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        ViewPager pages = emojiPanelOpened(chat);
        RecyclerView emojis = page(pages, 0);
        int[] ok = new int[2];
        int[] like = new int[2];
        emojis.getChildAt(0).getLocationOnScreen(ok);
        emojis.getChildAt(1).getLocationOnScreen(like);
        View finger = emojis.getChildAt(0).findViewById(R.id.eri_image);
        long down = SystemClock.uptimeMillis();
        finger.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, ok[0] + 2, ok[1] + 2, 0));
        ShadowLooper.idleMainLooper(650, java.util.concurrent.TimeUnit.MILLISECONDS);

        android.widget.PopupWindow large = Shadows.shadowOf(chat.getApplication()).getLatestPopupWindow();
        assertTrue(large != null && large.isShowing());
        assertEquals("OK", ((TextView) large.getContentView().findViewById(R.id.epls_tv)).getText().toString());
        ImageView picture = large.getContentView().findViewById(R.id.imageview);
        assertEquals((int) TextFormatter.EMOJI_RES_MAP.get("[OK]"), Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());

        finger.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, like[0] + 2, like[1] + 2, 0));
        assertTrue(large.isShowing());
        assertEquals("Like", ((TextView) large.getContentView().findViewById(R.id.epls_tv)).getText().toString());
        assertEquals((int) TextFormatter.EMOJI_RES_MAP.get("[Like]"), Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());

        finger.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_CANCEL, like[0] + 2, like[1] + 2, 0));
        assertFalse(large.isShowing());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
    }

    /** With an emoji used, the panel has a tab for the recent ones before the emoji tab; each tab turns the panel to its page and shows chosen. */
    @Test
    public void theEmojiPanelsTabsTurnItToTheirPages() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        ViewPager pages = emojiPanelOpened(chat);
        tap(page(pages, 0), page(pages, 0).getChildAt(0));
        RecyclerView tabs = chat.findViewById(R.id.rv_emotion_packet_indicator);
        awaitAdvancing(() -> tabs.getChildCount() == 2);
        try {
            int chosen = chat.getResources().getColor(R.color.list_item_pressed);
            for (int tab : new int[] {0, 1}) {
                tabs.getChildAt(tab).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(tab, pages.getCurrentItem());
                assertEquals(chosen, ((android.graphics.drawable.ColorDrawable) tabs.getChildAt(tab).findViewById(R.id.iv_icon).getBackground()).getColor());
                assertEquals(android.graphics.Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) tabs.getChildAt(1 - tab).findViewById(R.id.iv_icon).getBackground()).getColor());
            }
        } finally {
            clearRecentEmojis();
        }
    }

    /**
     * The emoji panel's delete key takes the character before the cursor out of the input, as the phone's own
     * delete key does (the chat has a delete key press sent to its window).
     */
    @Test
    @Config(shadows = KeyInjection.class)
    public void theEmojiPanelsDeleteKeyTakesOutTheCharacterBeforeTheCursor() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        await(() -> chat.messageAdapter != null);
        Calls.drain();
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        input.setText("Lunch?");
        input.setSelection(input.length());
        chat.findViewById(R.id.chat_bottom_btn_face).performClick();
        ViewPager pages = chat.findViewById(R.id.vp_emotion_packet);
        ShadowLooper.idleMainLooper();
        KeyInjection.focused = chat.getWindow();
        try {
            View delete = pages.findViewWithTag(0).findViewById(R.id.iv_delete);
            assertEquals(chat.getString(R.string.delete), Calls.wordOn(delete));
            delete.performClick();
            await(() -> "Lunch".equals(input.getText().toString()));
        } finally {
            KeyInjection.focused = null;
        }
    }

    /**
     * The phone's input system as far as an app's own key press goes: a key sent through Instrumentation reaches the
     * window that has the focus (Robolectric's injection reaches no window).
     */
    @Implements(className = "android.hardware.input.InputManagerGlobal", isInAndroidSdk = false)
    public static class KeyInjection extends ShadowInputManagerGlobal {
        /** The window that has the focus (set by the test). */
        public static volatile Window focused;

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            Window window = focused;
            if (window == null || !(event instanceof KeyEvent)) {
                return false;
            }
            new Handler(Looper.getMainLooper()).post(() -> window.getDecorView().dispatchKeyEvent((KeyEvent) event));
            return true;
        }
    }

    /** The title bar's back leaves the chat; the text typed stays as the chat's draft and is there again when it reopens. */
    @Test
    public void backFromTheTitleBarKeepsTheTypedTextAsTheDraft() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, open).setup();
        await(() -> first.get().messageAdapter != null);
        ((EditText) first.get().findViewById(R.id.chat_bottom_edit_input)).setText("Half a thought");
        ((TitleBar) first.get().findViewById(R.id.titlebar)).getTopLeftBtn().performClick();

        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        await(() -> "Half a thought".equals(((EditText) again.findViewById(R.id.chat_bottom_edit_input)).getText().toString()));
    }

    /**
     * Text typed in the chat, then the big-input button: the text moves into the full-screen
     * editor (kept as the group's draft, which the editor opens with) and leaves the chat's input.
     */
    @Test
    public void theTypedTextMovesIntoTheFullScreenEditor() throws Exception {
        ChatActivity chat = open();
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        input.setText("Agenda: the budget");
        chat.findViewById(R.id.iv_enter_big_input).performClick();

        Intent editor = Calls.awaitValue(() -> opened(chat, FullScreenInputActivity.class));
        assertEquals("", input.getText().toString());
        EditText text = Robolectric.buildActivity(FullScreenInputActivity.class, editor).setup().get().findViewById(R.id.et);
        await(() -> "Agenda: the budget".equals(text.getText().toString()));
    }

    /**
     * A chat opened from a colleague's page with no chat between them yet: the first message
     * makes the chat, which keeps its input bar, and the text typed after it stays as that chat's draft
     * when the chat reopens.
     */
    @Test
    public void theFirstMessageToAColleagueMakesTheChatThatKeepsTheNextDraft() throws Exception {
        PersonDetail ben = new PersonDetail();
        ben.id = "p2";
        ben.name = "Ben Ito";
        ben.status = 1;
        android.app.Activity host = ChatReceiveTest.launchAsAda();
        await(() -> MarsServiceProxy.getInstance().isLongLinkConnected());
        // the people fetched again by the sync that the first message brings (Ben, of the chat it makes)
        boolean[] fetchedSince = {false};
        StubServer.Handler[] persons = new StubServer.Handler[1];
        persons[0] = server.route("/openaccess/user/changedPersons", call -> {
            Object answer = persons[0].handle(call);
            fetchedSince[0] |= server.store.find("messages", "content", "Hi Ben") != null;
            return answer;
        });
        ActivityNavigator.openUserInfoWithHeader(host, ben.id, ben);
        android.app.Activity page = Robolectric.buildActivity(XTUserInfoFragmentActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.move_btn).performClick();
        Intent open = Shadows.shadowOf(page).getNextStartedActivity();
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, open).setup();
        await(() -> first.get().messageAdapter != null);
        EditText input = first.get().findViewById(R.id.chat_bottom_edit_input);
        input.setText("Hi Ben");
        first.get().findViewById(R.id.chat_bottom_btn_send).performClick();
        await(() -> server.store.find("messages", "content", "Hi Ben") != null);
        String msgId = server.store.find("messages", "content", "Hi Ben").get("msgId").getAsString();
        awaitAdvancing(() -> first.get().messageAdapter.findMessageById(msgId) != null);
        // Ben's person, come again, redraws the chat's bottom: the chat just made is in use, its input bar stays
        await(() -> fetchedSince[0]);
        Calls.settle();
        assertTrue(first.get().findViewById(R.id.xt_chat_ll_bottom).isShown());

        input.setText("See you at five");
        ((TitleBar) first.get().findViewById(R.id.titlebar)).getTopLeftBtn().performClick();
        first.pause().stop().destroy();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        await(() -> "See you at five".equals(((EditText) again.findViewById(R.id.chat_bottom_edit_input)).getText().toString()));
    }

    /** The phone's gallery as the chat asks it for its newest picture: the one photo given. */
    public static class Gallery extends ReadOnlyProvider {
        static String newest;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[]{"_data", "date_added"};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = "_data".equals(columns[i]) ? newest : "date_added".equals(columns[i]) ? System.currentTimeMillis() / 1000 : null;
            }
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(row);
            return rows;
        }
    }

    /** A small picture, as a camera or the album leaves it on the phone. */
    private static File photo(Activity chat, String name) throws Exception {
        File file = new File(chat.getExternalCacheDir(), name);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The album picker the chat opened hands back a picture (a JPEG on the phone) chosen there. */
    private static void pictureChosenInThePicker(ChatActivity chat) throws Exception {
        Intent started = pickerOpened(chat);
        PictureFile picked = new PictureFile();
        picked.setPath(photo(chat, "album.jpg").getAbsolutePath());
        ArrayList<BMediaFile> chosen = new ArrayList<>();
        chosen.add(picked);
        Shadows.shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", chosen));
    }

    /** The picture message Ada sent to g1, as the server keeps it for the group's members, once it came with its file. */
    private JsonObject pictureInG1() throws InterruptedException {
        await(() -> {
            JsonObject sent = server.store.find("messages", "msgType", "4");
            return sent != null && sent.has("fileId");
        });
        JsonObject sent = server.store.find("messages", "msgType", "4");
        assertEquals("g1", sent.get("groupId").getAsString());
        assertEquals("p1", sent.get("fromUserId").getAsString());
        return sent;
    }

    /**
     * A photo just taken shows as a tip over the chat's input when the more panel opens; a
     * tap on it opens the picker with the photo chosen, whose send sends the picture to the group.
     */
    @Test
    public void theRecentPhotosTipSendsThePhoto() throws Exception {
        ChatActivity chat = open();
        File taken = photo(chat, "taken.jpg");
        Gallery.newest = taken.getAbsolutePath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.quick_image_layout).getVisibility());

        chat.findViewById(R.id.quick_imageView).performClick();
        Intent started = pickerOpened(chat);
        assertEquals(taken.getAbsolutePath(), started.getStringExtra(MediaPickerActivity.EXTRA_PRESELECTED_PATH));
        ActivityController<MediaPickerActivity> picker = Robolectric.buildActivity(MediaPickerActivity.class, started).setup();
        picker.get().findViewById(R.id.tvSendImage).performClick();
        Shadows.shadowOf(chat).receiveResult(started, Shadows.shadowOf(picker.get()).getResultCode(),
                Shadows.shadowOf(picker.get()).getResultIntent());
        picker.destroy();
        pictureInG1();
    }

    /**
     * A picture picked from the album goes to the group with its file (for the other
     * members to see) and shows in the chat as the picture sent, at its size.
     */
    @Test
    // a phone's screen: on the default 320x470 the chat's other views leave its list no height
    @Config(qualifiers = "w360dp-h800dp")
    public void aPictureFromTheAlbumReachesTheGroupAndShows() throws Exception {
        ChatActivity chat = open();
        // the picker needs the phone's shared storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.chat_bottom_btn_pic).performClick();
        pictureChosenInThePicker(chat);

        String msgId = pictureInG1().get("msgId").getAsString();
        Calls.awaitAdvancing(() -> chat.messageAdapter.findMessageById(msgId) instanceof ImageMsgEntity);
        // its row shows the picture from the phone's file, 140dp high (density 1 here), its 4:3 kept
        Calls.awaitAdvancing(() -> MessageMenuTest.row(chat, msgId) != null);
        ImageView shown = MessageMenuTest.row(chat, msgId).findViewById(R.id.chatting_msg_item_image);
        assertEquals("186x140", shown.getLayoutParams().width + "x" + shown.getLayoutParams().height);
        Calls.awaitAdvancing(() -> shown.getDrawable() != null);
    }

    /** A video picked from the album goes to the group as a video message with its length, and shows in the chat. */
    @Test
    public void aVideoFromTheAlbumReachesTheGroup() throws Exception {
        ChatActivity chat = open();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.chat_bottom_btn_pic).performClick();
        Intent started = pickerOpened(chat);
        File clip = new File(chat.getExternalCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        VideoFile picked = new VideoFile();
        picked.setPath(clip.getAbsolutePath());
        picked.setSize(clip.length());
        picked.setDuration(95000);
        ArrayList<BMediaFile> chosen = new ArrayList<>();
        chosen.add(picked);
        Shadows.shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", chosen));

        String content = chat.getString(R.string.small_video_content);
        Calls.awaitAdvancing(() -> server.store.find("messages", "content", content) != null);
        JsonObject sent = server.store.find("messages", "content", content);
        assertEquals("g1", sent.get("groupId").getAsString());
        assertEquals(95, sent.get("msgLen").getAsInt());
        String msgId = sent.get("msgId").getAsString();
        Calls.awaitAdvancing(() -> chat.messageAdapter.findMessageById(msgId) != null);
    }

    /**
     * The more panel's camera entry opens the phone's camera on a file of the chat's; the photo
     * taken there opens in the editor, whose done sends the picture to the group.
     */
    @Test
    public void aPhotoTakenWithThePanelsCameraIsEditedAndReachesTheGroup() throws Exception {
        ChatActivity chat = open();
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        takePhoto(chat, R.string.multexpression_item_camera);

        String msgId = pictureInG1().get("msgId").getAsString();
        Calls.awaitAdvancing(() -> chat.messageAdapter.findMessageById(msgId) instanceof ImageMsgEntity);
    }

    /** A tap on the open panel's camera entry named by that string; the photo the camera takes is done in the editor. */
    private static void takePhoto(ChatActivity chat, int entry) throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Shadows.shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapPanelEntry(chat, entry);
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its photo where the chat asked
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        Shadows.shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent edit = opened(chat, IMGEditActivity.class);
        ActivityController<IMGEditActivity> editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup();
        // the editor's bar (over its picture) ends with its done button
        ViewGroup root = (ViewGroup) ((ViewGroup) editor.get().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Shadows.shadowOf(chat).receiveResult(edit, Shadows.shadowOf(editor.get()).getResultCode(),
                Shadows.shadowOf(editor.get()).getResultIntent());
        editor.destroy();
    }

    /**
     * The more panel's video entry on a phone that has not let the app use the camera and
     * microphone asks for them first; once they are granted, the capture screen opens.
     */
    @Test
    public void theVideoEntryAsksForTheCameraAndOpensTheCaptureOnceGranted() throws Exception {
        ChatActivity chat = open();
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        tapPanelEntry(chat, R.string.multexpression_item_video);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(chat).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.CAMERA));
        assertEquals(1005, asked.requestCode);
        // no capture yet among the screens opened so far (the phone's permission question among them)
        ShadowActivity.IntentForResult next;
        while ((next = Shadows.shadowOf(chat).getNextStartedActivityForResult()) != null) {
            assertTrue(next.requestCode != 13);
        }

        Shadows.shadowOf(chat.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent capture = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CameraCaptureActivity.class.getName(), chat.getPackageManager().resolveActivity(capture, 0).activityInfo.name);
        assertEquals(CameraCaptureActivity.TYPE_VIDEO, capture.getIntExtra(CameraCaptureActivity.EXTRA_CAPTURE_TYPE, 0));
    }

    /**
     * The apps the server keeps for the group show in the more panel (in place of the four
     * default actions); the traceless app tapped there turns the chat traceless.
     */
    @Test
    public void aGroupsTracelessAppFromThePanelTurnsTheChatTraceless() throws Exception {
        ChatActivity chat = openWithApp("Traceless", "cloudhub://tracelessapp");
        assertEquals(-1, moreEntry(chat, chat.getString(R.string.multexpression_item_image)));
        tapMoreEntry(chat, "Traceless");

        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        assertEquals(chat.getString(R.string.message_traceless_hint), input.getHint().toString());
        assertTrue(moreEntry(chat, chat.getString(R.string.multexpression_item_traceless_exit)) >= 0);
    }

    /** The traceless panel's exit entry leaves traceless mode: the usual hint and the group's apps come back. */
    @Test
    public void theTracelessPanelsExitBringsBackTheUsualChat() throws Exception {
        ChatActivity chat = openWithApp("Traceless", "cloudhub://tracelessapp");
        tapMoreEntry(chat, "Traceless");
        tapMoreEntry(chat, chat.getString(R.string.multexpression_item_traceless_exit));

        assertEquals("", ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getHint().toString());
        assertEquals(-1, moreEntry(chat, chat.getString(R.string.multexpression_item_traceless_exit)));
        assertTrue(moreEntry(chat, "Traceless") >= 0);
    }

    /** The traceless panel's picture entry opens the album; the picture picked there goes to the group traceless. */
    @Test
    public void aPictureFromTheTracelessPanelGoesTraceless() throws Exception {
        ChatActivity chat = openWithApp("Traceless", "cloudhub://tracelessapp");
        tapMoreEntry(chat, "Traceless");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapPanelEntry(chat, R.string.multexpression_item_image_traceless);
        pictureChosenInThePicker(chat);

        tracelessPictureInG1();
    }

    /** The traceless panel's camera entry opens the camera; the photo taken, once edited, goes to the group traceless. */
    @Test
    public void aPhotoFromTheTracelessPanelsCameraGoesTraceless() throws Exception {
        ChatActivity chat = openWithApp("Traceless", "cloudhub://tracelessapp");
        tapMoreEntry(chat, "Traceless");
        takePhoto(chat, R.string.multexpression_item_camera_traceless);

        tracelessPictureInG1();
    }

    /** The traceless picture Ada sent to g1, as the server keeps it, once it came with its file. */
    private void tracelessPictureInG1() throws InterruptedException {
        JsonObject sent = Calls.awaitValue(() -> {
            JsonObject kept = server.store.find("messages", "msgType", "14");
            return kept != null && kept.has("fileId") ? kept : null;
        });
        assertEquals("g1", sent.get("groupId").getAsString());
        assertTrue(sent.get("param").toString(), sent.get("param").toString().contains("\"traceless\":true"));
    }

    /** The group's important-message app marks the next text sent as important; the chat then drops the mark. */
    @Test
    public void theImportantAppMarksTheNextTextSent() throws Exception {
        ChatActivity chat = openWithApp("Important", "cloudhub://smsnotifyapp");
        tapMoreEntry(chat, "Important");
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        assertEquals(chat.getString(R.string.message_important_tip), input.getHint().toString());
        input.setText("Server down");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();

        JsonObject sent = Calls.awaitValue(() -> server.store.find("messages", "content", "Server down"));
        assertTrue(sent.get("param").toString(), sent.get("param").toString().contains("\"important\":true"));
        assertEquals("", input.getHint().toString());
    }

    /**
     * With the group's apps in the more panel, its phone meeting entry asks how to start; "start a voice
     * meeting" makes a phone conference of the group's members with Ada as host, reports it and tells so in the chat.
     * A second one from the same chat has Ada once again (it once added her to the group's kept members each time).
     */
    @Test
    public void aPhoneMeetingFromTheGroupPanelCallsTheGroupsMembers() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 10);
        Calls.keepSession("13800000001", "ada-pass-1");
        ChatActivity chat = openWithApp("Traceless", "cloudhub://tracelessapp");
        for (int made = 1; made <= 2; made++) {
            if (!morePage(chat).isShown()) {
                chat.findViewById(R.id.chat_bottom_btn_more).performClick();
            }
            tapMoreEntry(chat, chat.getString(R.string.phone_meeting_chat));
            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            int count = made;
            Calls.await(() -> server.store.list("phoneConferences").size() == count);
        }

        JsonObject conference = (JsonObject) server.store.list("phoneConferences").get(1);
        com.google.gson.JsonArray parties = conference.getAsJsonArray("partyList");
        assertEquals(2, parties.size());
        assertEquals("Ben Ito", parties.get(0).getAsJsonObject().get("partyName").getAsString());
        assertEquals(1, parties.get(1).getAsJsonObject().get("isCreator").getAsInt());
        String meetingId = conference.get("meetingId").getAsString();
        Calls.awaitValue(() -> server.store.find("voiceMeetings", "meetingId", meetingId));
        TextView tag = chat.findViewById(R.id.collection_banner).findViewById(R.id.tv_left);
        assertEquals(chat.getString(R.string.chat_meeting_created), tag.getText().toString());
    }

    /**
     * The group's location app, with location allowed and on, asks once before sharing; confirmed, the
     * location picker opens and the place sent from it reaches the group as a location message.
     */
    @Test
    public void aPlacePickedFromTheLocationAppReachesTheGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(PermissionConstants.LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ChatActivity chat = openWithApp("Location", "cloudhub://locationapp");
        tapMoreEntry(chat, "Location");
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();

        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatSelectLocationActivity picker = Robolectric.buildActivity(ChatSelectLocationActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.et_location_name)).setText("Northwind office");
        picker.findViewById(R.id.btn_location_send).performClick();
        Shadows.shadowOf(chat).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());

        JsonObject sent = Calls.awaitValue(() -> server.store.find("messages", "content",
                chat.getString(R.string.core_chat_location, "Northwind office")));
        assertEquals("g1", sent.get("groupId").getAsString());
        assertTrue(sent.get("param").toString().contains("30.27"));
    }

    /**
     * The group panel's phone meeting, "choose members": only the members picked in the group's picker
     * (Ben, not Cleo) are called, with Ada as host.
     */
    @Test
    public void aPhoneMeetingOfTheMembersChosenCallsOnlyThem() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 10);
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        keepApp("Traceless", "cloudhub://tracelessapp");
        ChatActivity chat = ChatReceiveTest.openAsAda();
        await(() -> chat.messageAdapter != null);
        // a text over the IM link starts its group sync, which brings the people of the chat to the phone
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("Call in five");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        awaitAdvancing(() -> PersonCache.getInstance().getPersonDetail("p3") != null && moreEntry(chat, "Traceless") >= 0);
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        tapMoreEntry(chat, chat.getString(R.string.phone_meeting_chat));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent pick = opened(chat, PhoneMeetingSelectMemberActivity.class);
        assertEquals("g1", pick.getStringExtra("groupId"));
        PhoneMeetingSelectMemberActivity select = Robolectric.buildActivity(PhoneMeetingSelectMemberActivity.class, pick).setup().get();
        RecyclerView members = select.findViewById(R.id.act_group_member_rv);
        awaitAdvancing(() -> AtMentionTest.onScreen(members, "Ben Ito") && AtMentionTest.onScreen(members, "Cleo Park"));
        Calls.assertShowsWord(members.findViewById(R.id.im_select_all), R.string.select_all_im);
        AtMentionTest.rowShowing(members, "Ben Ito").performClick();
        ((BottomSelectedLayout) select.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();
        Shadows.shadowOf(chat).receiveResult(pick, Shadows.shadowOf(select).getResultCode(), null);

        JsonObject conference = Calls.awaitValue(() -> server.store.list("phoneConferences").isEmpty()
                ? null : (JsonObject) server.store.list("phoneConferences").get(0));
        com.google.gson.JsonArray parties = conference.getAsJsonArray("partyList");
        assertEquals(2, parties.size());
        assertEquals("Ben Ito", parties.get(0).getAsJsonObject().get("partyName").getAsString());
        assertEquals(1, parties.get(1).getAsJsonObject().get("isCreator").getAsInt());
        // the chat's "meeting created" tag opens the meeting's host page
        TextView tag = chat.findViewById(R.id.collection_banner).findViewById(R.id.tv_left);
        Calls.await(() -> chat.getString(R.string.chat_meeting_created).equals(tag.getText().toString()));
        chat.findViewById(R.id.collection_banner).performClick();
        Intent page = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(conference.get("hostShortUrl").getAsString(), ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
    }

    /** The location app on a phone that has not allowed location asks for it; once allowed, the location picker opens. */
    @Test
    public void theLocationAppAsksForLocationAndOpensThePickerOnceAllowed() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ChatActivity chat = openWithApp("Location", "cloudhub://locationapp");
        tapMoreEntry(chat, "Location");
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(chat).getLastRequestedPermission();
        assertEquals(1006, asked.requestCode);
        // no picker among the screens opened so far (the phone's permission question among them)
        ShadowActivity.IntentForResult next;
        while ((next = Shadows.shadowOf(chat).getNextStartedActivityForResult()) != null) {
            assertTrue(next.requestCode != 19);
        }

        Shadows.shadowOf(chat.getApplication()).grantPermissions(asked.requestedPermissions);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatSelectLocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(19, pick.requestCode);
    }

    /**
     * The location app, location allowed but the phone's location off, says so and offers the phone's location
     * settings; no picker opens.
     */
    @Test
    public void theLocationAppWithTheLocationOffOffersThePhonesLocationSettings() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ChatActivity chat = openWithApp("Location", "cloudhub://locationapp");
        tapMoreEntry(chat, "Location");
        android.app.AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chat.getString(R.string.eas_location_disabled_tip), Shadows.shadowOf(told).getMessage().toString());

        told.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = null;
        for (Intent next; (next = Shadows.shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null
                    || !ChatSelectLocationActivity.class.getName().equals(next.getComponent().getClassName()));
            settings = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction()) ? next : settings;
        }
        assertTrue(settings != null);
    }

    /**
     * In Ada's one-to-one chat with Ben, the red packet app (10137) of the more panel opens the
     * packet's send page for the chat's other person (ChatActivity.getFirstParticipantId).
     */
    @Test
    public void theRedPacketAppOfAOneToOneChatOpensItsSendPageForTheOtherPerson() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");
        SendMessageItem hello = new SendMessageItem();
        hello.toUserId = "p1";
        hello.msgType = 2;
        hello.content = "Hi Ada";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(hello);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
        String chatId = server.store.find("messages", "content", "Hi Ada").get("groupId").getAsString();
        keepApp("Red packet", "cloudhub://lightapp?appid=10137");
        server.store.find("groupApps", "appName", "Red packet").addProperty("groupId", chatId);

        Activity host = ChatReceiveTest.launchAsAda();
        ActivityNavigator.openChatForMessage(host, chatId, null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        awaitAdvancing(() -> moreEntry(chat, "Red packet") >= 0);
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        tapMoreEntry(chat, "Red packet");

        Intent page = Shadows.shadowOf(chat).getNextStartedActivity();
        WebParams params = (WebParams) page.getSerializableExtra("WebParams");
        assertEquals("10137", params.getAppId());
        assertEquals("page=send&type=personal&toUserId=p2", params.getUrlParams());
    }

    /** Ada's chat of g1 once the app of that name and address the server keeps for the group shows in its more panel, the panel open. */
    private ChatActivity openWithApp(String name, String url) throws InterruptedException {
        keepApp(name, url);
        ChatActivity chat = open();
        awaitAdvancing(() -> moreEntry(chat, name) >= 0);
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        return chat;
    }

    /** The app of that name and address kept on the server for g1. */
    private void keepApp(String name, String url) {
        JsonObject app = new JsonObject();
        app.addProperty("groupId", "g1");
        app.addProperty("appId", "20001");
        app.addProperty("appName", name);
        app.addProperty("iconUrl", "inbox_btn_traceless_normal");
        app.addProperty("appUrl", url);
        server.store.list("groupApps").add(app);
    }

    /** A tap on the more panel's entry of that name. */
    public static void tapMoreEntry(ChatActivity chat, String name) {
        GridView more = morePage(chat);
        int at = moreEntry(chat, name);
        more.performItemClick(more.getAdapter().getView(at, null, more), at, at);
    }

    /** The more panel's grid, or null. */
    private static GridView morePage(ChatActivity chat) {
        ViewGroup panel = chat.findViewById(R.id.chat_bottom_panel);
        GridView more = null;
        for (int i = 0; panel != null && i < panel.getChildCount(); i++) {
            more = panel.getChildAt(i) instanceof GridView ? (GridView) panel.getChildAt(i) : more;
        }
        return more;
    }

    /** The place of the more panel's entry of that name, or -1. */
    public static int moreEntry(ChatActivity chat, String name) {
        GridView more = morePage(chat);
        for (int i = 0; more != null && i < more.getAdapter().getCount(); i++) {
            View cell = more.getAdapter().getView(i, null, more);
            if (name.equals(((android.widget.TextView) cell.findViewById(R.id.tv_panel_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** A tap on the more panel's entry named by that string. */
    private static void tapPanelEntry(ChatActivity chat, int name) {
        GridView more = morePage(chat);
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            View entry = more.getAdapter().getView(i, null, more);
            if (Integer.valueOf(name).equals(((View) entry.getTag()).getTag())) {
                more.performItemClick(entry, i, i);
            }
        }
    }

    /**
     * The more panel's file entry opens the file picker; the phone's file picked there goes
     * to the group with its file and shows in the chat, its row told of the upload's progress as
     * the file's bytes are written (the chat's transferReceiver) until it is all up.
     */
    @Test
    public void aFilePickedFromThePanelReachesTheGroup() throws Exception {
        ChatActivity chat = open();
        List<String> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(chat).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("msg_id") + " " + intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));
        // 20 kB: written in more than one piece
        String msgId = filePicked(chat, server, "plan.txt", "Week 1\n".repeat(2900));
        JsonObject sent = server.store.find("messages", "msgId", msgId);
        assertEquals("g1", sent.get("groupId").getAsString());
        // its name and size go with it, and the server names its file there, as the receiver's row and preview read them
        JsonObject param = sent.getAsJsonObject("param");
        assertEquals("plan.txt", param.get("name").getAsString());
        assertEquals(20300, param.get("size").getAsInt());
        assertEquals(sent.get("fileId").getAsString(), param.get("file_id").getAsString());
        Calls.awaitAdvancing(() -> chat.messageAdapter.findMessageById(msgId) instanceof FileMsgEntity);
        // the row (the pending one, sent now) was told of the upload under its local id: part of it, then all
        FileMsgEntity row = (FileMsgEntity) chat.messageAdapter.findMessageById(msgId);
        assertEquals(100, row.percent);
        assertTrue(told.toString(), told.size() > 1 && told.get(0).startsWith(row.clientMsgId + " ") && !told.get(0).endsWith(" 100"));
        assertEquals(row.clientMsgId + " 100", told.get(told.size() - 1));
    }

    /**
     * The phone's file of that name, holding that text, picked through the chat's more panel (its file
     * entry opens the picker); the id of its message once the server keeps it with its file.
     */
    static String filePicked(ChatActivity chat, ServerRule server, String name, String text) throws Exception {
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        tapPanelEntry(chat, R.string.multexpression_item_yunpan);
        Intent started = opened(chat, KdFileMainActivity.class);
        while (Shadows.shadowOf(chat).getNextStartedActivity() != null) {
            // the screens opened so far (the picker too) leave the app's list
        }
        File file = new File(chat.getExternalCacheDir(), name);
        Files.write(file.toPath(), text.getBytes());
        FileItem picked = new FileItem();
        picked.setFileName(name);
        picked.setFilePath(file.getAbsolutePath());
        ArrayList<FileItem> chosen = new ArrayList<>();
        chosen.add(picked);
        Shadows.shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(FileExplorerActivity.RESULT_DATA, chosen));
        JsonObject sent = Calls.awaitValue(() -> server.store.where("messages", m -> m.get("msgType").getAsInt() == 8 && m.has("param")
                && new JsonPrimitive(name).equals(m.getAsJsonObject("param").get("name")) && m.getAsJsonObject("param").has("file_id"))
                .stream().findFirst().orElse(null));
        return sent.get("msgId").getAsString();
    }

    /**
     * In the voice mode the talk button held down records; let go after a second or more,
     * the voice message goes to the group with its length and shows in the chat.
     */
    @Test
    public void aVoiceHeldOnTheTalkButtonReachesTheGroup() throws Exception {
        ChatActivity chat = open();
        View talk = talkButton(chat);
        assertEquals(View.VISIBLE, talk.getVisibility());
        letGo(talk, heldForASecond(chat, talk), 5);

        await(() -> server.store.find("messages", "msgType", "3") != null);
        JsonObject sent = server.store.find("messages", "msgType", "3");
        assertEquals("g1", sent.get("groupId").getAsString());
        assertTrue(sent.get("msgLen").getAsInt() >= 1);
        String msgId = sent.get("msgId").getAsString();
        Calls.awaitAdvancing(() -> chat.messageAdapter.findMessageById(msgId) instanceof VoiceMsgEntity);
    }

    /** The talk button let go before a second has passed sends nothing and says the voice was too short. */
    @Test
    public void aVoiceUnderASecondIsNotSent() throws Exception {
        ChatActivity chat = open();
        View talk = talkButton(chat);
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals(chat.getString(R.string.msg_audio_recorder_short), ShadowToast.getTextOfLatestToast());
        Calls.settle();
        assertEquals(null, server.store.find("messages", "msgType", "3"));
    }

    /**
     * A voice held for a second, the finger slid up over 100 dp and let go there: the voice is dropped,
     * and the next voice counts its length from nought.
     */
    @Test
    public void aVoiceLetGoAboveTheTalkButtonIsDropped() throws Exception {
        ChatActivity chat = open();
        View talk = talkButton(chat);
        float above = -101 * chat.getResources().getDisplayMetrics().density;
        letGo(talk, heldForASecond(chat, talk), above);

        assertEquals(View.GONE, chat.findViewById(R.id.record_dialog).getVisibility());
        Calls.settle();
        assertEquals(null, server.store.find("messages", "msgType", "3"));

        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        awaitAdvancing(() -> chat.findViewById(R.id.record_dialog).getVisibility() == View.VISIBLE);
        assertEquals(0, recordedSeconds(chat));
        letGo(talk, down, above);
    }

    /** The chat's talk button, in the voice mode, with the microphone allowed. */
    private static View talkButton(ChatActivity chat) {
        Shadows.shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.chat_bottom_btn_voice).performClick();
        return chat.findViewById(R.id.chat_bottom_btn_voice_send);
    }

    /** The talk button pressed and held until the chat's timer counts a second of voice; the press's down time. */
    private static long heldForASecond(ChatActivity chat, View talk) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        awaitAdvancing(() -> recordedSeconds(chat) >= 1);
        return down;
    }

    /** The finger pressed at down lifted off the talk button now, at height y (negative: above it). */
    private static void letGo(View talk, long down, float y) {
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
    }

    /** The length in seconds of the voice message the chat is recording (its timer counts it), 0 with none. */
    private static int recordedSeconds(ChatActivity chat) {
        try {
            Field recording = ChatActivity.class.getDeclaredField("pendingSendItem");
            recording.setAccessible(true);
            SendMessageItem item = (SendMessageItem) recording.get(chat);
            return item == null ? 0 : item.msgLen;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The picker the chat opened for its result (the screens opened so far come first), or null. */
    private static Intent pickerOpened(ChatActivity chat) {
        return opened(chat, MediaPickerActivity.class);
    }

    /** The screen of that class the chat opened for its result (the screens opened so far come first), or null. */
    private static Intent opened(ChatActivity chat, Class<?> screen) {
        ShadowActivity.IntentForResult next;
        while ((next = Shadows.shadowOf(chat).getNextStartedActivityForResult()) != null) {
            if (screen.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        return null;
    }

    /** The signed-in user's chat of g1, opened as a message link opens it, once its list stands. */
    static ChatActivity open() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        return chat;
    }

    /** The grid of the pager's page whose tag (the tab's index, -1 for the recent page) is given, or null. */
    private static RecyclerView page(ViewPager pages, int tag) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (Integer.valueOf(tag).equals(pages.getChildAt(i).getTag())) {
                return pages.getChildAt(i).findViewById(R.id.evi_recycler_view);
            }
        }
        return null;
    }

    /** A short press on the grid's cell, as a finger gives it (down and up on its image). */
    private static void tap(RecyclerView grid, View cell) {
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        View image = cell.findViewById(R.id.eri_image);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
    }

    /** The chat's emoji panel opened, once the chat's data load (which builds its input panel anew, and again with the group's apps from the server) is done. */
    private static ViewPager emojiPanelOpened(ChatActivity chat) throws Exception {
        await(() -> chat.messageAdapter != null);
        Calls.drain();
        chat.findViewById(R.id.chat_bottom_btn_face).performClick();
        ViewPager pages = chat.findViewById(R.id.vp_emotion_packet);
        ShadowLooper.idleMainLooper();
        return pages;
    }

    /** Forgets the recently used emojis (off the main thread). */
    private static void clearRecentEmojis() throws InterruptedException {
        Thread clear = new Thread(() -> RecentEmojiRepository.getInstance().clearAll());
        clear.start();
        clear.join();
    }
}
