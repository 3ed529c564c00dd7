package com.galvonex.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.ActivityNavigator;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

/**
 * Opens the home screen (HomeMainFragmentActivity) once the user is signed in, on top of a
 * cleared stack so back leaves the app instead of returning to the login screens.
 */
public class HomeLauncher {

    private static volatile HomeLauncher instance;

    public static HomeLauncher getInstance() {
        if (instance == null) {
            synchronized (HomeLauncher.class) {
                if (instance == null) {
                    instance = new HomeLauncher();
                }
            }
        }
        return instance;
    }

    private HomeLauncher() {
    }

    public void launch(Context context) {
        // The home and the screens after it read the settings of the session's company (login, start, switch).
        TeamSettings.init(Me.get().open_eid);
        Intent intent = new Intent(context, HomeMainFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IMClient.getInstance().connect();
        ActivityNavigator.checkFeatureSwitches();
    }
}
