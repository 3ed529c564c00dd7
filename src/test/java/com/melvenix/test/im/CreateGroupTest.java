package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.group.CreateGroupSettingActivity;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A2.8: a text shared to several people makes a new group on the create page, and the text reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theNamedGroupIsCreatedWithThePeopleChosen() throws Exception {
        GroupManagersTest.cachePeople(server);
        // as the person picker hands a share to several people on
        Intent toShare = new Intent().putExtra("personIdArray", new String[]{"p2", "p3"})
                .putExtra("shareType", "text").putExtra("text", "Kick-off at ten");
        DialogShareChoiceActivity share = Robolectric.buildActivity(DialogShareChoiceActivity.class, toShare).setup().get();
        ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendView().performClick();

        ShadowActivity.IntentForResult toCreate = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(CreateGroupSettingActivity.class.getName(), toCreate.intent.getComponent().getClassName());
        CreateGroupSettingActivity page = Robolectric.buildActivity(CreateGroupSettingActivity.class, toCreate.intent).setup().get();
        page.findViewById(R.id.tv_group_name).performClick();
        Intent toName = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(toName, Activity.RESULT_OK, new Intent().putExtra("groupname", "Launch"));
        page.findViewById(R.id.btn_create_group).performClick();
        assertTrue(page.isFinishing());
        shadowOf(share).receiveResult(toCreate.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        awaitAdvancing(() -> server.store.find("groups", "name", "Launch") != null);
        JsonObject group = server.store.find("groups", "name", "Launch");
        assertEquals("[\"p1\",\"p2\",\"p3\"]", group.get("memberIds").toString());
        String groupId = group.get("id").getAsString();
        awaitAdvancing(() -> server.store.find("messages", "content", "Kick-off at ten") != null);
        assertEquals(groupId, server.store.find("messages", "content", "Kick-off at ten").get("groupId").getAsString());
    }
}
