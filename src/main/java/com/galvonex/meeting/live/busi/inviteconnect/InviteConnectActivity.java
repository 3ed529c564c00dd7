/*
 * Shows people from three lists and lets the user pick some from the third, up to a cap on the
 * total. start stores the lists in the MicConnectStore singleton before launching for a result,
 * and setupContent reads them back from there, so the store must be filled first. Each pick
 * reaches selectedPersons, whose observer rebuilds the strip of avatars and the submit label.
 * Submit copies the picks into the store's ignored set and returns RESULT_OK without data.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InviteConnectActivity extends SwipeBackActivity {
    RecyclerView normalList;
    RecyclerView selectedList;
    TextView submitButton;
    TextView emptyView;
    LinearLayout contentLayout;

    MutableLiveData<Set<LivePerson>> selectedPersons = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LiveResource.LiveLayout.meeting_act_invite_connect);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run first: setupContent uses the view fields it fills.
        initView();
        setupContent();

    }


    private void setupContent() {
        // Falls back to a cap of 3 when the launching intent carries no count.
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 3);
        InviteConnectAdapter adapter = new InviteConnectAdapter(this, maxCount, MicConnectStore.getInstance().getConnectedList(), MicConnectStore.getInstance().getRequestList(), MicConnectStore.getInstance().getOverList(), new InviteConnectAdapter.OnSelectListener() {
            @Override
            public void onSelect(boolean isSelect, LivePerson p, Set<LivePerson> selectedSet) {
                // The adapter passes its own mutable set on every toggle, so this value is always
                // that same object. LiveData still notifies observers on each setValue even though
                // the reference does not change.
                selectedPersons.setValue(selectedSet);
            }
        });
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // The header appears only when the first or second list has entries, the same condition
        // the adapter uses for its header position.
        if (!MicConnectStore.getInstance().getConnectedList().isEmpty() || !MicConnectStore.getInstance().getRequestList().isEmpty()) {
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(InviteConnectActivity.this).inflate(LiveResource.LiveLayout.meeting_item_invite_connect_header, null);
            // Inflating with no parent drops the root's XML layout params, so the full width is
            // set by hand.
            inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            headerAndFooterRecyclerViewAdapter.addHeaderView(inflate);
        }
        normalList.setLayoutManager(new LinearLayoutManager(this));

        // The casts hold because InviteConnectAdapter implements the color, margin and size
        // providers.
        normalList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .colorProvider((FlexibleDividerDecoration.ColorProvider) adapter)
                        .marginProvider((HorizontalDividerItemDecoration.MarginProvider) adapter)
                        .sizeProvider((FlexibleDividerDecoration.SizeProvider) adapter)
                        .build());
        normalList.setAdapter(headerAndFooterRecyclerViewAdapter);
        if (headerAndFooterRecyclerViewAdapter.getItemCount()==0) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The selected adapter keeps this list by reference, so the observer below refills it in
        // place instead of replacing it.
        List<LivePerson> persons = new ArrayList<>();

        persons.addAll(MicConnectStore.getInstance().getConnectedList());
        persons.addAll(MicConnectStore.getInstance().getRequestList());
        InviteConnectSelectedAdapter selectedAdapter = new InviteConnectSelectedAdapter(InviteConnectActivity.this, persons);
        // For 1 connected and 1 requesting person with a cap of 3, the label is formatted with 2
        // and 3.
        submitButton.setText(getString(LiveResource.LiveString.meeting_invite_connect_format_submit, persons.size(), maxCount));

        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedList.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .colorResId(android.R.color.transparent)
                .sizeResId(LiveResource.LiveDimen.meeting_dp_16)
                .build());
        selectedList.setAdapter(selectedAdapter);
        selectedPersons.observe(this, new Observer<Set<LivePerson>>() {
            @Override
            public void onChanged(Set<LivePerson> livePeople) {
                // Fixed entries come first and the picks last. Picks come from a HashSet, so their
                // order is not stable between rebuilds.
                persons.clear();
                persons.addAll(MicConnectStore.getInstance().getConnectedList());
                persons.addAll(MicConnectStore.getInstance().getRequestList());
                persons.addAll(livePeople);
                selectedAdapter.notifyDataSetChanged();
                submitButton.setText(getString(LiveResource.LiveString.meeting_invite_connect_format_submit,persons.size(),maxCount));
            }
        });
        ClickUtils.setClickListener(submitButton, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // The value is null until the first toggle, and empty again if every pick is
                // undone. In both cases submit does nothing.
                if (selectedPersons.getValue() == null || selectedPersons.getValue().isEmpty()) {
                    return;
                }
                // The store receives the adapter's own set instance, and the finished activity
                // hands back only the result code.
                MicConnectStore.getInstance().setIgnoredSet(selectedPersons.getValue());
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void initView() {
        initActionBar(this);
        normalList = findViewById(LiveResource.LiveResId.meeting_act_invite_connect_rv_normal);
        selectedList = findViewById(LiveResource.LiveResId.meeting_act_invite_connect_rv_selected);
        submitButton = findViewById(LiveResource.LiveResId.meeting_act_invite_connect_rv_submit);
        emptyView = findViewById(LiveResource.LiveResId.meeting_act_invite_connect_empty);
        contentLayout = findViewById(LiveResource.LiveResId.meeting_act_invite_connect_ly_content);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(LiveResource.LiveString.meeting_invite_connect_title);
    }

    /**
     * Passed to startActivityForResult so the caller can match the result.
     */
    public static final int REQUEST_CODE_INVITE = 1001;

    private static final String EXTRA_MAX_COUNT = "MAX_CONNECT_COUNT";

    public static void start(Activity activity, int maxCount, List<LivePerson> onConnect, List<LivePerson> waiting, List<LivePerson> declined) {
        // The lists travel through the singleton, not the intent, and must be set before the
        // activity starts reading them.
        MicConnectStore.getInstance().setLists(onConnect, waiting, declined);
        Intent intent = new Intent(activity, InviteConnectActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, REQUEST_CODE_INVITE);
    }
}
