package com.galvonex.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.permission.PermissionCallback;

/**
 * The voice assistant's page (act_assistant). The home's voice entry opens it; the assistant's
 * controllers look up its views, ask the microphone permission through it and close it.
 */
public class AssistantActivity extends SwipeBackActivity implements PermissionCallback {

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
    }

    /** The close button of the page (not the back arrow of the chat mode). */
    public void closePage() {
        finish();
    }
}
