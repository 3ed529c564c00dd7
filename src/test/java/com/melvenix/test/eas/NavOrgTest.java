package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.test.server.Calls;
import com.galdarix.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Organisation browser, opened on a department as a person's card opens it: its
 * sub-departments are listed, its own people shown above them; its title bar's right button closes it.
 * A sub-department opens its people, a person above the list their card; opened on a department
 * without sub-departments, its people open over the tree of the department above it; picking, a
 * person ticked at the top is handed back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NavOrgTest {

    @Rule
    public final ServerRule server = new ServerRule().withToken("p1");

    @Test
    public void theDepartmentsChildrenAndPeopleAreShown() throws Exception {
        Intent intent = new Intent().putExtra("orgId", "d1");
        NavOrgActivity screen = Robolectric.buildActivity(NavOrgActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.org_list);
        for (int i = 0; i < 300 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        int first = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        assertEquals("Engineering", ((OrgInfo) list.getAdapter().getItem(first)).getName());
        assertEquals("Sales", ((OrgInfo) list.getAdapter().getItem(first + 1)).getName());

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        LinearLayout people = screen.findViewById(R.id.selected_person_layout1);
        assertEquals(1, people.getChildCount());
        assertEquals("Ada Stone", ((PersonDetail) people.getChildAt(0).getTag()).name);

        assertEquals("组织架构", screen.getTitleBar().getTopTitle());
        screen.getTitleBar().getTopRightBtn().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSubDepartmentOpensItsPeopleAndAPersonTheirCard() throws Exception {
        NavOrgActivity screen = opened(new Intent().putExtra("orgId", "d1"));
        ListView list = screen.findViewById(R.id.org_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        LinearLayout people = screen.findViewById(R.id.selected_person_layout1);
        people.getChildAt(0).findViewById(R.id.photo).performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("p1", card.getStringExtra("userId"));

        View engineering = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("1", ((TextView) engineering.findViewById(R.id.org_person_count)).getText().toString());
        engineering.performClick();
        Intent last = Calls.started(screen);
        assertEquals(XTNavOrgLastFragmentActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("Engineering", last.getStringExtra("orgName"));
        assertEquals("Ben Ito", ((List<PersonDetail>) last.getSerializableExtra("person")).get(0).name);
    }

    @Test
    public void openedOnALeafItsPeopleOpenOverTheTreeAbove() throws Exception {
        NavOrgActivity screen = opened(new Intent().putExtra("orgId", "d2"));
        Intent last = Calls.started(screen);
        assertEquals(XTNavOrgLastFragmentActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("Engineering", last.getStringExtra("orgName"));
        assertFalse(screen.isFinishing());
        ListView list = screen.findViewById(R.id.org_list);
        assertEquals("Sales", ((OrgInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getName());
    }

    @Test
    public void aPersonTickedAtTheTopIsHandedBack() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");
        NavOrgActivity screen = opened(new Intent().putExtra("orgId", "d1").putExtra("intent_is_from_person_select", true));
        LinearLayout people = screen.findViewById(R.id.person_select_header_layout);
        people.getChildAt(0).performClick();
        screen.getTitleBar().getTopRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<PersonDetail> picked = (List<PersonDetail>) shadowOf(screen).getResultIntent().getSerializableExtra("intent_selected_from");
        assertEquals("Ada Stone", picked.get(0).name);
    }

    /** Picking, a sub-department opens its people to pick from; who was picked there is handed back. */
    @Test
    public void aPersonPickedInASubDepartmentIsHandedBack() throws Exception {
        NavOrgActivity screen = opened(new Intent().putExtra("orgId", "d1").putExtra("intent_is_from_person_select", true));
        ListView list = screen.findViewById(R.id.org_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent pick = Calls.started(screen);
        assertEquals(CollectionContactActivity.class.getName(), pick.getComponent().getClassName());
        List<PersonDetail> people = (List<PersonDetail>) pick.getSerializableExtra("intent_original_datas");
        assertEquals("Ben Ito", people.get(0).name);

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_from", new ArrayList<>(people)));
        screen.getTitleBar().getTopRightBtn().performClick();
        List<PersonDetail> picked = (List<PersonDetail>) shadowOf(screen).getResultIntent().getSerializableExtra("intent_selected_from");
        assertEquals("Ben Ito", picked.get(0).name);
    }

    @Test
    public void theBackButtonAndKeyGoUpAndCloseAtTheTop() throws Exception {
        NavOrgActivity screen = opened(new Intent().putExtra("orgId", "d1"));
        ListView list = screen.findViewById(R.id.org_list);
        Object shown = list.getAdapter().getItem(list.getHeaderViewsCount());
        screen.getTitleBar().getTopLeftBtn().performClick();
        Calls.awaitAdvancing(() -> list.getAdapter().getItem(list.getHeaderViewsCount()) != shown);
        assertEquals("Engineering", ((OrgInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
        assertFalse(screen.isFinishing());
        // the phone's back key, as the button, goes up: at the top it closes
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Opened on a department with sub-departments, back goes up to the department above it. */
    @Test
    public void backFromADepartmentWithSubDepartmentsShowsTheOneAbove() throws Exception {
        JsonObject platform = new JsonObject();
        platform.addProperty("id", "d4");
        platform.addProperty("name", "Platform");
        platform.addProperty("parentId", "d2");
        server.store.add("departments", platform);
        NavOrgActivity screen = opened(new Intent().putExtra("orgId", "d2"));
        ListView list = screen.findViewById(R.id.org_list);
        assertEquals("Platform", ((OrgInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
        screen.getTitleBar().getTopLeftBtn().performClick();
        Calls.drain();
        assertEquals("Engineering", ((OrgInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
    }

    private static NavOrgActivity opened(Intent intent) throws Exception {
        NavOrgActivity screen = Robolectric.buildActivity(NavOrgActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.org_list);
        Calls.awaitAdvancing(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return screen;
    }
}
