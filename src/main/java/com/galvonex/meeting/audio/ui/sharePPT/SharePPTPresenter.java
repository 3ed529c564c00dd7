package com.galvonex.meeting.audio.ui.sharePPT;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.attosoft.imagechoose.compat.ImageLoadingCallback;
import com.github.chrisbanes.photoview.PhotoView;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.context.AppContextHolder;
import com.galvonex.common.util.DensityUtils;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Presenter for the shared PPT screen. It drives the page ViewPager, the thumbnail list, the page
 * index label and the auto-hiding top and bottom bars. The sharer (isSharing) reports each page
 * change to the server, while a viewer polls the server for the current page.
 */
public class SharePPTPresenter {
    private SharePPTActivity activity;

    /**
     * 10 * 1000 = 10000 ms. This is the polling interval for syncRunnable, not the bar-hide delay,
     * which is a fixed 3000 ms.
     */
    private static long hideDelayMillis = 10 * 1000;
    /**
     * Posts runnable and syncRunnable. release() removes both and then sets this field to null.
     */
    private Handler handler = new Handler();

    private PPTInfoBean pptInfo;//图片信息
    private PPTPagerAdapter pagerAdapter; //viewPager适配器
    private PPTPicAdapter thumbnailAdapter; //pic的适配器
    /**
     * Last page handled by onPageSelected. A selection equal to this value is ignored, so page 0
     * at start triggers no thumbnail update and no page report.
     */
    private int currentIndex = 0;

    private NoScrollViewPager pagerView; //viewPager，展示当前的图片
    private RecyclerView thumbnailList; //pic列表，展示全部pic
    private TextView indexText; //页 按钮
    private RelativeLayout controlLayout; //所有的布局
    private RelativeLayout topLayout; //上方的toolBar布局
    private RelativeLayout bottomLayout; //下方的PPT展示的布局
    private ImageView backButton; //返回按钮
    private TextView rotateText; //旋转按钮
    private TextView endText; //结束按钮
    private View guideView; //引导层，点击后隐藏

    public String channelId;
    private boolean isSharing; //是否正在分享
    private boolean isFirst; //首次标记，用于显示引导层
    private boolean isLandscape; //是否强行横屏

    private Disposable pageDisposable;
    private Emitter<Integer> pageEmitter;

    /**
     * Hides the bars, posted 3 s after the last interaction. The null check covers a run before
     * initViews has looked up the layouts.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (topLayout != null && bottomLayout != null) {
                setControlsVisible(false);
            }
        }
    };

    /**
     * Viewer polling loop. It re-posts itself through scheduleSync, so it repeats every
     * hideDelayMillis until release() removes it. The request is asynchronous, so the next poll
     * does not wait for the previous response.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPpt();
            scheduleSync();
        }
    };

    /**
     * pptInfo and its pageList are read at once, so the intent must carry them. Both adapters
     * share the same pageList instance.
     */
    public SharePPTPresenter(SharePPTActivity activity) {
        this.activity = activity; //初始化传递过来的数据
        channelId = this.activity.getIntent().getStringExtra(SharePPTActivity.CHANNEL_ID);
        pptInfo = (PPTInfoBean) this.activity.getIntent().getSerializableExtra(SharePPTActivity.EXTRA_PPT_INFO);
        isSharing = this.activity.getIntent().getBooleanExtra(SharePPTActivity.EXTRA_IS_CONTROLLER, false);
        isFirst = this.activity.getIntent().getBooleanExtra(SharePPTActivity.EXTRA_IS_FIRST, false);

        pagerAdapter = new PPTPagerAdapter(this.activity, pptInfo.pageList); //viewPager适配器初始化
        thumbnailAdapter = new PPTPicAdapter(this.activity, pptInfo.pageList); //pic列表适配器初始化
    }

    /**
     * 上报当前所在页
     */
    private void reportPageIndex() {
        // The emitter is stored when the stream is subscribed and stays null before that.
        // onPageSelected pushes page indexes into it, and each value that reaches the consumer is
        // sent with setPptPage. A failed report only shows a toast.
        pageDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                pageEmitter = emitter;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).debounce(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                reportPage((Integer) o);
            }

            public void reportPage(Integer integer) {
                AudioRequestApi.setPptPage(channelId, integer, new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {

                    }

                    @Override
                    protected void onError(NetworkException e) {
                        ToastUtil.showToast(AppContextHolder.getApplication(), e.getErrorMessage());
                    }
                });
            }
        });
    }

    /**
     * 结束分享，关闭ppt页
     */
    private void stopShare() {
        // Success closes the screen. Error code 600 shows a dialog whose confirm also closes it.
        // Any other error only toasts and leaves the screen open.
        AudioRequestApi.endShare(channelId, new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                activity.finish();
            }

            @Override
            protected void onError(NetworkException exception) {
                if (600 == exception.getErrorCode()) {
                    DialogFactory.showDialog(activity, "", DeviceUtils.getStringById(AudioMeetingConstants.StringResources.ppt_close_tips), DeviceUtils.getStringById(AudioMeetingConstants.StringResources.ppt_close), new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            activity.finish();
                        }
                    }, false, false);
                } else {
                    ToastUtil.showToast(AppContextHolder.getApplication(), exception.getErrorMessage());
                }
            }
        });
    }

    /**
     * 设置布局是否可见，通过动画来实现
     *
     * @param visible 是否可见
     */
    private void setControlsVisible(final boolean visible) {
        // The call is dropped, not queued, when the bars are already in the requested state or
        // topLayout is still animating. Only topLayout is checked, so bottomLayout is assumed to
        // move in step with it.
        if (visible && topLayout.getVisibility() == VISIBLE) {
            return;
        } else if (!visible && topLayout.getVisibility() != VISIBLE) {
            return;
        } else {
            if (topLayout.getAnimation() != null && !topLayout.getAnimation().hasEnded()) {
                return;
            }
        }
        // Showing: landscape fades both bars in, while portrait slides the top bar down and the
        // bottom bar up from half their own height. The index label slides right by half its width
        // and then goes GONE. Fill-after keeps each end state until clearAnimation.
        if (visible) {
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);

            if (isLandscape) {
                Animation topAnim = new AlphaAnimation(0, 1);
                topAnim.setDuration(300);
                topAnim.setFillAfter(true);
                topAnim.setFillEnabled(true);
                topLayout.startAnimation(topAnim);

                Animation bottomAnim = new AlphaAnimation(0, 1);
                bottomAnim.setDuration(300);
                bottomAnim.setFillAfter(true);
                bottomAnim.setFillEnabled(true);
                bottomLayout.startAnimation(bottomAnim);
            } else {
                Animation topAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0);
                topAnim.setDuration(300);
                topAnim.setFillAfter(true);
                topAnim.setFillEnabled(true);
                topLayout.startAnimation(topAnim);

                Animation bottomAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
                bottomAnim.setDuration(300);
                bottomAnim.setFillAfter(true);
                bottomAnim.setFillEnabled(true);
                bottomLayout.startAnimation(bottomAnim);
            }

            TranslateAnimation pageAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            pageAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    indexText.clearAnimation();
                    indexText.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pageAnim.setDuration(300);
            pageAnim.setFillEnabled(true);
            pageAnim.setFillAfter(true);
            indexText.startAnimation(pageAnim);
        } else {
            // Hiding: the bars become GONE only in onAnimationEnd, 300 ms later. Until then
            // topLayout still reads VISIBLE, and the running-animation check above stops a second
            // hide.
            if (isLandscape) {
                Animation topAnim = new AlphaAnimation(1, 0);
                topAnim.setDuration(300);
                topAnim.setFillAfter(true);
                topAnim.setFillEnabled(true);
                topLayout.startAnimation(topAnim);

                topAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topLayout.clearAnimation();
                        topLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                Animation bottomAnim = new AlphaAnimation(1, 0);
                bottomAnim.setDuration(300);
                bottomAnim.setFillAfter(true);
                bottomAnim.setFillEnabled(true);
                bottomLayout.startAnimation(bottomAnim);

                bottomAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomLayout.clearAnimation();
                        bottomLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            } else {

                Animation topProtraitAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
                topProtraitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topLayout.clearAnimation();
                        topLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                topProtraitAnim.setDuration(300);
                topProtraitAnim.setFillEnabled(true);
                topProtraitAnim.setFillAfter(true);
                topLayout.startAnimation(topProtraitAnim);

                Animation bottomProtraitAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
                bottomProtraitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomLayout.clearAnimation();
                        bottomLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bottomProtraitAnim.setDuration(300);
                bottomProtraitAnim.setFillEnabled(true);
                bottomProtraitAnim.setFillAfter(true);
                bottomLayout.startAnimation(bottomProtraitAnim);
            }

            // The index label is shown exactly while the bars are hidden, sliding in from half its
            // width to the right.
            indexText.setVisibility(VISIBLE);
            TranslateAnimation pageAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            pageAnim.setDuration(300);
            pageAnim.setFillAfter(true);
            pageAnim.setFillEnabled(true);
            indexText.startAnimation(pageAnim);
        }

    }

    /**
     * 更新ppt当前所在的页
     *
     * @param shareFileId pptId
     * @param pageIndex   页的索引
     * @param updateTime  更新时间
     */
    public void updatePage(String shareFileId, int pageIndex, long updateTime) {
        // Ignores incomplete data (empty id, index -1, time 0), data for another file, and times
        // not newer than the stored one. For example, with a stored time of 100, an incoming 100
        // is ignored and 120 is applied. The index is not range-checked here; ViewPager clamps it
        // into 0..count-1.
        if (!TextUtils.isEmpty(shareFileId) && pageIndex != -1 && updateTime != 0) {
            if (pptInfo == null || pptInfo.pageList == null) {
                return;
            }
            if (!shareFileId.equals(pptInfo.shareFileId) || updateTime <= pptInfo.updateTime) {
                return;
            }
            // Jumps without animation. onPageSelected then updates the thumbnail and label; on a
            // viewer it sends no report.
            if (pageIndex != pagerView.getCurrentItem()) {
                pagerView.setCurrentItem(pageIndex, false);
            }
            // The time is stored only after the page is applied, so a later poll carrying the same
            // time does nothing.
            pptInfo.updateTime = updateTime;
        }
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        //底部的缩略图列表
        thumbnailList = activity.findViewById(AudioMeetingConstants.IdResources.picture_rv);
        // Horizontal thumbnails using the fast smooth-scroll manager defined below.
        SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        thumbnailList.setLayoutManager(linearLayoutManager);
        thumbnailList.addItemDecoration(new PageSpacingDecoration());
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setOnPicClickListener(new PPTPicAdapter.OnPicClickListener() {
            @Override
            public void onPicClick(int page) {
                // Thumbnail taps jump the pager; onPageSelected then does the highlight, label and
                // report.
                pagerView.setCurrentItem(page, false);
            }
        });

        //右侧页面
        indexText = activity.findViewById(AudioMeetingConstants.IdResources.picture_index);
        //获取viewPager
        pagerView = activity.findViewById(AudioMeetingConstants.IdResources.picture_vp);
        pagerView.setAdapter(pagerAdapter);
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether from a swipe, a thumbnail tap or a server sync,
                // passes through here.
                if (currentIndex != position) {
                    currentIndex = position;
                    thumbnailAdapter.setCurrentPosition(position);
                    thumbnailList.smoothScrollToPosition(position);
                    // The label is 1-based: position 2 of 10 pages shows "3/10".
                    indexText.setText((position + 1) + "/" + pagerAdapter.getCount());
                    // Only the sharer reports, and only once the report stream has subscribed.
                    if (isSharing && pageEmitter != null) {
                        pageEmitter.onNext(currentIndex);
                    }
                    if (pagerAdapter != null && pagerAdapter.currentPhoto != null) {
                        // Resets zoom on whichever photo the adapter last marked as primary.
                        pagerAdapter.currentPhoto.setScale(1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //中间层的布局
        controlLayout = activity.findViewById(AudioMeetingConstants.IdResources.ppt_control);
        //上方的toolbar
        topLayout = activity.findViewById(AudioMeetingConstants.IdResources.rl_top);
        bottomLayout = activity.findViewById(AudioMeetingConstants.IdResources.rl_bottom);
        backButton = activity.findViewById(AudioMeetingConstants.IdResources.ppt_back);
        rotateText = activity.findViewById(AudioMeetingConstants.IdResources.ppt_rotate);
        endText = activity.findViewById(AudioMeetingConstants.IdResources.ppt_end);
        guideView = activity.findViewById(AudioMeetingConstants.IdResources.ppt_guide);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        //结束按钮的点击事件
        endText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showDialogWithCancel(activity, "", DeviceUtils.getStringById(AudioMeetingConstants.StringResources.ppt_end_share_file), DeviceUtils.getStringById(AudioMeetingConstants.StringResources.ppt_cancel), null, DeviceUtils.getStringById(AudioMeetingConstants.StringResources.ppt_end), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        stopShare();
                    }
                }, true, false);
            }
        });

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(GONE);
            }
        });

        //旋转按钮的点击事件
        rotateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                // Toggles between portrait and landscape and sets the fullscreen flag only in
                // landscape.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
                activity.getWindow().setAttributes(attrs);

                //旋转时不需要进行隐藏
                setControlsVisible(true);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000);
            }
        });

        // Any thumbnail scroll, including the smooth scroll started by onPageSelected, restarts
        // the 3 s hide timer.
        thumbnailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 3000);
        }
    });

        //添加交互
        pagerView.setScroll(isSharing);
        thumbnailList.setVisibility(isSharing ? VISIBLE : GONE);
        endText.setVisibility(isSharing ? VISIBLE : GONE);
        guideView.setVisibility((isSharing && isFirst) ? VISIBLE : GONE);
        if (isSharing) {
            reportPageIndex();
        } else {
            handler.postDelayed(syncRunnable, hideDelayMillis);
        }
        // For page 0 the pager is already there and onPageSelected does not run, so the label is
        // set here directly.
        pagerView.setCurrentItem(pptInfo.currentPageIndex, false);
        indexText.setText((pptInfo.currentPageIndex + 1) + "/" + pagerAdapter.getCount());
        // 图片宽大于等于高或没有尺寸信息时，触发旋转按钮切换屏幕方向；宽小于高时保持不变
        if (pptInfo.imgInfo != null) {
            if (pptInfo.imgInfo.width < pptInfo.imgInfo.height) {
            } else {
                rotateText.performClick();
            }
        } else {
            rotateText.performClick();
        }
        // Bars are shown on entry and hidden 3 s later.
        setControlsVisible(true);
        handler.postDelayed(runnable, 3000);
    }

    /**
     * pptDetail页，刷新当前是第几页
     */
    public void refreshPpt() {
        // Errors are ignored. syncRunnable reschedules regardless, so the next poll retries.
        AudioRequestApi.getShareInfo(channelId, 0, new Response.ResponseCallback<PPTInfoBean>() {
            @Override
            protected void onSuccess(PPTInfoBean data) {
                handleInfo(data);
            }

            @Override
            protected void onError(NetworkException exception) {

            }

            protected void handleInfo(PPTInfoBean data) {
                updatePage(data.shareFileId, data.currentPageIndex, data.updateTime);
            }
        });
    }

    /**
     * 房间 刷新当前是第几页
     */
    public void scheduleSync() {
        // Removing first keeps at most one pending sync, even when called from outside the loop.
        handler.removeCallbacks(syncRunnable);
        handler.postDelayed(syncRunnable, hideDelayMillis);
    }

    /**
     * 释放资源
     */
    protected void release() {
        // After this, the handler field is null and the report stream is disposed. Clearing the
        // emitter stops onPageSelected from pushing further pages.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(syncRunnable);
            handler = null;
        }
        if (pageDisposable != null) {
            pageDisposable.dispose();
        }
        pageEmitter = null;
    }

    /**
     * Outer spacing in dp before the first and after the last thumbnail: 13 in landscape, 16 in
     * portrait.
     */
    private int thumbnailPadding = 13;

    /**
     * An orientation value of 1 selects the landscape layout; any other value selects portrait.
     * The method then re-applies the highlight and scrolls the thumbnails to the current page. The
     * new padding is read the next time the decoration lays out items.
     */
    public void rotate(int orientation) {
        if (orientation == 1) {
            isLandscape = true;
            backButton.setPadding(DensityUtils.dp(10), DensityUtils.dp(10), DensityUtils.dp(10), DensityUtils.dp(10));
            rotateText.setText("");
            thumbnailPadding = 13;
        } else {
            isLandscape = false;
            backButton.setPadding(DensityUtils.dp(16), DensityUtils.dp(10), DensityUtils.dp(10), DensityUtils.dp(10));
            rotateText.setText(AudioMeetingConstants.StringResources.ppt_screen_rotate);
            thumbnailPadding = 16;
        }
        thumbnailAdapter.setCurrentPosition(currentIndex);
        thumbnailList.smoothScrollToPosition(currentIndex);
    }

    /**
     * 自定义的viewPager图片适配器
     */
    class PPTPagerAdapter extends PagerAdapter {

        private Context context;
        private List<String> pagePaths;
        public PhotoView currentPhoto;

        PPTPagerAdapter(Context context, List<String> pagePaths) {
            this.context = context;
            this.pagePaths = pagePaths;
        }

        /**
         * Each page is a new PhotoView. A failed load tags it "onLoadingFailed". A tap toggles the
         * bars and, only when that tag is set, clears it and reloads. Clearing the tag first means
         * repeated taps during the reload start no extra loads.
         */
        public View createPageView(ViewGroup container, final int position) {
            final String path = pagePaths.get(position);
            PhotoView photo = new PhotoView(container.getContext());
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击时切换控制栏的显示或隐藏
                    if (topLayout != null) {
                        // Tapping hides visible bars at once; showing them also restarts the 3 s
                        // hide timer.
                        if (topLayout.getVisibility() == VISIBLE) {
                            setControlsVisible(false);
                        } else {
                            setControlsVisible(true);
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 3000);
                        }
                    }
                    //图片加载失败时，点击重新加载
                    if (!"onLoadingFailed".equals(photo.getTag())) {
                        return;
                    }
                    photo.setTag(null);
                    ImageLoader.displayImage(AppContextHolder.getApplication(), path, photo,
                            AudioMeetingConstants.DrawableResources.ppt_download,
                            AudioMeetingConstants.DrawableResources.ppt_reload,
                            new ImageLoadingCallback() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view) {
                                    photo.setTag("onLoadingFailed");
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }
                            });
                }
            });
            ImageLoader.displayImage(AppContextHolder.getApplication(), path, photo,
                    AudioMeetingConstants.DrawableResources.ppt_download,
                    AudioMeetingConstants.DrawableResources.ppt_reload, new ImageLoadingCallback() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view) {
                            photo.setTag("onLoadingFailed");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
            container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photo;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page view is its own key object.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages beyond the ViewPager offscreen limit are removed and recreated later by
            // instantiateItem.
            container.removeView((View) object);

        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the displayed page so onPageSelected can reset its zoom.
            currentPhoto = (PhotoView) object;
        }
    }

    /**
     * 平滑滚动的LayoutManager，速度系数为1
     */
    class SmoothLinearLayoutManager extends LinearLayoutManager {

        /**
         * calculateSpeedPerPixel returns this value divided by density, in ms per pixel. At
         * density 3 that is about 0.33 ms per pixel, so a 900 px scroll takes about 300 ms.
         */
        private float MILLISECONDS_PER_INCH = 1f;

        public SmoothLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH / displayMetrics.density;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * PPT列表页item间的间距
     */
    class PageSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The first item gets thumbnailPadding on its left and the last item on its right,
            // with 3 dp on inner sides, so adjacent thumbnails sit 6 dp apart. With a single page
            // only the first branch applies, and its right edge gets 3 dp.
            if (parent.getChildAdapterPosition(view) == 0) { //头部
                outRect.left = DensityUtils.dp(thumbnailPadding);
                outRect.right = DensityUtils.dp(3);
            } else if (parent.getChildAdapterPosition(view) == pptInfo.pageList.size() - 1) { //尾部
                outRect.left = DensityUtils.dp(3);
                outRect.right = DensityUtils.dp(thumbnailPadding);
            } else {
                outRect.left = DensityUtils.dp(3);
                outRect.right = DensityUtils.dp(3);
            }

        }
    }
}
