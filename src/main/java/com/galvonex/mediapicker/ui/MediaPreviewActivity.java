package com.galvonex.mediapicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.contract.PreviewContract;
import com.galvonex.mediapicker.contract.event.SelectItemEvent;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.manage.store.MediaManager;
import com.galvonex.mediapicker.presenter.PreviewPresenter;
import com.galvonex.mediapicker.ui.adapter.MediaPreviewAdapter;
import com.galvonex.mediapicker.util.MediaFileUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's full-screen preview (opened by PickerBuilder): pages through the gallery's current
 * folder or the chosen files; the tick chooses the shown file in the picker's shared selection,
 * send hands the selection back.
 */
public class MediaPreviewActivity extends SwipeBackActivity implements PreviewContract.PreviewView {

    public static final String EXTRA_CONFIG = "EXTRA_MEDIA_PREVIEW_CONFIG";

    private PreviewPresenter presenter;
    private MPreviewConfig config;
    private MediaPreviewAdapter adapter;
    private ViewPager pager;
    private TextView checkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_preview);
        presenter = new PreviewPresenter(this);
        config = presenter.getPreviewConfig() != null ? presenter.getPreviewConfig() : new MPreviewConfig();

        List<BMediaFile> files = new ArrayList<>();
        MediaFolder folder = MediaManager.getInstance().getCurrentFolder();
        if (config.previewMode == 2 && config.selectedList != null) {
            files.addAll(config.selectedList);
        } else if (config.previewMode == 1 && folder != null && folder.getMediaFileList() != null) {
            files.addAll(folder.getMediaFileList());
        }
        adapter = new MediaPreviewAdapter(this, files);
        pager = (ViewPager) findViewById(R.id.vpPreview);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCheck();
            }
        });
        pager.setCurrentItem(Math.min(config.startIndex, Math.max(0, files.size() - 1)), false);

        checkView = (TextView) findViewById(R.id.tvPreviewCheck);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        findViewById(R.id.tvPreviewSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        updateCheck();
    }

    private BMediaFile currentFile() {
        return adapter.getFile(pager.getCurrentItem());
    }

    private void updateCheck() {
        boolean chosen = MediaFileUtils.indexOf(currentFile(), presenter.getSelectedFiles()) != -1;
        checkView.setText(chosen ? R.string.mp_preview_chosen : R.string.mp_preview_choose);
        checkView.setSelected(chosen);
    }

    /** Chooses or un-chooses the shown file; a single-choice session swaps its one file. */
    private void toggleCurrent() {
        BMediaFile file = currentFile();
        if (file == null) {
            return;
        }
        List<BMediaFile> selected = presenter.getSelectedFiles();
        int index = MediaFileUtils.indexOf(file, selected);
        if (index != -1) {
            selected.remove(index);
        } else if (config.singleType) {
            selected.clear();
            selected.add(file);
        } else if (selected.size() >= config.maxCount) {
            ToastUtil.show(this, getString(R.string.mp_max_select_count_limit, String.valueOf(config.maxCount)));
            return;
        } else {
            selected.add(file);
        }
        updateCheck();
        EventBus.getDefault().post(new SelectItemEvent());
    }

    /** Sends the selection, or the shown file where nothing is chosen yet. */
    private void send() {
        ArrayList<BMediaFile> data = new ArrayList<>(presenter.getSelectedFiles());
        if (data.isEmpty() && currentFile() != null) {
            data.add(currentFile());
        }
        Intent result = new Intent();
        result.putExtra("EXTRA_MEDIA_PICK_DATA", data);
        result.putExtra("EXTRA_OPEN_ORIGIN", config.openOrigin || MediaManager.getInstance().isOpenOrigin());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onRefreshEditedMapEvent(String originalPath, String editedPath) {
        adapter.replacePath(originalPath, editedPath);
    }
}
