package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Plain dividers between the rows of a list.
 */
public class DividerDecorations {

	/** A line of the given thickness (px) in the divider colour, for a list of that orientation. */
	public static RecyclerView.ItemDecoration create(Context context, int orientation, int sizePx) {
		GradientDrawable line = new GradientDrawable();
		line.setColor(ContextCompat.getColor(context, R.color.dividing_line));
		if (orientation == LinearLayoutManager.VERTICAL) {
			line.setSize(0, sizePx);
		} else {
			line.setSize(sizePx, 0);
		}
		DividerItemDecoration decoration = new DividerItemDecoration(context, orientation);
		decoration.setDrawable(line);
		return decoration;
	}
}
