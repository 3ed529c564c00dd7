package com.dornemex.eas.eclite.support.helper;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.checkin.activity.ChatSelectLocationActivity;

/** Opens the location picker of a chat once location can be used; its result comes back under 19. */
public final class SupportHelper {

    static final int REQUEST_LOCATION = 19;

    private SupportHelper() {
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChatSelectLocationActivity.class);
        intent.putExtra("fromwhere", "fromchat");
        activity.startActivityForResult(intent, REQUEST_LOCATION);
    }
}
