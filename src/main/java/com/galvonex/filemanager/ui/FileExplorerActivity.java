package com.galvonex.filemanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import android.text.format.Formatter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The explorer of the phone's files: folders first, then files, by name; a tap on a folder goes
 * into it (back goes up to the start folder), a tap on a file chooses it or un-chooses it, up to
 * the config's count (one in single-choice mode). The send button hands the chosen files back.
 */
public class FileExplorerActivity extends SwipeBackActivity {

    public static final String EXTRA_CONFIG = "extra_fe_config";
    public static final String RESULT_DATA = "extra_select_data";

    private FEConfig config;
    private File root;
    private File current;
    private final List<File> entries = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private TextView sendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_explorer);
        initActionBar(this);
        titleBar.setTopTitle(R.string.fe_local_file);
        config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = FEConfig.getDefault();
        }
        root = Environment.getExternalStorageDirectory();

        pathView = (TextView) findViewById(R.id.tv_fe_path);
        sendView = (TextView) findViewById(R.id.tv_fe_send);
        ListView list = (ListView) findViewById(R.id.lv_fe_files);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(entries.get(position));
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        show(root);
    }

    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                if (!file.isHidden()) {
                    entries.add(file);
                }
            }
        }
        refresh();
    }

    private void refresh() {
        List<String> rows = new ArrayList<>();
        for (File file : entries) {
            if (file.isDirectory()) {
                rows.add(file.getName() + "/");
            } else {
                String mark = chosen.contains(file.getAbsolutePath()) ? "\u2713 " : "";
                rows.add(mark + file.getName() + "  " + Formatter.formatShortFileSize(this, file.length()));
            }
        }
        adapter.clear();
        adapter.addAll(rows);
        sendView.setEnabled(!chosen.isEmpty());
        sendView.setText(getString(R.string.fe_send_count, chosen.size(), maxCount()));
    }

    private int maxCount() {
        return config.isSelectOne() ? 1 : Math.max(1, config.getMaxSelectCount());
    }

    void onEntryClick(File file) {
        if (file.isDirectory()) {
            show(file);
            return;
        }
        String path = file.getAbsolutePath();
        if (chosen.remove(path)) {
            refresh();
            return;
        }
        if (config.isSelectOne()) {
            chosen.clear();
        } else if (chosen.size() >= maxCount()) {
            ToastUtil.show(this, getString(R.string.fe_max_count, maxCount()));
            return;
        }
        chosen.add(path);
        refresh();
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
            return;
        }
        super.onBackPressed();
    }

    private void send() {
        ArrayList<FileItem> items = new ArrayList<>();
        for (String path : chosen) {
            File file = new File(path);
            FileItem item = new FileItem();
            item.setFileName(file.getName());
            item.setFilePath(path);
            item.setFileSize(file.length());
            item.setDate(file.lastModified());
            item.setDirectory(false);
            item.setOpenMode(config.getOpenPriorMode());
            items.add(item);
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(RESULT_DATA, items);
        setResult(RESULT_OK, result);
        finish();
    }
}
