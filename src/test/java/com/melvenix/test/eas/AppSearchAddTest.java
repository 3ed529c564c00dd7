package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.portal.ApplicationAllSearchActivity;
import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The app center's "add app" search (opened from AddAppActivity's search box): a search
 * by name lists the server's matching apps; adding one keeps it among the chosen apps and hands its
 * id back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppSearchAddTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFoundAppIsAddedAndHandedBack() throws Exception {
        ActivityController<ApplicationAllSearchActivity> controller = Robolectric.buildActivity(
                ApplicationAllSearchActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ApplicationAllSearchActivity.class)).setup();
        ApplicationAllSearchActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.search_application_list);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            idle();
        }

        ((EditText) activity.findViewById(com.dornemex.eas.eclite.ui.R.id.txtSearchedit)).setText("check");
        activity.findViewById(com.dornemex.eas.eclite.ui.R.id.searchBtn).performClick();
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        PortalModel found = (PortalModel) list.getAdapter().getItem(0);
        assertEquals("Check-in", found.getAppName());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.list_add_app_btn).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("10104", shadowOf(activity).getResultIntent().getStringExtra("app_id"));
        assertTrue(new XTAppChooseDaoHelper("").queryAllAppID().contains("10104"));
        controller.pause().stop().destroy();
    }
}
