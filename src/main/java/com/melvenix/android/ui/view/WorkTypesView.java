package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.client.R;

/**
 * The choice of the to-do list to show: to do, done, ignored, created. It opens and closes with an
 * ExpandAnimation; a tap on a type tells the listener and closes it.
 */
public class WorkTypesView extends LinearLayout {

    /** Told which list was chosen, and when the choice opened or closed. */
    public interface TypeItemListener {
        void onTodoClick();

        void onDoneClick();

        void onIgnoreClick();

        void onCreateClick();

        void onDismissListener();
    }

    private TypeItemListener typeItemListener;
    private ExpandAnimation.KDAnimationListener expandListener;
    private boolean collapseOnChoice = true;

    public WorkTypesView(Context context) {
        this(context, null);
    }

    public WorkTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addType(R.string.work_type_todo, 0);
        addType(R.string.work_type_done, 1);
        addType(R.string.work_type_ignore, 2);
        addType(R.string.work_type_create, 3);
    }

    private void addType(int title, final int index) {
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeItemListener != null) {
                    if (index == 0) {
                        typeItemListener.onTodoClick();
                    } else if (index == 1) {
                        typeItemListener.onDoneClick();
                    } else if (index == 2) {
                        typeItemListener.onIgnoreClick();
                    } else {
                        typeItemListener.onCreateClick();
                    }
                }
                if (collapseOnChoice && getVisibility() == VISIBLE) {
                    expand(200);
                }
            }
        });
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Whether a choice closes the view (not where a dialog holding it is dismissed instead). */
    public void setCollapseOnChoice(boolean collapse) {
        collapseOnChoice = collapse;
    }

    public void initTypeItemListener(TypeItemListener listener) {
        typeItemListener = listener;
    }

    public void initExpandAnimationListener(ExpandAnimation.KDAnimationListener listener) {
        expandListener = listener;
    }

    /** Opens the view when hidden, closes it when shown, over duration ms. */
    public void expand(int duration) {
        ExpandAnimation animation = new ExpandAnimation(this, duration, new ExpandAnimation.KDAnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (typeItemListener != null) {
                    typeItemListener.onDismissListener();
                }
                if (expandListener != null) {
                    expandListener.onAnimationEnd();
                }
            }
        });
        startAnimation(animation);
    }
}
