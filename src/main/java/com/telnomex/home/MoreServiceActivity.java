/*
 * Screen that hosts MoreServiceFragment in the more_service container and forwards activity
 * results to the casting library.
 */
package com.telnomex.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.hpplay.hpcastsdk.controler.mirror.HappyCastManager;
import com.telnomex.lebo.LeboUtils;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

public class MoreServiceActivity extends KDBaseFragmentActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_service);

        initFragment();
    }

    private void initFragment() {
        MoreServiceFragment moreServiceFragment = new MoreServiceFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Using replace leaves a single fragment in the container.
        fragmentTransaction.replace(R.id.more_service, moreServiceFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to HappyCastManager to finish starting screen share only while LeboUtils
        // reports an active cast. A false return shows a failure toast; otherwise the result is
        // handled only by the superclass.
        if (LeboUtils.getInstance(MoreServiceActivity.this).isCasting()) {
            if (!HappyCastManager.getInstance().startScreenShareResult(requestCode, resultCode, data)) {
                ToastUtil.show(MoreServiceActivity.this, "start screen share failed!!");
            }
        }
    }

}
