package com.melvenix.test.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.PersonInfoRequest;
import com.dornemex.eas.eclite.message.PersonInfoResponse;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.message.openserver.GetAuthorityReq;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.message.openserver.GetAuthorityResp;
import com.dornemex.eas.eclite.message.openserver.SetOpenAppAuthReq;
import com.dornemex.eas.eclite.message.UpdateGroupNameRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.net.message.mcloud.AppAccessRequest;
import com.dornemex.emp.net.message.mcloud.AppAccessResponse;
import com.galvonex.imsdk.request.IncInnerGroupListRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older request path's group and person calls, answered from what the stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class EasServerTest extends StandInTest {

    private static SimpleResponse rename(String name) {
        UpdateGroupNameRequest request = new UpdateGroupNameRequest();
        request.setGroupId("g1");
        request.setGroupName(name);
        return NetClient.send(request, new SimpleResponse());
    }

    @Test
    public void aRenamedGroupIsListedUnderItsNewName() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");

        assertTrue(rename("Platform").isOk());

        Calls.Outcome<String> groups = new Calls.Outcome<>();
        IncInnerGroupListRequest list = new IncInnerGroupListRequest("", groups);
        list.setCount(10);
        Calls.send(list);
        JSONObject group = new JSONObject(groups.result).getJSONArray("list").getJSONObject(0);
        assertEquals("g1", group.getString("groupId"));
        assertEquals("Platform", group.getString("groupName"));
    }

    @Test
    public void someoneOutsideTheGroupCannotRenameIt() {
        Calls.signIn("13800000003", "cleo-pass-3");

        SimpleResponse response = rename("Taken over");

        assertFalse(response.isOk());
        assertEquals(404, response.getErrorCode());
        assertEquals("Engineering", server.store.find("groups", "id", "g1").get("name").getAsString());
    }

    @Test
    public void personInfoGivesTheSeededPersonWithDepartment() {
        PersonInfoRequest request = new PersonInfoRequest();
        request.setPersonId("p2");

        PersonInfoResponse response = NetClient.send(request, new PersonInfoResponse());

        assertTrue(response.isOk());
        assertEquals("Ben Ito", response.getName());
        assertEquals("Engineering", response.getDepartment());
        assertEquals("13800000002", response.getDefaultPhone());
        assertEquals("Northwind Works/Head Office/Engineering", response.getDepts().get(0));
    }

    private static AppAccessResponse add(String appId) {
        AppAccessRequest request = new AppAccessRequest();
        request.setAppIds(appId);
        return NetClient.send(request, new AppAccessResponse());
    }

    @Test
    public void anAppNeedingApprovalWaitsForAnAdminWhileAnotherIsAdded() {
        Calls.signIn("13800000003", "cleo-pass-3");

        AppAccessResponse waiting = add("10104");
        AppAccessResponse added = add("10826");

        assertTrue(waiting.isOk());
        assertEquals(4001, waiting.getCode());
        assertTrue(added.isOk());
        assertEquals(0, added.getCode());
        assertEquals("[\"10826\"]", server.store.find("workbenches", "personId", "p3").get("appIds").toString());
    }

    @Test
    public void aMessageToAPersonOpensTheirChatAndASecondSendIsNotDoubled() {
        Calls.signIn("13800000001", "ada-pass-1");
        SendMessageItem item = new SendMessageItem();
        item.msgId = "client-1";
        item.toUserId = "p2";
        item.msgType = 2;
        item.content = "Lunch at noon?";
        SendMessageRequest request = new SendMessageRequest();
        request.setMessage(item);

        SendMessageResponse first = NetClient.send(request, new SendMessageResponse());
        SendMessageResponse again = NetClient.send(request, new SendMessageResponse());

        assertTrue(first.isOk());
        assertEquals("client-1", first.getClientMsgId());
        assertEquals(first.getMsgId(), again.getMsgId());
        assertEquals(1, server.store.where("messages", m -> m.get("groupId").getAsString().equals(first.getGroupId())).size());
        assertEquals("Lunch at noon?", server.store.find("messages", "msgId", first.getMsgId()).get("content").getAsString());
    }

    @Test
    public void onlyAnAdminManagesWhoAnAppIsOpenedTo() {
        Calls.signIn("13800000002", "ben-pass-2");
        GetAuthorityResp ben = NetClient.send(new GetAuthorityReq(), new GetAuthorityResp());
        SetOpenAppAuthReq open = new SetOpenAppAuthReq();
        open.setAppId("10826");
        open.setDeptId("d2");
        SimpleResponse refused = NetClient.send(open, new SimpleResponse());
        Calls.signIn("13800000001", "ada-pass-1");
        GetAuthorityResp ada = NetClient.send(new GetAuthorityReq(), new GetAuthorityResp());
        SimpleResponse saved = NetClient.send(open, new SimpleResponse());

        assertFalse(ben.enable);
        assertEquals(403, refused.getErrorCode());
        assertTrue(ada.enable);
        assertTrue(saved.isOk());
        assertEquals("[\"d2\"]", server.store.find("appOpenAuths", "appId", "10826").get("orgIds").toString());
    }

    @Test
    public void personLookupsAnswerWithTheCompanysPeople() {
        Calls.signIn("13800000001", "ada-pass-1");

        GetPersonByOpenIdRequest byOpenId = new GetPersonByOpenIdRequest();
        byOpenId.setOpenId("p2");
        PersonDetail ben = NetClient.send(byOpenId, new GetPersonByOpenIdResponse()).getPersonDetail();
        assertEquals("Ben Ito", ben.name);
        assertEquals("13800000002", ben.defaultPhone);
        assertEquals(server.store.company().get("eid").getAsString(), ben.eid);

        com.dornemex.eas.eclite.message.person.PersonInfoRequest byIds = new com.dornemex.eas.eclite.message.person.PersonInfoRequest();
        byIds.ids = "[\"p3_ext\", \"nobody\"]";
        com.dornemex.eas.eclite.message.person.PersonInfoResponse found =
                NetClient.send(byIds, new com.dornemex.eas.eclite.message.person.PersonInfoResponse());
        assertEquals(1, found.persons.size());
        assertEquals("Cleo Park", found.persons.get(0).name);
    }
}
