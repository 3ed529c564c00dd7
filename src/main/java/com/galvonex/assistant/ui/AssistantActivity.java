package com.galvonex.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.message.AssistantRequest;
import com.galvonex.assistant.net.model.AssistantJump;
import com.galvonex.assistant.util.CardBindHelper;
import com.galvonex.permission.PermissionCallback;

/**
 * The voice assistant's page (act_assistant). The home's voice entry opens it; the assistant's
 * controllers look up its views, ask the microphone permission through it and close it.
 */
public class AssistantActivity extends SwipeBackActivity implements PermissionCallback, AssistantPresenter.Screen {

    private AssistantPresenter presenter;
    private AssistantUiController controller;

    /** 1: the guide's time is up; 2: a jump into the assistant is shown; 3: the chat scrolls back. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (controller == null) {
                return;
            }
            if (msg.what == GuideViewHolder.MSG_GUIDE_TIMEOUT) {
                controller.resetGuideState();
            } else if (msg.what == 2) {
                controller.showJump((AssistantJump) msg.obj);
            } else if (msg.what == 3) {
                controller.restoreScrollPosition();
            }
        }
    };

    /** Opens the assistant from the home's voice entry. */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AssistantActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The same as {@link #launch(Context)}, under the name the older workbench calls. */
    public static void start(Context context) {
        launch(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assistant);
        // The bottom voice bar takes horizontal swipes; the page is left through its close button.
        setSwipeBackEnable(false);
        presenter = new AssistantPresenter(this, this);
        controller = new AssistantUiController(this, presenter, handler);
        controller.init();
        controller.handleJumpIntent();
        controller.refreshInputState();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (controller != null) {
            controller.onDestroy();
        }
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onAudioPermissionGranted() {
        controller.refreshInputState();
    }

    @Override
    public void onPermissionsDenied(int requestCode, java.util.List<String> permissions) {
        controller.refreshInputState();
    }

    @Override
    public void onReply(AssistantRequest message) {
        controller.showRobotReply(message, false);
    }

    @Override
    public void onListening(boolean listening) {
        if (listening) {
            controller.getVoiceButtonAnimator().openVoiceViews();
        } else {
            controller.getVoiceButtonAnimator().end();
        }
    }

    @Override
    public void onVolume(float volume) {
        controller.getVoiceButtonAnimator().setVoicePercent(volume);
    }

    @Override
    public void onLoading(boolean loading) {
        controller.setLoading(loading);
    }

    @Override
    public void onRecognized(String text) {
        controller.showTextReply(CardBindHelper.TYPE_USER, text);
    }

    /** The close button of the page (not the back arrow of the chat mode). */
    public void closePage() {
        finish();
    }
}
