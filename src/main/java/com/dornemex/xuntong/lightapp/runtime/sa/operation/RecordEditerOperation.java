package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 编辑记录 ("recordEditer"): {title, text} the user edits a record's text (a recognized speech, a
 * note); answers the edited {text}.
 */
public class RecordEditerOperation extends TextInputOperation {

    public RecordEditerOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected boolean voice() {
        return false;
    }
}
