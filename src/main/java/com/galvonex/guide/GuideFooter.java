package com.galvonex.guide;

import android.app.Activity;
import android.view.View;

import com.melvenix.client.R;

/**
 * The enter button under the pages, which ends the guide from any page; it is hidden once the
 * guide has finished and shown again on replay.
 */
class GuideFooter {
    private final View enterView;

    GuideFooter(Activity activity) {
        enterView = activity.findViewById(R.id.act_guide_footer_enter);
    }

    void setOnEnterClickListener(View.OnClickListener listener) {
        enterView.setOnClickListener(listener);
    }

    void setGuideFinished(boolean finished) {
        enterView.setVisibility(finished ? View.GONE : View.VISIBLE);
    }

    void reset() {
        enterView.setVisibility(View.VISIBLE);
    }
}
