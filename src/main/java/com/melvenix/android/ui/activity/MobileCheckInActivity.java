/*
 * Runs the field sign-in screen: it gets a location fix, posts a sign request to the server and
 * lists the user's sign records in a pull-to-refresh list. A tap on the check-in button goes punch
 * then checkin, which either signs at once with a fix under a minute old or starts locating; the
 * location callback then calls registration while checkinStatus is 1. Picking a location and then
 * writing a remark (request codes 30 then 31) leads to secondRegistration, which updates the last
 * sign by its id. mDatas is shared by the adapter, the title count and the broadcast receiver, and
 * an empty list holds a single null placeholder.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.SignDaoHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Paging;
import com.melvenix.android.domain.Sign;
import com.melvenix.android.domain.SignList;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.location.BaiduLocationManager;
import com.melvenix.android.location.KDLocation;
import com.melvenix.android.location.LocationCallback;
import com.melvenix.android.location.LocationManager;
import com.melvenix.android.location.LocationManagerFactory;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MobileCheckinAdapter;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 外勤签到逻辑
 */
public class MobileCheckInActivity extends SwipeBackActivity implements OnItemClickListener, OnClickListener, OnRefreshListener {

    /**
     * Sign count at which the broadcast receiver may show the scroll tip footer;
     * notifyDataSetChanged uses the same count of 1 for that footer.
     */
    private final int mTipsSignCount = 1;

    AudioManager audioManager;
    MediaPlayer player;
    TextView txtMessageCount, txtMessage_detail;
    TextView txt_month, txt_date;
    TextView notification;
    TextView txtAbout_me_count;
    TextView txtTitle;
    TextView txt_records, checkin;
    ImageView scroll_notification;
    ProgressBar progress_bar;

    ProgressDialog sendOpinionDialog;

    ProgressDialog mProgressDialog;

    private LocationManager locationManager;

    MobileCheckinAdapter mobileCheckinAdapter;

    private SignList signList;

    private Paging paging = new Paging();
    private int curPage = 1;
    UpdateCountReceiver updateCountReceiver;
    /**
     * mLat/mLon are the coordinates sent as the sign position, and a location picked by the user
     * overwrites them; oLat/oLon always keep the last real fix, so both pairs go to the server.
     */
    private double mLat = 0.0, mLon = 0.0;
    private double oLat = 0.0, oLon = 0.0;
    /**
     * Filled from the location picker result and passed on to secondRegistration; an empty detail
     * address falls back to the feature name.
     */
    private String featureName = "", detail_address = "";
    /**
     * Not read or written by any method in this class.
     */
    long time = 0;
    AlertDialog.Builder signin_false_builder;
    AlertDialog signin_know_builder;
    /**
     * A value of 0 means the user has never signed: the notification view is shown, and punch
     * writes 1 to the prefs.
     */
    int isFirstSign = 1;
    /**
     * Read from per-network prefs after the first record is added; a 0 there is switched to 1.
     */
    int isShowDialog = 1;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Set to 1 while a sign-in waits for a location result, so that the location callbacks call
     * registration or show the failure dialog only then; cancel and the request callbacks set it
     * back to 0.
     */
    private int checkinStatus = 0;
    private long lastLocationTime = 0;// 最后一次有效的定位成功的时间戳
    /**
     * Set by every activity result so that the next check-in relocates; isNeedReLocation clears
     * it.
     */
    private boolean notChoiseBack = false;// 是否从选择位置等界面返回
    /**
     * Id returned by the HTTP engine for the latest sign or update request; the cancel listeners
     * pass it to cancelById. It stays -1 until the first request.
     */
    private int sign_network_id = -1;
    private String androidId;
    private ListView mListView;
    /**
     * Last sign parsed from a server reply; secondRegistration updates a sign only when this is
     * not null and uses its id.
     */
    Sign newSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found before events and values are set, since both use them; location starts
        // only after initLocation has set its callback. This first fix runs with checkinStatus 0,
        // so it only caches coordinates and the time.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_check_in_list);
        initActionBar(this);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID becomes an empty string so the sign packet always gets a non-null
        // value.
        if (androidId == null) {
            androidId = "";
        }
        isFirstSign = AppPrefs.getIsFirstSign();
        initFindViews();
        initViewsEvent();
        initViewsValue();
        initLocation();
        registerReceiver();
        if (locationManager != null) {
            locationManager.startLocation();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin);
        mTitleBar.setRightBtnText(R.string.mobile_setting);
        // The right title button opens the check-in setup screen.
        mTitleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MobileCheckInActivity.this, MobileCheckInSetupActivity.class);
                startActivity(intent);
            }

        });
    }

    /**
     * 初始化定位信息
     */
    private void initLocation() {
        // Both callbacks re-enable the check-in button and stop locating, so each fix is one-shot;
        // startMyLocation must be called again for a new one.
        locationManager = LocationManagerFactory.getLoactionManager(getApplicationContext());
        locationManager.setLocationCallback(new LocationCallback() {
            @Override
            public void locationSuccess(KDLocation location) {
                checkin.setEnabled(true);
                // A success overwrites both coordinate pairs, dropping any location picked
                // earlier, and stamps lastLocationTime, which isNeedReLocation compares against.
                mLat = (location.getLatitude());
                mLon = (location.getLongitude());
                oLat = (location.getLatitude());
                oLon = (location.getLongitude());
                lastLocationTime = System.currentTimeMillis();
                // A sign-in is sent only if the user pressed check-in and is waiting; a fix that
                // arrives otherwise is just cached.
                if (checkinStatus == 1) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    registration();
                }
                stopMyLocation();
            }

            @Override
            public void locationFail(int errorCode, String errorMessage) {
                checkin.setEnabled(true);
                // With no pending sign-in the failure is only reported to the server, and no
                // dialog is shown.
                if (checkinStatus == 1) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    showSigninFaileDialog(0);
                }
                stopMyLocation();
                // The error code and message are sent to the app's error-report endpoint for
                // diagnosis.
                String error = "Android签到定位失败#errorCode :" + errorCode + ";errorMessage :" + errorMessage;
                TrackUtil.reportErrorToSelfServer(MobileCheckInActivity.this, "Android签到定位反馈", error);
            }
        });
    }

    /**
     * 注册更新签到数的广播
     */
    private void registerReceiver() {
        updateCountReceiver = new UpdateCountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens for this custom action, which carries a sign count and a visibility
        // flag.
        intentFilter.addAction("android.intent.action.updateSignCountReceiver");
        registerReceiver(updateCountReceiver, intentFilter);
    }

    /**
     * 取消更新签到数的广播
     */
    private void unRegisterReceiver() {
        // The null check with the reset makes a second call harmless, since unregisterReceiver
        // throws for a receiver that is not registered.
        if (updateCountReceiver != null) {
            unregisterReceiver(updateCountReceiver);
            updateCountReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen counts as a location choice, so the next check-in starts a fresh
        // fix rather than reusing the cached one.
        notChoiseBack = true;
        if (requestCode == 30) {
            if (data != null) {
                featureName = data.getStringExtra("address");
                detail_address = data.getStringExtra("address_detail");
                // For example, a feature name of "Gate A" with detail "No. 5 Road" gives "No. 5
                // Road Gate A"; an empty detail gives just "Gate A".
                if (Utils.isEmptyString(detail_address)) {
                    detail_address = featureName;
                } else {
                    detail_address = detail_address + " " + featureName;
                }

                // A missing extra yields -1 for that coordinate; oLat/oLon keep the device fix.
                mLat = data.getDoubleExtra("mLat", -1);
                mLon = data.getDoubleExtra("mLon", -1);
                // The picker result leads straight to the remark screen, which answers with
                // request code 31.
                addRemark(featureName);
            }
        } else if (requestCode == 31) {
            if (data != null) {
                String remark = data.getStringExtra("mobile_sign_remark");
                // The remark reply starts the update of the last sign, using the picked and the
                // original coordinates together.
                secondRegistration(mLat, mLon, oLat, oLon, featureName, remark, detail_address);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        // The media player is released here because playSound creates it lazily and keeps it for
        // reuse.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
        // Clears the static cached address held by the location manager class after the screen is
        // gone.
        BaiduLocationManager.mLocationAddress = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The adapter's TurnLeft is called and the list redrawn each time the screen comes back.
        if (mobileCheckinAdapter != null) {
            mobileCheckinAdapter.TurnLeft();
            mobileCheckinAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    public void initFindViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        checkin = (TextView) findViewById(R.id.checkin);
        mListView = (ListView) findViewById(R.id.listView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txt_records = (TextView) findViewById(R.id.check_record);
        txt_month = (TextView) findViewById(R.id.txt_month);
        txt_date = (TextView) findViewById(R.id.txt_date);
        notification = (TextView) findViewById(R.id.notification);
        // The tip image and a 20 dp spacer are added as list footers. Because of these footers
        // ListView wraps the adapter, which is why notifyDataSetChanged unwraps it.
        scroll_notification = new ImageView(this);
        scroll_notification.setImageResource(R.drawable.sign_img_tips_normal);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        scroll_notification.setLayoutParams(params);
        mListView.addFooterView(scroll_notification);
        View view = new View(this);
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtils.Screen.dp2pix(20));
        view.setLayoutParams(params1);
        mListView.addFooterView(view);
        // 设置刷新监听器
        ActionBarPullToRefreshUtil.setupPullToRefreshLayout(this, this, mPullToRefreshLayout, false);
    }

    public void initViewsValue() {

        // The first-sign notification shows only for a user who has never signed.
        if (isFirstSign == 0) {
            notification.setVisibility(View.VISIBLE);
        } else {
            notification.setVisibility(View.GONE);
        }

        // Paging is set to 50 items, starting at curPage (1).
        paging.setCount(50);
        paging.setPage(curPage);

        // The DAO must exist before initDatas, since getLocalSigns queries it on a background
        // thread.
        mSignDaoHelper = new SignDaoHelper("");
        initDatas();
    }

    public void initViewsEvent() {
        mListView.setOnItemClickListener(this);

        checkin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                punch();
            }
        });

        mListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener tracks finger travel: for example, down at y=300 and a move
                // to y=180 gives 120, which is over 100 px, so TurnLeft is called. Returning false
                // leaves scrolling and clicks to the list.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = (int) event.getX();
                    y1 = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    x2 = (int) event.getX();
                    y2 = (int) event.getY();
                    int deal_y = Math.abs(y1 - y2);
                    if (deal_y > 100) {
                        if (mobileCheckinAdapter != null) {
                            mobileCheckinAdapter.TurnLeft();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
                }
                return false;
            }

        });
        txt_records.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LightAppJump.gotoMySignRecords(MobileCheckInActivity.this, null);
                TrackUtil.traceEvent(MobileCheckInActivity.this, "signin_myrecord");
            }
        });
    }

    /**
     * 获取服务端签到数据
     */
    private void updateMessages() {
        // Pull-to-refresh fetches the sign list; the refresh spinner is stopped on both success
        // and failure.
        HttpClientKDCommonGetPacket mPacket = CommonBusinessPacket.getSignsList();
        HttpManager.getInstance().getConcurrentEngineManager() 
                .putHttpEngine(mPacket, getApplicationContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket t) {
                        JSONObject json = t.mJsonObject;
                        mPullToRefreshLayout.setRefreshComplete();
                        // A null JSON body leaves signList as it was, so an earlier list is shown
                        // again.
                        if (json != null) {
                            signList = new SignList(json);
                        }
                        if (signList != null) {
                            newDatas = signList.signs;
                            // mDatas is a copy so that signs added at its front by
                            // registrationSuccess do not change newDatas, which saveSigns writes
                            // to the database.
                            mDatas = newDatas == null ? null : new ArrayList<Sign>(newDatas);
                            date = signList.time;
                            notifyDataSetChanged();
                            saveSigns();
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket t, AbsException exceptionMsg) {
                        mPullToRefreshLayout.setRefreshComplete();
                        ToastUtils.showMessage(getApplicationContext(), getString(R.string.conn_timeout), Toast.LENGTH_LONG);
                    }

                });
    }

    /**
     * mDatas is the list shown by the adapter; newDatas is the last full list from the server or
     * the database.
     */
    private List<Sign> mDatas, newDatas;

    /**
     * Date shown in the month and day labels, taken from the server list; today is used when none
     * has come.
     */
    private Date date;

    private SignDaoHelper mSignDaoHelper;

    /**
     * 初始化签到数据
     */
    private void initDatas() {
        // Loads the local database only; no server fetch is made until the user pulls to refresh.
        getLocalSigns(false);
    }

    private void loadDatas() {
        // 数据集与适配器
        mobileCheckinAdapter = new MobileCheckinAdapter(this, mDatas, mSignDaoHelper);
        mListView.setAdapter(mobileCheckinAdapter);
    }

    /**
     * 刷新签到数据
     */
    public void notifyDataSetChanged() {
        MobileCheckinAdapter realAdapter = null;
        // With footers added, getAdapter returns a wrapper, so the wrapped adapter is taken out
        // and cast.
        ListAdapter adapter = mListView.getAdapter();
        if (adapter instanceof MobileCheckinAdapter) {
            realAdapter = (MobileCheckinAdapter) adapter;
        } else if (adapter instanceof WrapperListAdapter) {
            realAdapter = (MobileCheckinAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
        }

        if (mDatas == null) {
            mDatas = new ArrayList<Sign>();
        }

        // An empty list gets one null placeholder, so the adapter always has a row; the
        // placeholder is counted as 0 below.
        if (mDatas.size() == 0) {
            mDatas.add(0, null);
        }

        if (realAdapter == null) {
            // 创建适配器
            loadDatas();
        } else {
            realAdapter.setDataSet(mDatas);
            realAdapter.notifyDataSetChanged();
        }

        // For example, [null] gives a count of 0 and hides the tip footer; [s1] gives 1 and shows
        // it; [s1, s2] gives 2 and hides it. Any real record also hides the first-sign
        // notification.
        if (mDatas == null || (mDatas.size() == 1 && mDatas.get(0) == null)) {
            txtTitle.setText(String.format(getString(R.string.mobile_mycheckin), 0));
        } else {
            txtTitle.setText(String.format(getString(R.string.mobile_mycheckin), mDatas.size()));
            notification.setVisibility(View.GONE);
        }
        if (mDatas != null && mDatas.size() == 1 && mDatas.get(0) != null) {
           scroll_notification.setVisibility(View.VISIBLE);
        } else {
           scroll_notification.setVisibility(View.GONE);
        }
        if (date == null) {
            date = new Date();
        }
        // Date.getMonth is zero-based, hence the +1; getDate is the day of the month.
        txt_month.setText((date.getMonth() + 1) + "月");
        txt_date.setText(date.getDate() + "");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void startMyLocation() {
        locationManager.startLocation();
    }

    public void stopMyLocation() {
        locationManager.stopLocation();
    }

    /**
     * 签到方法的入口
     */
    private void checkin() {
        // The button stays disabled until a location callback or a request callback enables it
        // again.
        checkin.setEnabled(false);
        // isNeedReLocation runs before the branch in all cases, so notChoiseBack is cleared even
        // when locating is already under way. While locating, setting checkinStatus lets the
        // pending fix trigger registration; with no usable cached fix a new fix is started;
        // otherwise the sign is sent at once.
        boolean flag = isNeedReLocation();
        if (locationManager.isStarted()) {
            checkinStatus = 1;
        } else if (!flag) {
            startMyLocation();
        } else {
            registration();
        }
    }

    private boolean isNeedReLocation() {
        /**
         * 没有选择位置，且在距上次定位成功一分钟内，直接签到，否则重新定位
         */
        boolean flag = System.currentTimeMillis() - lastLocationTime < 60 * 1000 && !notChoiseBack;
        notChoiseBack = false;
        return flag;
    }

    /**
     * 签到成功后播放提示音
     */
    public void playSound() {
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.calypso);
        }

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // Playback volume follows the ring stream: for example, a ring volume of 5 out of 7 gives
        // about 0.714 on both channels.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int mMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        float volumeRatio = volume * 1.0f / mMax;
        player.setVolume(volumeRatio, volumeRatio);
        player.start();
    }

    /**
     * 定位或签到失败的时候会弹出对话框的方法
     */
    public void showSigninFaileDialog(int flag) {
        String message = null;
        String title = null;
        // Flag 0 is a location failure and has a title with hints; flag 1 is a failed sign request
        // and has no title. Retry runs the whole punch flow again, including the network check.
        if (flag == 0) {
            title = "定位失败，可能原因及建议如下:";
            message = "●网络信号较弱或不稳定,请换个位置试试\n●云之家没有开启定位权限(如小米、华为手机等),请检查权限设置";
        } else if (flag == 1) {
            message = "由于网络信号较弱或不稳定,签到失败";
        }
        signin_false_builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("再试一次", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        punch();
                    }
                });
        signin_false_builder.create().show();
    }

    /**
     * 签到成功提示对话框
     */
    public void showKnowDialog() {

        // The success dialog is built once and reused; touching outside cannot close it, and it is
        // shown only if not already on screen.
        if (signin_know_builder == null) {
            signin_know_builder = new AlertDialog.Builder(this).setMessage("签到成功！您可以在云之家网页版（ http://melvenix.com ）查看签到统计报表和数据分析哦。")

                    .setPositiveButton("更多功能介绍", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(MobileCheckInActivity.this, MobileSignIntroductionActivity.class);
                            startActivity(intent);
                        }
                    }).create();
            signin_know_builder.setCanceledOnTouchOutside(false);
        }
        if(!signin_know_builder.isShowing()){
            signin_know_builder.show();
        }
    }

    /**
     * 列表下滑动画
     */
    protected void addListItem() {
        // The list is moved 200 px down over 400 ms and goes back afterwards, because fillAfter is
        // false. setAnimation holds one animation, so the second one set is the one that stays.
        Animation xiahuaAnimation = new TranslateAnimation(0, 0, 0, 200);
        xiahuaAnimation.setDuration(400);
        xiahuaAnimation.setFillAfter(false);
        mListView.setAnimation(xiahuaAnimation);
        Animation rightinAnimation = new TranslateAnimation(0, 0, 0, 200);
        rightinAnimation.setDuration(400);
        rightinAnimation.setFillAfter(false);
        mListView.setAnimation(rightinAnimation);
    }

    /**
     * Touch coordinates from the list's touch listener; only the vertical distance between y1 and
     * y2 is used.
     */
    int x1;
    int y1;
    int x2;
    int y2;

    /**
     * 点击签到的开始方法
     */
    private void punch() {
        // With no network, only a notice is shown and no state changes, so the button stays
        // enabled.
        if (!com.dornemex.eas.eclite.ui.utils.AndroidUtils.System.isNetworkAvailable()) {
            signin_false_builder = new AlertDialog.Builder(this).setMessage("当前网络不可用，请检查您的网络设置").setNeutralButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            signin_false_builder.create().show();
            return;
        }

        // checkinStatus is set before checkin so that a fix already in progress leads to
        // registration when it completes.
        checkinStatus = 1;
        checkin.setEnabled(false);
        notification.setVisibility(View.GONE);
        mListView.setSelection(0);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在定位，请稍候...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // Cancelling while locating drops the pending sign-in and stops locating, so a later fix
        // does not sign.
        mProgressDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                checkinStatus = 0;
                stopMyLocation();
                checkin.setEnabled(true);
            }
        });

        if (isFirstSign == 0) {
            AppPrefs.setIsFirstSign(1);
        }
        checkin();
    }

    /**
     * 签到的起始方法
     */
    public void registration() {
        // The locating dialog is replaced by a signing dialog; cancelling it cancels the request
        // by sign_network_id.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        checkin.setEnabled(false);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在签到，请稍候...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        mProgressDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                checkin.setEnabled(true);
                HttpManager.getInstance().getConcurrentEngineManager().cancelById(sign_network_id, true);
            }
        });
        // The time is sent as 14 digits, year first, then month, day, hour, minute and second, in
        // the device's local time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sDateFormat.format(new Date());
        HttpClientKDBasePostPacket mBasePostPacket = CommonBusinessPacket.sign(mLat, mLon, oLat, oLon, "", androidId, date, AndroidUtils.getDeivceID(MobileCheckInActivity.this));
        sign_network_id = HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(mBasePostPacket, getApplicationContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

            @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket t) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        checkinStatus = 0;
                        checkin.setEnabled(true);
                        JSONObject json = t.mJsonObject;
                        try {
                            newSign = new Sign(json);
                            // When the reply's email and the stored user email differ in the part
                            // before "@", the reply's address is saved as the work mail, with the
                            // domain added if missing, and the sign is logged. This branch does
                            // not call registrationSuccess, so the list is not updated.
                            if (newSign.email != null && UserPrefs.getUser().email != null && !(newSign.email.split("@")[0]).equals(UserPrefs.getUser().email.split("@")[0])) {
                                if (newSign.email.contains("@company.example")) {
                                    UserPrefs.setWorkMail(newSign.email);
                                } else {
                                    UserPrefs.setWorkMail(newSign.email + "@company.example");
                                }
                                feedBackSignLog(json.toString());
                            } else if (newSign != null) {
                                if (newSign.status) {
                                    registrationSuccess();
                                    feedBackSignLog(json.toString());
                                } else if ("15分钟内不能连续考勤！".equals(newSign.errormsg)) {
                                    Toast.makeText(MobileCheckInActivity.this, "15分钟内不能连续考勤！", Toast.LENGTH_LONG).show();
                                } else if ("该设备今天已登录其他账号签到，请重新登录或明天切换使用".equals(newSign.errormsg)) {
                                    Toast.makeText(MobileCheckInActivity.this, "该设备今天已登录其他账号签到，不允许重复签到", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MobileCheckInActivity.this, "您目前不在规定的签到点附近，请在签到点附近签到或使用打卡机签到", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                showSigninFaileDialog(1);
                                String error = "Android签到失败#errorMessage : sign paresed from packet is null";
                                TrackUtil.reportErrorToSelfServer(MobileCheckInActivity.this, "Android签到反馈", error);
                            }
                        } catch (WeiboException e) {
                            showSigninFaileDialog(1);
                            String error = "Android签到失败#errorCode :" + e.getCode() + ";errorMessage :" + e.getMessage();
                            TrackUtil.reportErrorToSelfServer(MobileCheckInActivity.this, "Android签到反馈", error);
                        }
                    }

                    @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket t, AbsException error) {
                        // With status code -998 this callback does nothing, leaving the dialog and
                        // button as they are; any other failure resets the state and shows the
                        // retry dialog.
                        if (error.getStatusCode() != -998) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            checkinStatus = 0;
                            checkin.setEnabled(true);
                            showSigninFaileDialog(1);
                            if (error != null) {
                                String message = "Android签到失败#errorCode :" + error.getStatusCode() + ";errorMessage :" + error.getMessage();
                                TrackUtil.reportErrorToSelfServer(MobileCheckInActivity.this, "Android签到反馈", message);
                            }
                        }
                    }
                });
    }

    /**
     * 二次签到必然是选择位置界面的选择
     */
    public void secondRegistration(double lat, double lon, double oLat, double oLon, String featurename, String remark, String detail_address) {
        // The parameters oLat, oLon and detail_address hide the fields of the same name, so
        // null-checking detail_address here changes only the local value.
        checkin.setEnabled(false);
        // An existing progress dialog is reused; only its message and cancel listener change.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在签到，请稍候...");
        mProgressDialog.show();
        if (detail_address == null) {
            detail_address = "";
        }
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                checkin.setEnabled(true);
                HttpManager.getInstance().getConcurrentEngineManager().cancelById(sign_network_id, true);
            }
        });
        // The update targets the last sign by its server id, sending the picked coordinates
        // together with the original fix.
        if (newSign != null) {
            // 只要用户进行了位置选择,就需要更新签到信息
            HttpClientKDBasePostPacket mBasePostPacket = CommonBusinessPacket.updateSign(newSign.id, lat, lon, oLat, oLon, featurename, remark, detail_address, AndroidUtils.getDeivceID(MobileCheckInActivity.this));
            sign_network_id = HttpManager.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(mBasePostPacket, getApplicationContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                        @Override
                        public void onSuccess(int Id, HttpClientKDCommonPostPacket t) {
                            mProgressDialog.dismiss();
                            checkin.setEnabled(true);
                            checkinStatus = 0;
                            JSONObject json = t.mJsonObject;

                            try {
                                // The update reply replaces newSign and goes through
                                // registrationSuccess, which adds it at the front of the list.
                                newSign = new Sign(json);
                                registrationSuccess();
                            } catch (WeiboException e) {
                                showSigninFaileDialog(1);
                                String message = "Android签到失败#errorMessage : sign paresed from packet is null";
                                TrackUtil.reportErrorToSelfServer(MobileCheckInActivity.this, "Android签到反馈", message);
                            }
                        }

                        @Override
                        public void onFail(int Id, HttpClientKDCommonPostPacket t, AbsException error) {
                            if (error.getStatusCode() != -998) {
                                mProgressDialog.dismiss();
                                checkin.setEnabled(true);
                                checkinStatus = 0;
                                showSigninFaileDialog(1);
                                if (error != null) {
                                    String message = "Android签到失败#errorCode :" + error.getStatusCode() + ";errorMessage :" + error.getMessage();
                                    TrackUtil.reportErrorToSelfServer(MobileCheckInActivity.this, "Android签到反馈", message);
                                }
                            }
                        }
                    });

        }
    }

    /**
     * 签到成功后的方法
     */
    public void registrationSuccess() {
        // The in-memory flag is updated here; punch has already written the pref.
        if (isFirstSign == 0) {
            isFirstSign = 1;
        }
        ToastUtils.showMessage(MobileCheckInActivity.this, "签到成功", Toast.LENGTH_SHORT);
        if (newSign != null) {
            if (mDatas == null) {
                mDatas = new ArrayList<Sign>();
            }

            // The null placeholder is removed before the new sign goes first, so the list holds
            // real records only.
            if (mDatas.size() == 1 && mDatas.get(0) == null) {
                mDatas.remove(0);
            }

            mDatas.add(0, newSign);

            // After the user's first record, the per-network dialog pref is set to 1 if it was 0.
            if (mDatas != null && mDatas.size() == 1 && mDatas.get(0) != null) {
                isShowDialog = AppPrefs.getIs_sign_show_dialog(RuntimeConfig.getNetwork());
                if (isShowDialog == 0) {
                    AppPrefs.setIs_sign_show_dialog(RuntimeConfig.getNetwork(), 1);
                }
            }

            // 保存到数据库,保持和数据库一致性
            mSignDaoHelper.insert(newSign);
        }
        playSound();
        notifyDataSetChanged();
        // Stores the current time in milliseconds as the last sign time in user prefs.
        setCheckInTime();
    }

    private void setCheckInTime() {
        UserPrefs.ms_setLastSignTime(new Date().getTime());
    }

    /**
     * 点击了位置，启动选择位置界面
     */
    public void selectLocation() {
        // Sends the current sign coordinates to the picker, which returns with request code 30 to
        // onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("mLat", mLat);
        intent.putExtra("mLon", mLon);
        intent.putExtra("come_from", "MOBILE_SIGN");
        intent.setClass(this, SelectLocationActivity.class);
        startActivityForResult(intent, 30);
    }

    /**
     * 点击选择位置界面返回后，启动写备注界面
     */
    public void addRemark(String featureName) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.setClass(this, com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity.class);
        startActivityForResult(intent, 31);
    }

    /**
     * 刷新监听器
     */
    @Override
    public void onRefreshStarted(View view) {
        // The spinner is shown for the whole fetch; updateMessages stops it in both callbacks.
        mPullToRefreshLayout.setRefreshing(true);
        // 获取服务端签到列表
        updateMessages();
    }

    /**
     * 更新签到数显示的广播接收器
     */
    public class UpdateCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing count gives 0. A count of 1 when the first list item is the placeholder is
            // shown as 0. The tip footer shows only when the count is 1 and isVisiable is not 1.
            int sign_count = intent.getIntExtra("sign_count", 0);
            int isVisiable = intent.getIntExtra("isVisiable", 0);
            if (sign_count == 1 && mDatas.get(0) == null) {
                txtTitle.setText(String.format(getString(R.string.mobile_mycheckin), 0));
            } else {
                txtTitle.setText(String.format(getString(R.string.mobile_mycheckin), sign_count));
            }

            if (sign_count == mTipsSignCount) {
                if (isVisiable == 1) {
                    scroll_notification.setVisibility(View.GONE);
                } else {
                    scroll_notification.setVisibility(View.VISIBLE);
                }
            } else {
                scroll_notification.setVisibility(View.GONE);
            }
        }

    }

    private void saveSigns() {
        // The list is copied on the UI thread, so the background write uses a snapshot; deleteAll
        // then bulkInsert makes the database match the server list.
        final List<Sign> signs = newDatas == null ? null : new ArrayList<Sign>(newDatas);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                mSignDaoHelper.deleteAll();
                mSignDaoHelper.bulkInsert(signs);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();
    }

    private void getLocalSigns(final boolean isNeedRefresh) {
        AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {
            // Query results are held in the task and applied on the UI thread in onPostExecute.
            private List<Sign> localSigns;

            @Override
            protected Void doInBackground(Void... arg0) {
                localSigns = mSignDaoHelper.queryAll();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A server list that came in first is newer than the local one: it stays.
                if (signList == null) {
                    // Here mDatas and newDatas point to the same list, unlike the copy made in
                    // updateMessages.
                    newDatas = localSigns;
                    mDatas = newDatas;
                }
                notifyDataSetChanged();
                if (isNeedRefresh)
                    updateMessages();
            }
        };
        mTask.execute();
    }

    /**
     * 签到记录反馈
     * 
     * @param signJson
     */
    public void feedBackSignLog(String signJson) {
        // The device ID is passed as the third argument to the sign log; both callbacks ignore the
        // result.
        String deptId = AndroidUtils.getDeivceID(getApplicationContext());
        String openId = UserPrefs.getUser().getEmail();
        HttpClientKDBasePostPacket packet = CommonBusinessPacket.feedBackSignLog(signJson, openId, deptId);

        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
            @Override
            public void onSuccess(int Id, HttpClientKDCommonPostPacket t) {

            }

            @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket t, AbsException exceptionMsg) {

            }
        });
    }

    /**
     * True only when the state is MEDIA_MOUNTED; read-only media and all other states give false.
     */
    public static boolean chekSDCardExist() {
        boolean exist = false;

        String SDCardStatus = Environment.getExternalStorageState();

        if (SDCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            exist = true;
        }
        return exist;
    }

    /**
     * Appends one line per call, for example "ok 时间：" plus a yyyy-MM-dd HH:mm:ss time and CRLF.
     * Seeking to the file length makes it append; mkdir creates only the last folder of the path.
     */
    public void writeFileToSD(String content) {
        if (chekSDCardExist()) {
            String pathName = "/sdcard/qiandao/";
            String fileName = "log.txt";
            File path = new File(pathName);
            File file = new File(pathName + fileName);

            if (!path.exists()) {
                Log.d("TestFile", "Create the path:" + pathName);
                path.mkdir();
            }
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = sDateFormat.format(new Date());
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.seek(file.length());
                raf.write((content + " 时间：" + date + "\r\n").getBytes());
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
