/*
 * Opens the group robot help page. bindHelpClick attaches a listener that builds a bundle holding
 * the help URL and a localized title, then navigates to the in-app web route through Router.
 */
package com.galvonex.robot.helper;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.context.AppContextHolder;
import com.galvonex.framework.router.Router;

public class RobotConfigHelper {
    public static void bindHelpClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpPage();
            }
        });
    }

    private static String helpUrl() {
        // The fixed path is appended directly to the host returned by AppContextHolder.
        return AppContextHolder.getHost() + "/imbu/help/groupRobot.html";
    }

    private static void openHelpPage() {
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", helpUrl());
        bundle.putString("titleName", DeviceUtils.getStringById(R.string.group_robot_done_config));
        // The web route reads the URL and title from the "webviewUrl" and "titleName" bundle keys.
        Router.build(AppContextHolder.getApplication(), "cloudhub://web/new").withBundle(bundle).navigate();
    }
}
