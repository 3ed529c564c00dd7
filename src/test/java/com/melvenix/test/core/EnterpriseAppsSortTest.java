package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.galvonex.common.res.ResourceIds;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.ui.activity.EnterpriseSortActivity;
import com.melvenix.android.ui.adapter.DragRecyclerViewAdapter;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The team's enabled apps come from the server; a manager drags one down in edit mode and "done" stores
 * the new order, or "back" offers to discard or save it; a deleted app leaves the list and the user's apps; an app's
 * icon opens its detail and a tap on its row asks to add it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnterpriseAppsSortTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    private EnterpriseSortActivity screen;
    private RecyclerView list;
    private DragRecyclerViewAdapter adapter;

    /** Opens the list and waits for the server's two apps. */
    private void open() throws InterruptedException {
        screen = Robolectric.buildActivity(EnterpriseSortActivity.class).setup().get();
        list = screen.findViewById(R.id.enterprise_app_list);
        adapter = (DragRecyclerViewAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    private String firstAppId() {
        return adapter.getDataList().get(0).getPortalModel().getAppId();
    }

    /** A manager drags an app down in edit mode and "done" stores the new order. */
    @Test
    public void aDraggedOrderIsStored() throws Exception {
        open();
        assertEquals("10826", adapter.getDataList().get(0).getPortalModel().getAppId());

        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();
        adapter.moveRow(0, 1);
        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();

        await(() -> "10104".equals(server.store.list("apps").get(0).getAsJsonObject().get("appId").getAsString()));
        assertEquals("10826", server.store.list("apps").get(1).getAsJsonObject().get("appId").getAsString());
    }

    /** An order the server refuses (Ben's session ended meanwhile) is undone on the list, with the server's error. */
    @Test
    public void aRefusedOrderIsUndone() throws Exception {
        open();
        server.store.list("sessions").remove(server.store.find("sessions", "personId", "p2"));
        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();
        adapter.moveRow(0, 1);
        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();

        await(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10826", firstAppId());
    }

    /** "back" after a drag in edit mode asks to save; "discard" shows the server's order again and stores nothing. */
    @Test
    public void backAfterADragCanDiscardTheNewOrder() throws Exception {
        open();
        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();
        adapter.moveRow(0, 1);
        assertEquals("10104", firstAppId());

        screen.getTitleBar().findViewById(ResourceIds.id.btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_left).performClick();
        await(() -> "10826".equals(firstAppId()));
        assertEquals("10826", server.store.list("apps").get(0).getAsJsonObject().get("appId").getAsString());
        assertFalse(screen.isFinishing());
    }

    /** "save" in the dialog that "back" after a drag asks stores the new order and leaves edit mode. */
    @Test
    public void backAfterADragCanSaveTheNewOrder() throws Exception {
        open();
        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();
        adapter.moveRow(0, 1);

        screen.getTitleBar().findViewById(ResourceIds.id.btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> "10104".equals(server.store.list("apps").get(0).getAsJsonObject().get("appId").getAsString()));
        assertEquals(screen.getString(R.string.enterprise_edit_sort), screen.getTitleBar().getTopRightBtn().getText().toString());
    }

    /** An app deleted in edit mode, once confirmed, leaves the list and the user's apps on the server. */
    @Test
    public void aDeletedAppLeavesTheListAndTheUsersApps() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p2", "10826", "10104");
        open();
        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.enterprise_sort_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> adapter.getItemCount() == 1);
        assertEquals("10104", firstAppId());
        assertFalse(server.store.find("workbenches", "personId", "p2").getAsJsonArray("appIds").contains(new JsonPrimitive("10826")));
    }

    /** A deletion the server refuses (Ben's session ended meanwhile) says it failed and keeps the app on the list. */
    @Test
    public void aRefusedDeletionKeepsTheApp() throws Exception {
        open();
        server.store.list("sessions").remove(server.store.find("sessions", "personId", "p2"));
        screen.getTitleBar().findViewById(ResourceIds.id.btn_right).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.enterprise_sort_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> screen.getString(R.string.toast_43).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, adapter.getItemCount());
    }

    /** Outside edit mode an app's icon opens the app's detail. */
    @Test
    public void anAppsIconOpensItsDetail() throws Exception {
        open();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.enterprise_sort_icon).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10826", ((PortalModel) detail.getSerializableExtra("portal")).getAppId());
    }

    /** A tap on the row of an app that needs approval asks the server to add it, which keeps the request for an admin. */
    @Test
    public void aTapOnAnAppAsksToAddIt() throws Exception {
        open();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        JsonObject asked = Calls.awaitValue(() -> server.store.find("appRequests", "appId", "10104"));
        assertEquals("p2", asked.get("personId").getAsString());
    }

    /**
     * An app that a tap has added is not asked for again: a second tap on its row says the request waits for an admin
     * (EnterpriseSortPresenter.onItemClick's reqStatus 2, set by the add) and sends nothing.
     */
    @Test
    public void aSecondTapOnAnAddedAppSaysItWaitsAndAsksNothing() throws Exception {
        server.store.find("apps", "appId", "10104").addProperty("needApproval", false);
        int[] asked = {0};
        StubServer.Handler[] access = new StubServer.Handler[1];
        access[0] = server.route("/portal/appAccess.action", call -> {
            asked[0]++;
            return access[0].handle(call);
        });
        open();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> adapter.getDataList().get(1).getPortalModel().reqStatus == 2);
        Calls.settle();
        assertEquals(1, asked[0]);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(screen.getString(R.string.app_request_pending, "Check-in"), ShadowToast.getTextOfLatestToast());
        Calls.settle();
        assertEquals(1, asked[0]);
    }

    /** A tap on the row of a public account's app (type 5) follows the account and adds the app. */
    @Test
    public void aTapOnAPublicAccountsAppFollowsTheAccountAndAddsIt() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", "pub1");
        account.addProperty("name", "Service Desk");
        account.addProperty("canUnsubscribe", 1);
        server.store.add("publicAccounts", account);
        server.store.find("apps", "appId", "10826").addProperty("pid", "pub1");
        open();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Calls.await(() -> server.store.find("subscriptions", "pid", "pub1") != null);
        Calls.await(() -> server.store.find("workbenches", "personId", "p2") != null
                && server.store.find("workbenches", "personId", "p2").getAsJsonArray("appIds").contains(new JsonPrimitive("10826")));
    }

    /** A list the server refuses to load (Ben's session ended) says so, and the screen stays with no apps. */
    @Test
    public void aRefusedListSaysSoAndShowsNoApps() throws Exception {
        server.store.list("sessions").remove(server.store.find("sessions", "personId", "p2"));
        screen = Robolectric.buildActivity(EnterpriseSortActivity.class).setup().get();
        await(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.enterprise_app_list)).getAdapter().getItemCount());
        assertFalse(screen.isFinishing());
    }

    /** The permissions of an app gone from the server meanwhile can't be had: it says so and opens no enable page. */
    @Test
    public void aGoneAppsPermissionsSayTheyFailedAndOpenNothing() throws Exception {
        open();
        server.store.list("apps").remove(server.store.find("apps", "appId", "10104"));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.enterprise_sort_status).performClick();
        await(() -> screen.getString(R.string.enterprise_sort_1).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
