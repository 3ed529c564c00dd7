package com.galvonex.mediapicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.contract.GalleryContract;
import com.galvonex.mediapicker.manage.store.MediaManager;
import com.galvonex.mediapicker.presenter.LocalGalleryPresenter;
import com.galvonex.mediapicker.ui.provider.GalleryPageView;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media picker: the phone's pictures (or videos, by the session's config) in folders, shown by
 * the gallery page (GalleryPageView) over the local gallery presenter; the chosen files go back as
 * "EXTRA_MEDIA_PICK_DATA", the original-size choice as "EXTRA_OPEN_ORIGIN".
 */
public class MediaPickerActivity extends SwipeBackActivity implements GalleryContract.GalleryView {

    public static final String EXTRA_CONFIG = "EXTRA_MEDIA_PICK_CONFIG";
    public static final String EXTRA_PRESELECTED_PATH = "EXTRA_PRESELECTED_PATH";

    private LocalGalleryPresenter presenter;
    private GalleryPageView pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_picker);
        initActionBar(this);
        presenter = new LocalGalleryPresenter(this);
        pageView = new GalleryPageView(presenter);

        String preselected = getIntent().getStringExtra(EXTRA_PRESELECTED_PATH);
        if (!TextUtils.isEmpty(preselected) && new File(preselected).exists()) {
            PictureFile file = new PictureFile();
            file.setPath(preselected);
            presenter.getSelectedFiles().add(file);
        }
        presenter.onCreate();
        pageView.setupTitleBar();
        pageView.onSelectItemEvent();
        presenter.loadGallery(presenter.getGalleryConfig() == null || presenter.getGalleryConfig().showMode != 2);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        pageView.initView();
    }

    @Override
    public void showFolders(List<MediaFolder> folders, boolean dirty) {
        pageView.onFoldersLoaded(folders, !dirty);
    }

    @Override
    public void onPickResult(boolean openOriginal, ArrayList<BMediaFile> items) {
        pageView.finishWithResult(openOriginal, items);
    }

    /** A photo just taken joins the selection and goes back with it. */
    @Override
    public void onCaptureResult(boolean success) {
        pageView.finishWithResult(MediaManager.getInstance().isOpenOrigin(), new ArrayList<>(presenter.getSelectedFiles()));
    }

    @Override
    public void onOpenOriginEvent(boolean openOriginal) {
        pageView.onOpenOriginEvent(openOriginal);
    }

    @Override
    public void onSelectItemEvent() {
        pageView.onSelectItemEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        pageView.onRelease();
        super.onDestroy();
    }
}
