package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatDirectoryDetailViewHolder;
import com.melvenix.client.R;

/**
 * A folder of a group's file space (the older file screens): its files, paged, with the folder
 * screen's actions (ChatDirectoryDetailViewHolder). The title is the folder's name, or the title
 * given (startWithTitle) until the first page comes.
 */
@Deprecated
public class ChatDirectoryDetailActivity extends SwipeBackActivity {

    private ChatDirectoryDetailViewHolder holder;

    public static void start(Activity activity, String folderId, boolean isAdmin, String folderName, String groupId, int requestCode) {
        startWithTitle(activity, folderId, isAdmin, folderName, groupId, folderName, requestCode);
    }

    public static void startWithTitle(Activity activity, String folderId, boolean isAdmin, String folderName, String groupId,
                                      String title, int requestCode) {
        Intent intent = new Intent(activity, ChatDirectoryDetailActivity.class);
        intent.putExtra("extra_fileid", folderId);
        intent.putExtra("extra_group_isadmin", isAdmin);
        intent.putExtra("extra_filename", folderName);
        intent.putExtra("extra_groupid", groupId);
        intent.putExtra("extra_title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_directory_detail);
        initActionBar(this);
        Intent intent = getIntent();
        holder = new ChatDirectoryDetailViewHolder(this, intent.getStringExtra("extra_fileid"),
                intent.getStringExtra("extra_filename"), intent.getStringExtra("extra_groupid"),
                intent.getBooleanExtra("extra_group_isadmin", false));
        holder.onShow();
        String title = intent.getStringExtra("extra_title");
        if (title != null) {
            getTitleBar().setTopTitle(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        holder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (holder.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        holder.onDestroyView();
        super.onDestroy();
    }
}
