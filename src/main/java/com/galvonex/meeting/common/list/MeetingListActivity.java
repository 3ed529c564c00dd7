/*
 * Shows a list of meetings that can be joined. The list passed to launch fills the adapter at
 * once, then MeetingListViewModel loads the current meetings from the registered providers and
 * replaces it. Meeting banner events on the event bus also replace the list, or close the screen
 * when the banner is not a multi-meeting banner.
 */
package com.galvonex.meeting.common.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.EventBusHelper;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends SwipeBackActivity {

    private RoomAdapter roomAdapter;

    private BannerEventListener bannerListener = new BannerEventListener();

    public static void launch(Context context, List<AbsMeetingItem> meetings) {
        Intent intent = new Intent(context, MeetingListActivity.class);
        // The cast requires meetings to be an ArrayList, and the items travel as a Serializable
        // extra under the key that onCreate reads back.
        intent.putExtra("MEETING_ITEM", (ArrayList<AbsMeetingItem>) meetings);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(MeetingR.StringIds.meeting_invitee);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MeetingR.Layout2.meeting_act_list);

        initActionBar(this);

        RecyclerView recyclerView = findViewById(MeetingR.Id.meeting_act_list_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The intent list is shown right away; viewModel.start below replaces it once the
        // providers have answered.
        roomAdapter = new RoomAdapter(
                this,
                (ArrayList<AbsMeetingItem>) getIntent().getSerializableExtra("MEETING_ITEM"));
        recyclerView.setAdapter(roomAdapter);

        // Registered here and unregistered in onDestroy, so the listener receives events only
        // while the activity exists.
        EventBusHelper.getBus().register(bannerListener);

        MeetingListViewModel viewModel = MeetingListViewModel.obtain(this);
        viewModel.getMeetingsLiveData().observe(this, new ThreadMutableLiveData.EntityObserver<List<AbsMeetingItem>>() {
            @Override
            protected void onValueChanged(@NonNull List<AbsMeetingItem> items) {
                roomAdapter.replaceItems(items);
            }
        });

        viewModel.start();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getBus().unregister(bannerListener);

        super.onDestroy();
    }

    private class BannerEventListener {
        @Subscribe
        public void onMeetingBannerEvent(MeetingBanner banner) {
            // A MultiMeetingBanner carries the current meeting list; any other banner type means
            // the list no longer applies, so the screen closes.
            if (banner instanceof MultiMeetingBanner) {
                roomAdapter.replaceItems(((MultiMeetingBanner) banner).getMeetings());
            } else {
                finish();
            }
        }
    }
}
