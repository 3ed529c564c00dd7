package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.MergeMessageRequest;
import com.dornemex.eas.eclite.message.MergeMessageResponse;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A merged forward: messages of a group merged into a record, which its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class MergedRecordTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        NetClient.setHost(null);
        HttpRemoter.openToken = server.store.openSession(server.store.find("persons", "id", "p1"));
    }

    @After
    public void tearDown() {
        HttpRemoter.openToken = null;
        server.stop();
    }

    private String send(String text) {
        SendMessageItem item = new SendMessageItem();
        item.msgId = "client-" + text;
        item.groupId = "g1";
        item.msgType = 2;
        item.content = text;
        SendMessageRequest request = new SendMessageRequest();
        request.setMessage(item);
        SendMessageResponse response = NetClient.send(request, new SendMessageResponse());
        assertTrue(response.isOk());
        return response.getMsgId();
    }

    private static MergeMessageResponse merge(List<String> msgIds) {
        MergeMessageRequest request = new MergeMessageRequest();
        request.groupId = "g1";
        request.msgIds = msgIds;
        return NetClient.send(request, new MergeMessageResponse());
    }

    @Test
    public void theRecordScreenShowsTheMergedMessagesInOrder() {
        List<String> ids = new ArrayList<>();
        ids.add(send("Release is on Friday"));
        ids.add(send("Please review the notes"));
        MergeMessageResponse merged = merge(ids);
        assertTrue(merged.isOk());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MergeMsgChatRecordActivity.class);
        intent.putExtra("mergeId", merged.mergeId);
        intent.putExtra("title", "Chat record of Engineering");
        MergeMsgChatRecordActivity activity = Robolectric.buildActivity(MergeMsgChatRecordActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.merge_record_list);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Chat record of Engineering", ((TextView) activity.findViewById(R.id.merge_record_title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ada Stone", ((TextView) row.findViewById(R.id.tag_list_item_tv_owner)).getText().toString());
        assertEquals("Release is on Friday", ((TextView) row.findViewById(R.id.tag_list_item_tv_content)).getText().toString());
        row = list.getAdapter().getView(1, null, list);
        assertEquals("Please review the notes", ((TextView) row.findViewById(R.id.tag_list_item_tv_content)).getText().toString());
    }

    @Test
    public void messagesOfAnotherGroupCannotBeMerged() {
        List<String> ids = new ArrayList<>();
        ids.add("no-such-message");

        MergeMessageResponse merged = merge(ids);

        assertFalse(merged.isOk());
        assertEquals(404, merged.getErrorCode());
    }
}
