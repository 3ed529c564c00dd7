package com.melvenix.test.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.state.SendMessageWrapper;
import com.galvonex.im.send.MessageSendQueue;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.test.server.ServerRule;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Sending from the chat: the queue sends each message and posts the server's answer, which the chat screen reads. */
@RunWith(RobolectricTestRunner.class)
public class MessageSendQueueTest {

    @Rule
    public final ServerRule server = new ServerRule().withToken("p1");
    private final Answers answers = new Answers();

    public static class Answers {
        final List<SendMessageWrapper> got = new ArrayList<>();

        @Subscribe
        public void onSent(SendMessageWrapper wrapper) {
            got.add(wrapper);
        }
    }

    @Before
    public void setUp() throws Exception {
        EventBusHelper.register(answers);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(answers);
    }

    private SendMessageWrapper sendAndWait(SendMessageItem item) throws InterruptedException {
        MessageSendQueue.getInstance().enqueue(item);
        long end = System.currentTimeMillis() + 10000;
        while (answers.got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.got.size());
        return answers.got.get(0);
    }

    private static SendMessageItem text(String groupId, String content) {
        SendMessageItem item = new SendMessageItem();
        item.msgId = "client-" + content;
        item.groupId = groupId;
        item.msgType = 2;
        item.content = content;
        return item;
    }

    @Test
    public void aQueuedMessageComesBackWithTheIdTheServerGaveIt() throws Exception {
        SendMessageItem item = text("g1", "Lunch at noon");
        SendMessageWrapper answer = sendAndWait(item);
        SendMessageResponse response = answer.getSendMessage();
        assertTrue(response.isOk());
        assertNotNull(response.getMsgId());
        assertEquals("g1", response.getGroupId());
        assertSame(item, answer.getSendMessageItem());
    }

    @Test
    public void aMessageToAGroupThatDoesNotExistComesBackFailed() throws Exception {
        SendMessageItem item = text("no-such-group", "Hello?");
        SendMessageWrapper answer = sendAndWait(item);
        assertFalse(answer.getSendMessage().isOk());
        assertSame(item, answer.getSendMessageItem());
    }
}
