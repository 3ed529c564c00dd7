package com.galvonex.mediapicker.contract.loader;

import com.galvonex.common.util.ThreadUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.contract.GalleryContract;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.source.ImageSource;
import com.galvonex.mediapicker.source.PictureSource;
import com.galvonex.mediapicker.source.VideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads a page of the device's pictures (or videos) off the main thread and sorts them into
 * folders: one of all items first (rank 0), then each directory (rank 1) by name; the presenter
 * gets them on the main thread.
 */
public class FolderLoader {

    public static final String FOLDER_ALL = "all";
    private static final int PAGE_SIZE = 500;

    private final GalleryContract.GalleryPresenter presenter;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ConcurrentHashMap<String, MediaFolder> folders = new ConcurrentHashMap<>();

    public FolderLoader(GalleryContract.GalleryPresenter presenter) {
        this.presenter = presenter;
    }

    public static List<MediaFolder> toFolderList(ConcurrentHashMap<String, MediaFolder> folderMap) {
        List<MediaFolder> list = new ArrayList<>(folderMap.values());
        Collections.sort(list, (a, b) -> a.getRank() != b.getRank() ? a.getRank() - b.getRank()
                : a.getFolderName().compareToIgnoreCase(b.getFolderName()));
        return list;
    }

    public List<MediaFolder> getFolders() {
        return toFolderList(folders);
    }

    public void load(final GalleryMConfig config, final boolean isPicture, final int page) {
        executor.execute(() -> {
            // Show mode 0 reads the store's images only, 1 its images and videos together.
            List<BMediaFile> items = !isPicture ? new VideoSource().queryItems(config, page, PAGE_SIZE)
                    : config.showMode == 0 ? new ImageSource().queryItems(config, page, PAGE_SIZE)
                    : new PictureSource().queryItems(config, page, PAGE_SIZE);
            final ConcurrentHashMap<String, MediaFolder> found = new ConcurrentHashMap<>();
            for (BMediaFile item : items) {
                add(found, FOLDER_ALL, FOLDER_ALL, 0, item);
                File dir = item.getPath() == null ? null : new File(item.getPath()).getParentFile();
                if (dir != null) {
                    add(found, dir.getAbsolutePath(), dir.getName(), 1, item);
                }
            }
            ThreadUtils.getMainHandler().post(() -> {
                boolean dirty = !folders.isEmpty();
                folders.clear();
                folders.putAll(found);
                presenter.onFoldersLoaded(found, dirty);
            });
        });
    }

    private static void add(ConcurrentHashMap<String, MediaFolder> map, String id, String name, int rank,
                            BMediaFile item) {
        MediaFolder folder = map.get(id);
        if (folder == null) {
            folder = new MediaFolder(id, name, item.getPath(), new ArrayList<>());
            folder.setRank(rank);
            map.put(id, folder);
        }
        folder.getMediaFileList().add(item);
    }

    public void onRelease() {
        executor.shutdownNow();
        folders.clear();
    }
}
