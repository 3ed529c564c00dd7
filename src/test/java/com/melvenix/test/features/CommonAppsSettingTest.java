package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;
import com.telnomex.home.MoreServiceFragment;
import com.telnomex.home.SettingServiceActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A6.3: from the apps tab's setting, an app of the list tapped joins the common apps, saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class CommonAppsSettingTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @After
    public void tearDown() {
        Me.get().id = null;
    }

    @Test
    public void anAppTappedIsSavedAsCommonOnLeaving() throws Exception {
        // the person the home loaded
        Me.get().id = "p1";
        Me.get().open_eid = "102";
        PortalModel checkIn = new PortalModel();
        checkIn.setAppId("10104");
        checkIn.setAppName("Check-in");
        new PortalModelDao("").saveModel(checkIn);

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MoreServiceFragment()).commitNow();
        home.findViewById(R.id.setting_tv).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingServiceActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<SettingServiceActivity> controller =
                Robolectric.buildActivity(SettingServiceActivity.class, opened).setup();
        RecyclerView all = controller.get().findViewById(R.id.recycler_all);
        await(() -> all.getAdapter().getItemCount() > 1);
        all.measure(0, 0);
        all.layout(0, 0, 1080, 1920);
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        controller.pause();

        await(() -> server.store.find("workbenches", "personId", "p1") != null
                && server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").size() == 1);
        assertEquals("10104", server.store.find("workbenches", "personId", "p1")
                .getAsJsonArray("appIds").get(0).getAsString());
    }
}
