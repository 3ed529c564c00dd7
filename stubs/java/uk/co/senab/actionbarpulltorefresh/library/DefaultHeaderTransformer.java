// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, not served by any
// registry that this build reaches): the header shown over the action bar while a view refreshes.
// It shows and hides the header view and reads the action bar's look from the theme.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

public class DefaultHeaderTransformer {

    private View headerView;

    public void onViewCreated(Activity activity, View headerView) {
        this.headerView = headerView;
    }

    protected View getHeaderView() {
        return headerView;
    }

    /** Puts the header back as it was before a pull. */
    public void onReset() {
    }

    /** Shows the header; false where it was shown already (or there is none). */
    public boolean showHeaderView() {
        boolean change = headerView != null && headerView.getVisibility() != View.VISIBLE;
        if (change) {
            headerView.setVisibility(View.VISIBLE);
        }
        return change;
    }

    /** Hides the header; false where it was hidden already (or there is none). */
    public boolean hideHeaderView() {
        boolean change = headerView != null && headerView.getVisibility() != View.GONE;
        if (change) {
            headerView.setVisibility(View.GONE);
            onReset();
        }
        return change;
    }

    /** The refresh goes on without the header's progress in view. */
    public void onRefreshMinimized() {
        if (headerView != null) {
            headerView.setVisibility(View.INVISIBLE);
        }
    }

    /** The lowest platform on which the library's own look (the theme's action bar) is used. */
    protected int getMinimumApiLevel() {
        return Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    protected Drawable getActionBarBackground(Context context) {
        TypedArray values = obtainStyledAttrsFromThemeAttr(context, android.R.attr.actionBarStyle,
                new int[]{android.R.attr.background});
        try {
            return values.getDrawable(0);
        } finally {
            values.recycle();
        }
    }

    protected int getActionBarSize(Context context) {
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return values.getDimensionPixelSize(0, 0);
        } finally {
            values.recycle();
        }
    }

    protected int getActionBarTitleStyle(Context context) {
        TypedArray values = obtainStyledAttrsFromThemeAttr(context, android.R.attr.actionBarStyle,
                new int[]{android.R.attr.titleTextStyle});
        try {
            return values.getResourceId(0, 0);
        } finally {
            values.recycle();
        }
    }

    /** The attributes of the style that the theme attribute names. */
    protected static TypedArray obtainStyledAttrsFromThemeAttr(Context context, int themeAttr, int[] styleAttrs) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(themeAttr, outValue, true);
        return context.obtainStyledAttributes(outValue.resourceId, styleAttrs);
    }
}
