/*
 * Lists saved recordings below a header and highlights those whose name contains the channel id
 * from the intent. Tapping a row opens the file through the registry's file actions, and the more
 * button opens FileControlDialogFragment. An activity-scoped RecordFolderViewModel loads the list
 * off the main thread and publishes whole lists and single removals. The observers pass these to
 * the adapter and then toggle between the list and the empty view.
 */
package com.galvonex.meeting.audio.baceui.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;

import java.io.File;
import java.util.ArrayList;

public class RecordFolderActivity extends SwipeBackActivity {

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(AudioMeetingConstants.StringResources.meeting_audio_record_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AudioMeetingConstants.LayoutResources.meeting_audio_act_record_folder);
        initActionBar(this);
        initViews();
    }

    private void initViews() {
        final LinearLayout emptyView = (LinearLayout) findViewById(AudioMeetingConstants.IdResources.meeting_audio_act_record_empty);
        final RecyclerView recyclerView = (RecyclerView) findViewById(AudioMeetingConstants.IdResources.meeting_audio_act_record_folder_rv);
        // The same layout manager goes to the adapter, which uses it to scroll to the first
        // highlighted recording.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        final RecordFileAdapter adapter = new RecordFileAdapter(this, new ArrayList<File>(),
                layoutManager, new RecordFileAdapter.OnRecordActionListener() {
            @Override
            public void onMoreClick(File file) {
                // Shown on this activity's fragment manager, so the dialog finds this activity's
                // view model when it deletes.
                FileControlDialogFragment.newInstance(file).show(getSupportFragmentManager(), FileControlDialogFragment.TAG);
            }

            @Override
            public void onItemClick(File file) {
                MeetingAudioRegistry.getInstance().getFileActions().openFile(RecordFolderActivity.this, file);
            }
        });

        // Wrapping adds one header row, so wrapper positions are one ahead of adapter positions.
        final HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper<>(adapter);
        final View headView = LayoutInflater.from(this).inflate(AudioMeetingConstants.LayoutResources.meeting_audio_record_header, null);
        wrapper.addHeaderView(headView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapper);

        // no divider above the header
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).marginResId(AudioMeetingConstants.DimenResources.meeting_dp_64, AudioMeetingConstants.DimenResources.meeting_dp_0).
                colorResId(AudioMeetingConstants.ColorResources.meeting_divider).
                sizeResId(AudioMeetingConstants.DimenResources.meeting_dp_divider).
                visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // This relies on the single header being at position 0; any further header
                        // rows would still get dividers.
                        return position == 0;
                    }
                }).
                build());

        String channelId = getIntent().getStringExtra("CHANNEL_ID");
        // Created with the channel id through the factory, so the dialog's plain lookup later
        // returns this same instance.
        final RecordFolderViewModel model = RecordFolderViewModel.getViewModelWithChannel(this, channelId);
        model.getFileLiveData().observe(this, new Observer<FileSelection>() {
            @Override
            public void onChanged(FileSelection files) {
                adapter.updateData(files, wrapper);
                // Visibility is recomputed after every update, so deleting the last recording
                // switches to the empty view.
                recyclerView.setVisibility(wrapper.getRealItemCount() == 0 ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(wrapper.getRealItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        model.getRemovedPositionLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The Integer is the data-list position from the view model; removeItem offsets it
                // by the header count.
                adapter.removeItem(integer, wrapper);
                recyclerView.setVisibility(wrapper.getRealItemCount() == 0 ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(wrapper.getRealItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Called after both observers are attached, so the first loaded list reaches the adapter.
        model.loadFiles();
    }


    public static void start(Context context, String channelId) {
        Intent intent = new Intent(context, RecordFolderActivity.class);
        // The channel id may be null or empty, in which case no recording is highlighted.
        intent.putExtra("CHANNEL_ID", channelId);
        context.startActivity(intent);
    }
}
