package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedAdapter;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.group.add_manager.AddManagerActivity;
import com.galvonex.group.edit_manager.EditManagerActivity;
import com.galvonex.group.edit_manager.EditManagerAdapter;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.ui.common.CommonListItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The group settings' manager row opens the managers of the group; its add button adds a member as manager. */
@RunWith(RobolectricTestRunner.class)
public class GroupManagersTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    /**
     * The people of the company as the signed-in app keeps them: the person sync keeps the people of Ada's chats once
     * her chat opened after her home launched; those who share no chat with her are in the company's own (g0); a line
     * there (or in g1) has the group sync list them.
     */
    public static void cachePeople(ServerRule server) throws InterruptedException {
        List<String> ids = new ArrayList<>();
        JsonArray apart = new JsonArray();
        JsonArray inG1 = server.store.find("groups", "id", "g1").getAsJsonArray("memberIds");
        for (JsonElement person : server.store.list("persons")) {
            ids.add(person.getAsJsonObject().get("id").getAsString());
            if (!inG1.contains(person.getAsJsonObject().get("id"))) {
                apart.add(person.getAsJsonObject().get("id"));
            }
        }
        if (apart.size() > 0) {
            apart.add("p1");
            JsonObject company = new JsonObject();
            company.addProperty("id", "g0");
            company.addProperty("name", "Northwind Works");
            company.add("memberIds", apart);
            company.add("managerIds", new JsonArray());
            server.store.add("groups", company);
        }
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> chat.messageAdapter != null);
        SendMessageItem welcome = new SendMessageItem();
        welcome.groupId = apart.size() > 0 ? "g0" : "g1";
        ChatReceiveTest.send(welcome, "Welcome");
        awaitAdvancing(() -> PersonCache.getInstance().getPersonsByIds(ids).size() == ids.size());
    }

    /** A colleague of the company on the server (not yet on the phone). */
    public static JsonObject hire(ServerRule server, String id, String name) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("name", name);
        person.addProperty("phone", String.format("1390000%04d", server.store.list("persons").size()));
        person.addProperty("orgId", "d2");
        person.addProperty("isAdmin", false);
        return server.store.add("persons", person);
    }

    /** The group settings the managers were opened from. */
    private GroupSettingActivity settings;

    /** Ada, the group's manager, opens the managers from the group settings of its chat. */
    private EditManagerActivity openManagers() throws Exception {
        cachePeople(server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        awaitAdvancing(() -> chat.messageAdapter != null);
        chat.getTitleBar().getTopRightBtn().performClick();
        settings = Robolectric.buildActivity(GroupSettingActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        TextView name = settings.findViewById(R.id.tv_group_name);
        awaitAdvancing(() -> "Engineering".equals(name.getText().toString()));

        settings.findViewById(R.id.group_admin_setting).performClick();
        ShadowActivity.IntentForResult toManagers = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(EditManagerActivity.class.getName(), toManagers.intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditManagerActivity.class, toManagers.intent).setup().get();
    }

    /** The managers' add button opens the member picker of the group. */
    private static AddManagerActivity openPicker(EditManagerActivity managers) {
        managers.findViewById(R.id.act_edit_group_manager_add).performClick();
        // the router starts the picker from the application (after the screens the test went through)
        Intent toPicker;
        do {
            toPicker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (toPicker.getData() == null);
        assertEquals("cloudhub://group_person_manager/select/data/back", toPicker.getData().toString());
        return Robolectric.buildActivity(AddManagerActivity.class, toPicker).setup().get();
    }

    @Test
    public void theManagersOfTheGroupAreListed() throws Exception {
        EditManagerActivity managers = openManagers();
        RecyclerView rows = managers.findViewById(R.id.act_edit_group_manager_rv);
        EditManagerAdapter shown = (EditManagerAdapter) rows.getAdapter();
        awaitAdvancing(() -> shown.getItemCount() == 1);
        assertEquals("Ada Stone", shown.getDatas().get(0).name);
    }

    @Test
    public void aPickedMemberBecomesAManager() throws Exception {
        EditManagerActivity managers = openManagers();
        RecyclerView rows = managers.findViewById(R.id.act_edit_group_manager_rv);
        awaitAdvancing(() -> rows.getAdapter().getItemCount() == 1);

        AddManagerActivity picker = openPicker(managers);
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        awaitAdvancing(() -> AtMentionTest.onScreen(members, "Ben Ito"));
        AtMentionTest.rowShowing(members, "Ben Ito").performClick();
        ((BottomSelectedLayout) picker.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();

        awaitAdvancing(() -> server.store.find("groups", "id", "g1").getAsJsonArray("managerIds").contains(new JsonPrimitive("p2")));
        awaitAdvancing(() -> rows.getAdapter().getItemCount() == 2);
    }

    /** Back from the managers, the settings take the group anew from the server (here renamed meanwhile). */
    @Test
    public void backFromTheManagersTheSettingsShowTheGroupAsTheServerHasIt() throws Exception {
        EditManagerActivity managers = openManagers();
        server.store.find("groups", "id", "g1").addProperty("name", "Platform");
        managers.finish();
        shadowOf(settings).receiveResult(managers.getIntent(), Activity.RESULT_CANCELED, null);
        TextView name = settings.findViewById(R.id.tv_group_name);
        awaitAdvancing(() -> "Platform".equals(name.getText().toString()));
    }

    /** The delete action of the row that shows the name, laid out as the list stands now. */
    private static TextView deleteOf(RecyclerView rows, String name) {
        return ((CommonListItem) AtMentionTest.rowShowing(rows, name).findViewById(R.id.item_person_selected_cli))
                .getContactInfoHolder().action;
    }

    @Test
    public void aManagerDeletedInEditModeIsNoLongerAManager() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("managerIds").add("p2");
        EditManagerActivity managers = openManagers();
        RecyclerView rows = managers.findViewById(R.id.act_edit_group_manager_rv);
        awaitAdvancing(() -> AtMentionTest.rowShowing(rows, "Ben Ito") != null);
        assertFalse(deleteOf(rows, "Ben Ito").isShown());

        // a long press on a row switches edit mode as the title bar's button does
        assertTrue(AtMentionTest.rowShowing(rows, "Ada Stone").performLongClick());
        assertTrue(deleteOf(rows, "Ben Ito").isShown());
        managers.getTitleBar().getTopRightBtn().performClick();
        assertFalse(deleteOf(rows, "Ben Ito").isShown());
        managers.getTitleBar().getTopRightBtn().performClick();
        assertTrue(deleteOf(rows, "Ben Ito").isShown());
        deleteOf(rows, "Ben Ito").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        awaitAdvancing(() -> rows.getAdapter().getItemCount() == 1);
        assertFalse(server.store.find("groups", "id", "g1").getAsJsonArray("managerIds").contains(new JsonPrimitive("p2")));
    }

    @Test
    public void aManagersRowOpensTheirDetails() throws Exception {
        EditManagerActivity managers = openManagers();
        RecyclerView rows = managers.findViewById(R.id.act_edit_group_manager_rv);
        awaitAdvancing(() -> AtMentionTest.rowShowing(rows, "Ada Stone") != null);
        AtMentionTest.rowShowing(rows, "Ada Stone").performClick();

        Intent details = shadowOf(managers).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("p1", details.getStringExtra("userId"));
    }

    /** A picked member tapped in the picker's bottom strip is unpicked and does not become a manager. */
    @Test
    public void aMemberTappedInTheStripIsLeftOut() throws Exception {
        AddManagerActivity picker = pickerWithCleo();
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        AtMentionTest.rowShowing(members, "Ben Ito").performClick();
        AtMentionTest.rowShowing(members, "Cleo Park").performClick();
        BottomSelectedLayout strip = picker.findViewById(R.id.act_group_member_bsl);
        RecyclerView picked = strip.getRecyclerView();
        picked.measure(0, 0);
        picked.layout(0, 0, 1080, 200);
        int ben = 0;
        while (!"p2".equals(((BottomSelectedAdapter) picked.getAdapter()).getDatas().get(ben).id)) {
            ben++;
        }
        picked.findViewHolderForAdapterPosition(ben).itemView.performClick();
        assertEquals(1, picked.getAdapter().getItemCount());
        strip.getTvConfirm().performClick();

        awaitAdvancing(() -> server.store.find("groups", "id", "g1").getAsJsonArray("managerIds").contains(new JsonPrimitive("p3")));
        assertFalse(server.store.find("groups", "id", "g1").getAsJsonArray("managerIds").contains(new JsonPrimitive("p2")));
    }

    @Test
    public void thePickersSearchKeepsTheMembersWhoseNameHasTheWord() throws Exception {
        RecyclerView members = pickerWithCleo().findViewById(R.id.act_group_member_rv);

        ((EditText) members.findViewById(R.id.txtSearchedit)).setText("en");
        awaitAdvancing(() -> AtMentionTest.rowShowing(members, "Cleo Park") == null);
        assertNotNull(AtMentionTest.rowShowing(members, "Ben Ito"));

        // the search's clear button shows all the members again
        members.findViewById(R.id.search_header_clear).performClick();
        awaitAdvancing(() -> AtMentionTest.rowShowing(members, "Cleo Park") != null);
    }

    /** Cleo joins g1; the managers' member picker, its members listed. */
    private AddManagerActivity pickerWithCleo() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        EditManagerActivity managers = openManagers();
        RecyclerView rows = managers.findViewById(R.id.act_edit_group_manager_rv);
        awaitAdvancing(() -> rows.getAdapter().getItemCount() == 1);
        AddManagerActivity picker = openPicker(managers);
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        awaitAdvancing(() -> AtMentionTest.rowShowing(members, "Cleo Park") != null);
        return picker;
    }
}
