package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice assistant: the page opened from the home's voice entry greets the signed-in
 * user (the robot session), and a typed question is answered with the card of the intent that the
 * robot gateway finds for it; an answer that is a link button opens its page; a card button marked so
 * says its text before its answer; a question an FAQ answer suggests is asked when tapped; a long FAQ
 * answer unfolds; a failed gateway answers with the network's error; silence ends the listening quietly.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VoiceAssistantTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    /** The assistant pages the test opened, closed after it. */
    private final List<ActivityController<AssistantActivity>> pages = new ArrayList<>();

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTypedQuestionIsAnsweredWithTheIntentsCard() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = answered(activity, "I need to take leave tomorrow", "Leave request");

        assertTrue(shows(chat, "I need to take leave tomorrow"));
        assertTrue(shows(chat, "Leave request"));
        assertTrue(shows(chat, "Annual leave"));
        assertEquals(View.VISIBLE, chat.getVisibility());

        // the card's button is sent as the card's click; the answer comes in under it
        int items = chat.getAdapter().getItemCount();
        find(chat, "Submit").performClick();
        await(() -> chat.getAdapter().getItemCount() > items);
    }

    /** The voice button listens; the question heard (the engine's one last result) is asked as a typed one is. */
    @Test
    public void aSpokenQuestionIsAskedAndAnswered() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = activity.findViewById(R.id.act_assistant_rv_chat);
        SpeechRecognizer.heard = "I need to take leave tomorrow";
        try {
            activity.findViewById(R.id.act_assistant_btn_open).performClick();
            await(() -> shows(chat, "Leave request"));
        } finally {
            SpeechRecognizer.heard = null;
        }
        assertTrue(shows(chat, "I need to take leave tomorrow"));
    }

    /** An answer that is a link button (card type "button") opens its link when the button is tapped. */
    @Test
    public void aLinkButtonAnswerOpensItsPage() throws Exception {
        server.store.add("assistantIntents", JsonParser.parseString("{\"id\": \"expense\", \"keywords\": [\"expense\"],"
                + " \"title\": \"File your expenses here\", \"card\": {\"type\": \"button\","
                + " \"content\": {\"text\": \"Open expenses\", \"url\": \"https://apps.example/expense\"}}}").getAsJsonObject());
        AssistantActivity activity = opened();
        RecyclerView chat = activity.findViewById(R.id.act_assistant_rv_chat);

        ask(activity, "Where do I put an expense");
        await(() -> shows(chat, "Open expenses"));
        assertTrue(shows(chat, "File your expenses here"));
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the page started before
        }
        find(chat, "Open expenses").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://apps.example/expense", ((WebParams) opened.getSerializableExtra("WebParams")).getUrlParams());
    }

    /** A card button marked to show its text puts that text in the chat as the user's words before its answer. */
    @Test
    public void aCardButtonThatShowsItsTextSaysItBeforeItsAnswer() throws Exception {
        server.store.find("assistantIntents", "id", "leave").getAsJsonObject("card").getAsJsonObject("content")
                .getAsJsonArray("button").get(0).getAsJsonObject().addProperty("showSelectText", true);
        AssistantActivity activity = opened();
        RecyclerView chat = answered(activity, "I need to take leave tomorrow", "Leave request");
        assertEquals(1, count(chat, "Submit"));

        int items = chat.getAdapter().getItemCount();
        find(chat, "Submit").performClick();
        await(() -> count(chat, "Submit") == 2 && chat.getAdapter().getItemCount() > items + 1);
    }

    /** An answer from the robot's FAQ shows its text; a question it suggests, tapped, is said as the user's words and answered. */
    @Test
    public void aFaqAnswersSuggestedQuestionIsAskedWhenTapped() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = answered(activity, "I forgot my password", "enter the verify code sent to your phone");
        assertTrue(shows(chat, "About your password"));

        // the suggested question's row in the answer's own list
        View guess = find(chat, "How do I change my phone number?");
        while (!(guess.getParent() instanceof RecyclerView)) {
            guess = (View) guess.getParent();
        }
        int items = chat.getAdapter().getItemCount();
        guess.performClick();
        // the question as the user's words, then its answer, below the FAQ answer
        await(() -> chat.getAdapter().getItemCount() > items + 1);
        chat.scrollToPosition(chat.getAdapter().getItemCount() - 1);
        await(() -> shows(chat, "The apps of your company") && shows(chat, "How do I change my phone number?"));
    }

    /** The robot gateway failing, the question is answered with the network's error. */
    @Test
    public void aFailedGatewayAnswersWithTheNetworksError() throws Exception {
        for (String v : new String[]{"v2", "v3"}) {
            server.route("/gateway/robot-assistant/" + v + "/intentDetect", call -> {
                throw new StubServer.Refused(500, "gateway down");
            });
        }
        AssistantActivity activity = opened();
        answered(activity, "I need to take leave tomorrow", activity.getString(R.string.network_error));
    }

    /** A long FAQ answer shows folded to three lines; "expand" shows it whole, "collapse" folds it again. */
    @Test
    public void aLongFaqAnswerUnfoldsAndFoldsWhenTapped() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = answered(activity, "I forgot my password", "enter the verify code sent to your phone");
        TextView answer = (TextView) find(chat, "enter the verify code sent to your phone");
        View expand = chat.findViewById(R.id.ll_expand);
        assertEquals(3, answer.getMaxLines());

        expand.performClick();
        assertEquals(Integer.MAX_VALUE, answer.getMaxLines());
        assertTrue(shows(chat, activity.getString(R.string.xlistview_footer_hint_normal)));
        expand.performClick();
        assertEquals(3, answer.getMaxLines());
        assertTrue(shows(chat, activity.getString(R.string.assistant_expand)));
    }

    /** Nothing heard: listening ends quietly (no error, nothing asked). */
    @Test
    public void silenceEndsTheListeningWithNothingAsked() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = activity.findViewById(R.id.act_assistant_rv_chat);
        View listening = activity.findViewById(R.id.act_assistant_vv);
        activity.findViewById(R.id.act_assistant_btn_open).performClick();
        assertEquals(View.VISIBLE, listening.getVisibility());
        await(() -> listening.getVisibility() != View.VISIBLE);
        Calls.settle();
        assertFalse(shows(chat, "Sorry"));
    }

    /**
     * While listening, the ripple round the voice button reaches out with the voice's loudness (15
     * of 30: half way from its rest to the bar's edge); a quiet sound before any speech leaves it at rest.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRippleFollowsTheLoudnessOfTheVoice() throws Exception {
        AssistantActivity activity = opened();
        View ripple = activity.findViewById(R.id.act_assistant_vv);
        try {
            SpeechRecognizer.volume = 15;
            activity.findViewById(R.id.act_assistant_btn_open).performClick();
            assertEquals(0.75f, rippleReach(ripple), 0.05f);
            await(() -> ripple.getVisibility() != View.VISIBLE);

            SpeechRecognizer.volume = 5;
            activity.findViewById(R.id.act_assistant_btn_open).performClick();
            assertEquals(0.5f, rippleReach(ripple), 0.05f);
        } finally {
            SpeechRecognizer.volume = 0;
        }
    }

    /** How far the drawn ripple reaches from the button's centre, as a part of the way to the bar's nearer edge. */
    private static float rippleReach(View ripple) {
        Bitmap drawn = Bitmap.createBitmap(ripple.getWidth(), ripple.getHeight(), Bitmap.Config.ARGB_8888);
        ripple.draw(new Canvas(drawn));
        int cx = ripple.getWidth() / 2;
        int cy = ripple.getHeight() / 2;
        int x = cx;
        while (x < drawn.getWidth() && Color.alpha(drawn.getPixel(x, cy)) != 0) {
            x++;
        }
        return (x - cx) / (float) Math.min(cx, cy);
    }

    /** Switching to typing while the assistant listens stops the microphone; the words heard till then are still asked. */
    @Test
    public void typingWhileListeningStopsItAndAsksWhatWasHeard() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = activity.findViewById(R.id.act_assistant_rv_chat);
        SpeechRecognizer.heard = "I need to take leave tomorrow";
        try {
            activity.findViewById(R.id.act_assistant_btn_open).performClick();
            activity.findViewById(R.id.iv_keyboard).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_input).getVisibility());
            await(() -> shows(chat, "Leave request"));
        } finally {
            SpeechRecognizer.heard = null;
        }
        assertTrue(shows(chat, "I need to take leave tomorrow"));
    }

    /** Muted, a spoken question's answer is shown but not read aloud; turned back on, the next one is read. */
    @Test
    public void aMutedAssistantDoesNotReadItsAnswers() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = activity.findViewById(R.id.act_assistant_rv_chat);
        activity.findViewById(R.id.iv_silent).performClick();
        assertTrue(AssistantConfig.isMute());
        SpeechRecognizer.heard = "I need to take leave tomorrow";
        try {
            activity.findViewById(R.id.act_assistant_btn_open).performClick();
            await(() -> shows(chat, "Leave request"));
            assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

            activity.findViewById(R.id.iv_silent).performClick();
            activity.findViewById(R.id.act_assistant_btn_open).performClick();
            await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        } finally {
            SpeechRecognizer.heard = null;
        }
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Here is a leave request to fill in", tts.getLastSpokenText());
        assertFalse(AssistantConfig.isMute());
    }

    /** The help button asks the robot for its guide, which names what it can be asked about. */
    @Test
    public void theHelpButtonShowsTheGuide() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = activity.findViewById(R.id.act_assistant_rv_chat);
        activity.findViewById(R.id.act_assistant_iv_help).performClick();
        await(() -> shows(chat, "You can ask me about: leave password app"));
    }

    /** An answer rated helpful under its card is kept by the robot gateway for that answer; it can't be rated again. */
    @Test
    public void anAnswerRatedHelpfulIsKept() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = answered(activity, "I need to take leave tomorrow", "Leave request");
        View like = chat.findViewById(R.id.tv_favor_like);
        like.performClick();
        await(() -> server.store.list("assistantRatings").size() == 1);
        JsonObject rating = server.store.list("assistantRatings").get(0).getAsJsonObject();
        assertTrue(rating.get("helpful").getAsBoolean());
        assertEquals(server.store.find("persons", "phone", "13800000002").get("id"), rating.get("personId"));
        assertFalse(rating.get("answerId").isJsonNull());
        assertFalse(like.isEnabled());
    }

    /** The keyboard button brings up the typing bar in place of the voice bar, the voice icon takes it back; close leaves. */
    @Test
    public void theKeyboardButtonSwitchesToTypingAndBack() {
        AssistantActivity activity = opened();
        View typing = activity.findViewById(R.id.rl_bottom_input);
        View keyboard = activity.findViewById(R.id.iv_keyboard);
        assertEquals(View.GONE, typing.getVisibility());
        assertShowsWord(keyboard, R.string.assistant_word_keyboard);
        assertShowsWord(activity.findViewById(R.id.iv_silent), R.string.assistant_word_mute);
        assertShowsWord(activity.findViewById(R.id.act_assistant_btn_open), R.string.assistant_word_speak);
        assertShowsWord(activity.findViewById(R.id.act_assistant_iv_help), R.string.assistant_word_help);
        assertShowsWord(activity.findViewById(R.id.act_assistant_iv_close), R.string.nav_back);

        keyboard.performClick();
        assertEquals(View.VISIBLE, typing.getVisibility());
        assertEquals(View.GONE, keyboard.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsWord(activity.findViewById(R.id.iv_voice), R.string.assistant_word_voice);
        assertShowsWord(activity.findViewById(R.id.tv_confirm), R.string.assistant_word_send);

        activity.findViewById(R.id.iv_voice).performClick();
        assertEquals(View.GONE, typing.getVisibility());
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        activity.findViewById(R.id.act_assistant_iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A question typed and answered, the keyboard going away brings the question back to the chat's top. */
    @Test
    public void theKeyboardGoingAwayBringsTheQuestionToTheTop() throws Exception {
        AssistantActivity activity = opened();
        RecyclerView chat = answered(activity, "I need to take leave tomorrow", "Leave request");
        activity.findViewById(R.id.iv_keyboard).performClick();
        // the keyboard comes up over the window's lower half; the question sent, it goes away
        View screen = activity.getWindow().getDecorView();
        Rect shown = new Rect();
        screen.getWindowVisibleDisplayFrame(shown);
        screen.layout(0, 0, shown.width(), shown.bottom * 2);
        screen.getViewTreeObserver().dispatchOnGlobalLayout();
        int rows = chat.getAdapter().getItemCount();
        ask(activity, "And how many days are left");
        screen.layout(0, 0, shown.width(), shown.bottom);
        screen.getViewTreeObserver().dispatchOnGlobalLayout();

        await(() -> chat.getAdapter().getItemCount() > rows + 1);
        layOut(chat);
        LinearLayoutManager rowsShown = (LinearLayoutManager) chat.getLayoutManager();
        assertTrue(shows(rowsShown.findViewByPosition(rowsShown.findFirstVisibleItemPosition()), "And how many days are left"));
    }

    /** The chat laid out 200 px high, shorter than its rows (a long chat). */
    private static void layOut(View chat) {
        chat.measure(View.MeasureSpec.makeMeasureSpec(chat.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chat.layout(chat.getLeft(), chat.getTop(), chat.getRight(), chat.getTop() + 200);
    }

    /** The assistant page as the home's voice entry opens it, the microphone allowed (closed after the test). */
    private AssistantActivity opened() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AssistantActivity> page = Robolectric.buildActivity(AssistantActivity.class, new Intent(app, AssistantActivity.class)).setup();
        pages.add(page);
        return page.get();
    }

    @After
    public void closeThePages() {
        for (ActivityController<AssistantActivity> page : pages) {
            page.pause().stop().destroy();
        }
    }

    /** The chat once the typed question is answered with this text and the greeting has come. */
    private static RecyclerView answered(AssistantActivity activity, String question, String answer) throws InterruptedException {
        RecyclerView chat = activity.findViewById(R.id.act_assistant_rv_chat);
        ask(activity, question);
        // the greeting (the session's opening) and the answer come back in either order
        await(() -> shows(chat, answer) && shows(chat, "Hello Ben Ito"));
        return chat;
    }

    /** Types the question and sends it. */
    private static void ask(AssistantActivity activity, String question) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(question);
        activity.findViewById(R.id.tv_confirm).performClick();
    }

    /** The text views showing just this text. */
    private static int count(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        }
        int found = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += count(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
