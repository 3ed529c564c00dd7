package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Part core, the picture screens: the chat's picture viewer (MultiImagesFrameActivity) opens the group's
 * files from its group icon, fetches the original of a picture, and its "more" list forwards and collects the picture;
 * the picker's preview (A1.19) sends the choice back to the picker.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PictureViewerActionsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /** The viewer as a chat of group g1 opens it on a picture kept on the server as file f1. */
    private static MultiImagesFrameActivity viewerOfGroupPicture() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ImageInfo picture = new ImageInfo();
        picture.idOnServer = "f1";
        picture.fromServer = 1;
        picture.mSize = 2048;
        picture.msgId = "m1";
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        pictures.add(picture);
        MultiImagesFrameActivity.launchInGroup(chat, null, pictures, 0, true, "g1");
        return Robolectric.buildActivity(MultiImagesFrameActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    /** The viewer's group icon opens the files of the picture's group. */
    @Test
    public void theGroupIconOpensTheGroupsFiles() {
        MultiImagesFrameActivity viewer = viewerOfGroupPicture();
        ((KDGalleryView) viewer.findViewById(R.id.gallery)).goToGroupIcon.performClick();
        Intent files = shadowOf(viewer).getNextStartedActivity();
        assertEquals(GroupFileMainActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("g1", files.getStringExtra("EXTRA_GROUP_ID"));
    }

    /** "See the original" fetches the picture's original and then says it is done. */
    @Test
    public void seeTheOriginalFetchesIt() throws Exception {
        MultiImagesFrameActivity viewer = viewerOfGroupPicture();
        TextView original = ((KDGalleryView) viewer.findViewById(R.id.gallery)).originalText;
        original.performClick();
        String done = viewer.getString(R.string.has_done);
        Calls.await(() -> done.contentEquals(original.getText()));
    }

    /** Opens the viewer's "more" list and taps its row of that label. */
    private static void tapMore(MultiImagesFrameActivity viewer, int label) {
        ((KDGalleryView) viewer.findViewById(R.id.gallery)).saveText.performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (viewer.getString(label).contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + viewer.getString(label));
    }

    /** The "more" list's forward opens the forward picker with the picture as a file of the server. */
    @Test
    public void moreForwardsThePicture() throws Exception {
        MultiImagesFrameActivity viewer = viewerOfGroupPicture();
        tapMore(viewer, R.string.titlebar_popupwinodw_item_zf);

        Intent picker = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(((SendMessageItem) picker.getSerializableExtra("ShareMsg")).param.contains("\"file_id\":\"f1\""));
    }

    /** The "more" list's collect keeps the picture's chat message in the user's collection on the server. */
    @Test
    public void moreCollectsThePicturesMessage() throws Exception {
        MultiImagesFrameActivity viewer = viewerOfGroupPicture();
        tapMore(viewer, R.string.titlebar_popupwinodw_item_sc);
        assertEquals("p1", Calls.awaitValue(() -> server.store.find("favorites", "msgId", "m1")).get("personId").getAsString());
    }

    /** A1.19: the preview's send button hands the ticked choice back to the picker (result OK). */
    @Test
    public void thePreviewsSendReturnsTheChoice() {
        MultiImageChooseActivity.choosedImgList = new ArrayList<>();
        ImageInfo image = new ImageInfo();
        image.mUrl = "/sdcard/DCIM/a.jpg";
        ArrayList<ImageInfo> images = new ArrayList<>();
        images.add(image);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MultiImageChoosePreviewActivity.class);
        intent.putExtra(MultiImageChoosePreviewActivity.DATAS, images);
        try {
            MultiImageChoosePreviewActivity preview = Robolectric.buildActivity(MultiImageChoosePreviewActivity.class, intent).setup().get();
            preview.findViewById(R.id.bottom_check).performClick();
            preview.findViewById(R.id.btn_right).performClick();

            assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
            assertTrue(preview.isFinishing());
            assertEquals(1, MultiImageChooseActivity.choosedImgList.size());
        } finally {
            MultiImageChooseActivity.choosedImgList = new ArrayList<>();
        }
    }
}
