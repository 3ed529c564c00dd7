/*
 * Runs a chat message RecyclerView. It keeps the shown messages in mMessages and can park a newer
 * segment in pendingMessages while an older or jumped-to segment is on screen. Older and newer
 * pages come from the local slice cache, or, when that has too little, through ChatActivity's
 * chatHelper, whose results come back through onMessagesFetched keyed by bizType. Scroll callbacks
 * drive paging at both ends, the time header, article exposure tracking and the jump-to-bottom
 * offsets held in autoScrollOffset, jumpScrollOffset and autoScrollAnchor. Jumps go through
 * msgJump or jumpEnter, which try local data first and otherwise request pages answered as bizType
 * 300 to 303. The same object also keeps the multi-select lists in MsgDataSource, fades the title
 * bar on gestures and switches voice playback on proximity readings, with loadingMore blocking a
 * second page load while one is in flight.
 */
package com.galvonex.im.chat.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.dailog.ChatMsgLongClickMenu;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.dao.ReadMsgTaskDao;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.domain.ExtGroupInfo;
import com.galvonex.im.chat.adapter.action.AudioPlayController;
import com.galvonex.im.chat.adapter.action.ChatContext;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.CharExprMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.AdaptiveCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.AppShareMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.FileMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.ImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.ImageTextMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.JrmfRpMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.MergeMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.MiniProgramMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.MultiImageTextMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.RedPacketMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.SmartDocumentMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.SystemMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.TextLinkMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.TextMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.TracelessMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.UnknownMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.VideoMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.YZJCallMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.appshare.BusinessCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.reply.ReplyImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.reply.ReplyLinkMsgProvider;
import com.galvonex.im.chat.adapter.provider.msg.voice.VoiceMsgProvider;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.helper.ChatMessageFactory;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.im.fetch.FetchMsgManager;
import com.galvonex.im.msgslice.MsgSliceInfo;
import com.galvonex.im.msgslice.MsgSliceOperation;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.PublicAccountTracker;
import com.galvonex.request.GroupMsgUnreadCountRequest;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.ChatUtils;
import com.galvonex.utils.SimpleDateFormatHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapterWrapper {
    private ChatAdapter chatAdapter;
    private Activity mActivity;
    private LoadingHeader loadingHeader;
    /**
     * Wraps chatAdapter and puts the loading header row first, so message index i sits at adapter
     * position i + getHeadersCount(); most methods here add or subtract that count when moving
     * between the two.
     */
    private HeaderAndFooterWrapper headerFooterWrapper;
    public CusRecyclerView recyclerView;
    /**
     * Newer messages held back while the list shows an older or jumped-to segment. New messages
     * and addMessage go here while it is non-empty; refreshList moves its whole contents into
     * mMessages and clears it; findMessage and computeNextTime read it before mMessages.
     */
    private List<RecMessageItem> pendingMessages = new LinkedList<>();
    /**
     * Messages bound to the adapter in ascending send time; ChatAdapter was built on this same
     * list instance, so the code here clears and refills it in place rather than replacing it.
     */
    public List<RecMessageItem> mMessages = new LinkedList<>();
    /**
     * Send time of the message at the top of the viewport, set by updateTimeHeader.
     */
    public String lastVisibleSendTime;
    /**
     * Earliest send time seen at the top of the viewport; it only moves back in time unless
     * updateTimeHeader is called with requiredUpdate.
     */
    public String firstVisibleSendTime;
    private SelectionListener selectionListener = null;
    private ChatItemDecoration itemDecoration;
    /**
     * Guards registerSensor and unregisterSensor against double calls and makes onSensorChanged
     * drop readings that arrive after unregistering.
     */
    private boolean sensorRegistered;
    /**
     * Keeps the visible range in dataHolder, pages at both ends, applies a deferred highlight once
     * scrolling stops, and adds up the offsets behind the jump-to-bottom button.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // These are adapter positions, so position 0 is the loading header row added by
            // initLoadingHeader.
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            // The first and last visible adapter positions are stored in dataHolder.unreadTotal
            // and dataHolder.msgCount; the highlight check below reads them back.
            dataHolder.unreadTotal = firstItem;
            dataHolder.msgCount = lastItem;
            updateTimeHeader(firstItem, false);
            // Older history is paged in only when the header row itself is visible, the list has
            // come to rest and the header is not already in its Loading state.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && firstItem == 0
                    && loadingHeader.getState() != LoadingHeader.State.Loading) {
                loadPrevPage();
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Reaching the very last row with nothing left below pages in newer messages; if
                // no segment is parked the user is at the newest message, so bottom tracking
                // starts over.
                if (!view.canScrollVertically(1)
                        && (lastItem == headerFooterWrapper.getItemCount() - 1)) {
                    loadNextPage();
                    if (pendingMessages.size() == 0) {
                        resetJumpToBottomTracking("\u56de\u5230\u5e95\u90e8\u4e8b\u4ef6\uff08\u6eda\u52a8\uff09");
                    }
                }
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // pendingCount holds the list index of a highlight set by the scroll helpers, or
                // -1. The row is redrawn only if that index falls inside the visible range just
                // stored, and the field is reset either way so the redraw happens once.
                if (dataHolder.pendingCount != -1
                        && dataHolder.pendingCount <= dataHolder.msgCount
                        && dataHolder.pendingCount >= dataHolder.unreadTotal) {
                    notifyItemChanged(dataHolder.pendingCount);
                }
                dataHolder.pendingCount = -1;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            dataHolder.unreadTotal = layoutManager.findFirstVisibleItemPosition();
            dataHolder.msgCount = layoutManager.findLastVisibleItemPosition();
            updateTimeHeader(dataHolder.unreadTotal, false);

            // accumulate autoScrollOffset, as needed
            if (autoScrollOffset != Integer.MIN_VALUE && autoScrollOffset != Integer.MAX_VALUE) {
                autoScrollOffset += dy;
                if (autoScrollOffset < -scrollStartThreshold) {
                    onLeaveAutoScrollBack("\u8131\u79bb\u5e95\u90e8\u4e8b\u4ef6\uff08\u6eda\u52a8\u3001\u8df3\u79bb\uff09");
                }
            }
            // Measures distance after a reset against farScrollThreshold; once past it the value
            // is pinned to Integer.MIN_VALUE so the update fires once, and that pinned value is
            // the second flag showNewMsgButton receives.
            if (jumpScrollOffset != Integer.MIN_VALUE && jumpScrollOffset != Integer.MAX_VALUE) {
                jumpScrollOffset += dy;
                if (jumpScrollOffset < -farScrollThreshold) {
                    jumpScrollOffset = Integer.MIN_VALUE;
                    updateJumpToBottomButton("\u6eda\u52a8\u8d85\u51fa3\u5c4f");
                }
            }
            //跟踪公众号消息曝光
            trackArticleExposure();
        }
    };

    /**
     * Set at the end of the constructor from the group; only when true does trackArticleExposure
     * do any work.
     */
    private boolean isPublicAccount;
    /**
     * msgId to the list index where the article was first seen, so each article is reported once
     * per wrapper.
     */
    private SimpleArrayMap<String, Integer> exposureMap = new SimpleArrayMap<>();

    /**
     * 离开底部自动刷新区时记录的最后一条消息
     */
    private RecMessageItem autoScrollAnchor;
    /**
     * 底部自动刷新区的滚动累计值
     * <p>
     * Integer.MAX_VALUE 表示尚未开始跟踪；离开自动刷新区后置为 Integer.MIN_VALUE，不再重复触发
     */
    private int autoScrollOffset = Integer.MAX_VALUE;
    /**
     * 跳转后的滚动累计值
     * <p>
     * Integer.MAX_VALUE 表示尚未开始跟踪；滚动超出阈值后置为 Integer.MIN_VALUE，不再重复触发
     */
    public int jumpScrollOffset = Integer.MAX_VALUE;

    /**
     * 48 dp in pixels: how far the user must scroll up from the bottom before new messages stop
     * refreshing the list to the bottom.
     */
    private int scrollStartThreshold;
    /**
     * 800 dp in pixels: scroll distance after which the jump-to-bottom button is told the user has
     * gone far from the bottom.
     */
    private int farScrollThreshold;

    /**
     * Per-conversation state shared with ChatAdapter and ChatContext: group fields, selection
     * lists, unread counts, and the highlight fields written here.
     */
    private MsgDataSource dataHolder;
    /**
     * Created in register(); supplies the listeners passed to each message provider and shows the
     * long-press bubble menu.
     */
    private ChatContext providerHolder;
    /**
     * One object serves both the GestureDetectorCompat and the scroll listeners, so touch gestures
     * and scroll state reach the same title-bar logic.
     */
    private BaseGestureListener gestureListener;

    public interface SelectionListener {
        void onSelectionChanged(List<RecMessageItem> list);
    }

    /**
     * Builds the data holder and row listeners, then the list, adapter and header, then registers
     * providers and attaches the adapter; register() needs recyclerView and dataHolder already
     * set. The title-bar behavior comes from the chatPageTitleBarImmerseMode preference: 1
     * restores the bar after the list is idle, 2 follows scroll direction, any other value does
     * nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ChatAdapterWrapper(Activity activity, String groupId, String lastTime, String userId, PersonDetail person,
                              Group group, boolean dataLoaded,
                              String draft) {
        this.mActivity = activity;
        this.dataHolder = new MsgDataSource(groupId, group, lastTime, userId, person);
        dataHolder.dataLoaded = dataLoaded;
        dataHolder.draftText = draft;
        // In selection mode each row's tag is its message: a tap toggles it in the selection
        // lists, reports the new selection and redraws that row by its list index.
        dataHolder.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecMessageItem item = (RecMessageItem) v.getTag();
                if (item != null) {
                    toggleSelection(item);

                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(getSelectedMessages());
                    }

                    notifyItemChanged(mMessages.indexOf(item));
                }
            }
        };
        // Does nothing while selection mode is on. The message comes from the view's tag or, for
        // inner views, from the nearest ancestor with id message_content; attachIndex is read from
        // the multi_msg_attach_index tag and defaults to 0. The menu is shown even when no message
        // was found, with a null item.
        dataHolder.longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (dataHolder != null && dataHolder.selected) {
                    return false;
                }
                RecMessageItem item = null;
                Object messageTag = v.getTag();
                if (messageTag instanceof RecMessageItem) {
                    item = (RecMessageItem) messageTag;
                } else {
                    View messageContent = ChatMsgLongClickMenu.findAncestorWithId(v, R.id.message_content);
                    if (messageContent != null) {
                        messageTag = messageContent.getTag();
                        if (messageTag instanceof RecMessageItem) {
                            item = (RecMessageItem) messageTag;
                        }
                    }
                }

                int attachIndex = 0;
                if (v.getTag(R.id.multi_msg_attach_index) != null) {
                    attachIndex = (int) v.getTag(R.id.multi_msg_attach_index);
                }
                providerHolder.showBubbleMenu(item, false, false, attachIndex, v);
                return true;
            }
        };

        this.recyclerView = (CusRecyclerView) activity.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new YZJLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, inserts and full refreshes redraw without animating.
        recyclerView.setItemAnimator(null);
        // Only shrinking reacts: if a reply is being composed its target is pinned to the bottom
        // edge, otherwise refreshList jumps to the newest message. Growing is ignored.
        recyclerView.setOnSizeChangeListener(new CusRecyclerView.SizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (h < oldh) //变矮，例如键盘弹出
                {
                    final String replyId = ((ChatActivity) mActivity).getReplyMsgId();
                    if (!TextUtils.isEmpty(replyId)) {
                        // A probe that carries only msgId; moveItemViewToBottom finds the row with
                        // indexOf, which matches only if RecMessageItem equality compares msgId.
                        RecMessageItem replyItem = new RecMessageItem();
                        replyItem.msgId = replyId;
                        moveItemViewToBottom(replyItem);
                    } else {
                        refreshList();
                    }
                }
            }
        });
        itemDecoration = new ChatItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        this.chatAdapter = new ChatAdapter(mMessages);
        chatAdapter.setDataSet(dataHolder);
        headerFooterWrapper = new HeaderAndFooterWrapper(chatAdapter);
        initLoadingHeader();

        register();
        recyclerView.setAdapter(headerFooterWrapper);

        int mode = activity.getSharedPreferences("dev_sp", Context.MODE_PRIVATE)
                .getInt("chatPageTitleBarImmerseMode", 0);
        if (mode == 0) {
            gestureListener = new NoopGestureListener();
        } else if (mode == 1) {
            gestureListener = new TitleBarAutoHideListener();
        } else if (mode == 2) {
            gestureListener = new ScrollDirectionListener();
        } else {
            gestureListener = new NoopGestureListener();
        }
        // 手势控制条
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity, gestureListener);
        // Returns false so the RecyclerView still handles every touch and the detector only
        // observes. UP and CANCEL end a gesture, which lets TitleBarAutoHideListener schedule its
        // restore.
        View.OnTouchListener gestureTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((ChatActivity) mActivity).handleBackPressed();
                gestureDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        gestureListener.onTouchEnded();
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
        recyclerView.setOnTouchListener(gestureTouchListener);
        recyclerView.addOnScrollListener(gestureListener);
        recyclerView.addOnScrollListener(scrollListener);

        // Sensors are only looked up here; listening begins with registerSensor.
        initSensors();
        // Loads unread counts and the last-read time before the first bind.
        refreshGroupState();

        isPublicAccount = group != null && group.isPublicAccount();

        scrollStartThreshold = ScreenUtils.dip2px(mActivity, 48.0f);
        farScrollThreshold = ScreenUtils.dip2px(mActivity, 800.0f);
    }

    /**
     * Turns an adapter position into a list index by removing header rows and clamping the header
     * to message 0: with one header, offsets 0 and 1 both read mMessages.get(0). sendTime strings
     * are compared with compareTo, so order is lexicographic, which matches time order only for a
     * fixed-width format. Any change clears the quick-expression prompt in ChatActivity.
     */
    private void updateTimeHeader(int offset, boolean requiredUpdate) {
        int pos = offset - headerFooterWrapper.getHeadersCount();
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= mMessages.size()) {
            return;
        }
        RecMessageItem item = mMessages.get(pos);
        if (item == null || TextUtils.isEmpty(item.sendTime)) {
            return;
        }
        boolean bChanged = false;
        if (!TextUtils.equals(lastVisibleSendTime, item.sendTime)) {
            lastVisibleSendTime = item.sendTime;
            bChanged = true;
        }
        if (TextUtils.isEmpty(firstVisibleSendTime)
                || requiredUpdate
                || (item.sendTime.compareTo(firstVisibleSendTime) < 0)) {
            firstVisibleSendTime = item.sendTime;
            bChanged = true;
        }
        if (bChanged) {
            ((ChatActivity) mActivity).clearQuickExprIfRead();
        }
    }

    /**
     * Works only when TeamSettings.isEnabledByDefault() is true and writes on the database pool.
     * The previous read id is written only when non-empty; newReadMsgId is written each time.
     */
    private static void saveReadMarkers(final String groupId, @Nullable final String lastReadMsgId, @NonNull final String newReadMsgId) {
        if (TeamSettings.isEnabledByDefault()) {
            ImThreadPool.getDbPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(lastReadMsgId)) {
                        ReadMsgTaskDao.saveLastReadMsgId(groupId, lastReadMsgId);
                    }
                    ReadMsgTaskDao.saveNewReadMsgId(groupId, newReadMsgId);
                }
            });
        }
    }

    /**
     * Every gesture callback returns false and touch end does nothing, so the title bar is left
     * alone.
     */
    class NoopGestureListener extends BaseGestureListener {
        @Override
        public void onTouchEnded() { }
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e) { }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        @Override
        public void onLongPress(MotionEvent e) { }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * 滚动超过一定距离时，按滚动方向切换 titlebar 透明度
     */
    class ScrollDirectionListener extends BaseGestureListener {

        /**
         * 0 after a fade to opaque, 1 after a fade to transparent; it records the last animation
         * started, not the view's current alpha.
         */
        int titleBarState = 0;
        int scrollState = 0;
        /**
         * Smallest |dy| per onScrolled call, 5 dp, below which small moves leave the title bar
         * alone.
         */
        int scrollThreshold = DisplayUtils.dip2px(mActivity, 5.0f);

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                onScrollIdle();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy > 0 means content moved toward newer messages, which fades a transparent bar back
            // in; dy < 0 fades an opaque bar out. Example at 3x density: dy = -20 px passes the 15
            // px threshold and fades the bar out.
            if (Math.abs(dy) > scrollThreshold) {
                if (dy > 0){
                    onScrollDown();
                } else {
                    onScrollUp();
                }
            }
        }

        private void onScrollDown(){
            fadeTitleBarInIfHidden(true);
        }

        private void onScrollUp(){
            showTitleBarIfHidden();
        }

        @Override
        public void onTouchEnded() { }

        public void onScrollIdle() { }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e) { }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        @Override
        public void onLongPress(MotionEvent e) { }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        private void fadeTitleBarOut() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mActivity.findViewById(R.id.titlebar_container),
                    "alpha", 1f, 0f).setDuration(200);
            animator.start();
            titleBarState = 1;
        }

        /**
         * Starts the fade to transparent, and only when titleBarState says the bar is opaque.
         */
        private void showTitleBarIfHidden(){
            if (titleBarState == 0){
                fadeTitleBarOut();
            }
        }

        /**
         * anim false gives a 0 ms animation, which resetTitleBar uses to bring the bar back at
         * once.
         */
        private void fadeTitleBarIn(boolean anim) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mActivity.findViewById(R.id.titlebar_container),
                    "alpha", 0f, 1f).setDuration(anim? 200 : 0);
            animator.start();
            titleBarState = 0;
        }

        private void fadeTitleBarInIfHidden(boolean anim){
            if (titleBarState == 1) {
                fadeTitleBarIn(anim);
            }
        }
    }

    /**
     * 在没有用户交互(触摸/惯性拖动)的 300ms 之后再恢复 titlebar
     */
    class TitleBarAutoHideListener extends BaseGestureListener {

        /**
         * Same 0 opaque and 1 transparent meaning as in ScrollDirectionListener; scrollState
         * mirrors the RecyclerView state so a touch that ends during a fling does not schedule the
         * restore.
         */
        int titleBarState = 0;
        int scrollState = 0;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                onScrollIdle();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        /**
         * A touch that ends with the list idle schedules the restore; if a fling is still running,
         * onScrollIdle schedules it when the fling stops.
         */
        @Override
        public void onTouchEnded() {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE){
                scheduleTitleBarHide();
            }
        }

        public void onScrollIdle() {
            scheduleTitleBarHide();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) { }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * onScroll and onFling come from the gesture detector, so only finger-driven movement
         * fades the bar or cancels a queued restore.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            onUserScrollCancel();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) { }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            onUserScrollCancel();
            return false;
        }

        /**
         * True while a restore message is queued, which blocks duplicate posts; cleared when it
         * runs or is cancelled.
         */
        boolean hideScheduled;
        /**
         * Main-looper handler whose only message, what 0, fades the bar back to opaque 300 ms
         * after it was queued.
         */
        private Handler hideHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                fadeTitleBarIn();
                hideScheduled = false;
                return true;
            }
        });

        /**
         * The first user scroll fades the bar out; while it is already faded, a queued restore is
         * cancelled so the bar stays hidden during continued interaction.
         */
        private void onUserScrollCancel() {
            if (titleBarState == 0){
                fadeTitleBarOut();
            } else {
                if (hideScheduled) {
                    hideHandler.removeMessages(0);
                    hideScheduled = false;
                }
            }
        }

        /**
         * Queues the restore only when the bar is faded and none is queued yet.
         */
        private void scheduleTitleBarHide(){
            if (titleBarState != 0) {
                if (!hideScheduled) {
                    hideHandler.sendEmptyMessageDelayed(0, 300);
                    hideScheduled = true;
                }
            }
        }

        private void fadeTitleBarOut() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mActivity.findViewById(R.id.titlebar_container),
                    "alpha", 1f, 0f).setDuration(200);
            animator.start();
            titleBarState = 1;
        }

        private void fadeTitleBarIn() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mActivity.findViewById(R.id.titlebar_container),
                    "alpha", 0f, 1f).setDuration(200);
            animator.start();
            titleBarState = 0;
        }
    }

    /**
     * Loads messages newer than the last shown one. The cache is used only if the slice holding
     * the last message gives at least 20 messages from there to the slice end and passes the check
     * below; otherwise an empty list makes the handler ask the server with bizType 104, and
     * loadingMore stays set until onMessagesFetched handles that result.
     */
    private void loadNextPage() { // 拉取比当前消息列表 更新的 消息
        if (loadingMore.get()) {
            return;
        }
        loadingMore.set(true);
        AsyncTaskUtils.execute(new ObservableOnSubscribe<List<RecMessageItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecMessageItem>> e) throws Exception {
                // Nothing to page from: the flag is released and nothing is emitted.
                if (mMessages == null || mMessages.size() == 0) {
                    loadingMore.set(false);
                    return;
                }
                RecMessageItem lastMsg = mMessages.get(mMessages.size() - 1);
                MsgSliceInfo slice = MsgSliceDao.findSliceByTime(lastMsg.sendTime, lastMsg.groupId);
                Logger.dl("yzj-im", "ChatAdapterWrapper loadNextPageMsg, slice is "
                        + (slice == null ? "null" : slice.toString()));
                List<RecMessageItem> nextMsgs;
                if (slice != null) {
                    nextMsgs = MsgCacheItem.loadMsg(dataHolder.groupId, lastMsg.sendTime, slice.endMsgTime, true);
                    Logger.dl("yzj-im", "ChatAdapterWrapper loadNextPageMsg, nextMsgs size = " + nextMsgs.size());
                    if (nextMsgs.size() >= 20) {
                        // When filterSyncableItems leaves nothing, the local page is accepted as
                        // is; otherwise a slice built from the filtered messages must lie inside
                        // the found slice.
                        List<RecMessageItem> newMsgs = MsgSliceOperation.filterSyncableItems(nextMsgs);
                        if (newMsgs != null) {
                            if (newMsgs.size() <= 0) {
                                e.onNext(nextMsgs);
                                e.onComplete();
                                return;
                            }
                            MsgSliceInfo slice2 = new MsgSliceInfo(newMsgs, dataHolder.groupId);
                            if (MsgSliceOperation.isContain(slice, slice2)) {
                                e.onNext(nextMsgs);
                                e.onComplete();
                                return;
                            }
                        }
                    }
                }
                // 本地数据不够用，返回空列表交给服务端拉取
                nextMsgs = new ArrayList<>();
                e.onNext(nextMsgs);
                e.onComplete();
            }
        }, new Consumer<List<RecMessageItem>>() {
            @Override
            public void accept(List<RecMessageItem> recMessageItems) throws Exception {
                handleResult(recMessageItems);
            }

            // An empty list means local data fell short: a 'new' request from the last message's
            // id is sent and loadingMore stays set. Otherwise the page is merged at the tail and
            // the flag is released.
            public void handleResult(List<RecMessageItem> msgs) throws Exception {
                try {
                    if (msgs.size() == 0) // 本地也无法提供足够的数据，去请求服务器
                    {
                        if (mMessages.size() != 0) {
                            RecMessageItem item = mMessages.get(mMessages.size() - 1);
                            ((ChatActivity) mActivity).chatHelper.requestMsgList(item.msgId, "new", 104);
                        }
                    } else { // 本地可以快速提供足够的数据
                        appendNewerMessages(msgs);
                        loadingMore.set(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirror of loadNextPage for older messages: the slice holding the first message must give at
     * least 20 messages from its start up to that message and pass the same containment check. The
     * server path shows the header spinner and requests 'old' as bizType 200; onMessagesFetched
     * clears loadingMore when that arrives.
     */
    private void loadPrevPage() { // 拉取比当前消息列表 更旧的 消息
        if (loadingMore.get()) {
            return;
        }
        loadingMore.set(true);
        AsyncTaskUtils.execute(new ObservableOnSubscribe<List<RecMessageItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecMessageItem>> e) throws Exception {
                try {
                    if (mMessages == null || mMessages.size() == 0) {
                        loadingMore.set(false);
                        return;
                    }
                    RecMessageItem firstMsg = mMessages.get(0);
                    MsgSliceInfo slice = MsgSliceDao.findSliceByTime(firstMsg.sendTime, firstMsg.groupId);
                    Logger.dl("yzj-im", "ChatAdapterWrapper loadPrePageMsg, slice is "
                            + (slice == null ? "null" : slice.toString()));
                    if (slice != null) {
                        List<RecMessageItem> preMsgs = MsgCacheItem.loadMsg(dataHolder.groupId, slice.beginMsgTime, firstMsg.sendTime, false);
                        Logger.dl("yzj-im", "ChatAdapterWrapper loadPrePageMsg, preMsgs size = " + preMsgs.size());
                        if (preMsgs.size() >= 20) {
                            List<RecMessageItem> newMsgs = MsgSliceOperation.filterSyncableItems(preMsgs);
                            if (newMsgs != null) {
                                if (newMsgs.size() <= 0) {
                                    e.onNext(preMsgs);
                                    e.onComplete();
                                    return;
                                }
                                MsgSliceInfo slice2 = new MsgSliceInfo(newMsgs, dataHolder.groupId);
                                if (MsgSliceOperation.isContain(slice, slice2)) {
                                    e.onNext(preMsgs);
                                    e.onComplete();
                                    return;
                                }
                            }
                        }
                    }
                    // 本地数据不够用，返回空列表交给服务端拉取
                    e.onNext(new ArrayList<RecMessageItem>());
                    e.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Consumer<List<RecMessageItem>>() {
            @Override
            public void accept(List<RecMessageItem> recMessageItems) throws Exception {
                handleResult(recMessageItems);
            }

            public void handleResult(List<RecMessageItem> msgs) throws Exception {
                if (msgs.size() == 0) // 本地数据太少，无法提供足够的数据
                {
                    if (mMessages != null && mMessages.size() > 0) {
                        RecMessageItem item = mMessages.get(0);
                        setLoadingState(LoadingHeader.State.Loading);
                        ((ChatActivity) mActivity).chatHelper.requestMsgList(item.msgId, "old", 200);
                    }
                } else { // 本地数据足够，可直接使用
                    // insertToFront also keeps the viewport on the message that was first before
                    // the insert.
                    insertToFront(msgs);
                    loadingMore.set(false);
                }
            }
        });
    }

    /**
     * 跟踪公众号消息曝光，记录首个可见的图文消息
     */
    private void trackArticleExposure() {
        if (!isPublicAccount) {
            return;
        }
        if (mMessages == null || mMessages.isEmpty()) {
            return;
        }
        // Adapter position minus header rows gives the list index; a negative value means only the
        // loading header is at the top.
        int firstPosition = layoutManager.findFirstVisibleItemPosition() - headerFooterWrapper.getHeadersCount();

        if (firstPosition >= mMessages.size() || firstPosition < 0) {
            return;
        }
        try {
            RecMessageItem message = mMessages.get(firstPosition);
            if (message == null) {
                return;
            }
            if (!ImageTextMsgEntity.class.isInstance(message)) {
                return;
            }
            ImageTextMsgEntity msg = (ImageTextMsgEntity) message;
            // Only ad-enabled image-text messages with a non-empty first attachment value are
            // reported, with that value as the article URL.
            if (msg.openAd && msg.attaches != null && !msg.attaches.isEmpty()) {
                if (TextUtils.isEmpty(msg.attaches.get(0).value)) {
                    return;
                }
                String articleUrl = msg.attaches.get(0).value;

                if (exposureMap != null && !exposureMap.containsKey(message.msgId)) {
                    PublicAccountTracker.trackArticle("list_article_exposure_time", msg, articleUrl);
                    exposureMap.put(msg.msgId, firstPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the team setting on, the answer is whether the auto-refresh zone has not been left,
     * meaning autoScrollOffset is not Integer.MIN_VALUE. Otherwise the last visible adapter
     * position is compared with the list size: 50 messages and last position 47 give 3, under 4,
     * so near the bottom. A null list counts as near the bottom.
     */
    private boolean isNearBottom() {
        if (TeamSettings.isEnabledByDefault()) {
            return autoScrollOffset != Integer.MIN_VALUE;
        } else {
            int lastIndex = layoutManager.findLastVisibleItemPosition();
            return mMessages == null || (mMessages.size() - lastIndex < 4);
        }
    }

    /**
     * Filled in by initSensors; wakeLock is created on first use and dropped again on release.
     */
    private SensorManager sensorManager;
    private AudioManager mAudioManager;
    private Sensor proximitySensor;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Acts only while registered, with no wired headset, and while AudioPlayController is playing.
     * A reading at or above the sensor's maximum range counts as far and one below it as near;
     * each branch returns early when the play mode already matches, so repeated readings do not
     * restart playback.
     */
    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (isHeadsetConnected() || !sensorRegistered) {
                return;
            }
            if (AudioPlayController.getInstance().isPlaying()) {
                float distance = event.values[0]; // 距离传感器读数
                if (distance >= proximitySensor.getMaximumRange()) {
                    // 远离时恢复为模式 0，已是该模式则不再重复
                    if (AudioPlayController.getInstance().getPlayMode() == 0) {
                        return;
                    }
                    switchToEarpiece();
                } else {
                    // 靠近时切换为模式 3 并关闭扬声器，已是该模式则不再重复
                    if (AudioPlayController.getInstance().getPlayMode() == 3) {
                        return;
                    }
                    // Near: play mode 3, playback restarted, speaker off, and a proximity wake
                    // lock that lets the system turn the screen off.
                    AudioPlayController.getInstance().setPlayMode(3);
                    AudioPlayController.getInstance().restart();
                    setSpeakerOn(false);
                    acquireWakeLock();  //靠近时关闭屏幕
                }
            }
        }
    };

    /**
     * Keeps the player's flag and the system speakerphone setting in step; the AudioManager call
     * is skipped when it was not obtained.
     */
    private void setSpeakerOn(Boolean on) {
        AudioPlayController.getInstance().setSpeakerOn(on);

        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(on);
        }
    }

    /**
     * Sets the audio mode to MODE_NORMAL when the wrapper is built and caches the services and the
     * default proximity sensor.
     */
    private void initSensors() {
        sensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * From API 23 all audio devices are listed and wired headphones or a wired headset count;
     * older versions use isWiredHeadsetOn. Only wired devices are checked, so other outputs do not
     * stop proximity switching.
     */
    private boolean isHeadsetConnected() {
        if (mAudioManager == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] info = mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : info) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true;
                }
            }
            return false;
        } else {
            return mAudioManager.isWiredHeadsetOn();
        }
    }

    /**
     * From API 21, creates the PROXIMITY_SCREEN_OFF_WAKE_LOCK once and acquires it with a
     * ten-minute timeout, so it lapses on its own if not released.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ChatAdapterWrapper");
            }
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
    }

    /**
     * Turning off reference counting before release frees the lock in one call even after several
     * acquires; the field is then nulled so the next acquire builds a new lock.
     */
    private void releaseWakeLock() {
        if (this.wakeLock != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Empties the three selection lists, creating any that is null, so toggleSelection can add to
     * them without null checks. recentMsgs holds every selected message; pendingMsgs and
     * historyMsgs hold the ones ChatMessageFactory can operate on.
     */
    private void clearSelection() {
        if (dataHolder.recentMsgs == null) {
            dataHolder.recentMsgs = new ArrayList<RecMessageItem>();
        } else {
            dataHolder.recentMsgs.clear();
        }

        if (dataHolder.pendingMsgs == null) {
            dataHolder.pendingMsgs = new ArrayList<RecMessageItem>();
        } else {
            dataHolder.pendingMsgs.clear();
        }

        if (dataHolder.historyMsgs == null) {
            dataHolder.historyMsgs = new ArrayList<RecMessageItem>();
        } else {
            dataHolder.historyMsgs.clear();
        }
    }

    /** Asks again how many have not read the newest messages, after the unread list changed. */
    public void refreshUnreadState() {
        fetchUnreadCounts();
    }

    /** Scrolls to the newest message and resets the jump-to-bottom tracking. */
    public void scrollToBottom() {
        // The item count includes the header row, so the last position is the newest message.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
        resetJumpToBottomTracking("scrollToBottom");
    }

    /** The send time of the oldest loaded message, "" while none is loaded. */
    public String getTopMsgSeq() {
        if (mMessages.isEmpty() || mMessages.get(0).sendTime == null) {
            return "";
        }
        return mMessages.get(0).sendTime;
    }

    public LoadingHeader getLoadingHeader() {
        return loadingHeader;
    }

    public void showTip(String text) {
        ToastUtil.showTextToast(mActivity, text);
    }

    /**
     * 查询最近未读消息的未读人数并写入本地缓存
     */
    private void fetchUnreadCounts() {
        // The id lookup runs on the general pool and stops there when nothing is unread. The
        // request is built and sent from the main thread; its callback turns each key of the reply
        // object, a msgId, and its int value into a bean, skipping entries that fail to parse. A
        // failed request is ignored.
        final String groupId = dataHolder.groupId;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ImThreadPool.getGeneralPool().submit(new Runnable() {
            @Override
            public void run() {
                final List<String> lastXUnreadMsgIds = MsgUnreadCacheItem.findLastXUnreadMsgIdsOrderBySendTimeDesc(groupId, 20);
                if (lastXUnreadMsgIds == null || lastXUnreadMsgIds.size() <= 0) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GroupMsgUnreadCountRequest request = new GroupMsgUnreadCountRequest(groupId, lastXUnreadMsgIds, new Response.ResponseCallback() {
                            protected void handleUnreadCounts(JSONObject json) {
                                List<MsgUnreadCacheItem.Bean> list = new ArrayList<>();
                                Iterator<String> keys = json.keys();
                                while (keys.hasNext()) {
                                    try {
                                        String msgId = keys.next();
                                        int count = json.getInt(msgId);
                                        list.add(new MsgUnreadCacheItem.Bean(groupId, msgId, count));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The parsed list is stored under ChatUtils.toChatKey(groupId)
                                // rather than the raw group id.
                                MsgUnreadCacheItem.handleNewMsgUnreadData(ChatUtils.toChatKey(groupId), list, "");
                            }

                            @Override
                            protected void onFail(NetworkException e) { }

                            @Override
                            protected void onSuccess(Object data) {
                                handleUnreadCounts((JSONObject) data);
                            }
                        });
                        NetworkClient.getInstance().send(request);
                    }
                });
            }
        });
    }

    /**
     * 从本地库读取以目标消息为起点的一段消息，不足 loadCount 条时返回 null
     */
    private List<RecMessageItem> getLocalJumpTargetMsgs(String groupId, String jumpTargetMsgId, int loadCount, int mode) {
        // Returns null when the target is not cached, no slice covers its send time, or the slice
        // holds fewer than loadCount messages from the target on; a partial page is never
        // returned. mode 0 is passed on to loadMsgBySendTime as true.
        Logger.dl("yzj-im", "ChatAdapterWrapper getLocalJumpTargetMsgs, start");
        RecMessageItem queryItem = MsgCacheItem.loadMsg(groupId, jumpTargetMsgId);
        if (queryItem != null) {
            MsgSliceInfo slice = MsgSliceDao.findSliceByTime(queryItem.sendTime, groupId);
            if (slice != null) {
                List<RecMessageItem> queryItems = MsgCacheItem.loadMsgBySendTime(groupId, queryItem.sendTime, slice.endMsgTime, loadCount, mode == 0, true);
                Logger.dl("yzj-im", "ChatAdapterWrapper getLocalJumpTargetMsgs, \u672c\u5730\u7247\u6bb5\u957f\u5ea6=" + queryItems.size());
                if (queryItems.size() >= loadCount) {
                    Logger.dl("yzj-im", "ChatAdapterWrapper getLocalJumpTargetMsgs, \u672c\u5730\u6570\u636e\u591f\u7528\uff0c\u8fd4\u56de\u672c\u5730\u6570\u636e");
                    return queryItems;
                }
            }
        }
        Logger.dl("yzj-im", "ChatAdapterWrapper getLocalJumpTargetMsgs, \u672c\u5730\u6570\u636e\u7a7a\u6216\u4e0d\u8db3\uff0c\u8fd4\u56denull");
        return null;
    }

    /**
     * Scrolls and, once the layout manager reports the scroll done, waits delayTime ms before
     * writing the target id to dataHolder.displayName and its list index to
     * dataHolder.pendingCount and redrawing that row; the scroll listener redraws it once more
     * when scrolling comes to rest.
     */
    private void scrollToItemHighlight(final int position, final int lastIndex, final String msgId, final int delayTime) {
        final int pos = position;
        layoutManager.scrollToPositionWithCallback(recyclerView, position, new Runnable() {
            @Override
            public void run() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dataHolder == null)
                            return;
                        dataHolder.displayName = msgId;
                        dataHolder.pendingCount = lastIndex;
                        headerFooterWrapper.notifyItemChanged(pos);
                    }
                }, delayTime);
            }
        });
    }

    /**
     * index is a list index and pos its adapter position. From the bottom, the list first snaps to
     * its last row; a target below the first visible row or at most 16 rows above it is scrolled
     * to directly; anything farther first snaps to 16 rows past the target. Example: first visible
     * 100, target 60, gap 40, so it snaps to 76 and then scrolls the last 16 rows.
     */
    private void scrollToMessage(final int index, final String msgId, boolean jumpFromBottom) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        int size = recyclerView.getAdapter().getItemCount() - 1;
        int firstVisiableIndex = layoutManager.findFirstVisibleItemPosition();
        final int pos = index + headerFooterWrapper.getHeadersCount();
        if (jumpFromBottom) {
            layoutManager.scrollToPosition(size);
            recyclerView.post(new Runnable() {
                public void run() {
                    scrollToItemHighlight(pos, index, msgId, 150);
                }
            });
        } else if (pos >= firstVisiableIndex || (firstVisiableIndex - pos) <= 16) {
            // 目标在可视区域下方或相距不超过 16 条，直接滚动
            scrollToItemHighlight(pos, index, msgId, 150);
        } else {
            // 相距较远时先跳到目标后 16 条的位置，再滚动到目标
            layoutManager.scrollToPosition(pos + 16);
            recyclerView.post(new Runnable() {
                public void run() {
                    scrollToItemHighlight(pos, index, msgId, 150);
                }
            });
        }
    }

    /**
     * Scans from the newest end for the first left-shown message whose msgType is not 0; null when
     * none, including for a null list.
     */
    private String findLastLeftShownSendTime(List<RecMessageItem> msgs) {
        if (msgs != null) {
            for (int i = msgs.size() - 1; i >= 0; --i) {
                RecMessageItem msg = msgs.get(i);
                if (msg != null) {
                    if (msg.isLeftShow() && msg.msgType != 0) {
                        return msg.sendTime;
                    }
                }
            }
        }
        return null;
    }

    /**
     * From the newest end, returns the send time of the first right-shown message with msgType not
     * 0, status neither 3 nor 5, and an unread count of 0 in dataHolder.unreadCounts, where a
     * missing count counts as 0.
     */
    private String findLastRightUnsentSendTime(List<RecMessageItem> msgs) {
        if (msgs != null) {
            for (int i = msgs.size() - 1; i >= 0; --i) {
                RecMessageItem msg = msgs.get(i);
                if (msg != null) {
                    if (!msg.isLeftShow() && msg.msgType != 0 && msg.status != 3 && msg.status != 5) {
                        Integer unreadCount = dataHolder.unreadCounts.get(msg.msgId);
                        if (unreadCount == null) {
                            unreadCount = 0;
                        }
                        if (unreadCount == 0) {
                            return msg.sendTime;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the two scans: among messages with msgType not 0 and status not 3 or 5, a left-shown
     * one qualifies at once and a right-shown one only with unread count 0 (missing treated as 0).
     * Example, newest first: a right-shown message with count 2 is skipped and the next,
     * left-shown, is returned.
     */
    private String findLastSendTime(List<RecMessageItem> msgs) {
        if (msgs != null) {
            for (int i = msgs.size() - 1; i >= 0; --i) {
                RecMessageItem msg = msgs.get(i);
                if (msg != null) {
                    if (msg.msgType != 0 && msg.status != 3 && msg.status != 5) {
                        Integer unreadCount = dataHolder.unreadCounts.get(msg.msgId);
                        if (unreadCount == null) {
                            unreadCount = 0;
                        }
                        if (!msg.isLeftShow() && unreadCount == 0 || msg.isLeftShow()) {
                            return msg.sendTime;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Appends messages not in source and replaces matching ones in place, found with lastIndexOf,
     * so rows already shown keep their positions. A non-empty localPath on the stored copy is
     * carried onto the incoming one. New items go to the end unsorted; cases 102 and 400 of
     * onMessagesFetched sort afterwards.
     */
    private static void mergeMessages(@NonNull List<RecMessageItem> source, @NonNull List<RecMessageItem> msgs) {
        for (RecMessageItem msg : msgs) {
            int index = source.lastIndexOf(msg);
            if (index == -1) { // Process new messages.
                source.add(msg);
            } else { // Process existing messages.
                RecMessageItem local = source.get(index);
                if (!TextUtils.isEmpty(local.localPath)) {
                    msg.localPath = local.localPath;
                }
                source.set(index, msg);
            }
        }
    }

    /**
     * 合并更新的消息；若已衔接上 pending 列表，则一并合并
     */
    private void appendNewerMessages(List<RecMessageItem> msgs) {
        mergeMessages(mMessages, msgs);
        // If the fetched page contains the first parked message, the gap between the two segments
        // is closed, so the parked segment is merged in behind it and emptied.
        if (pendingMessages.size() > 0 && msgs.contains(pendingMessages.get(0))) {
            mergeMessages(mMessages, pendingMessages);
            pendingMessages.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Prepends an older page and keeps the reading position. The old first message is flagged to
     * show its send time at the new boundary, the inserted range is announced after the header
     * rows and that old first row is redrawn. Example: one header and 20 new items move the old
     * first message to adapter position 21, which is scrolled to 20 dp from the top.
     */
    private void insertToFront(final List<RecMessageItem> msgs) {
        Logger.dl("yzj-im", "ChatAdapterWrapper insertToFront, msgs.size = " + (msgs == null ? -1 : msgs.size()));
        if (msgs != null && msgs.size() != 0) {
            if (mMessages.size() > 0) {
                mMessages.get(0).forceShowSendTime = true;
            }
            mMessages.addAll(0, msgs);
            headerFooterWrapper.notifyItemRangeInserted(headerFooterWrapper.getHeadersCount(), msgs.size());
            headerFooterWrapper.notifyItemChanged(headerFooterWrapper.getHeadersCount() + msgs.size());
            layoutManager.scrollToPositionWithOffset(msgs.size() + headerFooterWrapper.getHeadersCount(), DisplayUtils.dip2px(mActivity, 20.0f));
        }
    }

    /**
     * msgs 中存在左侧显示的非系统消息时返回 true
     */
    private boolean hasLeftShownMessage(List<RecMessageItem> msgs) {
        if (msgs != null) {
            for (int i = msgs.size() - 1; i >= 0; --i) {
                RecMessageItem msg = msgs.get(i);
                if (msg != null) {
                    if (msg.isLeftShow() && msg.msgType != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * position is an adapter position and lastIndexOf the list index stored as pendingCount; the
     * highlight is written in a post so it runs after the scroll has been laid out.
     */
    private void scrollToPositionHighlight(final int position, final int lastIndexOf, final String jumpTargetMsgId) {
        final int realIndex = position;
        layoutManager.scrollToPositionWithOffset(realIndex, 0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (dataHolder == null)
                    return;
                dataHolder.displayName = jumpTargetMsgId;
                dataHolder.pendingCount = lastIndexOf;
                headerFooterWrapper.notifyItemChanged(realIndex);
            }
        });
    }


    private void notifyItemInserted(int position) {
        try {
            headerFooterWrapper.notifyItemInserted(headerFooterWrapper.getHeadersCount() + headerFooterWrapper.getFootersCount() + position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Announces the removal and then rebinds every row.
     */
    private void notifyItemRemoved(int position) {
        headerFooterWrapper.notifyItemRemoved(headerFooterWrapper.getHeadersCount() + headerFooterWrapper.getFootersCount() + position);
        headerFooterWrapper.notifyDataSetChanged();
    }

    /**
     * Works only if the row is laid out; otherwise it logs and returns. The post measures after
     * the resize, and the offset from the top puts the row's bottom at the list's bottom edge.
     * Example: list height 1600 px, no top padding, row 200 px, offset 1400 px.
     */
    private void moveItemViewToBottom(RecMessageItem item) {
        final int adapterPos = mMessages.indexOf(item) + headerFooterWrapper.getHeadersCount();
        View itemView = layoutManager.findViewByPosition(adapterPos);
        if (itemView == null) {
            Logger.dl("quinlan", "ChatAdapterWrapper moveItemViewToBottom, itemView not found, return");
            return;
        }
        final int itemHeight = itemView.getMeasuredHeight();
        final int itemTop = itemView.getTop();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                Logger.dl("quinlan", String.format(Locale.US, "ChatAdapterWrapper moveItemViewToBottom, rview measuredH = %d, itemView measuredH = %d" +
                        ", itemView top = %d", recyclerView.getMeasuredHeight(), itemHeight, itemTop));
                int offset = recyclerView.getMeasuredHeight() - recyclerView.getPaddingTop() - itemHeight;
                layoutManager.scrollToPositionWithOffset(adapterPos, offset);
            }
        });
    }

    /**
     * Replaces the list with srcMsgs and highlights jumpTargetMsgId. At index 0 the highlight
     * fields are set directly with no scroll; at any other index a scroll-and-highlight follows
     * the full refresh.
     */
    private void resetMessages(String jumpTargetMsgId, List<RecMessageItem> srcMsgs) {
        mMessages.clear();
        mMessages.addAll(srcMsgs);
        // 滚动到这个位置
        RecMessageItem jumpPos = new RecMessageItem();
        jumpPos.msgId = jumpTargetMsgId;
        int lastIndexOf = mMessages.indexOf(jumpPos);
        if (lastIndexOf == 0) {
            if (dataHolder != null) {
                dataHolder.displayName = jumpTargetMsgId;
                dataHolder.pendingCount = 0;
                headerFooterWrapper.notifyItemChanged(headerFooterWrapper.getHeadersCount() + 0);
            }
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
            scrollToPositionHighlight(headerFooterWrapper.getHeadersCount() + lastIndexOf, lastIndexOf, jumpTargetMsgId);
        }
    }

    /**
     * Selecting adds to recentMsgs and, where ChatMessageFactory returns an operable form, the
     * item to pendingMsgs and the returned copy to historyMsgs; deselecting removes by equality
     * from all three. The three sizes then set the three button states in ChatActivity. Errors are
     * printed and swallowed.
     */
    private void toggleSelection(RecMessageItem item) {
        if (item == null) {
            return;
        }
        try {
            if (dataHolder.recentMsgs.contains(item)) {
                dataHolder.recentMsgs.remove(item);
                if (dataHolder.pendingMsgs.contains(item)) {
                    dataHolder.pendingMsgs.remove(item);
                }

                if (dataHolder.historyMsgs.contains(item)) {
                    dataHolder.historyMsgs.remove(item);
                }
            } else {
                dataHolder.recentMsgs.add(item);

                if (ChatMessageFactory.getOperableItem(item, false) != null) {
                    dataHolder.pendingMsgs.add(item);
                }

                RecMessageItem extraCopy = ChatMessageFactory.getOperableItem(item, true);
                if (extraCopy != null) {
                    dataHolder.historyMsgs.add(extraCopy);
                }
            }

            ChatActivity activity = (ChatActivity) mActivity;
            activity.setMergeEnabled(dataHolder.pendingMsgs.size() > 0); //合并转发按钮亮度
            activity.setCollectionEnabled(dataHolder.historyMsgs.size() > 0); //收藏按钮亮度
            activity.setDeleteEnabled(dataHolder.recentMsgs.size() > 0);  //删除按钮亮度
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates ChatContext first, since each provider takes one of its handlers' listeners, then
     * gives ChatAdapter one provider for each message entity class.
     */
    private void register() {
        providerHolder = new ChatContext(mActivity, ChatAdapterWrapper.this, dataHolder, recyclerView);

        chatAdapter.registerProvider(SystemMsgEntity.class,
                new SystemMsgProvider(mActivity, providerHolder.systemMsgHandler.systemMsgListener));

        chatAdapter.registerProvider(TextLinkMsgEntity.class,
                new TextLinkMsgProvider(mActivity, providerHolder.clickHandler.clickListener));

        chatAdapter.registerProvider(MultiImageTextMsgEntitiy.class,
                new MultiImageTextMsgProvider(mActivity, providerHolder.phoneMeetingHandler.listener));

        chatAdapter.registerProvider(ImageTextMsgEntity.class,
                new ImageTextMsgProvider(mActivity, providerHolder.phoneMeetingHandler.listener));

        chatAdapter.registerProvider(TextMsgEntity.class,
                new TextMsgProvider(mActivity, providerHolder.actionHandler.actionListener));

        chatAdapter.registerProvider(ReplyLinkMsgEntity.class,
                new ReplyLinkMsgProvider(mActivity, providerHolder.actionHandler.actionListener));

        chatAdapter.registerProvider(ReplyImageMsgEntity.class,
                new ReplyImageMsgProvider(mActivity, providerHolder.actionHandler.actionListener));

        chatAdapter.registerProvider(ImageMsgEntity.class,
                new ImageMsgProvider(mActivity, providerHolder.audioHandler.listener));

        chatAdapter.registerProvider(FileMsgEntity.class,
                new FileMsgProvider(mActivity, providerHolder.imageHandler.listener));

        chatAdapter.registerProvider(VoiceMsgEntity.class,
                new VoiceMsgProvider(mActivity, providerHolder.dispatcher));

        chatAdapter.registerProvider(VideoMsgEntity.class,
                new VideoMsgProvider(mActivity, providerHolder.receiptHandler.videoListener));

        chatAdapter.registerProvider(MergeMsgEntitiy.class,
                new MergeMsgProvider(mActivity, providerHolder.mergeHandler.mergeListener));

        chatAdapter.registerProvider(RedPacketMsgEntity.class,
                new RedPacketMsgProvider(mActivity, providerHolder.redPacketHandler.redPacketListener));

        chatAdapter.registerProvider(AppShareMsgEntity.class,
                new AppShareMsgProvider(mActivity, providerHolder.composeHandler.shareListener));

        chatAdapter.registerProvider(BusinessCardMsgEntity.class,
                new BusinessCardMsgProvider(mActivity, providerHolder.videoHandler.listener));

        chatAdapter.registerProvider(TracelessMsgEntity.class,
                new TracelessMsgProvider(mActivity, providerHolder.textHandler.tracelessListener));

        chatAdapter.registerProvider(UnKnowMsgEntitiy.class,
                new UnknownMsgProvider(mActivity, providerHolder.fileHandler.unknownListener));

        chatAdapter.registerProvider(YZJCallMsgEntity.class,
                new YZJCallMsgProvider(mActivity, providerHolder.actionHandler.actionListener));
        chatAdapter.registerProvider(SmartDocumentEntity.class,
                new SmartDocumentMsgProvider(mActivity, providerHolder.smartDocHandler.smartDocListener));
        chatAdapter.registerProvider(JrmfRpMsgEntity.class, new JrmfRpMsgProvider(mActivity,this.providerHolder.locationHandler));
        chatAdapter.registerProvider(AdaptiveCardMsgEntity.class,
                new AdaptiveCardMsgProvider(mActivity, providerHolder.actionHandler.actionListener));

        chatAdapter.registerProvider(MiniProgramMsgEntity.class,
                new MiniProgramMsgProvider(mActivity, providerHolder.emptyHandler));
        chatAdapter.registerProvider(CharExprMsgEntity.class, new CharExprMsgProvider(mActivity));
    }

    /**
     * 离开底部自动刷新区范围，进入滚动浏览阶段（跳转也是进入滚动阶段）
     */
    private void onLeaveAutoScrollBack(String reason) {
        // The anchor is the newest known message at that moment; messages after it are later
        // counted for the button. Integer.MIN_VALUE stops accumulation until the next reset.
        this.autoScrollAnchor = findMessage(false); // 优先找 pendingMessages
        this.autoScrollOffset = Integer.MIN_VALUE;
        updateJumpToBottomButton("onLeaveAutoScrollBackArea(" + reason + ")");
    }

    /**
     * 重置进入/离开自动刷新区判定基线（吸附到底部，或者回到底部时）
     */
    private void resetJumpToBottomTracking(String reason) {
        // Clearing the anchor makes updateJumpToBottomButton report zero new messages, and both
        // offsets restart from 0 so scrolling is measured from here.
        this.autoScrollAnchor = null;
        this.autoScrollOffset = 0;
        this.jumpScrollOffset = 0;
        updateJumpToBottomButton("resetJumpToBottomTrackingData(" + reason + ")");
    }

    public void updateGroup(Group group) {
        if (dataHolder == null)
            return;
        dataHolder.bindGroup(group);
        notifyDataSetChanged();
    }

    /**
     * Keeps the group id in dataHolder and in ChatContext's session handler in step; a null group
     * is ignored.
     */
    public void setGroup(Group group) {
        if (group == null) {
            return;
        }
        if (dataHolder == null) {
            return;
        }
        dataHolder.group = group;
        dataHolder.groupId = group.groupId;
        if (providerHolder != null) {
            if (providerHolder.sessionHandler != null) {
                providerHolder.sessionHandler.groupId = group.groupId;
            }
        }
    }

    /**
     * Finds the row by msgId with a probe item and lastIndexOf and updates only FileMsgEntity
     * rows; unknown ids and a finishing activity are ignored.
     */
    public void updateFileProgress(int progress, String msgId) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mMessages == null) {
            return;
        }
        if (TextUtils.isEmpty(msgId))
            return;
        RecMessageItem item = new RecMessageItem();
        int headerOffset = headerFooterWrapper.getHeadersCount();
        item.msgId = msgId;
        int indexOf = mMessages.lastIndexOf(item);
        if (indexOf == -1) {
            return;
        }
        item = mMessages.get(indexOf);
        if (item instanceof FileMsgEntity) {
            item.percent = progress;
            headerFooterWrapper.notifyItemChanged(headerFooterWrapper.getFootersCount() + headerOffset + indexOf);
        }
    }

    /**
     * Same lookup as updateFileProgress, limited to VoiceMsgEntity; payload 1 asks for a partial
     * rebind rather than a full one.
     */
    public void updateVoiceStatus(int state, String msgId) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mMessages == null) {
            return;
        }
        if (TextUtils.isEmpty(msgId))
            return;
        RecMessageItem item = new RecMessageItem();
        int headCount = headerFooterWrapper.getHeadersCount();
        item.msgId = msgId;
        int indexOf = mMessages.lastIndexOf(item);
        if (indexOf == -1) {
            return;
        }
        item = mMessages.get(indexOf);
        if (item instanceof VoiceMsgEntity) {
            item.status = state;
            headerFooterWrapper.notifyItemChanged(headerFooterWrapper.getFootersCount() + headCount + indexOf, 1);
        }
    }

    /**
     * Also stores playback position and duration, narrowed from long to int.
     */
    public void updateVoiceProgress(int state, long progress, long total, String msgId) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mMessages == null) {
            return;
        }
        if (TextUtils.isEmpty(msgId))
            return;
        RecMessageItem item = new RecMessageItem();
        int headCount = headerFooterWrapper.getHeadersCount();
        item.msgId = msgId;
        int indexOf = mMessages.lastIndexOf(item);
        if (indexOf == -1) {
            return;
        }
        item = mMessages.get(indexOf);
        if (item instanceof VoiceMsgEntity) {
            item.status = state;
            item.curPositionTime = (int) progress;
            item.durationTime = (int) total;
            headerFooterWrapper.notifyItemChanged(headerFooterWrapper.getFootersCount() + headCount + indexOf, 1);
        }
    }

    /**
     * Stores compression progress and state on FileMsgEntity rows with the same lookup as
     * updateFileProgress.
     */
    public void updateCompressState(int mCompressPercent, boolean bCompressing, String msgId) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mMessages == null) {
            return;
        }
        if (TextUtils.isEmpty(msgId))
            return;
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        int headerOffset = headerFooterWrapper.getHeadersCount();
        int indexOf = mMessages.lastIndexOf(item);
        if (indexOf == -1) {
            return;
        }
        item = mMessages.get(indexOf);
        if (item instanceof FileMsgEntity) {
            item.mCompressPercent = mCompressPercent;
            item.bCompressing = bCompressing;
            headerFooterWrapper.notifyItemChanged(headerFooterWrapper.getFootersCount() + headerOffset + indexOf);
        }
    }

    /**
     * Copies src's fields into the stored instance instead of swapping objects, so references held
     * elsewhere see the change.
     */
    private void replaceInList(List<RecMessageItem> target, RecMessageItem old, RecMessageItem src) {
        if (target == null || target.size() == 0 || old == null || src == null) {
            return;
        }

        if (target.contains(old)) {
            int indexOf = target.indexOf(old);
            target.get(indexOf).copy(src);
            notifyItemChanged(indexOf);
        }
    }

    /**
     * When source is absent, indexOf gives -1 and notifyItemChanged ignores it.
     */
    public void replaceItem(RecMessageItem source, RecMessageItem target) {
        if (mMessages.contains(source)) {
            int index = mMessages.indexOf(source);
            List<RecMessageItem> msgList = mMessages;
            msgList.get(index).copy(target);
        }
        notifyItemChanged(mMessages.indexOf(source));
    }

    /**
     * The parked segment is updated as well, so the change survives when it is swapped in.
     */
    public void replaceEverywhere(RecMessageItem src, RecMessageItem target) {
        replaceInList(pendingMessages, src, target);
        replaceInList(mMessages, src, target);
    }

    /**
     * refreshList runs on the UI thread and swaps in any parked segment, which then replaces the
     * list just set.
     */
    public void setMessages(List<RecMessageItem> msgs) {
        mMessages.clear();
        if (msgs != null) {
            mMessages.addAll(msgs);
        }
        refreshList();
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Entry point for every message-list result, with bizType naming the request. Requests sent in
     * this class use 104 for a newer page, 200 for an older page, 300 and 301 for jump pages, 302
     * for an older page padding a short jump, 303 for the newest page after a jump and 500 for
     * newest data. The header spinner is reset first, then read-time or unread bookkeeping runs,
     * then the list changes.
     */
    public void onMessagesFetched(@NonNull List<RecMessageItem> messages, String type, int bizType, boolean hasNext, int
            typeNewestResultMode) {

        Logger.dl("yzj-im", "ChatAdapterWrapper fetchMsgSucc start, thread name = " + Thread.currentThread().getName());
        Logger.f("yzj-im", "ChatAdapterWrapper fetchMsgSucc, "
                + " type = " + type + ", bizType = " + FetchMsgManager.getBizName(bizType)
                + ", hasMore = " + hasNext + ", typeNewestResultMode = " + typeNewestResultMode
                + ", size of mMessages is " + mMessages.size() + ", size of fetched msgs is " + messages.size());

        setLoadingState(LoadingHeader.State.Idle);

        // For groupType 1 the last-read time is recomputed from the fetched page; for groupType 2
        // unread counts are fetched again when left-side messages arrived (103) or paging has
        // finished (102).
        if (bizType == 101) {
            if (dataHolder.groupType == 1) {
                String lastTime = findLastSendTime(messages);
                dataHolder.updateLastTime(lastTime);
            } else if (dataHolder.groupType == 2) {
            }
        } else if (bizType == 102 || bizType == 103) {
            if (dataHolder.groupType == 1) {
                if (messages.size() > 0) {
                    String lastTime = findLastLeftShownSendTime(messages);
                    dataHolder.updateLastTime(lastTime);
                }
            } else if (dataHolder.groupType == 2) {
                if ((bizType == 103 && messages.size() > 0 && hasLeftShownMessage(messages)) ||
                        (bizType == 102 && !hasNext)) {
                    // 有新的左侧消息或最新一页已取完时，刷新未读人数
                    fetchUnreadCounts();
                }
            }
        }

        switch (bizType) {
            case 101:
                // 101: merge, jump to the newest message, and save the read marker at the message
                // DisplayUtils.findItem returns for syncFlag 1.
                mergeMessages(mMessages, messages);
                refreshList();
                ((ChatActivity) mActivity).onLoadFinished(true);
                if (mMessages.size() > 0) {
                    RecMessageItem msg = DisplayUtils.findItem(mMessages, new DisplayUtils.Filter() {
                        @Override
                        public boolean matches(Object _msg) {
                            return isSynced((RecMessageItem) _msg);
                        }

                        public boolean isSynced(RecMessageItem msg) {
                            return msg != null && msg.syncFlag == 1;
                        }
                    });

                    if (msg != null && !TextUtils.isEmpty(msg.msgId)) {
                        saveReadMarkers(msg.groupId, null, msg.msgId);
                    }
                }
                break;
            case 102: {
                // The list is first cut to its newest 40: 55 messages lose the first 15. A
                // 'newest' result, unless typeNewestResultMode is 1, replaces the list instead of
                // merging, and sorting by sendTime string restores order after a merge.
                int maxSize = 40;
                if (messages.size() > 0) {
                    if (mMessages.size() > maxSize) {
                        int toIndex = mMessages.size() - maxSize;
                        mMessages.subList(0, toIndex).clear();
                    }
                    if (("newest".equals(type) && typeNewestResultMode != 1)) {
                        mMessages.clear();
                        mMessages.addAll(messages);
                    } else {
                        mergeMessages(mMessages, messages);
                    }
                    Collections.sort(mMessages, new Comparator<RecMessageItem>() {
                        public int compare(RecMessageItem o1, RecMessageItem o2) {
                            return o1.sendTime.compareTo(o2.sendTime);
                        }
                    });
                    refreshList();
                }
                // With no further pages, loading ends, the read marker is saved, and after layout
                // the header time is forced from the top row, which resets firstVisibleSendTime.
                if (!hasNext) {
                    ((ChatActivity) mActivity).onLoadFinished(true);

                    if (mMessages.size() > 0) {
                        RecMessageItem msg = DisplayUtils.findItem(mMessages, new DisplayUtils.Filter() {
                            @Override
                            public boolean matches(Object _msg) {
                                return isSynced((RecMessageItem) _msg);
                            }

                            public boolean isSynced(RecMessageItem msg) {
                                return msg != null && msg.syncFlag == 1;
                            }
                        });

                        if (msg != null && !TextUtils.isEmpty(msg.msgId)) {
                            saveReadMarkers(msg.groupId, null, msg.msgId);
                        }
                    }

                    recyclerView.post(new Runnable() {
                        public void run() {
                            int firstItem = layoutManager.findFirstVisibleItemPosition();
                            updateTimeHeader(firstItem, true);
                        }
                    });
                }
                break;
            }
            // 103: new messages. With a parked segment they join it and the shown segment is left
            // alone. Otherwise near-bottom is checked before the list changes; a 'newest'
            // replacement is parked and the read markers move, other results merge into the list.
            // Near the bottom refreshList swaps in and scrolls down; otherwise rows only rebind,
            // so the reading position holds.
            case 103:
                if (messages.size() > 0) {
                    if (pendingMessages != null && pendingMessages.size() > 0) {
                        if (("newest".equals(type) && typeNewestResultMode != 1)) {
                            String lastMsgId = findSyncedMsgId();
                            pendingMessages.clear();
                            pendingMessages.addAll(messages);
                            saveReadMarkers(messages.get(0).groupId, lastMsgId, messages.get(0).msgId);
                        } else {
                            mergeMessages(pendingMessages, messages);
                        }
                    } else {
                        boolean needRefresh = isNearBottom();
                        if (("newest".equals(type) && typeNewestResultMode != 1)) {
                            String lastMsgId = findSyncedMsgId();
                            pendingMessages.addAll(messages);
                            saveReadMarkers(messages.get(0).groupId, lastMsgId, messages.get(0).msgId);
                        } else {
                            mergeMessages(mMessages, messages);
                        }
                        if (needRefresh) {
                            refreshList();
                        } else {
                            notifyDataSetChanged();
                        }
                    }

                    updateJumpToBottomButton("on new msg");
                }
                break;
            // 104 and 200 finish the server paths of loadNextPage and loadPrevPage and release
            // loadingMore even for an empty page.
            case 104:
                if (messages.size() > 0) {
                    appendNewerMessages(messages);
                }
                loadingMore.set(false);
                break;
            case 200:
                if (messages.size() > 0) {
                    insertToFront(messages);
                }
                loadingMore.set(false);
                break;
            case 300:
                handleJumpData(messages);
                break;
            // 301: server page for jumpEnter. Under 10 messages it is stashed in pendingJumpMsgs
            // and an older page is requested as 302; otherwise the list is reset around its first
            // message and the newest page follows as 303.
            case 301:
                if (messages.size() == 0) {
                    break;
                }
                if (messages.size() < 10) {
                    // 当页不足时，先取更旧一页
                    this.pendingJumpMsgs = messages;
                    ((ChatActivity) mActivity).chatHelper.requestMsgList(messages.get(0).msgId, "old", 302);
                    ((ChatActivity) mActivity).sendDelayedRefresh();
                    break;
                }
                resetMessages(messages.get(0).msgId, messages);
                ((ChatActivity) mActivity).chatHelper.requestMsgList("", "new", 303);
                break;
            // 302: the older page followed by the stashed jump page becomes the list, with the
            // stash's first message as the target. After layout, whether the list can still scroll
            // down decides between leaving and resetting bottom tracking.
            case 302: {
                List<RecMessageItem> pendingJumpMsgs = this.pendingJumpMsgs;
                if (pendingJumpMsgs != null && pendingJumpMsgs.size() > 0) {
                    messages.addAll(pendingJumpMsgs);
                    RecMessageItem msg = messages.get(messages.size() - 1);
                    saveReadMarkers(msg.groupId, null, msg.msgId);
                    resetMessages(pendingJumpMsgs.get(0).msgId, messages);
                    this.pendingJumpMsgs = null;
                    ((ChatActivity) mActivity).refreshTipBar();
                    ((ChatActivity) mActivity).chatHelper.requestMsgList(messages.get(messages.size() - 1).msgId, "new", 401);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView.canScrollVertically(+1)) {
                                onLeaveAutoScrollBack("BIZ_JUMP_ENTER_GET_OLD, canScrollPositively=true");
                            } else {
                                resetJumpToBottomTracking("BIZ_JUMP_ENTER_GET_OLD, canScrollPositively=false");
                            }
                        }
                    });
                }
                break;
            }
            // 303: newest page after a jump. If its first message is newer than the current last,
            // the segments do not touch and the page is parked. Otherwise only the part newer than
            // the current last is appended: with the last shown at 10:05 and a page from 10:00 to
            // 10:10, appending starts at the first message after 10:05.
            case 303: {
                if (messages.size() > 0) {
                    RecMessageItem newestMsg = messages.get(messages.size() - 1);
                    saveReadMarkers(newestMsg.groupId, null, newestMsg.msgId);

                    String firstMsgSendTime = messages.get(0).sendTime;
                    RecMessageItem currentNewestMsg = mMessages.get(mMessages.size() - 1);
                    if (firstMsgSendTime.compareTo(currentNewestMsg.sendTime) > 0) { // 目标片段与当前UI片段分离
                        Logger.dl("yzj-im", "ChatAdapterWrapper fetchMsgSucc, BIZ_JUMP_ENTER_GET_LATEST, latest page DOES NOT intersects with current ui list");
                        pendingMessages.addAll(messages);
                        jumpScrollOffset = Integer.MIN_VALUE;
                        onLeaveAutoScrollBack("BIZ_JUMP_ENTER_GET_LATEST, \u6700\u65b0\u6d88\u606f\u6bb5\u4e0e\u8df3\u8f6c\u76ee\u6807\u6bb5\u5206\u79bb");
                    } else { // 目标片段与当前UI片段衔接

                        int firstNewerMsgIndex = DisplayUtils.indexOf(messages, new DisplayUtils.Filter() {
                            @Override
                            public boolean matches(Object object) {
                                return isNewer((RecMessageItem) object);
                            }

                            public boolean isNewer(RecMessageItem msg) {
                                return msg.sendTime.compareTo(mMessages.get(mMessages.size() - 1).sendTime) > 0;
                            }
                        });
                        Logger.dl("yzj-im", "ChatAdapterWrapper fetchMsgSucc, BIZ_JUMP_ENTER_GET_LATEST, latest page intersects with current ui list" +
                                ", firstnewerMsgIndex = " + firstNewerMsgIndex);
                        if (firstNewerMsgIndex != -1) {
                            List<RecMessageItem> subMsgs = messages.subList(firstNewerMsgIndex, messages.size());
                            int oldSize = mMessages.size();
                            mMessages.addAll(subMsgs);
                            headerFooterWrapper.notifyItemRangeInserted(headerFooterWrapper.getHeadersCount() + oldSize, subMsgs.size());
                        }

                        // 根据是否还能向下滚动，决定离开还是回到底部自动刷新区
                        if (firstNewerMsgIndex != -1) {
                            // Pinning jumpScrollOffset at Integer.MIN_VALUE tells the button the
                            // user is far from the bottom.
                            jumpScrollOffset = Integer.MIN_VALUE;
                            onLeaveAutoScrollBack("BIZ_JUMP_ENTER_GET_LATEST, firstNewerMsgIndex != -1");
                        } else if (!recyclerView.canScrollVertically(+1)) {
                            resetJumpToBottomTracking("BIZ_JUMP_ENTER_GET_LATEST, firstNewerMsgIndex=-1 canScrollPositively=false");
                        } else {
                            jumpScrollOffset = Integer.MIN_VALUE;
                            onLeaveAutoScrollBack("BIZ_JUMP_ENTER_GET_LATEST, firstNewerMsgIndex=-1 canScrollPositively=true");
                        }
                    }
                    ((ChatActivity) mActivity).refreshTipBar();
                }
                break;
            }
            // 400: merge and sort into the parked segment when there is one, leaving the shown
            // list alone; otherwise into the shown list, followed by refreshList.
            case 400:
                if (pendingMessages != null && pendingMessages.size() > 0) {
                    mergeMessages(pendingMessages, messages);
                    Collections.sort(pendingMessages, new Comparator<RecMessageItem>() {
                        public int compare(RecMessageItem o1, RecMessageItem o2) {
                            return o1.sendTime.compareTo(o2.sendTime);
                        }
                    });
                    break;
                }
                mergeMessages(mMessages, messages);
                Collections.sort(mMessages, new Comparator<RecMessageItem>() {
                    public int compare(RecMessageItem o1, RecMessageItem o2) {
                        return o1.sendTime.compareTo(o2.sendTime);
                    }
                });
                refreshList();
                break;
            // 500: the newest data goes to ChatActivity.setMessages.
            case 500:
                ((ChatActivity) mActivity).setMessages(messages);
                break;
            default:
                break;
        }
        Logger.dl("yzj-im", "ChatAdapterWrapper fetchMsgSucc end");
    }

    /**
     * Starts or ends selection mode: the lists are emptied, originItem becomes the first selection
     * if it is non-null, and every row rebinds to reflect the mode.
     */
    public void setSelectMode(boolean selected, RecMessageItem originItem) {
        if (dataHolder == null) {
            return;
        }

        dataHolder.selected = selected;

        clearSelection();
        toggleSelection(originItem);

        notifyDataSetChanged();
    }

    /**
     * Turns on spacing after the last row and rebinds.
     */
    public void onDecorationRefresh() {
        if (null != itemDecoration) {
            itemDecoration.setLastItemSpacing(true);
            notifyDataSetChanged();
        }
    }

    public RecMessageItem getLastMessage() {
        int count = mMessages.size();
        return (count > 0) ? (mMessages.get(count - 1)) : null;
    }

    public RecMessageItem findSyncedMessage() {
        return findMessage(true);
    }

    /**
     * Empty string when no synced message is found; the lookup runs twice when one is.
     */
    public String findSyncedMsgId() {
        return findSyncedMessage() != null ? findSyncedMessage().msgId : "";
    }

    /**
     * Runs on the UI thread. A parked segment replaces the list, which is how the user returns
     * from an older segment to the newest messages. Stack-from-end is on only above 10 messages,
     * so a short chat starts at the top; then the list scrolls to its last row and bottom tracking
     * restarts.
     */
    public void refreshList() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pendingMessages.size() > 0) {
                    mMessages.clear();
                    mMessages.addAll(pendingMessages);
                    pendingMessages.clear();
                }
                layoutManager.setStackFromEnd(mMessages.size() > 10);
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }
                resetJumpToBottomTracking("\u56de\u5230\u5e95\u90e8\u4e8b\u4ef6\uff08\u8df3\u56de\uff09");
            }
        });
    }

    /**
     * Gives a send time for a local message: 1 ms after the newest known message, parked segment
     * first, when that is later than now, otherwise now, so it sorts after existing ones even if
     * the device clock lags. Example: last message 12:00:05.000 and clock 12:00:03 give
     * 12:00:05.001. A parse failure falls back to now.
     */
    public Date computeNextTime() {
        int size = chatAdapter.getItemCount();
        Date result = new Date();
        if (size > 0) {
            try {
                RecMessageItem item;
                if (pendingMessages.size() > 0)
                    item = pendingMessages.get(pendingMessages.size() - 1);
                else
                    item = mMessages.get(mMessages.size() - 1);
                String sendTime = DateUtils.normalizeTime(item.sendTime);
                Date lastDate = SimpleDateFormatHelper.getDateFormat().parse(sendTime);
                long ms = lastDate.getTime();
                Date temp = new Date(ms + 1);
                if (temp.after(result)) {
                    return temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles.
     */
    public List<RecMessageItem> getSelectedMessages() {
        if (dataHolder == null) {
            return null;
        }

        return dataHolder.recentMsgs;
    }

    /**
     * null rather than an empty list when nothing operable is selected; getSelectedExtraMessages
     * does the same.
     */
    public List<RecMessageItem> getSelectedPartialMessages() {
        if (dataHolder.pendingMsgs == null || dataHolder.pendingMsgs.size() == 0) {
            return null;
        }

        return dataHolder.pendingMsgs;
    }

    public List<RecMessageItem> getSelectedExtraMessages() {
        if (dataHolder.historyMsgs == null || dataHolder.historyMsgs.size() == 0) {
            return null;
        }

        return dataHolder.historyMsgs;
    }

    /**
     * True when at least one selected message has no operable form.
     */
    public boolean hasUnselectedPartial() {
        return dataHolder != null && dataHolder.pendingMsgs != null && dataHolder.recentMsgs != null
                && dataHolder.pendingMsgs.size() < dataHolder.recentMsgs.size();
    }

    public boolean hasUnselectedExtra() {
        return dataHolder != null && dataHolder.historyMsgs != null && dataHolder.recentMsgs != null
                && dataHolder.historyMsgs.size() < dataHolder.recentMsgs.size();
    }

    /**
     * Status 0 becomes 1 on each shown message; the parked segment is not touched.
     */
    public void markSendingAsSent() {
        for (RecMessageItem msg : mMessages) {
            if (msg.status == 0) {
                msg.status = 1;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reloads unread counts and, for groupType 1, recomputes the last-read time from the newest
     * right-side message with no unread count.
     */
    public void refreshGroupState() {
        if (dataHolder == null)
            return;
        dataHolder.loadUnreadCounts();

        if (dataHolder.groupType == 1 && mMessages != null) {
            String lastTime = findLastRightUnsentSendTime(mMessages);
            dataHolder.updateLastTime(lastTime);
        }

        notifyDataSetChanged();
    }

    /**
     * Only ScrollDirectionListener has a restore; the 0 ms fade brings the bar back at once.
     */
    public void resetTitleBar() {
        if (gestureListener instanceof ScrollDirectionListener){
            ((ScrollDirectionListener) gestureListener).fadeTitleBarInIfHidden(false);
        }
    }

    /**
     * The flag stops a second registration of the same listener.
     */
    public void registerSensor() {
        if (!sensorRegistered) {
            Logger.i("ChatAdapterWrapper", "register sensor");
            sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorRegistered = true;
        }
    }

    public void unregisterSensor() {
        if (sensorRegistered) {
            Logger.i("ChatAdapterWrapper", "unregister sensor");
            sensorManager.unregisterListener(sensorListener);
            sensorRegistered = false;
        }
    }

    /**
     * Play mode 0, speaker on, proximity wake lock released; this is also the far branch of the
     * proximity listener.
     */
    public void switchToEarpiece() {
        AudioPlayController.getInstance().setPlayMode(0);
        setSpeakerOn(true);
        releaseWakeLock();
    }

    public int getCount() {
        return headerFooterWrapper == null ? 0 : headerFooterWrapper.getRealItemCount();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public HashMap<String, ExtGroupInfo> getSelectedTransmitMap() {
        if (dataHolder == null) {
            return null;
        }
        return this.dataHolder.getPersonMap();
    }


    /**
     * Adds the header row at adapter position 0, which is why positions are offset by
     * getHeadersCount(); its spinner stays hidden until a state is set.
     */
    protected void initLoadingHeader() {
        loadingHeader = new LoadingHeader(mActivity);
        headerFooterWrapper.addHeaderView(loadingHeader.getView());
        loadingHeader.getLoadingView().setVisibility(View.GONE);
    }

    public void setLoadingState(LoadingHeader.State state) {
        loadingHeader.setState(state);
    }

    /**
     * Reads the parked segment when non-empty, else the shown list; null when both are empty. With
     * synced true it returns DisplayUtils.findItem's match for syncFlag 1, which may be null;
     * otherwise the last message.
     */
    public RecMessageItem findMessage(boolean synced) {
        List<RecMessageItem> source;

        if (pendingMessages != null && pendingMessages.size() > 0) {
            source = pendingMessages;
        } else if (mMessages != null && mMessages.size() > 0) {
            source = mMessages;
        } else {
            return null;
        }

        if (synced) {
            return DisplayUtils.findItem(source, new DisplayUtils.Filter() {
                @Override
                public boolean matches(Object msg) {
                    return isSynced((RecMessageItem) msg);
                }

                public boolean isSynced(RecMessageItem msg) {
                    return msg != null && msg.syncFlag == 1;
                }
            });
        }

        return source.get(source.size() - 1);
    }

    /**
     * Stores the flag in dataHolder.dataLoaded, the same field the constructor fills.
     */
    public void setGroupSelectMode(boolean selected) {
        if (dataHolder == null) {
            return;
        }

        dataHolder.dataLoaded = selected;
    }

    /**
     * Returns an empty list when no slice exists, null when the local page is judged unusable, and
     * otherwise up to 20 of the latest cached messages. A page of 1 to 12 whose oldest does not
     * reach the slice start is dropped: 8 messages from 10:00 in a slice starting 09:00 are
     * discarded. A page with syncable items must lie in the slice; one without any is replaced by
     * all messages after the newest synced one.
     */
    public List<RecMessageItem> loadInitMessages(String groupId, String title) {
        Logger.f("yzj-im", "ChatAdapterWrapper getInitMessages start, thread name = " + Thread.currentThread().getName());

        List<RecMessageItem> ret = new ArrayList<>();
        String endLog;

        MsgSliceInfo slice = MsgSliceDao.findLatestSlice(groupId);
        if (slice == null) {
            endLog = "ChatAdapterWrapper getInitMessages, \u65e0\u6d88\u606f\u7247\u6bb5 \u76f4\u63a5\u53bb\u670d\u52a1\u7aef\u62c9\u53d6";
        } else {
            Logger.dl("yzj-im", "ChatAdapterWrapper getInitMessages, msgSlice=" + slice);
            ret = MsgCacheItem.loadGroupLatestMsgs(groupId, 20);
            Logger.f("yzj-im", "ChatAdapterWrapper getInitMessages, msgs.size = " + ret.size());
            boolean localUsable = true;
            // 本地只有少量消息且没有向上触及 slice 起点时，放弃本地数据
            if (ret.size() > 0 && ret.size() <= 12
                    && !(DateUtils.isValidTime(ret.get(0).sendTime) && DateUtils.isValidTime(slice.beginMsgTime)
                    && ret.get(0).sendTime.compareTo(slice.beginMsgTime) <= 0)) {
                Logger.f("yzj-im", "ChatAdapterWrapper getInitMessages, \u672c\u5730\u53ea\u67e5\u5230\u4e86\u8f83\u5c11\u7684\u51e0\u6761\u6d88\u606f\uff0c\u800c\u4e14\u6ca1\u6709\u5411\u4e0a\u89e6\u53ca\u5230slice.start\uff0c\u8fd9\u79cd\u60c5\u51b5\u4e0b\u653e\u5f03\u672c\u5730\u6570\u636e\uff0c\u8c03\u63a5\u53e3");
                ret.clear();
            }
            if (ret.size() > 0) {
                List<RecMessageItem> newMsgs2 = MsgSliceOperation.filterSyncableItems(ret);
                if (newMsgs2.size() > 0) {
                    localUsable = MsgSliceOperation.isContain(slice, new MsgSliceInfo(newMsgs2, groupId));
                } else {
                    Logger.f("yzj-im", "ChatAdapterWrapper getInitMessages, \u672c\u5730\u6700\u65b0\u4e00\u9875\u5168\u662f\u53d1\u9001\u4e2d/\u5931\u8d25\u7684\uff0c\u91cd\u65b0\u67e5\u8be2\u672c\u5730\u6700\u65b0\u4e00\u6761syncFlag=1\u53ca\u4e4b\u540e\u7684\u6240\u6709\u6d88\u606f");
                    String syncSendTime = MsgCacheItem.queryLatestSyncMsgSendTime(groupId);
                    if (!TextUtils.isEmpty(syncSendTime)) {
                        ret = MsgCacheItem.queryMsgsAfterTime(groupId, syncSendTime);
                    }
                }
            } else {
                localUsable = false;
            }
            if (!localUsable) {
                ret = null;
            }
            endLog = "ChatAdapterWrapper getInitMessages end, return msgs.size = " + (ret != null ? ret.size() : -1);
        }
        Logger.f("yzj-im", endLog);
        return ret;
    }

    public void setTransmitMap(HashMap<String, ExtGroupInfo> hrs) {
        if (dataHolder == null) {
            return;
        }
        dataHolder.setPersonMap(hrs);
    }

    /**
     * For groupType 1 the last-read time is recomputed before the list is replaced and refreshed.
     */
    public void setCurrentMessages(List<RecMessageItem> msgs) {
        Logger.f("yzj-im", "ChatAdapterWrapper setCurMsg, msgs.size() = " + msgs.size());
        if (msgs.size() > 0 && dataHolder.groupType == 1) {
            String lastTime = findLastSendTime(msgs);
            dataHolder.updateLastTime(lastTime);
        }
        mMessages.clear();
        mMessages.addAll(msgs);
        refreshList();
    }

    /**
     * A jump page under 10 messages, kept between the 301 result and the 302 older page that
     * completes it.
     */
    private List<RecMessageItem> pendingJumpMsgs;

    /**
     * With an empty list only the unread tip state in ChatActivity is reset. If the page ends
     * before the first shown message, the two cannot join: the shown list is parked unless a
     * segment is already parked, and the page replaces it. Otherwise missing messages are
     * prepended from the newest end down, so order holds: page A, B, C with C already first gives
     * A, B, C and the rest.
     */
    public void handleJumpData(List<RecMessageItem> newMsgs) {
        if (mMessages.size() == 0) {
            ((ChatActivity) mActivity).groupUnreadCount = 0;
            ((ChatActivity) mActivity).firstUnreadMsgId = null;
            ((ChatActivity) mActivity).refreshAtTip();
            return;
        }
        boolean atBottom = true;
        if (newMsgs.get(newMsgs.size() - 1).sendTime.compareTo(mMessages.get(0).sendTime) < 0) {
            // 目标片段与当前UI片段分离的，没有接壤可能，走mLatestMsgs的逻辑
            Logger.dl("yzj-im", "ChatAdapterWrapper handleJumpData, \u76ee\u6807\u7247\u6bb5\u4e0e\u5f53\u524dUI\u7247\u6bb5\u662f\u5206\u79bb\u7684\uff0c\u8d70mLatestMsgs\u7684\u903b\u8f91");
            if (pendingMessages.isEmpty()) {
                pendingMessages.addAll(mMessages);
            }
            mMessages.clear();
            mMessages.addAll(newMsgs);
        } else {
            Logger.dl("yzj-im", "ChatAdapterWrapper handleJumpData, \u76ee\u6807\u7247\u6bb5\u53ef\u4ee5\u4e0e\u5f53\u524dUI\u7247\u6bb5\u8fde\u8d77\u6765\uff0c\u90a3\u4e48\u6211\u4eec\u5c31\u8fde\u8d77\u6765");
            atBottom = false;
            for (int i = newMsgs.size() - 1; i >= 0; --i) {
                RecMessageItem item = newMsgs.get(i);
                if (!mMessages.contains(item)) {
                    mMessages.add(0, item);
                }
            }
        }
        notifyDataSetChanged();
        // atBottom is true only in the separated case, so the list first snaps to its end before
        // scrolling to the target.
        scrollToMessage(mMessages.indexOf(newMsgs.get(0)), newMsgs.get(0).msgId, atBottom);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Refreshes the header time from the top row after the scroll has been posted.
                updateTimeHeader(0, false);
            }
        });
    }

    public void removeAll(List<RecMessageItem> msgs) {
        if (msgs == null) {
            return;
        }
        for (int i = 0; i < msgs.size(); ++i) {
            removeMessage(msgs.get(i));
        }
    }

    /**
     * loadWest is the page size. The cache lookup runs on the database pool and the outcome is
     * handled on the UI thread: mode 0 shows a full local page or requests a 'middle' page as 300;
     * mode 1 hands a full local page to ChatActivity.setMessages or requests 'new' as 500.
     */
    public void fetchJumpTarget(String msgId, int loadWest, int requestType) {
        final int loadCount = loadWest;
        final int mode = requestType; // 0跳转加载数据 1加载最新数据
        final String jumpTargetMsgId = msgId;
        ImThreadPool.getDbPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<RecMessageItem> jumpMsgs = getLocalJumpTargetMsgs(dataHolder.groupId,
                        jumpTargetMsgId, loadCount, mode);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == 0) { // 跳转加载数据
                            if (jumpMsgs != null) // 本地可以快速提供正确的数据
                            {
                                handleJumpData(jumpMsgs);
                            } else {
                                ((ChatActivity) mActivity).chatHelper.requestMsgList(jumpTargetMsgId, "middle", 300);
                            }
                        } else if (mode == 1) { // 加载最新数据
                            if (jumpMsgs != null) {
                                ((ChatActivity) mActivity).setMessages(jumpMsgs);
                            } else {
                                ((ChatActivity) mActivity).chatHelper.requestMsgList(jumpTargetMsgId, "new", 500);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Parked segment first, then the shown list; null when no message has that id.
     */
    public RecMessageItem findMessageById(String msgId) {
        RecMessageItem recMessageItem = null;
        if (pendingMessages.size() > 0) {
            for (int index = 0; index < pendingMessages.size(); ++index) {
                if (TextUtils.equals(pendingMessages.get(index).msgId, msgId)) {
                    return pendingMessages.get(index);
                }
            }
        }
        for (int index = 0; index < mMessages.size(); ++index) {
            if (TextUtils.equals(mMessages.get(index).msgId, msgId)) {
                return mMessages.get(index);
            }
        }
        return recMessageItem;
    }

    /**
     * Fills a blank sendTime from computeNextTime. While a segment is parked the message joins it
     * with no row insert, because the parked messages are not on screen; otherwise it is appended
     * and its row inserted.
     */
    public void addMessage(RecMessageItem item) {
        if (StringUtils.isBlank(item.sendTime)) {
            Date nextTime = computeNextTime();
            item.sendTime = DateUtils.formatTime(nextTime.getTime());   //消息时间
        }
        if (pendingMessages.size() > 0 && !pendingMessages.contains(item)) {
            pendingMessages.add(item);
        } else if (mMessages != null && !mMessages.contains(item)) {
            mMessages.add(item);
            notifyItemInserted(mMessages.size() - 1);
        }
    }

    /**
     * Returns the stored instance equal to item, searching from the newest end by msgId, parked
     * segment first; null when neither list has it.
     */
    public RecMessageItem findEquivalentMessage(RecMessageItem item) {
        if (item == null) {
            return null;
        }
        RecMessageItem ret = null;
        if (pendingMessages.size() > 0 && pendingMessages.contains(item)) {
            for (int index = pendingMessages.size() - 1; index >= 0; --index) {
                RecMessageItem tmp = pendingMessages.get(index);
                if (TextUtils.equals(item.msgId, tmp.msgId)) {
                    ret = tmp;
                    break;
                }
            }
        }
        if (ret == null && mMessages.contains(item)) {
            for (int index = mMessages.size() - 1; index >= 0; --index) {
                RecMessageItem tmp = mMessages.get(index);
                if (TextUtils.equals(item.msgId, tmp.msgId)) {
                    ret = tmp;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Removes from both lists; only a removal from the shown list notifies the adapter, with the
     * index the item had.
     */
    public void removeMessage(RecMessageItem item) {
        if (item == null) {
            return;
        }
        if (pendingMessages.contains(item)) {
            pendingMessages.remove(item);
        }
        int pos = -1;
        if (mMessages.contains(item)) {
            pos = mMessages.indexOf(item);
            mMessages.remove(item);
        }
        if (pos != -1) {
            notifyItemRemoved(pos);
        }
    }

    /**
     * Callable from any thread: runOnUiThread runs the refresh at once on the UI thread and posts
     * it otherwise.
     */
    public void notifyDataSetChanged() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headerFooterWrapper != null) {
                    headerFooterWrapper.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * position is a list index; the header count is added, and indices outside mMessages,
     * including -1 from a failed indexOf, are ignored.
     */
    public void notifyItemChanged(final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headerFooterWrapper == null) {
                    return;
                }
                if (position > -1 && position < mMessages.size()) {
                    headerFooterWrapper.notifyItemChanged(headerFooterWrapper.getHeadersCount() + position);
                }
            }
        });
    }

    /**
     * Works only with the team setting on. When an anchor exists, differs from the newest known
     * message and is older than it, the messages between the two times are counted on the database
     * pool, at most 100, and the button gets that count; a positive count also records the anchor
     * as a divider id when none, or one other id, is recorded. In each other case the button gets
     * 0.
     */
    public void updateJumpToBottomButton(String reason) {
        Logger.dl("yzj-im", "ChatAdapterWrapper updateJumpToBottomBtn, reason: " + reason);
        if (!TeamSettings.isEnabledByDefault()) {
            return;
        }

        RecMessageItem itemUI = findMessage(false);

        boolean dontCheck = true;
        if (autoScrollAnchor != null && itemUI != null && !TextUtils.equals(autoScrollAnchor.msgId, itemUI.msgId)) {
            final String beginTime = autoScrollAnchor.sendTime;
            final String endTime = itemUI.sendTime;
            if (!DateUtils.isValidTime(beginTime) || !DateUtils.isValidTime(endTime) || beginTime.compareTo(endTime) >= 0) {
                dontCheck = true;
            } else {
                dontCheck = false;
                // 统计锚点之后的新消息数量（最多 100 条）
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<RecMessageItem> list = MsgCacheItem.loadMsgBySendTime(dataHolder.groupId, beginTime, endTime, 100, false, true);
                        final int unreadCount = list.size();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ChatActivity) mActivity).showNewMsgButton(unreadCount, jumpScrollOffset == Integer.MIN_VALUE);
                                if (unreadCount > 0 && autoScrollAnchor != null) {
                                    int size = ((ChatActivity) mActivity).belowNewMsgDividerIds.size();
                                    if (size == 0 ||
                                            (size == 1 &&
                                                    !((ChatActivity) mActivity).belowNewMsgDividerIds.contains(autoScrollAnchor.msgId))) {
                                        ((ChatActivity) mActivity).belowNewMsgDividerIds.add(autoScrollAnchor.msgId);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
        if (dontCheck) {
            ((ChatActivity) mActivity).showNewMsgButton(0, jumpScrollOffset == Integer.MIN_VALUE);
        }
    }

    public void setGroupId(String groupId) {
        if (dataHolder == null) {
            return;
        }
        dataHolder.groupId = groupId;
    }

    /**
     * Frees provider resources through ChatContext and the wake lock; the proximity listener is
     * stopped separately by unregisterSensor.
     */
    public void onDestroy() {
        if (providerHolder != null) {
            providerHolder.onDestroy();
        }
        releaseWakeLock();
    }


    /**
     * A target already in the list is scrolled to directly; otherwise fetchJumpTarget looks for 20
     * messages locally, then on the server.
     */
    public void msgJump(String targetMsgId) {
        Logger.dl("yzj-im", "ChatAdapterWrapper msgJump, targetMsgId = " + targetMsgId);
        if (TextUtils.isEmpty(targetMsgId)) {
            return;
        }
        if (dataHolder == null || TextUtils.isEmpty(dataHolder.groupId)) {
            return;
        }

        RecMessageItem msg = new RecMessageItem();
        msg.msgId = targetMsgId;
        int position = mMessages.indexOf(msg);
        if (position != -1) {
            Logger.dl("yzj-im", "ChatAdapterWrapper msgJump, target jumpTargetMsgId is within current ui list, just jump to it and return");
            scrollToMessage(position, targetMsgId, false);
            return;
        }
        fetchJumpTarget(targetMsgId, 20, 0);
    }

    /**
     * Builds a page of up to 20 messages starting at the target. If fewer follow it in its slice,
     * older ones fill the gap: with 12 newer, the last 8 older are taken. If even that falls
     * short, all older plus newer are kept when they total at least 10 and dropped otherwise, as
     * with 3 older and 5 newer. An empty page asks the server for a 'middle' page as 301;
     * otherwise the list is reset and the newest page is requested as 303.
     */
    public void jumpEnter(final String targetMsgid) {
        Logger.dl("yzj-im", "ChatAdapterWrapper jumpEnter, start");
        // 我们最多只去本地查 20 条
        final int loadCount = 20;
        ImThreadPool.getDbPool().execute(new Runnable() {
            @Override
            public void run() {
                String groupId = dataHolder.groupId;
                String targetSendTime;
                final List<RecMessageItem> jumpMsgs = new ArrayList<>();
                RecMessageItem item = MsgCacheItem.loadMsg(groupId, targetMsgid);

                Logger.dl("yzj-im", "ChatAdapterWrapper jumpEnter, local has target msg ? " + (item != null));
                if (item != null) {  // 以 target 为头取 loadCount 条消息
                    targetSendTime = item.sendTime;

                    MsgSliceInfo slice = MsgSliceDao.findSliceByTime(targetSendTime, groupId);
                    Logger.dl("yzj-im", "ChatAdapterWrapper jumpEnter, slice is not null ? " + (slice != null));
                    if (slice != null) {
                        List<RecMessageItem> newerMsgs = MsgCacheItem.loadMsgBySendTime(groupId, targetSendTime, slice.endMsgTime, loadCount, true, true);
                        // 不够一页时往前补足
                        if (newerMsgs.size() < loadCount) {
                            List<RecMessageItem> olderMsgs = MsgCacheItem.loadMsg(groupId, slice.beginMsgTime, targetSendTime, false);
                            if (olderMsgs.size() >= loadCount - newerMsgs.size()) {
                                jumpMsgs.addAll(olderMsgs.subList(olderMsgs.size() - (loadCount - newerMsgs.size()), olderMsgs.size()));
                                jumpMsgs.addAll(newerMsgs);
                                Logger.dl("yzj-im", "ChatAdapterWrapper jumpEnter, \u4ee5\u76ee\u6807msg\u4e3a\u5934\u7684\u672c\u5730\u6570\u636e\u4e0d\u591f\u4e00\u9875\uff0c\u5f80\u524d\u627e\u51d1\u591f\u4e86\u4e00\u9875");
                            } else {
                                jumpMsgs.addAll(olderMsgs);
                                jumpMsgs.addAll(newerMsgs);
                                if (jumpMsgs.size() >= 10) {
                                    Logger.dl("yzj-im", "ChatAdapterWrapper jumpEnter, \u4ee5\u76ee\u6807msg\u4e3a\u5934\u7684\u672c\u5730\u6570\u636e\u4e0d\u591f\u4e00\u9875\uff0c\u5f80\u524d\u627e\u4e5f\u6ca1\u6709\u51d1\u591f\u4e86\u4e00\u9875\uff0c" +
                                            "\u4f46\u5927\u4e8e\u7b49\u4e8e10\u6761\uff0c\u53ef\u4ee5\u7528");
                                } else {
                                    Logger.dl("yzj-im", "ChatAdapterWrapper jumpEnter, local too little, dump");
                                    jumpMsgs.clear();
                                }
                            }
                        } else {
                            jumpMsgs.addAll(newerMsgs);
                            Logger.dl("yzj-im", "ChatAdapterWrapper jumpEnter, \u4ee5\u76ee\u6807msg\u4e3a\u5934\u7684\u672c\u5730\u6570\u636e\u5df2\u591f\u4e00\u9875");
                        }
                    }
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jumpMsgs.size() == 0) {
                            ((ChatActivity) mActivity).chatHelper.requestMsgList(targetMsgid, "middle", 301);
                            ((ChatActivity) mActivity).sendDelayedRefresh();
                        } else {
                            resetMessages(targetMsgid, jumpMsgs);
                            ((ChatActivity) mActivity).chatHelper.requestMsgList("", "new", 303);
                        }
                    }
                });
            }
        });
    }

    /**
     * Set in the constructor, before any scroll callback can read it.
     */
    private YZJLinearLayoutManager layoutManager;

    /**
     * Set when a page load starts; cleared after a local page is applied, when the source list is
     * empty, or when bizType 104 or 200 arrives.
     */
    public AtomicBoolean loadingMore = new AtomicBoolean(false);

    /**
     * Joins a scroll listener, a gesture listener and the touch-end hook, so one title-bar object
     * can receive all three kinds of events.
     */
    abstract static class BaseGestureListener extends RecyclerView.OnScrollListener
            implements GestureDetector.OnGestureListener, TouchEndListener {
    }

    /**
     * Called from the touch listener on ACTION_UP and ACTION_CANCEL, after the detector has seen
     * the event.
     */
    interface TouchEndListener {
        void onTouchEnded();
    }

}
