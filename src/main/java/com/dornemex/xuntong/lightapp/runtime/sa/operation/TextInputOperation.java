package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Lets the user write (or, with voice, also speak) a text in a dialog: {title, text} starts it;
 * OK answers {text}, cancel fails the call.
 */
public abstract class TextInputOperation extends ActivityOperation implements ActivityResultListener {

    private EditText input;

    public TextInputOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    /** Whether the dialog offers speech input (the phone's recognizer appends what was said). */
    protected abstract boolean voice();

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        input = new EditText(mActivity);
        input.setText(params.optString("text"));
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(params.optString("title"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            callback.onSuccess(new JSONObject().put("text", input.getText().toString()));
                        } catch (JSONException e) {
                            callback.onFail(e.getMessage());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFail(mActivity.getString(R.string.user_cancel));
                    }
                });
        if (voice()) {
            builder.setNeutralButton(R.string.text_input_voice, null);
        }
        callback.setAsync(true);
        AlertDialog dialog = builder.setCancelable(false).show();
        if (voice()) {
            // The dialog stays while the recognizer listens.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    mActivity.startActivityForResult(intent, RequestCodes.TEXT_INPUT_VOICE);
                } catch (android.content.ActivityNotFoundException e) {
                    v.setEnabled(false);
                }
            });
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.TEXT_INPUT_VOICE) {
            return false;
        }
        List<String> texts = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
        if (texts != null && !texts.isEmpty() && input != null) {
            input.append(texts.get(0));
        }
        return true;
    }
}
