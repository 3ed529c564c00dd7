package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Organisation management (AppRouter "orgManagement"): an app of the workbench that links
 * xuntong:orgManagement opens it for an admin; a gallery picture, cropped, becomes the company's
 * organisation file, whose address the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgManagementTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void anAdminsPictureBecomesTheOrganisationFile() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PortalModel app = new PortalModel();
        app.setAppId("org-1");
        app.setAppName("Organisation");
        app.setAppDldURL("xuntong:orgManagement");
        AppCacheUtil.openPortalAppDefault(home, app);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NavOrgManagementActivity.class.getName(), opened.getComponent().getClassName());

        NavOrgManagementActivity screen = Robolectric.buildActivity(NavOrgManagementActivity.class, opened).setup().get();
        ShadowActivity.IntentForResult gallery = logoRowsChoice(screen, 1);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        TextView label = croppedAndShown(screen, new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        String fileId = server.store.list("orgFiles").get(0).getAsJsonObject().get("fileId").getAsString();
        assertEquals("/docrest/file/downloadfile/" + fileId, label.getText().toString());
    }

    /** A photo taken with the camera, once cropped, becomes the organisation file as well. */
    @Test
    public void aTakenPhotoBecomesTheOrganisationFile() throws Exception {
        NavOrgManagementActivity screen = Robolectric.buildActivity(NavOrgManagementActivity.class).setup().get();
        ShadowActivity.IntentForResult camera = logoRowsChoice(screen, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        croppedAndShown(screen, new byte[]{(byte) 0xff, (byte) 0xd8, 4, 5, 6});
        assertEquals(1, server.store.list("orgFiles").size());
    }

    /** The logo row tapped and its dialog's item (0 the camera, 1 the gallery) picked: answers what the screen started. */
    private static ShadowActivity.IntentForResult logoRowsChoice(NavOrgManagementActivity screen, int item) {
        screen.findViewById(R.id.rl_org_logo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The crop the screen asked for writes this picture; answers the logo label once it shows an uploaded file's address. */
    private static TextView croppedAndShown(NavOrgManagementActivity screen, byte[] picture) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), picture);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        TextView label = screen.findViewById(R.id.tv_org_logo_label);
        Calls.await(() -> label.getText().toString().startsWith("/docrest/file/downloadfile/"));
        return label;
    }
}
