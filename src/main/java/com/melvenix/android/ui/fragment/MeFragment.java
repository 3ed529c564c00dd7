/*
 * Shows the "me" tab by inflating its layout and passing the view to a HomeViewController, while a
 * DesktopLoginIndicator is created alongside it. Both helpers are built in onViewCreated, get
 * activity results, and are destroyed in onDestroyView.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.homemain.DesktopLoginIndicator;
import com.melvenix.android.ui.homemain.HomeViewController;
import com.melvenix.client.R;

public class MeFragment extends KDBaseFragment {


    private HomeViewController meHelper;
    private DesktopLoginIndicator mainHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The helper is refreshed each time the tab is shown again; it depends on
            // onViewCreated having run.
            meHelper.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainHelper = new DesktopLoginIndicator(getActivity(), false);
        mainHelper.onCreate();


        meHelper = new HomeViewController(getActivity());
        meHelper.initView(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each helper is destroyed together with the view that created it.
        meHelper.onDestroy();
        mainHelper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        meHelper.onActivityResult(requestCode, resultCode, data);
        mainHelper.onActivityResult(requestCode, resultCode, data);
    }
}
