package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;


import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.activity.focuspush.FocusPushPrefs;
import com.galvonex.ui.activity.focuspush.FocusPushSettingActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.dailog.ShortcutMenuPopup;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.core.HomeStartTest;
import com.melvenix.test.server.ServerRule;
import com.telnomex.phone_meeting.ui.ChoosePersonPhoneMeetingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;


/**
 * The workbench tab's "+" button opens the new-things menu: scan, group chat, add friend, my files,
 * phone meeting each open their screen; its mute item asks for a mute (whose settings open), or, with a
 * mute on, turns it off on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkbenchPlusMenuTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    private static final int MUTE = 4;

    @Test
    public void theWorkbenchsPlusMenuOpensItsScreens() throws Exception {
        HomeMainFragmentActivity home = workbench();
        Class<?>[] opens = {CameraFetureBizActivity.class, PersonContactsSelectActivity.class, CommonInviteActivity.class,
                MyFileActivity.class, null, ChoosePersonPhoneMeetingActivity.class};
        for (int item = 0; item < opens.length; item++) {
            if (item == MUTE) {
                continue;
            }
            PopupWindow menu = tapItem(home, item);
            assertFalse(menu.isShowing());
            assertEquals(opens[item].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutAMuteTheMuteItemAsksForOneWhoseSettingsOpen() throws Exception {
        HomeMainFragmentActivity home = workbench();
        tapItem(home, MUTE);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.focus_push_settings).performClick();
        assertEquals(FocusPushSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAMuteOnTheMuteItemTurnsItOffOnTheServer() throws Exception {
        JsonObject mute = new JsonObject();
        mute.addProperty("personId", "p1");
        mute.addProperty("state", "focus");
        mute.addProperty("time", System.currentTimeMillis() + 3600_000L);
        server.store.add("focusPush", mute);
        HomeMainFragmentActivity home = workbench();
        awaitAdvancing(FocusPushPrefs::isFocusPushEnabled);

        tapItem(home, MUTE);
        awaitAdvancing(() -> "none".equals(server.store.find("focusPush", "personId", "p1").get("state").getAsString())
                && !FocusPushPrefs.isFocusPushEnabled());
        assertEquals("none", FocusPushPrefs.getState());
    }

    /** The home, as the user opens it, on its workbench tab; what the home started on its own is passed over. */
    private static HomeMainFragmentActivity workbench() {
        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeStartTest.tap(home, 1); // the workbench tab
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own (e.g. the battery settings) is not the menu's
        }
        return home;
    }

    /** Taps the workbench's "+" button, then the menu's item at this place. */
    private static PopupWindow tapItem(HomeMainFragmentActivity home, int item) {
        View plus = home.findFragmentByKey("workbench").getView().findViewById(R.id.iv_app_store);
        plus.performClick();
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof ShortcutMenuPopup);
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getContentView()).getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }
}
