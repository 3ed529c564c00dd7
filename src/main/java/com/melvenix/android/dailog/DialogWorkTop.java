package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.melvenix.android.ui.view.WorkTypesView;

/** The to-do list choice as a dialog at the top of the screen, below the title. */
public class DialogWorkTop extends Dialog {

    private final WorkTypesView typesView;

    public DialogWorkTop(Context context, int theme) {
        super(context, theme);
        typesView = new WorkTypesView(context);
        typesView.setCollapseOnChoice(false);
        setContentView(typesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    public void initTypeItemListener(WorkTypesView.TypeItemListener listener) {
        typesView.initTypeItemListener(listener);
    }
}
