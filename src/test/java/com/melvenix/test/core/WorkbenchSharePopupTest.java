package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dailog.TopTextSharePopup;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.time.Duration;

/**
 * The workbench tab's daily card (from the server) opens the share popup with its
 * text; sharing to colleagues opens the colleague app and closes the popup; its save button puts the card's picture
 * in the phone's album.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkbenchSharePopupTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    private HomeMainFragmentActivity home;

    /** The home starts from the launcher; the workbench tab's daily card is tapped: answers its share popup. */
    private PopupWindow openTheSharePopup() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WorkbenchAppsTest.tapWorkbench(home);
        TextView cardLine = home.findViewById(R.id.tv_share_text1);
        for (int i = 0; i < 200 && !cardLine.getText().toString().startsWith("Good morning"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Good morning, Ada Stone", cardLine.getText().toString());

        home.findViewById(R.id.v_share_text_touch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView shared = popup.getContentView().findViewById(R.id.tv_user_name);
        assertEquals("Good morning, Ada Stone", shared.getText().toString());
        return popup;
    }

    @Test
    public void theDailyCardOpensTheSharePopupAndSharesToColleagues() throws Exception {
        PopupWindow popup = openTheSharePopup();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started before (e.g. the battery settings) is not the popup's
        }
        View shown = popup.getContentView();
        Calls.assertShowsWord(shown.findViewById(R.id.iv_close), R.string.close);
        Calls.assertShowsWord(shown.findViewById(R.id.iv_save_pic), R.string.enterprise_save);
        Calls.assertShowsWord(shown.findViewById(R.id.share_fellow), R.string.top_text_share_fellow);
        popup.getContentView().findViewById(R.id.share_fellow).performClick();
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            opened = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10171", ((WebParams) opened.getSerializableExtra("WebParams")).getAppId());
        assertFalse(popup.isShowing());
    }

    /** The popup closed by its cross leaves the workbench with no dialog over it. */
    @Test
    public void thePopupClosedByItsCrossLeavesNoDialog() throws Exception {
        PopupWindow popup = openTheSharePopup();
        Calls.awaitAdvancing(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // the page's loading one has gone
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
        Calls.awaitAdvancing(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Closed with its close button, the popup no longer listens for share results (nor holds the home through them). */
    @Test
    public void theClosedPopupStopsListeningForShareResults() throws Exception {
        PopupWindow popup = openTheSharePopup();
        assertEquals(1, popupReceivers());
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(0, popupReceivers());
    }

    /** The receivers the share popup has registered. */
    private int popupReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver().getClass().getName().startsWith(TopTextSharePopup.class.getName())) {
                count++;
            }
        }
        return count;
    }

    /** The card's picture, once loaded, gives the popup's card its proportions over the screen's width. */
    @Test
    public void thePopupsCardTakesItsPicturesProportions() throws Exception {
        server.store.find("headCases", "id", "hc1").addProperty("bgUrl", server.solidPicture("card-hc1", 300, 100, Color.BLUE));
        PopupWindow popup = openTheSharePopup();
        View card = popup.getContentView().findViewById(R.id.rl_time_bg);
        int height = (int) (1.0f * 100 / 300 * ScreenUtils.getScreenWidth(home));
        for (int i = 0; i < 200 && card.getLayoutParams().height != height; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(height, card.getLayoutParams().height);
        assertEquals(ScreenUtils.getScreenWidth(home), card.getLayoutParams().width);
    }

    @Test
    public void thePopupsSaveButtonPutsTheCardInTheAlbum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PopupWindow popup = openTheSharePopup();
        popup.getContentView().findViewById(R.id.iv_save_pic).performClick();
        String prefix = home.getString(R.string.top_text_share_save_pic_success, "");
        for (int i = 0; i < 200 && (ShadowToast.getTextOfLatestToast() == null
                || !ShadowToast.getTextOfLatestToast().startsWith(prefix)); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        String saved = ShadowToast.getTextOfLatestToast().substring(prefix.length());
        assertTrue(saved, saved.endsWith(".png") && saved.contains("DCIM"));
        assertTrue(new File(saved).length() > 0);
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.iv_save_pic).getVisibility());
    }
}
