package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.ui.FaceRecognizeActivity;
import com.galvonex.location.LocationStatusLogger;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Face check of a sign: the recognize screen (as the check-in's face verify opens
 * it) takes the front camera's photo at its button, has it compared with the user's enrolled face and hands back a
 * passed comparison with the token the sign carries, and a check-in home's sign goes on with it; a refused comparison goes back to the camera. Left open past
 * its time, it takes no photo and closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FaceRecognizeTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Before
    public void setUp() throws Exception {
        JsonObject face = new JsonObject();
        face.addProperty("personId", "p2");
        face.addProperty("fileId", "enrolled-face");
        server.store.add("attendFaces", face);
    }

    /** The cameras added here stay in Robolectric's camera list for the next classes: taken out again. */
    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        JpegCamera.picture = null;
        LocationStatusLogger.getInstance().releaseAll();
    }

    /** The phone's front camera: its picture is the JPEG the test gives (Robolectric's is empty). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        static byte[] picture;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void anEnrolledFacePassesAndComesBackWithItsToken() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FaceRecognizeActivity.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", new FaceRecognizeConfig(300000L, null));
        ActivityController<FaceRecognizeActivity> controller = photoTakenAtTheButton(intent);

        ShadowActivity shadow = shadowOf(controller.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        FaceCompareWrapper wrapper = (FaceCompareWrapper) shadow.getResultIntent()
                .getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT");
        assertTrue(wrapper.isAuthPassed());
        assertNotNull(wrapper.fileId);
        assertTrue(wrapper.data.getToken().length() > 0);
        controller.pause().stop().destroy();
    }

    /**
     * Opened before the camera is allowed, the screen asks for it (the back key does not leave it
     * meanwhile); once allowed, the camera starts and its photo passes.
     */
    @Test
    @Config(shadows = JpegCamera.class)
    public void theCameraAskedForOnOpeningStartsOnceAllowed() throws Exception {
        aFrontCameraTakingAGreyPhoto();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, FaceRecognizeActivity.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", new FaceRecognizeConfig(300000L, null));
        ActivityController<FaceRecognizeActivity> controller =
                Robolectric.buildActivity(FaceRecognizeActivity.class, intent).setup();
        FaceRecognizeActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        passesAtTheButton(controller);
    }

    /** A comparison the server refuses shows the failure and goes back to the camera; the next tap's photo passes. */
    @Test
    @Config(shadows = JpegCamera.class)
    public void aRefusedComparisonGoesBackToTheCameraAndTheNextPhotoPasses() throws Exception {
        StubServer.Handler comparing = server.route("/attendance-mobile/face/compare", call -> {
            throw new StubServer.Refused(500, "face service down");
        });
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FaceRecognizeActivity.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", new FaceRecognizeConfig(300000L, null));
        aFrontCameraTakingAGreyPhoto();
        ActivityController<FaceRecognizeActivity> controller =
                Robolectric.buildActivity(FaceRecognizeActivity.class, intent).setup();
        FaceRecognizeActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup status = activity.findViewById(R.id.recognizeStatusLayout);
        String failed = activity.getString(R.string.face_status_failed);
        activity.findViewById(R.id.btnAction).performClick();
        Calls.awaitAdvancing(() -> status.getVisibility() == View.GONE
                && failed.equals(((TextView) status.getChildAt(0)).getText().toString()));
        assertFalse(activity.isFinishing());

        server.route("/attendance-mobile/face/compare", comparing);
        passesAtTheButton(controller);
    }

    /**
     * A sign in a group that checks faces, by a user with a face enrolled: the check-in home opens
     * the recognize screen, and the comparison it passed signs at the office with the face photo.
     */
    @Test
    @Config(shadows = JpegCamera.class)
    public void aPassedFaceCheckSignsAtTheOfficeWithTheFacePhoto() throws Exception {
        server.store.find("attendGroups", "id", "ag1").addProperty("needFaceRecognitionInner", true);
        ActivityController<DailyAttendHomePageActivity> home = DailyAttendHomeTest.openAtTheOffice();
        home.get().getSignView().performClick();
        Intent verify = Calls.awaitValue(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult opened = shadowOf(home.get()).getNextStartedActivityForResult();
            return opened == null ? null : opened.intent;
        });
        assertEquals(FaceRecognizeActivity.class.getName(), verify.getComponent().getClassName());

        ActivityController<FaceRecognizeActivity> screen = photoTakenAtTheButton(verify);
        FaceCompareWrapper passed = (FaceCompareWrapper) shadowOf(screen.get()).getResultIntent()
                .getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT");
        // the home takes the comparison half a second after the screen posted it
        Calls.awaitAdvancing(() -> server.store.find("attendSigns", "personId", "p2") != null);
        JsonObject sign = server.store.find("attendSigns", "personId", "p2");
        assertEquals(passed.fileId, sign.get("photoIds").getAsString());
        assertEquals("Northwind office", sign.get("featureDetail").getAsString());
        screen.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** A tap on the screen's button: the photo passes, and the screen closes with OK. */
    private static void passesAtTheButton(ActivityController<FaceRecognizeActivity> controller) throws InterruptedException {
        FaceRecognizeActivity activity = controller.get();
        activity.findViewById(R.id.btnAction).performClick();
        Calls.awaitAdvancing(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy();
    }

    /**
     * The recognize screen opened with the intent, the front camera's picture a grey JPEG, after a
     * tap on its button once it has closed on the comparison's answer.
     */
    private static ActivityController<FaceRecognizeActivity> photoTakenAtTheButton(Intent intent) throws Exception {
        aFrontCameraTakingAGreyPhoto();
        ActivityController<FaceRecognizeActivity> controller =
                Robolectric.buildActivity(FaceRecognizeActivity.class, intent).setup();
        FaceRecognizeActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnAction).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            // the result is shown for a moment before the screen closes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return controller;
    }

    /** The phone's front camera, allowed to the app; its picture a grey JPEG (with JpegCamera as the camera's shadow). */
    static void aFrontCameraTakingAGreyPhoto() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JpegCamera.picture = jpeg.toByteArray();
    }

    /** Left open past the time its config gives (the check-in's is five minutes), the screen takes no photo: it says so and closes. */
    @Test
    public void leftOpenPastItsTimeTheScreenSaysSoAndCloses() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FaceRecognizeActivity.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", new FaceRecognizeConfig(1L, null));
        ActivityController<FaceRecognizeActivity> controller =
                Robolectric.buildActivity(FaceRecognizeActivity.class, intent).setup();
        FaceRecognizeActivity activity = controller.get();
        Thread.sleep(5); // past the screen's 1 ms (the screen measures on the wall clock)

        activity.findViewById(R.id.btnAction).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.face_tips_timeout), shadowOf(prompt).getMessage().toString());
        assertFalse(activity.isFinishing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
