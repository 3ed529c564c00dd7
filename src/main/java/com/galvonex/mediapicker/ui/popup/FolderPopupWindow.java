package com.galvonex.mediapicker.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.gallery.GalleryCallback;
import com.galvonex.mediapicker.ui.adapter.FolderListAdapter;

import java.util.List;

/**
 * The gallery's folders dropping down under its title: a tap marks the folder, hands it to the
 * callback and closes the list; the callback hears each close.
 */
public class FolderPopupWindow extends PopupWindow implements FolderListAdapter.OnFolderClickListener {

    private final FolderListAdapter adapter;
    private final GalleryCallback callback;

    public FolderPopupWindow(Activity activity, List<MediaFolder> folders, GalleryCallback callback) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_gallery_folder_mp, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.callback = callback;
        adapter = new FolderListAdapter(activity, folders);
        adapter.setFolderClickListener(this);
        RecyclerView list = getContentView().findViewById(R.id.rvFolder);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                FolderPopupWindow.this.callback.onFolderDismiss();
            }
        });
    }

    public void updateFolders(List<MediaFolder> folders) {
        adapter.setFolders(folders);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFolderClick(View v, MediaFolder folder, int position) {
        if (folder != null) {
            setSelectedPosition(position);
            callback.onFolderSelected(folder, position);
        }
        dismiss();
    }
}
