/*
 * Shows media folders as rows with a cover image, the folder name, a formatted count of its media
 * files and a check icon on the row whose index equals selectedPosition. onCreateViewHolder builds
 * the rows and onBindViewHolder fills them, handing the work to inflateViewHolder and
 * bindViewHolder. A click rebinds every row and then passes the bound folder and the row's current
 * adapter position to the registered listener. The selected index itself changes only through
 * setSelectedPosition.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.utils.FileUriUtil;

import java.io.File;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter {

    /**
     * -1 matches no row, so no check icon shows until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private List<MediaFolder> folders;
    private Context mContext;

    public FolderListAdapter(Context context, List<MediaFolder> folders) {
        this.mContext = context;
        this.folders = folders;
    }

    /**
     * Returns null for a null or empty list, or for a position at or past the end, so binding a
     * stale position leaves the row as it was instead of throwing.
     */
    private MediaFolder getFolder(int position) {
        if (DeviceUtils.isEmpty(folders) || position >= folders.size()) {
            return null;
        }
        return folders.get(position);
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_folder_view, null);
        return new ViewHolder(view);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaFolder folder = getFolder(position);
        if (folder != null) {
            // cover type 4098: the cover is a local file path
            if (folder.getCoverType() == 4098) {
                ImageLoader.loadImage(mContext, FileUriUtil.fromFile(new File(folder.getFolderCover())),
                        holder.coverImage,
                        R.drawable.image_default_pic,
                        R.drawable.dm_img_forpic_default_mp);
            } else {
                ImageLoader.loadImage(mContext, folder.getFolderCover(), holder.coverImage,
                        R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            }
            holder.titleView.setText(folder.getFolderName());

            // A folder whose media list is null or empty shows a count of 0; with 12 files the
            // string resource is formatted with "12".
            int count = DeviceUtils.isEmpty(folder.getMediaFileList()) ? 0
                    : folder.getMediaFileList().size();
            holder.countView
                    .setText(DeviceUtils.getFormattedString(R.string.mp_total_page_count, String.valueOf(count)));

            holder.selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        // The listener is read at bind time, so it has to be set before rows bind; rows bound
        // while it was null get no click handler.
        if (folderClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than taken from the bind
                    // call, since rows can move after binding.
                    int selectIndex = holder.getAdapterPosition();
                    // Every row is rebound, so each one re-checks its icon against
                    // selectedPosition as it stands when the rebind runs.
                    notifyDataSetChanged();
                    folderClickListener.onFolderClick(v, folder, selectIndex);
                }
            });
        }
    }

    private OnFolderClickListener folderClickListener;

    public void setFolderClickListener(OnFolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return DeviceUtils.isEmpty(folders) ? 0 : folders.size();
    }

    /**
     * Replaces the list without notifying the adapter, so the caller has to trigger a refresh.
     */
    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage, selectIcon;
        TextView titleView, countView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivFolder);
            selectIcon = itemView.findViewById(R.id.ivSelect);
            titleView = itemView.findViewById(R.id.tvTitle);
            countView = itemView.findViewById(R.id.tvCount);
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(View v, MediaFolder folder, int position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
