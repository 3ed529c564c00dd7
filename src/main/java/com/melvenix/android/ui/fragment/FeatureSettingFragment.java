package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.ui.activity.focuspush.FocusPushSettingActivity;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.web.ui.WebSettingActivity;
import com.melvenix.client.R;

/**
 * The app's feature settings (opened from the drawer and from pages, "goToSettingView"): a list
 * of the settings screens, each opened by a tap.
 */
public class FeatureSettingFragment extends Activity {

    private static final int[] TITLES = {R.string.feature_setting_profile, R.string.framework_focus_push_settings,
            R.string.network_diagnosis_title, R.string.web_core};
    private static final Class<?>[] SCREENS = {SetProfileActivity.class, FocusPushSettingActivity.class,
            NetworkDiagnosisActivity.class, WebSettingActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feature_setting_title);
        ListView list = new ListView(this);
        String[] names = new String[TITLES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(TITLES[i]);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(FeatureSettingFragment.this, SCREENS[position]));
            }
        });
        setContentView(list);
    }
}
