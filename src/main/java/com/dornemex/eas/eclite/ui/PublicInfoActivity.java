/*
 * Shows the profile page of a public account or bot by user id, and lets the viewer follow or
 * unfollow it, turn its push messages on or off and, when opened from a chat whose group is
 * cached, pin or mute that chat. onCreate finds the views and reads the extras (user id, group id,
 * from-chat flag and a serialized header detail). It then starts a background manager-status
 * lookup and fetches the account, through the robot API for bot ids or the person cache otherwise.
 * Every loaded or updated detail goes through showDetail, which sets row visibility and then calls
 * bindViews to fill texts and attach switch listeners. Each switch toggle sends one request, and a
 * failed request flips the switch back through revertCheck without sending again. finish reports
 * the subscription state to the caller, and a sticky EventBus event records whether unread
 * messages exist so a badge dot is drawn.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.publicaccount.SubscribeRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribeResponse;
import com.dornemex.eas.eclite.message.GroupTopRequest;
import com.dornemex.eas.eclite.message.GroupTopResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.common.IdTypeUtils;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.publicaccounts.requests.PublicAccountPushEnableRequest;
import com.galvonex.publicaccounts.PublicAccountUnreadEvent;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class PublicInfoActivity extends SwipeBackActivity{

    /**
     * Set only in showDetail from the detail; drives the button label and colours, whether
     * toggleSubscribe sends 0 or 1, and the extra returned by finish.
     */
    public boolean subscribed;
    private String userId = "";
    private String groupId = "";
    private boolean fromChat = false;
    /**
     * Copy of the header detail's subscribe value from the extras; stays 0 when no header was
     * passed, and is written onto a person fetched from the cache.
     */
    private int initialSubscribe = 0;
    /**
     * Starts as the header's manager value and may be overwritten by loadManagerStatus; in this
     * code it is only read in that method's log line.
     */
    private int managerStatus = 0;
    private SwitchCompat disturbSwitch;

    private LinearLayout publicInfoLayout;
    private View adminLayout;
    private TextView adminSummaryText;
    private TextView nameText;
    private ImageView headImage;
    private Button unfollowButton;
    private TextView detailText;
    private TextView introduceText;
    private LinearLayout userMessageLayout;
    private LinearLayout enablePushLayout;
    private SwitchCompat pushSwitch;
    private TextView pushTipsText;
    private TextView badgeTagText;
    private View groupTopLayout;
    private SwitchCompat topSwitch;
    private View enableDisturbLayout;

    private Badge badgeView;


    /**
     * Null until a header extra or a load callback supplies it; the follow click and setPush do
     * nothing while it is null.
     */
    private PersonDetail detail;
    /**
     * Either the group cached under the groupId extra or, later, the group loadManagerStatus finds
     * by the detail id; bindViews needs it non-null to show the pin and mute rows.
     */
    public Group group;
    /**
     * Written by the sticky unread event and read only in showDetail, so a change shows up at the
     * next redraw.
     */
    private boolean hasUnreadEvent;
    /**
     * Make bindViews apply cached switch states once, so a redraw after a subscribe change does
     * not overwrite what the user toggled.
     */
    private boolean groupSwitchesBound;
    private boolean pushSwitchBound;

    private View.OnClickListener attentionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detail != null) {

                toggleSubscribe();
            }
        }
    };

    /**
     * Fires on every check change while attached, including programmatic setChecked calls, and
     * each call sends a network request; revertCheck detaches it to avoid that.
     */
    private CompoundButton.OnCheckedChangeListener topCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setTop();
        }
    };

    private CompoundButton.OnCheckedChangeListener disturbCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDisturb();
        }
    };

    private CompoundButton.OnCheckedChangeListener pushCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setPush();
        }
    };

    /**
     * initViews must run before loadIntentData, which hides publicInfoLayout. EventBus registers
     * last, and a sticky unread event already posted is delivered at that moment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtpublic_info);
        initActionBar(this);
        initViews();
        loadIntentData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus holds no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so the caller always gets a result and the exit animation
        // plays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadIntentData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            userId = data.getString("userId");
            groupId = data.getString("groupId");
            fromChat = data.getBoolean("isFromChat");
            detail = (PersonDetail) data.getSerializable("header");
            // The cached group is loaded only when a group id was passed; otherwise group stays
            // null until loadManagerStatus may fill it.
            if (!TextUtils.isEmpty(groupId)) {
                group = Cache.loadGroup(groupId);
            }
        }

        // A header detail seeds the subscribe and manager values and starts the background group
        // lookup keyed by its id.
        if (detail != null) {
            initialSubscribe = detail.subscribe;
            managerStatus = detail.manager;
            loadManagerStatus(detail);
        }

        // For any account other than the current user the info layout stays hidden until
        // showDetail makes it visible; for the current user nothing is fetched.
        if (!isSelf()) {
            publicInfoLayout.setVisibility(View.GONE);

            loadPublicAccount(userId);
        }

    }

    /**
     * Looks up every view once; all other methods assume these fields are set.
     */
    private void initViews() {
        publicInfoLayout = findViewById(R.id.ly_publicinfo);
        adminLayout = findViewById(R.id.lay_admin_show);
        adminSummaryText = findViewById(R.id.tx_admin_summary);
        nameText = findViewById(R.id.public_info_name);
        headImage = findViewById(R.id.iv_userhead);
        unfollowButton = findViewById(R.id.public_attention_unfollow_btn);
        detailText = findViewById(R.id.portal_app_detail_con);
        introduceText = findViewById(R.id.tv_introduce);
        userMessageLayout = findViewById(R.id.li_user_message);
        enablePushLayout = findViewById(R.id.li_enable_push);
        pushTipsText = findViewById(R.id.tv_push_tips);
        badgeTagText = findViewById(R.id.tv_badge_tag);

        pushSwitch = findViewById(R.id.switch_push);
        topSwitch = findViewById(R.id.switch_top);
        disturbSwitch = findViewById(R.id.switch_disturb);

        groupTopLayout = findViewById(R.id.ll_group_top);
        enableDisturbLayout = findViewById(R.id.ll_enable_disturb);
    }

    /**
     * Detaching the listener before flipping stops the revert from sending another request.
     * Example: the user turns pinning on, the request fails, and the switch goes back off without
     * a status 0 request being sent.
     */
    private void revertCheck(CompoundButton checkbox, CompoundButton.OnCheckedChangeListener listener) {
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(!checkbox.isChecked());
        checkbox.setOnCheckedChangeListener(listener);
    }

    /**
     * Called at the end of showDetail, after row visibility is set; it fills texts and may hide
     * the push row again.
     */
    private void bindViews() {

        try {
            // Any exception here, such as detail being null, is caught below, and the views after
            // the failing line stay unbound.
            nameText.setText(detail.name);
            ImageLoader.displayImage(this, detail.photoUrl, headImage, R.drawable.app_img_app_normal);
            unfollowButton.setText(subscribed ? getString(R.string.ext_558) : getString(R.string.ext_559));
            unfollowButton.setOnClickListener(attentionClickListener);
            // Pin and mute rows appear only when opened from a chat and the group is known.
            if (fromChat && group != null) {
                groupTopLayout.setVisibility(View.VISIBLE);
                enableDisturbLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.xtpub_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.xtpub_line2).setVisibility(View.VISIBLE);
                // The cached state is applied only on the first bind; later redraws keep the
                // switches as the user left them.
                if (!groupSwitchesBound) {
                    topSwitch.setChecked(group.isTop());
                    // Mute is shown on when the group has push disabled.
                    disturbSwitch.setChecked(!group.isEnablePush());
                    groupSwitchesBound = true;
                }
                // Listeners are attached after the initial setChecked calls so loading the cached
                // state sends no request.
                disturbSwitch.setOnCheckedChangeListener(disturbCheckListener);
                topSwitch.setOnCheckedChangeListener(topCheckListener);
            }

            if (subscribed) {
                unfollowButton.setTextColor(getResources().getColor(R.color.fc4));
                unfollowButton.setBackgroundResource(R.drawable.selector_btn_common_white);
            } else {
                unfollowButton.setTextColor(getResources().getColor(R.color.fc6));
                unfollowButton.setBackgroundResource(R.drawable.selector_btn_common_login);
            }


            userMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openNewMsgPublic(PublicInfoActivity.this, group, userId);
                }
            });
            // The push row is shown only for subscribed accounts that can be unsubscribed,
            // overriding the visibility showDetail set when the account is not subscribed.
            if (subscribed && detail.canUnsubscribe == 1) {
                enablePushLayout.setVisibility(View.VISIBLE);
                pushTipsText.setVisibility(View.VISIBLE);
                // The push switch is on when the account is not rejected. It is set only on the
                // first bind; later redraws keep the switch as the user left it.
                if (!pushSwitchBound) {
                    pushSwitch.setChecked(!detail.reject);
                    pushSwitchBound = true;
                }
                pushSwitch.setOnCheckedChangeListener(pushCheckListener);
            } else {
                enablePushLayout.setVisibility(View.GONE);
                pushTipsText.setVisibility(View.GONE);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isSelf() {
        return TextUtils.equals(userId, Me.get().id);
    }

    private void showBadge() {
        if (badgeView == null) {
            // Created once, bound to the badge tag text, and reused on later redraws.
            badgeView = new QBadgeView(this).bindTarget(badgeTagText).setBadgeBackgroundColor(getResources().getColor(R.color.fc31)).setBadgePadding(8, true).setBadgeGravity(17).setShowShadow(false);
        }
        // A negative number makes the badge draw a plain dot without a count.
        badgeView.setBadgeNumber(-1);
    }

    /**
     * 置顶
     */
    private void setTop() {
        // Read after the toggle: 1 asks for the chat to be pinned, 0 for unpinned.
        final int status = topSwitch.isChecked() ? 1 : 0;
        GroupTopRequest request = new GroupTopRequest();
        request.setGroupId(group.groupId);
        request.setStatus(status);
        NetClient.send(request, new GroupTopResponse(), new SimpleCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                // Only an unsuccessful result reverts the switch; success leaves it as toggled.
                if (!result.success) {
                    revertCheck(topSwitch, topCheckListener);
                    ToastUtil.showToast(PublicInfoActivity.this, "置顶操作失败！");
                }
            };
        });
    }

    /**
     * 设置免打扰
     */
    @SuppressLint("CheckResult")
    private void setDisturb() {
        // With no group the method returns and the switch keeps its new position.
        if (group == null) {
            return;
        }
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        request.setParams(group.groupId, "push", disturbSwitch.isChecked() ? 0 : 1);//1设置成非免打扰，0设置成免打扰

        // Results are observed on the main thread because revertCheck and the toast touch views;
        // both an unsuccessful response and an error revert the switch.
        NetworkClient.getInstance().rxExecute(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccess()) {
                        revertCheck(disturbSwitch, disturbCheckListener);
                        ToastUtil.showToast(PublicInfoActivity.this, "免打扰操作失败！");
                    }
                }, throwable -> {
                    revertCheck(disturbSwitch, disturbCheckListener);
                    ToastUtil.showToast(PublicInfoActivity.this, "免打扰操作失败！");
                });

    }

    /**
     * 消息推送
     */
    private void setPush() {
        // With no detail the method returns and the switch keeps its new position.
        if (detail == null) {
            return;
        }
        PublicAccountPushEnableRequest request = new PublicAccountPushEnableRequest();
        // Switch on sends "del" and off sends "add", matching bindViews, where the switch is on
        // when the account is not rejected.
        if (pushSwitch.isChecked()) {
            request.action = "del";
        } else {
            request.action = "add";
        }
        request.pid = detail.id;
        // Like setDisturb, both an unsuccessful response and an error revert the switch and show
        // the no-network message.
        NetworkClient.getInstance().rxExecute(request).observeOn(AndroidSchedulers.mainThread()).
                subscribe(voidNetResponse -> {
                    if (!voidNetResponse.isSuccess()) {
                        revertCheck(pushSwitch, pushCheckListener);
                        ToastUtil.showToast(PublicInfoActivity.this, R.string.request_no_network_1);
                    }
                }, throwable -> {
                    revertCheck(pushSwitch, pushCheckListener);
                    ToastUtil.showToast(PublicInfoActivity.this, R.string.request_no_network_1);
                });

    }

    /**
     * Sends 0 when currently subscribed and 1 otherwise; local state changes only when the result
     * is ok.
     */
    private void toggleSubscribe() {
        SubscribeRequest request = new SubscribeRequest();
        request.setId(detail.id);
        request.setSubscribe(subscribed ? 0 : 1);
        NetClient.send(this, request, new SubscribeResponse(), new SimpleCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                if (result.isOk()) {
                    String traceEventName = "";
                    // Branches on the subscribed value from before the request. Unfollow writes
                    // subscribe 1, deletes the cached group, broadcasts a group list refresh and,
                    // from a chat, a close request for that chat. Follow writes subscribe 0.
                    if (subscribed) {
                        detail.subscribe = 1;
                        if (group != null) {
                            GroupCacheItem.deleteGroup(group.groupId);
                            Intent mIntent = new Intent("com.dornemex.xt.tab_group_list_ref");
                            mIntent.putExtra("groupId", group.groupId);
                            sendBroadcast(mIntent);
                            if (fromChat) {
                                Intent chatIntent = new Intent("com.dornemex.xt.chatactivity_close");
                                chatIntent.putExtra("groupId", groupId);
                                sendBroadcast(chatIntent);
                            }
                        }
                        ToastUtil.showToast(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.cancel_subscribe_success));
                        traceEventName = "pubacc_favorite_off";
                    } else {
                        detail.subscribe = 0;
                        ToastUtil.showToast(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.subscribe_success));
                        traceEventName = "pubacc_favorite_on";
                    }

                    // Either branch records a trace event, saves the detail to the person cache
                    // and redraws through showDetail, which recomputes subscribed from the detail.
                    TraceUtil.recordEvent(traceEventName);
                    PersonCache.getInstance().save(detail);
                    showDetail(detail);
                }
            }
        });
    }

    /**
     * Chooses the robot API for bot ids and the person cache for other ids; each failure path
     * shows the same loading-failure toast.
     */
    private void loadPublicAccount(String userId) {
        //判断是否为机器人数据
        if (IdTypeUtils.isBotId(userId)) {
            // The robot API takes a list, so the single id is wrapped in a list of one.
            List<String> list = new ArrayList<>(1);
            list.add(userId);
            RobotApi.getRobotsByIds(list, new Response.ResponseCallback<List<RobotCtoModel>>() {
                @Override
                protected void onError(NetworkException e) {
                    ToastUtil.showToast(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.public_account_info_loading_fail));
                }

                @Override
                protected void onSuccess(List<RobotCtoModel> list) {
                    // Only the first robot returned is used; an empty list or a null first entry
                    // counts as a failure.
                    if (null != list && list.size() > 0 && list.get(0) != null) {
                        detail = new PersonDetail();
                        detail.name = list.get(0).getRobotName();
                        detail.photoUrl = RobotCtoModel.formatRealImgUrl(list.get(0).getRobotImg());
                        detail.note = list.get(0).getRobotDesc();
                        // Bots are built with subscribe 0 and canUnsubscribe 0, so showDetail
                        // hides the follow button and the push row.
                        detail.subscribe = 0;
                        detail.canUnsubscribe = 0;
                        showDetail(detail);
                    } else {
                        ToastUtil.showToast(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.public_account_info_loading_fail));
                    }
                }
            });
            return;
        }
        AppCacheUtil.fetchAndOpenPerson(this, userId, 0, new AppCacheUtil.OpenCallback() {

            @Override
            public void onResult(PersonDetail person) {
                if (person == null) {
                    ToastUtil.showToast(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.public_account_info_loading_fail));
                } else {
                    detail = person;
                    // The cached subscribe value is replaced by the one from the intent header,
                    // which is 0 when no header was passed.
                    detail.subscribe = initialSubscribe;
                    // showDetail is posted to the UI thread because it changes views.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showDetail(detail);
                        }
                    });
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadManagerStatus(final PersonDetail detail) {
        // Runs on an io thread: it finds the group cached under the detail id, assigns it to group
        // on the UI thread, and emits the manager value of that group's first participant. An
        // empty id, a missing group or no participants emit nothing before completion.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                if (!TextUtils.isEmpty(detail.id)) {
                    final Group loaded = Cache.loadGroupById(detail.id);
                    if (loaded != null) {
                        runOnUiThread(() -> group = loaded);
                        List<PersonDetail> participants = XTMessageDataHelper
                                .loadPaticipant(loaded.groupId);
                        if (participants != null && !participants.isEmpty()) {
                            PersonDetail pci = participants.get(0);
                            emitter.onNext(pci.manager);
                        }
                    }
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer status) {
                        // Logs the value held before the assignment below; this consumer runs on
                        // the io thread because no observeOn is set.
                        Logger.debug("publicacc", "get the realManagerStatus from cache -- " + managerStatus);
                        managerStatus = status;
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the lookup are dropped, so managerStatus keeps its header value.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * 展示数据
     */
    private void showDetail(PersonDetail personDetail) {
        // The current user's own id or a null detail shows a failure toast and leaves the layout
        // as it is.
        if (isSelf() || personDetail == null) {
            ToastUtil.showToast(this, R.string.loading_traceless_failed_im);
            return;
        }
        subscribed = personDetail.isPubAccSubscribed();
        publicInfoLayout.setVisibility(View.VISIBLE);

        String userName = personDetail.name;
        // The user message row appears only when the detail's manager value is 1, and it carries a
        // badge dot if an unread event arrived.
        if (personDetail.manager == 1) {
            userMessageLayout.setVisibility(View.VISIBLE);
            if (hasUnreadEvent) {
                showBadge();
            }
        } else {
            userMessageLayout.setVisibility(View.GONE);
        }
        /************************管理员状态下显示*********************************/
        if (group != null && group.manager == 1) {
            adminLayout.setVisibility(View.VISIBLE);
            adminSummaryText.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);

            String tempStr = String.format(getString(R.string.ext_556), userName, userName, userName);
            adminSummaryText.setText(tempStr);
        } else {
            adminLayout.setVisibility(View.GONE);
            adminSummaryText.setVisibility(View.GONE);
            // Accounts that cannot be unsubscribed hide the follow button and push row; bindViews
            // may still hide the push row when not subscribed.
            if (personDetail.canUnsubscribe == 0) {
                unfollowButton.setVisibility(View.GONE);
                enablePushLayout.setVisibility(View.GONE);
                pushTipsText.setVisibility(View.GONE);

            } else {
                unfollowButton.setVisibility(View.VISIBLE);
                enablePushLayout.setVisibility(View.VISIBLE);
                pushTipsText.setVisibility(View.VISIBLE);
            }
        }

        bindViews();
        // A literal "null" note is treated as missing, and a missing note shows the placeholder
        // introduction text.
        if (StringUtils.isNotEmpty(personDetail.note)
                && !"null".equals(personDetail.note)) {
            detailText.setText(personDetail.note);
        } else {
            detailText.setText("");
            introduceText.setText(R.string.ext_557);
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.ext_555);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void finish() {

        // The subscribe extra is added only when canUnsubscribe is 1: 0 when subscribed is true, 1
        // otherwise. The result code is always RESULT_OK.
        if (detail != null) {
            if (detail.canUnsubscribe == 1) {
                Intent data = new Intent();
                data.putExtra("subscribe", subscribed ? 0 : 1);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_OK);
            }
        } else {
            setResult(RESULT_OK);
        }

        super.finish();
        // The exit animation is set right after super.finish so it applies to this close.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * Sticky delivery hands over the last posted unread event at registration, even if it was
     * posted before this screen opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPublicAccountUnreadEvent(PublicAccountUnreadEvent event) {//小点提示
        hasUnreadEvent = event.unread;
    }
}
