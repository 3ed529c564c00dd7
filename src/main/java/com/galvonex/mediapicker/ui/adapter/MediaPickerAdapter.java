/*
 * Fills a grid of media thumbnails, optionally led by a capture tile at position 0, from a list of
 * media files and a data provider that supplies the gallery config and the currently selected
 * files. getItemViewType picks the capture, video or image holder by position and file class.
 * inflateViewHolder then creates the matching holder with the click listener and the shared cell
 * size. bindViewHolder maps the adapter position back to a list index, skipping the capture slot,
 * and marks each file checked together with its place in the selection. onRelease empties and
 * drops both the list and the extras.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ScreenUtils;
import com.galvonex.common.util.AppContext;
import com.galvonex.common.util.DisplayUtils;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.callback.MediaClickListener;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPCaptureVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPImageVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPVideoVHolder;
import com.galvonex.mediapicker.util.MediaFileUtils;

import java.util.HashMap;
import java.util.List;

public class MediaPickerAdapter extends RecyclerView.Adapter {
    private List<BMediaFile> mediaFiles;
    private HashMap<String, String> extraParams = new HashMap<>();
    private com.galvonex.mediapicker.provider.MediaDataProvider dataProvider;
    private GalleryMConfig galleryConfig;
    /**
     * Width and height of one cell; every holder receives this same array.
     */
    private int[] itemSize = new int[2];
    private MediaClickListener itemClickListener;

    public MediaPickerAdapter(com.galvonex.mediapicker.provider.MediaDataProvider provider, List<BMediaFile> files) {
        this.mediaFiles = files;
        this.dataProvider = provider;
        this.galleryConfig = dataProvider.getGalleryConfig();
        // Four columns after subtracting 15 dp: on a 1080 px screen at 3x density this gives (1080
        // - 45) / 4 = 258 px, with integer division dropping the remainder.
        int width = (DisplayUtils.getScreenWidth() - ScreenUtils.dip2px(AppContext.getContext(), 15f)) / 4;
        itemSize[1] = itemSize[0] = width;
    }

    @NonNull
    public BaseMpVHolder<BMediaFile> inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseMpVHolder<BMediaFile> vHolder;
        // view types: 100 capture, 101 video, otherwise image
        if (viewType == 100) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_capture, parent, false);
            // The listener is handed over at creation, so holders created before
            // setItemClickListener keep whatever listener was set then.
            vHolder = new MPCaptureVHolder(itemView, itemClickListener);
        } else if (viewType == 101) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_video, parent, false);
            vHolder = new MPVideoVHolder(itemView, itemClickListener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
            vHolder = new MPImageVHolder(itemView, itemClickListener);
        }
        vHolder.setItemSize(itemSize);
        return vHolder;
    }

    public void setItemClickListener(MediaClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindViewHolder(@NonNull final BaseMpVHolder<BMediaFile> holder, int position) {
        BMediaFile data = getMediaFile(position);
        if (data != null) {
            // Stores the file on the item view under tag_media_item_data, so code holding only the
            // view can get the file back.
            holder.itemView.setTag(R.id.tag_media_item_data, data);
            holder.setExtras(extraParams);
            holder.bind(data);
            // Index of this file in the provider's selected list, or -1 when it is not selected.
            int curIndex = MediaFileUtils.indexOf(data, dataProvider.getSelectedFiles());
            boolean isSel = curIndex != -1;
            if (galleryConfig.singleType) {
                holder.updateCheckState(true, isSel, 0);
            } else {
                // Multi-select passes the 1-based selection order: the third selected file gets 3,
                // while an unselected file (index -1) gives 0, which is raised to 1.
                holder.updateCheckState(false, isSel, Math.max(1, curIndex + 1));
            }
        }
    }

    public boolean isCaptureEnabled() {
        // Capture needs a config, enableCapture set, and a showMode other than 2.
        return galleryConfig != null && galleryConfig.enableCapture && galleryConfig.showMode != 2;
    }

    @Override
    public int getItemCount() {
        int captureSize = isCaptureEnabled() ? 1 : 0;
        if (DeviceUtils.isEmpty(mediaFiles)) {
            return captureSize;
        }
        int size = mediaFiles.size();
        // With 10 files and capture on, the count is 11; with no files it is 1, so the capture
        // tile still shows.
        return captureSize == 1 ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        if (isCaptureEnabled() && position == 0) {
            return 100;
        }
        BMediaFile file = getMediaFile(position);
        if (file != null) {
            // Non-video files get 102. When no file is found, the superclass default is returned,
            // and inflateViewHolder treats any type other than 100 and 101 as an image.
            return file instanceof VideoFile ? 101 : 102;
        }

        return super.getItemViewType(position);
    }

    public void setMediaFiles(List<BMediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseMpVHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public void onRelease() {
        if (null != extraParams) {
            extraParams.clear();
            extraParams = null;
        }
        // Clears the list object itself, which is the one passed to the constructor or
        // setMediaFiles, so the caller's reference is emptied too.
        if (this.mediaFiles != null) {
            this.mediaFiles.clear();
            this.mediaFiles = null;
        }
    }

    public BMediaFile getMediaFile(int position) {
        if (DeviceUtils.isEmpty(mediaFiles)) {
            return null;
        }
        // With capture on, position 0 is the capture tile and returns null, and position 3 maps to
        // list index 2.
        if (isCaptureEnabled()) {
            if (position != 0) {
                //需要减去拍摄按钮
                position -= 1;
            } else {
                return null;
            }
            return mediaFiles.get(position);
        }
        return mediaFiles.get(position);
    }
}
