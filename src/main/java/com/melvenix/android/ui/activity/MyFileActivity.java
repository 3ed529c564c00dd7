package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FileOpener;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * "My files": the files sent and received in the user's chats on this device, newest first.
 * A tap opens the file; opened to pick one ("selectFileMode", a "titleName" of a picker, or the
 * meeting's "result_file_id"), a tap hands the file back instead: as "selected_files" (a list of
 * KdFileInfo), and with result_file_id also as "extra_share_file_id" / "extra_share_file_name".
 */
public class MyFileActivity extends MelveNixFragmentActivity {

    public static final String RESULT_FILES = "selected_files";
    /** How many of each chat's latest messages are looked through. */
    private static final int MESSAGES_PER_CHAT = 500;

    private final List<KdFileInfo> files = new ArrayList<>();
    private FileAdapter adapter;
    private TextView emptyView;
    private boolean pickMode;
    private boolean resultFileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_file);
        initTitleBar(this);
        Intent intent = getIntent();
        resultFileId = intent.getBooleanExtra("result_file_id", false);
        pickMode = intent.getBooleanExtra("selectFileMode", false) || resultFileId
                || (intent.hasExtra("titleName") && !intent.getBooleanExtra("fromApplication", false));
        String title = intent.getStringExtra("titleName");
        titleBar.setTopTitle(TextUtils.isEmpty(title) ? getString(R.string.myfile) : title);

        ListView list = findViewById(R.id.lv_my_files);
        emptyView = findViewById(R.id.tv_my_files_empty);
        adapter = new FileAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick(files.get(position));
            }
        });
        load();
    }

    private void onFileClick(KdFileInfo file) {
        if (!pickMode) {
            FileOpener.openFile(file);
            return;
        }
        ArrayList<KdFileInfo> picked = new ArrayList<>();
        picked.add(file);
        Intent result = new Intent();
        result.putExtra(RESULT_FILES, picked);
        if (resultFileId) {
            result.putExtra("extra_share_file_id", file.getFileId());
            result.putExtra("extra_share_file_name", file.getFileName());
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private void load() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<KdFileInfo> found = collectFiles();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        files.clear();
                        files.addAll(found);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }, "my-files").start();
    }

    /** The file messages of every stored chat (not emotions or pictures), one entry a file. */
    static List<KdFileInfo> collectFiles() {
        final List<KdFileInfo> result = new ArrayList<>();
        final List<String> times = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Group group : XTMessageDataHelper.queryAllGroups()) {
            for (RecMessageItem message : MsgCacheItem.loadGroupLatestMsgs(group.groupId, MESSAGES_PER_CHAT)) {
                if (message.msgType != 8 && message.msgType != 15) {
                    continue;
                }
                FileMsgEntity file = new FileMsgEntity(message);
                if (file.isOriginalEmoji() || file.ftype == 1 || TextUtils.isEmpty(file.fileId) || !seen.add(file.fileId)) {
                    continue;
                }
                long size;
                try {
                    size = file.size == null ? 0 : Long.parseLong(file.size);
                } catch (NumberFormatException e) {
                    size = 0;
                }
                KdFileInfo info = new KdFileInfo(file.fileId, file.name, file.ext, size, file.uploadDate);
                info.setGroupId(message.groupId);
                info.setMsgId(message.msgId);
                info.setOwnerId(message.fromUserId);
                result.add(info);
                times.add(message.sendTime == null ? "" : message.sendTime);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return times.get(b).compareTo(times.get(a));
            }
        });
        List<KdFileInfo> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(result.get(i));
        }
        return sorted;
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(MyFileActivity.this).inflate(R.layout.item_my_file, parent, false);
            KdFileInfo file = files.get(position);
            ((TextView) row.findViewById(R.id.tv_file_name)).setText(file.getFileName());
            ((TextView) row.findViewById(R.id.tv_file_info)).setText(
                    Formatter.formatShortFileSize(MyFileActivity.this, file.getFileLength()));
            return row;
        }
    }
}
