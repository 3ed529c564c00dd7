package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.galvonex.web.config.WebDebugConfig;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.ui.WebSettingActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web diagnostics, opened by a long press on the web page's core info, keep the web log,
 * the core info and the web core that the user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDiagnosticsTest {

    /** The config outlives the test's application: the defaults go back for the tests after. */
    @After
    public void restoreTheDefaults() {
        WebDebugConfig.getInstance().setLogEnabled(false);
        WebDebugConfig.getInstance().setShowCoreInfo(false);
        WebDebugConfig.getInstance().setCoreMode(0);
    }

    @Test
    public void theCoreInfosLongPressOpensTheDiagnosticsWhichKeepThePicks() {
        WebDebugConfig.getInstance().setShowCoreInfo(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.Builder().setUrlParams("https://pages.example.test/app").setTitle("App").build());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        page.findViewById(R.id.web_vs_debug_tv).performLongClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebSettingActivity.class.getName(), opened.getComponent().getClassName());

        WebSettingActivity settings = Robolectric.buildActivity(WebSettingActivity.class, opened).setup().get();
        TitleBar titleBar = settings.findViewById(R.id.titlebar);
        assertEquals(settings.getString(R.string.web_core), titleBar.getTopTitle());
        CheckBox log = settings.findViewById(R.id.act_web_setting_cb_log);
        log.setChecked(!WebDebugConfig.getInstance().isLogEnabled());
        assertEquals(log.isChecked(), WebDebugConfig.getInstance().isLogEnabled());
        ((CheckBox) settings.findViewById(R.id.act_web_setting_cb_show_core)).setChecked(false);
        assertFalse(WebDebugConfig.getInstance().isShowCoreInfo());
        ((RadioButton) settings.findViewById(R.id.act_web_setting_core_sys)).setChecked(true);
        assertEquals(2, WebDebugConfig.getInstance().getCoreMode());
        titleBar.getTopLeftBtn().performClick();
        assertTrue(settings.isFinishing());
    }
}
