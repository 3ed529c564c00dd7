/*
 * Shows a group's members in a list with a search box header, a letter side index and an optional
 * select-all row. Subclasses supply the view model and the adapter. The group and user ids and the
 * group itself come from intent extras into the view model, which starts loading at once. Full
 * member results refill the adapter and the letter bar. Search results overwrite `memberList` in
 * place, and an "empty" signal closes the screen. Three observers are attached with
 * `observeForever`, so `onDestroy` must detach them.
 */
package com.galvonex.group.abs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.eas.eclite.ui.widget.DividerFactory;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.ui.side.SideLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsGroupMemberActivity extends SwipeBackActivity {

    /**
     * Letter index bar; its letters come from each member result, and its visibility follows the
     * view model's searching state.
     */
    private SideLayout sideLayout;

    private EditText searchEditText;

    private RecyclerView memberRecyclerView;

    protected BottomSelectedLayout bottomSelectedLayout;
    protected ImageView selectAllImage;
    protected LinearLayout selectAllLayout;

    private AbsGroupMemberAdapter memberAdapter;

    /**
     * Created in `setupRecyclerView` and handed to `createAdapter`; search results and
     * `replaceMembers` rewrite it in place, never by assigning a new list.
     */
    private List<PersonDetail> memberList;

    /**
     * Wraps the adapter so the search header takes position 0; every refresh in this class is sent
     * through the wrapper, not the inner adapter.
     */
    private HeaderAndFooterWrapper headerWrapper;

    private AbsGroupMemberViewModel viewModel;

    /**
     * Must run before `setupRecyclerView` and `observeViewModel`, because the header's text
     * watcher and all observers call `viewModel`; a missing extra arrives as null and is passed on
     * unchanged.
     */
    private void initViewModel() {
         viewModel = createViewModel();
         viewModel.initialize(getIntent().getStringExtra("groupId"), getIntent().getStringExtra("userId"),(Group) getIntent().getSerializableExtra("group"));
         viewModel.load();
    }

    /**
     * Full reload path: the adapter swaps its own data, team map and letter index, then the
     * wrapper redraws, then the side bar gets the new letters.
     */
    private Observer<MemberListResult> memberListObserver = new Observer<MemberListResult>(){
        @Override
        public void onChanged(MemberListResult memberResult) {
            memberAdapter.updateData(memberResult);
            headerWrapper.notifyDataSetChanged();
            sideLayout.setDataResource(memberResult.getLetters());
        }
    };

    /**
     * Search path: only the shared `memberList` contents change, and the letter bar is left as it
     * was.
     */
    private Observer<SearchResult> memberDataObserver = new Observer<SearchResult>(){

        @Override
        public void onChanged(SearchResult searchResult) {
                int oldSize = memberList.size();
                memberList.clear();
                memberList.addAll(searchResult.getMembers());
                headerWrapper.notifyDataSetChanged();
        }
    };

    /**
     * Any value posted to the empty LiveData closes the screen, whether true, false or null.
     */
    private Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            finish();
        }
    };

    /**
     * The first three observers outlive the lifecycle and are removed by hand in `onDestroy`; the
     * searching observer is tied to this activity and is dropped automatically. True shows the
     * side bar and false hides it.
     */
    private void observeViewModel() {
        viewModel.getMemberResultLiveData().observeForever(memberListObserver);
        viewModel.getSearchResultLiveData().observeForever(memberDataObserver);
        viewModel.getEmptyLiveData().observeForever(finishObserver);
        viewModel.getSearchingLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Boolean value = (Boolean) o;
                sideLayout.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Writes the extra that `initViewModel` reads back as "groupId"; neither helper sets "userId"
     * or "group" unless shown.
     */
    protected static void putGroupId(Intent intent,  String groupId){
        intent.putExtra("groupId", groupId);
    }

    protected static void putGroupAndUserId(Intent intent,  String groupId, String userId){
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
    }

    /**
     * Built once as the single wrapper header; the search button is hidden because searching runs
     * on every text change instead.
     */
    private View createHeaderView() {
        View header = View.inflate(this, R.layout.select_reply_header, null);
        header.findViewById(R.id.searchBtn).setVisibility(View.GONE);

        //点击，清除搜索框
        final View clearButton = header.findViewById(R.id.search_header_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires `afterTextChanged`, which hides this button, runs an
                // empty search and restores select-all if allowed.
                searchEditText.setText("");
            }
        });
        searchEditText = header.findViewById(R.id.txtSearchedit);
        searchEditText.setHint(getString(R.string.search_btn));
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes every editor action, so the keyboard action key triggers nothing beyond
                // the live search.
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" shows the clear button, searches "a" and hides select-all. Deleting
                // back to "" hides the button, searches "" and shows select-all only if
                // `shouldShowSelectAll` returns true.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                viewModel.search(s.toString());
                selectAllLayout.setVisibility(shouldShowSelectAll() && TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        searchEditText.clearFocus();

        // Assigned after the watcher is added, but the watcher only runs on later text changes, so
        // the field is set by then.
        selectAllLayout = header.findViewById(R.id.ll_select_all);
        selectAllLayout.setVisibility(shouldShowSelectAll() ? View.VISIBLE : View.GONE);
        selectAllImage = header.findViewById(R.id.im_select_all);

        return header;
    }

    /**
     * Needs `initView` to have run, since it uses `memberRecyclerView` and `sideLayout`; the
     * adapter is built around `memberList` before the wrapper wraps it.
     */
    private void setupRecyclerView(){
        memberList = new ArrayList<>();
        memberAdapter = createAdapter(memberList);
        memberRecyclerView.setLayoutManager(new FocusLinearLayoutManager(this));
        headerWrapper = new HeaderAndFooterWrapper(memberAdapter);
        // With no item animator, full `notifyDataSetChanged` refreshes draw without item
        // animations.
        memberRecyclerView.setItemAnimator(null);
        headerWrapper.setHasStableIds(true);
        headerWrapper.setHeaderFooterEnabled(true);
        headerWrapper.addHeaderView(createHeaderView());
        memberRecyclerView.addItemDecoration(DividerFactory.createDividerExcluding(this, 0));
        memberRecyclerView.addItemDecoration(DividerFactory.createHeaderFooterDivider(this, 1, 0));
        // The adapter is passed as the sticky provider; its `getGroupName` supplies each row's
        // letter.
        memberRecyclerView.addItemDecoration(DividerFactory.createStickyDecoration(this, 1, memberAdapter));
        memberRecyclerView.setAdapter(headerWrapper);
        sideLayout.attachRecyclerView(memberRecyclerView, memberAdapter);
    }

    /**
     * Subclass hook; by default the select-all row stays hidden both at creation and while the
     * search text is empty.
     */
    protected boolean shouldShowSelectAll() {
        return false;
    }

    private void initView() {
        sideLayout = (SideLayout) findViewById(R.id.act_group_member_sl);
        memberRecyclerView = (RecyclerView) findViewById(R.id.act_group_member_rv);
        bottomSelectedLayout = (BottomSelectedLayout) findViewById(R.id.act_group_member_bsl);
    }

    /**
     * The title-bar back arrow asks `handleBack` first but, unlike `onBackPressed`, does not clear
     * an active search.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!handleBack()) {
                    finish();
                }
            }
        });
    }

    protected abstract AbsGroupMemberViewModel createViewModel();

    /**
     * Same in-place replacement as the search observer, for subclasses that compute their own
     * member list.
     */
    protected void replaceMembers(List<PersonDetail> members) {
        memberList.clear();
        memberList.addAll(members);
        headerWrapper.notifyDataSetChanged();
    }

    protected abstract AbsGroupMemberAdapter createAdapter(List<PersonDetail> memberList);
    /**
     * Subclasses return true when they consumed the back action, which stops `finish` or default
     * back handling.
     */
    protected boolean handleBack() {
        return false;
    }

    protected void notifyDataSetChanged(){
        headerWrapper.notifyDataSetChanged();
    }

    /**
     * With search text present, the first back press only clears the search; the next press goes
     * to `handleBack` and then default handling.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            if (!handleBack()) {
                super.onBackPressed();
            }
        } else {
            searchEditText.setText("");
            searchEditText.clearFocus();
        }
    }

    /**
     * Order matters: the view model needs the intent before the list exists, and observers attach
     * last because `observeForever` at once delivers any value the LiveData already holds into the
     * adapter and wrapper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member);
        initActionBar(this);
        initView();
        initViewModel();
        setupRecyclerView();
        observeViewModel();
    }

    /**
     * Removes only the three forever observers; leaving them would keep this destroyed activity
     * reachable from the view model.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.getMemberResultLiveData().removeObserver(memberListObserver);
        viewModel.getSearchResultLiveData().removeObserver(memberDataObserver);
        viewModel.getEmptyLiveData().removeObserver(finishObserver);
    }
}
