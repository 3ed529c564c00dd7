package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An operation that lets the user choose among items ({id, name} ...) in a list dialog and answers
 * the page with the chosen ones: {key: [item, ...]}; backing out fails the call.
 */
public abstract class ChoiceOperation extends ActivityOperation {

    public ChoiceOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    /** The page's own items under name: [{id, name}, ...]; null when it gives none. */
    protected static JSONArray pageItems(JSONObject params, String name) {
        JSONArray items = params == null ? null : params.optJSONArray(name);
        return items == null || items.length() == 0 ? null : items;
    }

    protected void showChoices(String title, final List<JSONObject> items, boolean multiple, final String key) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).optString("name");
        }
        final boolean[] checked = new boolean[names.length];
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(title);
        if (multiple) {
            builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(items, checked, key);
                }
            });
        } else {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checked[which] = true;
                    answer(items, checked, key);
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onFail(mActivity.getString(R.string.user_cancel));
            }
        }).show();
    }

    private void answer(List<JSONObject> items, boolean[] checked, String key) {
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                chosen.put(items.get(i));
            }
        }
        if (chosen.length() == 0) {
            callback.onFail(mActivity.getString(R.string.user_cancel));
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put(key, chosen));
        } catch (JSONException e) {
            callback.onFail(e.getMessage());
        }
    }
}
