package com.melvenix.test.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.meeting.bootstrap.common.PersonSelectLauncher;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks through the routes: a group to link a meeting to (group/select/data/back) and people
 * (person/select/data/back); a colleague the picker's search finds on the server is picked too.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMemberPickTest {

    @Rule
    public final ServerRule server = new ServerRule().withToken("p1");

    @Test
    public void theGroupChosenComesBackAsItself() throws Exception {
        GroupManagersTest.cachePeople(server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<List<PersonDetail>> answers = new ArrayList<>();
        new PersonSelectLauncher().loadMembersByPage(host, 1, answers::add);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        GroupSelectListActivity picker = Robolectric.buildActivity(GroupSelectListActivity.class, opened).setup().get();
        ListView groups = picker.findViewById(R.id.group_select_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            shown.append(groups.getAdapter().getItem(i)).append(';');
            if ("Engineering".equals(groups.getAdapter().getItem(i))) {
                shadowOf(groups).performItemClick(i);
            }
        }

        assertEquals(shown.toString(), 1, answers.size());
        assertEquals(1, answers.get(0).size());
        assertEquals("g1", answers.get(0).get(0).id);
        assertEquals("Engineering", answers.get(0).get(0).name);
    }

    @Test
    public void thePeopleChosenAlreadyComeBackWhenConfirmed() throws Exception {
        GroupManagersTest.cachePeople(server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<List<PersonDetail>> answers = new ArrayList<>();
        new PersonSelectLauncher().loadMembersByIds(host, Arrays.asList("p2"), answers::add);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, opened).setup().get();
        picker.findViewById(com.galdarix.melvenix.client.R.id.confirm_btn).performClick();

        assertEquals(1, answers.size());
        assertEquals("Ben Ito", answers.get(0).get(0).name);
    }

    @Test
    public void aColleagueTheSearchFindsIsPicked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<List<PersonDetail>> answers = new ArrayList<>();
        new PersonSelectLauncher().loadMembersByIds(host, new ArrayList<>(), answers::add);
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        picker.findViewById(com.galdarix.melvenix.client.R.id.search_header).performClick();
        EditText search = picker.findViewById(com.galdarix.melvenix.client.R.id.idSelectInput);
        search.setText("Ben");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = picker.findViewById(com.galdarix.melvenix.client.R.id.person_select_list_view);
        Calls.await(() -> found.getAdapter().getCount() == 1);
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        found.getChildAt(0).findViewById(R.id.widget41).performClick();
        picker.findViewById(com.galdarix.melvenix.client.R.id.confirm_btn).performClick();

        assertEquals("p2", answers.get(0).get(0).id);
    }
}
