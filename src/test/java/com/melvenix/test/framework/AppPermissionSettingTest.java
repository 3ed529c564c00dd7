package com.melvenix.test.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.activity.lightapp.AppPermissionSettingActivity;
import com.galvonex.ui.activity.lightapp.AppPersonAuthActivity;
import com.galvonex.ui.adapter.viewholder.AppPersonalAuthViewHolder;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Light-app permission settings: the kinds of authorisation, a kind's apps with their
 * switch; a tap on an app flips it and the server keeps the new answer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppPermissionSettingTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static RecyclerView listOnceFilled(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_auth_type_list);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void aKindsAppIsSwitchedOffAndTheServerKeepsIt() throws Exception {
        Activity settings = Robolectric.buildActivity(AppPermissionSettingActivity.class).setup().get();
        RecyclerView kinds = listOnceFilled(settings);
        assertEquals(2, kinds.getAdapter().getItemCount());
        kinds.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppPersonAuthActivity.class.getName(), opened.getComponent().getClassName());

        Activity apps = Robolectric.buildActivity(AppPersonAuthActivity.class, opened).setup().get();
        RecyclerView list = listOnceFilled(apps);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        for (int i = 0; i < 200 && server.store.find("appAuths", "appId", "10826").get("status").getAsInt() != 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(server.store.find("appAuths", "appId", "10826"));
        assertEquals(0, server.store.find("appAuths", "appId", "10826").get("status").getAsInt());
    }

    /** The server refuses the change: the app's switch goes back to the answer it keeps. */
    @Test
    public void aRefusedSwitchTurnsBack() throws Exception {
        server.route("/openaccess/lightapp/updatePersonAuth", call -> {
            throw new com.melvenix.server.StubServer.Refused(503, "the settings are down");
        });
        Activity settings = Robolectric.buildActivity(AppPermissionSettingActivity.class).setup().get();
        listOnceFilled(settings).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity apps = Robolectric.buildActivity(AppPersonAuthActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = listOnceFilled(apps);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(firstSwitch(list).isChecked());
        for (int i = 0; i < 200 && !firstSwitch(list).isChecked(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(firstSwitch(list).isChecked());
    }

    private static CompoundButton firstSwitch(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((AppPersonalAuthViewHolder) list.findViewHolderForAdapterPosition(0)).getListItem().getSingleHolder().switchView;
    }

    /** Kinds or apps the server refuses (the session ended) leave the empty box in the list's place. */
    @Test
    public void aRefusedListShowsTheEmptyBox() throws Exception {
        Activity settings = Robolectric.buildActivity(AppPermissionSettingActivity.class).setup().get();
        listOnceFilled(settings).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        server.store.list("sessions").remove(server.store.find("sessions", "personId", "p1"));
        for (Activity screen : new Activity[] {Robolectric.buildActivity(AppPermissionSettingActivity.class).setup().get(),
                Robolectric.buildActivity(AppPersonAuthActivity.class, opened).setup().get()}) {
            View empty = screen.findViewById(R.id.ll_empty_box);
            for (int i = 0; i < 200 && empty.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.rv_auth_type_list).getVisibility());
        }
    }
}
