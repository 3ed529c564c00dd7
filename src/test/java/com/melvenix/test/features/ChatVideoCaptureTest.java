package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.camera.CameraPicker;
import com.galvonex.camera.business.CameraRecorder;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * The chat's video entry opens the capture screen through CameraPicker (type 1004, video);
 * the clip it hands back is sent to the group as a video message. Robolectric's MediaRecorder
 * writes no file, so the recorded clip is the test's own file, returned under the capture
 * screen's result names.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoCaptureTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /** The cameras added here would stay in Robolectric's camera list for the next classes: taken out again. */
    @After
    public void tearDown() {
        org.robolectric.shadows.ShadowCamera.clearCameraInfo();
    }

    private static RecMessageItem video(ChatActivity chat) {
        for (RecMessageItem item : chat.messageAdapter.mMessages) {
            if (item.msgType == 8) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void theChatVideoEntryCapturesAClipThatIsSentToTheGroup() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ViewGroup panel = chat.findViewById(R.id.chat_bottom_panel);
        GridView more = (GridView) panel.getChildAt(1);
        more.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        more.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 480, 800);
        int position = -1;
        for (int i = 0; i < more.getChildCount(); i++) {
            if (Integer.valueOf(R.string.multexpression_item_video).equals(((View) more.getChildAt(i).getTag()).getTag())) {
                position = i;
            }
        }
        more.performItemClick(more.getChildAt(position), position, position);

        Intent capture = shadowOf(chat).getNextStartedActivity();
        ResolveInfo screen = chat.getPackageManager().resolveActivity(capture, 0);
        assertEquals(CameraCaptureActivity.class.getName(), screen.activityInfo.name);
        assertEquals(CameraCaptureActivity.TYPE_VIDEO, capture.getIntExtra(CameraCaptureActivity.EXTRA_CAPTURE_TYPE, 0));

        File clip = new File(chat.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        Intent result = new Intent()
                .putExtra(CameraCaptureActivity.RESULT_PATH, clip.getAbsolutePath())
                .putExtra(CameraCaptureActivity.RESULT_SIZE, clip.length())
                .putExtra(CameraCaptureActivity.RESULT_DURATION, 7);
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, result);

        await(() -> video(chat) != null);
        RecMessageItem sent = video(chat);
        assertEquals(chat.getString(R.string.small_video_content), sent.content);
        assertEquals(7, sent.msgLen);
        await(() -> server.store.find("messages", "content", sent.content) != null);
        assertEquals("g1", server.store.find("messages", "content", sent.content).get("groupId").getAsString());
    }

    /**
     * The capture screen as the chat opens it (CameraPicker, type 1004): the surface comes up and the
     * preview starts; a tap on record records, a second tap stops, and the clip the
     * device wrote goes back with its size and a frame beside it.
     */
    @Test
    public void theCaptureScreenRecordsAClipAndHandsItBack() throws Exception {
        CameraCaptureActivity capture = captureScreenWithItsPreview();
        View record = capture.findViewById(R.id.act_make_video_iv_record);
        record.performClick();
        assertEquals(View.VISIBLE, capture.findViewById(R.id.tv_video_record_time).getVisibility());
        assertShowsWord(record, R.string.capture_word_record); // on the stop button's colour too
        // what the device's recorder writes to the file the screen gave it
        CameraRecorder recorder = ReflectionHelpers.getField(capture, "recorder");
        File clip = new File(recorder.getOutputPath());
        Files.write(clip.toPath(), new byte[4096]);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        record.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(clip.getAbsolutePath(), result.getStringExtra(CameraCaptureActivity.RESULT_PATH));
        assertEquals(4096L, result.getLongExtra(CameraCaptureActivity.RESULT_SIZE, 0));
        assertEquals(3, result.getIntExtra(CameraCaptureActivity.RESULT_DURATION, 0));
        assertTrue(capture.isFinishing());
    }

    /**
     * A recording the device wrote no clip for: the second tap keeps the screen open, tells the
     * record failed and puts the record button back; backing out then closes the camera.
     */
    @Test
    public void aRecordingThatWroteNoClipIsToldAndTheScreenIsReadyAgain() throws Exception {
        ActivityController<CameraCaptureActivity> controller = captureWithItsPreview();
        CameraCaptureActivity capture = controller.get();
        CameraRecorder recorder = ReflectionHelpers.getField(capture, "recorder");
        android.hardware.Camera camera = recorder.getCameraManager().getCamera();
        View record = capture.findViewById(R.id.act_make_video_iv_record);
        View time = capture.findViewById(R.id.tv_video_record_time);
        record.performClick();
        assertEquals(View.VISIBLE, time.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        record.performClick();

        assertFalse(capture.isFinishing());
        assertEquals(capture.getString(R.string.camera_record_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, time.getVisibility());
        assertTrue(record.isEnabled());
        assertFalse(new File(recorder.getOutputPath()).exists());

        capture.findViewById(R.id.iv_back_cancel).performClick();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    /** Sent to the background, the screen gives its camera up with its surface, and takes one again when it comes back. */
    @Test
    public void theCaptureScreenGivesTheCameraUpInTheBackgroundAndTakesItBack() throws Exception {
        CameraCaptureActivity capture = captureScreenWithItsPreview();
        CameraRecorder recorder = ReflectionHelpers.getField(capture, "recorder");
        android.hardware.Camera first = recorder.getCameraManager().getCamera();
        SurfaceView surface = capture.findViewById(R.id.surface_camera);
        SurfaceHolder holder = surface.getHolder();

        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(first).isReleased());
        assertNull(recorder.getCameraManager().getCamera());

        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        android.hardware.Camera again = recorder.getCameraManager().getCamera();
        assertNotNull(again);
        assertTrue(shadowOf(again).isPreviewing());
    }

    /** The turn button takes the front camera (kept for the next capture); back leaves with no clip. */
    @Test
    public void theCaptureScreenTurnsToTheFrontCameraAndBackLeavesWithoutAClip() throws Exception {
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        CameraCaptureActivity capture = captureScreenWithItsPreview();
        assertShowsWord(capture.findViewById(R.id.iv_change_camera), R.string.meeting_live_switch_camera);
        assertShowsWord(capture.findViewById(R.id.iv_back_cancel), R.string.cancel);
        assertShowsWord(capture.findViewById(R.id.iv_light_forbidden), R.string.capture_word_flash);
        assertShowsWord(capture.findViewById(R.id.act_make_video_iv_record), R.string.capture_word_record);

        capture.findViewById(R.id.iv_change_camera).performClick();
        assertTrue(UserPrefs.isOpenCustomFrontCamera());

        capture.findViewById(R.id.iv_back_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());
    }

    /** On a phone with a flash, the flash button turns it from off to auto, to on, and off again; the button shows each. */
    @Test
    public void theFlashButtonTurnsTheFlashAutoThenOnThenOff() throws Exception {
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCaptureActivity capture = captureScreenWithItsPreview();
        CameraRecorder recorder = ReflectionHelpers.getField(capture, "recorder");
        android.hardware.Camera camera = recorder.getCameraManager().getCamera();
        // the phone's camera has a flash, off for now
        android.hardware.Camera.Parameters params = camera.getParameters();
        params.set("flash-mode-values", "off,auto,on,torch");
        params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        android.widget.ImageView flash = capture.findViewById(R.id.iv_light_forbidden);

        String[] modes = {"auto", "on", "off"};
        int[] icons = {R.drawable.bg_flash_light_auto, R.drawable.bg_flash_light_torch, R.drawable.bg_flash_light_off};
        for (int i = 0; i < modes.length; i++) {
            flash.performClick();
            assertEquals(modes[i], camera.getParameters().getFlashMode());
            assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
    }

    /** The capture screen as the chat opens it (CameraPicker, type 1004), a back camera on the phone, its surface up. */
    private static CameraCaptureActivity captureScreenWithItsPreview() {
        return captureWithItsPreview().get();
    }

    private static ActivityController<CameraCaptureActivity> captureWithItsPreview() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_HIGH,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_HIGH,
                        2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
        CameraPicker.startCapture(chat, 13);
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        open.setClassName(chat, chat.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ActivityController<CameraCaptureActivity> controller =
                Robolectric.buildActivity(CameraCaptureActivity.class, open).setup();
        CameraCaptureActivity capture = controller.get();

        SurfaceView surface = capture.findViewById(R.id.surface_camera);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }
}
