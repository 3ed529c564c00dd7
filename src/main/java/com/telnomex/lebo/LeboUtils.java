package com.telnomex.lebo;

import android.content.Context;

import com.galvonex.cast.CastManager;
import com.hpplay.hpcastsdk.controler.mirror.HappyCastManager;

/**
 * The "lebo" cast app of the workbench: opening it starts casting the screen (or says why it
 * can't); while a cast runs, screen-share permission results go to the cast SDK.
 */
public class LeboUtils {

    private static LeboUtils instance;

    private final Context context;

    private LeboUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LeboUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LeboUtils(context);
        }
        return instance;
    }

    public boolean isCasting() {
        return CastManager.getInstance().isCasting();
    }

    /** Opens the cast: starts casting when none runs, stops the one that runs. */
    public static void toggleCast(Context context) {
        if (CastManager.getInstance().isCasting()) {
            HappyCastManager.getInstance().stopHPOfficeCastService();
            CastManager.getInstance().resumeCast();
        } else {
            CastManager.getInstance().startProjection(context);
        }
    }
}
