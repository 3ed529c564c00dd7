/*
 * Shows the details of one portal app and lets the user add, open, buy or request it. onCreate
 * builds the presenter and views, then reads the intent extras (a PortalModel, an app id, a
 * category); it renders any model it was given and asks the presenter to load app info by id. The
 * presenter answers through updatePortal and the other callbacks, and each of these stores or
 * reads the shared portalModel and re-renders the header and image list through refreshContent.
 * The action button's label and its click both depend on whether the user is an app manager, on
 * the model's openStatus and orderState, and on whether the app is already in the local
 * PortalModelDao. Bus events for sent messages and added or removed apps update the button or
 * trigger a reload.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.imsdk.model.BaseResult;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.AppCenterNetActivity;
import com.melvenix.android.ui.adapter.AppDetailImageAdapter;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.AppListCache;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.app.AppStatUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.MixedConfig;
import com.galvonex.im.chat.state.SendMessageWrapper;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click listener for the two tabs and the customer-service text. The add
 * button and the developer row use the separate listener set up in bindListeners.
 */
public class AppDetailActivity extends SwipeBackActivity implements OnClickListener, PersonalMoreAppListModel.AppListMessageListener, AppDetailContract.View2 {

    /**
     * Screenshot list; the whole detail header is added to it as a header view, so the header
     * scrolls together with the images.
     */
    private ListView mListView;
    private final int initialMode = 1;

    private TextView titleText;
    private TextView versionText;
    private TextView detailText;
    private ImageView logoImage;
    private TextView addButton;
    private TextView developerText;
    private TextView supportText;
    private TextView introduceText;
    private View developerLayout;
    private View authTypeLayout;
    private ImageView authTypeImage;
    private TextView authTypeText;
    private LinearLayout authDataLayout;

    private View extraLayout;
    private View freeText;
    private View boutText;
    private TextView payText;
    private TextView free30Text;
    private View dividerLineA;
    private View dividerLineB;
    private TextView customerServiceText;

    private LinearLayout tagLayout;
    private TextView officialText;
    private TextView authText;

    /**
     * Local store of added apps. A non-null findModel result for the app id is read as "already
     * added", both for the button label and for the click action.
     */
    private PortalModelDao portalDao;
    /**
     * Shared model behind every view in the header. It is set from the intent, replaced by
     * updatePortal, and is null until one of those supplies it; most handlers return early while
     * it is null.
     */
    private PortalModel portalModel;
    /**
     * Filled from the "extra_appId" extra, or from the portal model when that extra is empty. It
     * is used to reload info and as the customer-service fallback.
     */
    private String appId;// first intent赋值
    /**
     * Null unless the intent carries "category". When set, it is passed to DredgeAppActivity and
     * used by requestJoinApp to build an AppCacheDao.
     */
    private String category = null;
    private AppDetailImageAdapter imageAdapter;
    /**
     * Registered with this activity in onCreate and unregistered in onDestroy. It is used to
     * re-request the app status once a matching message has been sent.
     */
    private PersonalMoreAppListModel moreAppModel;
    /**
     * Last message item produced by the share dialog or by the add call. AppEventListener compares
     * its msgId with the ids of sent messages.
     */
    private SendMessageItem sendMessageItem;

    private TextView introTabText;
    private TextView caseTabText;
    private View introLine;
    private View caseLine;
    private RelativeLayout introTab;
    private RelativeLayout caseTab;

    private LinearLayout tabLayout;

    private AppDetailPresenter presenter;

    private ImageUitls.ImageStatus imageStatus = ImageUitls.ImageStatus.IMAGELOGO;
    /**
     * The bus subscriptions live on this inner object, so this object is what gets registered in
     * onCreate and unregistered in onDestroy.
     */
    private AppEventListener eventListener = new AppEventListener();
    /**
     * Holds only the approval-name rows this activity added, so a later onAppListLoaded can remove
     * exactly those rows from authDataLayout.
     */
    private final List<View> authItemViews = new ArrayList<>();

    // #pragma mark - base methed
    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_images);
        // The header is inflated without a parent and added as non-selectable, so taps on it are
        // not list item clicks.
        View headView = LayoutInflater.from(AppDetailActivity.this).inflate(R.layout.act_app_details_layout_head, null);
        // The header is added before setAdapter at the end of this method; older platform versions
        // did not allow headers to be added after an adapter was set.
        mListView.addHeaderView(headView, null, false);

        customerServiceText = (TextView) findViewById(R.id.tv_customer_service);
        customerServiceText.setOnClickListener(this);
        // The customer-service entry is hidden whenever MixedConfig.isMixed() is true.
        customerServiceText.setVisibility(MixedConfig.isMixed() ? View.GONE : View.VISIBLE);

        titleText = (TextView) headView.findViewById(R.id.portal_app_title_txt);
        versionText = (TextView) headView.findViewById(R.id.portal_ver_txt);
        detailText = (TextView) headView.findViewById(R.id.portal_app_detail_con);
        logoImage = (ImageView) headView.findViewById(R.id.detail_app_img);
        addButton = (TextView) headView.findViewById(R.id.add_app_btn);
        introduceText = (TextView) headView.findViewById(R.id.tv_introduce);
        supportText = (TextView) headView.findViewById(R.id.tv_support);
        developerText = (TextView) headView.findViewById(R.id.head_tv_developer);
        developerLayout = headView.findViewById(R.id.head_ll_developer);
        authTypeLayout = headView.findViewById(R.id.include_auth_type);
        authDataLayout = (LinearLayout) headView.findViewById(R.id.ll_company_authData);
        authTypeImage = (ImageView) headView.findViewById(R.id.iv_auth_type);
        authTypeText = (TextView) headView.findViewById(R.id.tv_auth_type);

        extraLayout = headView.findViewById(R.id.layout_app_extra);
        // These two views are looked up inside extraLayout, not in the header root.
        freeText = extraLayout.findViewById(R.id.tv_free);
        boutText = extraLayout.findViewById(R.id.tv_bout);
        tabLayout = (LinearLayout) headView.findViewById(R.id.ll_app_tab);
        introTabText = (TextView) headView.findViewById(R.id.tv_intro);
        introLine = headView.findViewById(R.id.v_intro_line);
        caseTabText = (TextView) headView.findViewById(R.id.tv_case);
        caseLine = headView.findViewById(R.id.v_case_line);
        introTab = (RelativeLayout) headView.findViewById(R.id.rl_tab_intro);
        caseTab = (RelativeLayout) headView.findViewById(R.id.rl_tab_case);
        introTab.setOnClickListener(this);
        caseTab.setOnClickListener(this);

        dividerLineA = headView.findViewById(R.id.v_divide_line_A);
        dividerLineB = headView.findViewById(R.id.v_divide_line_B);
        officialText = (TextView) headView.findViewById(R.id.tv_official);
        authText = (TextView) headView.findViewById(R.id.tv_auth);
        // tags
        payText = (TextView) headView.findViewById(R.id.tv_pay);
        tagLayout = (LinearLayout) headView.findViewById(R.id.app_center_list_item_label);

        free30Text = (TextView) headView.findViewById(R.id.tv_free30);
        // Nothing else in this class changes this view, so it stays hidden.
        free30Text.setVisibility(View.GONE);

        imageAdapter = new AppDetailImageAdapter(AppDetailActivity.this, R.layout.act_appdetail_image_list_item);
        mListView.setAdapter(imageAdapter);
    }

    // approvalUserNames
    private View createAuthItemView() {
        View view = LayoutInflater.from(AppDetailActivity.this).inflate(R.layout.act_company_authentication_textview, null);
        return view;
    }

    private void bindListeners() {
        // One listener serves both the add button and the developer row and tells them apart by
        // view identity.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a model is available from the intent or the presenter are ignored.
                if (portalModel == null) {
                    return;
                }

                if (view == addButton) {
                    // Looked up on every tap, so the action reflects apps added or removed since
                    // the screen was drawn.
                    PortalModel dbModel = portalDao.findModel(String.valueOf(portalModel.getAppId()));
                    if (TeamSettings.isAppManager()) {
                        // Managers go straight to the purchase page when there is an order URL,
                        // FIsFree is 1 and orderState is 1, 3, 4 or 5. For example, orderState 2
                        // falls through to the openStatus switch.
                        if (!TextUtils.isEmpty(portalModel.orderUrl) && portalModel.FIsFree == 1
                                && (portalModel.orderState == 1 || portalModel.orderState == 3
                                || portalModel.orderState == 4 || portalModel.orderState == 5)
                            ) {
                            WebLauncher.openAppBuy(AppDetailActivity.this, portalModel);
                        } else {
                            // Cases 0, 2 and 3 behave the same: open the app if it is stored
                            // locally, otherwise go through handleOpenAction. Any other openStatus
                            // value does nothing.
                            switch (portalModel.openStatus) {
                                case 0:
                                    if (dbModel != null) {
                                        AppCacheUtil.openPortalAppDefault(AppDetailActivity.this, portalModel);
                                    } else {
                                        handleOpenAction();
                                    }
                                    break;
                                case 1:
                                    // Case 1 checks purchase first, but without requiring an order
                                    // URL. Next comes the access-control route, and only after
                                    // that the DredgeAppActivity screen.
                                    if (portalModel.FIsFree == 1
                                            && (portalModel.orderState == 1 || portalModel.orderState == 3
                                            || portalModel.orderState == 4 || portalModel.orderState == 5)
                                        ) {
                                        WebLauncher.openAppBuy(AppDetailActivity.this, portalModel);
                                        return;
                                    }
                                    if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                        AppRouter.openPortalApp(AppDetailActivity.this, portalModel);
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_app_portal", portalModel);
                                    intent.putExtra("extra_app_category", category);
                                    intent.setClass(AppDetailActivity.this, DredgeAppActivity.class);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    if (dbModel != null) {
                                        AppCacheUtil.openPortalAppDefault(AppDetailActivity.this, portalModel);
                                    } else {
                                        handleOpenAction();
                                    }
                                    break;
                                case 3:
                                    if (dbModel != null) {
                                        AppCacheUtil.openPortalAppDefault(AppDetailActivity.this, portalModel);
                                    } else {
                                        handleOpenAction();
                                    }
                                    break;
                            }
                        }
                    } else {
                        // For users who are not managers, only local presence decides between
                        // opening the app and requesting it.
                        if (dbModel != null) {
                            AppCacheUtil.openPortalAppDefault(AppDetailActivity.this, portalModel);
                        } else {
                            handleOpenAction();
                        }
                    }
                } else if (view == developerLayout) {
                    Bundle bundle = new Bundle();
                    // The app id is passed under the developer key, so AppCenterNetActivity is
                    // opened from this app's id.
                    bundle.putSerializable("bundle_extra_developer_appid", portalModel.getAppId());
                    ActivityNavigator.startActivityWithBundle(AppDetailActivity.this,
                            AppCenterNetActivity.class, bundle);
                }
            }
        };
        addButton.setOnClickListener(onClickListener);
        developerLayout.setOnClickListener(onClickListener);
    }

    private void loadIntentData() {
        // Expects the launching intent to carry extras; getExtras returns null otherwise and the
        // next line would throw.
        Bundle bundle = getIntent().getExtras();
        portalModel = (PortalModel) bundle.getSerializable("portal");
        appId = bundle.getString("extra_appId");
        String appName = bundle.getString("extra_appName");
        // This is a placeholder title from the intent; bindAppInfo overwrites it once a model is
        // rendered.
        titleText.setText(appName);
        category = bundle.getString("category");
        if (TextUtils.isEmpty(appId) && portalModel != null) {
            appId = portalModel.getAppId();
        }
        if (portalModel != null) {
            refreshContent();
            // For app type 5, the share button is hidden and the method returns before any network
            // load, so only the intent's model is shown.
            if (portalModel.getAppType() == 5) {
                getTitleBar().setRightBtnStatus(View.GONE);
                return;
            }
        }
        // Nothing is requested without an id, so a screen opened with neither an id nor a model
        // stays empty.
        if (!TextUtils.isEmpty(appId)) {
            presenter.loadAppInfo(this, appId);
        }
    }

    /**
     * Callers check portalModel for null before calling, and the code below dereferences it
     * without a check.
     */
    private void refreshContent() {
        if (imageAdapter != null) {
            // The intro/case tab bar appears only when case images exist, and it always starts on
            // the intro tab. Each divider line is shown in one branch only, so exactly one of them
            // is visible.
            if (portalModel != null
                    && portalModel.infoCaseUrls != null && portalModel.infoCaseUrls.length > 0) {
                tabLayout.setVisibility(View.VISIBLE);
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                dividerLineA.setVisibility(View.GONE);
                dividerLineB.setVisibility(View.VISIBLE);
                introTabText.setTextColor(getResources().getColor(R.color.fc5));
                caseTabText.setTextColor(getResources().getColor(R.color.fc2));
            } else {
                tabLayout.setVisibility(View.GONE);
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                dividerLineA.setVisibility(View.VISIBLE);
                dividerLineB.setVisibility(View.GONE);
            }
            // When infoUrls is null, the adapter keeps whatever list it already had.
            if (portalModel.infoUrls != null) {
                imageAdapter.setImageUrls(Arrays.asList(portalModel.infoUrls));
            }
        }
        // Text and button state first, then the pay and extra labels, then the logo, which falls
        // back to the default drawable.
        bindAppInfo();
        updateExtraViews(portalModel);
        ImageLoader.displayImage(this, portalModel.getAppLogo(), this.logoImage, R.drawable.app_img_app_normal);
    }

    private void handleOpenAction() {
        // A model without an id stops here before any request is made.
        if (portalModel == null || !StringUtils.isNotEmpty(String.valueOf(portalModel.getAppId()))) {
            return;
        }
        // openStatus 0 or 2 joins directly. Any other value, such as 1 or 3, checks canOpen: with
        // canOpen 0 the user may only notify a manager, and otherwise the model is marked deleted
        // before joining.
        if (portalModel.openStatus != 2 && portalModel.openStatus != 0) {
            if (portalModel.canOpen == 0) {
                // hasNotice is set by markNotified, so a repeat tap shows the "already notified"
                // tip instead of a second share dialog.
                if (!portalModel.hasNotice) {
                    AccountUtils.shareAppWithDialog(this, portalModel, getString(R.string.apply_dredge_app_content_user), R.string.app_store_notify_app_manager, new AccountUtils.ShareCallback() {
                        @Override
                        public void onShareItemReady(SendMessageItem sendMessageItem) {
                            // Kept so that the bus listener can recognise this message when it is
                            // sent and then refresh the app status.
                            AppDetailActivity.this.sendMessageItem = sendMessageItem;
                        }
                    });
                } else {
                    // The confirm listener does no extra work.
                    DialogFactory.showTipDialog(AppDetailActivity.this, null, getString(R.string.already_notify_app_manager), getString(R.string.got_it), new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            } else {
                portalModel.setDeleted(true);
                requestJoinApp();
                // Records this detail screen as the source of the add.
                AppStatUtil.recordSource("应用详情");
            }
        } else {
            requestJoinApp();
        }
    }

    /**
     * 请求加入应用
     */
    private void requestJoinApp() {
        // With no category, null is passed and no per-category cache DAO is involved.
        AppCacheDao appCacheDao = null;
        if (category != null) {
            appCacheDao = new AppCacheDao(AppDetailActivity.this, category);
        }
        AccountUtils.getInstance().addAppToPortal(this, portalModel, appCacheDao,
                new AccountUtils.AppAccessCallback() {

                    @Override
                    public void onPortalAdded(SendMessageItem sendMessageItem) {
                        AppDetailActivity.this.sendMessageItem = sendMessageItem;
                    }

                    @Override
                    public void onPortalResult(boolean success) {
                        // On success, the button switches to the "added" style and an
                        // AppDredgeEvent of type 0 is posted. This activity's own listener also
                        // receives that event and applies the same style again.
                        if (success) {
                            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
                            addButton.setTextColor(AppDetailActivity.this.getResources().getColor(R.color.fc2));
                            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);

                            AppDredgeEvent event = new AppDredgeEvent();
                            event.setType(0);
                            event.setPortalModel(portalModel);
                            EventBusHelper.post(event);
                        } else {
                            // On failure, the button is reset to the default "add" style.
                            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_2));
                            addButton.setTextColor(AppDetailActivity.this.getResources().getColor(R.color.fc6));
                            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        // Errors are only shown as a toast; the button keeps its current state.
                        ToastUtil.showMessage(AppDetailActivity.this, err);
                    }
                });
    }

    private void bindAppInfo() {

        // Each of the three strings counts as missing when it is empty or is the literal text
        // "null".
        String appName = portalModel.getAppName();
        String appVer = portalModel.getAppClientVersion();
        String appDetail = portalModel.getAppNote();
        if (StringUtils.isNotEmpty(appName) && !"null".equals(appName)) {
            titleText.setText(appName);
        } else {
            titleText.setText("");
        }

        if (StringUtils.isNotEmpty(appVer) && !"null".equals(appVer)) {
            versionText.setText(appVer);
            versionText.setVisibility(View.VISIBLE);
        } else {
            versionText.setText("");
            versionText.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(appDetail) && !"null".equals(appDetail)) {
            detailText.setText(appDetail);
        } else {
            detailText.setText("");
            // When there is no description, the section heading is replaced by a fallback string
            // rather than being hidden.
            introduceText.setText(DeviceUtils.getStringById(R.string.app_detail_4));
        }

        if (!StringUtils.isEmpty(portalModel.domainName)) {
            developerText.setText(portalModel.domainName);
        } else {
            developerText.setText(R.string.app_detail_5);
        }

        // authType 0 shows the auth label, 1 shows the official label, and any other value shows
        // neither.
        if (portalModel.authType == 0) {
            authText.setVisibility(View.VISIBLE);
            officialText.setVisibility(View.GONE);
        } else if (portalModel.authType == 1) {
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.VISIBLE);
        } else {
            authTypeLayout.setVisibility(View.INVISIBLE);
            authText.setVisibility(View.GONE);
            officialText.setVisibility(View.GONE);
        }
        // This runs for every authType, so the INVISIBLE set in the else branch above never lasts;
        // the auth type block always ends up gone.
        authTypeLayout.setVisibility(View.GONE);
        if (portalModel.getTags() != null && portalModel.getTags().length > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            // Shows at most three tags, reusing existing child TextViews and inflating missing
            // ones with a right margin of 10 pixels.
            for (int k = 0; k < portalModel.getTags().length && k < 3; k++) {
                TextView tv = (TextView) tagLayout.getChildAt(k);
                if (tv == null) {
                    tv = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = 10;
                    tagLayout.addView(tv, lp);
                }
                tv.setText(portalModel.getTags()[k]);
            }
            int childCount = tagLayout.getChildCount();
            // Trims leftover tag views from an earlier render. With three children and two tags,
            // one view is removed. With five tags there are only three children, so nothing is
            // removed.
            if (childCount > portalModel.getTags().length) {
                tagLayout.removeViews(portalModel.getTags().length, childCount - portalModel.getTags().length);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        refreshActionButton();
    }

    private void refreshActionButton() {
        // Also called from onActivityResult, which can happen before any model has arrived.
        if (portalModel == null || portalModel.getAppId() == null) {
            return;
        }
        PortalModel dbModel = portalDao.findModel(String.valueOf(portalModel.getAppId()));
        // The button is first reset to the default "add" style, because this method runs again on
        // the same button after other screens return.
        addButton.setTextColor(getResources().getColor(R.color.fc6));
        addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        if (dbModel != null) {
            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
            addButton.setTextColor(getResources().getColor(R.color.fc2));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        } else {
            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_2));
        }
        // For managers with an order URL and orderState 1, 3, 4 or 5, the purchase label is shown
        // and the method returns early. The visibility and support-text updates below are then
        // left as they were.
        if (TeamSettings.isAppManager() && !TextUtils.isEmpty(portalModel.orderUrl) && (portalModel.orderState == 1 || portalModel.orderState == 3
                || portalModel.orderState == 4 || portalModel.orderState == 5)) {
            addButton.setTextColor(getResources().getColor(R.color.fc6));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_11));
            return;
        } else {
            // 管理员身份
            if (TeamSettings.isAppManager()) {
                // openStatus 1 always shows the "add" label in the default style, even when the
                // app is stored locally. The other listed statuses follow local presence.
                switch (portalModel.openStatus) {
                    case 0:
                        if (dbModel == null) {
                            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_2));
                        } else {
                            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
                            addButton.setTextColor(getResources().getColor(R.color.fc2));
                            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                        }
                        break;
                    case 1:
                        addButton.setTextColor(getResources().getColor(R.color.fc6));
                        addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                        addButton.setText(DeviceUtils.getStringById(R.string.app_detail_2));
                        break;
                    case 2:
                        if (dbModel == null) {
                            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_2));
                        } else {
                            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
                            addButton.setTextColor(getResources().getColor(R.color.fc2));
                            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                        }
                        break;
                    case 3:
                        if (dbModel != null) {
                            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
                            addButton.setTextColor(getResources().getColor(R.color.fc2));
                            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                        } else {
                            addButton.setText(DeviceUtils.getStringById(R.string.app_detail_2));
                        }
                        break;
                }
            }
        }

        // 移动端不支持这种应用
        if (portalModel.openStatus == 3 && portalModel.supportType != 0 && (portalModel.supportType & 4) != 4) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }

        // supportType 0 or a value with all of bits 4, 2 and 1 set needs no note. For example, 7
        // or 15 hides the text.
        if (portalModel.supportType == 0 || (portalModel.supportType & 7) == 7) {
            supportText.setVisibility(View.GONE);
        } else {

            // mobile, web, desktop bits of supportType
            int[] opts = new int[]{4, 2, 1};
            // Label resources in the same order as the bits in opts.
            int[] optStrings = new int[]{R.string.act_app_details_layout_head_tv_support_mobile,
                    R.string.act_app_details_layout_head_tv_support_web, R.string.act_app_details_layout_head_tv_support_desktop};
            List<String> supportedStrings = new ArrayList<>();
            // Collects the labels of the set bits in the order mobile, web, desktop. supportType 6
            // gives the mobile and web labels.
            for (int i = 0; i < opts.length; i++) {
                if ((portalModel.supportType & opts[i]) == opts[i]) {
                    supportedStrings.add(getString(optStrings[i]));
                }
            }

            String supportTypeText = "";
            // Three labels cannot occur here because 7 was handled above. A value such as 8, with
            // none of the three bits set, leaves the text empty while the view is still made
            // visible.
            if (supportedStrings.size() == 1) {
                supportTypeText = getString(R.string.act_app_details_layout_head_tv_support_text1, supportedStrings.get(0));
            } else if (supportedStrings.size() == 2) {
                supportTypeText = getString(R.string.act_app_details_layout_head_tv_support_text2, supportedStrings.get(0), supportedStrings.get(1));
            }

            supportText.setVisibility(View.VISIBLE);
            supportText.setText(supportTypeText);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(DeviceUtils.getStringById(R.string.app_detail_3));
        // The right button shares the app; it is hidden again for app type 5 in loadIntentData.
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnIcon(R.drawable.sel_app_detail_share_qrcode);
        getTitleBar().setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (portalModel != null) {
                    // Sharing is skipped until a model has been loaded.
                    AccountUtils.shareAppItem(AppDetailActivity.this, portalModel, DeviceUtils.getStringById(R.string.app_detail_9), null);
                }
            }
        });
        getTitleBar().setTopLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that the current model is returned to the caller.
                onBackPressed();
            }
        });
    }

    /**
     * Otto subscribers registered on the shared bus for the lifetime of the activity.
     */
    private class AppEventListener {
        /**
         * Reacts only to the message this screen itself produced, matched by msgId. It then asks
         * moreAppModel for the app's current status.
         */
        @com.squareup.otto.Subscribe
        public void onEvent(SendMessageWrapper wrapper) {
            // receive msg, and invoke web api again
            if (wrapper.getSendMessageItem() != null && sendMessageItem != null
                    && wrapper.getSendMessageItem().msgId.equals(sendMessageItem.msgId)) {
                if (null != moreAppModel && null != portalModel) {
                    moreAppModel.requestAppStatus(portalModel.getAppId());
                }
            }
        }

        /**
         * Type 0 marks the app as added, type 1 as not added, and type 3 reloads the info by
         * appId. Other types are ignored.
         */
        @com.squareup.otto.Subscribe
        public void onPortalModelChange(AppDredgeEvent event) {
            switch (event.getType()) {
                case 0:
                    addButton.setText(DeviceUtils.getStringById(R.string.app_detail_1));
                    addButton.setTextColor(AppDetailActivity.this.getResources().getColor(R.color.fc2));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    break;
                case 1:
                    addButton.setText(DeviceUtils.getStringById(R.string.app_detail_2));
                    addButton.setTextColor(AppDetailActivity.this.getResources().getColor(R.color.fc6));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                    break;
                case 3:
                    if (!TextUtils.isEmpty(appId) && presenter != null) {
                        presenter.loadAppInfo(AppDetailActivity.this, appId);
                    }
                    break;
            }
        }
    }

    /**
     * Kept as the typed target of onResult; it does nothing.
     */
    public void onResultReceived(BaseResult result) {

    }

    @Override
    public void onAppListLoaded(boolean success, String[] approvalUserNames) {
        // Each call replaces the rows added by the previous call with one row per name in
        // authDataLayout.
        if (approvalUserNames != null && approvalUserNames.length > 0) {
            authDataLayout.setVisibility(View.VISIBLE);
        } else {
            authDataLayout.setVisibility(View.GONE);
        }
        for (View old : authItemViews) {
            authDataLayout.removeView(old);
        }
        authItemViews.clear();
        if (approvalUserNames != null && approvalUserNames.length > 0) {
            for (int i = 0; i < approvalUserNames.length; i++) {
                View item = createAuthItemView();
                // A null row stops the loop, which keeps the rows added so far and skips the
                // refresh below.
                if (item == null) return;
                TextView tv = (TextView) item.findViewById(R.id.tv_company_authentication_fail_content);
                tv.setText(approvalUserNames[i]);
                authDataLayout.addView(item);
                authItemViews.add(item);
            }
        }
        // Re-renders the header because this callback can arrive after the model has changed.
        if (portalModel != null) {
            refreshContent();
        }
    }

    @Override
    public void onResult(Object result) {
        // The result must be a BaseResult, or this cast throws.
        onResultReceived((BaseResult) result);
    }

    @Override
    public void markNotified() {
        if (portalModel != null) {
            portalModel.hasNotice = true;
        }
    }

    @Override
    public void onNoticeDismissed() {

    }

    /**
     * The extra block is always hidden, and the pay label is shown only when FIsFree is 1.
     */
    public void updateExtraViews(PortalModel portalModel) {
        if (portalModel == null) return;
        if (extraLayout.getVisibility() != View.GONE) {
            extraLayout.setVisibility(View.GONE);
        }

        if (portalModel.FIsFree == 1) {
            payText.setVisibility(View.VISIBLE);
        } else {
            payText.setVisibility(View.GONE);
        }

        // The bout label ends up gone in every case: the condition is true unless it is already
        // GONE.
        if (portalModel.fIsBout || boutText.getVisibility() != View.GONE) {
            boutText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads local presence and model state after any started activity returns, whatever the
        // request or result code.
        refreshActionButton();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK and the model are returned only when a model exists; otherwise no result is
        // set here.
        if (portalModel != null) {
            Intent intent = new Intent();
            intent.putExtra("portal", portalModel);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The intro tab shows the description and the info images; the case tab hides the
            // description and shows the case images. A missing array shows an empty list.
            case R.id.rl_tab_intro:
                introLine.setVisibility(View.VISIBLE);
                caseLine.setVisibility(View.INVISIBLE);
                introTabText.setTextColor(getResources().getColor(R.color.fc5));
                caseTabText.setTextColor(getResources().getColor(R.color.fc2));
                introduceText.setVisibility(View.VISIBLE);
                detailText.setVisibility(View.VISIBLE);
                if (imageAdapter != null) {
                    if (portalModel != null && portalModel.infoUrls != null) {
                        imageAdapter.setImageUrls(Arrays.asList(portalModel.infoUrls));
                    } else {
                        imageAdapter.setImageUrls(new ArrayList<String>());
                    }
                }
                break;
            case R.id.rl_tab_case:
                introLine.setVisibility(View.INVISIBLE);
                caseLine.setVisibility(View.VISIBLE);
                introTabText.setTextColor(getResources().getColor(R.color.fc2));
                caseTabText.setTextColor(getResources().getColor(R.color.fc5));
                introduceText.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                if (imageAdapter != null) {
                    if (portalModel != null && portalModel.infoCaseUrls != null) {
                        imageAdapter.setImageUrls(Arrays.asList(portalModel.infoCaseUrls));
                    } else {
                        imageAdapter.setImageUrls(new ArrayList<String>());
                    }
                }
                break;
            case R.id.tv_customer_service:
                // Falls back to the intent's appId when no model has loaded yet.
                presenter.openApp(this, portalModel != null ? portalModel.getAppId() : appId);
                TraceUtil.traceEvent("feedback_open");
                break;
            default:
                break;
        }
    }

    // #pragma mark - life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_details_layout);
        initActionBar(this);

        // Created before loadIntentData, which may call presenter.loadAppInfo straight away.
        presenter = new AppDetailPresenter();
        presenter.setView(this);

        // Must exist before loadIntentData, because refreshContent reaches refreshActionButton,
        // which queries this DAO.
        portalDao = new PortalModelDao("");
        // Views must be bound before loadIntentData sets the title and renders content. Listeners
        // are attached afterwards.
        initViews();
        loadIntentData();
        bindListeners();
        presenter.start();
        // 添加事件感应
        EventBusHelper.getBus().register(this.eventListener);
        moreAppModel = new PersonalMoreAppListModel();
        moreAppModel.register(this);
    }

    @Override
    protected void onDestroy() {

        // Asks for a forced refresh of the cached app list as the screen closes, so that adds made
        // here are picked up elsewhere.
        AppListCache.sendForceRefreshBroadcast();

        // Unregisters both subscriptions that were registered in onCreate.
        EventBusHelper.getBus().unregister(this.eventListener);
        moreAppModel.unregister(this);

        super.onDestroy();
    }

    @Override
    public void updatePortal(PortalModel portal) {
        // A null portal keeps the current model.
        if (portal != null) {
            this.portalModel = portal;
        }
        // For app types other than 5, the customer status is requested and refreshContent is not
        // called on this branch. Type 5 models are rendered right away.
        if (portalModel != null && portalModel.getAppType() != 5) {
            presenter.loadCustAppStatus(this, portalModel.getAppId());
        } else {
            if (portalModel != null) {
                refreshContent();
            }
        }
    }

}
