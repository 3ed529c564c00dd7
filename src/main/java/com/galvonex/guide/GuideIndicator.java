package com.galvonex.guide;

import android.app.Activity;
import android.view.ViewGroup;

import com.melvenix.client.R;

/**
 * Page dots: the child at the selected position is the selected one.
 */
class GuideIndicator {
    private final ViewGroup dots;

    GuideIndicator(Activity activity) {
        dots = activity.findViewById(R.id.act_guide_indicator);
    }

    void setSelectedPosition(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(i == position);
        }
    }

    int getSelectedPosition() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    void bindTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addPageListener(new GuideTouchHelper.PageListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedPosition(position);
            }
        });
    }

    void reset() {
        setSelectedPosition(0);
    }
}
