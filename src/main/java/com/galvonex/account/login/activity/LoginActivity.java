package com.galvonex.account.login.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.account.login.fragment.CirrusCloudLoginFragment;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.account.login.fragment.LoginBaseFragment;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;

/**
 * Host of the login fragments. The fragment to show is named by its simple class name in the
 * "extra_show_fagment" extra (PhoneLoginFragment when absent); switchFragment swaps it later. The
 * screen closes once a login succeeds ("com.dornemex.xt.login_succeed").
 */
public class LoginActivity extends MelveNixFragmentActivity {

    public static final String EXTRA_SHOW_FRAGMENT = "extra_show_fagment";
    /** Taps on the logo within TAP_WINDOW_MS that open the environment choice. */
    private static final int ENV_TAPS = 5;
    private static final long TAP_WINDOW_MS = 2000;

    private boolean fragmentShown;
    private final long[] tapTimes = new long[ENV_TAPS];

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        registerReceiver(loginReceiver, new IntentFilter("com.dornemex.xt.login_succeed"));
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
            switchFragment(TextUtils.isEmpty(name) ? PhoneLoginFragment.class.getSimpleName() : name);
        }
    }

    /**
     * Shows the login fragment with this simple class name; an unknown name falls back to the
     * phone login.
     */
    public void switchFragment(String fragmentName) {
        Fragment fragment;
        if (EmailLoginFragment.class.getSimpleName().equals(fragmentName)) {
            fragment = new EmailLoginFragment();
        } else if (XTLoginFragment.class.getSimpleName().equals(fragmentName)) {
            fragment = new XTLoginFragment();
        } else if (CirrusCloudLoginFragment.class.getSimpleName().equals(fragmentName)) {
            fragment = new CirrusCloudLoginFragment();
        } else {
            fragment = new PhoneLoginFragment();
        }
        fragmentShown = false;
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.login_fragment_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
    }

    /** Set by a login fragment once its views are created. */
    public void setFragmentShown(boolean shown) {
        this.fragmentShown = shown;
    }

    public boolean isFragmentShown() {
        return fragmentShown;
    }

    /**
     * Five quick taps on the view offer the server environments; the chosen one is applied with
     * AppConfig.switchEnv.
     */
    public void addChangeEnvironment(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                if (tapTimes[0] > 0 && tapTimes[tapTimes.length - 1] - tapTimes[0] <= TAP_WINDOW_MS) {
                    java.util.Arrays.fill(tapTimes, 0);
                    showEnvironmentChoice();
                }
            }
        });
    }

    private void showEnvironmentChoice() {
        final int[] envs = {0, 1, 2, 4};
        new AlertDialog.Builder(this)
                .setItems(getResources().getStringArray(R.array.login_env_names_features), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.switchEnv(LoginActivity.this, envs[which]);
                    }
                })
                .show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof LoginBaseFragment) {
            ((LoginBaseFragment) fragment).onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
    }
}
