package com.galvonex.assistant.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The guide line over the empty chat: what to say to the assistant, or (without the microphone
 * permission) how to allow it. A shown guide folds away by itself after a while (message 1 of the
 * page's handler). Tapping the guide asks the page to check permission and network again.
 */
class GuideViewHolder {

    static final int MSG_GUIDE_TIMEOUT = 1;
    private static final long GUIDE_SHOW_MS = 15000;

    private final AssistantActivity activity;
    private final Handler handler;
    private final TextView guideView;
    private AssistantUiController controller;

    GuideViewHolder(AssistantActivity activity, AssistantUiController controller, Handler handler) {
        this.activity = activity;
        this.controller = controller;
        this.handler = handler;
        this.guideView = activity.findViewById(R.id.tv_assistant_guide);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GuideViewHolder.this.controller != null) {
                    GuideViewHolder.this.controller.refreshInputState();
                }
            }
        });
    }

    /** The chat takes the place: the guide goes away. */
    void close() {
        guideView.setVisibility(View.GONE);
    }

    /** Back to the empty page: the guide shows what to say, and folds away after a while. */
    void closeGuide() {
        show(R.string.assistant_guide_say);
    }

    /** Without network there is nothing to guide to. */
    void hideGuide() {
        handler.removeMessages(MSG_GUIDE_TIMEOUT);
        guideView.setVisibility(View.GONE);
    }

    void showPermissionGuide() {
        show(R.string.assistant_guide_permission);
    }

    private void show(int textRes) {
        guideView.setText(textRes);
        guideView.setVisibility(View.VISIBLE);
        handler.removeMessages(MSG_GUIDE_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_GUIDE_TIMEOUT, GUIDE_SHOW_MS);
    }

    /** The controller that a tap on the guide goes to (null: none, e.g. while a jump is shown). */
    void setController(AssistantUiController controller) {
        this.controller = controller;
    }

    boolean isShown() {
        return guideView.getVisibility() == View.VISIBLE;
    }

    void destroy() {
        handler.removeMessages(MSG_GUIDE_TIMEOUT);
        controller = null;
    }
}
