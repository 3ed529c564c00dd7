/*
 * Shows a picker made of a horizontal tab strip (a RecyclerView) above a ViewPager, with one grid
 * page per emotion package and an optional "recent" page at index 0. The package list comes from
 * DataCacheReset and depends on the styled type attribute. The recent page exists when the stored
 * recent count is positive, or once the recent-emoji LiveData first delivers a non-empty list. Tab
 * taps and page swipes keep each other in sync through the tab adapter's selected position. Each
 * grid page has its own EmotionItemAdapter, which turns raw touches into taps for the
 * EmotionItemClickListener or into long presses that show an enlarged popup.
 */
package com.melvenix.android.ui.view.emotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.melvenix.android.data.cache.DataCacheReset;
import com.melvenix.android.data.emotion.EmojiData;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.emotion.CustomEmotionTabItem;
import com.melvenix.android.data.emotion.EmotionTabItem;
import com.melvenix.android.data.emotion.RecentEmotionTabItem;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.EmotionTabAdapter;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.recentemoji.RecentEmojiRepository;
import com.galvonex.imsdk.util.ImPrefsHelper;
import com.galvonex.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description : 表情controller-view
 */
public class EmotionPackageViewPager extends FrameLayout {

    /**
     * Kept so the inner adapters can inflate layouts, convert dp and start Glide loads with the
     * same context the view was built with.
     */
    private Context mContext;
    private ViewPager viewPager;
    private RecyclerView indicatorView;
    /**
     * The tab strip and the pager both index into this list. onEmotionChange refills it in place
     * rather than replacing it, so both adapters keep reading the same object.
     */
    private List<EmotionTabItem> emotionList;

    private EmotionTabAdapter tabAdapter;
    private EmotionItemClickListener itemClickListener;
    //0：默认表情；1：自定义表情
    private int type;
    /**
     * Null means there is no recent page. When it is non-null, pager position 0 is this tab and
     * every other position is shifted by one into emotionList.
     */
    private EmotionTabItem recentPackage;//”最近使用“分组

    //emotion pager有recentEmotion和customEmotion两个分组，并且它们有大小差异
    private WeakReference<RecyclerView> recentRecyclerRef;
    /**
     * Weak references let the observers refresh the live grid without keeping a page alive after
     * the ViewPager has destroyed it. destroyItem clears them.
     */
    private WeakReference<RecyclerView> customRecyclerRef;

    public EmotionPackageViewPager(Context context) {
        this(context, null);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The type attribute must be read before init, because initView uses it to choose between the
     * custom and default package lists.
     */
    public EmotionPackageViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmotionPackageViewPager);
            // Reads the first attribute of the EmotionPackageViewPager styleable and defaults to
            // 0, the default-emotion mode, when it is absent.
            type = typedArray.getInt(0, 0);
            typedArray.recycle();
        }
        // Order matters here: inflate, then find views, then build adapters, then attach
        // listeners. setupListeners dereferences tabAdapter, which initView creates.
        init(context);
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_emotion_packet);
        indicatorView = (RecyclerView) findViewById(R.id.rv_emotion_packet_indicator);

    }

    private void setupListeners() {
        // A tab tap moves the pager. The resulting onPageSelected then scrolls the strip and sets
        // the same selection again, so both paths end in the same state.
        tabAdapter.setOnTabSelectListener(new EmotionTabAdapter.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                tabAdapter.setSelectedPosition(index);
                tabAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(index, true);
            }
        });
        // One scroller instance is reused for every page change, and its target is reset each
        // time. SNAP_TO_START puts the selected tab at the left edge of the strip instead of just
        // scrolling it into view.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab strip to follow swipes on the pager, so the highlighted tab never
                // lags behind the visible page.
                smoothScroller.setTargetPosition(position);
                indicatorView.getLayoutManager().startSmoothScroll(smoothScroller);
                tabAdapter.setSelectedPosition(position);
                tabAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so onEmotionChange
        // only receives events while the view is attached.
        EventBusHelper.getBus().register(this);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.emotion_package_view_pager_layout, this);

        findViews();
        initView();
        setupListeners();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        // type 1 shows only the custom packages. Any other value shows the default packages.
        emotionList = type == 1 ? DataCacheReset.getInstance().getCustomEmotions() : DataCacheReset.getInstance().getDefaultEmotions();
        // The count persisted by the recent-emoji observer decides, before any LiveData arrives,
        // whether to reserve the recent page. The page starts empty and is filled when onChanged
        // fires.
        int recentCounts = ImPrefsHelper.getRecentEmojisCount();

        if (recentCounts > 0) {
            recentPackage = new RecentEmotionTabItem(new ArrayList<EmotionData>());
        }

        int initPos;
        // Picks the page to open first. With 0 recent items there is no recent page, so position 0
        // is the first package. With 1 to 6 items it opens position 1, the first regular package,
        // and skips the short recent page. With 7 or more it opens the recent page at 0. For
        // example, a count of 3 gives initPos 1.
        if (recentCounts == 0 || recentCounts >= 7) {
            initPos = 0;
        } else {
            initPos = 1;
        }
        Logger.debug("expr", "EPVP, initView, recentCounts = " + recentCounts + ", exprPager initPos = " + initPos);

        //水平方向排列，不反转布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        indicatorView.setLayoutManager(layoutManager);
        // The strip's size does not depend on its contents, which lets RecyclerView skip relayout
        // when the tab data changes.
        indicatorView.setHasFixedSize(true);
        tabAdapter = new EmotionTabAdapter();
        tabAdapter.setData(emotionList);
        // The tab adapter is told separately whether a recent tab exists, so its positions line up
        // with the pager's shifted positions.
        tabAdapter.setRecentEnabled(recentCounts > 0);
        tabAdapter.setSelectedPosition(initPos);
        indicatorView.setAdapter(tabAdapter);
        viewPager.setAdapter(new EmotionPagerAdapter());
        // setCurrentItem runs without animation so the picker opens directly on the chosen page.
        viewPager.setCurrentItem(initPos, false);

        //监听里面相应的recentemoji改变
        RecentEmojiRepository.getInstance().getRecentEmojis(Me.get().getUserId()).observe((LifecycleOwner) getContext(), new Observer<List<EmotionGroup>>() {
            @Override
            public void onChanged(List<EmotionGroup> recentEmojiEntities) {
                // Only the first group of the delivered list is used, so the observer expects at
                // least one group.
                EmotionTabItem newRecentEmotion = recentEmojiEntities.get(0).getEmotionTab();
                Logger.debug("expr", "EPVP, recents getAll2 onChanged, newSize = " + newRecentEmotion.getEmotions().size());
                // Persists the new size so the next initView can decide whether to create the
                // recent page up front.
                ImPrefsHelper.setRecentEmojisCount(newRecentEmotion.getEmotions().size());
                // When the recent page already exists, its list is updated in place. The
                // EmotionItemAdapter built for it holds this same tab item, so notifying it is
                // enough to redraw.
                if (recentPackage != null) {
                    recentPackage.getEmotions().clear();
                    recentPackage.getEmotions().addAll(newRecentEmotion.getEmotions());
                } else {
                    //原表情里无最近添加的表情，然后再去添加表情。
                    if (newRecentEmotion.getEmotions().size() > 0) {
                        // The first non-empty delivery adds the recent tab. The pager's getCount
                        // then grows by one, and getItemPosition shifts the existing pages to the
                        // right.
                        tabAdapter.setRecentEnabled(true);
                        tabAdapter.notifyDataSetChanged();
                        recentPackage = newRecentEmotion;
                        //通知ViewPager重建页面，加入“最近使用”分组
                        if(viewPager.getAdapter()!=null){
                            // Without this notify, the ViewPager would keep its old page count and
                            // never create the new recent page.
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
                //刷新“最近使用”分组对应的RecyclerView
                if (recentRecyclerRef != null && recentRecyclerRef.get() != null) {
                    // Refreshes only if the recent grid page is currently instantiated. Otherwise
                    // the new contents are picked up when the page is next created.
                    RecyclerView rv = recentRecyclerRef.get();
                    RecyclerView.Adapter adapter = rv.getAdapter();
                    if (adapter != null) {
                        ((EmotionItemAdapter) adapter).notifyDataSetChanged();
                        Logger.debug("expr", "EPVP, recents getAll2 onChanged, notified");
                    }
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.getBus().unregister(this);

    }

    //表情更改时，仅在默认表情模式下刷新表情列表和自定义表情分组
    @com.squareup.otto.Subscribe
    public void onEmotionChange(EmotionChangeEvent event) {
        Logger.debug("expr", "EPVP, onEmotionChange");
        // Only default mode reacts. A custom-mode instance keeps its list, because it reads
        // getCustomEmotions, which this handler does not reload.
        if (type == 0) {
            if (emotionList != null) {
                emotionList.clear();
                emotionList.addAll(DataCacheReset.getInstance().getDefaultEmotions());
                // Both the tab strip and the pager are notified, so tab labels and the page count
                // follow the reloaded list.
                tabAdapter.notifyDataSetChanged();
                if (viewPager.getAdapter() != null) {
                    viewPager.getAdapter().notifyDataSetChanged();
                }
                if (customRecyclerRef != null && customRecyclerRef.get() != null) {
                    RecyclerView rv = customRecyclerRef.get();
                    RecyclerView.Adapter adapter = rv.getAdapter();
                    if (adapter != null) {
                        EmotionItemAdapter mAdapter = (EmotionItemAdapter) adapter;
                        // The live custom grid is repointed to the newly loaded custom tab item.
                        // If several CustomEmotionTabItem entries exist, the last one wins.
                        for (EmotionTabItem item : emotionList) {
                            if (item instanceof CustomEmotionTabItem) {
                                mAdapter.emotionPackage = item;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        Logger.debug("expr", "EPVP, onEmotionChange, notified");
                    }
                }
            }
        }
    }

    //每一个viewpager项目中表情布局item显示:图标
    class EmotionItemAdapter extends RecyclerView.Adapter implements View.OnTouchListener {

        /**
         * This touch state is per adapter, and therefore per grid page. pressedView is the cell
         * under the finger, lastDownTime is used to classify a tap, and parentLocation holds the
         * grid's screen origin, captured on each down and reused for every move.
         */
        View pressedView;
        long lastDownTime;
        int[] parentLocation = new int[2];
        /**
         * Popup sizes stay 0 until the first long press creates the popup. They are then reused
         * for positioning.
         */
        int popupWidth = 0;
        int popupHeight = 0;
        private RecyclerView recyclerView;    //每一个viewpager项目对应的表情recyclerView
        private EmotionTabItem emotionPackage;
        private PopupWindow popupWindow;
        private ImageView popupImage;
        private TextView popupText;
        private Handler handler;


        public EmotionItemAdapter(RecyclerView rv, final EmotionTabItem tabItem) {
            recyclerView = rv;
            emotionPackage = tabItem;
            // The delayed message scheduled by ACTION_DOWN lands here after a long press. The
            // popup is built lazily on first use and then reused for that page.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Stops ancestors such as the ViewPager from taking over the gesture while the
                    // popup shows, so later move events keep reaching onTouch and the preview can
                    // follow the finger.
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                    if (popupWindow == null) {//表情包popupwindow点击显示时，大图显示
                        View view;
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        // Type-0 packages get the small 80x80 dp layout. Every other type gets the
                        // 146x141 dp layout.
                        if (tabItem.getType() == 0) {
                            view = inflater.inflate(R.layout.emoji_popup_layout_small, null);
                            popupWindow = new PopupWindow(view, ScreenUtils.dpToPx(getOuter().mContext, 80), ScreenUtils.dpToPx(mContext, 80), true);
                        } else {
                            view = inflater.inflate(R.layout.emoji_popup_layout, null);
                            popupWindow = new PopupWindow(view, ScreenUtils.dpToPx(getOuter().mContext, 146), ScreenUtils.dpToPx(mContext, 141), true);
                        }
                        // The popup must not take touches or focus, so the finger's events keep
                        // flowing to the grid underneath.
                        popupWindow.setTouchable(false);
                        popupWindow.setFocusable(false);
                        popupWindow.setOutsideTouchable(true);
                        popupImage = (ImageView) view.findViewById(R.id.imageview);
                        popupText = (TextView) view.findViewById(R.id.epls_tv);
                        popupWidth = popupWindow.getWidth();
                        popupHeight = popupWindow.getHeight();
                    }
                    showPopup();
                    return true;
                }
            });
        }

        /**
         * Loads the pressed item's large image into the shared popup and places the popup above
         * the pressed cell. It returns early when nothing is pressed, the position lies outside
         * the list, or the item has type -1.
         */
        private void showPopup() {
            if (pressedView == null) {
                return;
            }
            // The position is taken from the current pressed view, so after a drag the popup shows
            // the item now under the finger.
            int pos = recyclerView.getChildAdapterPosition(pressedView);  //每一个viewpager项目recyclerView的子项位置
            EmotionData emotionData = null;
            try {
                emotionData = emotionPackage.getEmotions().get(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (emotionData == null || emotionData.getType() == -1) {
                return;
            }
            // Type 0 uses a local resource plus a caption. Type 2 loads through Glide with no disk
            // cache. Type 1 wraps the URL in a GlideUrl and caches the source data on disk. Any
            // other type leaves the previous image in place.
            if (emotionPackage.getType() == 0) {
                popupImage.setImageResource(emotionData.getImageResId());
                String info = emotionData.getInfo();
                // The first and last characters of info are dropped for the caption, so "[abc]"
                // shows as "abc". This requires info to have at least two characters.
                popupText.setText(info.substring(1, info.length() - 1));
            } else if (emotionPackage.getType() == 2) {
                String popuplePath = emotionPackage.getBaseUri() + emotionData.getPopupPath();
                Glide
                        .with(mContext)
                        .load(popuplePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(popupImage);
            } else if (emotionPackage.getType() == 1) {
                String popupUrlString = emotionPackage.getBaseUri() + emotionData.getPopupPath();
                Glide
                        .with(mContext)
                        .load(new GlideUrl(popupUrlString))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(popupImage);
            }
            int[] location = new int[2];
            pressedView.getLocationOnScreen(location);
            // Centres the popup horizontally over the cell and puts its bottom edge at the cell's
            // top. Example: a cell at screen x 100 with width 60 and a popup 160 px wide gives x =
            // 100 + 30 - 80 = 50.
            popupWindow.showAtLocation(recyclerView, Gravity.NO_GRAVITY,
                    location[0] + pressedView.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
        }

        /**
         * Chooses the cell layout from the package type: type 0, type 2 and type 1 each have a
         * layout, and any other type falls back to the type-0 layout.
         */
        @NonNull
        public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            if (emotionPackage.getType() == 0) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.expr_recycler_item, parent, false);
                return new ItemViewHolder(v);
            } else if (emotionPackage.getType() == 2) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.expr_recycler_item_2, parent, false);
                return new ItemViewHolder(v);
            } else if (emotionPackage.getType() == 1) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.expr_recycler_item_3, parent, false);
                return new ItemViewHolder(v);
            } else {
                v = LayoutInflater.from(getContext()).inflate(R.layout.expr_recycler_item, parent, false);
                return new ItemViewHolder(v);
            }

        }

        /**
         * A position outside the list is logged and then treated as null data. In that case the
         * cell is cleared instead of showing stale content from a recycled holder.
         */
        public void bindItem(@NonNull ItemViewHolder holder, int position) {
            EmotionData emotionData = null;
            try {
                emotionData = emotionPackage.getEmotions().get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (emotionPackage.getType() == 0) {
                if (emotionData == null) {
                    holder.image.setImageDrawable(null);
                    return;
                }
                holder.image.setImageResource(emotionData.getImageResId());
            } else if (emotionPackage.getType() == 2) {
                if (emotionData != null) {
                    holder.text.setText(emotionData.getInfo());
                    String url = emotionPackage.getBaseUri() + emotionData.getThumbPath();
                    ImageLoader.display(mContext, holder.image, url);
                } else {
                    holder.text.setText(null);
                    holder.image.setImageDrawable(null);
                }
            } else if (emotionPackage.getType() == 1) {
                if (emotionData == null) {
                    // Glide is cleared before the drawable is reset, so an earlier request for
                    // this recycled cell cannot finish later and overwrite it.
                    Glide.with(mContext).clear(holder.image);
                    holder.image.setImageDrawable(null);
                } else if (emotionData.getType() != -1) {
                    String urlThumbPath = emotionData.getThumbPath();
                    String urlPrefix = emotionPackage.getBaseUri();
                    String url = urlPrefix + urlThumbPath;
                    GlideUrl mGlideUrl = new GlideUrl(url);
                    Glide
                            .with(mContext)
                            .asBitmap()
                            .load(mGlideUrl)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.common_img_place_pic)
                            .into(holder.image);
                } else {
                    Glide.with(mContext).clear(holder.image);
                    holder.image.setImageResource(emotionData.getImageResId());
                }
                return;
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 when the package or its list is null, so a page with no data shows an
            // empty grid.
            return (emotionPackage != null && emotionPackage.getEmotions() != null ? emotionPackage.getEmotions().size() : 0);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        /**
         * Every item image shares this listener. It ignores which view fired and hit-tests the
         * grid with raw screen coordinates, so a single gesture can slide across cells. It returns
         * true to consume the whole gesture.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Schedules the long-press popup for 650 ms later. ACTION_UP and ACTION_CANCEL
                    // remove it. Example: release at 300 ms is a tap, release at 500 ms is neither
                    // a tap nor a popup, and holding past 650 ms shows the popup.
                    handler.sendEmptyMessageDelayed(0, 650);
                    recyclerView.getLocationOnScreen(parentLocation);
                    lastDownTime = System.currentTimeMillis();
                    // Raw screen coordinates minus the grid's screen origin give grid-local
                    // coordinates, which is what findChildViewUnder expects.
                    float tempx = event.getRawX() - (float) parentLocation[0];
                    float tempy = event.getRawY() - (float) parentLocation[1];
                    Logger.trace("expr_touch", String.format(Locale.US, "EPVP, expr item onTouch, ACTION_DOWN, event.getRawX=%.1f, event.getRawY=%.1f, parentRV_left=%d, parentRV_Top=%d, tempx=%.1f, tempy=%.1f", event.getRawX(), event.getRawY(), parentLocation[0], parentLocation[1], tempx, tempy));
                    View v1 = recyclerView.findChildViewUnder(tempx, tempy); //寻找荧幕位置下的子view
                    if (v1 != null) {
                        v1.setPressed(true);
                        pressedView = v1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX() - (float) parentLocation[0];
                    float y = event.getRawY() - (float) parentLocation[1];
                    Logger.trace("expr_touch", String.format(Locale.US, "EPVP, expr item onTouch, ACTION_MOVE event.getRawX=%.1f, event.getRawY=%.1f, parentRV_left=%d, parentRV_Top=%d, tempx=%.1f, tempy=%.1f", event.getRawX(), event.getRawY(), parentLocation[0], parentLocation[1], x, y));
                    View v2 = recyclerView.findChildViewUnder(x, y);
                    // Pressed state and the popup move only when the finger enters a different
                    // cell. Moving within the same cell or over a gap changes nothing.
                    if (v2 != null && v2 != pressedView) {
                        //pressedView不为空，抬起
                        if (pressedView != null) {
                            pressedView.setPressed(false);
                        }
                        //点击处有子view，按下子view
                        v2.setPressed(true);
                        pressedView = v2;
                        //已经点击出来了表情大图，滑动到别的表情包，则修改表情大图的图片
                        if (popupWindow != null && popupWindow.isShowing()) {
                            // Dismissing first and then calling showPopup repositions the popup
                            // above the new cell with the new image.
                            popupWindow.dismiss();
                            showPopup();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    //只有抬起时才算点击
                    if (action == MotionEvent.ACTION_UP && System.currentTimeMillis() - lastDownTime < 400) {
                        // A tap counts only on ACTION_UP within 400 ms of the down. The click
                        // reports the package type, the adapter position and the item.
                        if (pressedView != null) {
                            int pos2 = recyclerView.getChildAdapterPosition(pressedView);
                            EmotionData emotionData = null;
                            try {
                                emotionData = emotionPackage.getEmotions().get(pos2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (emotionData != null) {
                                itemClickListener.onItemClick(v, emotionPackage.getType(), pos2, emotionData);
                            }
                        }
                    }
                    Logger.trace("expr_touch", "EPVP, expr item onTouch, UP or CANCEL, action = " + action);
                    // This always cancels a pending long press, even if the gesture ended as a
                    // tap, so no popup appears after the finger lifts.
                    handler.removeMessages(0);
                    //有抬起的子view
                    if (pressedView != null) {
                        pressedView.setPressed(false);
                    }
                    pressedView = null;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
            }
            return true;

        }

        /**
         * Gives the holder and handler code an explicit reference to the enclosing view, which
         * owns mContext.
         */
        final EmotionPackageViewPager getOuter() {
            return EmotionPackageViewPager.this;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView text;

            @SuppressLint("ClickableViewAccessibility")
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.eri_image);
                text = itemView.findViewById(R.id.eri_tv);
                // Each holder hands its image's touches to the adapter instance that created it,
                // so all cells of a page share one touch state.
                image.setOnTouchListener(EmotionItemAdapter.this);
            }
        }

    }

    //保存缓存一个ViewPager item的视图布局和容器
    class EmotionPagerAdapter extends PagerAdapter {
        /**
         * Maps pager positions to tabs: with a recent page, position 0 is recentPackage and
         * position n is emotionList[n-1]. The view itself is returned as the page key, which
         * matches isViewFromObject.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            EmotionTabItem packageTab;
            if (recentPackage == null) {
                packageTab = emotionList.get(position);
            } else {
                packageTab = (position == 0) ? recentPackage : emotionList.get(position - 1);
            }

            if (packageTab == null) {
                return new TextView(getContext());
            }
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.expr_vp_item, container, false);
            // The tag stores the index into emotionList, or -1 for the recent page, so
            // getItemPosition can find where the page belongs after the recent page appears.
            itemView.setTag(recentPackage != null ? position - 1 : position);
            RecyclerView recyclerView = itemView.findViewById(R.id.evi_recycler_view);

            RecyclerView.LayoutManager manager;
            int spanCount = 4;
            View delete = itemView.findViewById(R.id.iv_delete);
            // Type-0 grids use 7 columns and 48 dp of bottom padding, which leaves room for the
            // visible delete button. All other types use 4 columns, 8 dp of padding and no delete
            // button.
            if (packageTab.getType() == 0) {
                if (packageTab instanceof RecentEmotionTabItem) {
                    recentRecyclerRef = new WeakReference<RecyclerView>(recyclerView);
                }
                spanCount = 7;
                recyclerView.setPadding(0, 0, 0, ScreenUtils.dpToPx(mContext, 48));
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete is reported as a synthetic EmojiData with type -2, tab type 0 and
                        // position 0, so the listener can tell it apart from a real item.
                        EmojiData emotionData = new EmojiData(0, "");
                        emotionData.setType(-2);
                        itemClickListener.onItemClick(delete, 0, 0, emotionData);
                    }
                });
            } else {
                // Only a non-type-0 CustomEmotionTabItem page is remembered, which onEmotionChange
                // later repoints to the reloaded custom tab.
                if (packageTab instanceof CustomEmotionTabItem) {
                    customRecyclerRef = new WeakReference<RecyclerView>(recyclerView);
                }
                recyclerView.setPadding(0, 0, 0, ScreenUtils.dpToPx(mContext, 8));
                delete.setVisibility(View.GONE);
            }
            manager = new GridLayoutManager(getContext(), spanCount);
            recyclerView.setLayoutManager(manager);
            // Each page gets a new EmotionItemAdapter that holds the tab item itself, so in-place
            // edits to that item's list show up after a notify.
            recyclerView.setAdapter(new EmotionItemAdapter(recyclerView, packageTab));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object item) {
            View itemView = (View) item;
            RecyclerView recyclerView = itemView.findViewById(R.id.evi_recycler_view);
            // Drops a weak reference only when it points at the grid being destroyed, so the
            // observers do not refresh a detached page.
            if (recentRecyclerRef != null && recentRecyclerRef.get() == recyclerView) {
                recentRecyclerRef = null;
            } else if (customRecyclerRef != null && customRecyclerRef.get() == recyclerView) {
                customRecyclerRef = null;
            }
            container.removeView(itemView);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            View itemView = (View) object;
            // Turns the stored emotionList index back into a pager position. With a recent page
            // present, index -1 maps to 0 and index k maps to k+1. For example, a page built as
            // position 0 before any recent page existed moves to position 1.
            int oldPosition = (Integer) itemView.getTag();
            if (recentPackage == null) {
                return oldPosition == -1 ? POSITION_NONE : oldPosition;
            } else {
                return oldPosition == -1 ? 0 : 1 + oldPosition;
            }
        }

        @Override
        public int getCount() {
            // The count is the number of packages, plus one when the recent page exists.
            return (recentPackage == null ? 0 : 1) + (emotionList == null ? 0 : emotionList.size());
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * The listener must be set before the user taps an item or delete, because both paths call it
     * directly.
     */
    public void setItemClickListener(EmotionItemClickListener listener) {
        itemClickListener = listener;
    }

}
