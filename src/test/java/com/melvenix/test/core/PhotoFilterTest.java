package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A1.21: a picture picked in the chat opens the photo filter; turned and saved, it comes back to the chat turned. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFilterTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void thePickedPictureIsTurnedBeforeItGoesBack() throws Exception {
        server = StubServer.startForApp();
        Calls.signIn("13800000001", "ada-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        File picture = new File(chat.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        shadowOf(chat).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult toFilter = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoFilterActivity.class.getName(), toFilter.intent.getComponent().getClassName());
        assertEquals(5, toFilter.requestCode);

        PhotoFilterActivity filter = Robolectric.buildActivity(PhotoFilterActivity.class, toFilter.intent).setup().get();
        filter.findViewById(R.id.ib_turn_right).performClick();
        filter.findViewById(R.id.img_save).performClick();
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        ImageUrl turned = ((ArrayList<ImageUrl>) result.getSerializableExtra("sl")).get(0);
        assertEquals(90, turned.getRotateDegree());
        assertEquals(0, result.getIntExtra("mdp", -1));
    }
}
