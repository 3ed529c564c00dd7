package com.galvonex.web.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;

/**
 * The web page's menu items forward (to a colleague or group, as a light-app card) and share (to
 * other apps, as its title and address).
 */
public final class WebShareUtils {

    static final String FORWARD_SCREEN = "com.galvonex.im.forward.activity.ForwardingSelectActivity";

    private WebShareUtils() {
    }

    /** The page's own title, else the title it was opened with, else its address. */
    static String titleOf(String url, String pageTitle, String title) {
        if (!TextUtils.isEmpty(pageTitle)) {
            return pageTitle;
        }
        return TextUtils.isEmpty(title) ? url : title;
    }

    /**
     * Opens the forward screen with the page as a light-app card; a page opened from a chat
     * message (recMsg, its attachment at attachIndex, in group) is forwarded the same way.
     */
    public static void forward(Activity activity, RecMessageItem recMsg, int attachIndex, Group group,
                               String url, String pageTitle, String title) {
        String name = titleOf(url, pageTitle, title);
        Intent intent = new Intent();
        intent.setClassName(activity, FORWARD_SCREEN);
        intent.putExtra("shareType", ShareConstants.ShareTypes.LIGHT_APP.value());
        intent.putExtra("title", name);
        intent.putExtra("text", name);
        intent.putExtra("theme", name);
        intent.putExtra("content", url);
        intent.putExtra("cellContent", url);
        intent.putExtra("sharedObject", ShareConstants.SharedObject.ALL.value());
        intent.putExtra("webpageUrl", url);
        intent.putExtra("is_from_light_app", true);
        activity.startActivity(intent);
    }

    /** Offers the page's title and address to the apps that share text. */
    public static void share(Activity activity, RecMessageItem recMsg, int attachIndex, Group group,
                             String url, String pageTitle, String title) {
        String name = titleOf(url, pageTitle, title);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.equals(name, url) ? url : name + "\n" + url);
        try {
            activity.startActivity(Intent.createChooser(send, name));
        } catch (ActivityNotFoundException e) {
            // Nothing on the device shares text.
        }
    }
}
