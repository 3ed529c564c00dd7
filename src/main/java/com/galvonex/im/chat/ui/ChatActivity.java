package com.galvonex.im.chat.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.commons.AppDbPaths;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.message.MessageDeleteRequest;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.message.MessageStatusRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.person.PersonInfoRequest;
import com.dornemex.eas.eclite.message.person.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.helper.PersonHelper;
import com.dornemex.eas.eclite.model.util.MsgTransformer;
import com.galvonex.session.state.SessionState;
import com.dornemex.eas.eclite.support.helper.SupportHelper;
import com.dornemex.eas.eclite.support.location.LocationSupport;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.eas.eclite.ui.widget.LoadingPopupWindow;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.squareup.otto.Subscribe;
import com.galvonex.camera.CameraPicker;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.chatfile.ui.SelectMoveFolderActivity;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.common.IdTypeUtils;
import com.galvonex.common.util.DateUtils;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.contact.status.ContactStatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.galvonex.domain.AppInfo;
import com.dornemex.eas.eclite.session.ChatSession;
import com.galvonex.domain.AppEntity;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.ConfigItem;
import com.galvonex.domain.DomainItem;
import com.galvonex.domain.LightAppItem;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.euterpelib.VoiceRecordListener;
import com.galvonex.filemanager.FileManager;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.ui.FileExplorerActivity;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.AtItem;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.action.AudioPlayController;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.dialog.ConfirmDialogHelper;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.chat.entity.ChatStateEvent;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.helper.ChatMessageFactory;
import com.galvonex.im.chat.state.AnnouncementEvent;
import com.galvonex.im.chat.state.ChatAppListRequest;
import com.galvonex.im.chat.state.GroupState;
import com.galvonex.im.chat.state.NotActiveEvent;
import com.galvonex.im.chat.state.SendMessageWrapper;
import com.galvonex.im.chat.view.BannerPopup;
import com.galvonex.im.chat.view.BannerPopup;
import com.galvonex.im.event.CompensateQuickExprEvent;
import com.galvonex.im.event.ConcernRuleChangedEvent;
import com.galvonex.im.event.ReceiveQuickExprEvent;
import com.galvonex.im.fetch.ChatCollectionHelper;
import com.galvonex.im.fetch.FetchMsgManager;
import com.galvonex.im.fetch.PreFetchReadManager;
import com.galvonex.im.group.event.PersonSyncEvent;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.im.msgslice.MsgSliceInfo;
import com.galvonex.im.send.MessageSendQueue;
import com.galvonex.imsdk.util.ImPrefsHelper;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.MediaPicker;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.builder.MediaPickerBuilder;
import com.galvonex.mediapicker.launcher.MediaPickerLauncher;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.dispatch.MeetingActionDispatcher;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.publicaccounts.PublicAccountUnreadEvent;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.redpacket.RedPacketInfo;
import com.galvonex.redpacket.RedPacketParser;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.search.router.SearchRouter;
import com.galvonex.telnomex_263_meeting.MeetingCallback;
import com.galvonex.telnomex_263_meeting.MeetingHelper;
import com.galvonex.telnomex_263_meeting.MeetingManager;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingBean;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingRespBean;
import com.galvonex.telnomex_263_meeting.bean.PartyBean;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.banner.BannerCallback;
import com.galvonex.ui.bottom.BottomCallback;
import com.galvonex.ui.callback.ChatHost;
import com.galvonex.ui.callback.ChatPageCallback;
import com.galvonex.ui.callback.ChatUiListener;
import com.galvonex.ui.callback.MenuActionCallback;
import com.galvonex.ui.callback.PageCallback;
import com.galvonex.ui.callback.UiCallback;
import com.galvonex.ui.contract.ChatPageView;
import com.galvonex.ui.event.ActivityEventCallback;
import com.galvonex.ui.listener.ChatDataListener;
import com.galvonex.ui.presenter.ChatPresenter;
import com.galvonex.ui.presenter.PersonDetailPresenter;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.ui.view.IPersonDetailView;
import com.galvonex.update.UpdateChecker;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.ConfigUtils;
import com.galvonex.utils.DateFormats;
import com.galvonex.utils.ChatUtils;
import com.galvonex.utils.GroupMenuUtils;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.utils.PermissionChecker;
import com.galvonex.utils.ResourceUtils;
import com.galvonex.utils.StatusBarStyler;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.TextFormatter;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.launcher2.MiniAppLauncher;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServicePhoneNumbers;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.ReadMsgTaskDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.data.cache.DataCacheReset;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.prefs.TipsPrefs;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.AnnouncementRefreshEvent;
import com.melvenix.android.event.AppClickEvent;
import com.melvenix.android.event.AppMenuRequestEvent;
import com.melvenix.android.event.FetchMsgFailedEvent;
import com.melvenix.android.event.GroupFileSchemeEvent;
import com.melvenix.android.event.JoinToForwardEvent;
import com.melvenix.android.event.MsgUnreadEvent;
import com.melvenix.android.event.MsgUpdateEvent;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.event.UnknownEvent;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.AsyncTaskRunner;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.BannerClickListener;
import com.melvenix.android.ui.view.ChatBottomPanel;
import com.melvenix.android.ui.view.ChatPanelPopup;
import com.melvenix.android.ui.view.KeyboardListener;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.ui.viewmodel.ChatViewModelImpl;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ListUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MenuTraceUtil;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.RedPacketHelper;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StorageUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.stats.SendMessageStats;
import com.melvenix.client.R;
import com.telnomex.phone_meeting.PhoneMeetingHelper;
import com.telnomex.phone_meeting.ui.PhoneMeetingSelectMemberActivity;
import com.telnomex.phone_meeting.ui.PhoneMeetingWebViewActivity;
import com.telnomex.phone_meeting.ui.VoiceFloatBallManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ru.truba.touchgallery.bean.ImageInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 聊天界面
 * 会话
 * 会话聊天界面
 * 消息会话界面
 * Chat screen. Routes panel app taps, message actions (quote, copy, share checks, delete, resend,
 * image preview) and the full-screen text overlay for the current one-to-one or group chat.
 */
public class ChatActivity extends SwipeBackActivity implements ChatCallback,
        MarkBlockHelper.MarkBlockHost, UiCallback, ChatPageView, PageCallback, ChatUiListener,
        IPersonDetailView, ChatHost, ChatPageCallback, MenuActionCallback, BottomCallback,
        BannerCallback, ChatDataListener, ActivityEventCallback {
    private EditText inputEditText;
    private Button sendButton;
    private View networkFailedView;
    private ArrayList<Object> moreItems;
    private ChatView chatViewModel;
    private TextView newMsgButton;
    private RelativeLayout bannerLayout;

    // ── Views ──────────────────────────────────────────────────────

    private BannerPopup bannerPopup;
    private ImageView atIcon;
    //私聊合并转发按钮
    private ImageView mergeButtonIcon;
    //收藏按钮
    private ImageView collectionButtonIcon;
    //转发文字
    private TextView forwardMsgText;
    TextView badgeText;
    private View goToTagView;
    private ChatPresenter presenter;
    private AnnouncementDialog announcementDialog;
    private DialogBottom bottomDialog;
    private AnnouncementPopupWindow announcementPopup;
    private boolean hasNewAnnouncement;
    private boolean announcementDialogClosed;//公告弹出框是否被关闭
    private ChatBannerBean pendingBanner;
    private ChatBannerBean currentBanner;

    public com.galvonex.im.fetch.FetchMsgManager chatHelper;
    private boolean isAtMeLoaded;

    /**
     * Holds the latest group event received while the activity was not resumed.
     */
    private GroupChangeEvent conversation;
    private List<PersonDetail> personDetails;
    private Map<String, String> extras;
    public PopupWindow popupWindow;
    private TextView hintText;
    /**
     * -1 until known; schemeAppClick treats 1 as a one-to-one chat and builds a personal menu for
     * the first participant.
     */
    private int groupType = -1;
    private boolean fromSearch = false;
    private String groupTitle;
    private String groupLastReadMsgId;//最后一条已读消息的msgId
    public String earliestMsgId;

    // ── At-me ──────────────────────────────────────────────────────
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
    private String jumpUpMsgId;
    private String jumpUpTime;
    private String customerServiceEventData;
    public List<RecMessageItem> messages;
    private ViewGroup chatBackground;

    // ── Draft management ───────────────────────────────────────────
    private String draft;
    private boolean fromNewMembers;
    private String fromSource;
    private LinearLayout bottomBarWrapper;
    private LinearLayout bottomBar;
    private FrameLayout functionItemLayout;
    private RelativeLayout inputContainer;
    private RelativeLayout collectionBanner;
    private FrameLayout bigInputFrame;
    private FrameLayout collectionLayout;
    private FrameLayout bottomFrame;
    private FrameLayout centerFrame;

    public com.galvonex.im.chat.adapter.ChatAdapterWrapper messageAdapter;
    private SendMessageItem pendingSendItem;       // 语音消息
    private MenuPopupWindow currentMenuPopup;
    private LoadingPopupWindow clickMenuPopup;
    private Runnable onKeyboardHiddenTask;
    private boolean hasAtMeTip;
    private ObjectAnimator hideTipAnimator;
    private boolean multiSelectMode;
    public int scrollState;
    private ImageButton modeButton;
    private ImageButton voiceButton;
    private ImageButton moreButton;
    private ImageButton faceButton;
    private ImageButton picButton;
    private ImageButton atButton; // @人
    private RelativeLayout leftLayout;
    private FrameLayout bigInputLayout;
    private ImageView bigInputIcon;
    private TextView bigInputDraftText;
    private LinearLayout footerLeft;
    private LinearLayout footerRight;
    private TextView footerText;
    private ChatBottomPanel bottomPanel2;
    private TextView forwardCountText;
    private StringBuilder textBuilder;
    private VoiceManager voiceManager;
    private VoiceRecordListener voicePlayer;

    // ── Group info ─────────────────────────────────────────────────
    private Group group;
    private String groupId;
    private Uri mUri;
    private List<AtItem> markBlocks;
    private List<XtMenu> menu;
    private String msgId;
    private PersonDetail personDetail;
    private String personId;
    private String publicId;
    private String tag;
    private String title;

    /*下面是数据字段*/
    private String userId;
    private boolean initialized = false;
    private boolean importantMessage = false;

    // ── Reply ──────────────────────────────────────────────────────
    private SendMessageItem replyItem = null;
    private boolean tracelessMode = false;
    /**
     * Set by JoinToForwardEvent.
     */
    private boolean forwardPending = false;//是否立即转发
    private boolean isFirstLoad = true;
    /**
     * Cleared and set back to null in onDestroy.
     */
    public List<RecMessageItem> pendingMessages = null;

    // ── State ──────────────────────────────────────────────────────
    public int groupUnreadCount = 0;
    private boolean fromCustomerService = false;
    private ChatEventListener busListener = new ChatEventListener();
    private List<AppEntity> domainList = new ArrayList<>();

    /**
     * Until this is true, new-message fetches triggered by group changes are deferred rather than
     * run.
     */
    private boolean initFetchDone = false;
    private boolean isSyncDone = false;
    /**
     * Saved and restored across recreation, and never null after onCreate.
     */
    public ArrayList<String> belowNewMsgDividerIds = new ArrayList<>();
    public Map<String, PersonDetail> mentionDetails = new HashMap<>();

    /**
     * Message fetch/refresh/load callback.
     */
    private FetchMsgManager.FetchListener messageCallback = new FetchMsgManager.FetchListener() {
        @Override
        public void onMessagesLoaded(@NonNull List<RecMessageItem> fetchedMessage, String loadedGroupId,
                                     int lastTime, boolean isPullDown, int source) {
            // Results arrive asynchronously. Once the screen is finishing they are dropped, so
            // neither the handler nor the adapter is touched.
            if (isFinishing()) return;

            // Only a non-pull-down fetch cancels pending message 5 and, while sync is still
            // running, posts message 6 after 300 ms. Pull-down loads of older history leave both
            // untouched.
            if (!isPullDown) {
                uiHandler.removeMessages(5);
                if (AppConfig2.isSyncing)
                    uiHandler.sendEmptyMessageDelayed(6, 300L);
            }

            messageAdapter.onMessagesFetched(fetchedMessage, loadedGroupId, lastTime, isPullDown, source);
            appendPendingChatText();
        }

        @Override
        public void onError(int errorCode, String errorMsg, int source) {
            if (isFinishing()) return;

            // Error 1401004 from source 102 is handled by deleting this group's cached slices and
            // relaunching this screen. The return skips the handler bookkeeping, the toasts and
            // the loadingMore reset below, so the relaunched instance starts its own load.
            if (errorCode == 1401004 && source == 102) {
                // Drop the cached slices and reopen this screen
                MsgSliceDao.deleteSlices(groupId);
                // Copying getIntent() carries over every original extra. setClass pins the target
                // to this class whatever component the old intent named.
                Intent intent = new Intent(getIntent());
                intent.setClass(ChatActivity.this, ChatActivity.class);
                // With CLEAR_TOP the running instance and anything above it in the task are
                // cleared, so the relaunch replaces this screen instead of stacking a second chat
                // on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Zero enter and exit animations keep the relaunch from showing as a screen
                // transition.
                overridePendingTransition(0, 0);
                return;
            }
            // This is the same handler bookkeeping as on success, but here it runs for every error
            // source, pull-down included.
            uiHandler.removeMessages(5);
            if (AppConfig2.isSyncing)
                uiHandler.sendEmptyMessageDelayed(6, 300L);

            // Sources 101 and 102 fall back to onLoadFinished(false) after a failed fetch.
            // Other sources do not.
            if (source == 101 || source == 102) {
                onLoadFinished(false);
            }

            // The local "_android_local_no_exist" marker only produces a toast for source 301 and
            // is silent otherwise. Any other non-empty message is shown, except for code 1401004
            // from sources other than 102, which is never toasted.
            if ("_android_local_no_exist".equals(errorMsg)) {
                if (source == 301) {
                    ToastUtil.showResToast(ChatActivity.this, R.string.message_does_not_exist);
                }
            } else if (!TextUtils.isEmpty(errorMsg) && errorCode != 1401004) {
                ToastUtil.showTextToast(ChatActivity.this, errorMsg);
            }

            // loadingMore is cleared on every error path except the relaunch above.
            messageAdapter.loadingMore.set(false);
        }
    };

    /**
     * Broadcast receiver for file transfer events.
     */
    private BroadcastReceiver transferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" extra reads as -1 and is ignored. Type 1 sets compress state 100
            // with false, type 0 sets 0 with true, and type 2 forwards the progress, defaulting to
            // 0.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 1:
                    // Each branch checks the adapter, since a broadcast can arrive while it is
                    // still unassigned.
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        messageAdapter.updateCompressState(100, false, msgId);
                    }
                    break;
                case 0:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        messageAdapter.updateCompressState(0, true, msgId);
                    }
                    break;
                case 2:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        int progress = intent.getIntExtra("progress", 0);
                        messageAdapter.updateFileProgress(progress, msgId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * -1 means no mode has been chosen yet, so the first mode tap selects mode 2.
     */
    private int currentMode = -1;

    private MeetingCallback meetingCallback = new MeetingCallback() {
        @Override
        public void onSuccess(Object data) {
            // The cast expects a CreateMeetingRespBean. Any other payload throws
            // ClassCastException before the loading dialog is dismissed.
            onMeetingCreated((CreateMeetingRespBean) data);
        }

        public void onMeetingCreated(CreateMeetingRespBean result) {
            LoadingDialogManager.getInstance().dismissLoading();
            StringBuffer participants = new StringBuffer();
            // Only non-empty party ids longer than 12 characters go into the list, each followed
            // by a comma. For example, two qualifying ids A and B build "A,B,".
            for (PartyBean partyBean : result.getPartyList()) {
                if (!TextUtils.isEmpty(partyBean.getId())) {
                    if (partyBean.getId().length() > 12) {
                        participants.append(partyBean.getId() + ",");
                    }
                }
            }
            // This trims the final comma, so "A,B," becomes "A,B". With no qualifying ids the
            // buffer stays empty and no trim happens.
            if (participants.length() > 0)
                participants.setLength(participants.length() - 1);
            MeetingHelper.reportMeetingStarted(getString(R.string.public_msg_title_meeting, Me.get().name), Me.get().id, participants.toString(), result.getMeetingId(),
                    result.getHostShortUrl(), result.getGuestPassCode(), "new");
            showAddScheduleResult(result);
        }

        @Override
        public void fail(String error) {
            // Failure dismisses the loading dialog just as success does, and then shows the error
            // text.
            LoadingDialogManager.getInstance().dismissLoading();
            ToastUtil.showTextToast(ChatActivity.this, error);
        }
    };

    KeyboardListener keyboardListener = new KeyboardListener() {
        @Override
        public void onEmotionPanelChanged(boolean isShowing) {
            faceButton.setImageResource(isShowing?R.drawable.message_btn_smile_select:R.drawable.message_btn_smile_normal);
        }

        @Override
        public void onMorePanelChanged(boolean isShowing) {
            moreButton.setImageResource(isShowing?R.drawable.message_btn_more_select:R.drawable.message_btn_more_normal);
            if (isShowing) {
                float[] values = new float[]{-45, 0};
                // The rotation from -45 to 0 degrees over 300 ms plays only when the more panel
                // opens.
                ObjectAnimator.ofFloat(moreButton, "rotation", values).setDuration(300).start();
            }
        }
    };

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.chat_bottom_btn_face:
                    // A second tap on the face button only hides the panel and returns before
                    // focus and tracing.
                    if(bottomPanel2.isEmotionShowing()){
                        bottomPanel2.hide();
                        return;
                    }
                    dismissMenuPopup();
                    showInputPanel(view, 1);
                    inputEditText.requestFocus();
                    TraceUtil.traceEvent("msg_send", "发表情");
                    break;
                case R.id.chat_bottom_btn_mode:
                    if (currentMenuPopup != null && currentMenuPopup.isShowing()) {
                        currentMenuPopup.dismiss();
                    }
                    ActivityGuard.hideSoftInput(ChatActivity.this);
                    if (bottomPanel2.isShow()) {
                        bottomPanel2.hide();
                    }
                    // The mode button switches between modes 2 and 0. Any mode other than 2,
                    // including the initial -1, goes to 2.
                    if (2 == currentMode) {
                        changeInputMode(0);
                    } else {
                        changeInputMode(2);
                    }
                    break;
                case R.id.chat_bottom_btn_more:
                    dismissMenuPopup();
                    TraceUtil.traceAction("session_more");
                    // The more button toggles: a second tap hides the panel. checkRecentPhoto runs
                    // before the panel is shown.
                    if(bottomPanel2.isMoreShowing()){
                        bottomPanel2.hide();
                        return;
                    }
                    checkRecentPhoto();
                    showInputPanel(view, 0);
                    // For this one user id, and for groups whose type is neither 1 nor 2, the
                    // more-panel tip is not updated. A null group still reaches the update.
                    if (TextUtils.equals(userId, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) return;
                    if (group != null && group.groupType != 1 && group.groupType != 2) return;
                    ResourceUtils.updateMoreTip(false, true);
                    break;
                case R.id.chat_bottom_btn_voice:
                    boolean isEmotion = true;
                    Object tag = view.getTag();
                    // A missing tag counts as true and selects mode 3, while false selects mode 1.
                    // A tag that is not a Boolean throws ClassCastException.
                    if (tag != null) isEmotion = (boolean) tag;
                    int target = isEmotion ? 3 : 1;
                    changeInputMode(target);
                    break;
                case R.id.chat_bottom_btn_send:
                    sendMsg();
                    break;
                case R.id.chat_bottom_btn_aite:
                    dismissMenuPopup();
                    bottomPanel2.hide();
                    openAtMember(false);
                    break;
                case R.id.chat_bottom_btn_pic:
                    dismissMenuPopup();
                    bottomPanel2.hide();
                    openImagePicker();
                    break;

                case R.id.merge_msg:
                case R.id.forward_msg: {
                    TraceUtil.traceAction("msg_more_forward");
                    TraceUtil.traceAction("more_merge_forward");
                    // The selection is copied into a new list at tap time, so the confirm callback
                    // merges exactly what was selected then. Nothing happens if the adapter or its
                    // partial selection is null.
                    final List<RecMessageItem> mergeMessages = new ArrayList<>();
                    if (messageAdapter != null && messageAdapter.getSelectedPartialMessages() != null) {
                        final boolean hasPartialSelection = messageAdapter.hasUnselectedPartial();
                        mergeMessages.addAll(messageAdapter.getSelectedPartialMessages());

                        // When some selected messages cannot be merged, the user must confirm
                        // first. The return skips the break because merging is left to the dialog.
                        if (hasPartialSelection) {
                            DialogFactory.showDialog(ChatActivity.this, "", getString(R.string.part_of_merge_msg_cannot_merge), DeviceUtils.getStringById(R.string.cancel),
                                    new MyDialogBase.DialogConfirmListener() {
                                        @Override
                                        public void onConfirm(View view) {
                                            TraceUtil.traceEvent("merge_forward_warn", "取消");
                                        }
                                    }, getString(R.string.ext_498), new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    // The dialog can be answered after the screen started
                                    // finishing. In that case nothing is merged.
                                    if (isFinishing()) return;
                                    mergeMessages(mergeMessages);
                                }
                            });
                            return;
                        } else {
                            mergeMessages(mergeMessages);
                        }
                    }
                    break;
                }

                case R.id.delete_msg: {
                    TraceUtil.traceAction("msg_more_delete");
                    TraceUtil.traceAction("more_merge_delete");
                    DialogFactory.showConfirmDialog(ChatActivity.this, null, getString(R.string.ext_499), getString(R.string.cancel),
                            new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View v) {

                                }
                            }, getString(R.string.sure), new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    messageAdapter.removeAll(messageAdapter.getSelectedMessages());
                                    chatViewModel.deleteMessages(messageAdapter.getSelectedMessages(), groupId, ChatActivity.this, publicId);
                                }
                            }, false, false);
                    break;
                }

                case R.id.collection_msg: {
                    TraceUtil.traceAction("msg_more_collect");
                    if (messageAdapter != null && messageAdapter.getSelectedExtraMessages() != null) {
                        final boolean hasExtraSelection = messageAdapter.hasUnselectedExtra();
                        final List<RecMessageItem> collectionMessage = new ArrayList<>();
                        collectionMessage.addAll(messageAdapter.getSelectedExtraMessages());
                        // The collection path follows the same pattern: a list copied at tap time,
                        // with confirmation only when part of the selection cannot be collected.
                        if (hasExtraSelection) {
                            DialogFactory.showDialog(ChatActivity.this, "", getString(R.string.part_of_merge_msg_cannot_collection), DeviceUtils.getStringById(R.string.cancel),
                                    new MyDialogBase.DialogConfirmListener() {
                                        @Override
                                        public void onConfirm(View view) {

                                        }
                                    }, getString(R.string.ext_577), new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    if (isFinishing()) return;
                                    collectMessages(collectionMessage);
                                }
                            });
                        } else {
                            collectMessages(collectionMessage);
                        }
                    }

                    break;
                }

                case R.id.go_to_tag: {
                    Intent intent = new Intent(ChatActivity.this, TodoNoticeActivity.class);
                    intent.putExtra("intent_key_todo_type", 3);
                    startActivity(intent);
                    break;
                }

                case R.id.iv_enter_big_input:
                case R.id.tv_enter_big_input_draft:
                    TraceUtil.traceAction("TextArea");
                    // With a group id and non-empty input, the stored draft is read off the UI
                    // thread. The input is saved as the draft and the box cleared only when no
                    // draft exists yet. An existing draft is kept and the input left untouched.
                    // Either way the full-screen editor opens on the UI thread afterwards.
                    if (!TextUtils.isEmpty(groupId) && (!TextUtils.isEmpty(inputEditText.getText().toString()))) {
                        // The text is read here on the UI thread, so the background task works
                        // with the input as it was at the tap.
                        final String inputText = inputEditText.getText().toString();
                        ImThreadPool.getGeneralPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                boolean emptyFlag = false;
                                String txt = XTMessageDataHelper.getDraft(groupId);
                                if (TextUtils.isEmpty(txt)) {
                                    XTMessageDataHelper.saveDraft(groupId, inputText, markBlocks);
                                    emptyFlag = true;
                                }
                                final boolean finalEmptyFlag = emptyFlag;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(finalEmptyFlag) {
                                            inputEditText.setText("");
                                        }
                                        openFullScreenInput();
                                    }
                                });
                            }
                        });
                    }else{
                        openFullScreenInput();
                    }
                    break;
            }
        }
    };

    private long lastTimestamp = 0L;
    private Timer timer = null;
    private TimerTask pollTask = null;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private boolean isPlaying = false;
    private int playingPosition = -1;
    private String playingMsgId = null;

    /**
     * Atomic because it is written from both the permission callback and the touch handler.
     */
    private AtomicBoolean isMenuShowing = new AtomicBoolean(false);
    private Map<String, MenuPopupWindow> menuPopupMap = new HashMap<>();
    private String lastInputText = "";
    private int pageNum = 1;
    private Handler uiHandler = null;

    /**
     * Click handler for the public account menu bar.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            XtMenu menuItem = (XtMenu) view.getTag();
            // Any item that is not a sub menu first closes whichever sub menu is open.
            if (!"menu".equals(menuItem.getType()) && currentMenuPopup != null) {
                currentMenuPopup.dismiss();
            }
            if ("menu".equals(menuItem.getType())) {
                MenuPopupWindow popup = menuPopupMap.get(menuItem.getId());
                // A "menu" item with no popup registered under its id is ignored.
                if (popup == null) {
                    return;
                }
                // Tapping the item whose popup is already showing closes it, so each menu item
                // toggles its own popup.
                if (currentMenuPopup != null && currentMenuPopup == popup && currentMenuPopup.isShowing()) {
                    currentMenuPopup.dismiss();
                    return;
                }
                if (currentMenuPopup != null) {
                    currentMenuPopup.dismiss();
                }
                currentMenuPopup = popup;
                // Center the sub menu under the clicked item
                int offset = view.getWidth() / 2 - currentMenuPopup.getMeasuredWidth() / 2;
                int xOffset = offset < 0 ? 0 : offset;
                currentMenuPopup.showAsDropDown(view, xOffset, 5);
                currentMenuPopup.setOutsideTouchable(false);
                currentMenuPopup.update();
            } else if ("app".equals(menuItem.getType())) {
                openMenuItem(menuItem, null, 0, group);
            } else if ("view".equals(menuItem.getType())) {
                openMenuItem(menuItem, null, 0, group);
                String traceUserId = userId;
                // The trace id falls back from userId to personDetail.id, and then to an empty
                // string.
                if (TextUtils.isEmpty(traceUserId)) {
                    if (personDetail != null) {
                        traceUserId = personDetail.id;
                    } else {
                        traceUserId = "";
                    }
                }
                MenuTraceUtil.traceViewMenu(traceUserId, menuItem.getId());
            } else if ("click".equals(menuItem.getType())) {
                // While clickMenuPopup is showing, further "click" items are ignored, so each tap
                // sends at most one event.
                if (clickMenuPopup != null && clickMenuPopup.isShowing()) {
                    return;
                }
                hideInputPanel();
                SendMessageItem item = new SendMessageItem();
                item.groupId = groupId;
                item.toUserId = userId;
                item.msgType = 9;
                item.content = menuItem.getName();
                // The menu key and the client time are placed as-is inside the single-quoted
                // template. Key K1 yields
                // {'eventKey':'menu','eventData':{'menuItem':'K1','clientTime':...}} and is sent
                // as message type 9 with the item name as content.
                item.param = String.format("{'eventKey':'menu','eventData':{'menuItem':'%s','clientTime':'%s'}}",
                        menuItem.getKey(), DateFormats.getDateTimeFormat().format(new Date()));
                sendItem(item);
            }
        }
    };

    /**
     * Click handler for the recent photo tip.
     */
    private View.OnClickListener recentPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Message 3 is removed before being sent, so only one copy is ever queued.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            String path = (String) view.getTag();
            // The preview is started with request code 104.
            MediaPicker.previewPhoto(ChatActivity.this, path, 104);
        }
    };

    private String locationName = "";
    private String locationAddress = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private Boolean isSpeakerphoneOn = null;
    private AudioManager mAudioManager = null;

    private String cameraFilePath = "";

    // 输入类型
    private int inputMode = 1;

    private BroadcastReceiver globalReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The close broadcast is ignored until a group is loaded, and when its groupId names
            // another chat.
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
                String groupCurrent = intent.getExtras().getString("groupId");
                if (group == null) {
                    return;
                }
                if (!group.groupId.equals(groupCurrent)) {
                    return;
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {
                if (isFinishing()) {
                    return;
                }
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                // Network changes that arrive before the banner view exists are dropped.
                if (networkFailedView == null)
                    return;
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    networkFailedView.setVisibility(View.VISIBLE);
                    dismissAnnouncementPopup();
                } else {
                    networkFailedView.setVisibility(View.GONE);
                }
                return;
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                Logger.i("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
                if (networkFailedView != null && networkFailedView.getVisibility() != View.GONE) {
                    networkFailedView.setVisibility(View.GONE);
                }
                return;
            } else if (intent.getAction().equals("light_app_share")) {
                if (isFinishing()) {
                    return;
                }
            } else {
                return;
            }
            // Reached only by the close action for this same group and by the two share actions
            // while not already finishing; every other action returns first.
            finish();
        }
    };

    private BroadcastReceiver translationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String msgId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            RecMessageItem targetItem = messageAdapter.findMessageById(msgId);
            if (targetItem != null) {
                int translationState = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
                String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
                String translationExtra = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
                targetItem.translationState = translationState;
                // An empty translation or extra keeps the earlier value; the state is always
                // overwritten.
                if (!TextUtils.isEmpty(translation)) {
                    targetItem.translation = translation;
                }
                if (!TextUtils.isEmpty(translationExtra)) {
                    targetItem.translationExtra = translationExtra;
                }

                messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(targetItem));
                // State 3 is treated as failure and shows a toast after the row is refreshed.
                if (translationState == 3) {
                    ToastUtil.showToast(context, R.string.chat_msg_translate_fail);
                }
            }
        }
    };
    private ImageButton menuButton;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only a single inserted "@" opens the member picker; pasting several characters at
            // once does not.
            if (count == 1 && s.toString().substring(start).startsWith("@")) {

                TraceUtil.traceEvent("msg_at", "input");
                openAtMember(true);
            }
            // The send button is enabled only for non-empty text; setTyping receives the opposite
            // flag.
            if (s.length() > 0) {
                sendButton.setEnabled(true);
                setTyping(false);
            } else {
                sendButton.setEnabled(false);
                setTyping(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            TextFormatter.applyFormatting(ChatActivity.this, s, null);
        }
    };

    private boolean draftSaveDisabled = false;

    private boolean flagV = false;

    private void startPhotoFilter(Activity activity, String path) {
        ArrayList<ImageUrl> sl = new ArrayList<>();

        // The stored rotation is passed along with the path; the result comes back with request
        // code 5.
        int degree = ImageCompressor.readPictureDegree(path);
        ImageUrl imageUrl = new ImageUrl(path);
        imageUrl.setThumbUrl(path);
        imageUrl.setRotateDegree(degree);
        sl.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", sl);
        activity.startActivityForResult(intent, 5);
    }

    private boolean shouldHideBottom(Group group) {
        if (group == null) {
            return true;
        }
        if (group.isUnableChatBottom()) {
            return true;
        }
        if (group.groupType == 1) {
            // Side effect: this assigns the personDetail field, which setupPhoneButton reads
            // afterwards.
            personDetail = PersonHelper.getSinglePerson(group);
            if (!isExtGroup() && personDetail != null
                    && !TextUtils.isEmpty(personDetail.name)
                    && !personDetail.isAcitived()) {
                return true;
            }
        } else if (group.groupType == 3
                || group.groupType == 7) {
            // For types 3 and 7, a reply of 0 hides the bottom bar; the cached personDetail is
            // checked instead of the first participant when present.
            if (personDetail != null) {
                if (personDetail.reply == 0) {
                    return true;
                }
            } else if (group.paticipant != null && !group.paticipant.isEmpty()
                    && group.paticipant.get(0).reply == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新底部条的状态
     */
    private boolean updateBottomBar(Group g) {
        boolean disable = shouldHideBottom(g);
        findViewById(R.id.xt_chat_ll_bottom).setVisibility(!disable ? View.VISIBLE : View.GONE);
        findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(!disable ? View.VISIBLE : View.GONE);
        // Returns true when the bottom bar is shown.
        return !disable;
    }

    /*
     * 是否显示群详情的按钮
     * */
    private boolean shouldShowDetailIcon(final Group g) {
        if (g != null) {
            // A null group shows the icon; only a group with the bottom disabled that is still in
            // normal chat state hides it.
            if (g.isUnableChatBottom() && g.isChatNormal()) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    private void applyGroupState(Group g) {
        if (g != null) {
            groupType = g.groupType;
            // Must run before setupPhoneButton below, because it fills personDetail for single
            // chats.
            if (!updateBottomBar(g)) {
                // Decorations are refreshed only when the bottom bar ends up hidden.
                ChatAdapterWrapper adaterWrap = messageAdapter;
                if (adaterWrap != null) {
                    adaterWrap.onDecorationRefresh();
                }
            }

            if (shouldShowDetailIcon(g)) {
                titleBar.setRightBtnStatus(View.VISIBLE);
                if (g.groupType == 2) {
                    titleBar.setRightBtnIconAndText(R.drawable.selector_common_btn_duoren, getString(R.string.chat_btn_group_setting));
                } else {
                    titleBar.setRightBtnIconAndText(R.drawable.selector_common_btn_details, getString(R.string.chat_btn_details));
                }
            } else {
                titleBar.setRightBtnStatus(View.INVISIBLE);
            }
            // The phone button is set up only for single chats; other types leave it untouched.
            if (g.groupType == 1) {
                setupPhoneButton(g);
            }
            updateAnnouncementIcon();
        }
    }

    private void setupPhoneButton(@Nullable Group cachedGroup) {
        // With no personDetail the second button keeps whatever state it had.
        if (personDetail != null) {
            // 电话按钮
            if (shouldShowDetailIcon(cachedGroup) && !TextUtils.isEmpty(personDetail.defaultPhone)) {
                titleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
                titleBar.getRightBtnIconTwo().setText(R.string.contact_phone);
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
                titleBar.setTopRightTwoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        callPersonPhone();
                    }
                });
            } else {
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each tick counts as one tenth of a second, and ticks do nothing unless a recording is
     * running. At 635 ticks the display reads "01:03:5" and msgLen becomes 63.
     */
    private void onTimerTick() {
        if (!isRecording.get()) {
            return;
        }
        lastTimestamp += 1;
        try {

            int ts = (int) (lastTimestamp / 10);
            int millseconds = (int) (lastTimestamp % 10);
            int minutes = ts / 60;
            int seconds = ts % 60;
            // display duration
            String durationDisplay = String.format(Locale.US, "%1$02d:%2$02d:%3$d", minutes, seconds, millseconds);
            showRecordingDialog(durationDisplay, seconds);
            pendingSendItem.msgLen = (int) (((double) lastTimestamp) / 10.0);
            // seconds wraps every minute, so the stop fires at tick 590 at the latest, shown as
            // "00:59:0" with msgLen 59.
            if (seconds > 58) {
                stopRecording(true);
            }
        } catch (Exception ex) {
            stopRecording(true);
            ex.printStackTrace();
            Logger.e("MyTimer onCreate", "Format string error.");
        }
    }

    // 处理返回的图片
    private void handleImageResult(Intent data) {
        // Both the URI extra and a non-empty save path are required; otherwise nothing is sent.
        Uri imageUri = (Uri) data.getParcelableExtra("IMAGE_URI");
        if (imageUri == null || TextUtils.isEmpty(imageUri.getPath())) {
            return;
        }

        if (!data.hasExtra("IMAGE_SAVE_PATH") || TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
            return;
        }
        String savePath = data.getStringExtra("IMAGE_SAVE_PATH");
        // A fresh file name is generated for every result and kept in cameraFilePath.
        cameraFilePath = Cache.createImageFileName();

        String newPath = NetworkPermissionUtil.resolveSavePath(cameraFilePath);
        // An empty resolved path drops the image without any message.
        if (!TextUtils.isEmpty(newPath)) {
            File newFile = new File(newPath);
            try {
                FileUtils2.checkFile(newPath);
                // The file is copied, not moved, and the copy gets a new modification time.
                FileUtils.copyFile(new File(savePath), newFile, false);
                FileUtils2.checkFile(savePath);
                NetworkPermissionUtil.notifyMediaScan(newPath);
                if (uiHandler != null) {
                    // Pending messages with what 2 are cleared before this image is sent.
                    uiHandler.removeMessages(2);
                }
                sendFileFromPath(newPath, false);
            } catch (IOException e) {
                Logger.e(e.getMessage());
            }
        }
    }

    private void switchInputMode(int targetMode, boolean show) {
        // Repeated calls with the current mode are ignored; currentMode starts at -1, so the first
        // call always applies.
        if (currentMode == targetMode) {
            return;
        }
        currentMode = targetMode;

        switch (targetMode) {
            case 0: {
                inputMode = 0;
                footerLeft.setVisibility(View.GONE);
                footerRight.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputLayout.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);

                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_normal);
                voiceButton.setTag(false);
                // 弹出键盘
                if (show) {
                    inputEditText.requestFocus();
                    // The keyboard is shown at once if it is already up, otherwise after 100 ms.
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                                    inputEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, isSoftKeyboardShowing() ? 0 : 100);
                }
            }
            break;
            case 1: {
                // Mode 1 stores inputMode 2; the two numberings differ.
                inputMode = 2;
                ActivityGuard.hideKeyboard(this);
                bottomPanel2.hide();
                footerLeft.setVisibility(View.GONE);
                footerRight.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bigInputLayout.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);

                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_select);
                voiceButton.setTag(true);
            }
            break;
            // Mode 2 leaves inputMode, footerText and sendButton as they were, and also hides the
            // @ button.
            case 2: {
                ActivityGuard.hideKeyboard(this);
                footerLeft.setVisibility(View.VISIBLE);
                footerRight.setVisibility(View.GONE);
                inputEditText.setVisibility(View.GONE);
                bigInputLayout.setVisibility(View.GONE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_up);

                atButton.setVisibility(View.GONE);
            }
            break;
            // Same layout as mode 0, but the keyboard is never popped up.
            case 3: {
                inputMode = 0;
                footerLeft.setVisibility(View.GONE);
                footerRight.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputLayout.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);

                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_normal);
                voiceButton.setTag(false);
            }
            break;
            default:
                break;
        }
    }

    private void sendFileMessage(String filePath, final boolean isSendSelect) {
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = userId;
        item.msgType = 8;
        item.content = ChatEntityConstants.FILE_NORMAL_CONTENT;
        item.localPath = filePath;
        File file = new File(filePath);
        String fileName = file.getName();
        item.content = String.format(getString(R.string.file_name), fileName);
        // ext comes from the last dot of the whole path, e.g. "/sdcard/a/report.v2.pdf" gives
        // "pdf"; with no dot in the name, ext is not set here.
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String[] temp = item.localPath.split("\\.");
            item.ext = temp[temp.length - 1];
        }
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("isEncrypted", false);
            jsonObject.put("name", fileName);
            jsonObject.put("ext", item.ext);
            jsonObject.put("size", file.length());
            jsonObject.put("ftype", 0);
            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sending is posted to the UI thread, so this method may be called from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                buildAndInsertMessage(item, isSendSelect);
            }
        });
    }

    /**
     * A null path is ignored; the path goes through a file Uri and back to its path before
     * reaching sendImageInBackground.
     */
    private void sendFileFromPath(String path, boolean isSendSelect) {
        if (path != null) {
            openUriFile(Uri.fromFile(new File(path)), isSendSelect);
        }
    }

    private void sendFileByPath(String path, boolean isSendSelect) {
        sendImageInBackground(path, isSendSelect, null);
    }


    /*校验当前会话*/
    private boolean isCurrentChat(String userId, String groupId, String publicId) {
        // When both sides have a groupId, the groupId alone decides, and userId and publicId are
        // not consulted.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(this.groupId)) {
            return groupId.equals(this.groupId);
        } else if (!TextUtils.isEmpty(this.groupId) && TextUtils.equals(groupId, this.groupId)) {
            return true;
        } else if (!TextUtils.isEmpty(this.userId) && TextUtils.equals(userId, this.userId)) {
            return true;
        } else if (!TextUtils.isEmpty(this.publicId) && TextUtils.equals(publicId, this.publicId)) {
            return true;
        }
        return false;
    }

    /**
     * Collects previewable image entries in message order and returns the index of msgId within
     * imageInfos, or -1 when that message is absent or was skipped.
     */
    private int collectImageInfos(String msgId, List<RecMessageItem> items, List<ImageInfo> imageInfos) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            RecMessageItem model = items.get(i);
            if (model.msgType == 4
                    || model.msgType == 10 || model.msgType == 8 || model.msgType == 15) {
                FileMsgEntity fileMsgEntity = new FileMsgEntity(model);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = fileMsgEntity.msgId;
                if (fileMsgEntity.paramJson != null) {
                    fileMsgEntity.parseParam();
                    try {
                        // A size that does not parse leaves mSize unset.
                        imageInfo.mSize = Long.valueOf(fileMsgEntity.size);
                    } catch (NumberFormatException e) {
                    }
                    // File messages (8, 15) count only with an image extension and when not an
                    // original emoji; they are then addressed by fileId instead of msgId.
                    if (fileMsgEntity.msgType == 8 || fileMsgEntity.msgType == 15) {
                        if (!ImageUitls.isImageExt(fileMsgEntity.ext)) {
                            continue;
                        }
                        //原表情
                        if (fileMsgEntity.isOriginalEmoji()) {
                            continue;
                        }
                        imageInfo.idOnServer = fileMsgEntity.fileId;
                    }
                }
                imageInfo.setMsgId(fileMsgEntity.msgId);
                imageInfo.setGroupId(groupId);
                //gif类型
                imageInfo.isGifType = fileMsgEntity.isGif;
                // Only the exact lower-case "gif" extension forces the gif flag.
                if (TextUtils.equals(fileMsgEntity.ext, "gif")) {
                    imageInfo.isGifType = 1;
                }
                imageInfo.fromServer = (fileMsgEntity.msgType == 4) ? 0 : 1;
                imageInfo.isSecFile = (fileMsgEntity.msgType == 15);
                // Entries with status 3 or 5 and no local path are left out.
                if (model.status == 3 || model.status == 5) {
                    if (TextUtils.isEmpty(model.localPath)) {
                        continue;
                    }
                    imageInfo.localPath = model.localPath;
                }

                try {
                    // A local path is kept only when it names an existing regular file.
                    if (!TextUtils.isEmpty(model.localPath)) {
                        File f = new File(model.localPath);
                        if (f.isFile()) {
                            imageInfo.localPath = model.localPath;
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                imageInfos.add(imageInfo);

                if (TextUtils.equals(msgId, fileMsgEntity.msgId)) {
                    index = imageInfos.size() - 1;
                }
            }
        }

        return index;
    }

    public static void openRobotGroup(Activity activity, RobotCtoModel robotCtoModel, MsgDataSource msgDataSource) {
        if (robotCtoModel == null || TextUtils.isEmpty(robotCtoModel.robotId) || msgDataSource == null) {
            return;
        }
        // softDel 0 means the robot is still present; otherwise only a toast is shown.
        if (robotCtoModel.softDel == 0) {
            String groupName = "";
            boolean isAdmin = false;
            Group group = msgDataSource.group;
            // Without a group, groupName is empty and groupAdmin is "false".
            if (group != null) {
                if (!TextUtils.isEmpty(group.groupName)) {
                    groupName = group.groupName;
                }
                isAdmin = group.isGroupManagerIsMe();
            }
            Uri uri = Uri.parse("miniapp://imbu/group/robot.html");
            // Query values are encoded by the Uri builder.
            String url = uri.buildUpon().appendQueryParameter("groupId", msgDataSource.groupId)
                    .appendQueryParameter("groupName", groupName)
                    .appendQueryParameter("groupAdmin", String.valueOf(isAdmin))
                    .appendQueryParameter("redirectToDetail", "true")
                    .appendQueryParameter("robotId", robotCtoModel.robotId)
                    .build().toString();
            Logger.debug("edmund", url);
            MiniAppActivity.startWithBuilder(activity, new MiniAppParams.MiniAppParamsBuilder().withAppId("imbu").withUrl(url));
        } else {
            Toast.makeText(activity, R.string.group_robot_robot_is_removed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same URL as openRobotGroup but without the softDel check.
     */
    public static void openRobotDetail(Activity activity, String robotId, MsgDataSource msgDataSource) {
        if (TextUtils.isEmpty(robotId) || msgDataSource == null) {
            return;
        }
        String groupName = "";
        boolean isAdmin = false;
        Group group = msgDataSource.group;
        if (group != null) {
            if (!TextUtils.isEmpty(group.groupName)) {
                groupName = group.groupName;
            }
            isAdmin = group.isGroupManagerIsMe();
        }
        Uri uri = Uri.parse("miniapp://imbu/group/robot.html");
        String url = uri.buildUpon().appendQueryParameter("groupId", msgDataSource.groupId)
                .appendQueryParameter("groupName", groupName)
                .appendQueryParameter("groupAdmin", String.valueOf(isAdmin))
                .appendQueryParameter("redirectToDetail", "true")
                .appendQueryParameter("robotId", robotId)
                .build().toString();
        Logger.debug("edmund", url);
        MiniAppActivity.startWithBuilder(activity, new MiniAppParams.MiniAppParamsBuilder().withAppId("imbu").withUrl(url));
    }

    private void openUriFile(Uri uri, boolean isSendSelect) {
        if (uri == null) {
            return;
        }
        sendFileByPath(uri.getPath(), isSendSelect);
    }

    /**
     * 设置工作状态信息
     */
    private void updateWorkStatus(Group cgp, PersonDetail cpd) {
        if (!TeamSettings.isNewStatusSetting() || cpd == null
                || TextUtils.isEmpty(cpd.workStatusJson)) {
            return;
        }

        StatusInfo info = new StatusInfo(cpd.workStatusJson);
        // An empty emoji leaves the icon id at 0.
        Integer statusIcon = 0;
        if (!TextUtils.isEmpty(info.getEmoji())) {
            statusIcon = TextFormatter.workStatusIcons.get(info.getEmoji());
        }
        titleBar.updateGroupStatus(cgp, cpd, info, statusIcon);

    }

    /**
     * 设置聊天界面的顶部title
     */
    private void updateTopTitle(Group agp, PersonDetail apd, View.OnClickListener cb) {
        Group cgp = agp;
        if (cgp != null) {
            titleBar.setChatTopTitle(cgp);
        } else if (!TextUtils.isEmpty(userId)) {
            cgp = new Group();
            cgp.groupType = 1;
            cgp.groupId = userId;
            cgp.groupName = title;
            titleBar.setChatTopTitle(cgp);
        }

        // The work status gets the original argument, which may be null, not the Group built
        // above.
        updateWorkStatus(agp, apd);
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String openId = null;

            if (group != null && group.groupType == 1) {
                // For a single chat the peer's id is taken only when exactly one participant id is
                // present.
                if (group.paticipantIds != null && group.paticipantIds.size() == 1) {
                    openId = group.paticipantIds.get(0);
                }
            } else if (personDetail != null) {
                openId = personDetail.id;
            }
            if (TextUtils.isEmpty(openId)) {
                return;
            }
            // Taps on one's own avatar are ignored.
            if (Me.get().isCurrentMe(openId)) {
                // 点了自己的头像
                return;
            }

            ActivityNavigator.openPersonInfoTracked(ChatActivity.this, openId);
        }
    };

    /**
     * Tri-state: null until keyboard visibility is first known.
     */
    private Boolean isTyping = null;

    private void buildAndInsertMessage(SendMessageItem message, boolean forward) {

        Logger.debug("yzj-im", "ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        message.publicId = publicId;
        message.groupId = groupId;
        message.toUserId = userId;

        SendMessageItem msgSend = SendMessageItem.buildSendMessageItemParam(message, forward, true);
        //这个msg是内存(空气)msg
        RecMessageItem msgRec = msgSend.changeToRec(null);
        msgRec.groupId = groupId;
        msgRec.syncFlag = 0;

        // Without an adapter the method returns before enqueueing, so nothing is queued or
        // recorded.
        if (messageAdapter == null) {
            return;
        }
        // An equivalent message already in the list is replaced in place and keeps its send time,
        // so the list order does not change. Otherwise the message is appended.
        final RecMessageItem recMessage = messageAdapter.findEquivalentMessage(msgRec);
        // Messages of type 9 are not inserted into the list but are still queued below.
        if (msgRec.msgType != 9) {
            if (null == recMessage) {
                // Only a blank send time is filled in, using the adapter's next time. The send
                // item gets the same value so both copies agree.
                if (StringUtils.isBlank(msgRec.sendTime)) {
                    msgRec.sendTime = DateUtils.formatTime(messageAdapter.computeNextTime().getTime());
                    msgSend.sendTime = msgRec.sendTime;
                }
                Logger.debug("yzj-im", "ChatActivity sendMessage，mChatWrapper.appendWithNoNotify");
                this.messageAdapter.addMessage(msgRec);
            } else {
                msgRec.sendTime = recMessage.sendTime;
                msgSend.sendTime = recMessage.sendTime;
                Logger.debug("yzj-im", "ChatActivity sendMessage，mChatWrapper.updateItemWithNoNotify");
                this.messageAdapter.replaceItem(recMessage, msgRec);
            }
            // Forwarded messages skip the refresh here.
            if (!forward)
                refreshMessageListOnUiThread();
        }
        //添加消息到队列，并发送
        MessageSendQueue.getInstance().enqueue(msgSend);//这个 msg 是空气 msg
        SendMessageStats.record(userId, msgSend);

    }


    /**
     * 执行menu
     */
    private void handleMenuItem(XtMenu menu) {
        String url = menu.getAndroid();
        String menuName = menu.getName();
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // A URL without "?" is only ever opened as a non-blocked app link. Any other such URL
            // returns here without starting anything.
            if (url != null && !url.contains("?")) {
                if (AppLinkUtils.isAppLink(url)) {
                    if (!StringUtils.isBlockedLink(url)) {
                        AppLinkUtils.openAppLink(this, url, null);
                    }
                }
                return;
            }
            Map<String, String> result = CacheUtils.parseParams(url);
            if (url != null && url.startsWith("cloudhub://local")) {
                String param = result.get("func");
                if (param == null) {
                    return;
                }
                if (param.equals("camera")) {
                    openCamera();
                } else if (param.equals("gallery")) {
                    startActivityForResult(
                            DisplayUtils.buildGalleryIntent(this),
                            1);
                }
                return;
            }
            for (String keystr : result.keySet()) {
                intent.putExtra(keystr, result.get(keystr));
            }
            intent.setData(Uri.parse(url));
            startMenuActivity(intent);
        } catch (Exception e) {
            try {
                // A blank Android URL returns here, so no dialog is shown for it.
                if (StringUtils.isBlank(menu.getAndroid())) {
                    return;
                }
                String scheme = url.split("://")[0];
                intent.setComponent(new ComponentName(scheme, url
                        .replace("://", "")));
                startMenuActivity(intent);
            } catch (Exception e1) {
                // The last resort offers to open the menu's web URL after the user confirms.
                DialogFactory.showDialog(this,
                        DeviceUtils.getStringById(R.string.warm_tips_im),
                        String.format(getString(R.string.ext_488),
                                menuName), DeviceUtils
                                .getStringById(R.string.cancel), null,
                        DeviceUtils.getStringById(R.string.sure),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onClick(View v) {
                                DeviceUtils.openUrl(ChatActivity.this,
                                        menu.getUrl());
                            }
                        });
            }
        }
    }

    private void startMenuActivity(Intent intent) {
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        // A menu target that resolves to a non-exported activity of this app is refused with
        // ActivityNotFoundException. handleMenuItem catches it and goes on to the component
        // fallback and then the dialog.
        if (info != null && info.activityInfo != null && !info.activityInfo.exported
                && getPackageName().equals(info.activityInfo.packageName)) {
            throw new ActivityNotFoundException(intent.toString());
        }
        startActivity(intent);
    }

    private void startPhoneMeeting(CreateMeetingRespBean meeting) {
        WebParams.Builder builderC = new WebParams.Builder()
                .setTitle(getString(R.string.phone_meeting_title))
                .setUrlParams(meeting.getHostShortUrl());
        PhoneMeetingWebViewActivity.start(this, builderC, meeting.getMeetingId(), meeting.getHostShortUrl(), false);
    }

    private void sendVideo(final VideoFile media) {
        // A thumbnail is looked up by id first. If none is found, one is made from the video file.
        String thumbPath = ru.truba.touchgallery.util.MediaStoreUtils.getVideoThumbnailPath(
                this, media.getVideoThumbId());
        Runnable sendVideoRunnable;
        if (TextUtils.isEmpty(thumbPath)) {
            try {
                // get() blocks until a 300x300 frame is decoded. The frame is saved as a JPEG at
                // quality 80 under a unique temp name.
                Bitmap bitmap = Glide.with(this).asBitmap()
                        .load(Uri.fromFile(new File(media.getPath())))
                        .submit(300, 300).get();

                File thumbSaveFile = new File(StorageUtil.getTempDir(),
                        "video_thumb_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new BufferedOutputStream(
                        new FileOutputStream(thumbSaveFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                bitmap.recycle();
                thumbPath = thumbSaveFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no thumbnail could be made, a one-pixel black PNG is used. It is copied into the
            // temp dir once and reused on later sends.
            if (TextUtils.isEmpty(thumbPath)) {
                File thumbSaveFile = new File(StorageUtil.getTempDir(), "one_px_pure_black.png");
                if (!thumbSaveFile.exists()) {
                    InputStream in = getResources().openRawResource(R.raw.one_px_pure_black);
                    try {
                        FileUtils.copyInputStreamToFile(in, thumbSaveFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                thumbPath = thumbSaveFile.getAbsolutePath();
            }
            // The duration is read as milliseconds, and only its minute and second fields are
            // taken, so msgLen stays within 0–3599. For example, 95,000 ms gives 1 min 35 s, which
            // is 95.
            final int msgLen = (int) (media.getDuration() / 1000 % 3600);
            final Bundle extras = new Bundle();
            extras.putBoolean("extra_video_need_compress", true);
            extras.putSerializable("extra_media_item", media);

            final String thumbPathTemp = thumbPath;
            sendVideoRunnable = new Runnable() {

                @Override
                public void run() {
                    sendVideoMessage(media.getPath(), thumbPathTemp, media.getSize(), msgLen, extras);
                }
            };

        } else {
            final int msgLen = (int) (media.getDuration() / 1000 % 3600);
            final Bundle extras = new Bundle();
            extras.putBoolean("extra_video_need_compress", true);
            extras.putSerializable("extra_media_item", media);
            final String finalThumbPath = thumbPath;
            sendVideoRunnable = new Runnable() {

                @Override
                public void run() {
                    sendVideoMessage(media.getPath(), finalThumbPath, media.getSize(), msgLen, extras);
                }
            };
        }

        // Both branches build the same runnable, and the actual send always happens on the UI
        // thread.
        runOnUiThread(sendVideoRunnable);
    }

    private void showBottomTag(String typeName, View.OnClickListener listener) {
        resetBottomTag();
        collectionBanner.setVisibility(View.VISIBLE);
        TextView rightTv = (TextView) collectionBanner.findViewById(R.id.tv_left);
        rightTv.setText(typeName);
        collectionBanner.setOnClickListener(listener);
        // The banner is visible only while the show animation runs. When the animation ends it is
        // cleared and hidden again.
        final Animation translateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.chat_bottom_tag_show);
        collectionBanner.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collectionBanner.clearAnimation();
                collectionBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void sendVideoMessage(String uri, String thumbPath, long size,
                                  int duration, Bundle extras) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.publicId = publicId;
        item.toUserId = userId;
        List<String> files = new ArrayList<String>();
        // Order matters here: the thumbnail comes first and the video second. The same order is
        // written to the JSON filePath array, and localPath points at the thumbnail.
        files.add(thumbPath);
        files.add(uri);
        item.filePath = files;
        item.localPath = thumbPath;
        item.msgType = 8;
        item.isVideo = true;
        item.msgLen = duration;
        item.size = String.valueOf(size);
        item.content = ChatActivity.this.getString(R.string.small_video_content);
        item.getBundle().putAll(extras);
        int whs[] = DisplayUtils.getImageSize(thumbPath);
        try {
            JSONObject param = new JSONObject();
            param.put("isEncrypted", false);
            JSONArray jsonFiles = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                jsonFiles.put(i, files.get(i));
            }
            param.put("filePath", jsonFiles);
            // The extension is the text after the last dot, e.g. "clip.v2.mp4" gives "mp4". It is
            // omitted when the path has no dot.
            if (!TextUtils.isEmpty(uri) && uri.contains(".")) {
                String temp[] = uri.split("\\.");
                param.put("ext", temp[temp.length - 1]);
            }
            param.put("size", size);
            param.put("ftype", 3);
            param.put("isVideo", true);
            // Width and height are sent only when both exceed 1. This leaves them out for the
            // one-pixel fallback thumbnail.
            if (whs[0] > 1 && whs[1] > 1) {
                param.put("picWidth", whs[0]);
                param.put("picHeight", whs[1]);
            }
            item.param = param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendItem(item);
    }

    private void openCamera() {
        requestCameraPermission(new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                // The file name is kept in the field and registered in Cache before the camera
                // starts, so the capture result can be located afterwards.
                cameraFilePath = NetworkPermissionUtil.createCameraFileName(null);
                Cache.addCameraFile(cameraFilePath);
                String path2 = NetworkPermissionUtil.getCameraFilePath(cameraFilePath);
                DisplayUtils.startCamera(ChatActivity.this,
                        2, new File(path2));
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {

            }
        });
    }

    /**
     * 底部加载更多的记录
     */
    private void loadMoreMessages() {
        if (messageAdapter != null)
            messageAdapter.fetchJumpTarget(groupLastReadMsgId,
                    Math.min(groupUnreadCount, 20), 1);
    }

    private void onSoftKeyboardShow() {
        Logger.debug("Chat_SoftKB", "onSoftKeyboardShow");
        this.isTyping = true;
        if (bottomPanel2 != null) {
            bottomPanel2.hide();
            bottomPanel2.resetState();
        }
        if (messageAdapter != null) {
            messageAdapter.resetTitleBar();
        }
    }

    // 定位功能
    private void openLocationPicker() {
        Intent intent = new Intent();
        intent.putExtra("fromwhere", "fromchat");
        intent.setClass(this, ChatSelectLocationActivity.class);
        startActivityForResultWithAnim(intent, 19,
                R.anim.activity_in_from_right, R.anim.hold);

    }

    /**
     * This runs on the IM thread pool and sets fields from there. onPersonAndGroupLoaded is then
     * posted back to the UI thread.
     */
    private void loadPersonAndGroup() {
        ImThreadPool.getGeneralPool().execute(new Runnable() {
            @Override
            public void run() {
                // The person is looked up by id and then by alias. An alias hit replaces userId
                // with the real id, so later lookups use the id.
                if (null == personDetail && null != userId) {
                    personDetail = PersonCache.getInstance().getPersonById(userId);
                    if (null == personDetail) {
                        personDetail = PersonCache.getInstance().getPersonByAlias(userId);
                        if (null != personDetail) {
                            userId = personDetail.id;
                        }
                    }
                }

                if (personDetail != null) {
                    menu = personDetail.menu;
                }
                // Blank ids become "", so the code below never sees null for them.
                if (StringUtils.isBlank(publicId)) {
                    publicId = "";
                }
                if (StringUtils.isBlank(userId)) {
                    userId = "";
                }
                try {
                    if (StringUtils.isBlank(publicId)) {
                        // 一对一聊天check是否为一个应用
                        if (StringUtils.isBlank(groupId)) {
                            groupId = Cache.getGroupIdByUserId(userId);

                            if (!TextUtils.isEmpty(userId)
                                    && (IdTypeUtils.isAppId(userId) || IdTypeUtils
                                    .isPublicAccountId(userId))) {
                                groupType = 3;
                            } else {
                                groupType = 1;
                            }
                        }

                        if (null == group && !StringUtils.isBlank(groupId)) {
                            group = XTMessageDataHelper.queryGroup(groupId,
                                    null, false);
                            // On a local miss, the group is fetched from the server on this pool
                            // thread and then stored locally.
                            if (group == null) {
                                fetchGroupFromServer();
                            }
                        }
                    } else {
                        if (null == group) {
                            group = PublicGroupCacheItem.loadGroup(groupId);
                        }
                    }

                    if (chatViewModel != null)
                        chatViewModel.setGroup(group);

                } catch (Exception e) {
                    Logger.e("ChatActivity", "取Group抱错", e);
                    // The activity closes only when a group id was known but no group could be
                    // loaded. Otherwise loading continues with what is there.
                    if (null != groupId && null == group) {
                        finish();
                        return;
                    }
                }

                // Participant names for mentions are built only for group types 1 and 2. For any
                // other type, extras stays as it was.
                if (null != group
                        && (group.groupType == 2 || group.groupType == 1)) {

                    List<PersonDetail> participantList = XTMessageDataHelper
                            .loadPaticipant(group.groupId);
                    extras = MarkBlockHelper.buildUserNameMap(participantList, mentionDetails);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initChatData();
                    }
                });
            }

        });
    }


    private void fetchGroupFromServer() {
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupInfoResponse response = new GroupInfoResponse();
        NetClient.execute(request, response);
        // The fetched group is written both through updateGroup and saveGroups, so the next
        // queryGroup finds it locally.
        group = response.getGroup();
        group.paticipantIds = response.getGroup().paticipantIds;
        XTMessageDataHelper helper = new XTMessageDataHelper(this);
        helper.updateGroup(group);
        List<Group> ga = new ArrayList<Group>();
        ga.add(group);
        helper.saveGroups(ga, true);
    }

    private ChatBannerBean banner;
    private boolean autoSend;
    private FrameLayout deleteLayout;
    private String extraText = null;

    //进入聊天界面设置GroupId等相关信息参数
    private void initChatData() {
        // The group id is recorded as current in both the session and the prefs before any view or
        // loader is built, so every step below runs with this group already marked current.
        SessionState.setCurrentGroupId(groupId);
        UserPrefs.setCurrentGroupId(groupId);

        groupTitle = StringUtils.normalize(groupTitle);

        if (group != null) {
            // groupType stays -1 without a group, so the groupType == 1 and == 2 branches below
            // are skipped.
            groupType = group.groupType;
        }

        initTitleBar();

        messageAdapter = new ChatAdapterWrapper(this, groupId, publicId, userId, personDetail, group, fromSearch, extraText);
        messageAdapter.setSelectionListener(new ChatAdapterWrapper.SelectionListener() {
            @Override
            public void onSelectionChanged(List<RecMessageItem> selectedMessages) {
                // The listener only ever enables the two frames. An empty or null selection
                // returns early and leaves them as they were.
                if (null == selectedMessages || selectedMessages.isEmpty()) {
                    return;
                }
                deleteLayout.setEnabled(true);
                centerFrame.setEnabled(true);
            }
        });

        // The view, context and group are set before initChat, and onResume is called here
        // directly rather than by the activity lifecycle.
        chatViewModel = new ChatViewModelImpl();
        chatViewModel.onCreate();
        chatViewModel.setView(this);
        chatViewModel.setContext(this);
        chatViewModel.setGroup(group);

        chatViewModel.initChat(groupId, this.userId);

        chatViewModel.onResume();

        chatHelper = new FetchMsgManager(groupId, userId, publicId, messageCallback);
        // Only groupType 1 turns on mark-read in the fetch manager.
        if (group != null && group.groupType == 1) {
            chatHelper.setMarkRead(true);
        }

        if (!StringUtils.isBlank(groupId)) {
            // A read position stored on the group is copied into groupLastReadMsgId only when that
            // field is still null, so a value set before entry survives. The group's own value is
            // also persisted on the DB pool.
            if (TeamSettings.isEnabledByDefault() && group != null && !TextUtils.isEmpty(group.lastReadMsgId)) {
                if (groupLastReadMsgId == null) {
                    groupLastReadMsgId = group.lastReadMsgId;
                }
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ReadMsgTaskDao.saveLastReadMsgId(group.groupId, group.lastReadMsgId);
                    }
                });
            } else {
                // The no-argument Handler posts to the looper of the thread running this method.
                // The read prefetch starts 1000 ms after entry rather than during setup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreFetchReadManager.getInstance().addWork(groupId, true);
                    }
                }, 1000);
            }

            applyGroupState(group);

            if (group != null && group.groupType == 2) {
                titleBar.setRightBtnIconAndText(R.drawable.selector_common_btn_duoren, getString(R.string.chat_btn_group_setting));
                setupAnnouncementButton();
            }
            // The person map for an external group is built on the DB pool, then applied on the UI
            // thread followed by a full notify.
            if (group != null && group.isExtGroup()) {
                ActivityNavigator.loadGroupPersons(group);
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final HashMap userMap = PersonCache.getInstance().getGroupPersonMap(group);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.setTransmitMap(userMap);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
            }
            // With an earliestMsgId present, the adapter jumps to that message instead of loading
            // the initial page and requesting the list.
            if (TextUtils.isEmpty(earliestMsgId)) {
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Loading runs on the DB pool, and a null result is replaced by an empty
                        // list, so the UI runnable never receives null.
                        List<RecMessageItem> msgs = messageAdapter.loadInitMessages(groupId,
                                group == null ? null :
                                        group.lastMsgSendTime);
                        if (msgs == null) {
                            msgs = new ArrayList<>();
                        }

                        // The first loaded message with syncFlag == 1, in list order, becomes both
                        // the new and the last read id. This happens only when that message has a
                        // non-empty msgId and both settings checks pass.
                        if (TeamSettings.isEnabledByDefault()
                                && TemplateCacheManager.isDataReady()) {
                            RecMessageItem recMessageItem = DisplayUtils.findFirst(msgs,
                                    new DisplayUtils.Filter<RecMessageItem>() {
                                        @Override
                                        public boolean matches(RecMessageItem value) {
                                            return isSynced(value);
                                        }

                                        public boolean isSynced(RecMessageItem value) {
                                            return value != null && value.syncFlag == 1;
                                        }
                                    });
                            if (recMessageItem != null) {
                                if (!TextUtils.isEmpty(recMessageItem.msgId)) {
                                    ReadMsgTaskDao.saveNewReadMsgId(groupId, recMessageItem.msgId);
                                    ReadMsgTaskDao.saveLastReadMsgId(groupId, recMessageItem.msgId);
                                }
                            }
                        }
                        // msgs is reassigned above, so it is not effectively final. This final
                        // copy is what the anonymous runnable captures.
                        final List<RecMessageItem> tmp = msgs;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.setCurrentMessages(tmp);
                                String lastMsgId = messageAdapter.findSyncedMsgId();
                                // With no synced message the list is requested from an empty id in
                                // the "new" direction with code 101. Otherwise it is requested
                                // from that id, in the current query direction, with code 102.
                                if (TextUtils.isEmpty(lastMsgId)) {
                                    chatHelper.requestMsgList("", "new", 101);
                                } else {
                                    String queryDir = FetchMsgManager.getQueryDirection();
                                    chatHelper.requestMsgList(lastMsgId, queryDir, 102);
                                }
                                // The delayed refresh is scheduled only after the adapter holds
                                // the loaded messages and the fetch has been requested.
                                sendDelayedRefresh();
                            }
                        });
                    }
                });
            } else {
                messageAdapter.jumpEnter(earliestMsgId);
            }
        } else {
            // With a blank groupId, the title comes from personDetail unless it is a public
            // account, and the phone button is set up with null.
            if (personDetail != null && !personDetail.isPublicAccount()) {
                titleBar.setChatTopTitle(personDetail, avatarClickListener);
                setupPhoneButton(null);
            }
        }

        updateInputPanel();
        networkFailedView = findViewById(R.id.quick_network_failed);
        // The network-failed bar reflects availability at entry only.
        networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
        loadPublicAccountUnread();

        updateInputHintForXt();
        restoreDraft();

        traceSessionOpen();

        // initialized becomes true before the greeting send, intent handling and network requests
        // that follow.
        initialized = true;

        if (personDetail != null && fromNewMembers && bottomPanel2 != null) {
            // The greeting is sent only if the emotion cache holds this entry. Otherwise nothing
            // is sent.
            EmotionData emotionData = DataCacheReset.getInstance().getEmotion("xiaoluo_hi");
            if (emotionData != null) {
                sendEmojiMessage(emotionData.getName(), emotionData.getFileId(), emotionData.getInfo());
            }
        }

        chatBackground = findViewById(R.id.recyclerView);

        // The watermark applies to safe-mode, custom-watermark or public-account groups, and to
        // chats with no group but a userId. Every other chat gets the plain chat_bg colour.
        if ((group != null && (group.isSafeMode() || TeamSettings.isCustomWatermark() || group.isPublicAccount())) || (group == null && !TextUtils.isEmpty(userId))) {
            WaterMarkUtil.applyWatermark(this, chatBackground);
        } else {
            chatBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_bg));
        }

        if (fromCustomerService && !StringUtils.isEmpty(customerServiceEventData)) {
            chatViewModel.sendCustomerServiceEvent(groupId, userId, customerServiceEventData, this);
        }

        // The first-time flag is cleared right after use, so this block runs on first entry (or
        // for this one user id) only. The intent is handled 500 ms later through uiHandler, which
        // must already be assigned when this method runs.
        if ((userId != null && userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) || FeatureSwitchUtil.isFirstTime("first_open_plus")) {
            changeInputMode(3);
            checkRecentPhoto();
            bottomPanel2.show();
            FeatureSwitchUtil.markNotFirstTime("first_open_plus");
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getIntent();
                    chatViewModel.handleIntent(intent);
                }
            }, 500);
        }
        if (getIntent().getBooleanExtra("extra_show_input", false)) {
            changeInputMode(0);
        }

        tryAppendChatTextOnNextMessagesUpdated();

        // The online lookup covers only single chats whose personId lacks the external suffix.
        // Errors are ignored. The PC icon is set only when the returned map holds true for
        // personId. An absent or false entry leaves the title unchanged.
        if (groupType == 1 && !TextUtils.isEmpty(personId) && !personId.endsWith(AppConfig.extSuffix)) {
            ContactStatusManager.getInstance().queryStatus(personId);
            PcOnlineRequest request = new PcOnlineRequest(new Response.ResponseCallback() {
                @Override
                protected void onError(NetworkException e) {

                }

                @Override
                protected void onSuccess(Object o) {
                    bindOnlineState((Map<String, Boolean>) o);
                }

                protected void bindOnlineState(Map<String, Boolean> data) {
                    Boolean isOnline = data.get(personId);
                    if (isOnline != null && isOnline.booleanValue()) {
                        titleBar.setGroupNameRightDrawable(R.drawable.icon_pc_online);
                    }
                }
            });
            JSONArray array = new JSONArray();
            array.put(personId);
            request.setPersons(array);
            NetworkClient.getInstance().execute(request);
        }
        // The id for a public account is chosen in priority order: personDetail.id, then personId,
        // then userId. The last two are used only when they start with "XT-". If none qualifies,
        // no request is made. The local personId shadows the field, so the field is read through
        // this.
        if (Group.isPublicAccount(groupType)) {
            String personId = null;
            if (null != this.personDetail && !TextUtils.isEmpty(this.personDetail.id)) {
                personId = this.personDetail.id;
            } else if (!TextUtils.isEmpty(this.personId) && this.personId.startsWith("XT-")) {
                personId = this.personId;
            } else if (!TextUtils.isEmpty(this.userId) && this.userId.startsWith("XT-")) {
                personId = this.userId;
            }
            if (!TextUtils.isEmpty(personId)) {
                final String finalId = personId;
                ImThreadPool.getGeneralPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        PersonInfoRequest request = new PersonInfoRequest();
                        JSONArray array = new JSONArray();
                        array.put(finalId);
                        request.ids = array.toString();
                        PersonInfoResponse result = new PersonInfoResponse();
                        // NetClient.request runs synchronously on the general pool. A failed
                        // response, an empty or null list, or a null first entry ends the task
                        // without touching any state.
                        NetClient.request(request, result);

                        if (!result.isSuccess()) {
                            return;
                        }
                        if (result.persons != null && result.persons.size() > 0) {
                            final PersonDetail userDetail = result.persons.get(0);
                            if (userDetail == null) {
                                return;
                            }
                            // personDetail, the group's name and header, and menu are assigned on
                            // the worker thread before the UI runnable is posted, and that
                            // runnable reads them.
                            personDetail = userDetail;
                            if (group != null) {
                                group.groupName = userDetail.name;
                                group.headerUrl = userDetail.photoUrl;
                            }
                            menu = userDetail.menu;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (group != null) {
                                        updateTopTitle(group, null, null);
                                    }
                                    // Without a group, a temporary Group with groupType 3 and
                                    // status 3 is built only to drive the bottom bar. It is not
                                    // stored.
                                    if (group == null) {
                                        Group g = new Group();
                                        g.groupType = 3;
                                        g.status = 3;
                                        updateBottomBar(g);
                                    } else {
                                        updateBottomBar(group);
                                    }
                                    updateInputPanel();
                                }
                            });
                            // The person cache and the group row are updated after the UI post,
                            // still on the worker thread.
                            PersonCache.getInstance().savePerson(userDetail);

                            //更新数据库
                            if (group != null) {
                                GroupCacheItem.syncPublicGroup(group.groupId, userDetail.name, userDetail.photoUrl, userDetail.fold);
                            }
                        }
                    }
                });
            }
        }

        ChatAppListRequest request = new ChatAppListRequest();
        request.setGroup(group);
        request.setPublicId(publicId);
        request.setUserId(userId);
        chatViewModel.getAppList(request);
        //注册回调
        EventBusHelper.register(busListener);

        loadChatBanners();
        // Auto-send fires only with a non-empty draft, and it runs after restoreDraft.
        if (autoSend && !TextUtils.isEmpty(draft)) {
            sendMsg();
        }
        refreshDraftIndicator();

        if (TeamSettings.isEnabledByDefault() && groupType == 2) {
            if (atMeMessages != null && atMeMessages.size() > 0) {
                refreshAtTip();
            } else {
                if (null != group && group.isHasMention()) {
                    // Mentions are fetched from the group's lastReadMsgId, and only when no
                    // mention list was already supplied and the group reports a mention. Errors
                    // are ignored. A result arriving after the activity is destroyed is logged but
                    // not applied. A null list is logged as count 0.
                    NetworkClient.getInstance()
                            .send(true, new GetAtMeMsgOfGroupRequest(group.groupId, group.lastReadMsgId, new Response.ResponseCallback<List<GetAtMeMsgOfGroupRequest.AtMeMessage>>() {
                                @Override
                                protected void onError(NetworkException e) {

                                }

                                @Override
                                protected void onSuccess(List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages) {
                                    Logger.log("yzj-im", "ChatActivity fetch at me msgs success, count = " + (atMeMessages == null ? 0 : atMeMessages.size()));
                                    if (isDestroyed()) {
                                        return;
                                    }

                                    ChatActivity.this.atMeMessages = atMeMessages;
                                    refreshAtTip();
                                }
                            }));
                }
            }

        }

        // For a single-chat external group, the first participant id comes from the group. If the
        // group has none, it is read from the database on the DB pool, and checkSpaceMainUser then
        // runs on that pool thread.
        if (group != null
                && group.groupType == 1
                && group.isExtGroup()) {
            if (group.paticipantIds != null && group.paticipantIds.size() > 0) {
                checkSpaceMainUser(group.paticipantIds.get(0));
            } else {
                if (!TextUtils.isEmpty(group.groupId)) {
                    ImThreadPool.getDbPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<String> participants = XTMessageDataHelper.getParticipantIds(group.groupId);
                            if (participants != null && participants.size() > 0) {
                                checkSpaceMainUser(participants.get(0));

                            }
                        }
                    });
                }
            }
        }
        if (group != null
                && (group.groupType == 1
                || group.groupType == 2)) {
            // getParamFields is indexed without a length check, so it must return at least two
            // entries: the jump message id, then its time.
            if (group.hasQuickExprReply()) {
                String[] strArr = group.getParamFields();
                jumpUpMsgId = strArr[0];
                jumpUpTime = strArr[1];
            }
        }

    }

    private void updateInputHintForXt() {
        // The special hint and emotion panel apply only to the "XT-10000" public account seen by a
        // non-manager.
        if ((group != null && group.isPublicAccount()) && (personDetail != null && personDetail.manager != 1)) {
            if (!TextUtils.isEmpty(personDetail.id) && personDetail.id.equals("XT-10000")) {
                inputEditText.setHint(getString(R.string.public_account_xt_10000_input_tips));
                changeInputMode(3);
            }
        }
    }

    private void loadPublicAccountUnread() {
        boolean isManagerChat = getIntent().getBooleanExtra("isManagerChat", false);
        // The unread check runs only for a manager outside manager chat. A successful true result
        // shows the badge and posts true. Any other result, or an error, hides the badge and posts
        // false.
        if ((group != null && group.isPublicAccount()) && (personDetail != null && personDetail.manager == 1) && !isManagerChat) {
            PublicAccountUnreadRequest request = new PublicAccountUnreadRequest();
            request.publicId = personDetail.id;
            NetworkClient.getInstance().rxRequest(request).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Boolean>>() {
                        @Override
                        public void accept(Response<Boolean> response) throws Exception {
                            if (response.isSuccess() && response.getResult()) {
                                titleBar.setTopRightBadge();
                                EventBus.getDefault().postSticky(new PublicAccountUnreadEvent(response.getResult()));
                            } else {
                                titleBar.hideTopRightBadge();
                                EventBus.getDefault().postSticky(new PublicAccountUnreadEvent(false));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            titleBar.hideTopRightBadge();
                            EventBus.getDefault().postSticky(new PublicAccountUnreadEvent(false));
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    private void loadChatBanners() {
        if (null == group) {
            return;
        }

        // The flag takes the group's has-announcement state each time banners load.
        announcementDialogClosed = group.isHasAnnouncement();

        EventBusHelper.post(new ChatStateEvent(group.extendUpdateTime));
        // Nothing is emitted, not even onComplete, unless the group is enabled and has groupType
        // 2. Both banner fields are written on the io thread. The consumer shows the pendingBanner
        // field rather than the emitted bean. The returned Disposable is discarded, which is why
        // CheckResult is suppressed.
        Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
            @Override
            public void subscribe(ObservableEmitter<ChatBannerBean> emitter) throws Exception {
                if (group != null && group.isEnable() && group.groupType == 2) {
                    pendingBanner = ChatTopCacheItem.getChatBanners(group.groupId);
                    banner = ChatTopCacheItem.getAnnouncement(group.groupId);

                    if (pendingBanner != null) {

                        emitter.onNext(pendingBanner);
                    }
                    emitter.onComplete();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatBannerBean>() {
                    @Override
                    public void accept(ChatBannerBean bean) throws Exception {
                        if (pendingBanner != null) {
                            showBanner(pendingBanner);
                        }
                    }
                });
    }

    private void setupAnnouncementButton() {
        // A disabled group hides the button. When group search is enabled, the search entry
        // replaces the announcement toggle, and listener is then left unused.
        if (group != null && !group.isEnable()) {
            titleBar.setAnnouncementVisibility(View.GONE);
            return;
        }

        View.OnClickListener listener;

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.trace("session_groupnotice");
                createAnnouncementPopup();
                if (announcementPopup != null) {
                    if (!announcementPopup.isShowing()) {
                        announcementPopup.showAsDropDown(titleBar);
                        hideFloatingPanel();
                        showBannerAnimated(banner, true);
                        titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_press_title);
                    } else {
                        announcementPopup.dismiss();
                        announcementPopup = null;
                        titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
                    }
                }
            }
        };
        if (TeamSettings.isGroupSearchEnabled()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchRouter.openGroupSearch(ChatActivity.this, groupId, null, null, group.isGroupManagerIsMe(), false);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    TraceUtil.traceEvent("session_group_search_click", null, null);
                }
            });
        } else {
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(listener);
        }
    }

    private void createAnnouncementPopup() {
        if (group != null) {
            announcementPopup = new AnnouncementPopupWindow(this);
        }
    }

    /**
     * Dismissal restores the icon that matches the search setting and drops the popup, so the next
     * click creates a new one.
     */
    private void dismissAnnouncementPopup() {
        if (announcementPopup != null && announcementPopup.isShowing()) {
            announcementPopup.dismiss();
            announcementPopup = null;
            if (TeamSettings.isGroupSearchEnabled()) {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            } else {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
            }
        }
    }

    /**
     * This does nothing unless the dialog is showing, and it clears the reference after
     * dismissing.
     */
    private void dismissAnnouncementDialog() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
            announcementDialog = null;
        }
    }

    private ArrayList<Object> extraItems;
    private PersonDetailPresenter personDetailPresenter;
    private ImageButton addButton;
    // 底部按钮布局
    private LinearLayout bottomLayout;

    /**
     * The reference is cleared only when the dialog was showing; a dialog already hidden stays
     * referenced.
     */
    private void dismissBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    /**
     * An existing personId wins. Otherwise userId is loaded and copied into personId. For a type-1
     * group, the first participant other than the current user is used. The early return for an
     * existing personId skips the @ button update below.
     */
    private void initPersonAndAtButton() {
        if (!TextUtils.isEmpty(personId)) {
            loadPersonDetail(personId);
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            loadPersonDetail(userId);
            personId = userId;
        } else if (group != null && group.groupType == 1 && group.paticipantIds != null) {
            // 取第一个不是自己的参与人
            for (int i = 0; i < group.paticipantIds.size(); i++) {
                if (!TextUtils.equals(Me.get().id, group.paticipantIds.get(i))) {
                    personId = group.paticipantIds.get(i);
                    loadPersonDetail(personId);
                    break;
                }
            }
        }
        // The @ button is shown only when the group has two or more participants.
        if (group != null && group.paticipantIds != null && group.paticipantIds.size() > 1) {
            atButton.setVisibility(View.VISIBLE);
        } else {
            atButton.setVisibility(View.GONE);
        }
    }

    /**
     * Participant ids are read from the local database off the UI thread. The task field carries
     * the result from run to onSuccess. A null or empty result, or a failure, leaves the existing
     * list and UI untouched.
     */
    private void loadParticipantIds() {
        if (group != null) {
            AsyncTaskRunner.runInConcurrent(null, new AsyncTaskRunner.Task<String>() {
                private List<String> paticipantIds = null;

                @Override
                public void onFail(String param, AbsException exception) {
                }

                @Override
                public void onSuccess(String param) {
                    if (paticipantIds != null && !paticipantIds.isEmpty()) {
                        group.paticipantIds = paticipantIds;
                        // Only type-2 groups refresh the title bar when the participant list
                        // changes.
                        if (group.groupType == 2) {
                            updateTopTitle(group, personDetail, avatarClickListener);
                        }
                        initPersonAndAtButton();
                    }
                }

                @Override
                public void run(String param) throws AbsException {
                    paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
                }
            });
        }
    }

    /**
     * Locks the input area only when the group is banned and the current user is not its manager.
     * It clears any draft, closes the panel and disables every button, and the bottom mask covers
     * the bar until the state is lifted.
     */
    private void updateBannedState() {
        if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
            changeInputMode(0);
            if (currentMode == 0) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("CheckFocus", "" + inputEditText.requestFocus());
                        ActivityGuard.showSoftKeyboard(ChatActivity.this);
                    }
                }, 200L);
            }
            if (bottomPanel2.isShow()) {
                bottomPanel2.hide();
            }
            inputEditText.setText("");
            resetInputState();
            inputEditText.setFocusable(false);
            findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);
            inputEditText.setEnabled(false);
            atButton.setEnabled(false);
            voiceButton.setEnabled(false);
            addButton.setEnabled(false);
            moreButton.setEnabled(false);
            faceButton.setEnabled(false);
        } else {
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            // setFocusable(false) in the banned branch also clears focusable-in-touch-mode, so
            // both flags must be restored here or the field stays unreachable by touch.
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
            inputEditText.setEnabled(true);
            atButton.setEnabled(true);
            voiceButton.setEnabled(true);
            addButton.setEnabled(true);
            moreButton.setEnabled(true);
            faceButton.setEnabled(true);
        }
    }

    /**
     * Does nothing without a loaded person. The presenter is created and attached to this view
     * once, then reused.
     */
    private void loadPersonStatus() {
        if (personDetail == null) {
            return;
        }
        if (personDetailPresenter == null) {
            personDetailPresenter = new PersonDetailPresenter();
            personDetailPresenter.attachView(this);
        }
        personDetailPresenter.loadPersonStatus(personDetail);
    }

    private void initMenuButtons() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // One params object with weight 1 is shared by all items, giving every menu button an
        // equal share of the bar width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        // Old items are removed first so repeated calls do not stack buttons.
        bottomLayout.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            XtMenu xtMenu = menu.get(i);
            View itemView = inflater.inflate(R.layout.xt_menu_item_h, null);
            View menuButtonLayout = itemView.findViewById(R.id.menuBtnLayout);
            TextView menuButton = (TextView) itemView.findViewById(R.id.menuBtn);
            menuButton.setText(xtMenu.getName());
            menuButtonLayout.setTag(xtMenu);
            menuButtonLayout.setOnClickListener(menuClickListener);
            params.gravity = Gravity.CENTER;
            itemView.setLayoutParams(params);
            bottomLayout.addView(itemView);
            // 有子菜单时加标记并准备弹出菜单
            if ("menu".equals(xtMenu.getType()) && xtMenu.getSub().size() != 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.message_tip_situation);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuButton.setCompoundDrawables(drawable, null, null, null);
                MenuPopupWindow popupWindow = new MenuPopupWindow(this, menuClickListener, xtMenu.getSub());
                menuPopupMap.put(xtMenu.getId(), popupWindow);
            }
        }
    }

    private boolean showShareSuccessIfNeeded() {
        if (mUri != null && mUri.toString().startsWith("cloudhub://chat")
                && !TextUtils.isEmpty(AppLinkUtils.getQueryParameter(mUri, "token"))) {
            Intent intent = new Intent();
            intent.setData(mUri);
            intent.setClass(this, DialogShareSuccessActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        return false;
    }

    /**
     * Uri and ShareImageBean items are sent as files by path. String items are sent as text
     * (msgType 2), and each KdFileInfo goes in its own send. Other types are skipped. The list is
     * cleared afterwards so a second call sends nothing again.
     */
    private void sendSharedItems() {
        if (extraItems != null && !extraItems.isEmpty()) {
            for (int i = 0; i < extraItems.size(); i++) {
                Object item = extraItems.get(i);
                String path;
                if (item instanceof Uri) {
                    path = DisplayUtils.getPath(this, (Uri) item);
                } else if (item instanceof String) {
                    changeInputMode(0);
                    SendMessageItem textItem = new SendMessageItem();
                    textItem.groupId = groupId;
                    textItem.toUserId = userId;
                    textItem.msgType = 2;
                    textItem.content = (String) item;
                    sendItem(textItem);
                    continue;
                } else if (item instanceof KdFileInfo) {
                    List<KdFileInfo> files = new ArrayList<>();
                    files.add((KdFileInfo) item);
                    chatViewModel.sendKdFiles(files);
                    continue;
                } else if (item instanceof ShareImageBean) {
                    path = ((ShareImageBean) item).getPath();
                } else {
                    continue;
                }
                sendFileFromPath(path, true);
            }
            extraItems.clear();
        }
    }

    private void refreshMessageListOnUiThread() {
        // The adapter may not exist yet, so the refresh is skipped rather than failing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter == null) {
                    return;
                }
                messageAdapter.refreshList();
            }
        });
    }

    @SuppressLint("InlinedApi")
    private void startVoiceRecord() {
        // Any playing voice message is paused first, so playback and recording do not overlap.
        if (AudioPlayController.getInstance().isPlaying())
            AudioPlayController.getInstance().onPause();

        // Recording is refused while meeting UI cannot be shown.
        if (!MeetingRoomManager.getInstance().canShowMeetingUi()) {
            ToastUtil.show(this, getString(R.string.can_not_start_record));
            return;
        }

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            // Focus is requested with no change listener, so later focus loss is not observed
            // here.
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        if (voiceManager == null) {
            try {
                voiceManager = new VoiceManager(ChatActivity.this);

                voicePlayer = new VoiceRecordListener() {
                    @Override
                    public void onRecordFinished(String fileName, boolean validData, long speed) {
                        // pendingSendItem is replaced by a new item at each start, so a finish
                        // with no pending item is ignored rather than sent.
                        if (pendingSendItem == null)
                            return;

                        if (!TextUtils.isEmpty(fileName)) {
                            if(speed > 0) {
                                TraceUtil.traceEvent("voitransfer_transspeed", String.valueOf(speed));
                            }
                            TraceUtil.traceEvent("voitransfer_successrate", String.valueOf(validData));
                            pendingSendItem = ChatMessageFactory.createVoiceMessage(
                                    AppDbPaths.getRecordDir() + File.separator + fileName,
                                    (validData) ? textBuilder.toString() : "", pendingSendItem.msgLen, pendingSendItem.msgId);
                            if(pendingSendItem!=null){
                                sendItem(pendingSendItem);
                            }
                        }
                        // Dropping the manager after each finish means the next startVoiceRecord
                        // builds a fresh VoiceManager and listener.
                        voiceManager = null;
                    }

                    @Override
                    public void onTextRecognized(String text) {
                        textBuilder.append(text);
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(this, getString(R.string.toast_61));
            }
        }

        // A fresh builder per recording keeps recognized text from an earlier recording out of
        // this one.
        textBuilder = new StringBuilder();
        pendingSendItem = new SendMessageItem();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                footerText.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimerTick();
                    }
                });
            }
        };
        timer = new Timer(true);
        // The timer is a daemon and ticks every 100 ms after a 100 ms delay. Each tick is posted
        // to the UI thread through footerText because TimerTask runs on the timer's own thread.
        timer.schedule(pollTask, 100L, 100L);

        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100L);
        try {
            // The record mode depends only on whether voice transfer is enabled in team settings.
            voiceManager.startRecord(TeamSettings.isVoiceTransferEnabled() ? 4 : 3, voicePlayer, AppDbPaths.getRecordDir());
            // isRecording is set only after startRecord returns; if it throws, the flag stays
            // false although the timer is already running.
            isRecording.set(true);
            footerText.setText(R.string.stop_record);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The LinkedHashMap keeps insertion order for the three traceless actions. Keys are string
     * resource ids, matched again in the click switch.
     */
    private void showTracelessPanel() {
        LinkedHashMap<Integer,Pair<Integer,String>> panelItems = new LinkedHashMap<Integer,Pair<Integer,String>>();
        panelItems.put(R.string.multexpression_item_image_traceless, new Pair<Integer,String>(R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image_traceless)));
        panelItems.put(R.string.multexpression_item_camera_traceless, new Pair<Integer,String>(R.drawable.inbox_btn_traceless_normal, getString(R.string.multexpression_item_camera_traceless)));
        panelItems.put(R.string.multexpression_item_traceless_exit, new Pair<Integer,String>(R.drawable.inbox_btn_traceless_out_normal, getString(R.string.multexpression_item_traceless_exit)));

        bottomPanel2 = new ChatBottomPanel(this,inputEditText,panelItems,null,true);
        inputPanel = bottomPanel2;
        bottomPanel2.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟删除键
                ActivityGuard.sendKeyEvent(67);
            }
        });

        bottomPanel2.setOnEmojiClickListener(new ChatBottomPanel.OnEmojiClickListener() {

            @Override
            public void onEmojiClick(String urlPrefix,String codePoint,String iconName) {
                sendEmojiMessage(urlPrefix,codePoint,iconName);
            }

        });

        bottomPanel2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Integer resId = (Integer) ((View) view.getTag()).getTag();
                switch (resId) {
                    case R.string.multexpression_item_camera_traceless:
                        if(!DisplayUtils.canUseCamera()){
                            ToastUtil.show(ChatActivity.this, DeviceUtils.getStringById(R.string.toast_57),1);
                            return;
                        }
                        bottomPanel2.hide();
                        openCamera();
                        break;
                    case R.string.multexpression_item_image_traceless:
                        bottomPanel2.hide();
                        openImagePicker();
                        break;
                    case R.string.multexpression_item_traceless_exit:
                        // The normal panel is rebuilt before leaving traceless mode.
                        showMoreMenuPanel();
                        exitTracelessMode();
                        break;
                }
            }
        });

        bottomPanel2.setKeyboardListener(keyboardListener);
    }

    /**
     * 打开发起语聊会议的页面
     */
    private void openPhoneMeetingSelect() {
        Intent intent = new Intent();
        intent.putExtra("intent_from_phone_meeting", true);
        intent.putExtra("groupId", this.groupId);
        intent.setClass(this, PhoneMeetingSelectMemberActivity.class);
        // The result comes back to onActivityResult under request code 55.
        startActivityForResult(intent, 55);
    }

    private void showMeetingTypeDialog() {
        final String[] menuItems = MelvenixApplication.getContext().getResources()
                .getStringArray(R.array.menu_muti_chat_livemeeting);
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(
                menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen item is matched by its localized label, so the array entries
                        // must equal these strings exactly.
                        if (menuItems[which].equals(DeviceUtils.getStringById(R.string.chat_voicemeeting_create))) {
                            createMeeting(group.paticipantIds);
                        } else if (menuItems[which].equals(DeviceUtils.getStringById(R.string.chat_voicemeeting_select))) {
                            openPhoneMeetingSelect();
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * Rebuilds the bottom panel. App entries and the two extra entries are added only when
     * domainList is non-empty. The four default actions appear only when no app entry exists.
     */
    private void showMoreMenuPanel(){

        LinkedHashMap<String, Pair<Object, Object>> moreItems = new LinkedHashMap<>();

        if (domainList != null && domainList.size()>0) {
            for (int i = 0; i < domainList.size(); i++) {
                // Entries are keyed by app name, so two apps with the same name collapse into the
                // last one.
                moreItems.put(domainList.get(i).getAppName(),new Pair<Object, Object>(domainList.get(i).getIconUrl(),domainList.get(i)));
            }

            if (groupType == 2 || groupType == 1 ||(personDetail != null && !personDetail.isPublicAccount())) {
                LightAppItem item = new LightAppItem();
                item.setIconUrl("inbox_btn_phone_normal");
                item.setAppUrl("cloudhub://phone_meeting");
                item.setAppName(getString(R.string.phone_meeting_chat));
                moreItems.put(getString(R.string.phone_meeting_chat),new Pair<Object, Object>(getString(R.string.phone_meeting_chat), item));
            }

            if (group != null && group.isGroupManagerIsMe()) {
                LightAppItem item = new LightAppItem();
                item.setIconUrl("inbox_btn_add_normal");
                item.setAppUrl("cloudhub://lightapp?appid=10541");
                item.setAppName(getString(R.string.sessison_func_add_light_app));
                // The add-app entry uses the empty string as its key, so it can appear at most
                // once.
                moreItems.put("", new Pair<Object, Object>("inbox_btn_add_normal", item));
            }

        }

        LinkedHashMap<Integer,Pair<Integer,String>> panelItems = new LinkedHashMap<Integer,Pair<Integer,String>>();

        if (moreItems.size()<=0){
            panelItems.put(R.string.multexpression_item_image, new Pair<Integer, String>(R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image)));
            panelItems.put(R.string.multexpression_item_camera, new Pair<Integer, String>(R.drawable.inbox_btn_camera_normal, getString(R.string.multexpression_item_camera)));
            panelItems.put(R.string.multexpression_item_video, new Pair<Integer, String>(R.drawable.selector_inbox_btn_video, getString(R.string.multexpression_item_video)));
            panelItems.put(R.string.multexpression_item_yunpan, new Pair<Integer, String>(R.drawable.inbox_btn_document_yunpan, getString(R.string.multexpression_item_yunpan)));
        }

        bottomPanel2 = new ChatBottomPanel(this,inputEditText,panelItems,moreItems,false);
        inputPanel = bottomPanel2;

        // The default page is initialised only on the first build of this panel in the activity's
        // life.
        if (!isAtMeLoaded){
            bottomPanel2.initDefaultPage();
            isAtMeLoaded = true;
        }
        bottomPanel2.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟删除键
                ActivityGuard.sendKeyEvent(67);
            }
        });

        bottomPanel2.setOnEmojiClickListener(new ChatBottomPanel.OnEmojiClickListener() {

            @Override
            public void onEmojiClick(String urlPrefix,String codePoint,String iconName) {
                sendEmojiMessage(urlPrefix,codePoint,iconName);
            }

        });

        bottomPanel2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked view's tag is a view whose own tag holds the string resource id used
                // as the map key, so keys double as action ids.
                Integer resId = (Integer) ((View) view.getTag()).getTag();
                switch (resId) {
                    case R.string.multexpression_item_camera:
                        if(!DisplayUtils.canUseCamera()){
                            ToastUtil.show(ChatActivity.this, DeviceUtils.getStringById(R.string.toast_57),1);
                            return;
                        }
                        bottomPanel2.hide();
                        openCamera();
                        break;
                    case R.string.multexpression_item_file:
                    case R.string.multexpression_item_yunpan:
                        bottomPanel2.hide();
                        openMyFile();
                        break;
                    case R.string.multexpression_item_image:
                        bottomPanel2.hide();
                        openImagePicker();
                        break;
                    case R.string.multexpression_item_video:
                        // 录制视频
                        if (!PermissionUtils.hasPermissions(ChatActivity.this,
                                "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            PermissionUtils.requestPermissions(ChatActivity.this, 1005,
                                    "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
                            break;
                        }
                        requestCameraPermission(new PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int requestCode, List<String> list) {
                                CameraPicker.startCapture(ChatActivity.this, 13);
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, List<String> list) {
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        bottomPanel2.setKeyboardListener(keyboardListener);
        setTyping(true);

    }


    private static final String TAG_INPUT = "Chat_SoftKB";

    private static final int INPUT_MODE_TEXT = 0;
    private static final int INPUT_MODE_VOICE = 3;
    public String firstUnreadMsgId; //全局变量，用于存储第一条未读消息的msgId
    private LinearLayout bottomPanel;

    private void initViews() {
        menuButton = findViewById(R.id.chat_bottom_btn_mode);
        voiceButton = findViewById(R.id.chat_bottom_btn_voice);
        moreButton = findViewById(R.id.chat_bottom_btn_more);
        atButton = findViewById(R.id.chat_bottom_btn_aite);
        faceButton = findViewById(R.id.chat_bottom_btn_face);
        picButton = findViewById(R.id.chat_bottom_btn_pic);

        inputEditText = findViewById(R.id.chat_bottom_edit_input);
        inputContainer = findViewById(R.id.chat_bottom_rl_input);
        inputEditText.addTextChangedListener(mTextWatcher);
        MarkBlockHelper.addMarkBlockWatcher(inputEditText, this);
        bigInputLayout = findViewById(R.id.fl_enter_big_input);
        bigInputIcon = findViewById(R.id.iv_enter_big_input);
        bigInputDraftText = findViewById(R.id.tv_enter_big_input_draft);

        footerRight = findViewById(R.id.chat_bottom_ll_tab);
        footerLeft = findViewById(R.id.chat_bottom_ll_mainMenu);
        // a public account's menu items fill the main menu bar
        bottomLayout = footerLeft;
        sendButton = findViewById(R.id.chat_bottom_btn_send);
        footerText = findViewById(R.id.chat_bottom_btn_voice_send);

        bottomBar = findViewById(R.id.msg_bottom);

        bottomPanel = findViewById(R.id.msg_more_bottom);
        deleteLayout = findViewById(R.id.delete_msg);
        centerFrame = findViewById(R.id.merge_msg);
        bottomFrame = findViewById(R.id.forward_msg);
        collectionLayout = findViewById(R.id.collection_msg);

        atIcon = findViewById(R.id.delete_msg_image_view);

        mergeButtonIcon = findViewById(R.id.merge_msg_image_view);
        collectionButtonIcon = findViewById(R.id.collection_msg_image_view);
        forwardMsgText = findViewById(R.id.forward_msg_text_view);
        functionItemLayout = findViewById(R.id.session_function_item_layout);

        leftLayout = findViewById(R.id.tag_bottom);
        collectionBanner = findViewById(R.id.collection_banner);
        goToTagView = findViewById(R.id.go_to_tag);
        goToTagView.setOnClickListener(bottomClickListener);

        deleteLayout.setOnClickListener(bottomClickListener);
        centerFrame.setOnClickListener(bottomClickListener);
        bottomFrame.setOnClickListener(bottomClickListener);

        collectionLayout.setOnClickListener(bottomClickListener);
        bigInputIcon.setOnClickListener(bottomClickListener);
        bigInputDraftText.setOnClickListener(bottomClickListener);

        initListeners();
    }

    private void openMyFile() {
        TraceUtil.traceClick("msg_myfile");
        if (!UserPrefs.isPersonalSpace()) {
            // Both paths use request code 4, so the result is handled the same way.
            KdFileMainActivity.open(this, true, false, groupId, 4);
        } else {
            Intent intent = new Intent(this, MyFileActivity.class);
            intent.putExtra("selectFileMode", true);
            // Secure files are hidden for this one fixed user id and for ids ending in
            // AppConfig.extSuffix.
            boolean enableSec = !(userId != null && (userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || userId.endsWith(AppConfig.extSuffix)));
            if (enableSec) {
                // An external group also hides secure files. A null group leaves them enabled.
                enableSec = group == null || !group.isExtGroup();
            }
            intent.putExtra("extra_show_secfile", enableSec);
            startActivityForResult(intent, 4);
        }
    }

    private void clearReplyItem() {
        replyItem = null;
        // In traceless mode the traceless hint is kept rather than cleared.
        if (!tracelessMode) {
            inputEditText.setHint("");
        }
    }

    private boolean hasReplyTarget() {
        return replyItem != null;
    }

    private void toggleImportantMode() {
        TraceUtil.traceClick("msg_important");
        // The reply target is cleared first, then the hint is replaced by the important-mode hint
        // or emptied.
        clearReplyItem();
        importantMessage = !importantMessage;
        if (importantMessage) {
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            inputEditText.setHint(R.string.message_important_tip);
        } else {
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
        }
    }

    private void exitImportantMode() {
        if (importantMessage) {
            importantMessage = false;
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
        }
    }

    private void toggleTracelessMode() {
        TraceUtil.traceClick("msg_notrace");
        // Entering or leaving traceless mode always drops important mode.
        importantMessage = false;
        tracelessMode = !tracelessMode;
        if (tracelessMode) {
            // Traceless mode switches input via showEmotionMenu, disables voice (alpha 115 of
            // 255), hides big input and limits text to 140 characters.
            changeInputMode(INPUT_MODE_VOICE);
            voiceButton.setEnabled(false);
            voiceButton.setAlpha(115);
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            bigInputLayout.setVisibility(View.GONE);
            inputEditText.setHint(R.string.message_traceless_hint);
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
            bigInputLayout.setVisibility(View.VISIBLE);
            voiceButton.setAlpha(255);
            voiceButton.setEnabled(true);
            // Toggling off sets a 10000-character limit. exitTracelessMode sets 100000 instead.
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        }
    }

    private void exitTracelessMode() {
        if (tracelessMode) {
            tracelessMode = false;
            voiceButton.setEnabled(true);
            voiceButton.setAlpha(255);
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            bigInputLayout.setVisibility(View.VISIBLE);
            inputEditText.setHint("");
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        }
    }

    private void openImagePicker() {
        openMediaPicker(ChatActivity.this, 10);
    }

    private void openFullScreenInput() {
        String replyPrefix = "";
        if (replyItem != null) {
            // The reply prefix is built from the reply person's name and passed to the full-screen
            // editor. The editor opens with request code 103 and no transition animation.
            replyPrefix = getString(R.string.ext_466) + replyItem.replyPersonName;
        }
        Intent intent = FullScreenInputActivity.createIntent(
                ChatActivity.this, groupId, groupType,
                isAtAllEnabled(), replyPrefix);
        startActivityForResult(intent, 103);
        overridePendingTransition(0, 0);
    }

    private boolean isVoiceModeActive() {
        // The voice button's tag tells whether voice input is currently shown
        if (voiceButton != null) {
            Boolean selected = (Boolean) voiceButton.getTag();
            if (selected != null && selected) {
                changeInputMode(INPUT_MODE_VOICE);
                return true;
            }
        }
        return false;
    }

    private void initListeners() {
        menuButton.setOnClickListener(bottomClickListener);
        voiceButton.setOnClickListener(bottomClickListener);
        moreButton.setOnClickListener(bottomClickListener);
        atButton.setOnClickListener(bottomClickListener);
        faceButton.setOnClickListener(bottomClickListener);
        picButton.setOnClickListener(bottomClickListener);
        sendButton.setOnClickListener(bottomClickListener);

        findViewById(R.id.record_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so nothing under the record overlay reacts while it is
                // shown.
                return true;
            }
        });

        footerText.setOnTouchListener(new View.OnTouchListener() {
            // Drag distance of 100dp in pixels. Moving the finger further than this above the
            // voice button switches the gesture into its cancel zone.
            private final int cancelDistance = ScreenUtils.dp2px(getApplicationContext(), 100.0F);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The permission check is asynchronous, so recording starts only inside the
                    // callback and only when it is granted. On denial a toast is always shown, but
                    // the runtime request is made only from API 23 (M) upward.
                    PermissionChecker.check(new PermissionChecker.ResultCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                footerText.setPressed(true);
                                isMenuShowing.set(false);
                                startVoiceRecord();
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 101);
                            }
                            ToastUtil.show(ChatActivity.this, getString(R.string.toast_59));
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // getY is relative to this view, so it is negative above it. A release or
                    // cancel beyond -cancelDistance calls stopRecording(false), and one anywhere else calls
                    // stopRecording(true).
                    if (event.getY() < -this.cancelDistance) {
                        stopRecording(false);
                    } else {
                        stopRecording(true);
                    }
                    TraceUtil.traceClick("session_voice_talk");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // While recording, isMenuShowing follows whether the finger is inside the
                    // cancel zone. A granted press resets it to false.
                    if (event.getY() < -this.cancelDistance) {
                        isMenuShowing.set(true);
                    } else {
                        isMenuShowing.set(false);
                    }
                }
                return true;
            }
        });
    }

    private void showTextInput() {
        changeInputMode(INPUT_MODE_TEXT);
        inputEditText.requestFocus();
    }

    private void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }

    private void hideFloatingPanel() {
        if (bannerPopup != null && bannerPopup.isShowing()) {
            bannerPopup.dismiss();
        }
    }

    private void onSoftKeyboardHide() {
        Logger.debug(TAG_INPUT, "onSoftKeyboardHide");
        isTyping = false;
        // The hidden-keyboard task runs at most once, then is cleared.
        if (onKeyboardHiddenTask != null) {
            onKeyboardHiddenTask.run();
            onKeyboardHiddenTask = null;
        }
    }

    private boolean isSoftKeyboardShowing() {
        // A null isTyping means unknown, and it counts as not showing.
        boolean showing = isTyping != null && isTyping;
        Logger.debug(TAG_INPUT, "isSoftKeyboardMaybeShowing = " + showing);
        return showing;
    }

    private void showConfirmBeforeAction() {
        // Once the dialog is shown, the switch is marked right away, whether or not the user
        // confirms. The action runs only on confirm.
        if (FeatureSwitchUtil.isSendConfirmEnabled()) {
            ConfirmDialogHelper.show(this, new MyDialogBase.DialogConfirmListener() {
                @Override
                public void onConfirm(View v) {
                    openLocationPicker();
                }
            });
            FeatureSwitchUtil.markSendConfirmShown();
        } else {
            openLocationPicker();
        }
    }

    private void showHintToast() {
        TipUtil.showTip(this, getString(R.string.ext_495));
    }

    private void saveDraft() {
        // When disabled, the stored draft is left as it was.
        if (draftSaveDisabled) return;
        XTMessageDataHelper.saveDraft(this, groupId, publicId,
                inputEditText.getText().toString(),
                MarkBlockHelper.toJsonString(markBlocks));
    }

    /** Text handed in with the intent (Intent.EXTRA_TEXT), waiting for the message list to arrive. */
    private String pendingChatText;

    /**
     * Text that the chat was opened with goes into the input once the next messages are shown, so
     * the list that loads first doesn't leave it behind the keyboard unseen.
     */
    private void tryAppendChatTextOnNextMessagesUpdated() {
        String text = getIntent() == null ? null : getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            pendingChatText = text;
        }
    }

    /** Appends the waiting text (once) after what the input holds. */
    private void appendPendingChatText() {
        if (TextUtils.isEmpty(pendingChatText) || inputEditText == null) {
            return;
        }
        String text = pendingChatText;
        pendingChatText = null;
        changeInputMode(INPUT_MODE_TEXT);
        inputEditText.getText().append(text);
        inputEditText.setSelection(inputEditText.getText().length());
    }

    /**
     * Keeps the emoji of the message among the user's own emotions (the panel's custom tab); an
     * emoji kept already is not added twice.
     */
    public void addEmotion(RecMessageItem recMsg) {
        FileMsgEntity file = new FileMsgEntity(recMsg);
        if (TextUtils.isEmpty(file.fileId)) {
            return;
        }
        List<EmotionData> own = DataCacheReset.getInstance().getCustomEmotions().get(0).getEmotions();
        for (EmotionData emotion : own) {
            if (file.fileId.equals(emotion.getFileId())) {
                ToastUtil.showToast(this, R.string.chat_emotion_kept_already);
                return;
            }
        }
        EmotionData emotion = new EmotionData();
        emotion.setFileId(file.fileId);
        emotion.setName(file.name);
        own.add(0, emotion);
        new CustomEmotionModel().saveEmotion(null, new Gson().toJson(emotion));
        ToastUtil.showToast(this, R.string.chat_emotion_kept);
    }

    private void restoreDraft() {
        String draftText = null;
        List<AtItem> restoredMarks = null;
        // A draft in memory wins over the stored one. In that case restoredMarks stays null, so
        // markBlocks is cleared, and mark blocks are only restored from storage.
        if (!StringUtils.isEmpty(draft)) {
            draftText = draft;
        } else {
            draftText = XTMessageDataHelper.loadDraftText(this, groupId, publicId);
            if (!TextUtils.isEmpty(draftText)) {
                String marksJson = XTMessageDataHelper.loadDraftMarkBlocks(groupId);
                restoredMarks = MarkBlockHelper.parseMarkBlocksFromString(marksJson);
            }
        }
        if (!TextUtils.isEmpty(draftText)) {
            changeInputMode(INPUT_MODE_TEXT);
            ChatActivity.setInputText(inputEditText, draftText);
            // Mark blocks are set after the text, so the color spans are applied to the text just
            // inserted.
            markBlocks = restoredMarks;
            MarkBlockHelper.applyColorSpans(getResources(),
                    inputEditText.getText(), restoredMarks);
            // The keyboard is hidden so a restored draft does not pop it open.
            ActivityGuard.hideKeyboard(this);
        }
    }

    private void traceSessionOpen() {
        if (group == null) return;
        String sessionType;
        // groupType 2 is traced as multi-person and 1 as one-to-one. Other types are traced only
        // when the group is a public account.
        if (group.groupType == 2) {
            sessionType = "多人消息";
        } else if (group.groupType == 1) {
            sessionType = "单人消息";
        } else {
            if (!group.isPublicAccount()) return;
            sessionType = "公共号消息";
        }
        TraceUtil.traceEvent("session_open", sessionType);
    }

    private int countAtMeAfter() {
        if (!initFetchDone || messageAdapter == null
                || TextUtils.isEmpty(messageAdapter.firstVisibleSendTime)
                || atMeMessages == null || atMeMessages.size() <= 0) {
            return 0;
        }
        // Finds the first at-me item whose sendTime sorts before firstVisibleSendTime. The times
        // are compared as strings, so the order is lexicographic.
        int index = DisplayUtils.findIndex(atMeMessages, new DisplayUtils.Matcher() {
            private boolean isEarlierThan(GetAtMeMsgOfGroupRequest.AtMeMessage item) {
                try {
                    return item.sendTime.compareTo(messageAdapter.firstVisibleSendTime) < 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean matches(Object o) {
                return isEarlierThan((GetAtMeMsgOfGroupRequest.AtMeMessage) o);
            }
        });
        // Counts the items from the first match to the end of the list. For example, with 5 items
        // and the first match at index 2, the result is 3. With no match the result is 0.
        return index != -1 ? atMeMessages.size() - index : 0;
    }

    private boolean canLoadMoreRange() {
        // All of these must hold: the initial fetch is finished, a jump-up id and time are set,
        // and jumpUpTime is strictly earlier (as a string) than the last visible send time.
        return initFetchDone
                && !TextUtils.isEmpty(jumpUpMsgId)
                && !TextUtils.isEmpty(jumpUpTime)
                && messageAdapter != null
                && !TextUtils.isEmpty(messageAdapter.lastVisibleSendTime)
                && jumpUpTime.compareTo(messageAdapter.lastVisibleSendTime) < 0;
    }

    private boolean shouldLoadMoreHistory() {
        // A pending at-me tip always suppresses loading more history.
        if (hasAtMeTip) {
            return false;
        }
        // Needs no earliest id yet, a finished initial fetch, a known first unread id, and at
        // least 10 unread messages.
        boolean result = TextUtils.isEmpty(earliestMsgId)
                && initFetchDone
                && !TextUtils.isEmpty(firstUnreadMsgId)
                && groupUnreadCount >= 10;
        // Under this team setting, the loaded message list must also be non-empty.
        if (TeamSettings.isEnabledByDefault()) {
            result = result && messages != null && messages.size() > 0;
        }
        return result;
    }

    private void animateTipIn() {
        hintText.setVisibility(View.VISIBLE);
        // The tip slides in from 100dp to the right over 200 ms.
        hintText.setTranslationX(ScreenUtils.dp2px(this, 100.0F));
        hintText.animate().translationX(0.0F)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200L).start();
    }

    // Offers a quick send for an image that was added to the gallery within the last minute
    private boolean checkRecentPhoto() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_data", "date_added"};
        Cursor cursor = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, -1);
            // Sorted by date_added descending, so the first row is the newest image.
            cursor = getContentResolver().query(uri, projection, null, null, projection[1] + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // Never offers the photo that was last handled again.
                if (path.equals(Cache.getLastPhotoPath())) return false;
                // Skips the photo when the quick-image view is already showing that same path.
                if (findViewById(R.id.quick_image_layout).getVisibility() == View.VISIBLE
                        && path.equals(findViewById(R.id.quick_imageView).getTag())) {
                    return false;
                }
                File imgFile = new File(path);
                // Only a file modified within the last 60000 ms (one minute) qualifies.
                if (imgFile.exists() && System.currentTimeMillis() - imgFile.lastModified() < 60000) {
                    // Drops any pending 2 and 3 messages so only one pair stays queued. Message 2
                    // carries the path, and message 3 follows 15000 ms later.
                    uiHandler.removeMessages(2);
                    uiHandler.removeMessages(3);
                    Message msg = uiHandler.obtainMessage(2);
                    msg.getData().putString("quick_send_img", path);
                    uiHandler.sendMessage(msg);
                    uiHandler.sendEmptyMessageDelayed(3, 15000);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("ImageFileObserver", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    // Close errors are swallowed so the finally block cannot replace the return
                    // value with an exception.
                    cursor.close();
                } catch (Exception skip) {
                }
            }
        }
        return false;
    }

    private void updateGroupInputType() {
        if (group != null) {
            // The in-memory group is updated at once. The database write runs through ApiClient
            // with empty callbacks, so its failures are ignored.
            group.inputType = inputMode;
        }
        ApiClient.request(null, new ApiClient.RequestCallback<Object>() {
            @Override
            public void onFailure(Object o, AbsException e) {
            }

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void run(Object o) throws AbsException {
                createDataHelper().updateInputType(groupId, inputMode);
            }
        });
    }

    private void refreshDraftIndicator() {
        if (TextUtils.isEmpty(groupId)) {
            bigInputDraftText.setVisibility(View.GONE);
            bigInputIcon.setVisibility(View.VISIBLE);
            return;
        }
        // The draft lookup runs on the DB pool, and the views are changed back on the UI thread.
        // An empty groupId skips the query and shows the icon.
        ImThreadPool.getDbPool().submit(new Runnable() {
            @Override
            public void run() {
                final String text = XTMessageDataHelper.getDraftText(groupId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(text)) {
                            bigInputDraftText.setVisibility(View.GONE);
                            bigInputIcon.setVisibility(View.VISIBLE);
                        } else {
                            bigInputIcon.setVisibility(View.GONE);
                            bigInputDraftText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void onInitFetchDone() {
        Logger.debug("yzj-im", "ChatActivity initFetchDone, compensate = " + isSyncDone);
        initFetchDone = true;
        // If a sync finished before the initial fetch, one compensating fetch runs from the last
        // synced id. The flag is cleared so this happens once. messageAdapter must be non-null
        // here.
        if (isSyncDone) {
            String lastMsgId = messageAdapter.findSyncedMsgId();
            Logger.debug("yzj-im",
                    "ChatActivity initFetchDone, do compensate fetch, lastSyncMsgId = " + lastMsgId);
            if (!TextUtils.isEmpty(lastMsgId)) {
                String direction = FetchMsgManager.getQueryDirection();
                chatHelper.requestMsgList(lastMsgId, direction, 103);
            }
            isSyncDone = false;
        }
        refreshAtTip();
    }

    private XTMessageDataHelper createDataHelper() {
        // Type 3 is used when a publicId is set, otherwise 0.
        int type = !TextUtils.isEmpty(publicId) ? 3 : 0;
        return new XTMessageDataHelper(this, type, publicId);
    }


    public static void startChatActivity(Activity from) {
        Intent intent = new Intent(from, ChatActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing chat screen is reused. Activities above it
        // are closed, and the intent is delivered to it instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    // 单独的"@"后追加空格再删除，使光标落在"@"之后
    public static void setInputText(EditText editText, @Nullable String text) {
        if ("@".equals(text)) {
            String withSpace = text + " ";
            editText.setText(withSpace);
            editText.setSelection(withSpace.length());
            editText.getText().replace(withSpace.length() - 1, withSpace.length(), "");
        } else {
            editText.setText(text);
            // Null text empties the field and leaves the cursor alone; otherwise the cursor moves
            // to the end.
            if (text != null) {
                editText.setSelection(text.length());
            }
        }
    }

    private void updateInputPanel() {
        // Plain input without menus applies in two cases: the caller did not request showMenu and
        // the person has manager 1, or the menu list is null or empty. inputMode follows the group
        // only on those paths, and it keeps its previous value when group is null.
        if (!getIntent().getBooleanExtra(
                "showMenu", false)
                && personDetail != null && personDetail.manager == 1) {

            menuButton.setVisibility(View.GONE);
            footerLeft.setVisibility(View.GONE);
            footerRight.setVisibility(View.VISIBLE);

            if (group != null) {
                inputMode = group.inputType;
            }
        } else {
            if (menu == null || menu.size() == 0) {
                menuButton.setVisibility(View.GONE);
                footerLeft.setVisibility(View.GONE);
                footerRight.setVisibility(View.VISIBLE);

                if (group != null) {
                    inputMode = group.inputType;
                }
            } else {
                // The menu path returns early with mode 2; every other path ends with mode 3.
                initMenuButtons();
                menuButton.setVisibility(View.VISIBLE);
                footerLeft.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                footerRight.setVisibility(View.GONE);
                changeInputMode(2);
                return;
            }
        }

        changeInputMode(3);
    }

    private void showRecordingDialog(String key, int time) {

        int level = voiceManager.getVolumeLevel();

        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        // While isMenuShowing is set, only the cancel hint is shown. The countdown badge and
        // volume image are updated only otherwise.
        if (isMenuShowing.get()) {
            findViewById(R.id.recording_container).setVisibility(
                    View.INVISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(
                    View.VISIBLE);
        } else {
            findViewById(R.id.recording_container)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(
                    View.INVISIBLE);
            if (null == badgeText) {
                badgeText = (TextView) findViewById(R.id.tv_record_count);
            }
            // A result of -1 hides the badge; any other value is shown as the countdown text.
            if (null != chatViewModel && chatViewModel.getViewType(time) != -1) {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(getResources().getString(R.string.record_down_count, chatViewModel.getViewType(time)));
            } else {
                badgeText.setVisibility(View.INVISIBLE);
            }
            ImageView micImage = (ImageView) findViewById(R.id.recording_amp);
            micImage.getLayoutParams();

            // Levels outside 1 to 6 leave the previous volume image in place.
            switch (level) {
                case 1:
                    micImage.setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    micImage.setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    micImage.setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    micImage.setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    micImage.setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    micImage.setImageResource(R.drawable.message_tip_volume_6);
                    break;
            }
        }
    }


    private void startMobileSignRemark(double latitude, double longitude, String featureName, String address) {
        Intent i = new Intent();
        i.putExtra("mobile_sign_feature_name", featureName);
        i.putExtra("mobile_sign_address", address);
        i.putExtra("mobile_sign_latitude", latitude);
        i.putExtra("mobile_sign_longitude", longitude);
        i.setClass(this, MobileSignAddRemarkActivity.class);
        // The result comes back under request code 31, which the result handler has to check for.
        startActivityForResult(i, 31);
    }

    /**
     * A null group is ignored. The background is redrawn only when the new status differs from the
     * current group's, so the first call, with no current group, never touches it. An incoming
     * empty participant list falls back to the previous group's list instead of wiping it.
     */
    private void updateGroupInfo(Group g, boolean reLoadPerson) {
        if (g == null) {
            return;
        }
        boolean isNeedSetBackgroudColor = false;
        if (group != null) {
            if (g.status != group.status) {
                isNeedSetBackgroudColor = true;
            }
        }
        List<String> paticipants = new LinkedList<>();
        if (g.paticipantIds != null && g.paticipantIds.size() != 0) {
            if (g.isExtGroup()) {
                ActivityNavigator.loadGroupPersons(g);
            }
            paticipants = g.paticipantIds;
        } else if (group != null) {
            paticipants = group.paticipantIds;
        }

        group = g;
        group.paticipantIds = paticipants;
        if (chatViewModel != null) {
            chatViewModel.setGroup(group);
        }
        final boolean changed = isNeedSetBackgroudColor;
        // The runnable reads the group field when it runs, not when it is posted. If a later call
        // replaces the group before then, this runnable uses the newer one. Only the status-change
        // flag and reLoadPerson are fixed at post time.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.setGroup(group);
                }
                title = group.groupName;
                if (group.groupType == 2) {
                    // With no participant list, participants are loaded instead of the header
                    // being rebuilt, even when reLoadPerson is false.
                    if (group.paticipantIds == null) {
                        loadParticipantIds();
                    } else if (reLoadPerson) {
                        updateTopTitle(group, personDetail, avatarClickListener);
                    }
                } else {
                    if (reLoadPerson) {
                        updateTopTitle(group, personDetail, avatarClickListener);
                    }
                }
                applyGroupState(group);

                if (null != group && !group.isEnable()) {//群组不可用时不展示公告
                    titleBar.setAnnouncementVisibility(View.GONE);
                }

                // 设置是否是水印模式
                if (changed) {
                    // The watermark applies to safe-mode groups, public accounts, or when a
                    // team-wide custom watermark is set. Any other group gets the plain chat
                    // background.
                    if (null != group && (group.isSafeMode() || TeamSettings.isCustomWatermark() || group.isPublicAccount())) {
                        WaterMarkUtil.applyWatermarkBackground(ChatActivity.this, chatBackground);
                    } else {
                        chatBackground.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                    }
                }

            }
        });
    }


    private void showAnnouncementPopup(ChatBannerBean bean) {
        if (isFinishing()) {
            return;
        }
        if (null != bean && bean.isDeleted()) {//已删除的公告按空处理
            bean = null;
        }
        // Created on first use. The null check below covers creation not producing a popup.
        if (null == announcementPopup) {
            createAnnouncementPopup();
        }
        if (null != announcementPopup) {
            AnnouncementParams params = new AnnouncementParams();
            params.setGroupId(group.groupId);
            params.setGroupManager(group.isGroupManagerIsMe());
            params.setSourceId(null != bean ? bean.getSourceId() : null);
            announcementPopup.setParams(params);

            // An already visible popup is not shown again. Its params and banner are still
            // replaced, so repeated calls only refresh its content.
            if(!announcementPopup.isShowing()) {
                announcementPopup.showAsDropDown(titleBar);
                hideFloatingPanel();
            }

            announcementPopup.setBanner(bean);
        }
    }

    private void sendTextMessage(final String content, final List<AtItem> markBlocks, final boolean clearContent) {
        // This exact text opens network diagnosis and is never sent. It is matched before the
        // blank and length checks.
        if ("//traceroute".equals(content)) {
            Intent intent = new Intent(ChatActivity.this, NetworkDiagnosisActivity.class);
            startActivity(intent);
            return;
        }


        if (StringUtils.isBlank(content)) {
            DeviceUtils.showToast(getString(R.string.ext_497));
            return;
        }
        // Length counts UTF-16 code units, so an emoji outside the basic plane counts as 2. That
        // means 1000 such emoji pass at exactly 2000, and 1001 are rejected.
        if (content.length() > 2000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            return;
        }

        if (content.length() <= 0) {
            return;
        }

        // A pending reply item is reused as the message itself. Fields it already carries are
        // kept, and only those assigned below are overwritten.
        final SendMessageItem item = null != replyItem ? replyItem : new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = userId;

        // Traceless text is sent as msgType 14 with placeholder content. The real text and its
        // msgType 2 travel only inside param. If building the JSON fails, param is left as it was.
        if (tracelessMode) {
            item.content = ChatEntityConstants.TRACELESS_NORMAL_CONTENT;
            item.msgType = 14;
            try {
                JSONObject param = new JSONObject();
                param.put("content", content);
                param.put("msgType", 2);
                item.param = param.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            item.content = content;
            item.msgType = 2;
        }
        item.important = importantMessage;
        item.traceless = tracelessMode;
        item.markBlocks = markBlocks;

        SendMessageItem.parseNotifyParamsByMarkBlocks(item, groupId, false, new ValueCallback<SendMessageItem>() {
            @Override
            public void onReceiveValue(SendMessageItem value) {

                handleItem(value);

            }

            private void handleItem(SendMessageItem item1) {
                //这个时候发送
                sendMessage(item1);
                clearReplyItem();
                exitImportantMode();
                if (clearContent) {
                    inputEditText.setText("");
                }
            }
        });
    }

    private void showAnnouncementDialog(ChatBannerBean bean) {
        if (isFinishing()) {
            return;
        }
        if (null == bean || bean.isDeleted()) {//删除的公告无法打开弹出框
            return;
        }
        // Each call builds a new dialog and resets the closed flag. With no group, the manager
        // flag is false and the group id is empty.
        announcementDialogClosed = false;
        announcementDialog = new AnnouncementDialog(this, R.style.updateDialogStyle);
        announcementDialog.setGroupManager(null != group && group.isGroupManagerIsMe());
        announcementDialog.setGroupId(null != group ? group.groupId : "");
        announcementDialog.setBanner(bean);
        announcementDialog.show();
        announcementDialog.adjustSize();
    }

    private void sendFileMessages(List<FileItem> fileList) {
        if (CollectionUtils.isEmpty(fileList)) {
            return;
        }
        int size = fileList.size();
        for (int i = 0; i < size; i++) {
            final FileItem fileItem = fileList.get(i);
            // Null entries and entries without a path are skipped; the rest are still sent.
            if (fileItem == null) {
                continue;
            }
            final String filePath = fileItem.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            String extension = FilenameUtils.getExtension(filePath).toLowerCase();
            // Extension matching is case-insensitive, so "MOV" counts. A file is treated as video
            // only when the container MIME type also agrees. Otherwise, or if the retriever cannot
            // open it, the file is sent as a plain file.
            if ("mp4".equals(extension) || "mov".equals(extension)) {
                VideoFile videoFile = null;
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(filePath);
                    String extractMetadata = retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    if ("video/mp4".equals(extractMetadata) || "video/quicktime".equals(extractMetadata)) {
                        videoFile = new VideoFile();
                        String videoDuration = retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long duration = 0;
                        try {
                            // A missing or non-numeric duration leaves it at 0 instead of dropping
                            // the video.
                            duration = Long.parseLong(videoDuration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        videoFile.setLocalId(-1L);
                        videoFile.setVideoThumbId(-1L);
                        videoFile.setPath(filePath);
                        videoFile.setDuration(duration);
                        videoFile.setSize(fileItem.getFileSize());
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    // Released on every path, including when setDataSource throws.
                    try {
                        retriever.release();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != videoFile) {
                    final VideoFile video = videoFile;
                    // Each send is queued on the image upload pool. Files are therefore processed
                    // off the UI thread, and their order depends on that pool.
                    ImThreadPool.getImageUploadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendVideo(video);
                        }

                    });
                } else {
                    ImThreadPool.getImageUploadPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            sendFileFromPath(filePath, false);
                        }

                    });
                }

            } else if (FileOpenUtils.isImageExtension(extension)
                    && FileOpenUtils.isImageFile(filePath)) { // 图片发原图
                ImThreadPool.getImageUploadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        sendImageMessage(filePath, false, null);
                    }

                });
            } else {// 发文件
                ImThreadPool.getImageUploadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        sendFileFromPath(filePath, false);
                    }

                });
            }
        }
    }

    private void sendImageMessage(String sendImagePath, boolean sendOriImage,
                                  String msgId) {
        final SendMessageItem item = new SendMessageItem();
        // A non-empty msgId marks a resend and keeps that id. This method runs on a pool thread,
        // and only the final send is posted to the UI thread.
        final boolean isResent = !TextUtils.isEmpty(msgId);
        if (isResent) {
            item.msgId = msgId;
        }
        item.groupId = groupId;
        item.toUserId = userId;

        item.msgType = tracelessMode ? 14 : 4;
        item.content = tracelessMode ? ChatEntityConstants.TRACELESS_NORMAL_CONTENT : ChatEntityConstants.IMAGE_NORMAL_CONTENT;
        item.traceless = tracelessMode;
        item.localPath = sendImagePath;

        // 获取文件扩展名
        String realSendPath = item.localPath;
        File img = new File(realSendPath);
        String fileName = img.getName();
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            // The extension is the last dot-separated piece of the whole path, but it is taken
            // only when the file name itself has a dot. For "/data/a.b/photo.jpg" it is "jpg". For
            // "/data/a.b/photo" the name has no dot, so ext stays unset instead of becoming
            // "b/photo".
            String[] arr = item.localPath.split("\\.");
            item.ext = arr[arr.length - 1];
        }

        // 动图不做压缩处理
        boolean isGIF = ActivityNavigator.isGifUri(
                ChatActivity.this, item.localPath);
        item.isGif = isGIF ? 1 : 0;

        boolean sendOriginImg = sendOriImage;
        // GIFs always go as originals so they skip compression. Traceless mode below overrides
        // both cases and forces compression.
        if (isGIF || sendOriImage) {
            sendOriginImg = true;
        }
        // 如果是阅后即焚模式，则不发原图
        if (tracelessMode) {
            sendOriginImg = false;
        }

        Logger.log("yzj-im", "ChatActivity preProcessSendImage, sendOriginImg=" + sendOriImage + ", isGif=" + isGIF + ", fileExt=" + item.ext);

        // 非原图时压缩；原图为heic/heif格式时转换为jpg
        if (!sendOriginImg) {
            String saveCompFilePath = ImageCompressor
                    .compressImage(item.localPath);
            if (saveCompFilePath != null) {
                item.localPath = saveCompFilePath;
            }
        } else {
            if ("heic".equalsIgnoreCase(item.ext) || "heif".equalsIgnoreCase(item.ext)) {
                Logger.log("yzj-im", "ChatActivity preProcessSendImage, 发送heic/heif原图，执行压缩转换成jpg");
                String saveCompFilePath = ImageCompressor.compressToJpeg(item.localPath, 2000);
                if (saveCompFilePath != null) {
                    item.localPath = saveCompFilePath;
                }
            }
        }

        // recItem is built before the traceless copy is saved, and file keeps the path from before
        // that copy. So the size in param describes that earlier file, not the traceless copy.
        RecMessageItem recItem = item.changeToRec(null);

        File file = new File(item.localPath);
        if (tracelessMode) {
            String saveFilePath = ActivityNavigator.buildEncryptedPath(ChatActivity.this, recItem, file);
            item.localPath = saveFilePath;
        }

        //获取图片尺寸
        int[] picSize = DisplayUtils.getImageSize(item.localPath);
        item.getBundle().putBoolean("isOriginImage", sendOriginImg);

        JSONObject param = new JSONObject();
        try {
            param.put("isEncrypted", false);
            param.put("name", fileName);
            param.put("ext", item.ext);
            param.put("size", file.length());
            param.put("ftype", 1);
            if (isGIF) {
                param.put("ftype", 2);
                param.put("emojiType", "original");
            }

            if (item.traceless) {
                param.put("traceless", item.traceless);
            }

            if (picSize[0] > 0 && picSize[1] > 0) {
                param.put("picWidth", picSize[0]);
                param.put("picHeight", picSize[1]);
            }

            // param always records msgType 4 and the untouched input path as oriPath, even when
            // the item itself is msgType 14 in traceless mode.
            param.put("msgType", 4);
            //原图路径
            param.put("oriPath", sendImagePath);
            //发原图
            param.put("sendOriginImg", sendOriginImg);

            item.param = param.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                buildAndInsertMessage(item, isResent);
            }

        });
    }

    private void sendImageInBackground(final String sendImagePath, final boolean sendOriImage,
                                       final String msgId) {
        // An empty path is ignored. The work runs on the image upload pool because sending
        // compresses and reads files.
        if (TextUtils.isEmpty(sendImagePath)) {
            return;
        }
        ImThreadPool.getImageUploadPool().execute(new Runnable() {

            @Override
            public void run() {
                sendImageMessage(sendImagePath, sendOriImage, msgId);
            }

        });
    }

    private void createMeeting(List<String> personIds) {
        //创建者
        personIds = new ArrayList<>(personIds);
        personIds.add(Me.get().id);
        LoadingDialogManager.getInstance()
                .showLoadingDialog(this, R.string.loading_create_meeting, false, false);

        PhoneMeetingHelper.queryPersonInfos(this, personIds, new Response.ResponseCallback<List<PersonInfo>>() {
            @Override
            protected void onFail(NetworkException error) {
                LoadingDialogManager.getInstance()
                        .dismissDialog();
                ToastUtil.showToast(ChatActivity.this, "获取手机号失败");
            }

            @Override
            protected void onSuccess(List<PersonInfo> infos) {
                if (infos.size() == 0)
                    return;
                List<PersonDetail> details = new ArrayList<>();
                for (PersonInfo info : infos) {
                    details.add(info.parserToPerson(null));
                }

                CreateMeetingBean bean = new CreateMeetingBean();
                bean.setConfType(1);

                //设置手机短链接类型
                bean.setShortUrlPtType(1);

                bean.setConferenceName(getString(R.string.create_meeting_title, Me.get().name));
                bean.setLoginName("meeting@mail.example");

                bean.setPartyList(MeetingHelper.toPartyBeansWithCreator(details));
                MeetingManager.createMeeting(bean, meetingCallback);
            }
        });
    }

    private void collectMessages(List<RecMessageItem> content) {
        if (content == null || content.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.all_msg_cannot_collection));
            return;
        }
        // A single message is checked for collectability first. Several messages are handed to the
        // batch helper without a per-item check, with an empty header and name when there is no
        // group.
        if (content.size() == 1) {
            final RecMessageItem item = content.get(0);
            if (null != item) {
                if (MsgTransformer.isCanCollection(item)) {
                    ChatCollectionHelper.collectMessage(this, item, new ChatCollectionHelper.CollectionCallback() {
                        @Override
                        public void onCollected() {
                            showCollectionSuccess();
                        }
                    });
                    if (bottomPanel.getVisibility() == View.VISIBLE) {
                        toggleMultiSelect((RecMessageItem) null, true);
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.all_msg_cannot_collection));
                }
            }
        } else {
            ChatCollectionHelper.collectMessages(this, content, this.groupId,
                    null != group ? group.headerUrl : "",
                    null != group ? group.groupName : "",
                    new ChatCollectionHelper.CollectionCallback() {
                        @Override
                        public void onCollected() {
                            showCollectionSuccess();
                        }
                    });
        }
        // Multi-select is left only while the bottom panel is visible, after any collection
        // request has been started.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            toggleMultiSelect((RecMessageItem) null, true);
        }
    }

    private String msgSendTime;
    private boolean isFromNewMembers;
    private boolean isSpaceMainUser;
    private TextView recordButton;
    private ChatPanelPopup inputPanel;
    private TextView unreadTextView;
    private boolean isVoiceMode = false;
    private boolean isFromCustomerService = false;
    private boolean isCreate = false;
    private String publicUserAvatar = null;
    private boolean isSelectingAtMember = false;

    /**
     * Null or empty input only shows a toast. A single item goes through share and relay checks
     * unless flagV is set. Several items are merge-forwarded unless flagV is set. flagV is cleared
     * after each flagV forward.
     */
    private void mergeMessages(final List<RecMessageItem> items) {
        if (items == null || items.size() == 0) {
            ToastUtil.show(this, getString(R.string.all_msg_cannot_merge));
            return;
        }
        if (items.size() == 1) {
            if (!flagV) {
                RecMessageItem next = items.get(0);
                if (next != null) {
                    if (canShareMessage(next)) {
                        if (MsgTransformer.ifCanRelay(next)) {
                            ActivityNavigator.forwardRecordWithWarning(this, next, 0, group, group != null && !group.isExtGroup());
                            if (bottomPanel.getVisibility() == View.VISIBLE) {
                                toggleMultiSelect(null, true);
                            }
                        }
                    } else {
                        ToastUtil.show(this, getString(R.string.all_msg_cannot_merge));
                    }
                }
            } else {
                ActivityNavigator.forwardRecords(this, items, 0, group);
                flagV = false;
            }
        } else {
            if (!flagV) {
                ActivityNavigator.forwardMergeRecords(this, items, 0, group);
            } else {
                ActivityNavigator.forwardRecords(this, items, 0, group);
                flagV = false;
            }
        }
        // A visible bottom panel means multi-select is active, so it is closed
        // after forwarding.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    /**
     * Each picture or video is sent as its own task on the IM pool, so files may be sent in any
     * order. Other media types are skipped. isOriginal applies to pictures only. files must not be
     * null.
     */
    private void sendMediaFiles(boolean isOriginal, List<BMediaFile> files) {
        for (BMediaFile file : files) {
            ExecutorService service;
            Runnable runnable;
            if (file instanceof VideoFile) {
                service = ImThreadPool.getGeneralPool();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.sendVideo((VideoFile) file);
                    }
                };
            } else {
                if (!(file instanceof PictureFile)) {
                    continue;
                }
                service = ImThreadPool.getGeneralPool();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.sendImageMessage(file.getPath(), isOriginal, null);
                    }
                };
            }
            service.execute(runnable);
        }
    }

    private void openMediaPicker(Activity activity, int requestCode) {
        if (!StorageUtils.isSdCardAvailable()) {
            ToastUtil.show(activity, DeviceUtils.getStringById(R.string.toast_57), 1);
            return;
        }
        // Select mode is 1 in text mode and 0 in voice mode.
        MediaPickerBuilder.with(this).setSelectMode(!isVoiceMode ? 1 : 0).start(requestCode);
    }

    private void initView() {
        uiHandler = new UiHandler(this);
        unreadTextView = (TextView) findViewById(R.id.chat_unread);
        initViews();
        // The input panel with its default actions stands from the start; the chat's apps rebuild it once they are known.
        showMoreMenuPanel();
        initListViews();
        newMsgButton = (TextView) findViewById(R.id.tv_bottom_new_msg);
        newMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChatActivity.this.messageAdapter != null) {
                    ChatActivity.this.messageAdapter.scrollToBottom();
                }
            }
        });
    }

    /**
     * With no group yet, the user id alone decides. Otherwise either the group flag or the group
     * id marks it external.
     */
    private boolean isExtGroup() {
        if (this.group == null && !TextUtils.isEmpty(userId)) {
            return ChatUtils.isExtGroup(userId);
        }
        return group != null && group.isExtGroup() || ChatUtils.isExtGroup(groupId);
    }

    private void selectLocation(YZJLocation location) {
        startActivityForResult(SelectLocationActivityV2.createIntent(this, null, false), 30);
    }

    /**
     * The button is reset on every call. The rest runs only while a timer or timer task exists.
     * Both are nulled at the end, so a second call returns early.
     */
    private void stopRecording(boolean send) {
        Boolean keepRecord = false;
        recordButton.setPressed(false);
        recordButton.setText(R.string.auto_transfer_text);
        if (pollTask == null && timer == null) {
            return;
        }
        isRecording.set(false);
        ((Vibrator) getSystemService("vibrator")).vibrate(100L);
        hideRecordDialog();
        // This blocks the calling thread for 300 ms after the vibration and before the recorder is
        // stopped.
        SystemClock.sleep(300L);
        // Cancelling (send == false) also releases voiceManager. The send paths keep it.
        if (!send) {
            voiceManager.stop(keepRecord);
            voiceManager = null;
        } else if (pendingSendItem.msgLen < 1) {
            pendingSendItem = null;
            voiceManager.stop(keepRecord);
            ToastUtil.showResource(MelvenixApplication.getContext(), R.string.msg_audio_recorder_short);
        } else {
            // Lengths of 58 or 59 are reported as 60. For example, a 59-second recording is sent
            // with msgLen 60.
            if (pendingSendItem.msgLen == 59 || pendingSendItem.msgLen == 58) {
                pendingSendItem.msgLen = 60;
            }
            voiceManager.stop(true);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        pollTask.cancel();
        timer.cancel();
        timer.purge();
        pollTask = null;
        timer = null;
        lastTimestamp = 0L;
    }

    private void openAtMember(boolean byHand) {
        // Only groups with more than one participant and a non-empty groupId open the picker.
        // isSelectingAtMember is set before launching, and the result returns under request code
        // 100.
        if (group != null && group.paticipantIds != null && group.paticipantIds.size() > 1) {
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            isSelectingAtMember = true;
            Intent intent = AtMemberActivity.createIntent(this, groupId);
            if (byHand) {
                intent.putExtra("isEnterAtByHand", true);
            }
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Replying clears any typed text and resets input state. Voice mode is switched to text with
     * the keyboard shown. The hint then carries the replied person's name.
     */
    private void startReply(SendMessageItem replyItem) {
        this.replyItem = replyItem;
        inputEditText.setText("");
        resetInputState();
        if (isVoiceMode) {
            showTextInput();
            ActivityGuard.showSoftKeyboard(this);
        }
        inputEditText.setHint(getString(R.string.ext_466) + replyItem.replyPersonName);
        TraceUtil.event("msg_reply");
    }

    private void openPublicInfo(PersonDetail detail) {
        // A negative hasOpened means the detail page is not opened. Without a detail, the first
        // participant of the group is used as the user id.
        if (detail != null && detail.hasOpened < 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        if (detail != null) {
            intent.putExtra("userId", detail.id);
            intent.putExtra("header", detail);
        } else if (group != null && group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
            intent.putExtra("userId", group.paticipantIds.get(0));
        }
        intent.putExtra("isFromChat", true);
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    private void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            isCreate = bundle.getBoolean("isCreate", false);
            groupId = bundle.getString("groupId");
            msgId = bundle.getString("msgId");
            // The same "msgId" value fills both msgId and earliestMsgId.
            earliestMsgId = bundle.getString("msgId");
            msgSendTime = bundle.getString("msgSendTime");
            // The active group is set from groupId even when groupId is null.
            ChatSession.setCurrentGroupId(groupId);
            publicId = bundle.getString("publicId");
            userId = bundle.getString("userId");
            groupType = bundle.getInt("extra_group_type", -1);
            publicUserAvatar = bundle.getString("publicUserAvatar");
            personDetail = (PersonDetail) bundle.getSerializable("personDetail");
            tag = bundle.getString("tag");
            title = bundle.getString("title");
            extraItems = (ArrayList<Object>) bundle.getSerializable("shareObject");
            groupUnreadCount = bundle.getInt("groupUnreadCount");
            draft = bundle.getString("draft");
            autoSend = bundle.getBoolean("auto", false);
            customerServiceEventData = bundle.getString("intent_eventdata_from_customer_service");
            isFromCustomerService = bundle.getBoolean("intent_is_from_customer_service", false);
            isFromNewMembers = bundle.getBoolean("isFromNewMembers", false);
        } else if ((mUri = getIntent().getData()) != null) {
            AppLinkUtils.handleLaunch(this);
            userId = AppLinkUtils.getParam(getIntent().getData(), "userId");
            msgId = AppLinkUtils.getParam(getIntent().getData(), "msgId");
            earliestMsgId = AppLinkUtils.getParam(getIntent().getData(), "msgId");
            groupId = AppLinkUtils.getParam(getIntent().getData(), "groupId");
            msgSendTime = AppLinkUtils.getParam(getIntent().getData(), "scheme_todomsg_sendtime");
            draft = AppLinkUtils.getParam(getIntent().getData(), "draft");
            autoSend = Boolean.parseBoolean(AppLinkUtils.getParam(getIntent().getData(), "auto"));
        } else {
            super.finish();
        }
    }

    /**
     * If the soft keyboard is up, the panel cannot be shown straight away. The keyboard is hidden
     * first and the panel is shown later through onKeyboardHiddenTask. With no keyboard, overlays
     * are closed and the panel opens at once.
     */
    private void showInputPanel(View view, int panelType) {
        if (isSoftKeyboardShowing()) {
            boolean hideSoftInputFromWindow = ((InputMethodManager) getSystemService("input_method"))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    Logger.log("Chat_SoftKB",
                            "ChatActivity \u8868\u60c5/\u52a0\u53f7\u70b9\u51fb\uff0c\u5173\u95ed\u8f6f\u952e\u76d8\u6210\u529f resultCode="
                            + resultCode);
                    // RESULT_HIDDEN means the keyboard really went from
                    // shown to hidden. onSoftKeyboardHide is then called again 200 ms later, in
                    // addition to whatever normally reports the hide.
                    if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.log("Chat_SoftKB",
                                        "ChatActivity \u8868\u60c5/\u52a0\u53f7\u70b9\u51fb\uff0c\u5173\u95ed\u8f6f\u952e\u76d8\u6210\u529f\uff0c\u8865\u507f\u8c03\u7528\u4e00\u6b21onSoftKeyboardHide ");
                                ChatActivity.this.onSoftKeyboardHide();
                            }
                        }, 200L);
                    }
                }
            });
            Logger.log("Chat_SoftKB",
                    "ChatActivity \u8868\u60c5/\u52a0\u53f7\u70b9\u51fb\uff0c\u8c03\u7528hideSoftInputFromWindow\u5b8c\u6bd5\uff0chideSucc="
                    + hideSoftInputFromWindow);
            // Shown once the soft keyboard has been hidden
            onKeyboardHiddenTask = new Runnable() {
                @Override
                public void run() {
                    ChatActivity.this.inputPanel.show(panelType);
                }
            };
            // A false return means no hide took place, so no hide event may follow.
            // onSoftKeyboardHide is called directly so the panel is still shown.
            if (!hideSoftInputFromWindow) {
                onSoftKeyboardHide();
            }
        } else {
            ActivityGuard.closeOverlays(this);
            inputPanel.show(panelType);
        }
    }

    private void changeInputMode(int mode) {
        switchInputMode(mode, false);
    }

    private void sendMsg() {
        sendTextMessage(inputEditText.getText().toString(), markBlocks, true);
    }

    public void deleteMessage(RecMessageItem item) {
        TraceUtil.event("msg_del");
        AsyncTaskUtils.run(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean deleted = false;
                try {
                    // A message without msgId is only removed from the list, not from storage. It
                    // still counts as deleted. An exception leaves the item in the list.
                    if (!StringUtils.isEmpty(item.msgId)) {
                        MsgCacheItem.delete(ChatActivity.this.groupId, item);
                        ChatActivity.this.createDataHelper().deleteMsg(ChatActivity.this.groupId, item.msgId, false);
                    }
                    deleted = true;
                } catch (Exception e) {
                    Logger.e("ChatActivity", "deleteMsg: " + e.getMessage());
                }
                emitter.onNext(deleted);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean deleted) throws Exception {
                if (deleted) {
                    ChatActivity.this.messageAdapter.removeMessage(item);
                }
            }
        });
    }

    private void loadPersonDetail(String personId) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                ChatActivity.this.personDetail = PersonCache.getInstance().getPerson(personId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                updateTopTitle(group, personDetail, avatarClickListener);
            }
        });
    }

    private void checkSpaceMainUser(String id) {
        // Only ids ending in "_ext" are checked. replace removes every occurrence, not just the
        // suffix: "a_ext_b_ext" becomes "a_b".
        if (id != null && id.endsWith("_ext")) {
            String spaceUserId = id.replace("_ext", "");
            NetworkClient.getInstance().send(new IsSpaceMainUserRequest(spaceUserId, new Response.Listener<Boolean>() {
                @Override
                protected void onFail(NetworkException e) {
                }

                @Override
                protected void onSuccess(Boolean result) {
                    // A null result counts as false. On failure the previous value is kept.
                    ChatActivity.this.isSpaceMainUser = result != null && result;
                }
            }));
        }
    }

    public void forwardMessage(RecMessageItem attach) {
        chatViewModel.forward(attach, this, groupId);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        updateTopTitle(group, personDetail, avatarClickListener);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIconAndText(R.drawable.selector_common_btn_details, getString(R.string.chat_btn_details));

        // The title-bar back button goes through interceptBack and then finish. The fake title
        // bar's back button uses onBackPressed instead.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handleBackPressed()) {
                    return;
                }
                finish();
            }
        });
        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.this.onBackPressed();
            }
        });
    }

    /**
     * An unread count wins over reachTop. A count of 3 shows "3". A count of 0 with reachTop shows
     * the back-to-bottom icon with no text. Otherwise the button is hidden.
     */
    public void showNewMsgButton(int unreadCount, boolean reachTop) {
        if (unreadCount > 0) {
            newMsgButton.setVisibility(View.VISIBLE);
            newMsgButton.setBackgroundResource(R.drawable.selector_bottom_new_msg);
            newMsgButton.setText(String.valueOf(unreadCount));
        } else if (reachTop) {
            newMsgButton.setVisibility(View.VISIBLE);
            newMsgButton.setBackgroundResource(R.drawable.selector_back_to_bottom);
            newMsgButton.setText("");
        } else {
            newMsgButton.setVisibility(View.GONE);
        }
    }

    public void sendEmojiMessage(String emotionName, String fileId, String content) {
        // Nothing is sent when fileId or emotionName is null, or when building the JSON fails.
        if (fileId == null || emotionName == null) {
            return;
        }

        SendMessageItem item = new SendMessageItem();
        String name = "[" + emotionName + "]";
        // The reported size is random in whole KiB from 20 * 1024 = 20480 to 24 * 1024 = 24576
        // bytes.
        String size = "" + (new Random().nextInt(5) + 20) * 1024;
        // Unix time in seconds, used for both mtime and uploadDate.
        String mtime = "" + System.currentTimeMillis() / 1000L;
        try {
            item.msgType = 8;
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("ext", "png");
            json.put("size", size);
            json.put("file_id", fileId);
            json.put("mtime", mtime);
            json.put("emojiType", "original");
            json.put("ftype", 2);
            json.put("uploadDate", mtime);
            item.groupId = groupId;
            item.toUserId = userId;
            // The length counts the brackets: "smile" becomes "[smile]", giving 7.
            item.msgLen = Integer.parseInt("" + name.length());
            item.content = "[" + content + "]";
            item.param = json.toString();

            sendItem(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        notifyDataSetChanged();
    }

    @Override
    public void showEmotionEditDialog() {
        DialogFactory.show(this, getString(R.string.ext_492), "",
                DeviceUtils.getStringById(R.string.cancel), null, getString(R.string.ext_493),
                new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onConfirm(View view) {
                ActivityNavigator.startActivityNewTask(ChatActivity.this, EmotionEditActivity.class);
            }
        });
    }

    /**
     * An existing group decides alone, and personDetail is used only when there is no group. "2"
     * means external and "1" is returned otherwise.
     */
    @Override
    public String getChatType() {
        String extType = "2";
        if (group != null) {
            if (group.isExtGroup()) {
                return extType;
            }
        } else if (personDetail != null && personDetail.isExtPerson()) {
            return extType;
        }
        return "1";
    }

    public void withdrawMessage(RecMessageItem item, boolean byVoiceFix) {
        if (item == null) {
            return;
        }
        // Messages older than the configured withdraw window get a dialog naming the limit and are
        // not withdrawn.
        if (!MsgTransformer.ifMsgCanWithdraw(item, AppConfig.getRefreshInterval())) {
            DialogFactory.show(this, null,
                    getResources().getString(R.string.msg_withdraw_timeout, String.valueOf(AppConfig.getRefreshInterval())),
                    DeviceUtils.getStringById(R.string.sure), null);
            return;
        }
        // The first manual withdraw shows a one-time tip. Voice-fix withdraws never show it.
        if (!byVoiceFix && TipsPrefs.shouldShow("chat_withdraw_tips")) {
            TipsPrefs.markShown("chat_withdraw_tips");
            DialogFactory.show(this, null,
                    getResources().getString(R.string.msg_withdraw_tips, String.valueOf(AppConfig.getRefreshInterval())),
                    DeviceUtils.getStringById(R.string.sure), null);
        }
        SendMessageItem withdrawItem = new SendMessageItem();
        withdrawItem.groupId = groupId;
        withdrawItem.toUserId = userId;
        // The withdraw is sent as a new type-9 message whose param names the original msgId. The
        // "voice_fix" marker is added only for voice-fix withdraws.
        withdrawItem.msgType = 9;
        withdrawItem.content = getString(byVoiceFix ? R.string.fix_voice_content : R.string.ext_496);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "withdrawMsg");
            json.put("withdrawMsgId", item.msgId);
            if (byVoiceFix) {
                json.put("withdrawMsgBy", "voice_fix");
            }
            withdrawItem.param = json.toString();
        } catch (JSONException e) {
        }
        sendItem(withdrawItem);
        TraceUtil.event("msg_withdraw");
    }

    public void openMenuItem(XtMenu info, RecMessageItem attach, int index, Group group) {
        // With an app id, a mini app is tried first and the web launcher is the fallback. Request
        // code 15 is used only for app id "10541", otherwise -1.
        if (!StringUtils.isBlank(info.getAppid())) {
            if (!TextUtils.isEmpty(info.getUrl()) && MiniAppLauncher.INSTANCE.openMiniAppByHttpUrl(this, info.getAppid(), info.getUrl()))
                return;
            WebLauncher.start(this, new WebParams
                    .Builder()
                    .setAppId(info.getAppid())
                    .setUrlParams(info.getUrl())
                    .setTitle(info.getName())
                    .setRecMsg(attach)
                    .setRecMsgAttachIndex(index)
                    .setGroup(group)
                    .setStartReqCode(TextUtils.equals("10541", info.getAppid()) ? 15 : -1));
        } else {
            if (ActivityGuard.isBlocked(ChatActivity.this)) {
                //屏蔽了其中的点击触发
                return;
            }
            // 如果是访问URL
            if (!StringUtils.isEmpty(info.getUrl())) {
                WebActivity.start(this, new WebParams
                        .Builder()
                        .setUrlParams(info.getUrl())
                        .setTitle(info.getName())
                        .setRecMsg(attach)
                        .setRecMsgAttachIndex(index)
                        .setShowMenu(canShareText(info.getUrl()))
                        .setGroup(group));
            }
        }
    }

    @Override
    public void showMenu(XtMenu menu, String url) {
        String sign = "miniapp";
        String menuUrl = new Uri.Builder()
                .scheme(sign)
                .authority(menu.getAppid())
                .encodedQuery(url)
                .toString();
        if (MiniAppLauncher.INSTANCE.openMiniAppByLightApp(this, menu.getAppid(), menuUrl))
            return;

        WebLauncher.openByAppIdNameUrl(this, menu.getAppid(), menu.getName(), url);
    }

    private boolean keepMultiSelect = false;

    @Override
    public void setTyping(boolean typing) {
        // One BadgeView per button, cached in the button's tag, so repeated calls reuse it instead
        // of adding badges.
        Object tagObject = moreButton.getTag();
        BadgeView mBadgeView = null;
        if (tagObject == null) {
            mBadgeView = new BadgeView(this, moreButton);
            mBadgeView.setBadgePosition(2);
            moreButton.setTag(mBadgeView);
        } else {
            mBadgeView = (BadgeView) tagObject;
        }
        if (typing && FeatureSwitchUtil.isFeatureEnabled("first_manager_group_app") && group != null && group.isGroupManagerIsMe()) {
            mBadgeView.setBadgeOffset(9, 2, 2);
        } else if (typing && chatViewModel != null && chatViewModel.matchesDomains(domainList)) {
            mBadgeView.setBadgeOffset(9, 2, 2);
        } else {
            mBadgeView.hide();
        }
    }

    @Override
    public boolean isAtAllEnabled() {
        // @all is offered only in groups of type 2, and only to the manager unless the group lets
        // everyone use it.
        return group != null && group.groupType == 2 && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
    }

    @Override
    public Map<String, String> getAtMap() {
        return extras;
    }

    @Override
    public void showBanner(final ChatBannerBean bean) {
        if (this.group != null && this.group.isChatNormal()) {
            pendingBanner = bean;
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pendingBanner is read when the runnable runs, 300 ms later, so clearing it
                    // in that window dismisses the existing popup instead of showing one.
                    if (pendingBanner == null) {
                        if (bannerPopup != null) {
                            bannerPopup.dismiss();
                        }
                        return;
                    }
                    if (bannerPopup == null) {
                        bannerPopup = new BannerPopup(ChatActivity.this);
                    }
                    bannerPopup.show(bean, group.isCustomGroup(), new BannerClickListener() {
                        @Override
                        public void onBannerClick(ChatBannerBean bean, boolean tapIcon, View view) {
                            if (tapIcon) {
                                bannerPopup.expand();
                            } else {
                                AppLinkUtils.open(ChatActivity.this, bean.getWebpageUrl(), bean.getLightAppId(), "", bean.getTitle(), null);
                            }
                        }
                    });
                    // The banner is repositioned only while the announcement popup is on screen.
                    if (announcementPopup != null && announcementPopup.isShowing()) {
                        bannerPopup.reposition();
                    }
                }
            }, 300L);
        }
    }

    /** Drops the banner: one still waiting to be shown is not shown, and a shown one is closed. */
    @Override
    public void clearBanner() {
        pendingBanner = null;
        if (bannerPopup != null && bannerPopup.isShowing()) {
            bannerPopup.dismiss();
        }
    }

    @Override
    public String getChatId() {
        return groupId;
    }

    @Override
    public void showBannerAnimated(ChatBannerBean bean, boolean fromLoadChat) {
        if (group != null && group.isEnable() && group.groupType == 2) {
            // A call from chat loading always shows the popup; otherwise the dialog wins if it was
            // closed, else the popup shows only for a new announcement.
            if (!fromLoadChat) {
                if (announcementDialogClosed) {
                    showAnnouncementDialog(bean);
                } else if (hasNewAnnouncement) {
                    showAnnouncementPopup(bean);
                }
            } else {
                showAnnouncementPopup(bean);
            }
            // Both flags are one-shot: they are cleared after every call on an enabled type 2
            // group, whichever branch ran.
            announcementDialogClosed = false;
            hasNewAnnouncement = false;
        }
        // The banner is stored even when nothing is shown, for groups of any type.
        this.banner = bean;
    }


    @Override
    public void showLocation(YZJLocation location) {
        selectLocation(location);
    }

    @Override
    public Resources getHostResources() {
        return getResources();
    }

    /** A meeting made from the chat: a tag that opens the meeting's host link when tapped. */
    public void showAddScheduleResult(final CreateMeetingRespBean result) {
        showBottomTag(getString(R.string.chat_meeting_created), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(result.getHostShortUrl())) {
                    WebLauncher.openByUrl(ChatActivity.this, result.getHostShortUrl());
                }
            }
        });
    }

    public void showAddScheduleResult(final AddScheduleRequest.Result result) {
        showBottomTag(getString(R.string.add_schedule_success), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri parsedUrl = Uri.parse(result.url);
                // Either parameter is null when the URL lacks it.
                String appId = parsedUrl.getQueryParameter("appid");
                String urlParam = parsedUrl.getQueryParameter("urlparam");
                WebLauncher.openByAppIdAndName(ChatActivity.this, appId, urlParam);
            }
        });
    }

    /**
     * 点击group成员进入个人信息
     *
     * @param userId
     * @param header
     */
    public void openUserInfo(String userId, HeaderController.Header header) {
        // The XT-10000 account is never opened, and a PersonDetail header with negative hasOpened
        // is skipped.
        if (!StringUtils.isEmpty(userId) && !userId.equals("XT-10000")
                && (!(header instanceof PersonDetail) || ((PersonDetail) header).hasOpened >= 0)) {
            // Without a header the profile opens read-only.
            boolean readOnly = header == null;
            ActivityGuard.hideKeyboard(this);
            Intent intent = new Intent();
            // Ids with the XT- or EXT_ prefix open the public account page; all others open the
            // personal profile.
            if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {//公共帐号信息
                intent.setClass(this, PublicInfoActivity.class);
            } else {//个人信息
                intent.setClass(this, XTUserInfoFragmentActivity.class);
                intent.putExtra("extra_group_type", groupType);
                intent.putExtra("ParentActivityName", "ChatActivity");
                boolean linkSpace = (group != null && group.isLinkSpaceGroup()) || isFromLinkSpace;
                intent.putExtra("isLinkSpaceGroup", linkSpace);

                TraceUtil.track("contact_personinfo");
                TraceUtil.track("contact_total");
            }

            intent.putExtra("userId", userId);
            intent.putExtra("header", header);
            intent.putExtra("isFromChat", true);
            intent.putExtra("readOnly", readOnly);
            // Request code 3 lets onActivityResult tell this result apart from group settings,
            // which uses 11.
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        }
    }

    @Override
    public void showChatItems(List<AppEntity> chatItems) {
        domainList = chatItems;
        // The list is not redrawn in traceless mode; the new items are still stored for later.
        if (!tracelessMode) {
            showMoreMenuPanel();
        }
    }

    @Override
    public List<AtItem> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public List<PersonDetail> getAtDetails() {
        return personDetails;
    }

    public void updateAnnouncementIcon() {
        // Skipped while finishing so the title bar is not updated on a closing screen.
        if (isFinishing()) {
            return;
        }
        TextView word = titleBar.findViewById(R.id.announcement_word);
        if (TeamSettings.isGroupSearchEnabled()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            word.setText(R.string.search_btn);
        } else {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
            word.setText(R.string.chat_btn_announcement);
        }
    }

    public boolean handleBackPressed() {
        // Returning true consumes the back press when it only closed the menu; false lets the
        // caller go on with normal back handling.
        if (null != currentMenuPopup && currentMenuPopup.isShowing()) {
            currentMenuPopup.dismiss();
            return true;
        }
        ActivityGuard.hideKeyboard(this);
        inputPanel.hide();
        // The reply target is kept while there is draft text, so backing out does not lose the
        // quoted message.
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            clearReplyItem();
        }
        return false;
    }
    private boolean isFromLinkSpace;

    public void refreshTipBar() {
        onInitFetchDone();
    }

    public void sendDelayedRefresh() {
        // Message 5 is sent after 300 ms; uiHandler must be set before this is called.
        uiHandler.sendEmptyMessageDelayed(5, 300);
    }

    public void initTitleBar() {
        // The title falls back to the group name, then to the person's name when that is empty.
        if (title == null) {
            title = group == null ? "" : group.groupName;
        }
        if (StringUtils.isEmpty(title)) {
            if (null != personDetail) {
                title = personDetail.name;
            }
        }
        updateTopTitle(group, personDetail, avatarClickListener);
        // The XT-10000 chat shows a phone button that dials the first customer service number.
        if (TextUtils.equals("XT-10000", userId)) {
            titleBar.setRightBtnIconAndText(R.drawable.selector_message_btn_phone, getString(R.string.contact_phone));
            if (TextUtils.equals("XT-10000", publicId)) {
                titleBar.setRightBtnText("");
            }
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals("XT-10000", userId)) {
                    IntentUtils.dialUp(ChatActivity.this, ServicePhoneNumbers.customerServicePhones[0]);
                } else if (group != null && group.isPublicAccount()) {
                    openPublicInfo(personDetail);
                } else if (TextUtils.isEmpty(groupId) && groupType == 3 && IdTypeUtils.isBotId(userId)) {
                    PersonDetail detail = new PersonDetail();
                    detail.id = userId;
                    openPublicInfo(detail);
                } else {
                    // Bit 2 of hasOpened decides whether the public account page opens; a value of
                    // 4 (binary 100) gives 1 and opens it, 3 gives 0 and falls through to group
                    // settings. Negative values never open it.
                    boolean canOpenPublicAccountSetting = personDetail != null
                            && personDetail.hasOpened >= 0
                            && (personDetail.hasOpened >> 2 & 1) == 1;
                    if (canOpenPublicAccountSetting) {
                        openPublicInfo(personDetail);
                    } else {
                        // An empty group id is passed as "" rather than null.
                        startGroupSetting(StringUtils.isEmpty(groupId) ? "" : groupId, userId, false);
                    }
                }
            }
        });
        updateAnnouncementIcon();

    }

    /**
     * 收藏成功提示
     */
    public void showCollectionSuccess() {
        showBottomTag(getString(R.string.collection_succ), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.openByAppIdAndName(ChatActivity.this, ChatEntityConstants.MY_ZONE_URL, getString(R.string.my_zone));
            }
        });
    }

    //获取第一个参与人的ID；没有群组时使用个人的ID或用户ID
    public String getFirstParticipantId() {
        String participantId = null;
        if (group != null) {
            // Participant ids are loaded from the database only when the list is empty; the result
            // is stored on the group for later calls.
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }
            // Returns null when the group still has no participants after the query.
            if (!group.paticipantIds.isEmpty()) {
                participantId = group.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            participantId = personDetail.id;
        } else {
            participantId = userId;
        }
        return participantId;
    }

    public String fetchPersonId() {
        // With a group, the first participant is stored in personId and null is returned; without
        // a group, the person's oid is returned.
        if (group != null) {
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }
            if (!group.paticipantIds.isEmpty()) {
                personId = group.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            return personDetail.oid;
        }
        return null;
    }

    public String getReplyMsgId() {
        if (hasReplyTarget()) {
            return replyItem.replyMsgId;
        }
        return null;
    }

    public void showMorePopup() {
        // No second popup is opened while one is showing.
        if (clickMenuPopup != null && clickMenuPopup.isShowing()) {
            return;
        }
        clickMenuPopup = new LoadingPopupWindow(this);
        // The popup sits two bottom-bar heights plus one margin above the bottom; with 50 and 8 px
        // that is 108 px.
        int y = (int) (getResources().getDimension(R.dimen.message_bottom_height) * 2f + getResources().getDimension(R.dimen.common_margin_dz2));
        clickMenuPopup.showAtLocation((View) findViewById(R.id.chat_lay), Gravity.BOTTOM, 0, y);
        clickMenuPopup.update();
    }

    /**
     * 刷新跳转提示条
     */
    public void refreshAtTip() {
        // Tip priority is unread @ messages first, then the jump-up target, then the unread count;
        // the tip slides out only when none apply.
        int atUnReadCount = countAtMeAfter();
        if (atUnReadCount > 0) {
            hasAtMeTip = true;
            // The tip animates in when it is hidden or when it held a different, non-@ text, so
            // repeated @ count updates only change the text.
            if (hintText.getVisibility() != View.VISIBLE || !hintText.getText().toString().contains("@")) {
                animateTipIn();
            }
            hintText.setText(getString(R.string.x_at_msgs, atUnReadCount));
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (atMeMessages == null || messageAdapter == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(messageAdapter.firstVisibleSendTime)) {
                        return;
                    }
                    // A state other than 0 means the list is still scrolling; the jump is skipped
                    // rather than started mid-scroll.
                    if (messageAdapter.recyclerView.getScrollState() != 0) {
                        return;
                    }
                    GetAtMeMsgOfGroupRequest.AtMeMessage atMsg = ListUtils.findFirst(atMeMessages,
                            new ListUtils.Predicate<GetAtMeMsgOfGroupRequest.AtMeMessage>() {
                                @Override
                                public boolean test(GetAtMeMsgOfGroupRequest.AtMeMessage atMeMsg) {
                                    // sendTime values are compared as strings, so this finds the
                                    // first @ message sent before the first visible item only
                                    // while the time format sorts in the same order as the times.
                                    return atMeMsg != null
                                            && !TextUtils.isEmpty(atMeMsg.sendTime)
                                            && atMeMsg.sendTime.compareTo(messageAdapter.firstVisibleSendTime) < 0;
                                }
                            });
                    if (atMsg != null) {
                        sendText(atMsg.msgId);
                    }
                }
            });
        } else if (canLoadMoreRange()) {
            if (hintText.getVisibility() != View.VISIBLE) {
                animateTipIn();
            }
            hintText.setText(R.string.has_quick_expr_reply);
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendText(jumpUpMsgId);
                }
            });
        } else if (shouldLoadMoreHistory()) {
            if (hintText.getVisibility() != View.VISIBLE) {
                animateTipIn();
            }
            hintText.setText(getString(R.string.chat_tips_new_unread, groupUnreadCount));
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(firstUnreadMsgId) || groupUnreadCount <= 0 || messageAdapter == null) {
                        return;
                    }
                    if (messageAdapter.recyclerView.getScrollState() != 0) {
                        return;
                    }
                    if (messages != null && messages.size() > 0) {
                        hideFloatingPanel();
                        messageAdapter.handleJumpData(messages);
                    } else {
                        sendText(firstUnreadMsgId);
                    }
                }
            });
        } else if (hintText.getVisibility() != View.GONE) {
            // slide the tip out to the right, then hide it
            if (hideTipAnimator == null) {
                hideTipAnimator = ObjectAnimator.ofFloat(hintText, "translationX",
                        new float[]{0.0F, DisplayUtils.dip2px(this, 100.0F)}).setDuration(100L);
                hideTipAnimator.setInterpolator(new AccelerateInterpolator());
                hideTipAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The offset is reset after hiding so the next animateTipIn starts from
                        // the resting position.
                        hintText.setVisibility(View.GONE);
                        hintText.setTranslationX(0.0F);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
            if (!hideTipAnimator.isRunning()) {
                hideTipAnimator.start();
            }
        }
    }

    public void showNormalBottom() {
        // Groups whose bottom is hidden keep it hidden in normal mode but show it for the quick
        // reply bar.
        if (shouldHideBottom(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.GONE);
        }
        bottomBar.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
    }

    public void showQuickReplyBar() {
        if (shouldHideBottom(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
        }
        bottomBar.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
        functionItemLayout.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        bottomPanel.startAnimation(ani);
    }

    public boolean isQuickReplyShowing() {
        return bottomPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * While multi-select is on, this goes through onMessageReceived and setMultiSelectUi, and
     * toggleMultiSelect flips forwardPending back to false, so the normal bottom returns before
     * the tag animation runs.
     */
    public void showBottomTag() {
        if (forwardPending) {
            onMessageReceived(null);
        }

        leftLayout.setVisibility(View.VISIBLE);
        dismissAnnouncementPopup();
        final Animation ani = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.chat_bottom_tag_show);
        leftLayout.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The tag is shown only for the length of the animation and hidden when it ends.
            @Override
            public void onAnimationEnd(Animation animation) {
                leftLayout.clearAnimation();
                leftLayout.setVisibility(View.GONE);
            }
        });
    }

    public void clearQuickExprIfRead() {
        if (jumpUpTime != null && messageAdapter != null && messageAdapter.lastVisibleSendTime != null) {
            // The jump-up target is dropped once the last visible message is at or before
            // jumpUpTime, compared as strings, so the tip no longer offers it.
            if (messageAdapter.lastVisibleSendTime.compareTo(jumpUpTime) <= 0) {
                jumpUpMsgId = null;
                jumpUpTime = null;
            }
        }
        refreshAtTip();
    }

    public void toggleMultiSelect(RecMessageItem rec, boolean returnFromBack) {
        if (messageAdapter != null) {
            // The flag flips on every call; nothing happens when the adapter is missing.
            forwardPending = !forwardPending;
            messageAdapter.setSelectMode(forwardPending, rec);
            if (forwardPending) {
                showQuickReplyBar();
            } else {
                // keepMultiSelect is cleared only when the mode was left by the user, not by a
                // back press.
                if (!returnFromBack) {
                    keepMultiSelect = false;
                }
                showNormalBottom();
            }
        }
    }

    @Override
    public void onMessageSent(SendMessageItem item) {
        sendItem(item);
    }

    public void openGroupSetting(String groupId, String userId, boolean isFromSetName, String msgId) {
        // Nothing opens without a message id, since settings are opened to save that message.
        if (StringUtils.isBlank(msgId)) {
            return;
        }
        ActivityGuard.hideKeyboard(this);
        Intent intent = new Intent();
        intent.setClass(this, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);

        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", isFromSetName);

        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void setMultiSelectUi(RecMessageItem rec, boolean closing) {
        if (closing) {
            centerFrame.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.VISIBLE);
        } else {
            centerFrame.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            collectionLayout.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.GONE);
        }
        // This always flips the selection mode, so closing must match the current state: pass true
        // only while multi-select is on.
        toggleMultiSelect(rec, false);
    }

    public void mentionUser(String name, String wbUserId) {
        // Mentions are inserted only in a chat with a group id, and only when the group is unknown
        // or of type 2.
        if (!TextUtils.isEmpty(groupId) && (group == null || group.groupType == 2)) {
            showTextInput();
            PersonDetail person = new PersonDetail();
            person.wbUserId = wbUserId;
            person.name = name;
            ArrayList<PersonDetail> personDetails = new ArrayList<PersonDetail>(1);
            personDetails.add(person);
            MarkBlockHelper.insertAtText(inputEditText, this, personDetails);
        }
    }

    public void openWebPage(String url, String title) {
        // For a public account without a loaded person, the first participant is looked up once
        // and kept in personDetail.
        if (group != null && group.isPublicAccount() && personDetail == null) {
            if (group.paticipantIds == null) {
                group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }
            if (group.paticipantIds != null) {
                personDetail = PersonCache.getInstance().get(group
                        .paticipantIds.get(0));
            }
        }
        WebLauncher.start(this, new WebParams.Builder().setUrlParams(url)
                .setTitle(title).setShowMenu(personDetail == null || !personDetail.isPubSafeMode()));
    }

    @Override
    public void onMessageReceived(RecMessageItem rec) {
        setMultiSelectUi(rec, false);
    }


    // finish() 时是否把会话信息作为结果返回
    private boolean resultOnFinish = false;

    private String atNamePrefix = "";
    private String atNameSuffix = "";
    private double lastLatitude = 0.0;
    private double lastLongitude = 0.0;

    public void setMessages(List<RecMessageItem> messages) {
        if (messages != null && messages.size() > 0) {
            // The caller's list is sorted in place by sendTime, oldest first, and then kept as the
            // field without copying. Every item needs a non-null sendTime, or the comparison
            // throws.
            Collections.sort(messages, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return ((RecMessageItem) lhs).sendTime.compareTo(((RecMessageItem) rhs).sendTime);
                }
            });
        }
        this.messages = messages;
        // The oldest loaded message is the default first unread message. An empty or null list
        // leaves the previous id in place.
        if (null != messages && messages.size() > 0)
            firstUnreadMsgId = messages.get(0).msgId;
        refreshAtTip();
    }

    @Subscribe
    public void fetchMsgFailed(FetchMsgFailedEvent event) {
        ToastUtil.showToast(this, getString(R.string.toast_58));
    }

    @Override
    public void finish() {
        // The current chat is cleared on every close, whether or not a result is returned.
        SessionState.setCurrentChat("");
        // A result is only set here when resultOnFinish is true. In that case messageAdapter must
        // already exist.
        if (!resultOnFinish) {
            super.finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", title);
        // The caller is always told the unread count is 0. The last message id and send time are
        // only added when the adapter has a last message.
        intent.putExtra("unreadCount", 0);
        RecMessageItem lastItem = messageAdapter.getLastMessage();
        if (lastItem != null) {
            intent.putExtra("lastMessageId", lastItem.msgId);
            intent.putExtra("lastMessageSendTime", lastItem.sendTime);
        }
        setResult(RESULT_OK, intent);
        ActivityGuard.hideKeyboard(this);
        super.finish();
    }

    @Override
    public void setMarkBlocks(List<AtItem> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public void setAtDetails(List<PersonDetail> personDetails) {
        this.personDetails = personDetails;
    }

    public void refreshMessage(RecMessageItem item) {
        chatViewModel.refreshMessage(item);
    }

    @Override
    public void showTitle(String title) {
        ToastUtil.showToast(this, title);
    }

    @Override
    public void showSubtitle(String subtitle) {
        ToastUtil.showToast(this, subtitle);
    }

    @Override
    public void showHint(String message) {
        // "NOTICE" drops the banner and "WORKFLOW" drops the pending banner. Any other value
        // changes nothing.
        if (TextUtils.equals(message, "NOTICE"))
            banner = null;
        else if (TextUtils.equals(message, "WORKFLOW"))
            pendingBanner = null;
    }

    @Override
    public void showBaseError(String error) {
        Dialog dialog = DialogFactory.showTip(this, title, error, getString(R.string.i_know_tips),
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        TraceUtil.traceEvent("signin_nol_photo");
                    }
                }, true, true);
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first ACTION_DOWN of the back key dismisses the dialog and records
                    // the cancel event, so key repeats are ignored. Returning false leaves the key
                    // event unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            if (event.getRepeatCount() == 0) {
                                dialog.dismiss();
                                TraceUtil.traceEvent("signin_nol_cancel");
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void showBaseMessage(String message) {
        ToastUtil.showToast(this, message, 1);
    }

    /**
     * 判断当前群组是否为可用的状态
     */
    public boolean isChatNormal() {
        // The field is read once into a local because the database thread below can reassign group
        // between the null check and the call.
        Group group = this.group;
        return group != null && group.isChatNormal();
    }

    public void sendMessage(SendMessageItem item) {
        showMorePopup();
        sendItem(item);
    }

    public void onLoadFinished(boolean firstLoad) {
        hideLoadingView();
        if (firstLoad) {
            if (TeamSettings.isUnreadLocateEnabled()) {
                // Locating the first unread message only starts at 10 or more unread. With fewer,
                // the list opens as loaded.
                if (!TextUtils.isEmpty(groupLastReadMsgId) && groupUnreadCount >= 10) {
                    loadMoreMessages();
                }
            } else if (!TextUtils.isEmpty(groupId) && groupUnreadCount >= 10) {
                // 在本地消息分片中找到第一条未读消息
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgSliceInfo sliceInfo = MsgSliceDao.findLatestSlice(ChatActivity.this.groupId);
                        if (sliceInfo == null) {
                            return;
                        }
                        // The unread count is passed as a zero-based offset, so 12 unread messages
                        // ask for offset 11 within the slice's rangeStart..rangeEnd.
                        String offsetMsgId = MsgCacheItem.getOffsetMsgIdInRange(ChatActivity.this.groupId,
                                sliceInfo.beginMsgTime, sliceInfo.endMsgTime, ChatActivity.this.groupUnreadCount - 1);
                        if (TextUtils.isEmpty(offsetMsgId)) {
                            return;
                        }
                        // The lookup runs on the database pool, so the field and the at-tip are
                        // updated back on the UI thread. When there is no slice or no id is found,
                        // firstUnreadMsgId keeps the value set by setMessages.
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.firstUnreadMsgId = offsetMsgId;
                                ChatActivity.this.refreshAtTip();
                            }
                        });
                    }
                });
            }
            // the first load is the initial fetch: it is done, and the tip bar shows what it has
            refreshTipBar();
        }
    }

    public void setMergeEnabled(boolean enabled) {
        bottomFrame.setEnabled(enabled);
        centerFrame.setEnabled(enabled);
        mergeButtonIcon.setBackgroundResource(enabled ? R.drawable.merge_btn_selector : R.drawable.merge_msg_press);
        forwardMsgText.setTextColor(enabled ? getResources().getColor(R.color.fc5) : getResources().getColor(R.color.fc2));
    }

    public void setCollectionEnabled(boolean enabled) {
        collectionLayout.setEnabled(enabled);
        collectionButtonIcon.setBackgroundResource(enabled ? R.drawable.collection_btn_selector : R.drawable.merge_collection_press);
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteLayout.setEnabled(enabled);
        atIcon.setBackgroundResource(enabled ? R.drawable.delete_btn_selector : R.drawable.more_btn_delete_press);
    }

    public void sendItem(SendMessageItem item) {
        buildAndInsertMessage(item, false);
    }

    public void notifyDataSetChanged() {
        // The adapter is not refreshed once the activity is finishing.
        if (isFinishing()) return;

        messageAdapter.notifyDataSetChanged();
    }

    //跳转至群聊设置界面
    public void startGroupSetting(String groupId, String userId, boolean isSetBgImg) {
        ActivityGuard.hideKeyboard(this);
        Intent i = new Intent();
        i.setClass(ChatActivity.this, GroupSettingActivity.class);
        i.putExtra("groupId", groupId);
        i.putExtra("userId", userId);
        i.putExtra("title", title);
        i.putExtra("header", getIntent().getStringExtra("personHeadUrl"));
        i.putExtra("IsSetName", isSetBgImg);

        // Request code 0 sends the settings result back to case 0 of onActivityResult. The extra
        // "IsSetName" carries isSetBgImg.
        ChatActivity.this.startActivityForResult(i, 0);
        ChatActivity.this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {//打开文件选择器
                if (RESULT_OK == resultCode && data != null && data.getData() != null) {
                    String path = DisplayUtils.getPath(this, data.getData());

                    if (StringUtils.isImagePath(path)) {
                        startPhotoFilter(ChatActivity.this, path);
                    } else {
                        openUriFile(data.getData(), false);
                    }
                }
                break;
            }
            case 0: {//群聊设置界面返回
                if (RESULT_OK == resultCode) {
                    if (null == messageAdapter)
                        return;
                    messageAdapter.setGroupSelectMode(false);
                    String newId = "";
                    if (data.hasExtra("groupId"))
                        newId = data.getStringExtra("groupId");
                    boolean QuitGroup = data.getBooleanExtra("QuitGroup", false);
                    // Quitting the group hands the new id back to the caller and closes through
                    // the finish() override.
                    if (QuitGroup) {
                        Intent i = new Intent();
                        i.putExtra("NewGroupId", newId);
                        setResult(RESULT_OK, i);
                        ActivityGuard.hideKeyboard(this);
                        finish();
                        return;
                    }

                    boolean markAllAsRead = false, deleteAll = false;
                    boolean hasChatFiles = false;
                    if (data.hasExtra("MarkAllAsRead"))
                        markAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
                    if (data.hasExtra("DeleteAll"))
                        deleteAll = data.getBooleanExtra("DeleteAll", false);
                    if (data.hasExtra("hasChatFiles"))
                        hasChatFiles = data.getBooleanExtra("hasChatFiles", false);

                    // If settings return a different group id, the caller gets the new id and the
                    // activity closes. super.finish() is called directly, so the override's result
                    // and current-chat reset are skipped. The steps below this block still run.
                    if (!(StringUtils.isBlank(newId)) && !TextUtils.isEmpty(groupId)) {
                        if (!newId.equals(groupId)) {
                            Intent i = new Intent();
                            i.putExtra("NewGroupId", newId);
                            setResult(RESULT_OK, i);
                            ActivityGuard.hideKeyboard(this);
                            super.finish();
                            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
                        }
                    }

                    if (deleteAll)
                        messageAdapter.setMessages(new LinkedList<RecMessageItem>());

                    if (markAllAsRead)
                        messageAdapter.markSendingAsSent();
                    if (hasChatFiles)
                        chatViewModel.reloadFromResult(data);
                    // 判断群组是否已经被销毁
                    if (group != null) {
                        ImThreadPool.getDbPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity activity = ChatActivity.this;
                                // The group is reloaded off the UI thread and may come back null.
                                // The UI block checks for null before using it.
                                final Group loadedGroup = Cache.loadGroup(activity.group.groupId);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        group = loadedGroup;
                                        if (chatViewModel != null)
                                            chatViewModel.setGroup(group);
                                        if (group != null) {
                                            title = group.groupName;
                                            updateTopTitle(group, personDetail, avatarClickListener);
                                            messageAdapter.updateGroup(group);
                                            // A watermark is drawn over the chat background for
                                            // safe-mode groups, public accounts or a team-wide
                                            // custom watermark. Every other group gets the plain
                                            // chat background colour.
                                            if (group != null && (group.isSafeMode()
                                                    || TeamSettings.isCustomWatermark() || group.isPublicAccount()
                                                )) {
                                                WaterMarkUtil.applyDefaultWatermark(ChatActivity.this, chatBackground);
                                            } else {
                                                chatBackground.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            }
            case 10:
            // Codes 10 and 104 share the same media-sending path, honouring the "send original"
            // flag.
            case 104:// 选择照片 视频回调
                if (RESULT_OK == resultCode) {
                    sendMediaFiles(data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false),
                            (List) DeviceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")));
                }
                break;
            case 105: // 获取文件回调
                if (RESULT_OK == resultCode) {
                    sendFileMessages(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            case 37:
                if (RESULT_OK == resultCode) {
                    // The image result is only handled here when the picker does not send
                    // directly.
                    if (!MediaPickerLauncher.isSendDirectly()) {
                        handleImageResult(data);
                    }
                }
                break;

            case 2: { // 拍照
                if (RESULT_OK == resultCode) {
                    cameraFilePath = Cache.getCameraImagePath();
                    String formatedFilePath = NetworkPermissionUtil.formatImagePath(cameraFilePath);
                    // Unless the picker sends directly, the photo opens in the editor and nothing
                    // is sent here. On the direct path the file is scanned first and then sent.
                    if (!MediaPickerLauncher.isSendDirectly()) {
                        MediaPickerLauncher.startEdit(this, formatedFilePath);
                        return;
                    }
                    NetworkPermissionUtil.scanImageFile(formatedFilePath);
                    // Pending handler messages with what == 2 are dropped before the file is sent.
                    if (uiHandler != null) {
                        uiHandler.removeMessages(2);
                    }
                    sendFileFromPath(formatedFilePath, false);
                }
                break;
            }

            case 5: {
                if (RESULT_OK == resultCode) {
                    if (uiHandler != null) {
                        uiHandler.removeMessages(2);
                    }
                    ArrayList list = (ArrayList) DeviceUtils.cast(data.getSerializableExtra("sl"));
                    // A missing or empty selection sends nothing. Only the first entry's thumb URL
                    // is sent.
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    String thumbUrl = ((ImageUrl) list.get(0)).getThumbUrl();
                    sendFileFromPath(thumbUrl, false);
                }
                break;
            }

            case 3: {
                if (RESULT_OK == resultCode && data != null) {
                    // Contacts whose id starts with "XT-" or "EXT_" only sync the subscribe flag.
                    // The person is saved only when that value changed, and the activity stays
                    // open.
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.id) &&
                            (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                        if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                            personDetail.subscribe = data.getIntExtra("subscribe", 0);
                            PersonCache.getInstance().savePerson(personDetail, false);
                        }
                        return;
                    }
                    String NewUserId = "";
                    if (data.hasExtra("userId"))
                        NewUserId = data.getStringExtra("userId");
                    // A non-blank new user id is handed to the caller with its header, title and
                    // phone, and the activity closes. super.finish() skips the override's result.
                    if (!(StringUtils.isBlank(NewUserId))) {
                        Intent i = new Intent();
                        i.putExtra("NewUserId", NewUserId);
                        i.putExtra("header", data.getStringExtra("header"));
                        i.putExtra("title", data.getStringExtra("title"));
                        i.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                        i.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                        setResult(RESULT_OK, i);
                        ActivityGuard.hideKeyboard(this);
                        super.finish();
                    }
                }
                break;
            }
            case 4:
            case 8:
                if (RESULT_OK == resultCode && data != null && data.hasExtra(FileExplorerActivity.RESULT_DATA)) {
                    // files picked on the phone go as file messages with their name, type and size
                    for (FileItem file : data.<FileItem>getParcelableArrayListExtra(FileExplorerActivity.RESULT_DATA)) {
                        sendFileMessage(file.getFilePath(), false);
                    }
                } else if (RESULT_OK == resultCode) {
                    chatViewModel.reloadFromResult(data);
                }
                break;
            case 100: // 切换草稿
                // Draft saving is enabled again for every result code, not only RESULT_OK.
                draftSaveDisabled = false;
                if (RESULT_OK == resultCode) {
                    currentMode = -1;
                    switchInputMode(0, true);
                    if (data != null)
                        MarkBlockHelper.applyAtFromIntent(inputEditText, this, data);
                }
                break;
            case 15: {
                // The app list request is built from the current group, public id and user id
                // whatever the result code is. Nothing is requested without a view model.
                ChatAppListRequest request = new ChatAppListRequest();
                request.setGroup(this.group);
                request.setPublicId(publicId);
                request.setUserId(userId);
                if (chatViewModel == null) {
                    return;
                }
                chatViewModel.getAppList(request);
                break;
            }
            case 45:
                if (data != null && RESULT_OK == resultCode) {
                    // Unread states are refreshed only when the returned data reports a change and
                    // the adapter exists.
                    if (data.getBooleanExtra("hasUnreaderUserChange", false) && messageAdapter != null) {
                        messageAdapter.refreshUnreadState();
                    }
                }
                break;

            case 102: { // 发红包给对方
                if (RESULT_OK == resultCode) {
                    String session = null;
                    if (!TextUtils.isEmpty(groupId)) {
                        if (group != null) {
                            session = group.groupId;
                        }
                    } else {
                        if (personDetail != null) {
                            String openOrgId = Me.get().id;
                            String openPersonId = personDetail.id;
                            if (!TextUtils.isEmpty(openOrgId)
                                    && !TextUtils.isEmpty(openPersonId)) {
                                // Both sides of a one-to-one chat get the same session key because
                                // the two ids are joined in lexical order. For example, ids "b7"
                                // and "a3" give "a3-b7" no matter which one is the current user.
                                if (openOrgId.compareTo(openPersonId) <= 0) {
                                    session = openOrgId + "-" + openPersonId;
                                } else {
                                    session = openPersonId + "-" + openOrgId;
                                }
                            }
                        }
                    }

                    RedPacketParser redPacketParser = new RedPacketParser();
                    RedPacketInfo redInfo = redPacketParser.parse(
                            session, data);
                    // If a JSON field fails to be added, the message is still sent with the fields
                    // added before the failure.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("redId", redInfo.redId);
                        json.put("redMessage", redInfo.redMessage);
                        json.put("redName", redInfo.redName);
                        json.put("redAmount", redInfo.redAmount);
                        json.put("redNumber", redInfo.redNumber);
                        json.put("redType", redInfo.redType);
                        json.put("senderOpenId", Me.get().getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SendMessageItem msg = new SendMessageItem();
                    // The red packet's message fills the visible text. The JSON in param carries
                    // the packet details and the sender's user id.
                    msg.content = String.format(getString(R.string.ext_535),
                            redInfo.redMessage);
                    msg.msgType = 19;
                    msg.param = json.toString();
                    sendItem(msg);
                }
                break;
            }
            case 103: {
                if (RESULT_OK == resultCode) {
                    String content = data.getStringExtra("text");
                    @SuppressWarnings("unchecked")
                    List<AtItem> markBlocks = data.getParcelableArrayListExtra("mark_blocks");
                    if (!TextUtils.isEmpty(content))
                        sendTextMessage(content, markBlocks, false);
                }
                // The draft indicator refreshes for every result code. Empty text sends nothing.
                refreshDraftIndicator();
                break;
            }

            case 18: {
                if (RESULT_OK != resultCode || data == null || data.getExtras() == null) break;
                RecMessageItem item = (RecMessageItem) data.getExtras().getSerializable("msg");
                String transmitToMsg = data.getExtras().getString("content");
                // The original message is withdrawn before its forwarded copy is built and sent.
                withdrawMessage(item, true);
                SendMessageItem msg = ChatMessageFactory.createForward(item, transmitToMsg);

                sendItem(msg);
                break;
            }
            case 13: { //拍摄
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                String filePath = data.getStringExtra("intent_local_path_of_video");

                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                long fileSize = data.getLongExtra("intent_the_size_of_video", 0);
                int duration = data.getIntExtra("intent_the_time_of_video", 0);
                // The thumbnail path comes from swapping ".mp4" for ".jpg", so "/v/a.mp4" becomes
                // "/v/a.jpg". Every occurrence in the path is replaced. Missing size and duration
                // default to 0.
                sendVideoMessage(filePath, filePath.replace(".mp4", ".jpg"), fileSize, duration, new Bundle());
                break;
            }

            case 19: { // 发送位置
                if (data == null || this.chatViewModel == null) {
                    return;
                }
                Serializable obj = null;
                String lcName = "";
                String lcAddress = "";
                double latitude = 0;
                double longitude = 0;
                // Without a location extra, coordinates 0,0 with an empty name and address are
                // still sent.
                if ((obj = data.getSerializableExtra("location")) != null) {
                    YZJLocation lc = (YZJLocation) obj;
                    lcAddress = lc.getAddress();
                    lcName = lc.getFeatureName();
                    latitude = lc.getLatitude();
                    longitude = lc.getLongitude();
                }
                String picId = (String) data.getSerializableExtra("picid");
                this.chatViewModel.sendLocation(latitude, longitude,
                        lcName, lcAddress, picId);
                break;
            }

            case 30: {
                if (data == null) {
                    return;
                }
                YZJLocation lc = (YZJLocation) data.getSerializableExtra("location");
                // The last location fields are reset on each result, so a missing location never
                // reuses an earlier one.
                lastLatitude = 0;
                lastLongitude = 0;
                atNamePrefix = "";
                atNameSuffix = "";
                if (lc != null) {
                    atNamePrefix = lc.getFeatureName();
                    atNameSuffix = lc.getAddress();
                    // An empty address falls back to the feature name.
                    if (DisplayUtils.isEmpty(atNameSuffix)) {
                        atNameSuffix = atNamePrefix;
                    }
                    lastLatitude = lc.getLatitude();
                    lastLongitude = lc.getLongitude();
                }
                startMobileSignRemark(lastLatitude, lastLongitude, atNamePrefix, atNameSuffix);
                break;
            }

            case 31:
                if (data == null || this.chatViewModel == null) {
                    return;
                }
                this.chatViewModel.handleQrCodeResult(data);
                break;

            case 55: {
                // The selected people are taken from the shared holder and cleared right away, so
                // a later result cannot pick up the same list. An empty list starts no meeting.
                List plist = (List) ObjectHolder.getInstance().getObject();
                ObjectHolder.getInstance().clear();
                if (plist != null && plist.size() > 0) {
                    List<String> personIds = new ArrayList<>();
                    for (PersonDetail p : (List<PersonDetail>) plist) {
                        personIds.add(p.id);
                    }
                    createMeeting(personIds);
                }
                break;
            }

            default:
                break;
        }
    }

    //底部inset超过该高度时视为软键盘
    private int softKeyboardMinHeight;
    private String jumpUpMsgSeq;
    private LoadingPopupWindow loadingPopup;
    public int statusBarHeight;
    private boolean isMultiSelecting = false;
    /**
     * Starts at -1.
     */
    private int currentInputMode = -1;

    @Override
    public void onBackPressed() {
        // Each back press undoes only the topmost layer, in this order: popup, menu, more panel,
        // reply, other consumers, recording, banner, input panel. Only when none applies is the
        // activity finished.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // 点击菜单列表
        if (null != currentMenuPopup && currentMenuPopup.isShowing()) {
            currentMenuPopup.dismiss();
            return;
        }

        if (null != bottomPanel2 && bottomPanel2.isShow()) {
            bottomPanel2.hide();
            return;
        }

        // The reply is dropped only while the input is empty; with typed text, back falls through
        // to the later checks.
        if (hasReplyTarget() && TextUtils.isEmpty(inputEditText.getText().toString())) {// 有回复消息未删除 并且输入框无输入内容
            clearReplyItem();
            return;
        }

        if (handleBackPressed()) {
            return;
        }

        // 录音中 屏蔽back键
        if (!isFinishing() && findViewById(R.id.record_dialog).getVisibility() == View.VISIBLE) {
            return;
        }

        if (!isFinishing()) {
            if (null != bannerLayout && bannerLayout.getVisibility() == View.VISIBLE) {
                bannerLayout.setVisibility(View.GONE);
                return;
            }
        }

        // 点击返回键，关掉inputlayout
        if (!isFinishing() && bottomPanel.getVisibility() == View.VISIBLE) {
            onMessageReceived(null);
            return;
        }
        super.onBackPressed();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateQuickExprEvent(CompensateQuickExprEvent event) {
        Logger.info("yzj-im", "ChatActivity onCompensateQuickExprEvent, event = " + event);
        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }
        // Events for other groups, or with a null groupId, are ignored.
        if (!(event.groupId != null && event.groupId.equals(groupId))) {
            return;
        }
        if (null == messageAdapter) {
            return;
        }
        RecMessageItem item = messageAdapter.findMessageById(event.msgId);
        if (item == null) {
            return;
        }
        if (item.quickExprs == null) {
            item.quickExprs = new ArrayList<>();
        }
        // The whole reaction list is replaced with the event's list rather than merged.
        item.quickExprs.clear();
        item.quickExprs.addAll(event.exprs);
        messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(item));
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRuleChangeEvent(ConcernRuleChangedEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_new);
        // Threshold in px for telling a keyboard from a plain navigation-bar inset. For example,
        // 100dp is 200px at density 2.0.
        softKeyboardMinHeight = DisplayUtils.dip2px(this, 100.0F);
        initActionBar(this);
        Logger.info("yzj-im", "ChatActivity onCreate intent: "
                + (getIntent() == null ? "null" : getIntent().toUri(0)));
        StatusBarStyler styler = new StatusBarStyler();
        styler.setStatusBarVisibility(1);
        styler.setStatusBarColor(0);
        styler.setImmersive(true);
        styler.apply(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chat_lay), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                int systemWindowInsetBottom = compat.getSystemWindowInsetBottom();
                int paddingBottom = view.getPaddingBottom();
                int min = Math.min(paddingBottom, systemWindowInsetBottom);
                int max = Math.max(paddingBottom, systemWindowInsetBottom);
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, curPaddingBottom=" + paddingBottom
                        + ", min=" + min + ", max=" + max);
                // 底部inset由0变化超过阈值，视为软键盘弹出或收起
                if (min == 0 && max > ChatActivity.this.softKeyboardMinHeight) {
                    Logger.debug("Chat_SoftKB",
                            "chatLay onApplyWindowInsets, height changed more than 100dp, guessSoftKBHeight = " + max);
                    ImPrefsHelper.setGuessSoftKbHeight(max);
                    if (paddingBottom == 0) {
                        ChatActivity.this.onSoftKeyboardShow();
                    } else {
                        ChatActivity.this.onSoftKeyboardHide();
                    }
                }
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 1");
                // The bottom padding always mirrors the current bottom inset, so the chat area
                // shrinks above the keyboard or navigation bar. Nothing is relaid out when they
                // already match.
                if (paddingBottom != systemWindowInsetBottom) {
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 2, sysBottom=" + systemWindowInsetBottom);
                    view.setPadding(0, view.getPaddingTop(), 0, systemWindowInsetBottom);
                    view.requestLayout();
                    view.invalidate();
                    // Only when the inset drops to 0 is the layout pass repeated once more, 100 ms
                    // later.
                    if (systemWindowInsetBottom == 0) {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 3");
                                view.requestLayout();
                                view.invalidate();
                            }
                        }, 100L);
                    }
                }
                // The insets are returned unconsumed, so child views of this layout still receive
                // them.
                return compat;
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener((FrameLayout) findViewById(R.id.titlebar_container),
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                        // Stays 0 until the first inset dispatch reaches the title bar, and is
                        // refreshed on every later dispatch.
                        ChatActivity.this.statusBarHeight = compat.getSystemWindowInsetTop();
                        view.setPadding(0, compat.getSystemWindowInsetTop(), 0, 0);
                        return compat;
                    }
                });
        ViewGroup fakeTitleBar = (ViewGroup) findViewById(R.id.titlebar_fake_container);
        FrameLayout statusBarColorView = (FrameLayout) fakeTitleBar.findViewById(R.id.fl_status_bar_color);
        ViewCompat.setOnApplyWindowInsetsListener(fakeTitleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                statusBarColorView.setPadding(0, compat.getSystemWindowInsetTop(), 0, 0);
                return compat;
            }
        });
        TypedValue value = new TypedValue();
        int complexToDimensionPixelSize;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            complexToDimensionPixelSize = TypedValue.complexToDimensionPixelSize(value.data,
                    getResources().getDisplayMetrics());
        } else {
            complexToDimensionPixelSize = 0;
        }
        if (complexToDimensionPixelSize > 0) {
            // The list's top padding is status bar plus action bar, e.g. 72 + 168 = 240px. This
            // listener is only installed when actionBarSize resolves to a positive size.
            final int actionBarHeight = complexToDimensionPixelSize;
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.recyclerView), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                    view.setPadding(0, compat.getSystemWindowInsetTop() + actionBarHeight, 0, view.getPaddingBottom());
                    return compat;
                }
            });
        }
        setSwipeBackEnable(true);
        PushHelper.clearNotifications(this);
        // onPause and onDestroy skip most of their work while this is false.
        initialized = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.chatactivity_close");
        filter.addAction("light_app_share_chat");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        filter.addAction("light_app_share");
        registerReceiver(globalReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver, new IntentFilter("MSG_TRANSLATION_CHANGE"));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(transferReceiver, new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));
        restoreArguments(getIntent().getExtras());
        initView();
        loadPersonAndGroup();
        // Config refresh is flagged when the query returns null or nothing.
        List<ConfigItem> configs = ConfigUtils.queryConfigs("2", "1");
        if (configs == null || configs.size() == 0) {
            ConfigUtils.setNeedRefresh(true);
        }
        // Restored values overwrite whatever restoreArguments and loadInitialData set above. The
        // keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            groupUnreadCount = savedInstanceState.getInt("groupUnreadCount");
            firstUnreadMsgId = savedInstanceState.getString("unreadMsgId");
            groupLastReadMsgId = savedInstanceState.getString("groupLastReadMsgId");
            atMeMessages = savedInstanceState.getParcelableArrayList("atMeMsgs");
            belowNewMsgDividerIds = savedInstanceState.getStringArrayList("belowAreNewMsgsDividerBackingIds");
            // A missing key gives null; the list is kept non-null because other code adds to it.
            if (belowNewMsgDividerIds == null) {
                belowNewMsgDividerIds = new ArrayList<>();
            }
        }
        // The greenrobot bus handles the ThreadMode.MAIN subscribers and stays registered from
        // here until the first line of onDestroy. The @Subscribe handlers from com.event.bus go
        // through EventBusHelper, registered in onResume and unregistered in onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The bus is unregistered first, so no MAIN-thread events arrive during teardown.
        EventBus.getDefault().unregister(this);
        if (null != voiceManager) {
            voiceManager.stopPlay(false);
        }
        if (null != messageAdapter) {
            messageAdapter.onDestroy();
        }
        if (null != pendingMessages) {
            pendingMessages.clear();
            pendingMessages = null;
        }
        dismissAnnouncementDialog();
        dismissBottomDialog();
        dismissAnnouncementPopup();
        // super.onDestroy always runs and the receivers are always released; the popups below are
        // released only when initialized is true.
        super.onDestroy();
        if (!initialized) {
            unregisterReceiver(globalReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver);
            return;
        }
        if (null != currentMenuPopup) {
            currentMenuPopup.dismiss();
            currentMenuPopup = null;
        }
        if (null != loadingPopup) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        AudioPlayController.getInstance().release();
        unregisterReceiver(globalReceiver);
        // Unregistering is wrapped in try/catch so a failure here does not stop the remaining
        // cleanup.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageUitls.releaseCache();
        ((MelvenixApplication) getApplication()).releaseWakeLock();
        chatViewModel.onDestroy();
        EventBusHelper.unregister(busListener);
    }

    @Subscribe
    public void onFillInMsgEvent(FillInMsgEvent event) {
        // Nothing happens unless there is reply text to fill in.
        if (!StringUtils.isEmpty(event.mReply)) {
            String replyMsgId = null;
            JSONObject object = null;
            JSONArray desc = null;
            if (!TextUtils.isEmpty(event.param)) {
                try {
                    object = new JSONObject(event.param);
                } catch (JSONException e) {
                    e.printStackTrace();
                    object = null;
                }
                if (object != null) {
                    replyMsgId = object.optString("replyMsgId");
                    desc = object.optJSONArray("desc");
                }
            }
            // optString yields "" for a missing key, so a reply target is set only when replyMsgId
            // is present and non-empty.
            if (object != null && !TextUtils.isEmpty(replyMsgId)) {
                SendMessageItem item = new SendMessageItem();
                item.msgType = 2;
                item.replyMsgId = replyMsgId;
                // Each field is copied only when non-empty, leaving the item's default otherwise.
                String replyPersonName = object.optString("replyPersonName");
                if (!TextUtils.isEmpty(replyPersonName)) {
                    item.replyPersonName = replyPersonName;
                }
                String replyPersonId = object.optString("replyPersonId");
                if (!TextUtils.isEmpty(replyPersonId)) {
                    item.replyPersonId = replyPersonId;
                }
                String replySummary = object.optString("replySummary");
                if (!TextUtils.isEmpty(replySummary)) {
                    item.replySummary = replySummary;
                }
                String replyTitle = object.optString("replyTitle");
                if (!TextUtils.isEmpty(replyTitle)) {
                    item.replyTitle = replyTitle;
                }
                String replyImgUrl = object.optString("replyImgUrl");
                if (!TextUtils.isEmpty(replyImgUrl)) {
                    item.replyImgUrl = replyImgUrl;
                }
                String replyUri = object.optString("replyURI");
                if (!TextUtils.isEmpty(replyUri)) {
                    item.replyURI = replyUri;
                }
                // -1 marks a missing replyType, and the default is kept in that case.
                int replyType = object.optInt("replyType", -1);
                if (replyType != -1) {
                    item.replyType = replyType;
                }
                startReply(item);
            }
            // The text must be in the EditText before the mark blocks are applied to its Editable.
            // The parsed blocks are also kept in markBlocks.
            setInputText(inputEditText, event.mReply);
            if (object != null && desc != null) {
                List<AtItem> blocks = markBlocks = MarkBlockHelper.parseMarkBlocks(desc);
                MarkBlockHelper.applyColorSpans(getResources(), inputEditText.getText(), blocks);
            }
            // The recorded mode goes back to its initial -1 before switching to mode 0.
            currentMode = -1;
            switchInputMode(0, true);
        }
    }

    @Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent event) {
        TraceUtil.traceEvent(null, "groupfile_file_fromwhich");
        // In a disabled group, a dialog is shown and no file screen is opened.
        if (null != group && !group.isEnable()) {
            String title = "";
            String content = getResources().getString(R.string.not_in_group_tips);
            DialogFactory.show(this, title, content,
                    getResources().getString(R.string.confirm), null);
            return;
        }

        Uri uri = event.getUri();
        String fileUri = uri.getQueryParameter("folderId");
        String fileName = uri.getQueryParameter("folderName");

        // A blank folderId opens the group file list; otherwise that folder is opened directly.
        if (StringUtils.isBlank(fileUri))
            GroupFileMainActivity.startForResult(this, group.groupId, group.isGroupManagerIsMe(), 1, -1);
        else
            FolderDetailActivity.start(this,
                    fileUri,
                    group.isGroupManagerIsMe(),
                    fileName, groupId, -1);
    }

    @Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent event) {
        // The flag is cleared so that opening multi-select turns forwarding on; multi-select is
        // only entered if not already active, and the delete bar is hidden.
        forwardPending = false;
        if (!isMultiSelecting) {
            setMultiSelectUi(null, true);
        }
        deleteLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs even before initialization completes.
        if (isSoftKeyboardShowing()) {
            isTyping = false;
        }

        if (!initialized) {
            return;
        }

        // Any running voice recording is stopped before the draft is saved and the view model
        // paused.
        if (isRecording.get()) {
            stopRecording(false);
        }
        EventBusHelper.unregister(this);
        if (AudioPlayController.getInstance().isPlaying()) {
            AudioPlayController.getInstance().onPause();
        }
        saveDraft();
        updateGroupInputType();
        messageAdapter.unregisterSensor();
        chatViewModel.onPause();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveQuickExprEvent(ReceiveQuickExprEvent event) {
        Logger.info("yzj-im", "ChatActivity onReceiveQuickExprEvent, event = " + event);
        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }
        if (!(event.groupId != null && event.groupId.equals(groupId))) {
            return;
        }
        if (null == messageAdapter) {
            return;
        }
        // Only the current user's own "add" on a message whose formatted send time sorts, as a
        // string, before the adapter's topMsgSeq (older than anything loaded) becomes the jump-up
        // target. This runs even when the message itself is not loaded.
        if (event.sendTime > 0L && "add".equals(event.action) && Me.get().isCurrentMe(event.personId)) {
            String msgSeq = DateUtils.formatTimestamp(event.sendTime);
            if (msgSeq.compareTo(messageAdapter.getTopMsgSeq()) < 0) {
                Logger.info("yzj-im", "ChatActivity onReceiveQuickExprEvent, updateJumpUpButton due to quick expr notify");
                jumpUpMsgId = event.msgId;
                jumpUpMsgSeq = msgSeq;
                refreshAtTip();
            }
        }
        RecMessageItem item = messageAdapter.findMessageById(event.msgId);
        if (item == null) {
            return;
        }
        if (item.quickExprs == null) {
            item.quickExprs = new ArrayList<>();
        }
        // "add" never creates duplicates, "del" removes one occurrence, and any other action
        // leaves the list as is but still refreshes the row.
        if ("add".equals(event.action)) {
            if (!item.quickExprs.contains(event.expr)) {
                item.quickExprs.add(event.expr);
            }
        } else if ("del".equals(event.action)) {
            item.quickExprs.remove(event.expr);
        }
        messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(item));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 101, a toast is shown unless exactly one permission was requested and
        // granted.
        if (requestCode == 101
                && !(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            ToastUtil.showToast(this, getString(R.string.toast_59));
        }
        if (requestCode == 1007 && pendingCameraCallback != null) {
            PermissionCallback callback = pendingCameraCallback;
            pendingCameraCallback = null;
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
            return;
        }
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onGranted(int grantedCode, List<String> perms) {
                // Code 1005 chains a camera permission check before opening the camera with
                // request code 13. Denials in either step are ignored.
                if (grantedCode == 1005) {
                    ChatActivity.this.requestCameraPermission(new PermissionCallback() {
                        @Override
                        public void onGranted(int code, List<String> list) {
                            CameraPicker.startCapture(ChatActivity.this, 13);
                        }

                        @Override
                        public void onDenied(int code, List<String> list) {
                        }
                    });
                } else if (grantedCode == 1006) {
                    if (DisplayUtils.isSupported(ChatActivity.this)) {
                        SupportHelper.start(ChatActivity.this);
                    } else {
                        ChatActivity.this.showConfirmBeforeAction();
                    }
                } else if (grantedCode == 2003) {
                    ChatActivity.this.stopRecording(true);
                }
            }

            @Override
            public void onDenied(int deniedCode, List<String> perms) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(this);
        EContactApplication.activityResumed();//新增标记Activity刚刚onresum
        if (chatViewModel != null) {
            chatViewModel.onResume();
        }
        ChatSession.setCurrentGroupId(groupId);
        UserPrefs.setCurrentGroupId(groupId);

        // A group change held while paused is replayed once here, then dropped.
        if (conversation != null) {
            busListener.onGroupChangeEvent(conversation);
            conversation = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unreadMsgId", firstUnreadMsgId);
        outState.putString("groupLastReadMsgId", groupLastReadMsgId);
        outState.putInt("groupUnreadCount", groupUnreadCount);
        // @-me messages are saved only when countAtMeAfter() is positive; otherwise null is stored
        // and restores as null.
        outState.putParcelableArrayList("atMeMsgs", countAtMeAfter() > 0 ? (ArrayList) atMeMessages : null);
        outState.putStringArrayList("belowAreNewMsgsDividerBackingIds", belowNewMsgDividerIds);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the current group id set in onResume.
        UserPrefs.setCurrentGroupId("");
    }

    @Subscribe
    public void onUnKnownEvent(UnknownEvent event) {

        // Cancel does nothing; confirm starts an update check with false.
        DialogFactory.show(this, "", getString(R.string.tip_low_version), DeviceUtils.getStringById(R.string.cancel), new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onConfirm(View v) {

            }
        }, DeviceUtils.getStringById(R.string.sure), new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onConfirm(View v) {
                UpdateChecker checker = new UpdateChecker(ChatActivity.this);
                checker.checkUpdate(false);
            }
        });
    }

    @Subscribe
    @Deprecated
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (null != messageAdapter) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    private TextView fullScreenText;

    /**
     * Event-bus handler for a tapped panel app. The "new" flag is cleared before any routing, so
     * it is cleared even when a branch below returns early. A URL with an appid query is routed by
     * id. Any other URL is routed by its host.
     */
    @com.squareup.otto.Subscribe
    public void schemeAppClick(AppClickEvent event) {
        AppInfo appInfo = event.getAppInfo();
        if (appInfo == null) return;

        if (appInfo.getIsNew() == 1) {
            appInfo.setIsNew(0);
            if (chatViewModel != null) {
                chatViewModel.updateApp(appInfo);
            }
            if (bottomPanel2 != null){
                bottomPanel2.refresh();
            }
        }

        Uri appUrl = Uri.parse(appInfo.getAppUrl());
        if (appUrl == null) return;

        String appId = appUrl.getQueryParameter("appid");
        if (!TextUtils.isEmpty(appId)) {
            if (TextUtils.equals(appId, "10137")) {
                int totalCount = 0;
                XtMenu xtMenu;
                if (groupType == 1) {
                    String othersId = getFirstParticipantId();
                    if (TextUtils.isEmpty(othersId)) return;
                    xtMenu = RedPacketHelper.buildPersonalRedPacketMenu(othersId);
                } else {
                    if (group != null && group.paticipantIds != null) {
                        // Participant ids plus one, e.g. 3 ids give 4. It stays 0 when the group
                        // or its id list is null.
                        totalCount = group.paticipantIds.size() + 1;
                    }
                    xtMenu = RedPacketHelper.buildRandomMenu(groupId, totalCount);
                }
                openMenuItem(xtMenu, null, 0, null);
                return;
            }
            if (TextUtils.equals(appId, "10541")) {
                String fsGroupId = getChatId();
                // This local shadows the groupType field and is a string. It falls back to "1"
                // while the group is not loaded.
                String groupType = group != null ? String.valueOf(group.groupType) : "1";
                XtMenu xtMenu = GroupMenuUtils.buildGroupManageMenu(groupId, groupType, fsGroupId);
                openMenuItem(xtMenu, null, 0, null);
                FeatureSwitchUtil.markShown("first_manager_group_app");
                return;
            }

            // These locals shadow the fields of the same names, so assigning them never changes
            // the activity state.
            String chatId = null;
            String othersId = null;
            int totalCount = 0;
            int groupType = 1;
            // With no groupId the chat counts as one-to-one: no chat id, the other person's id,
            // type 1 and a count of 0. With a groupId, type comes from the group, or 1 if it is
            // not loaded.
            if (TextUtils.isEmpty(groupId)) {
                chatId = null;
                othersId = fetchPersonId();
                groupType = 1;
                totalCount = 0;
            } else {
                if (group != null && group.paticipantIds != null) {
                    totalCount = group.paticipantIds.size() + 1;
                }
                chatId = groupId;
                othersId = null;
                groupType = group != null ? group.groupType : 1;
            }

            chatViewModel.openApp(appInfo, chatId, othersId, groupType, totalCount);
        } else {
            String host = appUrl.getHost();
            if (host == null) return;

            // Target preference: the person's non-empty wbUserId, then userId, then personId.
            String targetId = personDetail != null && !TextUtils.isEmpty(personDetail.wbUserId) ? personDetail.wbUserId
                    : TextUtils.isEmpty(userId) ? personId : userId;
            // The meeting dispatcher gets the host first. Any host it accepts never reaches the
            // switch below.
            if (MeetingActionDispatcher.dispatchGroupAction(host, this, group, targetId)) {
                return;
            }

            switch (host) {
                case "photoapp": {
                    bottomPanel2.hide();
                    openImagePicker();
                }
                break;
                case "takephotoapp": {
                    if (!DisplayUtils.canUseCamera()) {
                        ToastUtil.showToast(ChatActivity.this, DeviceUtils.getStringById(R.string.toast_57), Toast.LENGTH_LONG);
                        return;
                    }
                    bottomPanel2.hide();
                    openCamera();
                }
                break;

                // Missing camera or audio permission only triggers a request under code 1005, and
                // capture does not start in this call. With both granted, capture starts under
                // request code 13 once checkPermissions reports a grant. A denial does nothing.
                case "videoapp": {
                    boolean hasPermission = PermissionUtils.hasPermissions(this, "android.permission.CAMERA",
                            "android.permission.RECORD_AUDIO");
                    if (!hasPermission) {
                        PermissionUtils.requestPermissions(this, 1005,
                                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                    } else {
                        requestCameraPermission(new PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int requestCode, List<String> permissions) {
                                CameraPicker.startCapture(ChatActivity.this, 13);
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, List<String> permissions) {

                            }
                        });
                    }
                }
                break;
                case "myfileapp":
                case "enterprisedisk": {
                    bottomPanel2.hide();
                    openMyFile();
                }
                break;

                // Multi-select explorer, up to 9 files, result under request code 105.
                case "fileexplorer": {
                    FEConfig feConfig = new FEConfig();
                    feConfig.setSelectOne(false);
                    feConfig.setMaxSelectCount(9);
                    feConfig.setOpenPriorMode(OpenMode.YZJ_OWN.getValue());
                    FileManager.openFileExplorer(this, 105, feConfig);
                }
                break;
                case "atapp": {
                    bottomPanel2.hide();
                    openAtMember(false);
                }
                break;
                // Missing location permission triggers a request under code 1006. With permission,
                // a disabled location service shows a dialog instead of the confirmation.
                case "locationapp": {
                    boolean hasPermission = PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION);
                    if (!hasPermission) {
                        PermissionUtils.requestPermissions(this, 1006,
                                PermissionConstants.LOCATION);
                    } else {
                        if (DisplayUtils.isLocationDisabled(this)) {
                            LocationSupport.showLocationDisabledDialog(this);
                        } else {
                            showConfirmBeforeAction();
                        }
                    }
                }
                break;

                case "smsnotifyapp": {
                    showTextInput();
                    toggleImportantMode();
                }
                break;
                case "tracelessapp": {
                    showTracelessPanel();
                    toggleTracelessMode();
                }
                break;

                // With a groupId, type 2 sends a group red packet sized by the participant count
                // (no +1 here) and type 1 sends a personal one. Any other type does nothing.
                // Without a groupId it is always personal. Both use request code 102.
                case "jrmfRedpacket": {
                    if (!TextUtils.isEmpty(groupId)) {
                        if (group == null) return;
                        if (group.groupType == 2) {
                            Group group = this.group;
                            new RedPacketParser().sendGroupRedPacket(this, groupId, group.paticipantIds.size(), 102);
                        } else if (group.groupType == 1) {
                            if (personDetail == null) return;
                            String toUserId = personDetail.wbUserId;
                            new RedPacketParser().sendPersonalRedPacket(this, toUserId, 102);
                        }
                    } else {
                        if (personDetail == null) return;
                        String toUserId = personDetail.wbUserId;
                        new RedPacketParser().sendPersonalRedPacket(this, toUserId, 102);
                    }
                }
                break;

                // Only one meeting at a time: while the floating ball shows, this shows a toast
                // and returns. Type 2 groups start a group meeting; anything else creates one from
                // the participant ids.
                case "phone_meeting": {
                    VoiceFloatBallManager voiceFloatBallManager = VoiceFloatBallManager.getInstance();
                    if (voiceFloatBallManager.isShowing()) {
                        ToastUtil.showToast(this, "有一个会议正在进行");
                        return;
                    }
                    if (group != null && group.groupType == 2) {
                        showMeetingTypeDialog();
                    } else {
                        createMeeting(group != null ? group.paticipantIds
                                : Collections.singletonList(getFirstParticipantId()));
                    }
                }
                break;

                // Unrecognised hosts fall back to posting an app-menu request.
                default:
                    EventBusHelper.getInstance().post(new AppMenuRequestEvent());
                    break;

            }
        }
    }

    /**
     * Sets the reply from the item and the adapter's selected-transmit map. Already in mode 0 it
     * only focuses the input and shows the keyboard. Otherwise it switches to mode 0.
     */
    public void quoteMessage(RecMessageItem item) {
        if (item == null) return;
        startReply(ChatMessageFactory.createReplyItem(item, messageAdapter.getSelectedTransmitMap()));
        if (currentMode == 0) {
            inputEditText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            switchInputMode(0, true);
        }
    }

    /**
     * Status 5 is deleted without asking the server. Any other status is deleted only after the
     * status request succeeds; a failed request shows the server error and keeps the message.
     */
    public void checkMessageStatus(final RecMessageItem item) {
        if (item == null) return;
        if (item.status == 5) {
            deleteMessage(item);
        } else {
            MessageStatusRequest request = new MessageStatusRequest();
            request.setGroupId(groupId);
            request.setMsgId(item.msgId);
            request.setPublicId(publicId);
            NetClient.send(request, new SimpleResponse(), new SimpleCallback() {
                @Override
                public void onResult(Object response) {
                    handleResponse((NetResponse) response);
                }

                public void handleResponse(NetResponse response) {
                    if (response.isOk()) {
                        deleteMessage(item);
                    } else {
                        ToastUtil.showToast(MelvenixApplication.getContext(), response.getError());
                    }
                }
            });
        }
    }

    /**
     * Three independent steps: cache and database removal through ApiClient, immediate removal
     * from the adapter, and a server delete whose result is ignored. The adapter row goes without
     * waiting for either of the others.
     */
    public void deleteLocalAndRemoteMessage(final RecMessageItem item) {
        if (item == null) return;
        // 本地删除
        ApiClient.execute(null, new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String s) throws AbsException {
                // 删除缓存中该消息
                runDeleteMessage(s);
            }

            public void runDeleteMessage(String s) throws AbsException {
                try {
                    // A blank msgId skips only the cache and database removal; the adapter removal
                    // and server request below still run.
                    if (!StringUtils.isBlank(item.msgId)) {
                        MsgCacheItem.delete(groupId, item);
                        createDataHelper().deleteMsg(groupId, item.msgId, false);
                    }
                } catch (Exception e) {
                    Logger.e("ChatActivity", "deleteMsg: " + e.getMessage());
                }
            }

            @Override
            public void onSuccess(String s) {
                onStringSuccess(s);
            }

            public void onStringSuccess(String s) {
            }

            @Override
            public void onFailure(String s, AbsException e) {
                handleFailure(s, e);
            }

            public void handleFailure(String s, AbsException e) {

            }
        });

        messageAdapter.removeMessage(item);

        MessageDeleteRequest request = new MessageDeleteRequest();
        request.groupId = groupId;
        request.msgId = item.msgId;
        NetClient.send(request, new SimpleResponse(), new SimpleCallback() {
            @Override
            public void onResult(Object response) {
                handleResponse((NetResponse) response);
            }

            public void handleResponse(NetResponse response) {
                response.isOk();
            }
        });
    }

    public void copyText(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        TraceUtil.trace("msg_copy");
    }

    /**
     * No person detail allows sharing. For a public account the text is ignored and the
     * empty-string check decides. Otherwise empty text is allowed and non-empty text is checked.
     */
    public boolean canShareText(String text) {
        if (personDetail == null) return true;
        if (personDetail.isPublicAccount()) {
            return personDetail.isCanShare("");
        } else if (!TextUtils.isEmpty(text)) {
            return personDetail.isCanShare(text);
        } else {
            return true;
        }
    }

    /**
     * The stub is found only before its first inflate, since an inflated ViewStub leaves the view
     * tree. Lookups and listeners are set up once, guarded by fullScreenText being null. The
     * background, watermark and text are set on every call.
     */
    public void showFullScreenText(String text) {
        if (TextUtils.isEmpty(text)) return;
        ViewStub view_stub = (ViewStub) findViewById(R.id.view_stub);
        if (view_stub != null) {
            view_stub.inflate();
        }

        if (fullScreenText == null) {
            bannerLayout = (RelativeLayout) findViewById(R.id.full_screen_layout);
            fullScreenText = (TextView) findViewById(R.id.full_screen_content);
            fullScreenText.setMovementMethod(ScrollingMovementMethod.getInstance());
            fullScreenText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the whole text. Returning false leaves the long press unconsumed so
                    // other handling still runs.
                    DeviceUtils.copyToClipboard(ChatActivity.this, fullScreenText.getText().toString());
                    return false;
                }
            });

            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerLayout.setVisibility(View.GONE);
                }
            });
            fullScreenText.setOnTouchListener(new View.OnTouchListener() {
                long mLastTouchDown = 0;
                // An up within 300 ms of the down closes the overlay. Longer touches fall through,
                // so scrolling and selection keep working.
                long mTapTimeout = 300;

                // a quick tap closes the full screen text
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP: {
                            long duration = System.currentTimeMillis() - mLastTouchDown;
                            if (duration < mTapTimeout) {
                                bannerLayout.setVisibility(View.GONE);
                                return true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_DOWN: {
                            mLastTouchDown = System.currentTimeMillis();
                            break;
                        }
                    }

                    return false;
                }
            });
        }

        // && binds tighter than ||: either a loaded group that is safe-mode, public, or in a team
        // with a custom watermark, or no group but a userId. That case gets the fc6 background
        // with the watermark. Otherwise it gets bg1 with a transparent custom watermark.
        boolean be = group != null && (group.isSafeMode() || TeamSettings.isCustomWatermark() || group.isPublicAccount())
                || group == null && !TextUtils.isEmpty(userId);
        if (be) {
            bannerLayout.setBackgroundColor(getResources().getColor(R.color.fc6));
            WaterMarkUtil.applyWatermark(this, bannerLayout);
        } else {
            bannerLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
            WaterMarkUtil.applyWatermark(this, bannerLayout, "", "",
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.transparent));
        }

        SpannableString ss = TextFormatter.format(MelvenixApplication.getContext(), text.toString());
        fullScreenText.setText(ss);
        bannerLayout.setVisibility(View.VISIBLE);
        fullScreenText.setTextIsSelectable(true);
    }

    public void sendText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ActivityGuard.hideKeyboard(this);
            messageAdapter.msgJump(text);
        }
    }

    /**
     * Original emoji files never open a preview. The lookup runs on the database pool, and the
     * launch goes back to the UI thread.
     */
    public void showImagePreview(final RecMessageItem item) {
        if (item == null) return;
        if (item instanceof FileMsgEntity) {
            if (((FileMsgEntity) item).isOriginalEmoji()) {
                return;
            }
        }
        ImThreadPool.getDbPool().submit(new Runnable() {
            @Override
            public void run() {
                List<RecMessageItem> total = new ArrayList<>();
                List<RecMessageItem> before = null;
                List<RecMessageItem> after = null;
                if (!TextUtils.isEmpty(item.groupId) && !TextUtils.isEmpty(item.sendTime)) {
                    // At most 24 earlier and 25 later image messages, so with the item the list
                    // holds up to 50. If groupId or sendTime is empty, only the item is used.
                    before = MsgCacheItem.queryImageMsgsBeforeTime(item.groupId, item.sendTime, 24);
                    after = MsgCacheItem.queryImageMsgsAfterTime(item.groupId, item.sendTime, 25);
                }
                if (before != null) {
                    Collections.reverse(before);
                    total.addAll(before);
                }
                total.add(item);
                if (after != null) {
                    total.addAll(after);
                }

                ArrayList imageInfos = new ArrayList<>();
                final int position = collectImageInfos(item.msgId, total, imageInfos);

                // -1 means the item was not found among the collected images, and no preview
                // opens.
                if (position == -1) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multi-chat is only offered for a loaded group that is not external.
                        boolean isNeedMulChat = group != null && !group.isExtGroup();
                        MultiImagesFrameActivity.launchInGroup(ChatActivity.this, publicId, imageInfos, position, isNeedMulChat, groupId);
                    }
                });
            }
        });
    }

    public void resendMessage(RecMessageItem item) {
        SendMessageItem cloneItem = SendMessageItem.changeFromRecMessageItem(item);
        if (cloneItem == null) {
            return;
        }

        String sourcePath = "";
        boolean isFile = false;
        boolean isOriginal = false;
        // msgType 4, or msgType 8 whose param has ftype 1, may be re-sent from a source path. That
        // happens only when its local file path is empty or missing on disk.
        if (item.msgType == 4) {
            isFile = true;
        } else if (item.msgType == 8) {
            try {
                if (!TextUtils.isEmpty(cloneItem.param)) {
                    JSONObject jsonObject = new JSONObject(cloneItem.param);
                    int ftype = jsonObject.optInt("ftype", -1);
                    if (ftype == 1) isFile = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isFile && (TextUtils.isEmpty(cloneItem.localPath) || !new File(cloneItem.localPath).exists())) {
            try {
                if (!TextUtils.isEmpty(cloneItem.param)) {
                    JSONObject jsonObject = new JSONObject(cloneItem.param);
                    sourcePath = jsonObject.optString("oriPath");
                    // If sendOriginImg is absent, getBoolean throws after sourcePath is already
                    // set. The resend then still goes by path, with isOriginal false.
                    isOriginal = jsonObject.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A source path re-sends by path and keeps the old msgId. Otherwise the clone is re-sent
        // to the current groupId and userId, which also covers bad param JSON.
        if (!TextUtils.isEmpty(sourcePath)) {
            sendImageInBackground(sourcePath, isOriginal, cloneItem.msgId);
        } else {
            cloneItem.groupId = groupId;
            cloneItem.toUserId = userId;
            buildAndInsertMessage(cloneItem, true);
        }

        TraceUtil.trace("msg_resend");
    }

    /**
     * For msgType 7 the shared webpage URL is checked. Other types pass null text, which
     * canShareText allows for non-public accounts. The item must be non-null whenever personDetail
     * is set.
     */
    public boolean canShareMessage(RecMessageItem item) {
        if (personDetail == null) return true;
        if (personDetail.isPublicAccount()) {
            return personDetail.isCanShare("");
        } else {
            String text = null;
            if (item.msgType == 7) {
                AppShareMsgEntity msg = new AppShareMsgEntity(item);
                text = msg.webpageUrl;
            }
            return canShareText(text);
        }
    }

    /**
     * Event-bus handlers for this chat.
     */
    private void dismissMenuPopup() {
        if (currentMenuPopup != null && currentMenuPopup.isShowing()) {
            currentMenuPopup.dismiss();
        }
    }

    private void hideInputPanel() {
        ActivityGuard.hideKeyboard(this);
        if (bottomPanel2 != null && bottomPanel2.isShow()) {
            bottomPanel2.hide();
        }
    }

    /** The tip view above the list and the press-to-talk button, once initViews has found the input bar. */
    private void initListViews() {
        hintText = unreadTextView;
        recordButton = footerText;
    }

    private void callPersonPhone() {
        if (personDetail != null && !TextUtils.isEmpty(personDetail.defaultPhone)) {
            IntentUtils.dialUp(this, personDetail.defaultPhone);
        }
    }

    private PermissionCallback pendingCameraCallback;

    /**
     * Runs the callback once the camera may be used: at once when the permission is held, else
     * after the person answers the request (code 1007).
     */
    private void requestCameraPermission(PermissionCallback callback) {
        if (PermissionUtils.hasPermissions(this, "android.permission.CAMERA")) {
            callback.onGranted(1007, java.util.Collections.singletonList("android.permission.CAMERA"));
        } else {
            pendingCameraCallback = callback;
            PermissionUtils.requestPermissions(this, 1007, "android.permission.CAMERA");
        }
    }

    private void hideLoadingView() {
        if (messageAdapter != null) {
            messageAdapter.setLoadingState(LoadingHeader.State.Idle);
        }
    }

    private void resetBottomTag() {
        collectionBanner.clearAnimation();
        collectionBanner.setVisibility(View.GONE);
    }

    /** Drops the mentions typed so far and leaves important mode. */
    private void resetInputState() {
        if (markBlocks != null) {
            markBlocks.clear();
        }
        exitImportantMode();
    }

    private void runDelayed(Runnable task, int delayMillis) {
        uiHandler.postDelayed(task, delayMillis);
    }

    private void startActivityForResultWithAnim(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /** Forwarding and merging are off in traceless mode. */
    public boolean isMergeLimited() {
        return tracelessMode;
    }

    /** A file of the chat is put into a folder of the group's files: the folder picker opens with it. */
    public void moveFile(RecMessageItem item) {
        FileMsgEntity fileMsg = new FileMsgEntity(item);
        KdFileInfo fileInfo = new KdFileInfo();
        fileInfo.setFileId(fileMsg.fileId);
        fileInfo.setFileName(fileMsg.name);
        fileInfo.setFileExt(fileMsg.ext);
        ArrayList<KdFileInfo> files = new ArrayList<>();
        files.add(fileInfo);
        SelectMoveFolderActivity.start(this, files, groupId, group != null && group.isGroupManagerIsMe(), null, null, 121);
    }

    public void scrollToHighlightMessage(String msgId) {
        if (messageAdapter != null) {
            messageAdapter.msgJump(msgId);
        }
    }

    public void previewImage(ImageMsgEntity image) {
        showImagePreview(image);
    }

    private class ChatEventListener {
        @com.squareup.otto.Subscribe
        public void doExtendUpdateEvent(ChatStateEvent event) {
            if (chatViewModel == null) {
                return;
            }
            // Extend-time updates apply only to a loaded group with an id whose chat is normal.
            // Other updates are dropped.
            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                if (!group.isChatNormal()) {
                    return;
                }
                chatViewModel.updateExtendTime(group.groupId, event.extendUpdateTime);
            }
        }

        @com.squareup.otto.Subscribe
        public void getAppList(ChatAppListRequest request) {
            // Fills the request with this chat's group, publicId and userId before handing it to
            // the view model.
            request.setGroup(group);
            request.setPublicId(publicId);
            request.setUserId(userId);
            chatViewModel.getAppList(request);
        }


        @com.squareup.otto.Subscribe
        public void onGroupChangeEvent(GroupChangeEvent event) {
            Logger.i("yzj-im", "ChatActivity onGroupChangeEvent start, , isResume = " + isResumed() + ", initFetchDone = " + initFetchDone + ", event.ignoreUpdateFlag = " + event.ignoreUpdateFlag);
            // Events for another group are dropped. A null event.group or an empty groupId passes
            // this check.
            if (event.group != null && !TextUtils.isEmpty(groupId) && !groupId.equals(event.group.groupId)) {
                Logger.d("yzj-im", String.format(Locale.US, "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s）" +
                        "，do nothing return", event.group.groupId, groupId));
                return;

            }

            boolean updateFlagChanged;
            // Any exception here, such as a null event.group or a null current group, counts as a
            // changed flag. An uncertain comparison therefore fetches rather than skips.
            try {
                updateFlagChanged = !TextUtils.equals(event.group.updateFlag, group.updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
                updateFlagChanged = true;
            }
            // While not resumed, the event is only stored for later. ignoreUpdateFlag is set when
            // the flag differed, so the change still forces a fetch when the stored event is
            // handled, even if the flags match by then.
            if (!isResumed()) {
                conversation = event;
                if (updateFlagChanged) {
                    conversation.ignoreUpdateFlag = true;
                }
                return;
            } else {
                if (updateFlagChanged || event.ignoreUpdateFlag) {
                    String lastSyncMsgId = messageAdapter.findSyncedMsgId();
                    Logger.d("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag changed, about to fetch new msg, lastSyncMsgId = " + lastSyncMsgId);
                    // With a known synced message, fetch forward from it, but only once the
                    // initial fetch has finished. Before that, isSyncDone records that a fetch is
                    // still owed.
                    if (!TextUtils.isEmpty(lastSyncMsgId)) {
                        if (initFetchDone) {
                            String order = FetchMsgManager.getQueryDirection();
                            chatHelper.requestMsgList(lastSyncMsgId, order, 103);
                        } else {
                            Logger.d("yzj-im", "ChatActivity onGroupChangeEvent, ready to fetch BIZ_ON_NEW_MSG, but receiveNewMsg is false, delay");
                            isSyncDone = true;
                        }
                    } else {
                        // No synced message id means nothing usable is in the list yet, so the
                        // newest messages are requested from scratch.
                        chatHelper.requestMsgList("", "new", 400);
                    }
                } else {
                    Logger.d("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag not change, skip fetch new msg");
                }

                // The group is reloaded from the public-account cache when publicId is set, and
                // from the message store otherwise.
                if (event.group != null && TextUtils.equals(event.group.groupId, groupId)) {
                    Group group = TextUtils.isEmpty(publicId)
                            ? XTMessageDataHelper.loadGroup(event.group.groupId, null, false)
                            : PublicGroupCacheItem.loadGroup(event.group.groupId);
                    updateGroupInfo(group, true);
                }
            }

            Logger.d("yzj-im", "ChatActivity onGroupChangeEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onMsgUnreadChanged(MsgUnreadEvent event) {
            // With a groupId set, events that carry no group list or do not list this group are
            // ignored. With an empty groupId, every event refreshes.
            if (!TextUtils.isEmpty(groupId) && (event.groupIds == null || !event.groupIds.contains(groupId))) {
                return;
            }

            if (messageAdapter != null) {
                messageAdapter.refreshGroupState();
            }
        }

        @com.squareup.otto.Subscribe
        public void onSendMsgEvent(SendMessageWrapper wrapper) {
            Logger.i("yzj-im", "ChatActivity onSendMsgEvent start");
            if (wrapper == null || wrapper.getSendMessage() == null) {
                return;
            }
            SendMessageResponse resp = wrapper.getSendMessage();
            SendMessageItem sendItem = resp.getMessage();
            // Send results for other conversations are ignored.
            if (!isCurrentChat(sendItem.toUserId, sendItem.groupId, sendItem.publicId)) {
                return;
            }

            // A null group means this one-to-one chat had no group until this send; the response
            // carries the new groupId. Bot ids get type 3, others type 1. Only type 1 is cached
            // and marked read.
            if (group == null) {
                Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 未发起过聊天的单人会话, userId = " + userId + ", resp.getGroupId = " + resp.getGroupId());
                final int type = IdTypeUtils.isBotId(userId) ? 3 : 1;
                group = new Group();
                group.groupId = resp.getGroupId();
                group.groupName = title;
                group.groupType = type;
                group.paticipantIds.add(userId);
                if (type == 1) {
                    Cache.cacheGroup(group);//缓存单聊
                }
                if (messageAdapter != null) {
                    messageAdapter.setGroup(group);
                }
                if (chatViewModel != null) {
                    chatViewModel.setGroup(group);
                }

                if (type == 1) {
                    chatHelper.setMarkRead(true);
                }
                // Later group change events can now fetch forward from the synced id instead of
                // deferring.
                initFetchDone = true;
            }

            if (ActivityGuard.isAlive(ChatActivity.this)) {
                if (!resp.isOk()) {
                    String error = resp.getError();
                    // The dialog appears for the event-error code or type 9 messages, using a
                    // fallback text when the server sent none.
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == resp.getErrorCode() || sendItem.msgType == 9) {
                        if (TextUtils.isEmpty(error)) {
                            error = getString(R.string.ext_491);
                        }
                        final String dialogMessage = error;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogFactory.show(ChatActivity.this, null, dialogMessage,
                                        DeviceUtils.getStringById(R.string.sure), null);
                            }
                        });
                    }
                } else if (sendItem.msgType == 9) {
                    GroupChangeEvent groupChangeEvent = new GroupChangeEvent();
                    EventBusHelper.post(groupChangeEvent);
                }
            }
            // Messages of type 9 never touch the message list; only the dialog or group refresh
            // above applies to them.
            if (9 == sendItem.msgType) {
                Logger.i("yzj-im", "ChatActivity onSendMsgEvent, event msg, return ");
                return;
            }
            // The pending bubble was added under the local msgId, so it is looked up by that id to
            // be updated or replaced.
            RecMessageItem oldItem = messageAdapter.findMessageById(sendItem.msgId);
            if (!resp.isOk()) {
                if (oldItem != null) {
                    // Status 5 marks the bubble as failed. The server error text is kept only for
                    // codes that ChatEntityConstants classes as send-fail errors.
                    oldItem.status = 5;
                    if (ChatEntityConstants.isSendFailError(resp.getErrorCode())) {
                        oldItem.sendFailErrorMsg = resp.getError();
                    }
                    Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem不空，更新状态");
                    messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(oldItem));
                } else {
                    // The failed message is not in the list, so it is reloaded from the store
                    // under the response's groupId and appended.
                    RecMessageItem rec = MsgCacheItem.loadMsg(resp.getGroupId(), sendItem.msgId);
                    Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem为空，load msg from db by sendItem.msgId and append to ui list, loaded result is null ? " + (rec == null));
                    if (rec != null) {
                        messageAdapter.addMessage(rec);
                    }
                }
            } else {
                if (sendItem.msgType != 9) {
                    RecMessageItem rec = sendItem.changeToRec(resp);
                    rec.syncFlag = 0;
                    if (oldItem != null) {
                        // The groupId may have been assigned by this very send, so the adapter
                        // gets it before the item is replaced.
                        messageAdapter.setGroupId(resp.getGroupId());
                        messageAdapter.replaceEverywhere(oldItem, rec);
                        Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem不空，mChatWrapper.updateItem");
                    } else {
                        messageAdapter.addMessage(rec);
                        Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem空，mChatWrapper.appendWithNoNotify");
                    }
                }
            }
            if (ActivityGuard.isAlive(ChatActivity.this)) {
                if (!StringUtils.isEmpty(resp.getGroupId())) {
                    groupId = resp.getGroupId();
                    ChatSession.setCurrentGroupId(groupId);
                }
                group = StringUtils.isEmpty(publicId) ? Cache.loadGroup(groupId) : PublicGroupCacheItem.loadGroup(groupId);
                if (chatViewModel != null) {
                    chatViewModel.setGroup(group);
                }
                messageAdapter.setGroupId(groupId);
                // Auto-scroll only when the user is already at the bottom. For example, with 10
                // items, last visible position 9 scrolls (9 > 8) but 8 does not.
                if (messageAdapter.getLastVisiblePosition() > messageAdapter.getCount() - 2) {
                    messageAdapter.scrollToBottom();
                }
            }
            Logger.i("yzj-im", "ChatActivity onSendMsgEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onStatusChangeEvent(StatusChangeEvent event) {
            // Presence changes only matter in a one-to-one chat, and only for the person on the
            // other side.
            if (group != null && group.groupType == 1
                    && !TextUtils.isEmpty(personId) && personId.equals(event.personId)) {
                loadPersonDetail(personId);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onSyncNotAcitiveEvent(NotActiveEvent event) {
            if (isFinishing()) {
                return;
            }
            messageAdapter.getLoadingHeader().showNotActive();
        }

        @com.squareup.otto.Subscribe
        public void onSyncPersonEvent(PersonSyncEvent event) {
            if (isFinishing()) {
                return;
            }
            if (group != null && group.groupType == 1) {
                updateBottomBar(group);
            }

            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }


            // Participants are loaded on a pool thread. The name map is built and the list redrawn
            // on the UI thread.
            if (group != null && (group.groupType == 2 || group.groupType == 1)) {
                ImThreadPool.getGeneralPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List participants = XTMessageDataHelper.loadPaticipant(group.groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                extras = MarkBlockHelper.buildUserNameMap(participants, mentionDetails);
                                if (messageAdapter != null) {
                                    messageAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }

        @com.squareup.otto.Subscribe
        public void onWithdrawMsgChanged(MsgUpdateEvent event) {
            if (event == null || event.getMessage() == null) {
                return;
            }
            final RecMessageItem mItem = event.getMessage();
            if (TextUtils.isEmpty(mItem.paramJson)) {
                return;
            }
            final EventMsgEntity eventEntity = new EventMsgEntity(event.getMessage());
            ApiClient.request(null, new ApiClient.RequestCallback<Object>() {
                RecMessageItem cachedItem = null;

                @Override
                public void run(Object o) throws AbsException {
                    cachedItem = messageAdapter.findMessageById(eventEntity.withdrawMsgId);
                }

                @Override
                public void onSuccess(Object o) {
                    if (cachedItem == null) {
                        return;
                    }
                    // 撤回正在播放的语音消息
                    if (cachedItem.msgType == 3 &&
                            TextUtils.equals(AudioPlayController.getInstance().getCurrentMsgId(), cachedItem.msgId)
                            && !isFinishing() && AudioPlayController.getInstance().isPlaying()) {
                        AudioPlayController.getInstance().onPause();
                    }

                    // "delete" removes the bubble. Any other withdraw type turns it in place into
                    // a centred system message at the same index.
                    if (TextUtils.equals("delete", eventEntity.withdrawMsgType)) {
                        messageAdapter.removeMessage(cachedItem);
                    } else {
                        int index = messageAdapter.mMessages.indexOf(cachedItem);
                        // An item that is no longer in the list is left alone.
                        if (index == -1) {
                            return;
                        }
                        // The item is rewritten as type 0 with the withdraw notice content before
                        // it is wrapped as a SystemMsgEntity.
                        cachedItem.msgType = 0;
                        cachedItem.content = event.getMessage().content;
                        cachedItem.paramJson = event.getMessage().paramJson;
                        cachedItem.isMiddle = true;
                        SystemMsgEntity entity = new SystemMsgEntity(cachedItem);
                        entity.isMiddle = true;
                        try {
                            messageAdapter.mMessages.set(index, entity);
                            messageAdapter.notifyItemChanged(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Object o, AbsException e) {

                }
            });
        }

        @com.squareup.otto.Subscribe
        public void refreshAnnouncement(AnnouncementRefreshEvent event) {
            if (event.shouldRefresh()) {
                dismissAnnouncementPopup();
            }

        }

        @com.squareup.otto.Subscribe
        public void showNewAnnouncement(AnnouncementEvent event) {
            // This only sets a flag; nothing is shown here.
            hasNewAnnouncement = true;
        }

        @com.squareup.otto.Subscribe
        public void updateGroupApp(GroupState event) {
            if (chatViewModel == null) {
                return;
            }
            // The handler attaches the current group before passing the event on, so the event's
            // own group is replaced.
            event.setGroup(group);
            chatViewModel.updateGroupApp(event);
        }
    }


    /**
     * The weak reference stops pending messages from keeping a finished activity alive. Messages
     * that arrive after it is collected are dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<ChatActivity> activityRef;

        UiHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            ChatActivity activity = activityRef.get();
            // 3 hides the quick image preview, 2 shows it, 19 redraws the list, 5 and 6 show and
            // hide the fetching header, 10001 sets the loading state, and 20 shows the hint toast.
            switch (msg.what) {
                case 3: {
                    // hide the quick image preview
                    final View quickImageLayout = activity.findViewById(R.id.quick_image_layout);
                    Animation push_down_out = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    push_down_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view is hidden only when the slide-out ends, so the animation
                            // stays visible.
                            activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);

                        }
                    });
                    quickImageLayout.startAnimation(push_down_out);
                    break;
                }
                case 19: {
                    activity.messageAdapter.notifyDataSetChanged();
                    break;
                }
                case 2: {
                    // show the quick image preview
                    TraceUtil.traceEvent("msg_send", "快捷发图");
                    Uri uri = Uri.fromFile(new File(msg.getData().getString("quick_send_img")));
                    Bitmap bitmap;
                    InputStream in = null;
                    File file = null;
                    try {
                        // The picked image is compressed into a temporary "image" file in app
                        // storage and decoded into memory. The file is not needed after decoding.
                        file = DeviceUtils.getContext().getFileStreamPath("image");
                        ImageUitls.compressImage(activity, uri, file, 100, 100, 60, false);
                        if (!file.exists()) {
                            Logger.e("SHOW_QUICK_IMAGE", "file no exists");
                            // Returning here still runs the finally block below.
                            return;
                        }
                        in = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeStream(in);

                        ImageView iv = (ImageView) activity.findViewById(R.id.quick_imageView);
                        iv.setImageBitmap(bitmap);
                        // The tag keeps the original path, not the temporary file, for the click
                        // listener.
                        iv.setTag(msg.getData().getString("quick_send_img"));
                        iv.setOnClickListener(activity.recentPhotoClickListener);
                        final View quickImageLayout = activity.findViewById(R.id.quick_image_layout);
                        quickImageLayout.setVisibility(View.VISIBLE);

                        // 使用AnimationUtils类的loadAnimation方法加载XML格式的动画描述文件
                        Animation push_down_in = AnimationUtils.loadAnimation(activity, R.anim.popwindow_in_from_buttom);
                        quickImageLayout.startAnimation(push_down_in);
                    } catch (Exception e) {
                        Logger.e("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        // The stream is closed and the temporary file deleted on every path:
                        // success, early return and exception.
                        IOUtils.closeQuietly(in);
                        if (file != null) {
                            file.delete();
                        }
                    }
                    break;
                }
                case 5:
                    activity.messageAdapter.getLoadingHeader().setFetchingMode(View.VISIBLE, activity.group != null && activity.group.isExtGroup());
                    break;
                case 6:
                    activity.messageAdapter.getLoadingHeader().setFetchingMode(View.GONE, activity.group != null && activity.group.isExtGroup());
                    break;
                case 10001: {
                    activity.messageAdapter.setLoadingState(LoadingHeader.State.Loading);
                    break;
                }
                case 20: {
                    activity.showHintToast();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
