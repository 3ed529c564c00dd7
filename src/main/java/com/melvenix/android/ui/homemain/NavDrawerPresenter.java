/*
 * Drives a navigation drawer: it fills a header with the current user's name, company, portrait,
 * work status and energy, medal and red packet counters, builds a list of entry rows, and wires
 * every clickable view to a screen or web page. initView must run first: it loads an optional
 * drawer.json into drawerConfig and configEnabled, registers a broadcast receiver and the event
 * bus, finds the views, adds the rows in configured or default order, lets the subclass bind its
 * own views, then calls refreshAll. refreshAll reads Me, TeamSettings, UserPrefs and the person
 * cache to set texts and visibility, and starts two network requests whose callbacks update the
 * header later. onActivityResult and onStatusChangeEvent refresh parts of the header, and
 * onDestroy undoes both registrations.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.telnomex.home.changehome.ChangeHomeActivity;
import com.squareup.otto.Subscribe;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServicePhoneNumbers;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.homemain.data.DrawerConfig;
import com.melvenix.android.ui.view.span.PhoneClickListener;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.RedPacketHelper;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.emp.base.app.AppContext;
import com.galvonex.MixedConfig;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.config.ConfigLoader;
import com.galvonex.contact.WorkingCardActivity;
import com.galvonex.contact.loader.ContactLoader;
import com.galvonex.contact.status.PersonalWorkStatusActivity;
import com.galvonex.contact.status.ContactStatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.request.GetSnsDataRequest;
import com.galvonex.ui.activity.ManagerAreaActivity;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.userinfo.PersonalStats;
import com.galvonex.utils.TextFormatter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;

/**
 * Subclasses supply bindExtraViews; a subclass that calls addSettingEntry from there appends the
 * setting row after all other rows and before the first refreshAll, so updateEntryVisibility
 * already sees settingEntryAppended.
 */
public abstract class NavDrawerPresenter {
    private TextView userNameText;
    private TextView nameText;
    private ImageView managerIcon;
    private TextView companyText;
    private ImageView editionIcon;
    private ImageView portraitIcon;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView footerTipsText;

    private LinearLayout statusLayout;

    private View footerView;
    private View logoutView;

    private View medalView;
    private TextView medalNumberText;

    private View energyView;
    private TextView energyNumberText;

    private View redPacketView;
    private TextView redPacketNumberText;

    private View energyMedalLayout;
    private View energyMedalDivider;
    private View energyMedalPadding;
    private LinearLayout entriesLayout;
    /**
     * Maps the item keys used in drawer.json to their row views; initView fills it with eight
     * keys, so homeEntry and myInfoEntry cannot be controlled by the config.
     */
    private SimpleArrayMap<String, View> entryViewMap = new SimpleArrayMap<>();
    /**
     * Read only while configEnabled is true, which loadDrawerConfig sets only when drawer.json
     * exists and parses to a non-null object.
     */
    private DrawerConfig drawerConfig;
    private boolean configEnabled;

    private View favouriteEntry;
    private View redPacketEntry;
    private View homeEntry;
    private View teamEntry;
    private View businessCardEntry;
    private View myInfoEntry;
    private View customerServiceEntry;
    private View valueAddedEntry;
    private View adminZoneEntry;
    private View settingEntry;
    /**
     * Set by addSettingEntry and read by updateEntryVisibility to decide whether the footer may be
     * replaced by the logout row.
     */
    boolean settingEntryAppended;

    protected ImageView employeeCardIcon;
    private ImageView settingIcon;

    /**
     * An admin change re-evaluates the manager badge, and a network version change re-runs
     * updateEditionIcon; any other action does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melvenix.action.me.admin_changed".equals(intent.getAction())) {
                updateManagerVisibility();
            } else if ("define_network_version_status_change".equals(intent.getAction())) {
                updateEditionIcon(false);
            }
        }
    };

    protected Activity mActivity;

    /**
     * The activity is used for dialogs, starting screens, registering the receiver and, through
     * isFinishing, for cancelling pending requests.
     */
    public NavDrawerPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The unused View parameter lets this method serve as the click listener for the logout text;
     * the cancel button's listener is empty, and only the confirm button calls logout.
     */
    private void confirmLogout(View v) {
        DialogFactory.showConfirmDialog(mActivity, null, mActivity.getString(R.string.feature_setting_logout_confirm_text), mActivity.getString(R.string.cancel), new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onBtnClick(View view) {

            }
        }, mActivity.getString(R.string.sure), new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onBtnClick(View view) {
                AccountManager.getInstance().logout(mActivity);
            }
        }, false, false);
    }

    /**
     * Takes a View so it can be bound as a method reference to the myInfo row's click.
     */
    private void openHelp(View v) {
        WebLauncher.openAppById(mActivity, "500000351");
    }

    /**
     * Inflating with attachToRoot false gives the row the parent's layout params without adding
     * it, so the caller decides the order through addView; title and icon are resource ids, and
     * the icon is drawn on the left of the title.
     */
    private View createEntryView(ViewGroup parent, int title,
                                 int icon) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_drawer_list_item, parent, false);
        TextView tv = v.findViewById(R.id.tv_title);
        tv.setText(title);
        ActivityGuard.setLeftDrawable(tv, icon);
        return v;
    }

    /**
     * Request code 65281 is matched in onActivityResult, which re-runs updateStatus when the
     * status screen returns.
     */
    private void openWorkStatus() {
        TraceUtil.trace("new_status_set_click");
        Intent intent = new Intent(mActivity, PersonalWorkStatusActivity.class);
        mActivity.startActivityForResult(intent, 65281);
    }

    /**
     * Bound to the team row; opens the company screen for result with the me_title_right_2 string
     * as its title, then records the trace event.
     */
    private void openTeamPage() {
        ActivityNavigator.openMyCompanyForResult(mActivity, true, false, true,
                DeviceUtils.getStringById(R.string.me_title_right_2), 100);
        TraceUtil.trace("my_team");
    }

    /**
     * Bound to a click on the company name; it opens the same company screen as the team row.
     */
    private void openTeamOverview() {
        ActivityNavigator.openMyCompanyForResult(mActivity, true, false, true,
                DeviceUtils.getStringById(R.string.me_title_right_2), 100);
        TraceUtil.trace("my_team");
    }

    /**
     * Used by both the header setting icon and the setting row.
     */
    private void openSettings() {
        TraceUtil.trace("my_settings");
        ActivityNavigator.startActivityNewTask(mActivity, FeatureSettingFragment.class);
    }

    private void openEmployeeCard() {
        ActivityNavigator.startActivityNewTask(mActivity, WorkingCardActivity.class);
    }

    /**
     * Without drawer.json, configEnabled is false and drawerConfig keeps its previous value; with
     * the file present, a syntax error makes Gson throw out of this method and out of initView.
     */
    private void loadDrawerConfig() {
        configEnabled = ConfigLoader.hasConfig("drawer.json");
        if (configEnabled) {
            String custom = ConfigLoader.readConfig("drawer.json");
            drawerConfig = new Gson().fromJson(custom, DrawerConfig.class);
        }
        // Covers a file that exists but parses to null, for example the JSON literal null, so
        // later code can dereference drawerConfig whenever configEnabled is true.
        configEnabled = configEnabled && drawerConfig != null;
    }

    /**
     * The badge shows only for an admin in a team space; a personal space hides it even for an
     * admin.
     */
    private void updateManagerVisibility() {
        if (!UserPrefs.isPersonalSpace() && Me.get().isAdmin()) {
            managerIcon.setVisibility(View.VISIBLE);
        } else {
            managerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Passing 0 as the drawable removes the icon, so a team that loses its verified flag doesn't
     * keep a stale badge.
     */
    private void updateAttestationIcon() {
        final boolean isVerified = "1".equals(TeamSettings.getEnterVerified());
        ActivityGuard.setRightDrawable(companyText, isVerified ? R.drawable.common_tip_attestation_big : 0);
    }

    /**
     * The status row is hidden unless the team setting is on and the user is in a team space, and
     * with a config its flag can hide it again. The text and icon are still filled in that case,
     * from the cached person detail: a known emoji shows its icon and the status text, and
     * anything else falls through to the placeholder icon and hint.
     */
    private void updateStatus() {
        boolean isStatusOn = TeamSettings.isNewStatusSetting();
        if (isStatusOn && !UserPrefs.isPersonalSpace()) {
            if (configEnabled) {
                statusLayout.setVisibility(drawerConfig.isShowStatus() ? View.VISIBLE : View.GONE);
            } else {
                statusLayout.setVisibility(View.VISIBLE);
            }
            // An empty StatusInfo stands in when there is no cached detail or no status JSON, so
            // getEmoji can still be called below.
            StatusInfo statusInfo = new StatusInfo();
            PersonDetail personDetail = PersonCache.getInstance().getPersonDetail(Me.get().id);
            if (personDetail != null && !TextUtils.isEmpty(personDetail.workStatusJson)) {
                statusInfo = new StatusInfo(personDetail.workStatusJson);
            }
            if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
                Integer emoji = TextFormatter.emojiIconMap.get(statusInfo.getEmoji());
                // The null check guards the unboxing; an emoji key missing from emojiIconMap
                // yields null and falls through to the placeholder below, as does a negative
                // value.
                if (emoji != null && emoji >= 0) {
                    statusIcon.setImageResource(emoji);
                    statusText.setText(statusInfo.getStatus());
                    return;
                }
            }
            statusIcon.setImageResource(R.drawable.status_shuru);
            statusText.setText(R.string.contact_status_add_hints);
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In a team space the counter row is shown before the request returns, and the callback later
     * fills the numbers; in a personal space the row is hidden and no request is sent.
     */
    private void loadEnergyMedal() {
        if (!UserPrefs.isPersonalSpace()) {
            energyMedalLayout.setVisibility(View.VISIBLE);
            GetSnsDataRequest request = new GetSnsDataRequest(new Response.ResponseCallback<PersonalStats>() {
                @Override
                protected void onSuccess(PersonalStats result) {
                    if (null == result) {
                        return;
                    }
                    // All four values must be zero to hide the counters, news included, though
                    // news is never displayed; with news 2 and the others 0, the three counters
                    // show "0".
                    if (result.getNews() == 0 && result.getEnergy() == 0 && result.getMedal() == 0 && result.getRedPacket() == 0) {
                        energyNumberText.setVisibility(View.GONE);
                        medalNumberText.setVisibility(View.GONE);
                        redPacketNumberText.setVisibility(View.GONE);
                    } else {
                        energyNumberText.setVisibility(View.VISIBLE);
                        energyNumberText.setText("" + (result.getEnergy()));
                        medalNumberText.setVisibility(View.VISIBLE);
                        medalNumberText.setText("" + (result.getMedal()));
                        redPacketNumberText.setVisibility(View.VISIBLE);
                        redPacketNumberText.setText("" + (result.getRedPacket()));
                    }
                }

                @Override
                protected void onFail(NetworkException e) {

                }

                // Reports the request as cancelled once the activity is finishing, so its views
                // are not touched after that.
                @Override
                protected boolean isCanceled() {
                    return mActivity.isFinishing();
                }
            });
            request.setUserId(Me.get().userId);
            NetworkClient.getInstance().send(request);
        } else {
            energyMedalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the footer tip's space in the layout, unlike GONE; it runs last in
     * refreshAll, so the clickable phone tip built in initView stays hidden after every refresh.
     */
    private void hideFooterTips() {
        footerTipsText.setVisibility(View.INVISIBLE);
    }

    /**
     * With a config, the counters and rows follow drawer.json; without one, fixed rules based on
     * mixed mode, admin rights and space type decide which rows show.
     */
    private void updateEntryVisibility() {
        if (configEnabled) {
            if (drawerConfig.getEntrances().isHideAll()) {
                redPacketView.setVisibility(View.GONE);
                energyView.setVisibility(View.GONE);
                medalView.setVisibility(View.GONE);
                // refreshAll calls this after loadEnergyMedal, so hiding the whole counter row
                // here overrides the VISIBLE that loadEnergyMedal has just set.
                energyMedalLayout.setVisibility(View.GONE);
                energyMedalDivider.setVisibility(View.GONE);
                energyMedalPadding.setVisibility(View.VISIBLE);
            } else {
                redPacketView.setVisibility(drawerConfig.getEntrances().isShowRedPacket() ? View.VISIBLE : View.GONE);
                energyView.setVisibility(drawerConfig.getEntrances().isShowVitality() ? View.VISIBLE : View.GONE);
                medalView.setVisibility(drawerConfig.getEntrances().isShowMedal() ? View.VISIBLE : View.GONE);
            }
            // Stays true when no configured item with a mapped view is visible, including when
            // every item's key is missing from entryViewMap.
            boolean allHidden = true;
            for (DrawerConfig.DrawerItem item : drawerConfig.getDrawerItems()) {
                View v = entryViewMap.get(item.getKey());
                if (null != v) {
                    if (item.isVisible()) {
                        v.setVisibility(View.VISIBLE);
                        allHidden = false;
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
            }
            // With the setting entry in the list and nothing else shown, swap the footer for the logout row
            if (settingEntryAppended) {
                if (allHidden) {
                    footerView.setVisibility(View.GONE);
                    logoutView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Default mode: the red packet counter and row are hidden, while the business card and
            // favourite rows are shown; the team row's visibility is left as inflated.
            redPacketView.setVisibility(View.GONE);
            businessCardEntry.setVisibility(View.VISIBLE);
            favouriteEntry.setVisibility(View.VISIBLE);
            redPacketEntry.setVisibility(View.GONE);

            boolean isNoMixedOrg = !MixedConfig.isMixed();
            boolean isOpenAppMgr = TeamSettings.isAppManager();
            boolean isOrgAdmin = Me.get().isAdmin() && !UserPrefs.isPersonalSpace();
            // For example, in a mixed organisation the value-added row is hidden even for an
            // admin; otherwise it needs app-manager rights or team-space admin rights.
            if (isNoMixedOrg && (isOpenAppMgr || isOrgAdmin)) {
                valueAddedEntry.setVisibility(View.VISIBLE);
            } else {
                valueAddedEntry.setVisibility(View.GONE);
            }

            // The admin zone requires all three: not mixed, admin, and a team space rather than a
            // personal one.
            if (!MixedConfig.isMixed() && Me.get().isAdmin() && !UserPrefs.isPersonalSpace()) {
                adminZoneEntry.setVisibility(View.VISIBLE);
            } else {
                adminZoneEntry.setVisibility(View.GONE);
            }

            if (MixedConfig.isMixed()) {
                customerServiceEntry.setVisibility(View.GONE);
            } else {
                customerServiceEntry.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each entry handler re-runs updateEntryVisibility after opening its page, so the rows reflect
     * the current admin, space and config state.
     */
    private void openRedPacket() {
        openRedPacketPage();
        updateEntryVisibility();
    }

    /**
     * Loads a fixed contact and, unless the activity is finishing, opens the feedback page when
     * that contact is missing or its manager field isn't 1, and otherwise opens a page for that
     * contact's name and id.
     */
    private void openCustomerService() {
        new ContactLoader().loadPerson("XT-10000", new ContactLoader.PersonDetailCallback() {
            @Override
            public void onPersonLoaded(PersonDetail p) {
                if (ActivityGuard.isActivityFinishing(mActivity)) {
                    return;
                }
                if (p == null || p.manager != 1) {
                    WebLauncher.openFeedback(mActivity);
                } else {
                    ActivityNavigator.openCompanyByName(mActivity, p.name, p.id);
                }
            }
        });
        // These two calls don't depend on the contact callback, so they run whatever the load
        // returns.
        updateEntryVisibility();
        TraceUtil.trace("me_feedback_open");
    }

    private void openAdminZone() {
        TraceUtil.trace("area_administrator_open");
        ActivityNavigator.startActivityNewTask(mActivity, ManagerAreaActivity.class);
        updateEntryVisibility();
    }

    /**
     * The page URL comes from UrlUtils.buildUrl applied to a relative path, and the light_app_3
     * string is its title.
     */
    private void openValueAddedService() {
        WebLauncher.openUrl(mActivity, UrlUtils.buildUrl("/vas#/service/increase"), DeviceUtils.getStringById(R.string.light_app_3));
        updateEntryVisibility();
        TraceUtil.trace("area_service_open");
    }

    private void openMyZone() {
        WebLauncher.openWebApp(mActivity, ChatEntityConstants.MY_ZONE, DeviceUtils.getStringById(R.string.my_zone), "");
        updateEntryVisibility();
        TraceUtil.trace("my_favourite");
    }

    private void openBusinessCard() {
        WebLauncher.openWebApp(mActivity, ChatEntityConstants.MY_NAME_CARD, DeviceUtils.getStringById(R.string.mynamecard_title), "");
        updateEntryVisibility();
        TraceUtil.trace("my_businesscard");
    }

    /**
     * Shared by the header red packet counter and, through openRedPacket, the red packet row; the
     * menu comes from RedPacketHelper.
     */
    private void openRedPacketPage() {
        XtMenu currentMenu = RedPacketHelper.getMyRedPacketMenu();
        WebLauncher.openMenu(mActivity, currentMenu);
    }

    /**
     * The medal and vitality pages open the same app id and differ only in the source parameter.
     */
    private void openMedalPage() {
        TraceUtil.trace("medal_personal_open");
        WebLauncher.openAppWithParams(mActivity, "10171", "source=myMedalDetail");
    }

    private void openVitalityPage() {
        TraceUtil.trace("score_personal_open");
        WebLauncher.openAppWithParams(mActivity, "10171", "source=myVitality");
    }

    /**
     * Request code 65282 makes onActivityResult repaint the header from Me without a network
     * request.
     */
    private void openProfile() {
        Intent intent = new Intent(mActivity, SetProfileActivity.class);
        mActivity.startActivityForResult(intent, 65282);
        TraceUtil.traceEvent("settings_personal_open", "personal_label_drawer");
    }

    /**
     * Paints the header from the cached Me first; when userMe is true it also fetches the user's
     * record, writes it back into Me, persists it and repaints.
     */
    private void refreshUserInfo(boolean userMe) {
        final String userName = Me.get().userName;
        // The login name shows only when it is set and differs from the display name; for example,
        // name "Ann" and userName "Ann" leave the field empty.
        if ((userName != null) && (!userName.equals(Me.get().name))) {
            userNameText.setText(userName);
        } else {
            userNameText.setText(null);
        }
        nameText.setText(Me.get().name);
        companyText.setText(Me.get().getCurrentCompanyName());
        String photoUrl = ImageLoader.getSizedUrl(Me.get().photoUrl, 180);
        ImageLoader.displayImage(MelvenixApplication.getContext(), photoUrl, portraitIcon, R.drawable.common_img_people, false, "", 12, 19, 32);

        if (userMe) {
            List<String> personIds = new ArrayList<>();
            personIds.add(Me.get().id);
            GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.ResponseCallback<List<PersonInfo>>() {

                @Override
                protected void onFail(NetworkException e) {
                }

                @Override
                protected void onSuccess(List<PersonInfo> personInfoList) {
                    // A null or empty list leaves Me unchanged, and only the first element is used
                    // because only one id is requested.
                    if (!CollectionUtils.isNotEmpty(personInfoList)) {
                        return;
                    }
                    PersonInfo personInfo = personInfoList.get(0);
                    if (personInfo != null) {
                        Me.get().name = personInfo.name;
                        Me.get().userName = personInfo.userName;
                        Me.get().photoUrl = personInfo.photoUrl;
                        Me.get().setCurrentCompanyName(personInfo.eName);
                        // Me.put stores the updated object, so later Me.get calls and other
                        // screens see the new name, photo and company.
                        Me.put(Me.get());
                        // Passing false repaints without sending another request, so the success
                        // path ends here instead of looping.
                        refreshUserInfo(false);
                    }
                }

                @Override
                protected boolean isCanceled() {
                    return mActivity.isFinishing();
                }
            });
            // Sends the open token and the id list as a JSON array string holding just this user's
            // id.
            request.setParams(AppContext.getInstance().getOpenToken(), new JSONArray(personIds).toString());
            NetworkClient.getInstance().send(request);
        }

    }

    /**
     * Hides the edition icon; it runs on each refresh and when the network version broadcast
     * arrives.
     */
    private void updateEditionIcon(boolean curNetworkStatusAvi) {
        TeamSettings.getTeamOpenType();
        editionIcon.setVisibility(View.GONE);
    }

    /**
     * Called near the end of initView, after every built-in view is found and wired and before the
     * first refreshAll.
     */
    protected abstract void bindExtraViews(View view);

    public void initView(View view) {
        // Must run before the rows are added, because configEnabled and drawerConfig decide their
        // order below.
        loadDrawerConfig();
        IntentFilter intentFilter = new IntentFilter("com.melvenix.action.me.admin_changed");
        intentFilter.addAction("dfine_extcontact_apply_no_change");
        intentFilter.addAction("define_network_version_status_change");
        // The receiver is tied to the activity and must be unregistered in onDestroy.
        mActivity.registerReceiver(receiver, intentFilter);
        // Registration lets onStatusChangeEvent receive status events.
        EventBusHelper.register(this);

        employeeCardIcon = view.findViewById(R.id.iv_nav_customer_employeecard);
        settingIcon = view.findViewById(R.id.iv_nav_customer_setting);

        userNameText = view.findViewById(R.id.tv_nav_customer_user_name);
        nameText = view.findViewById(R.id.tv_nav_customer_name);
        managerIcon = view.findViewById(R.id.tv_nav_customer_manager);
        companyText = view.findViewById(R.id.tv_nav_customer_company);
        editionIcon = view.findViewById(R.id.iv_edition);
        portraitIcon = view.findViewById(R.id.user_portrait_iv);
        statusIcon = view.findViewById(R.id.mefragment_status_iv_icon);
        statusText = view.findViewById(R.id.mefragment_status_tv_content);
        statusLayout = view.findViewById(R.id.ll_nav_header_state_text);
        footerTipsText = view.findViewById(R.id.me_footer_tips);

        energyMedalLayout = view.findViewById(R.id.ll_energy_medal_red);
        energyMedalDivider = view.findViewById(R.id.ll_energy_medal_divider);
        energyMedalPadding = view.findViewById(R.id.ll_energy_medal_padding_space);
        // The counter views are searched inside energyMedalLayout, so these ids must be its
        // descendants.
        energyView = energyMedalLayout.findViewById(R.id.ll_energy);
        energyNumberText = energyView.findViewById(R.id.tv_energy_number);
        medalView = energyMedalLayout.findViewById(R.id.ll_medal);
        medalNumberText = medalView.findViewById(R.id.tv_medal_number);
        redPacketView = energyMedalLayout.findViewById(R.id.ll_red_packet);
        redPacketNumberText = redPacketView.findViewById(R.id.tv_red_packet_number);

        entriesLayout = view.findViewById(R.id.ll_entries);
        footerView = view.findViewById(R.id.footer);
        logoutView = view.findViewById(R.id.ll_me_logout);

        // All ten rows are created here, but only the ones added to entriesLayout below, or later
        // by addSettingEntry, appear.
        teamEntry = createEntryView(entriesLayout, R.string.my_team, R.drawable.me_btn_my_team);
        favouriteEntry = createEntryView(entriesLayout, R.string.my_zone, R.drawable.nav_my_collection);
        redPacketEntry = createEntryView(entriesLayout, R.string.my_red_packet, R.drawable.nav_redpackage);
        valueAddedEntry = createEntryView(entriesLayout, R.string.fag_myself_ll_value_added_service_left_text, R.drawable.me_tip_vas);
        adminZoneEntry = createEntryView(entriesLayout, R.string.fag_myself_ll_manager_left_text, R.drawable.me_tip_admin);
        customerServiceEntry = createEntryView(entriesLayout, R.string.fag_myself_ll_service_left_text, R.drawable.nav_customer_service);
        homeEntry = createEntryView(entriesLayout, R.string.my_home, R.drawable.me_btn_my_team);
        businessCardEntry = createEntryView(entriesLayout, R.string.my_card, R.drawable.nav_my_businesscard);
        myInfoEntry = createEntryView(entriesLayout, R.string.my_info, R.drawable.nav_my_info);
        settingEntry = createEntryView(entriesLayout, R.string.fag_myself_ll_setting_left_text, R.drawable.nav_vector_me_setting);
        entryViewMap.put("Customer", customerServiceEntry);
        entryViewMap.put("ValueAdded", valueAddedEntry);
        entryViewMap.put("AdminZone", adminZoneEntry);
        entryViewMap.put("Collection", favouriteEntry);
        entryViewMap.put("Team", teamEntry);
        entryViewMap.put("Wallet", redPacketEntry);
        entryViewMap.put("NameCard", businessCardEntry);
        entryViewMap.put("Setting", settingEntry);
        // Config mode: rows appear in drawer.json order, so each item key must be one of the eight
        // map keys and appear once; an unknown key adds null and a repeated key adds a view that
        // already has a parent, and ViewGroup.addView throws in both cases.
        if (configEnabled) {
            for (DrawerConfig.DrawerItem item : drawerConfig.getDrawerItems()) {
                entriesLayout.addView(entryViewMap.get(item.getKey()));
            }
        } else {
            entriesLayout.addView(customerServiceEntry);
            entriesLayout.addView(valueAddedEntry);
            entriesLayout.addView(adminZoneEntry);
            entriesLayout.addView(favouriteEntry);
            entriesLayout.addView(redPacketEntry);
            entriesLayout.addView(teamEntry);
            entriesLayout.addView(businessCardEntry);
        }
        // In both modes the myInfo row goes after the listed rows; a setting row added later by
        // addSettingEntry goes below it.
        entriesLayout.addView(myInfoEntry);
        myInfoEntry.setOnClickListener(this::openHelp);
        homeEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeHomeActivity.start(mActivity);
            }
        });
        employeeCardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmployeeCard();
            }
        });
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTeamOverview();
            }
        });
        portraitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorkStatus();
            }
        });
        energyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVitalityPage();
            }
        });
        medalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMedalPage();
            }
        });
        redPacketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedPacketPage();
            }
        });
        teamEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTeamPage();
            }
        });
        businessCardEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBusinessCard();
            }
        });
        favouriteEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyZone();
            }
        });
        redPacketEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedPacket();
            }
        });
        valueAddedEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValueAddedService();
            }
        });
        adminZoneEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdminZone();
            }
        });
        customerServiceEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService();
            }
        });
        settingEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        view.findViewById(R.id.tv_me_logout).setOnClickListener(this::confirmLogout);
        // Only the part matching the call string becomes clickable, and a tap dials the first
        // customer service number in ServicePhoneNumbers.
        SpannableString str = new SpannableString(DeviceUtils.getStringById(R.string.company_call));
        ActivityGuard.setClickableText(mActivity, footerTipsText, str, DeviceUtils.getStringById(R.string.call), new PhoneClickListener() {
            @Override
            public void onTextClick(String number) {
                IntentUtils.dialUp(mActivity, ServicePhoneNumbers.customerServicePhones[0]);
            }
        }, R.color.theme_fc18);
        bindExtraViews(view);
        // The true arguments make the first refresh fetch the user's record from the server as
        // well as painting from cache.
        refreshAll(true, true);
    }

    /**
     * The cast requires employeeCardIcon to sit in a RelativeLayout, otherwise a
     * ClassCastException is thrown. Its top margin grows by the status bar height, the header
     * setting icon is hidden, and the setting row is appended at the end of the list.
     */
    protected void addSettingEntry() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) employeeCardIcon.getLayoutParams();
        params.topMargin = StatusBarUtils.getStatusBarHeight(mActivity);
        settingIcon.setVisibility(View.GONE);
        entriesLayout.addView(settingEntry);
        settingEntryAppended = true;
    }

    /**
     * update decides whether refreshUserInfo also requests the user's record, and network is
     * handed to updateEditionIcon; updateEntryVisibility must stay after loadEnergyMedal so a
     * config that hides the counters wins.
     */
    protected void refreshAll(boolean update, boolean network) {
        refreshUserInfo(update);
        updateManagerVisibility();
        updateAttestationIcon();
        updateEditionIcon(network);
        updateStatus();
        ContactStatusManager.getInstance().queryStatus(Me.get().id);
        loadEnergyMedal();
        updateEntryVisibility();
        hideFooterTips();
    }

    /**
     * The result code is not checked, so the header refreshes even when the user backs out; the
     * two ifs are independent checks of the two request codes used above.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 65281) {
            updateStatus();
        }
        if (requestCode == 65282) {
            refreshUserInfo(false);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered, for
     * example when initView never ran; catching it lets the event bus unregister still run.
     */
    public void onDestroy() {
        try {
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBusHelper.unregister(this);
    }

    /**
     * The bus delivers status changes for any person; TextUtils.equals tolerates null ids, and
     * only events for the current user refresh the status row.
     */
    @Subscribe
    public void onStatusChangeEvent(StatusChangeEvent event) {
        if (TextUtils.equals(Me.get().id, event.personId)) {
            updateStatus();
        }
    }
}
