package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.DredgeAppSuccessActivity;
import com.melvenix.android.ui.activity.EnterpriseSortActivity;
import com.melvenix.android.ui.adapter.DragRecyclerViewAdapter;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Part core, A1.14: on the team's app list an admin taps an app's permission button; the app's
 * current scope comes from the server, the enable page opens with it, and opening the app to all
 * members is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DredgeAppTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void anAdminOpensAnAppToAllMembers() throws Exception {

        EnterpriseSortActivity sort = Robolectric.buildActivity(EnterpriseSortActivity.class).setup().get();
        RecyclerView list = sort.findViewById(R.id.enterprise_app_list);
        DragRecyclerViewAdapter adapter = (DragRecyclerViewAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        String appId = adapter.getDataList().get(1).getPortalModel().getAppId();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.enterprise_sort_status).performClick();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(sort).getNextStartedActivity()) != null);
        assertEquals(DredgeAppActivity.class.getName(), opened[0].getComponent().getClassName());

        DredgeAppActivity dredge = Robolectric.buildActivity(DredgeAppActivity.class, opened[0]).setup().get();
        dredge.findViewById(R.id.ll_all_members).performClick();
        dredge.findViewById(R.id.tv_dredge_permission).performClick();
        assertEquals(DredgeAppSuccessActivity.class.getName(), started(dredge).getComponent().getClassName());
        // The page leaves its "saving" message in the app's one loading dialog; cleared here so
        // that no later test's loading dialog meets this test's window.
        LoadingDialogManager.getInstance().dismiss();
        JsonObject kept = server.store.find("appOpenAuths", "appId", appId);
        assertNotNull(kept);
        assertEquals("1", kept.get("openType").getAsString());
        assertEquals(0, kept.getAsJsonArray("personIds").size());
    }

}
