/*
 * Shows a one-time guide from a ViewStub. show inflates it only when this instance has not yet
 * shown it and the stored flag is unset. hide removes it and only then stores the flag, so the
 * guide keeps appearing on later screens until it has been hidden once.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.view.View;
import android.view.ViewStub;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.galvonex.meeting.live.LiveResource;

/**
 * description：直播引导帮助器
 */
public class LiveGuideHelper {

    private boolean guideShown = false;
    private boolean guideHidden;

    private ViewStub guideStub;

    public LiveGuideHelper(View view) {
        guideStub = view.findViewById(LiveResource.LiveId.meeting_fra_live_main_vs);
    }

    /**
     * 标记引导已显示
     */
    private void markGuideShown() {
        FeatureSwitchUtil.getInstance().putBoolean("MEETING_LIVE_GUIDE", true);
    }

    /**
     * 根据本地保存的状态，判断引导是否已显示过
     */
    private boolean isGuideShown() {
        return FeatureSwitchUtil.getInstance().getBoolean("MEETING_LIVE_GUIDE", false);
    }

    public void hide() {
        if (!guideHidden && guideShown) {
            guideStub.setVisibility(View.GONE);
            guideHidden = true;
            markGuideShown();
        }
    }

    public void show() {
        //如果本地保存了引导已显示，则不再显示
        if (!guideShown && !isGuideShown()) {
            // The guideShown flag also keeps inflate from running twice, which a ViewStub does not
            // allow.
            guideStub.inflate();
            guideShown = true;
        }
    }
}
