package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.DredgeAppChangeActivity;
import com.melvenix.android.ui.activity.DredgeAppSuccessActivity;
import com.melvenix.android.ui.activity.EnterpriseSortActivity;
import com.melvenix.android.ui.adapter.DragRecyclerViewAdapter;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * On the team's app list an admin taps an app's permission button; the app's
 * current scope comes from the server, the enable page opens with it, and opening the app to all
 * members, or to the members, department or role picked, is kept by the server; an app kept open to departments and roles shows their names.
 * The admin opening it to all or to managers gets it on her own list too (a refusal of that warns).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DredgeAppTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void anAdminOpensAnAppToAllMembers() throws Exception {
        String[] appId = new String[1];
        DredgeAppActivity dredge = openTheEnablePage(appId);
        dredge.findViewById(R.id.ll_all_members).performClick();
        dredge.findViewById(R.id.tv_dredge_permission).performClick();
        assertEquals(DredgeAppSuccessActivity.class.getName(), started(dredge).getComponent().getClassName());
        // The page leaves its "saving" message in the app's one loading dialog; cleared here so
        // that no later test's loading dialog meets this test's window.
        LoadingDialogManager.getInstance().dismiss();
        JsonObject kept = server.store.find("appOpenAuths", "appId", appId[0]);
        assertNotNull(kept);
        assertEquals("1", kept.get("openType").getAsString());
        assertEquals(0, kept.getAsJsonArray("personIds").size());
        // the admin who opened it has it on the workbench too (AppPermissionModel.openAppForUser)
        await(() -> server.store.find("workbenches", "personId", "p1") != null
                && server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").toString().contains("\"" + appId[0] + "\""));
        onHerPhone(appId[0]);
    }

    /**
     * "Managers only" keeps the app closed to members: the server keeps open type 0 with no one named.
     * The admin, a manager, gets the app on her own phone's list once the server has opened it for her
     * (AppPermissionPresenter.onOpenAppForUserSuccess, answered to the page that closed on saving).
     */
    @Test
    public void anAdminKeepsAnAppToManagersOnly() throws Exception {
        String[] appId = new String[1];
        DredgeAppActivity dredge = openTheEnablePage(appId);
        assertNull(new PortalModelDao("").findModel(appId[0]));
        dredge.findViewById(R.id.ll_manager).performClick();
        dredge.findViewById(R.id.tv_dredge_permission).performClick();
        assertEquals(DredgeAppSuccessActivity.class.getName(), started(dredge).getComponent().getClassName());
        LoadingDialogManager.getInstance().dismiss();
        JsonObject kept = server.store.find("appOpenAuths", "appId", appId[0]);
        assertEquals("0", kept.get("openType").getAsString());
        assertEquals(0, kept.getAsJsonArray("personIds").size());
        onHerPhone(appId[0]);
    }

    /** The save kept, the server refusing to add the app for the admin herself: the closed page's warning says so, her list stays without it. */
    @Test
    public void aRefusedAddForTheAdminHerselfWarns() throws Exception {
        server.route("/portal/openAppForUser.action", call -> {
            throw new StubServer.Refused(500, "workbench busy");
        });
        String[] appId = new String[1];
        DredgeAppActivity dredge = openTheEnablePage(appId);
        dredge.findViewById(R.id.ll_manager).performClick();
        dredge.findViewById(R.id.tv_dredge_permission).performClick();
        assertEquals(DredgeAppSuccessActivity.class.getName(), started(dredge).getComponent().getClassName());
        LoadingDialogManager.getInstance().dismiss();
        await(() -> ShadowToast.showedToast(dredge.getString(R.string.app_dredge_permission_9)));
        assertEquals("0", server.store.find("appOpenAuths", "appId", appId[0]).get("openType").getAsString());
        assertNull(new PortalModelDao("").findModel(appId[0]));
    }

    /** A save the server refuses (Ada is no admin any more) warns that saving failed and keeps nothing. */
    @Test
    public void aRefusedSaveWarnsAndKeepsNothing() throws Exception {
        String[] appId = new String[1];
        DredgeAppActivity dredge = openTheEnablePage(appId);
        server.store.find("persons", "id", "p1").addProperty("isAdmin", false);
        dredge.findViewById(R.id.ll_all_members).performClick();
        dredge.findViewById(R.id.tv_dredge_permission).performClick();
        await(() -> dredge.getString(R.string.app_dredge_permission_12).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.find("appOpenAuths", "appId", appId[0]));
        assertNull(shadowOf(dredge).getNextStartedActivity());
    }

    /** The members row lists the company's people, of every department; the one ticked there (Ben, of Engineering) is whom the app is opened to. */
    @Test
    public void anAdminOpensAnAppToTheMembersPicked() throws Exception {
        String[] appId = new String[1];
        DredgeAppActivity dredge = openTheEnablePage(appId);
        dredge.findViewById(R.id.rl_member).performClick();
        Intent pick = started(dredge);
        assertEquals(DredgeAppChangeActivity.class.getName(), pick.getComponent().getClassName());
        DredgeAppChangeActivity members = Robolectric.buildActivity(DredgeAppChangeActivity.class, pick).setup().get();
        ListView people = members.findViewById(R.id.lv_dredge_app_change);
        await(() -> people.getAdapter().getCount() == 3);
        int ben = 0;
        while (!"Ben Ito".equals(people.getAdapter().getItem(ben))) {
            ben++;
        }
        people.setItemChecked(ben, true);
        members.getTitleBar().getTopRightBtn().performClick();
        shadowOf(dredge).receiveResult(pick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());

        dredge.findViewById(R.id.tv_dredge_permission).performClick();
        await(() -> server.store.find("appOpenAuths", "appId", appId[0]) != null);
        LoadingDialogManager.getInstance().dismiss();
        JsonObject kept = server.store.find("appOpenAuths", "appId", appId[0]);
        assertEquals("[\"p2\"]", kept.getAsJsonArray("personIds").toString());
    }

    /** The departments row lists the company's departments; the one ticked there shows and is whom the app is opened to. */
    @Test
    public void anAdminOpensAnAppToTheDepartmentPicked() throws Exception {
        String[] appId = new String[1];
        DredgeAppActivity dredge = openTheEnablePage(appId);
        dredge.findViewById(R.id.rl_department).performClick();
        Intent pick = started(dredge);
        DredgeAppChangeActivity departments = Robolectric.buildActivity(DredgeAppChangeActivity.class, pick).setup().get();
        ListView list = departments.findViewById(R.id.lv_dredge_app_change);
        await(() -> list.getAdapter().getCount() > 0);
        int engineering = 0;
        while (!"Engineering".equals(list.getAdapter().getItem(engineering))) {
            engineering++;
        }
        list.setItemChecked(engineering, true);
        departments.getTitleBar().getTopRightBtn().performClick();
        shadowOf(dredge).receiveResult(pick, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        assertEquals("Engineering", ((TextView) dredge.findViewById(R.id.tv_department)).getText().toString());

        dredge.findViewById(R.id.tv_dredge_permission).performClick();
        await(() -> server.store.find("appOpenAuths", "appId", appId[0]) != null);
        LoadingDialogManager.getInstance().dismiss();
        assertEquals("[\"d2\"]", server.store.find("appOpenAuths", "appId", appId[0]).getAsJsonArray("orgIds").toString());
    }

    /** The roles row lists the company's role tags; the one ticked there is whom the app is opened to. */
    @Test
    public void anAdminOpensAnAppToTheRolePicked() throws Exception {
        JsonObject role = new JsonObject();
        role.addProperty("id", "r-lead");
        role.addProperty("rolename", "Team leads");
        server.store.add("roleTags", role);
        String[] appId = new String[1];
        DredgeAppActivity dredge = openTheEnablePage(appId);
        dredge.findViewById(R.id.rl_role).performClick();
        Intent pick = started(dredge);
        DredgeAppChangeActivity roles = Robolectric.buildActivity(DredgeAppChangeActivity.class, pick).setup().get();
        ListView tags = roles.findViewById(R.id.lv_dredge_app_change);
        await(() -> tags.getAdapter().getCount() > 0);
        assertEquals("Team leads", tags.getAdapter().getItem(0));
        tags.setItemChecked(0, true);
        roles.getTitleBar().getTopRightBtn().performClick();
        shadowOf(dredge).receiveResult(pick, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertEquals("Team leads", ((TextView) dredge.findViewById(R.id.tv_role)).getText().toString());

        dredge.findViewById(R.id.tv_dredge_permission).performClick();
        await(() -> server.store.find("appOpenAuths", "appId", appId[0]) != null);
        LoadingDialogManager.getInstance().dismiss();
        assertEquals("[\"r-lead\"]", server.store.find("appOpenAuths", "appId", appId[0]).getAsJsonArray("roleIds").toString());
    }

    /** An app kept open to a department and a role (a custom scope) opens its enable page with their names. */
    @Test
    public void anAppKeptOpenToADepartmentAndARoleShowsTheirNames() throws Exception {
        JsonObject role = new JsonObject();
        role.addProperty("id", "r-lead");
        role.addProperty("rolename", "Team leads");
        server.store.add("roleTags", role);
        JsonObject auth = new JsonObject();
        auth.addProperty("appId", "10104");
        auth.addProperty("openType", "2");
        JsonArray departments = new JsonArray();
        departments.add("d2");
        auth.add("orgIds", departments);
        auth.add("personIds", new JsonArray());
        JsonArray roles = new JsonArray();
        roles.add("r-lead");
        auth.add("roleIds", roles);
        server.store.add("appOpenAuths", auth);
        String[] appId = new String[1];
        DredgeAppActivity dredge = openTheEnablePage(appId);
        assertEquals("10104", appId[0]);
        TextView department = dredge.findViewById(R.id.tv_department);
        TextView roleNames = dredge.findViewById(R.id.tv_role);
        await(() -> "Engineering".contentEquals(department.getText()) && "Team leads".contentEquals(roleNames.getText()));
    }

    /** An app kept open to two roles lists both names whole, split by a comma. */
    @Test
    public void anAppKeptOpenToTwoRolesShowsBothNamesWhole() throws Exception {
        JsonArray roles = new JsonArray();
        for (String[] tag : new String[][]{{"r-lead", "Team leads"}, {"r-ops", "Ops leads"}}) {
            JsonObject role = new JsonObject();
            role.addProperty("id", tag[0]);
            role.addProperty("rolename", tag[1]);
            server.store.add("roleTags", role);
            roles.add(tag[0]);
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("appId", "10104");
        auth.addProperty("openType", "2");
        auth.add("orgIds", new JsonArray());
        auth.add("personIds", new JsonArray());
        auth.add("roleIds", roles);
        server.store.add("appOpenAuths", auth);
        TextView roleNames = openTheEnablePage(new String[1]).findViewById(R.id.tv_role);
        await(() -> "Team leads,Ops leads".contentEquals(roleNames.getText()));
    }

    /** The app lands on the admin's own phone's list too (AppPermissionPresenter.onOpenAppForUserSuccess). */
    private static void onHerPhone(String appId) throws InterruptedException {
        await(() -> new PortalModelDao("").findModel(appId) != null);
    }

    /** The admin taps the permission button of the team list's second app; answers its enable page (and the app's id). */
    private DredgeAppActivity openTheEnablePage(String[] appIdOut) throws Exception {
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

        appIdOut[0] = appId;
        return Robolectric.buildActivity(DredgeAppActivity.class, opened[0]).setup().get();
    }

}
