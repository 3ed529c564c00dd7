package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.RecordTimelineResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages as the server's timeline sends them, read into the chat's message model.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedMessageTest {

    private static RecordTimelineResponse timeline(String list) throws Exception {
        RecordTimelineResponse response = new RecordTimelineResponse();
        response.decode("{\"success\":true,\"errorCode\":0,\"data\":{\"count\":2,\"groupId\":\"g1\","
                + "\"updateTime\":\"2026-12-12 10:00:00\",\"list\":" + list + "}}");
        return response;
    }

    @Test
    public void aTimelineGivesItsMessagesWithoutEventNotices() throws Exception {
        RecordTimelineResponse response = timeline("["
                + "{\"msgId\":\"m1\",\"fromUserId\":\"p2\",\"msgType\":2,\"content\":\"hello\",\"direction\":0},"
                + "{\"msgId\":\"m2\",\"fromUserId\":\"p1\",\"msgType\":9,\"content\":\"Ben joined\"},"
                + "{\"msgId\":\"m3\",\"fromUserId\":\"p1\",\"msgType\":4,\"direction\":1}]");

        assertEquals(2, response.messageList.size());
        RecMessageItem text = response.messageList.get(0);
        assertEquals("hello", text.content);
        assertTrue(text.isLeftShow());
        RecMessageItem image = response.messageList.get(1);
        assertEquals("m3", image.msgId);
        assertFalse(image.isLeftShow());
        // images of the timeline count as seen
        assertEquals(1, image.status);
    }

    @Test
    public void aSharedFileIsAFileMessageWithItsAttachment() throws Exception {
        RecMessageItem item = RecMessageItem.parse(new JSONObject("{\"msgId\":\"m4\",\"msgType\":8,"
                + "\"param\":{\"name\":\"plan.gif\",\"ext\":\"gif\",\"size\":\"2048\",\"file_id\":\"f9\"}}"));

        assertTrue(item.isFileMsg());
        assertEquals(1, item.isGif);
        assertEquals("plan.gif", item.param.get(0).name);
        assertEquals("f9", item.param.get(0).picUrl);
        assertTrue(item.ifFileCollection());
    }

    @Test
    public void newsKeepsOnlyItemsWithTextOrLinks() throws Exception {
        RecMessageItem item = RecMessageItem.parse(new JSONObject("{\"msgId\":\"m5\",\"msgType\":6,"
                + "\"param\":{\"model\":\"3\",\"list\":[{\"title\":\"Q4\",\"text\":\"Results\",\"url\":\"http://x/q4\"},"
                + "{\"title\":\"empty\"}]}}"));

        assertEquals(1, item.param.size());
        assertEquals("http://x/q4", item.param.get(0).value);
        assertTrue(item.ifCanShare());
        assertTrue(item.ifCanRelay());
    }
}
