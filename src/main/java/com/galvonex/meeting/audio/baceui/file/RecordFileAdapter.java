/*
 * Binds recording files to list rows and reports taps back to a listener. Each row shows a display
 * name, the last-modified time and the size, with a highlighted background when its path is in the
 * selected set. The list sits inside a HeaderAndFooterWrapper, so every notification and scroll
 * position is shifted by the wrapper's header count. updateData replaces both the rows and the
 * selection from a FileSelection.
 */
package com.galvonex.meeting.audio.baceui.file;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.common.util.FileUtils;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.recording.RecordFileStore;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecordFileAdapter extends CommonAdapter<File> {

    private final int headerCount = 1;
    private OnRecordActionListener listener;
    private LinearLayoutManager layoutManager;
    private Set<String> selectedPaths = new HashSet<>();

    public RecordFileAdapter(Context context, List<File> files, LinearLayoutManager layoutManager, OnRecordActionListener listener) {
        super(context, AudioMeetingConstants.LayoutResources.meeting_audio_item_record, files);
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    /**
     * 移除指定文件
     */
    public void removeItem(int index, HeaderAndFooterWrapper wrapper) {
        // index is a position in the data list, not in the wrapper. With one header, removing data
        // index 2 notifies wrapper position 3.
        getDatas().remove(index);
        wrapper.notifyItemRemoved(index + wrapper.getHeadersCount());
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View view) {
        super.onViewHolderCreated(holder, view);
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, final File s, int position) {
        // Both clickable views carry the File as their tag, so the single shared listener can tell
        // which row was tapped.
        viewHolder.setText(AudioMeetingConstants.IdResources.meeting_audio_item_record_name, RecordFileStore.toFileName(s.getName()))
                .setText(AudioMeetingConstants.IdResources.meeting_audio_item_record_msg, DeviceUtils.getFormattedString(AudioMeetingConstants.StringResources.meeting_audio_format_file_msg,
                        DateFormatUtils.format(s.lastModified(), "yyyy/MM/dd HH:mm"), FileUtils.formatSize(s.length())
                ))
                .setTag(AudioMeetingConstants.IdResources.meeting_audio_item_record_down, s)
                .setOnClickListener(AudioMeetingConstants.IdResources.meeting_audio_item_record_down, onClickListener)
                .setBackgroundRes(AudioMeetingConstants.IdResources.meeting_audio_item_record_container, selectedPaths.contains(s.getPath()) ? AudioMeetingConstants.DrawableResources.meeting_audio_selector_record_selected : AudioMeetingConstants.DrawableResources.selector_listview_item)
                .setTag(AudioMeetingConstants.IdResources.meeting_audio_item_record_container, s)
                .setOnClickListener(AudioMeetingConstants.IdResources.meeting_audio_item_record_container, onClickListener)
        ;
    }

    /**
     * Dispatches by view id: the more button goes to onMoreClick and the row container to
     * onItemClick. Any other id is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File itemObj = (File) v.getTag();
            if (v.getId() == AudioMeetingConstants.IdResources.meeting_audio_item_record_down) {
                listener.onMoreClick(itemObj);
            } else if (v.getId() == AudioMeetingConstants.IdResources.meeting_audio_item_record_container) {
                listener.onItemClick(itemObj);
            }
        }
    };

    /**
     * 更新文件列表
     */
    public void updateData(FileSelection fileselection, HeaderAndFooterWrapper wrapper) {
        // The selection set is replaced before the full refresh, so rebound rows pick up the new
        // highlight.
        selectedPaths = fileselection.getSelectedPaths();
        getDatas().clear();
        getDatas().addAll(fileselection.getFiles());
        wrapper.notifyDataSetChanged();
        // A negative position means nothing is selected. Otherwise the view scrolls to the first
        // selected row: data position 2 with one header scrolls to 3.
        if (fileselection.getSelectedPosition() >= 0) {
            layoutManager.scrollToPosition(fileselection.getSelectedPosition() + wrapper.getHeadersCount());
        }
    }

    /**
     * Implemented by the host screen to act on the more button and on row taps.
     */
    public interface OnRecordActionListener {
        void onMoreClick(File file);

        void onItemClick(File file);
    }
}
