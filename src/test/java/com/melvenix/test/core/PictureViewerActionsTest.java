package com.melvenix.test.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.chatfile.ui.TabMediaFilePage;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.galvonex.utils.StorageUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.integration.FileFetcher;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.client.R;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import javax.imageio.ImageIO;

import me.kareluo.imaging.IMGEditActivity;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * The picture screens: the chat's picture viewer (MultiImagesFrameActivity) opens the group's
 * files from its group icon, fetches the original of a picture, and its "more" list forwards, collects, edits
 * (the edited picture goes to the forward picker) and saves the picture, and opens the link of a picture's QR code;
 * the picker's preview sends the choice back to the picker and stops ticking at the picker's maximum.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PictureViewerActionsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /** The bytes of the picture the server keeps as file f1. */
    private static final byte[] PICTURE = "picture f1".getBytes(StandardCharsets.UTF_8);

    /** The viewer as a chat of group g1 opens it on a picture kept on the server as file f1. */
    private MultiImagesFrameActivity viewerOfGroupPicture() {
        return viewerOfGroupPicture(PICTURE);
    }

    /** The same, with the picture's bytes. */
    private MultiImagesFrameActivity viewerOfGroupPicture(byte[] bytes) {
        JsonObject file = new JsonObject();
        file.addProperty("id", "f1");
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        server.store.add("files", file);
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

    /** The viewer's group icon opens the files of the picture's group on their media tab, which holds the chat's picture. */
    @Test
    public void theGroupIconOpensTheGroupsFiles() throws Exception {
        String sent = ChatReceiveTest.sendPicture();
        MultiImagesFrameActivity viewer = viewerOfGroupPicture();
        ((KDGalleryView) viewer.findViewById(R.id.gallery)).goToGroupIcon.performClick();
        Intent files = shadowOf(viewer).getNextStartedActivity();
        assertEquals(GroupFileMainActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("g1", files.getStringExtra("EXTRA_GROUP_ID"));

        GroupFileMainActivity screen = Robolectric.buildActivity(GroupFileMainActivity.class, files).setup().get();
        RecyclerView media = null;
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TabMediaFilePage) {
                media = tab.getView().findViewById(R.id.fileListRv);
            }
        }
        RecyclerView shown = media;
        Calls.await(() -> shown.getAdapter().getItemCount() == 1);
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 1920);
        String name = server.store.find("messages", "msgId", sent).getAsJsonObject("param").get("name").getAsString();
        assertEquals(name, ((TextView) shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gf_item_name)).getText().toString());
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

    /** Opens the viewer's "more" list and taps its row of that label, once the list shows it. */
    private static void tapMore(MultiImagesFrameActivity viewer, int label) throws InterruptedException {
        ((KDGalleryView) viewer.findViewById(R.id.gallery)).saveText.performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        Calls.awaitValue(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (viewer.getString(label).contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                    return rows.getChildAt(i).performClick();
                }
            }
            return null;
        });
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

    /** The "more" list's edit fetches the picture's original and opens the editor on that file. */
    @Test
    public void moreEditsTheOriginalInTheEditor() throws Exception {
        MultiImagesFrameActivity viewer = viewerOfGroupPicture();
        tapMore(viewer, R.string.edit_img);

        Intent editor = Calls.started(viewer);
        assertEquals(IMGEditActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(((Uri) editor.getParcelableExtra("IMAGE_URI")).getPath()).toPath()));
    }

    /**
     * A picture edited and done in the editor goes to the forward picker as the edited file; the picker
     * left without a forward opens the editor again on that file.
     */
    @Test
    public void anEditedPictureGoesToTheForwardPickerAndBackToTheEditorWhenNotSent() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        MultiImagesFrameActivity viewer = viewerOfGroupPicture(jpeg.toByteArray());
        tapMore(viewer, R.string.edit_img);
        Intent edit = Calls.started(viewer);
        ActivityController<IMGEditActivity> editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup();
        // the editor's bar (over its picture) ends with its done button
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) editor.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        shadowOf(viewer).receiveResult(edit, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        String edited = edit.getStringExtra("IMAGE_SAVE_PATH");

        Intent forward = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, forward.getAction());
        assertEquals(edited, ((Uri) forward.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        shadowOf(viewer).receiveResult(forward, Activity.RESULT_CANCELED, null);
        Intent again = Calls.started(viewer);
        assertEquals(IMGEditActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(edited, ((Uri) again.getParcelableExtra("IMAGE_URI")).getPath());
        editor.destroy();
    }

    /** The "more" list's save copies the picture from the server into the phone's saved pictures. */
    @Test
    public void moreSavesThePictureToTheGallery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MultiImagesFrameActivity viewer = viewerOfGroupPicture();
        tapMore(viewer, R.string.save_to_local);

        File[] saved = Calls.awaitValue(() -> {
            File[] files = new File(StorageUtil.getPictureDir()).listFiles((dir, name) -> name.startsWith("IMG_export_"));
            return files != null && files.length == 1 ? files : null;
        });
        assertArrayEquals(PICTURE, Files.readAllBytes(saved[0].toPath()));
    }

    /** A picture of a QR code: once it is on the phone, the "more" list offers the code, which opens its link. */
    @Test
    public void moreOpensThePicturesQrCode() throws Exception {
        MultiImagesFrameActivity viewer = viewerOfGroupPicture(qrCode("https://example.com/join"));
        KDGalleryView gallery = viewer.findViewById(R.id.gallery);
        String url = ((ImageInfo) gallery.getData().get(0).getTag(1)).mUrl;
        Calls.await(() -> FileFetcher.fetchFile(viewer, url) != null);
        tapMore(viewer, R.string.btn_dialog_qrcode);

        Intent link = Calls.started(viewer);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/join", link.getDataString());
    }

    /** A PNG of the text as a QR code. */
    private static byte[] qrCode(String text) throws Exception {
        BitMatrix modules = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, modules.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The picker's preview of the picture at that path, where at most max pictures may be chosen. */
    private static MultiImageChoosePreviewActivity previewOf(String path, int max) {
        ImageInfo image = new ImageInfo();
        image.mUrl = path;
        ArrayList<ImageInfo> images = new ArrayList<>();
        images.add(image);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MultiImageChoosePreviewActivity.class);
        intent.putExtra(MultiImageChoosePreviewActivity.DATAS, images);
        intent.putExtra("max", max);
        return Robolectric.buildActivity(MultiImageChoosePreviewActivity.class, intent).setup().get();
    }

    /** The preview's send button hands the ticked choice back to the picker (result OK). */
    @Test
    public void thePreviewsSendReturnsTheChoice() {
        MultiImageChooseActivity.choosedImgList = new ArrayList<>();
        try {
            MultiImageChoosePreviewActivity preview = previewOf("/sdcard/DCIM/a.jpg", 9);
            preview.findViewById(R.id.bottom_check).performClick();
            preview.findViewById(R.id.btn_right).performClick();

            assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
            assertTrue(preview.isFinishing());
            assertEquals(1, MultiImageChooseActivity.choosedImgList.size());
        } finally {
            MultiImageChooseActivity.choosedImgList = new ArrayList<>();
        }
    }

    /** The preview's tick is undone when the picker's maximum is chosen already. */
    @Test
    public void thePreviewsTickStopsAtTheMaximum() {
        MultiImageChooseActivity.choosedImgList = new ArrayList<>();
        MultiImageChooseActivity.choosedImgList.add(new ImageUrl("/sdcard/DCIM/b.jpg"));
        try {
            CheckBox tick = previewOf("/sdcard/DCIM/a.jpg", 1).findViewById(R.id.bottom_check);
            tick.performClick();

            assertFalse(tick.isChecked());
            assertEquals(1, MultiImageChooseActivity.choosedImgList.size());
        } finally {
            MultiImageChooseActivity.choosedImgList = new ArrayList<>();
        }
    }
}
