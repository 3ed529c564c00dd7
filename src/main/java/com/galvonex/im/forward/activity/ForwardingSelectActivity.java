/*
 * Presents the screen for choosing where to forward or share content: a list of recent chats
 * loaded through a loader, a header with file-helper, new-chat, group, search and link-space
 * entries, and an optional multi-select button. onCreate reads the launch intent first, because
 * appId, showExtFriend and fromLightApp decide every later branch between opening the share-choice
 * screen and showing a forward dialog. In single mode a picked target goes to
 * ForwardDialogFactory; in multi mode it goes to ForwardSelectViewModel.selectGroup. isMultiMode
 * changes only through setMultiMode, the MultiModeView callback handed to the view model in
 * initPresenter. Results from the search, group and forward screens come back through
 * onActivityResult, keyed on three request codes, and a broadcast receiver closes the screen on
 * share or finish signals.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.contract.MultiModeView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.AppListView;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.widget.DividerDecorations;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.ui.adapter.cursor.SampleRecyclerCursorAdapter;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.framework.router.Router;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.SampleCursorAdapterCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.im.forward.ForwardHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择转发
 */
public class ForwardingSelectActivity extends SwipeBackActivity implements MultiModeView {

    /**
     * Request code for group picks from the search screen in multi mode and for the share-choice
     * screen; onActivityResult matches it with the literal case 1, so the two values must stay
     * equal.
     */
    private final int requestCodeGroup = 1;
    /**
     * Request code for single-select search results, handled in onActivityResult by opening share
     * choice or a forward dialog.
     */
    private final int requestCodeSearch = 100;
    /**
     * Passed both to the forward dialog and to selectGroup; a result with this code is handed to
     * the still-showing dialog and then to the view model.
     */
    private final int requestCodeForward = 101;
    /**
     * Read from the "forward_intent" extra and used only to build the multi-forward screen; it
     * stays null when the launch intent has no extras.
     */
    private Intent forwardIntent;
    /**
     * A non-blank appId switches the screen to app-share mode: picks open the share-choice screen
     * instead of a forward dialog, and multi-forwarding is turned off.
     */
    private String appId = "";
    /**
     * 是否是轻应用发送进来
     */
    private boolean fromLightApp = false;
    /**
     * Extras of the launch intent; when null, handleSelectedResult does nothing and onLoadFinished
     * marks the footer ended without calling the parent callback.
     */
    private Bundle extras;
    /**
     * 是否显示外部联系人(由外部启动界面传进来)
     */
    private boolean showExtFriend = false;
    /**
     * Same object that getIntent() returns, so extras written to it later are also seen by code
     * that calls getIntent().
     */
    private Intent originalIntent;
    /**
     * Decides whether picks are collected through the view model (true) or forwarded at once
     * through a dialog (false).
     */
    private boolean isMultiMode = false;
    private AppListView forwardViewModel;
    /**
     * The dialog is held only weakly, so onActivityResult must check get() for null before passing
     * a result to it.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    /**
     * True unless the launch extra says otherwise; readIntentExtras forces it false when an appId
     * is present, and initRightButton also hides the button in personal space.
     */
    private boolean showMultiForwarding = false;
    /**
     * Passed on to group select, and decides whether the new-chat screen receives the caller's
     * ActionType.
     */
    private boolean notFinishItself;

    /**
     * The two share actions finish the screen without setting a result, "please_finish_yourself"
     * sets RESULT_OK before finishing, and any other action is ignored; the isFinishing checks
     * stop a second finish call.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null String would throw a NullPointerException, so a missing action
            // returns early.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "light_app_share":
                case "light_app_share_cancel":
                    if (isFinishing()) {
                        return;
                    }
                    break;
                case "please_finish_yourself":
                    if (isFinishing()) {
                        return;
                    }
                    ForwardingSelectActivity.this.setResult(Activity.RESULT_OK);
                    break;
                default:
                    return;
            }
            finish();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A relaunch carrying "cmdFinish" closes the screen; the new intent is not stored with
            // setIntent, so getIntent() still returns the launch intent.
            if (intent.getBooleanExtra("cmdFinish", false)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forward);

        // Order matters: readIntentExtras must run before initRecyclerView, which passes
        // showExtFriend to the data helper and whose header clicks read appId and fromLightApp;
        // the receiver is registered last and unregistered in onDestroy.
        initActionBar(this);
        readIntentExtras();
        initRecyclerView();
        handleSelectedResult();
        initPresenter();
        initRightButton();
        registerShareReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerShareReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(shareReceiver);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.select_forwarding));
    }

    /**
     * 分享到群组
     */
    private void shareToGroup(Activity activity, String groupId) {
        // Reuses this screen's own intent object, so the groupId extra also stays on it, and
        // finishes right after starting DialogShareChoiceActivity so the picker leaves the back
        // stack.
        Intent intent = activity.getIntent();
        intent.putExtra("groupId", groupId);
        intent.setClass(this, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, requestCodeGroup);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    private void initPresenter() {
        // The view model reads the launch intent; setView must come before onRefresh so the view
        // model can call back through MultiModeView.
        forwardViewModel = new ForwardSelectViewModel(originalIntent, this);
        forwardViewModel.setView(this);
        forwardViewModel.onRefresh();
    }


    private void registerShareReceiver() {
        IntentFilter sIntentFilter = new IntentFilter();
        sIntentFilter.addAction("light_app_share");
        sIntentFilter.addAction("light_app_share_cancel");
        sIntentFilter.addAction("please_finish_yourself");
        registerReceiver(shareReceiver, sIntentFilter);
    }

    /**
     * 创建群链空间的入口
     */
    private void setupLinkSpace(View rootView) {
        // The server decides whether the link-space entry is shown; on failure nothing changes, so
        // the container keeps the visibility set in its layout.
        IsShowEcoGroupChatRequest request = new IsShowEcoGroupChatRequest(new Response.ResponseCallback<EcoEntryController>() {
            @Override
            protected void onSuccess(EcoEntryController result) {
                showEcoEntry(result);
            }

            @Override
            protected void onFail(NetworkException error) {

            }

            protected void showEcoEntry(EcoEntryController ecoEntryController) {
                View linkSpaceContainer = rootView.findViewById(R.id.ll_linkspace_root);
                // Visibility follows isShowGroupChatByNative; the click listener is attached
                // either way.
                linkSpaceContainer.setVisibility(ecoEntryController.isShowGroupChatByNative() ? View.VISIBLE : View.GONE);
                linkSpaceContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.build(ForwardingSelectActivity.this,
                                "cloudhub://eco/main").navigate(new RouteCallback() {
                            @Override
                            public void onResult(boolean result, Object response) {
                                // The route result is treated as a list of groups; a non-empty
                                // list opens one forward dialog for all of them, otherwise a short
                                // toast is shown.
                                List<Group> groups = (List<Group>) response;
                                if (!CollectionUtils2.isEmpty(groups)) {
                                    // Copying into a List<ForwardTarget> compiles only because
                                    // Group is a ForwardTarget.
                                    List<ForwardTarget> targets = new ArrayList<>(groups);
                                    showForwardDialog(targets);
                                } else {
                                    Toast.makeText(ForwardingSelectActivity.this, "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });

        NetworkClient.getInstance().execute(request);
    }

    private void readIntentExtras() {
        originalIntent = getIntent();
        extras = originalIntent.getExtras();
        if (extras != null) {
            appId = extras.getString("appId");
            // Defaults to true when appId is blank and false otherwise; the
            // "intent_extra_extfriend" extra, when present, overrides this default.
            boolean showExtFriendDef = !(!StringUtils.isBlank(appId));
            showExtFriend = originalIntent.getBooleanExtra("intent_extra_extfriend",
                    showExtFriendDef);
            forwardIntent = originalIntent.getParcelableExtra("forward_intent");
            notFinishItself = originalIntent.getBooleanExtra("not_finish_itself", false);
            showMultiForwarding = originalIntent.getBooleanExtra("is_show_multi_forwarding", true);
            fromLightApp = originalIntent.getBooleanExtra("is_from_light_app", false);
        }
        // Blank appId, including the case of no extras: a group QR-code forward hides external
        // contacts, and the final value is written back into the launch intent so screens started
        // from it or from copies of it see the same setting.
        if (StringUtils.isBlank(appId)) {
            //如果是群二维码
            if (originalIntent.getBooleanExtra("forward_group_qrcode", false)) {
                showExtFriend = false;
            }
            originalIntent.putExtra("intent_extra_extfriend", showExtFriend);
        } else {
            // App sharing turns off multi-forwarding and calls AppLinkUtils.prepareShare.
            showMultiForwarding = false;
            AppLinkUtils.prepareShare(this);
        }
    }

    private void initRecyclerView() {

        // The cursor adapter is wrapped so the header entries and the loading footer sit around
        // the chat rows; setWrapper gives the adapter a reference to its wrapper.
        final ForwardRecyclerAdapter forwardRecyclerAdapter = new ForwardRecyclerAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.act_forward_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(forwardRecyclerAdapter);
        forwardRecyclerAdapter.setWrapper(headerAndFooterWrapper);

        final LoadingFooter loadingFooter = new LoadingFooter(this);
        headerAndFooterWrapper.addFooterView(loadingFooter.getView());

        View view = createHeaderView();
        headerAndFooterWrapper.addHeaderView(view);
        recyclerView.setAdapter(headerAndFooterWrapper);

        // A row's cursor is turned into a Group; multi mode adds it through the view model,
        // light-app or app sharing opens the share-choice screen, and a plain forward shows a
        // dialog with just that group.
        forwardRecyclerAdapter.setOnItemClickListener(new SampleRecyclerCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Cursor item) {
                TraceUtil.traceEvent("forward_recentchat");
                Group group = GroupCacheItem.fromCursor(item);
                if (isMultiMode) {
                    forwardViewModel.selectGroup(group, requestCodeForward);
                } else {
                    if (fromLightApp) {
                        ActivityNavigator.openShareChoice(ForwardingSelectActivity.this, group);
                    } else {
                        if (StringUtils.isBlank(appId)) {
                            List<ForwardTarget> targets = new ArrayList<>();
                            targets.add(group);
                            showForwardDialog(targets);
                        } else {
                            ActivityNavigator.openShareChoice(ForwardingSelectActivity.this, group);
                        }
                    }
                }
            }
        });

        // The footer shows loading until the loader reports its first result.
        loadingFooter.setState(LoadingFooter.State.Loading);

        recyclerView.addItemDecoration(DividerDecorations.create(this, LinearLayoutManager.VERTICAL, 1));
        final XTMessageDataHelper caches = new XTMessageDataHelper(this, 6, null);
        // Must be set before initLoader below, so the query used for the list sees the
        // external-contact setting.
        caches.setShowExtFriend(showExtFriend);

        // When extras is null the footer is set to its end state and the super call is skipped.
        LoaderManager.getInstance(this).initLoader(0, null, new SampleCursorAdapterCallback(caches, forwardRecyclerAdapter) {

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
                if (extras == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    return;
                }
                if (data.getCount() >= 0) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
                super.onLoadFinished(loader, data);
            }
        });
    }

    private void initRightButton() {
        // The multi-select button appears only when multi-forwarding is enabled and the user is
        // not in personal space; tapping it builds the multi-forward screen from forwardIntent.
        if (showMultiForwarding && !UserPrefs.isPersonalSpace()) {
            titleBar.setRightBtnText(getString(R.string.mutil_select));
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceUtil.traceEvent("msg_forward_more");
                    ActivityNavigator.buildMultiForwardIntent(ForwardingSelectActivity.this, forwardIntent);
                }
            });
        }
    }

    @NonNull
    private View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.fag_forwarding_select_header, null);
        view.findViewById(R.id.message_lxr_filehelper_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks up the cached chat for the fixed file-helper person id; when none is
                // cached, a placeholder target is built, and its type depends on the branch below.
                Group newinfo = Cache.loadGroup(Cache.findGroupIdByPersonId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"));
                Object fileHelper = newinfo == null ? null : newinfo;
                if (!fromLightApp && StringUtils.isBlank(appId)) {
                    // Multi mode needs a Group for selectGroup, so the placeholder is a Group
                    // marked isFake.
                    if (isMultiMode) {
                        if (fileHelper == null) {
                            Group group = new Group();
                            group.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                            group.headerUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            group.groupName = ChatEntityConstants.FILE_HELPER_NAME;
                            group.isFake = true;
                            fileHelper = group;
                        }
                        forwardViewModel.selectGroup((Group) fileHelper, requestCodeForward);
                    } else {
                        // Single forward accepts any ForwardTarget, so the placeholder is a
                        // PersonDetail and a one-target forward dialog is shown.
                        List<ForwardTarget> fileHelpers = new ArrayList<>();
                        if (fileHelper == null) {
                            PersonDetail details = new PersonDetail();
                            details.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                            details.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            details.name = ChatEntityConstants.FILE_HELPER_NAME;
                            fileHelper = details;
                        }
                        fileHelpers.add((ForwardTarget) fileHelper);
                        showForwardDialog(fileHelpers);
                        TraceUtil.traceEvent("forward_file");
                    }
                } else {
                    // Light-app or app sharing opens the share-choice screen with a Group, so the
                    // placeholder group also gets the file helper as its single participant, in
                    // both the id list and the PersonDetail list.
                    if (fileHelper == null) {
                        Group forwardGroup = new Group();
                        forwardGroup.groupName = ChatEntityConstants.FILE_HELPER_NAME;
                        forwardGroup.headerUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        forwardGroup.paticipantIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                        forwardGroup.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        PersonDetail details = new PersonDetail();
                        details.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        details.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        details.name = ChatEntityConstants.FILE_HELPER_NAME;
                        forwardGroup.paticipant.add(details);
                        fileHelper = forwardGroup;
                    }
                    ActivityNavigator.openShareChoice(ForwardingSelectActivity.this, (Group) fileHelper);
                }

            }
        });
        view.findViewById(R.id.create_new_chat_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.traceEvent("forward_newchat");
                // Copies the launch intent, so every original extra is kept and only the flags
                // below override it.
                Intent intent = new Intent(getIntent());
                intent.setClass(ForwardingSelectActivity.this, PersonContactsSelectActivity.class);

                intent.putExtra("share_to_other", true);
                intent.putExtra("forward_msg", false);
                intent.putExtra("is_from_forward", true);
                intent.putExtra("bundle_search_to_forwarding", false);
                intent.putExtra("forward_multi_mode", false);
                intent.putExtra("intent_extra_from_chatting", true);
                intent.putExtra("intent_is_org_hidden_mode", true);

                // App items are passed only when the view model has at least one.
                if (forwardViewModel != null && forwardViewModel.getAppItems() != null && forwardViewModel.getAppItems().size() > 0) {
                    intent.putExtra("out_share_object", forwardViewModel.getAppItems());
                }

                PersonContactUIInfo infoBuilder = new PersonContactUIInfo();
                infoBuilder.setShowOrganizationView(true);
                infoBuilder.setShowNavOrgActivityRoleTags(true);
                infoBuilder.setShowExtraFriendView(showExtFriend);
                infoBuilder.setShowGroupView(true);
                infoBuilder.setShowFileHelperView(false);

                //设置回调结果的方式
                PersonContactResultBackType resultTypeBuilder = new PersonContactResultBackType();
                // The contact picker is told not to return a person list and to carry out the
                // business action itself.
                resultTypeBuilder.setNeedPersonListBack(false);
                resultTypeBuilder.setNeedOperateBusinessBack(true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personcontactselect_needresult_type", resultTypeBuilder);
                intent.putExtras(bundle);
                intent.putExtra("intent_personcontact_select_personcontactuiinfo", infoBuilder);
                // The caller's ActionType is passed on only when notFinishItself is set, with 0
                // when the launch intent has none.
                if (notFinishItself) {
                    intent.putExtra("ActionType", getIntent().getIntExtra("ActionType", 0));
                }
                ActivityNavigator.startIntentIfNotNull(ForwardingSelectActivity.this, intent);
            }
        });

        view.findViewById(R.id.group_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupSelect(ForwardingSelectActivity.this);
            }
        });
        // Unlike new chat, search reuses this screen's own intent object, so "forward_multi_mode"
        // and "search_param" stay on it afterward.
        final View searchView = view.findViewById(R.id.search_header);
        ((TextView) searchView.findViewById(R.id
                .txtSearchedit)).setHint(R.string.forward_search_hint);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchParam searchCondition = new SearchParam();
                Intent intent = ForwardingSelectActivity.this.getIntent();
                intent.setClass(ForwardingSelectActivity.this, SearchForwardingSelectActivity.class);
                intent.putExtra("forward_multi_mode", false);
                searchCondition.setShowRecentData(false);
                searchCondition.setSearchTimeout(10);
                searchCondition.setMaxServerResults(10);
                searchCondition.setDeeperOrgs(true);
                searchCondition.setShowGroups(true);
                searchCondition.setShowLinked(true);
                searchCondition.setRecognizeCompany(true);
                searchCondition.setShowSubCompany(true);
                searchCondition.setEnableLink(true);
                searchCondition.setSearchExtFriend(showExtFriend);
                //设置自己不可见
                searchCondition.setShowMe(false);
                searchCondition.setSelectOrg(true);
                // Both branches leave selectOrg true, whether or not the user is in personal
                // space.
                if (UserPrefs.isPersonalSpace()) {
                    searchCondition.setSelectOrg(true);
                }
                //如果是多人选择模式就开启多选
                if (isMultiMode) {
                    searchCondition.setMultiSelect(true);
                } else {
                    searchCondition.setSingleSelect(true);
                }
                intent.putExtra("search_param", searchCondition);
                // Multi-mode search results come back under requestCodeGroup and are added with
                // selectGroup; single-select results come back under requestCodeSearch.
                if (isMultiMode) {
                    startActivityForResult(intent, requestCodeGroup);
                } else {
                    startActivityForResult(intent, requestCodeSearch);
                }
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                TraceUtil.traceEvent("search_share_click");

            }
        });

        // Runs after the header is inflated, because the link-space container is looked up inside
        // this view.
        setupLinkSpace(view);
        return view;

    }

    private void shareToPerson(Activity activity, String personId, String groupClass) {
        // Same as shareToGroup but passes a person and groupClass, and does not finish this
        // screen.
        Intent intent = activity.getIntent();
        intent.putExtra("selectedPersonId", personId);
        intent.putExtra("groupClass", groupClass);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, requestCodeGroup);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void showForwardDialog(List<ForwardTarget> targets) {
        // Each call replaces the weak reference, so only the latest dialog receives forward
        // results.
        ForwardDialog forwardDialog = ForwardDialogFactory.create(this, targets, getIntent(), requestCodeForward);
        forwardDialogRef = new WeakReference<>(forwardDialog);
    }

    /**
     * Lets a caller skip the picker: a "selectedGroupId" extra shares to that group at once and
     * finishes, otherwise a "selectedPersonId" extra shares to that person; when both are present
     * the group wins.
     */
    public void handleSelectedResult() {
        if (extras == null) {
            return;
        }
        String selectedGroupId = extras.getString("selectedGroupId");
        boolean hasGroupId = !TextUtils.isEmpty(selectedGroupId);
        if (hasGroupId) {
            shareToGroup(this, selectedGroupId);
        } else {
            String selectedPersonId = extras.getString("selectedPersonId");
            String groupclass = extras.getString("groupClass");
            boolean hasContactId = !TextUtils.isEmpty(selectedPersonId);
            if (hasContactId) {
                shareToPerson(this, selectedPersonId, groupclass);
            }
        }
    }

    public void openGroupSelect(Activity activity) {
        // Built from a copy of the launch intent; "is_from_forward" ends up true because the later
        // putExtra replaces the earlier false.
        Intent intent = new Intent(originalIntent);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("appId", appId);
        intent.putExtra("is_from_forward", false);
        intent.putExtra("bundle_search_to_forwarding", true);
        intent.putExtra("forward_multi_mode", false);
        intent.putExtra("forward_msg", true);
        intent.putExtra("is_from_forward", true);
        intent.putExtra("not_finish_itself", notFinishItself);
        intent.putExtra("ActionType", 1);

        intent.setClass(activity, GroupSelectListActivity.class);
        if (forwardViewModel != null && forwardViewModel.getAppItems() != null && forwardViewModel.getAppItems().size() > 0) {
            intent.putExtra("out_share_object", forwardViewModel.getAppItems());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void setMultiMode(boolean isMultiSelect) {
        this.isMultiMode = isMultiSelect;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null && resultCode == RESULT_OK) {
                    // Group chosen in multi-mode search or on the share-choice screen; it is added
                    // through the view model.
                    Group group = (Group) data.getSerializableExtra("group_selected_choosed");
                    if (group != null) {
                        forwardViewModel.selectGroup(group, requestCodeForward);
                    }
                }
                break;
            case requestCodeSearch:
                if (resultCode == RESULT_OK && data != null) {
                    SearchInfo result = (SearchInfo) data.getSerializableExtra("search_info");
                    // A hit with no group is a person: app sharing opens the share-choice screen
                    // with that userId and an empty groupId, and a plain forward shows a
                    // one-to-one dialog.
                    if (result.group == null) {
                        if (!TextUtils.isEmpty(appId)) {
                            Intent intent = getIntent();
                            intent.putExtra("userId", result.person.id);
                            intent.putExtra("groupId", "");
                            intent.setClass(ForwardingSelectActivity.this, DialogShareChoiceActivity.class);
                            startActivityForResult(intent, requestCodeGroup);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            List<ForwardTarget> oneToOnes = new ArrayList<>();
                            oneToOnes.add(result.person);
                            showForwardDialog(oneToOnes);
                        }
                    } else {
                        // App sharing sends a group hit straight to the share-choice screen and
                        // returns without showing a forward dialog.
                        if (!TextUtils.isEmpty(appId)) {
                            ActivityNavigator.openShareChoice(this, result.group);
                            return;
                        }
                        List<ForwardTarget> groups = new ArrayList<>();
                        // The forward dialog gets the cached Group for the id, not the search hit
                        // itself, so the dialog sees the locally stored fields; if the cache has
                        // no entry the search hit is used instead.
                        Group group = Cache.loadGroup(result.group.groupId);
                        groups.add(group != null ? group : result.group);
                        showForwardDialog(groups);
                    }
                }
                break;
            case requestCodeForward:
                if (resultCode == RESULT_OK && data != null) {
                    // The result reaches the dialog only if it is still alive and showing; the
                    // view model receives it either way.
                    if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
                        forwardDialogRef.get().onResult(data);
                    }

                    if (forwardViewModel != null) {
                        forwardViewModel.onIntentResult(data);
                    }
                }
                break;
        }
    }
}
