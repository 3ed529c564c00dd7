/*
 * Picks a target directory for one or more files, as a screen started for a result. Two static
 * launchers pack file ids, message ids, the group id and a refresh flag into a Bundle. onCreate
 * passes that same Bundle to a ChooseDirectoryFragment. The Done button delegates to the
 * fragment's onConfirm, and Cancel finishes with RESULT_OK and no data. Title bar colours and icon
 * depend on whether UserPrefs reports a personal space.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ChooseDirectoryFragment;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

public class ChooseDirectoryActivity extends SwipeBackActivity {

    private ChooseDirectoryFragment chooseDirectoryFragment;

    /**
     * 选择文件夹
     */
    public static void start(Activity activity, String fileId, String eid, String fromFileId, String messageId, boolean isFromMessage, int requestCode) {
        // Single ids are wrapped in one-element arrays so the fragment reads the same array keys
        // as in startMultiple; the eid parameter is stored under key_groupid.
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_fileid", new String[]{fileId});
        bundle.putString("key_groupid", eid);
        bundle.putString("key_fromFileId", fromFileId);
        bundle.putStringArray("key_message_id", new String[]{messageId});
        bundle.putBoolean("key_is_refresh_folderid", isFromMessage);
        ActivityNavigator.startActivityBundleForResult(activity, ChooseDirectoryActivity.class, bundle, requestCode);
    }

    /**
     * 选择文件夹
     */
    public static void startMultiple(Activity activity, String[] fileIds, String eid, String[] messageIds, boolean isFromMessage, int requestCode) {
        // Unlike start, this launcher does not put key_fromFileId, so that key is absent from the
        // bundle.
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_fileid", fileIds);
        bundle.putStringArray("key_message_id", messageIds);
        bundle.putString("key_groupid", eid);
        bundle.putBoolean("key_is_refresh_folderid", isFromMessage);
        ActivityNavigator.startActivityBundleForResult(activity, ChooseDirectoryActivity.class, bundle, requestCode);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, false, true);
        // The dark text, right-button colour and close icon apply only outside personal space.
        if (!UserPrefs.isPersonalSpace()) {
            titleBar.setTopTextColor(R.color.fc1);
            titleBar.setRightBtnTextColor(R.color.fc5);
            titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        }
        titleBar.setTitleDividelineVisible(View.VISIBLE);

        titleBar.setLeftBtnText(R.string.cancel);
        titleBar.setLeftBtnTextColor(R.color.fc1);
        titleBar.setTopTitle(R.string.ext_525);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel still reports RESULT_OK, but passes no data intent.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        titleBar.setRightBtnTextColor(R.color.fc1);
        titleBar.setRightBtnText(R.string.done);
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any completion or result of the choice is handled by the fragment.
                chooseDirectoryFragment.onConfirm();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_directory);
        initActionBar(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        chooseDirectoryFragment = new ChooseDirectoryFragment();
        // The fragment receives exactly the bundle built by start or startMultiple.
        chooseDirectoryFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.fragment, chooseDirectoryFragment);
        // This does not throw if the state has already been saved. Because onCreate always
        // replaces the fragment, a recreated activity gets a fresh fragment built from the intent
        // extras.
        ft.commitAllowingStateLoss();
    }

}
