package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RelatedPersonDao;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After a login the IM link's first group sync queues the people of the chats, and the
 * related-person sync fetches their current details from the server into the person cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RelatedPersonSyncTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theGroupSyncFetchesThePeopleOfTheChats() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> chat.messageAdapter != null);
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("Standup at ten");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();

        // the link's "message" command: the group sync queues Ben (of the chat) and the syncer fetches him
        awaitAdvancing(() -> {
            PersonDetail ben = PersonCache.getInstance().getPersonDetail("p2");
            return ben != null && "13800000002".equals(ben.defaultPhone)
                    && RelatedPersonDao.getInstance().queryPendingPersons().isEmpty();
        });
        assertEquals("Ben Ito", PersonCache.getInstance().getPersonDetail("p2").name);
    }
}
