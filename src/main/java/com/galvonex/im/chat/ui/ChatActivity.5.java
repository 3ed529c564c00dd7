package com.galvonex.im.chat.ui;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.util.Pair;

import com.telnomex.phone_meeting.ui.PhoneMeetingSelectMemberActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.AsyncTaskRunner;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.ChatBottomPanel;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.AppDbPaths;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.galvonex.camera.CameraPicker;
import com.galvonex.common.util.UriPathResolver;
import com.galvonex.domain.LightAppItem;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.euterpelib.VoiceRecordListener;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.action.AudioPlayController;
import com.galvonex.im.chat.factory.ChatMessageFactory;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.ui.presenter.PersonDetailPresenter;
import com.galvonex.ui.view.IPersonDetailView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost,
        IPersonDetailView {


    private EditText inputEditText;
    private ArrayList<Object> extraItems;
    private ChatView chatViewModel;
    private PersonDetailPresenter personDetailPresenter;
    private DialogBottom bottomDialog;
    private boolean isAtMeLoaded;
    public ChatAdapterWrapper messageAdapter;
    private SendMessageItem pendingSendItem;
    private ImageButton voiceButton;
    private ImageButton faceButton;
    private ImageButton addButton;
    private ImageButton atButton; // @人
    private ImageButton moreButton;
    // 底部按钮布局
    private LinearLayout bottomLayout;
    private TextView footerText;
    private ChatBottomPanel bottomPanel2;
    private StringBuilder textBuilder;
    private VoiceManager voiceManager;
    private VoiceRecordListener voicePlayer;
    private Group group;
    private String groupId;
    private Uri mUri;
    private List<XtMenu> menu;
    private String msgId;
    private PersonDetail personDetail;
    private String personId;
    private String userId;
    //更多绑定的appDomain
    private List<LightAppItem> domainList = new ArrayList<>();
    private int currentMode = -1;
    private Timer timer = null;
    private TimerTask pollTask = null;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private int groupType = -1;
    private Map<String, MenuPopupWindow> menuPopupMap = new HashMap<String, MenuPopupWindow>();
    private Handler uiHandler = null;
    private AudioManager mAudioManager = null;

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
                            updateTitleBar(group, personDetail, titleClickListener);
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
            showEmotionMenu(0);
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
                    path = UriPathResolver.getPath(this, item.toString());
                } else if (item instanceof String) {
                    showEmotionMenu(0);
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
                        runWithPermission(new PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int requestCode, List<String> list) {
                                CameraPicker.startVideoCapture(ChatActivity.this, 13);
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
}
