package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.domain.ShareData;
import com.melvenix.android.util.WeiboShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing to Weibo: the post (title, content, link) goes to the Weibo app once "share" is pressed. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    @Test
    public void thePostGoesToTheWeiboApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareData data = new ShareData();
        data.shareTitle = "Quarterly plan";
        data.shareContent = "Read before Friday";
        data.shareUrl = "https://docs.example/plan";

        new WeiboShareDialog(activity, data);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("Quarterly plan\nRead before Friday\nhttps://docs.example/plan", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
