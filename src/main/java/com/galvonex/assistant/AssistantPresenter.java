package com.galvonex.assistant;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.miniprogram.MiniProgramLauncher;
import com.galvonex.assistant.net.SVoiceAssistantRequestV2;
import com.galvonex.assistant.net.SVoiceNewSessionRequest;
import com.galvonex.assistant.net.message.AssistantRequest;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SMultiVoiceModel;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.speech.SpeechCallback;
import com.galvonex.assistant.speech.SpeechController;
import com.galvonex.assistant.speech.iflytek.IflytekSpeechController;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtil;

import org.json.JSONObject;

import io.adaptivecards.objectmodel.HostConfig;

/**
 * The voice assistant's logic: opens the robot session (its greeting), sends what the user says,
 * types or taps to the robot gateway (intentDetect) and hands each answer to the page; listens
 * through the speech recognizer and reads answers aloud unless muted; opens mini programs that an
 * answer asks for and tells the robot how that went.
 */
public class AssistantPresenter {

    private static final String TAG = "AssistantPresenter";

    /** Source of a question: said into the microphone. */
    public static final int SOURCE_VOICE = 1;
    /** Source of a question: typed or tapped. */
    public static final int SOURCE_INPUT = 6;

    /** A click that the client carries out itself: opens the mini program its data names. */
    public static final String EVENT_MINI_PROGRAM = "LaunchMiniProgram";
    /** What the robot hears back after a mini program was opened. */
    public static final String EVENT_MINI_PROGRAM_RESULT = "MiniProgramResult";
    /** The user chose an item of a card (the card's id, the chosen item's id). */
    public static final String EVENT_CHOICE = "Choice";

    /** How the page shows what the presenter gets. */
    public interface Screen {
        /** An answer of the robot (or the failure standing for one). */
        void onReply(AssistantRequest message);

        /** The recognizer listens (true) or stopped (false). */
        void onListening(boolean listening);

        /** The loudness of the speech heard, 0..1. */
        void onVolume(float volume);

        /** The question is on its way (true) or its answer came (false). */
        void onLoading(boolean loading);

        /** What the recognizer understood, shown as the user's line. */
        void onRecognized(String text);
    }

    private final Activity activity;
    private final Screen screen;
    private final HostConfig hostConfig = new HostConfig();
    private final MiniProgramLauncher miniProgramLauncher;
    private AssistantUi ui;
    private SpeechController speechController;
    private TextToSpeech textToSpeech;
    private boolean mute;
    private int source = SOURCE_INPUT;
    private boolean released;

    public AssistantPresenter(Activity activity, Screen screen) {
        this.activity = activity;
        this.screen = screen;
        this.mute = AssistantConfig.isMute();
        this.miniProgramLauncher = new MiniProgramLauncher(this);
    }

    /** The page is ready: the session opens and its greeting is shown. */
    public void attachUi(AssistantUi ui) {
        this.ui = ui;
        SVoiceNewSessionRequest request = new SVoiceNewSessionRequest(new Callback<SRobotUserModel>() {
            @Override
            protected void onSuccess(SRobotUserModel result) {
                if (AssistantPresenter.this.ui != null) {
                    AssistantPresenter.this.ui.showRobotUser(result);
                }
            }
        });
        NetworkClient.getInstance().sendRequest(request);
    }

    public Activity getActivity() {
        return released ? null : activity;
    }

    public HostConfig getHostConfig() {
        return hostConfig;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mute) {
            stopSpeaking();
        }
    }

    public void sendTextMessage(String text) {
        send(null, text);
    }

    public void sendButtonClick(ButtonClick buttonClick) {
        send(buttonClick, null);
    }

    public void sendButtonClickWithText(ButtonClick buttonClick, String text) {
        send(buttonClick, text);
    }

    /** The user chose item selectItemId of card cardId (at position of its list). */
    public void sendChoice(int position, String cardId, String selectItemId) {
        ButtonClick click = new ButtonClick();
        click.setId(cardId);
        click.setEventType(EVENT_CHOICE);
        click.setEventData(selectItemId);
        setSource(SOURCE_INPUT);
        send(click, null);
    }

    /**
     * A click done for the user: one that opens a mini program (data {"type", "userName", "path"})
     * is carried out here; any other goes to the robot.
     */
    public void performClick(ButtonClick buttonClick) {
        if (EVENT_MINI_PROGRAM.equals(buttonClick.getEventType())) {
            try {
                JSONObject data = new JSONObject(buttonClick.getEventData());
                miniProgramLauncher.submitSelection(data.optInt("type"), data.optString("path"), data.optString("userName"));
            } catch (Exception e) {
                Logger.e(TAG, "bad mini program data " + buttonClick.getEventData());
            }
            return;
        }
        send(buttonClick, null);
    }

    /** The mini program was opened (or not): the robot hears what it gave back. */
    public void onLaunchMiniProgramResult(boolean success, String extraData, String errorMsg) {
        if (!success) {
            ToastUtil.show(MelvenixApplication.getContext(), TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            return;
        }
        sendButtonClick(ButtonClick.generateAssistantJumpClick(EVENT_MINI_PROGRAM_RESULT, extraData, false));
    }

    private void send(ButtonClick click, String sentence) {
        screen.onLoading(true);
        final boolean speak = source == SOURCE_VOICE;
        SVoiceAssistantRequestV2 request = new SVoiceAssistantRequestV2(new Callback<SMultiVoiceModel>() {
            @Override
            protected void onSuccess(SMultiVoiceModel result) {
                showAnswers(result, speak);
            }

            @Override
            protected void onFail(NetworkException exception) {
                Logger.e(TAG, "intentDetect failed: " + exception.getErrorMessage());
                showAnswers(SMultiVoiceModel.newNetworkErrorResp(), false);
            }
        });
        if (click != null) {
            request.setPerformBtnClick(click);
        }
        if (sentence != null) {
            request.setSentence(sentence);
        }
        NetworkClient.getInstance().sendRequest(request);
    }

    private void showAnswers(SMultiVoiceModel result, boolean speak) {
        screen.onLoading(false);
        if (result.getDataList() == null) {
            return;
        }
        StringBuilder spoken = new StringBuilder();
        for (SVoiceModel model : result.getDataList()) {
            screen.onReply(new AssistantRequest(model, model.getCards()));
            if (!TextUtils.isEmpty(model.getTitle())) {
                spoken.append(model.getTitle()).append(' ');
            }
        }
        if (speak && !mute && spoken.length() > 0) {
            speak(spoken.toString().trim());
        }
    }

    private void speak(final String text) {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "assistant");
                    }
                }
            });
            return;
        }
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "assistant");
    }

    /** Stops reading an answer aloud. */
    public void stopSpeaking() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    /** Starts listening; what is heard in the end is sent as the question. */
    public void startVoice() {
        if (speechController == null) {
            speechController = new IflytekSpeechController(activity, speechCallback);
        }
        setSource(SOURCE_VOICE);
        speechController.startListening();
        screen.onListening(true);
    }

    /** Typing starts: listening stops. */
    public void onInputShown() {
        if (speechController != null && speechController.isListening()) {
            speechController.stopListening();
        }
    }

    public void release() {
        released = true;
        ui = null;
        miniProgramLauncher.onRelease();
        if (speechController != null) {
            speechController.destroy();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    private final SpeechCallback speechCallback = new SpeechCallback() {
        @Override
        public void onResult(String resultJson, boolean isLast, String resultString) {
            if (isLast && !TextUtils.isEmpty(resultString)) {
                screen.onRecognized(resultString);
                sendTextMessage(resultString);
            }
        }

        @Override
        public void onError(String errorCode, String errorDesc) {
            Logger.d(TAG, "speech error " + errorCode + " " + errorDesc);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            screen.onListening(false);
        }

        @Override
        public void onVolumeChanged(float volume) {
            screen.onVolume(volume);
        }
    };

    /** A callback that stays quiet once the page is gone. */
    private abstract class Callback<T> extends Response.ResponseCallback<T> {
        @Override
        protected boolean isPageActive() {
            return !released;
        }
    }
}
