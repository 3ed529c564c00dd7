/*
 * Shows a full-screen popup with a share card built from text lines and a remote image, drawn over
 * a processed capture of the host activity. The user can save the card as a PNG in the camera
 * folder or hand it to a share dialog or a light app. Callers construct it, then call bind,
 * showImage and optionally setFromText, then showAtLocation. Each save or share action snapshots
 * timeBgLayout at that moment, so the label visibility toggled in onClick, bind and the save
 * callback decides what the image contains. A broadcast receiver lives from showAtLocation to
 * dismiss and closes the popup when a matching share result arrives.
 */
package com.melvenix.android.dailog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ShareData;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.BitmapUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.PathConfig;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.UrlUtil;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaScanHelper;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.language.LanguageManager;
import com.galvonex.utils.BitmapThumbUtil;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.web.ui.WebLauncher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * PopupWindow whose single ShareData instance is reused by every share click; bind fills its type
 * and content, and each click overwrites the bitmap and transaction.
 */
public class TopTextSharePopup extends PopupWindow {
    private View fellowLayout;
    private View weiboLayout;
    private View wxCircleLayout;
    private Context mContext;
    private ImageView closeImage;
    private TextView userNameText;
    private TextView shareText;
    private TextView timeText;
    private TextView fromText;
    private Animation contentEnterAnim;
    private Animation weiboEnterAnim;
    private Animation wxCircleEnterAnim;
    private Animation fellowEnterAnim;
    /**
     * Uses the default locale and formats the current time as month and day followed by hour and
     * minute, e.g. 3 March 14:05 gives "03月03日 14:05"; it is applied in init and again on every
     * bind.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    private ImageView bgImage;
    private RelativeLayout contentLayout;
    private ImageView wxCircleImage;
    private ImageView weiboImage;
    private ImageView fellowImage;
    private ShareOtherDialog shareDialog;
    private ShareData shareData = new ShareData();
    private ImageView shareImage;
    private RelativeLayout timeBgLayout;
    private LinearLayout shareTextContainer;
    private LinearLayout leftBottomLayout;
    private LinearLayout shareContentLayout;
    private TextView qrcodeText;
    private ImageView savePicImage;
    /**
     * Prefix for share transaction ids: withTimestampSuffix appends a suffix, and the receiver
     * strips it and compares it to this value, so only results of shares started here are traced.
     */
    private final String shareTag = "TopTextShare";
    /**
     * Stays empty until showImage stores the URL; it is sent as the parameter of every trace
     * event.
     */
    private String imageUrl = "";

    /**
     * One listener serves seven views; clicks on rl_content and iv_share_image match no case, so
     * they only run the label reset below.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onClick(View v) {
            // Before any case runs, the qrcode, from and time labels are shown and the save icon
            // hidden, so a snapshot of timeBgLayout includes these labels but not the save button.
            // The save callback hides them again; the share cases leave them visible.
            qrcodeText.setVisibility(View.VISIBLE);
            savePicImage.setVisibility(View.INVISIBLE);
            fromText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.iv_save_pic:
                    // Saving runs only through runWithPermission, and this case returns before
                    // anything else in the listener.
                    NetworkPermissionUtil.runWithPermission(mContext, new Runnable() {
                        @Override
                        public void run() {
                            saveBitmapToAlbum();
                        }
                    });
                    return;
                case R.id.share_wx_circle:
                    // The moments share sends the snapshot plus a thumbnail built from it; the
                    // weibo case below sends only the bitmap.
                    shareData.bitmap = ImageCompressor.getViewBitmap(timeBgLayout);
                    shareData.thumbData = BitmapThumbUtil.toThumbData(shareData.bitmap);
                    shareData.transaction = SharedUtil.withTimestampSuffix(shareTag);
                    // Overrides whatever type bind gave the dialog, so the tapped button decides
                    // the target.
                    shareDialog.setShareType("moments");
                    shareDialog.share(shareData);
                    TraceUtil.traceEvent("firstpage_share_moment", imageUrl);
                    break;
                case R.id.share_weibo:
                    shareData.bitmap = ImageCompressor.getViewBitmap(timeBgLayout);
                    shareData.transaction = SharedUtil.withTimestampSuffix(shareTag);
                    shareDialog.setShareType("weibo");
                    shareDialog.share(shareData);
                    TraceUtil.traceEvent("firstpage_share_weibo", imageUrl);
                    break;
                case R.id.share_fellow:
                    // Colleague sharing happens only when the context is an Activity; otherwise
                    // the click only records the trace event.
                    if (mContext instanceof Activity) {
                        if (UserPrefs.isPersonalSpace()) {
                            // In personal space the light app opens without an image, and the
                            // early return skips the trace event.
                            WebLauncher.openByAppIdAndUrl(mContext, "10171", "grayenv=true");
                            dismiss();
                            return;
                        } else {
                            // The snapshot is written on an io thread under a millisecond
                            // timestamp name in the image cache. The main thread then gets only
                            // the file name, not the full path, and passes it URL-encoded as
                            // localIds.
                            Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                    Bitmap viewBitmap = ImageCompressor.getViewBitmap(timeBgLayout);
                                    String fileNmae = System.currentTimeMillis() + ".png";
                                    ImageSaver.saveBitmap(viewBitmap, PathConfig.IMAGE_CACHE_PATH + fileNmae, Bitmap.CompressFormat.PNG, true);
                                    emitter.onNext(fileNmae);
                                    emitter.onComplete();
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onFileReady((String) o);
                                }

                                public void onFileReady(String s) throws Exception {
                                    String param = "source=shareColleague&localIds=" + UrlUtil.encodeURL(s);
                                    WebLauncher.openByAppIdAndUrl((Activity) mContext, "10171", param);
                                    dismiss();
                                }
                            });

                        }

                    }
                    // Fires right after subscribing, before the file has been written or the light
                    // app opened.
                    TraceUtil.traceEvent("firstpage_share_buluo", imageUrl);
                    break;
            }
        }
    };


    /**
     * Size comes from the caller. Animation style 0 turns off the window animations, so
     * showAtLocation plays the content animations by hand. init must follow setContentView because
     * it finds every view through getContentView.
     */
    public TopTextSharePopup(Context mContext, int width, int height) {
        super(width, height);
        this.mContext = mContext;
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent_white_90percent));
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.popup_workbench_top_text_share, null);
        setContentView(view);
        setAnimationStyle(0);
        setOutsideTouchable(false);
        init();
    }

    @SuppressLint("CheckResult")
    private void saveBitmapToAlbum() {
        // The snapshot and PNG write run on an io thread to external storage under DCIM/Camera
        // with a millisecond timestamp name. The result is emitted as a pair of the saved flag and
        // the full path.
        Observable.create(new ObservableOnSubscribe<Pair<Boolean, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Boolean, String>> emitter) throws Exception {
                Bitmap viewBitmap = ImageCompressor.getViewBitmap(timeBgLayout);
                String fileNmae = System.currentTimeMillis() + ".png";
                String filePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera"
                        + File.separator + fileNmae;
                boolean isSaved = ImageSaver.saveBitmap(viewBitmap, filePath, Bitmap.CompressFormat.PNG, true);
                emitter.onNext(new Pair<>(isSaved, filePath));
                emitter.onComplete();
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Boolean, String>>() {
                    @Override
                    public void accept(Pair<Boolean, String> p) throws Exception {
                        // Returns the card to its save-ready look, the same state bind leaves,
                        // whether or not the write succeeded.
                        qrcodeText.setVisibility(View.INVISIBLE);
                        savePicImage.setVisibility(View.VISIBLE);
                        fromText.setVisibility(View.INVISIBLE);
                        timeText.setVisibility(View.INVISIBLE);
                        if (p.first) {
                            ToastUtil.showToast(mContext,
                                    DeviceUtils.getFormattedString(R.string.top_text_share_save_pic_success, p.second));
                            // On success the toast shows the path and the media scan lets the
                            // gallery list the new file.
                            MediaScanHelper.scanMediaFile(mContext, p.second);
                        } else {
                            ToastUtil.showToast(mContext,
                                    DeviceUtils.getStringById(R.string.top_text_share_save_pic_fail));
                        }
                    }
                });
    }

    /**
     * Picks the placeholder background from the local hour: two-hour buckets from 6 to 12 and from
     * 16 to 22, one bucket for 12 to 16, and the else branch for 22 to 6. For example, hour 13
     * gives the 12_16 drawable, and hours 23 and 3 both give 22_6.
     */
    private int getTimeBackgroundRes() {
        int resId = R.drawable.top_text_6_8_bg;
        int hour = new Date().getHours();
        if (hour >= 6 && hour < 8) {
            resId = R.drawable.top_text_6_8_bg;
        } else if (hour >= 8 && hour < 10) {
            resId = R.drawable.top_text_8_10_bg;
        } else if (hour >= 10 && hour < 12) {
            resId = R.drawable.top_text_10_12_bg;
        } else if (hour >= 12 && hour < 16) {
            resId = R.drawable.top_text_12_16_bg;
        } else if (hour >= 16 && hour < 18) {
            resId = R.drawable.top_text_16_18_bg;
        } else if (hour >= 18 && hour < 20) {
            resId = R.drawable.top_text_18_20_bg;
        } else if (hour >= 20 && hour < 22) {
            resId = R.drawable.top_text_20_22_bg;
        } else {
            resId = R.drawable.top_text_22_6_bg;
        }
        return resId;
    }

    /**
     * Looks up all views, wires the click listener, loads the enter animations, sets the
     * background capture and schedules the button margin. It also fixes which share rows are
     * visible.
     */
    private void init() {
        bgImage = (ImageView) getContentView().findViewById(R.id.iv_bg);
        contentLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_content);
        closeImage = (ImageView) getContentView().findViewById(R.id.iv_close);
        userNameText = (TextView) getContentView().findViewById(R.id.tv_user_name);
        shareText = (TextView) getContentView().findViewById(R.id.tv_share_text);
        timeText = (TextView) getContentView().findViewById(R.id.tv_time);
        fromText = (TextView) getContentView().findViewById(R.id.tv_from);
        wxCircleImage = (ImageView) getContentView().findViewById(R.id.share_wx_circle);
        wxCircleLayout = getContentView().findViewById(R.id.ll_share_wx_circle);
        weiboImage = (ImageView) getContentView().findViewById(R.id.share_weibo);
        weiboLayout = getContentView().findViewById(R.id.ll_share_weibo);
        fellowImage = (ImageView) getContentView().findViewById(R.id.share_fellow);
        fellowLayout = getContentView().findViewById(R.id.ll_share_fellow);
        shareImage = (ImageView) getContentView().findViewById(R.id.iv_share_image);
        timeBgLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_time_bg);
        shareTextContainer = (LinearLayout) getContentView().findViewById(R.id.ll_share_text_content);
        leftBottomLayout = (LinearLayout) getContentView().findViewById(R.id.ll_left_bottom_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftBottomLayout.getLayoutParams();
        // Changes the existing layout params in place without setLayoutParams; the 20dp left and
        // 12dp top margins apply when the hierarchy is laid out.
        layoutParams.setMargins(ScreenUtils.dip2px(mContext, 20), ScreenUtils.dip2px(mContext, 12), 0, 0);
        shareContentLayout = (LinearLayout) getContentView().findViewById(R.id.ll_share_content);
        qrcodeText = (TextView) getContentView().findViewById(R.id.tv_qrcode);
        savePicImage = (ImageView) getContentView().findViewById(R.id.iv_save_pic);
        savePicImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        wxCircleImage.setOnClickListener(clickListener);
        weiboImage.setOnClickListener(clickListener);
        fellowImage.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        shareImage.setOnClickListener(clickListener);
        timeText.setText(dateFormat.format(Calendar.getInstance().getTime()));
        shareDialog = new ShareOtherDialog(getContentView().getContext());
        contentEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_content_enter);
        wxCircleEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_wx_circle_enter);
        weiboEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_weibo_enter);
        fellowEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_fellow_enter);

        // The blurred-looking background is only set when the context is an Activity; otherwise
        // bgImage keeps whatever the layout gives it.
        if (mContext instanceof Activity) {
            BitmapUtil.captureActivity((Activity) mContext);
            Bitmap bmp = BitmapUtil.captureActivity((Activity) mContext);
            bmp = BitmapUtil.toBackgroundBitmap(bmp);
            bgImage.setImageBitmap(bmp);
        }
        // Posting waits until layout so the measured heights are real. For example, a 1920 px
        // screen with a 1000 px card and 400 px buttons leaves 520 px, giving a 152 px top margin.
        shareContentLayout.post(new Runnable() {
            @Override
            public void run() {
                // top margin of the share buttons: 38/130 of the screen height left below the card
                double totalSpace = ScreenUtils.getScreenHeight(mContext) - timeBgLayout.getMeasuredHeight() - shareContentLayout.getMeasuredHeight();
                double tocp = totalSpace * 38 / 130;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareContentLayout.getLayoutParams();
                layoutParams.setMargins(0, (int) tocp, 0, 0);
            }
        });

        // The moments and weibo rows are always hidden here, so showAtLocation animates only the
        // colleague row, and only outside personal space.
        wxCircleLayout.setVisibility(View.GONE);
        weiboLayout.setVisibility(View.GONE);
        fellowLayout.setVisibility(UserPrefs.isPersonalSpace() ? View.GONE : View.VISIBLE);
    }


    /**
     * A null argument skips all text and share settings and only refreshes the time and label
     * state. The first text line goes into userNameText. When the Chinese UI shows a line longer
     * than 14 characters, it is rebuilt from its first 14 characters and the rest.
     */
    public void bind(TopTextShareData data) {
        if (data != null) {
            if (data.text != null && data.text.length > 0) {
                StringBuilder builder = new StringBuilder();
                String temp;
                if (LanguageManager.isChinese() && data.text[0] != null && data.text[0].length() > 14) {
                    builder.append(data.text[0].substring(0, 14));
                    temp = data.text[0].substring(14, data.text[0].length());
                } else {
                    temp = data.text[0];
                }
                userNameText.setText(builder.append(temp).toString());
                // A second line goes in shareText with the container at 129dp from the top. With
                // one line, a line of 14 characters or fewer moves the container down to 144dp,
                // and a longer or null line keeps 129dp. For example, a single 10-character line
                // gives 144dp.
                if (data.text.length > 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTextContainer.getLayoutParams();
                    layoutParams.setMargins(ScreenUtils.dip2px(mContext, 20), ScreenUtils.dip2px(mContext, 129), 0, 0);
                    shareText.setText(data.text[1]);
                    shareText.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTextContainer.getLayoutParams();
                    if (data.text[0] != null && data.text[0].length() <= 14) {
                        layoutParams.setMargins(ScreenUtils.dip2px(mContext, 20), ScreenUtils.dip2px(mContext, 144), 0, 0);
                    } else {
                        layoutParams.setMargins(ScreenUtils.dip2px(mContext, 20), ScreenUtils.dip2px(mContext, 129), 0, 0);
                    }
                    shareText.setText("");
                    shareText.setVisibility(View.GONE);
                }
            } else {
                userNameText.setText("");
                shareText.setText("");
                shareText.setVisibility(View.GONE);
            }
            // Fixed share type and content are written into the shared ShareData for every
            // non-null bind. The dialog type comes from the data, or "moments" when it is empty.
            shareData.shareType = 4;
            shareData.shareContent = "https://short.example/s/share 【晨光办公今日份能量】 ";
            if (!TextUtils.isEmpty(data.shareType)) {
                shareDialog.setShareType(data.shareType);
            } else {
                shareDialog.setShareType("moments");
            }
        }
        // Whatever was bound, the popup ends in its save-ready look: fresh time, hidden labels,
        // visible save icon.
        timeText.setText(dateFormat.format(Calendar.getInstance().getTime()));
        qrcodeText.setVisibility(View.INVISIBLE);
        savePicImage.setVisibility(View.VISIBLE);
        fromText.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);
    }

    /**
     * Sizes the card to screen width and scales its height by the placeholder's aspect ratio, then
     * does the same again once the real image size is known. For example, a 750 by 1000 image on a
     * 1080 px wide screen gives 1440 px. Any image at least twice as tall as wide is set to a
     * fixed 400dp instead.
     */
    public void showImage(final String url) {
        Drawable placeHolderDrawable = mContext.getResources().getDrawable(getTimeBackgroundRes());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeBgLayout.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(timeBgLayout.getContext());
        layoutParams.height = (int) (1.0f * placeHolderDrawable.getIntrinsicHeight() / placeHolderDrawable
                .getIntrinsicWidth() * ScreenUtils.getScreenWidth(timeBgLayout.getContext()));
        if (placeHolderDrawable.getIntrinsicHeight() >= placeHolderDrawable.getIntrinsicWidth() * 2) {
            layoutParams.height = ScreenUtils.dip2px(timeBgLayout.getContext(), 400);
        }
        timeBgLayout.setLayoutParams(layoutParams);
        shareImage.setImageDrawable(placeHolderDrawable);
        imageUrl = url;
        // Uses the application context for loading. The callback gives the real image size, which
        // is why the image is loaded again below with the time-of-day placeholder.
        ImageLoader.loadImageWithSize(MelvenixApplication.getContext(), url, shareImage, false, new ImageLoader.SizeListener() {
            @Override
            public void onSize(int width, int height, int borderColor, int borderSize) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeBgLayout.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth(timeBgLayout.getContext());
                layoutParams.height = (int) (1.0f * height / width * ScreenUtils.getScreenWidth(timeBgLayout.getContext()));
                if (height >= width * 2) {
                    layoutParams.height = ScreenUtils.dip2px(timeBgLayout.getContext(), 400);
                }
                timeBgLayout.setLayoutParams(layoutParams);
                ImageLoader.loadImageWithPlaceholder(MelvenixApplication.getContext(), url, shareImage, getTimeBackgroundRes());
            }
        });
    }

    /**
     * Sets the source label, which is visible only in share snapshots and hidden in the save-ready
     * state.
     */
    public void setFromText(String fromText) {
        this.fromText.setText(fromText);
    }

    /**
     * Plays the card animation and the animation of each share row still visible after init. It
     * then starts listening for share results and records the open event.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        timeBgLayout.startAnimation(contentEnterAnim);
        if (wxCircleLayout.getVisibility() == View.VISIBLE) {
            wxCircleLayout.startAnimation(wxCircleEnterAnim);
        }
        if (weiboLayout.getVisibility() == View.VISIBLE) {
            weiboLayout.startAnimation(weiboEnterAnim);
        }
        if (fellowLayout.getVisibility() == View.VISIBLE) {
            fellowLayout.startAnimation(fellowEnterAnim);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("define_extcontact_add_friend");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        // Registered on each show and unregistered on each dismiss, however the popup closes.
        mContext.registerReceiver(shareResultReceiver, intentFilter);
        TraceUtil.traceEvent("firstpage_header_click", imageUrl);
    }

    /**
     * Unregisters only while showing, matching the registration in showAtLocation, so a second
     * dismiss or one before any show leaves the receiver alone.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            mContext.unregisterReceiver(shareResultReceiver);
        }
        super.dismiss();
    }

    /**
     * Only the invite-join-group action is handled here; the other registered action falls through
     * with no effect.
     */
    private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                String id = intent.getStringExtra("extra_transaction");
                String shareFrom = intent.getStringExtra("extra_share_from");
                String event = "";
                // Only "wx" and "weibo" sources count, and each needs an isSuccess extra and a
                // transaction whose stripped id equals shareTag. For example, a suffixed
                // TopTextShare id with isSuccess true from "wx" gives
                // firstpage_share_moment_success; any other case returns without tracing or
                // closing.
                switch (shareFrom) {
                    case "wx":
                        if (intent.hasExtra("isSuccess") && shareTag.equals(SharedUtil.stripTimestampSuffix(id))) {
                            event = intent.getBooleanExtra("isSuccess", false) ? "firstpage_share_moment_success" : "firstpage_share_moment_fail";
                        } else {
                            return;
                        }
                        break;
                    case "weibo":
                        if (intent.hasExtra("isSuccess") && shareTag.equals(SharedUtil.stripTimestampSuffix(id))) {
                            event = intent.getBooleanExtra("isSuccess", false) ? "firstpage_share_weibo_success" : "firstpage_share_weibo_fail";
                        } else {
                            return;
                        }
                        break;
                    default:
                        return;
                }
                // The trace is sent before dismissing (which unregisters), so one matching result
                // closes the popup.
                TraceUtil.traceEvent(event, imageUrl);
                dismiss();
            }
        }
    };
}
