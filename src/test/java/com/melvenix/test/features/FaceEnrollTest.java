package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.widget.TextView;


import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.face.ui.FaceEnrollActivity;
import com.galvonex.face.ui.FaceRecognizeActivity;
import com.galvonex.location.LocationStatusLogger;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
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
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Face enrolment: a sign in a group that checks faces, by a user with no
 * face enrolled, opens the enrol screen (which asks for the camera when not allowed yet); after a refused enrolment "capture again" takes another photo; its photo is kept by the server as the user's face and
 * handed back, so the next sign goes to the face comparison; a sign before the app knew of a face
 * asks the server again. The device's face detector has no engine under Robolectric: the shadow
 * below finds the one face the camera looked at.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = FaceEnrollTest.OneFaceDetector.class)
public class FaceEnrollTest {

    @Implements(FaceDetector.class)
    public static class OneFaceDetector {
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            return 1;
        }
    }

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        FaceRecognizeTest.JpegCamera.picture = null;
        LocationStatusLogger.getInstance().releaseAll();
    }

    @Test
    @Config(shadows = FaceRecognizeTest.JpegCamera.class)
    public void aSignWithoutAFaceEnrolsOneAndTheNextSignComparesIt() throws Exception {
        FaceRecognizeTest.aFrontCameraTakingAGreyPhoto();
        StubServer.Handler enrolling = server.route("/attendance-mobile/face/enroll", call -> {
            throw new StubServer.Refused(500, "face service down");
        });
        ActivityController<DailyAttendHomePageActivity> home = openHomeAtTheOffice();
        ShadowActivity homeShadow = shadowOf(home.get());

        home.get().getSignView().performClick();
        ShadowActivity.IntentForResult[] enrol = new ShadowActivity.IntentForResult[1];
        awaitAdvancing(() -> (enrol[0] = homeShadow.getNextStartedActivityForResult()) != null);
        assertEquals(FaceEnrollActivity.class.getName(), enrol[0].intent.getComponent().getClassName());

        // the camera not allowed yet: the enrol screen asks for it, and starts it once allowed
        shadowOf(home.get().getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<FaceEnrollActivity> controller =
                Robolectric.buildActivity(FaceEnrollActivity.class, enrol[0].intent).setup();
        FaceEnrollActivity screen = controller.get();
        settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        screen.findViewById(R.id.btnAction).performClick(); // "enrol now" puts the guide away
        TextView action = screen.findViewById(R.id.btnAction);
        action.performClick(); // the front camera takes the photo; the server refuses the first
        String again = screen.getString(R.string.face_btn_capture_again);
        awaitAdvancing(() -> again.equals(action.getText().toString()));
        server.route("/attendance-mobile/face/enroll", enrolling);
        action.performClick(); // "capture again" goes back to the camera
        action.performClick();
        awaitAdvancing(screen::isFinishing);

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNotNull(server.store.find("attendFaces", "personId", "p2"));
        homeShadow.receiveResult(enrol[0].intent, shadow.getResultCode(), shadow.getResultIntent());
        controller.pause().stop().destroy();

        home.get().getSignView().performClick();
        ShadowActivity.IntentForResult[] verify = new ShadowActivity.IntentForResult[1];
        awaitAdvancing(() -> (verify[0] = homeShadow.getNextStartedActivityForResult()) != null);
        assertEquals(FaceRecognizeActivity.class.getName(), verify[0].intent.getComponent().getClassName());
        home.pause().stop().destroy();
    }

    /**
     * A sign tapped while the app does not know whether the user has a face enrolled (its ask on
     * opening was refused) asks again; the answer leads on: a user with a face goes to the comparison.
     */
    @Test
    public void aSignAfterTheFaceAskWasRefusedAsksAgainAndCompares() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        AtomicBoolean serviceDown = new AtomicBoolean(true);
        server.route("/attendance-mobile/face/status", call -> {
            asked.incrementAndGet();
            if (serviceDown.get()) {
                throw new StubServer.Refused(500, "face service down");
            }
            JsonObject status = new JsonObject();
            status.addProperty("enrolled", true);
            return status;
        });
        ActivityController<DailyAttendHomePageActivity> home = openHomeAtTheOffice();
        awaitAdvancing(() -> asked.get() > 0);
        settle();
        serviceDown.set(false);
        int askedOnOpening = asked.get();

        home.get().getSignView().performClick();
        ShadowActivity.IntentForResult[] verify = new ShadowActivity.IntentForResult[1];
        awaitAdvancing(() -> (verify[0] = shadowOf(home.get()).getNextStartedActivityForResult()) != null);
        assertEquals(FaceRecognizeActivity.class.getName(), verify[0].intent.getComponent().getClassName());
        assertEquals(askedOnOpening + 1, asked.get());
        home.pause().stop().destroy();
    }

    /** The check-in home of Ben's group, which checks faces, with the phone's fix at the office. */
    private ActivityController<DailyAttendHomePageActivity> openHomeAtTheOffice() throws Exception {
        server.store.find("attendGroups", "id", "ag1").addProperty("needFaceRecognitionInner", true);
        return DailyAttendHomeTest.openAtTheOffice();
    }
}
