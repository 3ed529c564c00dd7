/*
 * Shows the hottest topics by placing a UserInfoTopicFragment with the TOPIC_HOT flag set into
 * group_timeline, under a fixed title.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.UserInfoTopicFragment;

/**
 * 最热话题
 */
public class TopicRecentlyActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_group_timeline);
		initTitleBar(this);
		gotoTopicFragment();
	}

	public void gotoTopicFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment newFragment = new UserInfoTopicFragment();
		// replace removes whatever fragment group_timeline holds, so only this topic fragment is
		// shown there.
		ft.replace(R.id.group_timeline, newFragment);
		Bundle bundleStatus = new Bundle();
		bundleStatus.putBoolean("TOPIC_HOT", true);
		// Arguments are set before commit, while the fragment is not yet attached.
		newFragment.setArguments(bundleStatus);
		ft.commit();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("最热话题");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		
	}
}
