package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.galdarix.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Organisation browser (A5.6), opened on a department as a person's card opens it: its
 * sub-departments are listed, its own people shown above them; its title bar's right button closes it.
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
}
