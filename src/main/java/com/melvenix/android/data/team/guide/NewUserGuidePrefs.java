package com.melvenix.android.data.team.guide;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.data.team.UserPrefs;

/** The new user's guide of the app tab: whether this user has been through it. */
public final class NewUserGuidePrefs {

    private NewUserGuidePrefs() {
    }

    public static boolean isGuideDone() {
        return UserPrefs.getPrefs().getBooleanValue(Me.get().id + "newUserGuideDone", false);
    }
}
