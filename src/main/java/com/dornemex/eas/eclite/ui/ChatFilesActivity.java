/*
 * Hosts a group's file screen by building a ChatFileViewHolder in onCreate from the launching
 * intent's extras. It forwards activity results, key presses, pause, resume and destroy to that
 * holder. Every callback after onCreate depends on the holder that onCreate stores.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatFileViewHolder;
import com.melvenix.client.R;

/**
 * 文件管理的activity。
 */
@Deprecated
public class ChatFilesActivity extends SwipeBackActivity {

	// 文件管理的ViewHolder
	private ChatFileViewHolder chatFileViewHolder;

	@Override
	protected void initTopBar() {
		super.initTopBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded after super, so the holder sees every result this activity receives.
		chatFileViewHolder.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtfile_chat);
		initActionBar(this);
		// The group id and admin flag come from getExtras(), so the intent must carry extras;
		// tab_position falls back to 0 when absent.
		chatFileViewHolder = new ChatFileViewHolder(this, getIntent()
				.getExtras().getString("extra_groupid"), getIntent()
				.getIntExtra("tab_position", 0), getIntent().getExtras()
				.getBoolean("extra_group_isadmin"));
		chatFileViewHolder.onShow();
	}

	@Override
	protected void onDestroy() {
		// The holder is torn down before the activity's own destroy runs.
		chatFileViewHolder.onDestroyView();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The holder gets the key first; returning true consumes it, so super never sees it.
		if (chatFileViewHolder.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		chatFileViewHolder.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		chatFileViewHolder.onResume();
	}

}
