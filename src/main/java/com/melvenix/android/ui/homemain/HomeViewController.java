package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

/**
 * The Me tab's page: the signed-in person (photo, name, job and company) and the rows that open the
 * personal screens (profile, account and security, settings, about).
 */
public class HomeViewController {

    /** The rows and the screens they open, by class name. */
    private static final int[] ROWS = {R.id.me_row_profile, R.id.me_row_account, R.id.me_row_settings, R.id.me_row_about};
    private static final String[] SCREENS = {
            "com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity",
            "com.melvenix.android.ui.activity.AccountAndSafeActivity",
            "com.melvenix.android.ui.fragment.SettingFragment",
            "com.melvenix.android.ui.fragment.AboutActivity"};
    /** The rows' screens are started for a result: the home hands it to the Me tab on the way back. */
    private static final int REQUEST_ROW = 0x4d45;

    private final Activity activity;
    private View root;

    public HomeViewController(Activity activity) {
        this.activity = activity;
    }

    public void initView(View view) {
        root = view;
        for (int i = 0; i < ROWS.length; i++) {
            final String screen = SCREENS[i];
            final boolean withMe = i == 0;
            view.findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(screen, withMe);
                }
            });
        }
        showProfile();
    }

    /** The profile may have changed on another screen. */
    public void onResume() {
        showProfile();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ROW || resultCode == Activity.RESULT_OK) {
            showProfile();
        }
    }

    public void onDestroy() {
        root = null;
    }

    private void showProfile() {
        if (root == null) {
            return;
        }
        Me me = Me.get();
        ((TextView) root.findViewById(R.id.me_name)).setText(me.name);
        String job = TextUtils.isEmpty(me.department) ? me.jobTitle
                : TextUtils.isEmpty(me.jobTitle) ? me.department : me.department + " · " + me.jobTitle;
        ((TextView) root.findViewById(R.id.me_job)).setText(job);
        ((TextView) root.findViewById(R.id.me_company)).setText(me.getCurrentCompanyName());
        ImageLoader.loadImage(activity, me.photoUrl, (ImageView) root.findViewById(R.id.me_avatar),
                R.drawable.common_img_people);
    }

    private void open(String screen, boolean withMe) {
        Intent intent = new Intent().setClassName(activity, screen);
        if (withMe) {
            intent.putExtra("userId", Me.get().id);
            intent.putExtra("header", Me.get());
        }
        try {
            activity.startActivityForResult(intent, REQUEST_ROW);
        } catch (ActivityNotFoundException e) {
            // the screen is not part of this build
        }
    }
}
