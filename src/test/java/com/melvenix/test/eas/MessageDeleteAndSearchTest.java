package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.MessageDeleteRequest;
import com.dornemex.eas.eclite.message.MessageStatusRequest;
import com.dornemex.eas.eclite.message.OrgSerchPersonRequest;
import com.dornemex.eas.eclite.message.OrgSerchPersonResponse;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat's message delete (status check, then delete) and the person selector's search by word. */
@RunWith(RobolectricTestRunner.class)
public class MessageDeleteAndSearchTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        signIn("p2");
    }

    @After
    public void tearDown() {
        HttpRemoter.openToken = null;
    }

    private void signIn(String personId) {
        HttpRemoter.openToken = server.store.openSession(server.store.find("persons", "id", personId));
    }

    private static SimpleResponse status(String msgId) {
        MessageStatusRequest request = new MessageStatusRequest();
        request.setGroupId("g1");
        request.setMsgId(msgId);
        return NetClient.send(request, new SimpleResponse());
    }

    @Test
    public void onlyTheSenderDeletesAMessageAndItIsGoneAfterwards() {
        SendMessageItem item = SendMessageItem.fromFileForShare(new KdFileInfo("f-9", "a.txt", "txt", 10, "2026-12-01"));
        item.groupId = "g1";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        String msgId = NetClient.send(send, new SendMessageResponse()).getMsgId();

        signIn("p1");
        SimpleResponse refused = status(msgId);
        assertFalse(refused.isOk());

        signIn("p2");
        assertTrue(status(msgId).isOk());
        MessageDeleteRequest delete = new MessageDeleteRequest();
        delete.groupId = "g1";
        delete.msgId = msgId;
        assertTrue(NetClient.send(delete, new SimpleResponse()).isOk());
        assertFalse(status(msgId).isOk());
    }

    @Test
    public void searchFindsPersonsByNameOrPhone() {
        OrgSerchPersonRequest byName = new OrgSerchPersonRequest();
        byName.setWord("Cleo");
        OrgSerchPersonResponse found = NetClient.send(byName, new OrgSerchPersonResponse());
        assertEquals(1, found.getPersonDetails().size());
        assertEquals("p3", ((PersonDetail) found.getPersonDetails().get(0)).id);

        OrgSerchPersonRequest byPhone = new OrgSerchPersonRequest();
        byPhone.setWord("1380000000");
        assertEquals(3, NetClient.send(byPhone, new OrgSerchPersonResponse()).getPersonDetails().size());
    }
}
