package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.res.ResourceIds;
import com.melvenix.android.ui.activity.EnterpriseSortActivity;
import com.melvenix.android.ui.adapter.DragRecyclerViewAdapter;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The team's enabled apps come from the server; a manager drags one down in edit mode and "done" stores the new order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnterpriseAppsSortTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void aDraggedOrderIsStored() throws Exception {

        EnterpriseSortActivity screen = Robolectric.buildActivity(EnterpriseSortActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.enterprise_app_list);
        DragRecyclerViewAdapter adapter = (DragRecyclerViewAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 2);
        assertEquals("10826", adapter.getDataList().get(0).getPortalModel().getAppId());

        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();
        adapter.moveRow(0, 1);
        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();

        await(() -> "10104".equals(server.store.list("apps").get(0).getAsJsonObject().get("appId").getAsString()));
        assertEquals("10826", server.store.list("apps").get(1).getAsJsonObject().get("appId").getAsString());
    }

}
