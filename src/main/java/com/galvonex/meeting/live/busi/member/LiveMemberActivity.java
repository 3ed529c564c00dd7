/*
 * Screen listing a live room's members in two tabs, online and invited, backed by one shared
 * LiveMemberViewModel. start puts the member lists in the MemberManager singleton and passes only
 * the room id in the intent. onCreate builds the view model with that room id, starts the joined
 * and pending split, then wires the tabs and pager. Each tab's text comes from the count LiveData
 * the pages publish, and the text is restyled whenever the page changes. The title bar's right
 * button loads details for the invited people, saves the pending ids, and finishes with RESULT_OK.
 */
package com.galvonex.meeting.live.busi.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.callback.MeetingMemberLoader;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.R;

import java.util.ArrayList;
import java.util.List;

public class LiveMemberActivity extends SwipeBackActivity {

    private static final String TAG = LiveMemberActivity.class.getSimpleName();

    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    private LiveMemberViewModel viewModel;

    /**
     * Rebuilds the tab's text so its leading characters get the selected or unselected style,
     * depending on whether this tab is the current page. Four characters are styled for tab 0 and
     * three for tab 1; the rest of the text stays plain.
     */
    private void updateTabText(int pos, String text) {
        Log.d(TAG, "updateText: " + pos + "|" + text);
        com.span.builder.SpanBuilder.create(tabLayout.getTitleView(pos), text)
                .setTextAppearance(viewPager.getCurrentItem() == pos ?
                                R.style.MeetingOnlineTabText
                                : R.style.MeetingOnlineTabTextUnselected,
                        0, pos == 0 ? 4 : 3)
                .build();
    }

    /**
     * The lists are kept in MemberManager rather than the intent. The caller receives request code
     * 1002, with RESULT_OK only after the invite button finishes.
     */
    public static void start(Activity activity, String yzjRoomId, List<LivePerson> members, List<LivePerson> invitedMembers) {
        MemberManager.getInstance().setMemberLists(members, invitedMembers);

        Intent intent = new Intent(activity, LiveMemberActivity.class);
        intent.putExtra("YZJ_ROOM_ID", yzjRoomId);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_all);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initActionBar(this);

        String yzjRoomId = this.getIntent().getStringExtra("YZJ_ROOM_ID");

        // Must run before the pager creates the pages, so this factory, which carries the room id,
        // builds the instance the pages later fetch with obtain.
        viewModel = LiveMemberViewModel.obtainForRoom(this, yzjRoomId);
        // Runs off the main thread. The result reaches InvitedFragment through membersDiff.
        viewModel.computeMembersDiff(MemberManager.getInstance().getMembers(), MemberManager.getInstance().getInvitedMembers());

        // initView must run first, because initTabs uses viewPager and tabLayout, which it looks
        // up.
        initView();
        initTabs();
    }

    private void initTabs() {
        ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabs = new ArrayList<>();
        // Both tabs start with empty titles; the count observers below fill in the real text.
        tabs.add(new TabEntity(""));
        tabs.add(new TabEntity(""));
        tabLayout.setTabData(tabs);
        // Counts are first set by each page's createAdapter and then after every membership
        // change, so the tab text follows the page adapters.
        viewModel.getOnlineCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                updateTabCount(0, count);
            }
        });
        viewModel.getInvitedCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                updateTabCount(1, count);
            }
        });
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Changing the page also fires onPageSelected below, which syncs the tab and
                // restyles it again.
                viewPager.setCurrentItem(position, true);
                // Both tabs are restyled so the highlight moves from the old tab to the new one.
                refreshTabText(0);
                refreshTabText(1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The pages are created by this adapter, after the view model above already exists.
        viewPager.setAdapter(new MemberPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes the pager instead of tapping a
                // tab.
                tabLayout.setCurrentTab(position);
                refreshTabText(0);
                refreshTabText(1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Chooses the format by tab, e.g. count 5 on tab 1 is formatted into
     * meeting_online_format_invited.
     */
    private void updateTabCount(int position, int count) {
        updateTabText(position, getString(
                position == 0 ? R.string.meeting_online_format_now : R.string.meeting_online_format_invited
                , count));
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.meeting_act_all_vp);
        tabLayout = (CommonTabLayout) findViewById(R.id.meeting_act_all_ltl);
        // A separate listener that writes a trace event each time the invited page (index 1) is
        // selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    TraceWriters.getCreatorWriter().write("MeetingLive_InvitedTab");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Restyles the text the tab already shows, without changing its count.
     */
    private void refreshTabText(int index) {
        updateTabText(index, tabLayout.getTitleView(index).getText().toString());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.meeting_online_title);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(R.string.meeting_online_invite);
        // Collects the live ids of the invited people, loads their details through the registered
        // member loader, and on success saves the pending ids and closes with RESULT_OK. Only the
        // success callback is handled here.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> ids = new ArrayList<>();
                for (LivePerson person : MemberManager.getInstance().getInvitedMembers()) {
                    ids.add(person.getLiveId());
                }

                MeetingCallbackRegistry.getInstance().getMemberLoader().loadMembersByIds(LiveMemberActivity.this, ids, new MeetingMemberLoader.MemberListCallback() {
                    @Override
                    public void onSuccess(List<PersonDetail> list) {
                        viewModel.saveInvitedMembers(list);

                        LiveMemberActivity.this.setResult(RESULT_OK);
                        LiveMemberActivity.this.finish();
                    }
                });
            }
        });
    }

}
