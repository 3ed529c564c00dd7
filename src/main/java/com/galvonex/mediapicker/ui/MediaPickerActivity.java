package com.galvonex.mediapicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.callback.MediaClickListener;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.provider.MediaDataProvider;
import com.galvonex.mediapicker.source.PictureSource;
import com.galvonex.mediapicker.source.VideoSource;
import com.galvonex.mediapicker.ui.adapter.MediaPickerAdapter;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;
import com.galvonex.mediapicker.util.MediaFileUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The media picker: the phone's pictures (and videos, by the session's config) in a grid, newest
 * first; taps choose files up to the config's count, the send button hands them back.
 */
public class MediaPickerActivity extends SwipeBackActivity implements MediaDataProvider, MediaClickListener {

    public static final String EXTRA_CONFIG = "EXTRA_MEDIA_PICK_CONFIG";
    public static final String EXTRA_PRESELECTED_PATH = "EXTRA_PRESELECTED_PATH";
    public static final String RESULT_DATA = "EXTRA_MEDIA_PICK_DATA";
    public static final String RESULT_ORIGIN = "EXTRA_OPEN_ORIGIN";
    static final int PAGE_SIZE = 500;

    private GalleryMConfig config;
    private final ArrayList<BMediaFile> selected = new ArrayList<>();
    private MediaPickerAdapter adapter;
    private TextView sendView;
    private CheckBox originView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_picker);
        initActionBar(this);
        titleBar.setTopTitle(R.string.media_picker_title);
        Object extra = getIntent().getSerializableExtra(EXTRA_CONFIG);
        config = extra instanceof GalleryMConfig ? (GalleryMConfig) extra : new GalleryMConfig();

        String preselected = getIntent().getStringExtra(EXTRA_PRESELECTED_PATH);
        if (!TextUtils.isEmpty(preselected) && new File(preselected).exists()) {
            PictureFile file = new PictureFile();
            file.setPath(preselected);
            selected.add(file);
        }

        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_media_picker);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MediaPickerAdapter(this, loadFiles());
        adapter.setItemClickListener(this);
        grid.setAdapter(adapter);

        originView = (CheckBox) findViewById(R.id.cb_media_picker_origin);
        originView.setVisibility(config.showOrigin ? View.VISIBLE : View.GONE);
        sendView = (TextView) findViewById(R.id.tv_media_picker_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        updateSendState();
    }

    private List<BMediaFile> loadFiles() {
        List<BMediaFile> files = new ArrayList<>();
        if (config.showMode != 2) {
            files.addAll(new PictureSource().queryItems(config, 0, PAGE_SIZE));
        }
        if (config.showMode != 0) {
            files.addAll(new VideoSource().queryItems(config, 0, PAGE_SIZE));
            Collections.sort(files, new Comparator<BMediaFile>() {
                @Override
                public int compare(BMediaFile a, BMediaFile b) {
                    return Long.compare(b.getDataModify(), a.getDataModify());
                }
            });
        }
        return files;
    }

    @Override
    public GalleryMConfig getGalleryConfig() {
        return config;
    }

    @Override
    public List<BMediaFile> getSelectedFiles() {
        return selected;
    }

    @Override
    public void onItemClick(BMediaFile file, int position, View itemView) {
        toggle(file);
    }

    @Override
    public void onItemCheck(BMediaFile file, int position, View checkView, BaseMpVHolder<BMediaFile> holder) {
        toggle(file);
    }

    /** Chooses or un-chooses a file; a single-choice session swaps its one file. */
    void toggle(BMediaFile file) {
        if (file == null) {
            return;
        }
        int index = MediaFileUtils.indexOf(file, selected);
        if (index != -1) {
            selected.remove(index);
        } else if (config.singleType) {
            selected.clear();
            selected.add(file);
        } else if (selected.size() >= config.maxCount) {
            ToastUtil.show(this, getString(R.string.media_picker_max, config.maxCount));
            return;
        } else {
            selected.add(file);
        }
        adapter.notifyDataSetChanged();
        updateSendState();
    }

    private void updateSendState() {
        sendView.setEnabled(!selected.isEmpty());
        sendView.setText(selected.isEmpty() ? getString(R.string.media_picker_send)
                : getString(R.string.media_picker_send_count, selected.size(), config.maxCount));
    }

    private void send() {
        if (selected.isEmpty()) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(RESULT_DATA, new ArrayList<>(selected));
        result.putExtra(RESULT_ORIGIN, config.showOrigin && originView.isChecked());
        setResult(RESULT_OK, result);
        finish();
    }
}
