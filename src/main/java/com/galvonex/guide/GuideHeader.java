package com.galvonex.guide;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * Title of the selected guide page. It fades out while a page is dragged away and takes the next
 * page's title once the page changes; it is hidden when the guide has finished.
 */
class GuideHeader {
    private final TextView titleView;
    private final String[] titles;
    private int width;

    GuideHeader(Activity activity) {
        titleView = activity.findViewById(R.id.act_guide_header);
        titles = activity.getResources().getStringArray(R.array.guide_header_titles);
        showTitle(0);
    }

    void setWidth(int width) {
        this.width = width;
    }

    void bindTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(new GuideTouchHelper.ScrollListener() {
            @Override
            public void onScrolled(int selectedPosition, float offset) {
                if (width <= 0) {
                    return;
                }
                titleView.setAlpha(Math.max(0f, 1f - Math.abs(offset) / width));
            }
        });
        touchHelper.addPageListener(new GuideTouchHelper.PageListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    private void showTitle(int position) {
        if (position >= 0 && position < titles.length) {
            titleView.setText(titles[position]);
        }
        titleView.setAlpha(1f);
    }

    void setGuideFinished(boolean finished) {
        titleView.setVisibility(finished ? View.INVISIBLE : View.VISIBLE);
    }

    void reset() {
        showTitle(0);
        titleView.setVisibility(View.VISIBLE);
    }
}
