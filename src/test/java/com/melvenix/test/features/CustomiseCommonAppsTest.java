package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.account.manager.AccountManager;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.telnomex.home.SettingServiceActivity;
import com.telnomex.home.customized.HomeAppDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collections;

/**
 * Part features, common apps (A6.3): on the customise screen the user adds a company app to the
 * common ones; leaving the screen saves the new list on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CustomiseCommonAppsTest {

    private StubServer server;

    @After
    public void tearDown() {
        Me.get().id = null;
        server.stop();
    }

    private static PortalModel app(String id, String name) {
        PortalModel model = new PortalModel();
        model.setAppId(id);
        model.setAppName(name);
        return model;
    }

    @Test
    public void anAddedAppIsSavedWithTheCommonOnes() throws Exception {
        server = StubServer.startForApp();
        AccountManager.getInstance().keepSession(Calls.signIn("13800000001", "ada-pass-1").result);
        // the sign-in keeps the user as Me
        Me.get().id = "p1";
        new PortalModelDao("").saveModels(Arrays.asList(app("10826", "My Services"), app("10104", "Check-in")));
        new HomeAppDao("").replaceApps(Collections.singletonList(app("10826", "My Services")), 1);

        ActivityController<SettingServiceActivity> controller = Robolectric.buildActivity(SettingServiceActivity.class).setup();
        SettingServiceActivity activity = controller.get();
        RecyclerView all = activity.findViewById(R.id.recycler_all);
        RecyclerView.ViewHolder checkIn = null;
        for (int i = 0; i < 200 && checkIn == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            all.measure(0, 0);
            all.layout(0, 0, 1080, 1920);
            for (int p = 0; p < all.getAdapter().getItemCount(); p++) {
                RecyclerView.ViewHolder holder = all.findViewHolderForAdapterPosition(p);
                TextView name = holder == null ? null : holder.itemView.findViewById(R.id.ic_app_name);
                if (name != null && "Check-in".contentEquals(name.getText())) {
                    checkIn = holder;
                }
            }
        }
        checkIn.itemView.performClick();
        controller.pause();

        for (int i = 0; i < 200 && server.store.find("workbenches", "personId", "p1") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[\"10826\",\"10104\"]", server.store.find("workbenches", "personId", "p1").get("appIds").toString());
        for (int i = 0; i < 200 && new HomeAppDao("").queryByType(1).size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new HomeAppDao("").queryByType(1).size() == 2);
    }
}
