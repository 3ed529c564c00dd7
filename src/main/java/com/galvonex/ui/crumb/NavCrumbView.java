package com.galvonex.ui.crumb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A breadcrumb path (root > folder > sub-folder), scrolled to its last step; a tap on a step
 * reports it with its position.
 */
public class NavCrumbView<T> extends HorizontalScrollView {

    public interface OnCrumbItemClickListener<T> {
        void onCrumbItemClick(T item, int position);
    }

    private final LinearLayout row;
    private NavCrumbAdapter<T> adapter;
    private OnCrumbItemClickListener<T> listener;

    public NavCrumbView(Context context) {
        this(context, null);
    }

    public NavCrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setDataSource(NavCrumbAdapter<T> adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        if (adapter == null) {
            adapter = new NavCrumbAdapter<>(getContext(), items);
        } else {
            adapter.setItems(items);
        }
    }

    public void setOnCrumbItemClickListener(OnCrumbItemClickListener<T> listener) {
        this.listener = listener;
    }

    /** Builds the steps again from the adapter. */
    public void notifyDataSetChanged() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView step = new TextView(getContext());
            step.setText(i == 0 ? adapter.getLabel(i) : " > " + adapter.getLabel(i));
            step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCrumbItemClick(adapter.getItem(position), position);
                    }
                }
            });
            row.addView(step);
        }
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }
}
