package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.AppCenterNetActivity;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.data.team.TeamSettings;
import com.google.gson.JsonPrimitive;
import com.melvenix.test.server.Calls;
import org.robolectric.shadows.ShadowDialog;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;
import com.telnomex.home.MoreServiceFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/**
 * App center lists: A1.9, the app tab's search box finds an app by name, whose row opens its detail; its clear
 * button empties the box and its cancel button closes the search; in the opened-apps tab a manager deletes an app;
 * A1.10, an app's developer row lists the developer's apps.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppCenterTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /** Waits until a row of the list shows the text. */
    private static void awaitRow(ListView list, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !shows(list, text); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
        }
        assertTrue(shows(list, text));
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theAppTabSearchFindsTheAppByName() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreServiceFragment()).commitNow();
        home.findViewById(R.id.txtSearchedit).performClick();
        Intent toSearch = shadowOf(home).getNextStartedActivity();
        assertEquals(AppCenterActivity.class.getName(), toSearch.getComponent().getClassName());

        AppCenterActivity search = Robolectric.buildActivity(AppCenterActivity.class, toSearch).setup().get();
        EditText box = search.findViewById(R.id.txtSearchedit);
        box.setText("Check");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.app_center_listview);
        awaitRow(list, "Check-in");
        assertTrue(!shows(list, "My Services"));

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Check-in", ((PortalModel) detail.getSerializableExtra("portal")).getAppName());
        search.findViewById(R.id.search_header_clear).performClick();
        assertEquals("", box.getText().toString());
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void theDeveloperRowListsTheDevelopersApps() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openAppDetailById(host, "10826", null);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        awaitRow(detail.findViewById(R.id.lv_images), "My Services");

        detail.findViewById(R.id.head_ll_developer).performClick();
        Intent toDeveloper = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppCenterNetActivity.class.getName(), toDeveloper.getComponent().getClassName());
        AppCenterNetActivity apps = Robolectric.buildActivity(AppCenterNetActivity.class, toDeveloper).setup().get();
        awaitRow(apps.findViewById(R.id.app_center_listview), "My Services");
    }

    /** A1.9: in the opened-apps tab an app manager deletes an app from its "more" menu; once confirmed the server drops it from the user's apps. */
    @Test
    public void aManagerDeletesAnOpenedApp() throws Exception {
        WorkbenchAppsTest.keepWorkbench(server, "p1", "10826");
        // as the home keeps it for Ada, the company's admin
        TeamSettings.setAppManager(true);
        AppOperatorActivity operator = Robolectric.buildActivity(AppOperatorActivity.class).setup().get();
        ListView list = operator.findViewById(R.id.app_center_listview);
        awaitRow(list, "My Services");
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "My Services")) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.app_center_list_item_more).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(menu.getListView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        Calls.await(() -> !server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").contains(new JsonPrimitive("10826")));
    }
}
