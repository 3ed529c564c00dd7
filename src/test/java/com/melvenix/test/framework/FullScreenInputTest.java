package com.melvenix.test.framework;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.group.at.AtMemberActivity;
import com.melvenix.android.data.emotion.EmotionData;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.recentemoji.RecentEmojiRepository;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.utils.TextFormatter;
import com.google.gson.JsonObject;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.features.CommonAppsSettingTest;
import com.melvenix.test.im.ChatSendTest;
import com.melvenix.test.im.GroupManagersTest;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-screen input: the chat's big-input button opens the editor; the
 * text written there and sent goes back to the chat, which sends it to the group; text left unsent is
 * kept as the group's draft and shown again; in a group, the @ button's pick is put in the text; the
 * smiley button puts the emoji panel in the keyboard's place, and an emoji tapped there goes into the text.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenInputTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theTextWrittenFullScreenIsSentToTheGroup() throws Exception {
        ChatActivity chat = chatOfG1();

        chat.findViewById(R.id.iv_enter_big_input).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FullScreenInputActivity.class.getName(), chat.getPackageManager().resolveActivity(editor.intent, 0).activityInfo.name);
        assertEquals("g1", editor.intent.getStringExtra("groupId"));

        FullScreenInputActivity input = Robolectric.buildActivity(FullScreenInputActivity.class, editor.intent).setup().get();
        ((EditText) input.findViewById(R.id.et)).setText("Minutes of the weekly review");
        input.findViewById(R.id.v_send).performClick();
        await(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        shadowOf(chat).receiveResult(editor.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        await(() -> server.store.find("messages", "content", "Minutes of the weekly review") != null);
        assertEquals("g1", server.store.find("messages", "content", "Minutes of the weekly review").get("groupId").getAsString());
    }

    /** Left with back, the half-written text stays the group's draft: the editor opened again shows it. */
    @Test
    public void textLeftUnsentIsThereWhenTheEditorOpensAgain() throws Exception {
        ChatActivity chat = chatOfG1();
        chat.findViewById(R.id.iv_enter_big_input).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(chat).getNextStartedActivityForResult();

        FullScreenInputActivity input = Robolectric.buildActivity(FullScreenInputActivity.class, editor.intent).setup().get();
        ((EditText) input.findViewById(R.id.et)).setText("Half of the review notes");
        input.onBackPressed();
        await(input::isFinishing);

        FullScreenInputActivity again = Robolectric.buildActivity(FullScreenInputActivity.class, editor.intent).setup().get();
        EditText text = again.findViewById(R.id.et);
        await(() -> "Half of the review notes".equals(text.getText().toString()));
    }

    /** In a group, the @ button opens the member picker; the member picked is put in the text as a mention. */
    @Test
    public void theAtButtonPutsTheMemberPickedInTheText() throws Exception {
        ChatActivity chat = chatOfG1WithCleo();
        FullScreenInputActivity input = Robolectric.buildActivity(FullScreenInputActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        pickBen(input);
        assertEquals("@Ben Ito ", ((EditText) input.findViewById(R.id.et)).getText().toString());
    }

    /** The member picked stays mentioned when the phone is turned: the message sent notifies Ben. */
    @Test
    public void theMemberPickedStaysMentionedThroughARotation() throws Exception {
        ChatActivity chat = chatOfG1WithCleo();
        ShadowActivity.IntentForResult editor = shadowOf(chat).getNextStartedActivityForResult();
        ActivityController<FullScreenInputActivity> controller = Robolectric.buildActivity(FullScreenInputActivity.class, editor.intent).setup();
        pickBen(controller.get());
        FullScreenInputActivity turned = controller.recreate().get();
        ((EditText) turned.findViewById(R.id.et)).append("see the notes");
        turned.findViewById(R.id.v_send).performClick();
        await(turned::isFinishing);

        shadowOf(chat).receiveResult(editor.intent, shadowOf(turned).getResultCode(), shadowOf(turned).getResultIntent());
        await(() -> server.store.find("messages", "content", "@Ben Ito see the notes") != null);
        JsonObject param = server.store.find("messages", "content", "@Ben Ito see the notes").getAsJsonObject("param");
        assertEquals("[\"p2\"]", param.get("notifyTo").toString());
    }

    /** g1 with Cleo in it as well (so that Ben alone is not everyone, which is @all), the editor asked for. */
    private ChatActivity chatOfG1WithCleo() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        GroupManagersTest.cachePeople(server);
        ChatActivity chat = chatOfG1();
        chat.findViewById(R.id.iv_enter_big_input).performClick();
        return chat;
    }

    /** The @ button opens the member picker, where Ben is ticked and confirmed. */
    private static void pickBen(FullScreenInputActivity input) throws Exception {
        input.findViewById(R.id.fl_at).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(AtMemberActivity.class.getName(), pick.intent.getComponent().getClassName());
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, pick.intent).setup().get();
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        CommonAppsSettingTest.tappableShown(members, "Ben Ito").performClick();
        ((BottomSelectedLayout) picker.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();
        assertTrue(picker.isFinishing());
        shadowOf(input).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * While typing, the smiley button puts the emoji panel where the keyboard was; tapped again it
     * brings the keyboard back in the panel's place; a keyboard closed by itself leaves no panel.
     * (The keyboard is seen as the window's visible height shrinking.)
     */
    @Test
    public void theSmileyButtonSwapsTheKeyboardForTheEmojiPanel() throws Exception {
        FullScreenInputActivity input = editorOfG1();
        View panel = input.findViewById(R.id.expr_pager);
        ViewGroup exprArea = input.findViewById(R.id.vg_expr_container);
        Display display = ShadowDisplay.getDefaultDisplay();
        int fullHeight = display.getHeight();
        settle();

        keyboard(input, fullHeight - 200);
        assertEquals(View.GONE, panel.getVisibility());
        input.findViewById(R.id.iv_expr).performClick();
        keyboard(input, fullHeight);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(200, exprArea.getHeight());

        input.findViewById(R.id.iv_expr).performClick();
        assertTrue(shadowOf(input.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        keyboard(input, fullHeight - 200);
        assertEquals(View.GONE, panel.getVisibility());

        keyboard(input, fullHeight);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, exprArea.getHeight());
    }

    /** An emoji tapped in the editor's panel goes into the text where the cursor is. */
    @Test
    public void anEmojiTappedInThePanelGoesIntoTheText() throws Exception {
        FullScreenInputActivity input = editorOfG1();
        List<String> recent = recentEmojis();
        EditText text = input.findViewById(R.id.et);
        text.setText("Thanks ");
        text.setSelection(text.length());
        int fullHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        settle();
        keyboard(input, fullHeight - 600);
        input.findViewById(R.id.iv_expr).performClick();
        keyboard(input, fullHeight);

        tapEmoji(input, 0);

        assertEquals("Thanks " + TextFormatter.EMOJI_RES_MAP.keySet().toArray(new String[0])[0], text.getText().toString());
        // (the emoji is kept as recently used, in the repository that outlives the test: emptied once it is there)
        await(() -> recent.size() == 1);
        clearRecentEmojis();
    }

    /** A second use of an emoji moves it first among the recently used (kept anew, not added again). */
    @Test
    public void anEmojiUsedAgainComesFirstInTheRecentOnes() throws Exception {
        FullScreenInputActivity input = withEmojiPanel();
        List<String> recent = recentEmojis();
        String[] names = TextFormatter.EMOJI_RES_MAP.keySet().toArray(new String[0]);

        tapEmoji(input, 0);
        await(() -> recent.size() == 1);
        tapEmoji(input, 1);
        await(() -> recent.size() == 2 && names[1].equals(recent.get(0)));
        Thread.sleep(5); // (the uses are stamped by the wall clock, which SystemClock.sleep leaves)
        tapEmoji(input, 0);
        await(() -> names[0].equals(recent.get(0)));
        assertEquals(Arrays.asList(names[0], names[1]), recent);
        clearRecentEmojis();
    }

    /**
     * An emoji held down shows its enlarged preview with its name; the finger slid onto the next emoji moves the
     * preview there; lifted, the preview closes and nothing goes into the text (a hold is no tap).
     */
    @Test
    public void anEmojiHeldDownShowsItsPreviewWhichFollowsTheFinger() throws Exception {
        FullScreenInputActivity input = withEmojiPanel();
        String[] names = TextFormatter.EMOJI_RES_MAP.keySet().toArray(new String[0]);

        View first = touchEmoji(input, 0, MotionEvent.ACTION_DOWN, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // (the panel tells a tap from a hold by the wall clock: a finger lifted 400 ms after it went down held)
        Thread.sleep(400);
        PopupWindow preview = shadowOf(input.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        TextView name = preview.getContentView().findViewById(R.id.epls_tv);
        assertEquals(names[0].substring(1, names[0].length() - 1), name.getText().toString());
        touchEmoji(input, 1, MotionEvent.ACTION_MOVE, first);
        assertTrue(preview.isShowing());
        assertEquals(names[1].substring(1, names[1].length() - 1), name.getText().toString());
        touchEmoji(input, 1, MotionEvent.ACTION_UP, first);
        assertFalse(preview.isShowing());
        assertEquals("", ((EditText) input.findViewById(R.id.et)).getText().toString());
    }

    /** Once an emoji is used the panel's tabs start with the recent ones: a tab tapped turns the panel to its page. */
    @Test
    public void aTabTappedInThePanelTurnsToItsPage() throws Exception {
        FullScreenInputActivity input = withEmojiPanel();
        ViewPager pages = input.findViewById(R.id.vp_emotion_packet);
        RecyclerView tabs = input.findViewById(R.id.rv_emotion_packet_indicator);

        tapEmoji(input, 0);
        await(() -> {
            settle();
            return tabs.getAdapter().getItemCount() == 2;
        });
        settle();
        assertEquals(1, pages.getCurrentItem());
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(0, pages.getCurrentItem());
        RecyclerView recent = pages.findViewWithTag(-1).findViewById(R.id.evi_recycler_view);
        assertEquals(1, recent.getChildCount());
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(1, pages.getCurrentItem());
        clearRecentEmojis();
    }

    /** The panel's delete key takes the character before the cursor out of the text, as the phone's delete key does. */
    @Test
    @Config(shadows = ChatSendTest.KeyInjection.class)
    public void thePanelsDeleteKeyTakesOutTheCharacterBeforeTheCursor() throws Exception {
        // (a keyboard that leaves the text some room: the panel takes the keyboard's place)
        FullScreenInputActivity input = withEmojiPanel(200);
        EditText text = input.findViewById(R.id.et);
        text.setText("Thanks!");
        text.requestFocus(); // (the cursor put at its end, as a tap there does)
        text.setSelection(text.length());
        ChatSendTest.KeyInjection.focused = input.getWindow();
        try {
            ViewPager pages = input.findViewById(R.id.vp_emotion_packet);
            pages.findViewWithTag(0).findViewById(R.id.iv_delete).performClick();
            await(() -> "Thanks".equals(text.getText().toString()));
        } finally {
            ChatSendTest.KeyInjection.focused = null;
        }
    }

    /**
     * A finger's event over the emoji at the index on the panel's first page, given to the image it went down on
     * (the emoji's own image when null); gives the emoji's image.
     */
    private static View touchEmoji(FullScreenInputActivity input, int index, int action, View downOn) {
        ViewPager pages = input.findViewById(R.id.vp_emotion_packet);
        RecyclerView emojis = pages.findViewWithTag(0).findViewById(R.id.evi_recycler_view);
        View image = emojis.getChildAt(index).findViewById(R.id.eri_image);
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        (downOn != null ? downOn : image).dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 2, at[1] + 2, 0));
        return image;
    }

    /** The full-screen editor of g1's chat with its emoji panel open (the keyboard put away first). */
    private FullScreenInputActivity withEmojiPanel() throws Exception {
        return withEmojiPanel(600);
    }

    /** As withEmojiPanel, the keyboard put away that high. */
    private FullScreenInputActivity withEmojiPanel(int keyboardHeight) throws Exception {
        FullScreenInputActivity input = editorOfG1();
        int fullHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        settle();
        keyboard(input, fullHeight - keyboardHeight);
        input.findViewById(R.id.iv_expr).performClick();
        keyboard(input, fullHeight);
        return input;
    }

    /** Taps the emoji at the index on the emoji panel's first page. */
    private static void tapEmoji(FullScreenInputActivity input, int index) {
        touchEmoji(input, index, MotionEvent.ACTION_UP, touchEmoji(input, index, MotionEvent.ACTION_DOWN, null));
    }

    /** The full-screen editor opened from g1's chat by its big-input button. */
    private static FullScreenInputActivity editorOfG1() throws Exception {
        ChatActivity chat = chatOfG1();
        chat.findViewById(R.id.iv_enter_big_input).performClick();
        return Robolectric.buildActivity(FullScreenInputActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Ada's chat of g1, opened as a message link opens it, once its list stands. */
    static ChatActivity chatOfG1() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        return chat;
    }

    /** The phone's keyboard opened or closed: the window's visible height becomes visibleHeight. */
    private static void keyboard(Activity activity, int visibleHeight) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver().dispatchOnGlobalLayout();
        settle();
    }

    /** The names of the recently used emojis, newest first, kept up to date on the main thread. */
    private static List<String> recentEmojis() {
        List<String> recent = new ArrayList<>();
        RecentEmojiRepository.getInstance().getRecentEmojis(Me.get().userId).observeForever(groups -> {
            recent.clear();
            for (Object emoji : groups.get(0).getEmotionTab().getEmotions()) {
                recent.add(((EmotionData) emoji).getInfo());
            }
        });
        return recent;
    }

    /** Empties the recently used emojis (the repository outlives the test), off the main thread as it asks. */
    private static void clearRecentEmojis() throws InterruptedException {
        Thread clear = new Thread(() -> RecentEmojiRepository.getInstance().clearAll());
        clear.start();
        clear.join();
    }

    /** Runs the posted layouts and the animations that follow them. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
