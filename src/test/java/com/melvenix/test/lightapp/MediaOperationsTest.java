package com.melvenix.test.lightapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SavePicOperation;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The bridge actions on pictures, files and the phone's contacts, each run from the message a page
 * sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaOperationsTest extends WebPageBridge {

    private final List<JSONObject> answers = new ArrayList<>();

    private JSONObject call(ActivityOperation operation, String params) throws Exception {
        answers.clear();
        JsRequest request = JsRequest.parse("xuntong:op:1" + (params == null ? "" : ":" + Uri.encode(params)));
        operation.perform(request, new BridgeCallback((id, response, keep) -> answers.add(response), "1"));
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            if (answers.isEmpty()) {
                Thread.sleep(20);
            }
        }
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    @Test
    public void shareFileOpensTheForwardScreenWithTheFile() throws Exception {
        JSONObject answer = call("shareFile", "{\"filesList\":[{\"fileId\":\"f5\",\"fileName\":\"plan.pdf\"}]}");
        assertTrue(answer.toString(), answer.getBoolean("success"));
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        SendMessageItem item = (SendMessageItem) forward.getSerializableExtra("ShareMsg");
        assertEquals(8, item.msgType);
        assertEquals("f5", new JSONObject(item.param).getString("file_id"));
    }

    @Test
    public void savePicRefusesWhatIsNoPicture() throws Exception {
        JSONObject answer = call(new SavePicOperation(activity), "{\"url\":\"data:image/png,not-base64\"}");
        assertFalse(answer.getBoolean("success"));
        assertEquals("not a picture", answer.getString("error"));
    }

    @Test
    public void selectLocalFileAnswersThePickedFile() throws Exception {
        assertEquals(null, call("selectLocalFile", "{\"type\":\"application/pdf\"}"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("application/pdf", pick.intent.getType());

        File picked = new File(activity.getCacheDir(), "report.pdf");
        Files.write(picked.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        JSONObject file = answer().getJSONObject("data");
        assertEquals("report.pdf", file.getString("name"));
        assertEquals(8, file.getLong("size"));
    }

    @Test
    public void selectMobileContactAnswersThePickedNumber() throws Exception {
        assertEquals(null, call("selectMobileContact", null));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER));
        row.setResults(new Object[][]{{"Ann Lee", "13800000009"}});
        shadowOf(activity.getContentResolver()).setCursor(picked, row);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        JSONObject person = answer().getJSONObject("data");
        assertEquals("Ann Lee", person.getString("name"));
        assertEquals("13800000009", person.getString("phone"));
    }

    /** The picture written as a PNG file of that name in the cache. */
    private File pngInTheCache(String name, Bitmap bitmap) throws Exception {
        File picture = new File(activity.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** The album the page's call started hands back that one picture (as the original when origin). */
    private void albumPicked(ShadowActivity.IntentForResult album, File picture, boolean origin) {
        BMediaFile picked = new BMediaFile();
        picked.setPath(picture.getAbsolutePath());
        Intent result = new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", new ArrayList<>(java.util.Collections.singletonList(picked)));
        if (origin) {
            result.putExtra("EXTRA_OPEN_ORIGIN", true);
        }
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void fetchAvatarAnswersTheAlbumPictureAsJpeg() throws Exception {
        File picture = pngInTheCache("face.png", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertEquals(null, call("fetchAvatar", null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        albumPicked(album, picture, false);
        JSONObject data = answer().getJSONObject("data");
        assertEquals("jpg", data.getString("fileExt"));
        byte[] jpeg = Base64.decode(data.getString("fileData"), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    /** fetchAvatar's camera: the photo taken goes to the phone's crop, then comes back to the page as jpeg. */
    @Test
    public void fetchAvatarCropsThePhotoTakenAndAnswersIt() throws Exception {
        com.melvenix.test.server.Calls.freshFileRoots();
        assertEquals(null, call("fetchAvatar", null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = photoTaken(camera, 40, 30);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(output, crop.intent.getData());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        byte[] jpeg = Base64.decode(answer().getJSONObject("data").getString("fileData"), Base64.DEFAULT);
        assertEquals(40, android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void extShareIsRefusedInThePublicBuild() throws Exception {
        JSONObject answer = call("extShare", "{\"title\":\"Plan\"}");
        assertFalse(answer.getBoolean("success"));
        assertEquals(activity.getString(R.string.ext_social_not_support_public), answer.getString("error"));
    }

    @Test
    public void chooseImageAnswersCopiesOfTheAlbumPictures() throws Exception {
        File picture = new File(activity.getCacheDir(), "shot.jpg");
        Files.write(picture.toPath(), new byte[]{7, 8, 9});
        assertEquals(null, call("chooseImage", "{\"count\":3,\"sourceType\":[\"album\"]}"));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        albumPicked(album, picture, true);
        JSONObject data = answer().getJSONObject("data");
        assertEquals("yzjLocalResource://img?id=shot.jpg", data.getJSONArray("tempFilePaths").getString(0));
        File copy = new File(data.getJSONArray("tempFiles").getJSONObject(0).getString("path"));
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(copy.toPath()));
    }

    /** No source named: the page's user is asked for camera or album; the photo taken comes back compressed. */
    @Test
    public void chooseImageWithoutASourceOffersTheCameraWhosePhotoComesBack() throws Exception {
        com.melvenix.test.server.Calls.freshFileRoots();
        assertEquals(null, call("chooseImage", "{\"count\":1}"));
        org.robolectric.shadows.ShadowAlertDialog chooser = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.multexpression_item_camera), chooser.getItems()[0].toString());
        assertEquals(activity.getString(R.string.contact_choose_picture), chooser.getItems()[1].toString());
        chooser.clickOnItem(0);

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        photoTaken(camera, 40, 30);

        JSONObject data = answer().getJSONObject("data");
        File sent = new File(data.getJSONArray("tempFiles").getJSONObject(0).getString("path"));
        assertEquals("yzjLocalResource://img?id=" + sent.getName(), data.getJSONArray("tempFilePaths").getString(0));
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(sent.getAbsolutePath()).getWidth());
    }

    /** The camera-or-album question dismissed: the page is told it failed. */
    @Test
    public void chooseImageFailsWhenTheSourceQuestionIsDismissed() throws Exception {
        assertEquals(null, call("chooseImage", "{\"count\":1}"));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().cancel();
        JSONObject answer = answer();
        assertFalse(answer.getBoolean("success"));
        assertEquals(activity.getString(R.string.js_bridge_1), answer.getString("error"));
    }

    /** One picture asked for: the single pick comes back to the page as a picture of its own. */
    @Test
    public void chooseImageOfOneAnswersThePickedPicture() throws Exception {
        File picture = pngInTheCache("one.png", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertEquals(null, call("chooseImage", "{\"count\":1,\"sourceType\":[\"album\"]}"));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        albumPicked(album, picture, false);
        JSONObject data = answer().getJSONObject("data");
        assertEquals(1, data.getJSONArray("tempFilePaths").length());
        File sent = new File(data.getJSONArray("tempFiles").getJSONObject(0).getString("path"));
        assertTrue(data.getJSONArray("tempFilePaths").getString(0).endsWith(sent.getName()));
        assertTrue(android.graphics.BitmapFactory.decodeFile(sent.getAbsolutePath()).getWidth() > 0);
    }

    /** A picture taken sideways (its EXIF turned 90 degrees) comes back to the page upright, no longer marked turned. */
    @Test
    public void chooseImageAnswersAPictureTakenSidewaysUpright() throws Exception {
        File picture = new File(activity.getCacheDir(), "side.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface taken = new ExifInterface(picture.getAbsolutePath());
        taken.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        taken.saveAttributes();
        assertEquals(null, call("chooseImage", "{\"count\":1,\"sourceType\":[\"album\"]}"));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        BMediaFile picked = new BMediaFile();
        picked.setPath(picture.getAbsolutePath());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_MEDIA_PICK_DATA", new ArrayList<>(java.util.Collections.singletonList(picked))));
        File sent = new File(answer().getJSONObject("data").getJSONArray("tempFiles").getJSONObject(0).getString("path"));
        Bitmap upright = android.graphics.BitmapFactory.decodeFile(sent.getAbsolutePath());
        assertEquals(30, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(sent.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void getLocalImgDataAnswersThePictureAsPng() throws Exception {
        File picture = pngInTheCache("local.png", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        JSONObject answer = call("getLocalImgData", "{\"localId\":\"" + picture.getAbsolutePath() + "\"}");
        byte[] png = Base64.decode(answer.getJSONObject("data").getString("localData"), Base64.DEFAULT);
        assertEquals(20, android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    @Test
    public void recognizePhotoReadsTheCodeInThePicture() throws Exception {
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("https://pages.example.test/join?id=7", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File picture = pngInTheCache("code.png", bitmap);
        JSONObject answer = call("recognizePhoto", "{\"localId\":\"" + picture.getAbsolutePath() + "\"}");
        assertEquals("https://pages.example.test/join?id=7", answer.getJSONObject("data").getString("text"));
    }

    @Test
    public void scanBizCardOpensTheCameraForCards() throws Exception {
        assertTrue(call("scanBizCard", null).getBoolean("success"));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraFetureBizActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("bizCard", camera.getStringExtra("extra_scan_mode"));
    }
}
