/*
 * Post-processes media entries loaded from the store in two steps. filterFiles drops entries whose
 * file is missing on disk, videos with an unlisted extension or with a duration outside the
 * configured bounds, and pictures whose MIME type ends in webp or video/mpeg. groupIntoFolders
 * then adds the surviving entries to a shared folder map: one summary folder chosen by showMode,
 * plus one folder per bucket id. It appends to folders already in the map, so pages can be added
 * one call after another.
 */
package com.galvonex.mediapicker.query;

import android.text.TextUtils;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaFilter {

    /**
     * Lower-case video extensions accepted by isVideoFile; filterFiles drops a VideoFile whose
     * extension is not in this list.
     */
    private static final String[] VIDEO_EXTENSIONS = new String[]{
            "mpg", "mp4", "mpeg", "mov", "avi",
            "wmv", "mkv", "rmvb", "mts", "flv",
            "rm", "amv"
    };

    /**
     * Returns a new list in input order and leaves the input untouched; an input that
     * DeviceUtils.isEmpty reports as empty gives an empty list.
     */
    public static List<BMediaFile> filterFiles(List<BMediaFile> files, GalleryMConfig config) {
        ArrayList<BMediaFile> fils = new ArrayList<>();
        if (!DeviceUtils.isEmpty(files)) {
            boolean needCheckVideoShowingTime;
            // showMode 1: images and videos, 2: videos only
            if (config != null
                    && (config.showMode == 2
                    || config.showMode == 1)
                    && (config.minVideoDuration != 0 || config.maxVideoDuration != Integer.MAX_VALUE)) {
                needCheckVideoShowingTime = true;
            } else {
                needCheckVideoShowingTime = false;
            }

            for (BMediaFile file : files) {
                String path = file.getPath();

                // Entries with an empty path, or with no file at that path, are logged and skipped
                // whatever their type.
                if (TextUtils.isEmpty(path) || !new File(path).exists()){
                    Logger.d("MediaPicker", "fetch media: file not exist =" + path);
                    continue;
                }

                // Anything that is not a PictureFile is kept unless it is a VideoFile that fails
                // the checks; a BMediaFile of neither subtype passes straight through.
                if (!(file instanceof PictureFile)) {
                    if ((file instanceof VideoFile)) {
                        String fileType = FileUtils.getExtension(path);
                        if (!isVideoFile(fileType)) {
                            continue;
                        }

                        if (needCheckVideoShowingTime) {
                            VideoFile videoFile = (VideoFile) file;
                            // Both bounds are inclusive: with min 3000 and max 60000, durations
                            // 3000 and 60000 are kept while 2999 is dropped.
                            if ((videoFile.getDuration() < config.minVideoDuration)
                                    || videoFile.getDuration() > config.maxVideoDuration) {
                                continue;
                            }
                        }
                    }
                    fils.add(file);
                } else {
                    PictureFile pictureFile = (PictureFile) file;
                    String mime = pictureFile.getMime();
                    // A picture with no MIME type is kept; one whose MIME type ends in webp or
                    // video/mpeg is only logged and left out.
                    if (TextUtils.isEmpty(mime)) {
                        fils.add(file);
                    } else if (mime.endsWith("webp") || mime.endsWith("video/mpeg")) {
                        Logger.d("MediaPicker", "fetch media: pic file mime=" + mime + ",path =" + path);
                    } else {
                        fils.add(file);
                    }

                }
            }
        }
        return fils;
    }

    // cover type 4097: picture, 4098: video
    public static ConcurrentHashMap<String, MediaFolder> groupIntoFolders(ConcurrentHashMap<String, MediaFolder> folderMap,
                                                                          List<BMediaFile> files, int showMode) {
        // Mutates and returns the same map; a null map or an empty file list returns it unchanged.
        if (folderMap != null && !DeviceUtils.isEmpty(files)) {
            // Mode 1 builds ALL_MEDIA with every entry at rank 101, plus ALL_VIDEO with only the
            // VideoFile entries at rank 100. Mode 2 puts every entry in ALL_VIDEO, and any other
            // mode puts every entry in ALL_IMAGE, both at rank 100.
            if (showMode == 1) {//处理文件夹“全部文件”
                List<BMediaFile> videoFiles = new ArrayList<>();
                for (BMediaFile file : files) {
                    if (file instanceof VideoFile) {
                        videoFiles.add(file);
                    }
                }

                MediaFolder all = folderMap.get("ALL_MEDIA");
                if (all == null) {
                    // A new summary folder takes its cover path and cover type from the first
                    // entry of this call; later calls only append, so the cover stays with the
                    // first page.
                    BMediaFile coverBean = files.get(0);
                    all = new MediaFolder("ALL_MEDIA",
                            DeviceUtils.getStringById(R.string.mp_image_and_video),
                            coverBean.getPath(), files);
                    all.setRank(101);
                    int coverType = coverBean instanceof VideoFile
                            ? 4098 : 4097;
                    all.setCoverType(coverType);
                    folderMap.put("ALL_MEDIA", all);
                } else {
                    // Existing lists are appended to without any duplicate check, so passing the
                    // same entries twice lists them twice.
                    if (all.getMediaFileList() == null) {
                        all.setMediaFileList(new ArrayList<>(files));
                    } else {
                        all.getMediaFileList().addAll(files);
                    }
                }
                if (!DeviceUtils.isEmpty(videoFiles)) {
                    MediaFolder video = folderMap.get("ALL_VIDEO");
                    if (video == null) {
                        BMediaFile coverBean = videoFiles.get(0);
                        video = new MediaFolder("ALL_VIDEO",
                                DeviceUtils.getStringById(R.string.mp_all_videos),
                                coverBean.getPath(), videoFiles);
                        video.setRank(100);
                        video.setCoverType(4098);
                        folderMap.put("ALL_VIDEO", video);
                    } else {
                        if (video.getMediaFileList() == null) {
                            video.setMediaFileList(new ArrayList<>(videoFiles));
                        } else {
                            video.getMediaFileList().addAll(videoFiles);
                        }
                    }
                }
            } else if (showMode == 2) {//处理文件夹“全部视频”
                if (!DeviceUtils.isEmpty(files)) {
                    MediaFolder video = folderMap.get("ALL_VIDEO");
                    if (video == null) {
                        BMediaFile coverBean = files.get(0);
                        video = new MediaFolder("ALL_VIDEO",
                                DeviceUtils.getStringById(R.string.mp_all_videos),
                                coverBean.getPath(), files);
                        video.setRank(100);
                        video.setCoverType(4098);
                        folderMap.put("ALL_VIDEO", video);
                    } else {
                        if (video.getMediaFileList() == null) {
                            video.setMediaFileList(new ArrayList<>(files));
                        } else {
                            video.getMediaFileList().addAll(files);
                        }
                    }
                }
            } else {//处理文件夹“全部图片”
                if (!DeviceUtils.isEmpty(files)) {
                    MediaFolder picture = folderMap.get("ALL_IMAGE");
                    if (picture == null) {
                        BMediaFile coverBean = files.get(0);
                        picture = new MediaFolder("ALL_IMAGE",
                                DeviceUtils.getStringById(R.string.mp_all_images),
                                coverBean.getPath(), files);
                        picture.setRank(100);
                        picture.setCoverType(4097);
                        folderMap.put("ALL_IMAGE", picture);
                    } else {
                        if (picture.getMediaFileList() == null) {
                            picture.setMediaFileList(new ArrayList<>(files));
                        } else {
                            picture.getMediaFileList().addAll(files);
                        }
                    }
                }
            }

            // Entries missing a bucket id or name join no bucket folder, though they still count
            // in the summary folder above.
            for (BMediaFile file : files) {
                String folderId = file.getFolderId();
                String folderName = file.getFolderName();
                if (TextUtils.isEmpty(folderId) || TextUtils.isEmpty(folderName)) {
                    continue;
                }

                MediaFolder folder = folderMap.get(folderId);
                // A new bucket folder gets rank 0 and takes its cover from the entry that created
                // it: 4097 for a PictureFile, 4098 for anything else.
                if (folder == null) {
                    folder = new MediaFolder(folderId, folderName, file.getPath(), new ArrayList<BMediaFile>());
                    int coverType = file instanceof PictureFile ? 4097 : 4098;
                    folder.setCoverType(coverType);
                    folder.setRank(0);
                    folder.getMediaFileList().add(file);
                    folderMap.put(folderId, folder);
                } else {
                    if (folder.getMediaFileList() == null) {
                        folder.setMediaFileList(new ArrayList<BMediaFile>());
                    }
                    folder.getMediaFileList().add(file);
                }
            }
        }
        return folderMap;
    }

    /**
     * Null or empty extensions are rejected; others are lower-cased first, so MP4 matches mp4.
     */
    private static boolean isVideoFile(String fileType) {
        if (!TextUtils.isEmpty(fileType)) {
            fileType = fileType.toLowerCase();
            for (String v_ext : VIDEO_EXTENSIONS) {
                if (TextUtils.equals(v_ext, fileType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
