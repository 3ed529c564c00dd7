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
        screen.findViewById(R.id.rl_org_logo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);

        TextView label = screen.findViewById(R.id.tv_org_logo_label);
        Calls.await(() -> label.getText().toString().startsWith("/docrest/file/downloadfile/"));
        String fileId = server.store.list("orgFiles").get(0).getAsJsonObject().get("fileId").getAsString();
        assertEquals("/docrest/file/downloadfile/" + fileId, label.getText().toString());
    }

    /** A photo taken with the camera, once cropped, becomes the organisation file as well. */
    @Test
    public void aTakenPhotoBecomesTheOrganisationFile() throws Exception {
        NavOrgManagementActivity screen = Robolectric.buildActivity(NavOrgManagementActivity.class).setup().get();
        screen.findViewById(R.id.rl_org_logo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 4, 5, 6});
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);

        TextView label = screen.findViewById(R.id.tv_org_logo_label);
        Calls.await(() -> label.getText().toString().startsWith("/docrest/file/downloadfile/"));
        assertEquals(1, server.store.list("orgFiles").size());
    }
}
