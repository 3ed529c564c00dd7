package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.guide.GuideActivity;
import com.galvonex.privacy.StartPrivacyActivity;

/**
 * The launcher. On the first run it shows the privacy gate for a result: agreeing goes on,
 * declining quits the app. Then a signed-in user goes straight home; anyone else goes through the
 * guide, which ends at the login.
 */
public class StartActivity extends Activity {

    private static final int REQUEST_PRIVACY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The gate is still open above this screen; its result comes back here.
            return;
        }
        if (!TemplateCacheManager.isStartPrivacyShown()) {
            startActivityForResult(new Intent(this, StartPrivacyActivity.class), REQUEST_PRIVACY);
        } else {
            goOn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PRIVACY) {
            return;
        }
        if (resultCode == RESULT_OK) {
            goOn();
        } else {
            finish();
        }
    }

    private void goOn() {
        if (AppConfig2.hasValidToken()) {
            HomeLauncher.getInstance().launch(this);
            finish();
        } else {
            GuideActivity.launch(this, false, true);
        }
    }
}
