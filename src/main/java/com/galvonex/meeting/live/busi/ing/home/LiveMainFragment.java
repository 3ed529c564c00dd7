/*
 * Runs the main screen of a live meeting: it inflates the layout, finds the function buttons, the
 * video windows, the message list and the comment input, sends button clicks to a shared view
 * model, and redraws the UI from that model's live data. onCreateView inflates the root view,
 * creates the guide overlay and gets the view model. onViewCreated then calls initView,
 * bindClickListeners and observeViewModel in that order, because the listeners and observers use
 * views that initView looks up. Whether the user is the creator decides which click listeners and
 * observers get attached. The message list starts as a copy of LiveHelper's messages and grows as
 * the observer appends new ones.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.av.home.LiveHomeCallback;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.LiveSupport;
import com.galvonex.meeting.live.R;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.busi.ing.bean.MemberBindInfo;
import com.galvonex.meeting.live.busi.ing.bean.RecordingStatus;
import com.galvonex.meeting.live.busi.ing.bean.VideoViewBindInfo;
import com.galvonex.meeting.live.busi.ing.helper.LiveGuideHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveHelper;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.busi.ing.home.vm.LivingMsgLiveData;
import com.galvonex.meeting.live.busi.inviteconnect.MicConnectManagerDialog;
import com.galvonex.meeting.live.busi.member.LiveMemberActivity;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveMainFragment extends Fragment {
    private static final String TAG = "LiveMainFragment";

    //root view
    private View rootView;

    /**
     * Input bar for comments. It becomes visible and is lifted above the keyboard when the
     * keyboard offset is positive, and is set back to INVISIBLE whenever resetInputPanel runs; it
     * always swaps visibility with functionLayout.
     */
    private RelativeLayout inputLayout;
    private EditText inputEdit;
    private TextView sendButton;
    private Space landscapeSpace;
    private ImageView likeButton;
    /**
     * Created in initView from the More button, its two menu items and the normal function panel;
     * the More button toggles it, and applyRole closes it on every role change.
     */
    private FunctionMenuAnimator moreMenuController;

    /**
     * Holds getMaxVideoCount() + 1 windows. Index 0 comes from the layout and the rest are built
     * at runtime. The bind observers index this array directly with getSubIndex(), so that index
     * must lie between 0 and maxVideoCount.
     */
    private LiveSubVideo[] subVideos;

    //function button in which by role
    private LinearLayout functionLayout;
    private LinearLayout micLayout;
    private LiveFunction linkMicFunction;
    private LiveFunction hangUpFunction;
    private LiveFunction muteFunction;
    private LiveFunction switchCameraFunction;
    private LiveFunction requestMicFunction;
    private LiveFunction shareFunction;
    private LiveFunction moreFunction;
    private LiveFunction moreScreenFunction;
    private LiveFunction moreShareFunction;
    private TextView msgTipView;

    private TextView liveTimeView;

    private LinearLayout numLayout;
    //join num
    private TextView numText;
    private LiveGuideHelper statusOverlay;

    private RecyclerView msgRecycler;
    private MsgAdapter msgAdapter;
    private LinearLayoutManager messageLayoutManager;
    /**
     * A copy of LiveHelper's messages taken in initView. The adapter works on this same list, so
     * every append must be followed by the matching notify call or the RecyclerView gets out of
     * sync.
     */
    private List<LivingMsgBean> messages;

    /**
     * Set in onCreateView from LiveViewModelImpl.get(getActivity()), so it exists before
     * onViewCreated and every listener that uses it.
     */
    private ILiveViewModel viewModel;

    /**
     * 视频窗口点击监听
     */
    private LiveSubVideo.OnVideoClickListener videoClickListener = new LiveSubVideo.OnVideoClickListener() {
        @Override
        public void onVideoClick(String iden, int index) {
            viewModel.getLiveDataInstance().getVideoClickData().setValue(new VideoRenderParams(iden, index));
        }
    };

    /**
     * 显示视频监听
     */
    private Observer<VideoViewBindInfo> videoStateObserver = new Observer<VideoViewBindInfo>() {
        @Override
        public void onChanged(@Nullable VideoViewBindInfo bindInfo) {
            if (bindInfo.hasVideo()) {
                subVideos[bindInfo.getSubIndex()].showVideo(bindInfo.getVideoParams(),
                        viewModel.isCreator(bindInfo.getVideoParams().getIdentifier()),
                        LiveHelper.getInstance().getVideoHelper().matchesSecondary(bindInfo.getVideoParams().getIdentifier()));
            } else {
                subVideos[bindInfo.getSubIndex()].close();
            }
        }
    };
    /**
     * 显示视频背后的用户信息
     */
    private Observer<MemberBindInfo> videoInfoObserver = new Observer<MemberBindInfo>() {
        @Override
        public void onChanged(@Nullable MemberBindInfo memberInfo) {
            subVideos[memberInfo.getSubIndex()].bindPersonInfo(memberInfo.getUser(), memberInfo.isVisible(),
                    viewModel.isCreator(memberInfo.getUser().getLiveId()),
                    LiveHelper.getInstance().getVideoHelper().matchesSecondary(memberInfo.getUser().getLiveId()));
        }
    };

    /**
     * The text is trimmed only to test for emptiness, and the untrimmed text is what gets sent.
     * For example, "  hi " is sent as is, while "   " is ignored and left in the field. The field
     * is cleared only after a send.
     */
    private void sendInputText() {
        String text = inputEdit.getText().toString();
        //send text
        if (!TextUtils.isEmpty(text.trim())) {
            viewModel.sendText(text);
            inputEdit.setText("");
        }
    }

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static LiveMainFragment newInstance() {

        Bundle args = new Bundle();

        LiveMainFragment fragment = new LiveMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("CheckResult")
    private void bindClickListeners() {
        // mute
        ClickUtils.bindClick(muteFunction, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                //1. 设置麦克
                viewModel.setMute(LiveRoomController.getInstance().isMicEnabled());
            }
        });
        // switch camera
        ClickUtils.bindClick(switchCameraFunction, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                TraceWriters.getWriterForRole(viewModel.isCreator()).write("MeetingLive_SwitchCamera");
                LiveRoomController.getInstance().switchCamera();
            }
        });
        // request mic
        ClickUtils.bindClick(requestMicFunction, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // While the request button reports progress, nothing happens on click. Otherwise a
                // confirmation dialog opens, and only its right button sends the mic request.
                if (!requestMicFunction.isInProgress()) {
                    new MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_request_title)
                            .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                                @Override
                                public void onRightClick(MeetingDialogFragment fragment) {
                                    viewModel.requestMic();
                                }
                            })
                            .create()
                            .show(getChildFragmentManager(), MeetingDialogFragment.TAG);
                }
            }
        });
        // share
        ClickUtils.bindClick(shareFunction, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.share();
            }
        });
        // like
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.like();
            }
        });
        // show comment edit
        ClickUtils.bindClick(msgTipView, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.readyShowCommentEdit();
                KeyboardUtils.showKeyboard(inputEdit);
            }
        });
        // send
        ClickUtils.bindClick(sendButton, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                sendInputText();
            }
        });

        // Only the creator gets the attendee-list and link-mic handlers; everyone else gets the
        // hang-up handler.
        if (viewModel.isCreator()) {
            //参会人列表
            ClickUtils.bindClick(numLayout, new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    TraceWriters.getCreatorWriter().write("MeetingLive_AttendeeList");
                    // Opens the member screen with the room id, all members and the waiting
                    // people, all read from the view model at click time.
                    LiveMemberActivity.start(getActivity(), viewModel.getLiveCtoModel().getYzjRoomId(), viewModel.getAllPeople().getAllMembers(),
                            viewModel.getAllPeople().getWaitingPeople());
                }
            });
            //join mic
            ClickUtils.bindClick(linkMicFunction, new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    MicConnectManagerDialog.newInstance().show(LiveMainFragment.this.getChildFragmentManager(), TAG);
                }
            });
        } else {
            //hang up mic
            ClickUtils.bindClick(hangUpFunction, new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    // Disconnecting needs confirmation; the trace event and downMic run only when
                    // the right dialog button is pressed.
                    new MeetingDialogFragment.Builder()
                            .setTitle(R.string.meeting_dialog_disconnect_title)
                            .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                                @Override
                                public void onRightClick(MeetingDialogFragment fragment) {
                                    TraceWriters.getAttendeeWriter().write("MeetingLive_DisConnect");
                                    viewModel.downMic();
                                }
                            })
                            .create()
                            .show(getChildFragmentManager(), MeetingDialogFragment.TAG);
                }
            });
        }
        // more
        moreFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenuController.toggle();
            }
        });
        // more menu:share screen
        ClickUtils.bindClick(moreScreenFunction, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.readyShareScreen(getActivity());
            }
        });
        // more menu:live share
        ClickUtils.bindClick(moreShareFunction, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.share();
            }
        });

        //when touch keyboard top hide it.
        rootView.findViewById(R.id.meeting_fra_main_input_top).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(getActivity());
                rootView.performClick();
                return false;
            }
        });

    }

    /**
     * 初始化视频窗口
     */
    private void initSubVideos() {
        // This local shadows the rootView field; it is the container that holds the video windows.
        LinearLayout rootView = (LinearLayout) this.rootView.findViewById(R.id.meeting_fra_live_main_sub_ly);
        int maxCount = viewModel.getLiveCtoModel().getMaxVideoCount();
        // One more slot than the maximum count. For example, a max of 3 gives 4 windows, indices 0
        // to 3.
        subVideos = new LiveSubVideo[maxCount + 1];
        LiveSubVideo firstVide = (LiveSubVideo) this.rootView.findViewById(R.id.meeting_fra_live_main_sub);
        // The layout params of the window from the layout are reused for each added window, so
        // every added window gets the same size settings.
        ViewGroup.LayoutParams layoutParams = firstVide.getLayoutParams();
        subVideos[0] = firstVide;
        for (int i = 1; i < subVideos.length; i++) {
            LiveSubVideo liveSubVideo = new LiveSubVideo(getActivity());
            // Added windows start GONE and are added to the container after the first one, in
            // index order.
            liveSubVideo.setVisibility(View.GONE);
            rootView.addView(liveSubVideo, layoutParams);
            subVideos[i] = liveSubVideo;
        }
        // The render views are collected in the same order as subVideos, so render view i belongs
        // to window i.
        ILiveRootView[] iLiveRootViews = new ILiveRootView[subVideos.length];
        for (int i = 0; i < subVideos.length; i++) {
            iLiveRootViews[i] = subVideos[i].getLiveRootView();
            //设置窗口监听
            if (viewModel.isCreator()) {
                subVideos[i].setOnClickVideoListener(videoClickListener);
            }
        }

        //绑定渲染view
        if (getActivity() instanceof LiveHomeCallback) {
            ((LiveHomeCallback) getActivity()).bindRenderViews(iLiveRootViews);
        }
    }


    /**
     * Resets the input panel in both branches and scrolls only when the list is not empty. With 5
     * items it scrolls to position 4.
     */
    private void scrollToLatestMessage() {
        if (msgAdapter.getItemCount() > 0) {
            resetInputPanel();
            messageLayoutManager.scrollToPosition(msgAdapter.getItemCount() - 1);
        } else {
            resetInputPanel();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the input bar keeps its layout space. It also removes
     * the message list's keyboard lift.
     */
    private void resetInputPanel() {
        inputLayout.setVisibility(View.INVISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        msgRecycler.setTranslationY(0);
    }

    /**
     * Shared by LIVE_MASTER and LIVE_GUEST. It shows the mic row and hides request-mic. The
     * creator sees link-mic and other users see hang-up, and the mute icon is synced from the room
     * controller's mic state.
     */
    private void refreshFunctionButtons() {
        micLayout.setVisibility(View.VISIBLE);
        requestMicFunction.setVisibility(View.GONE);
        if (viewModel.isCreator()) {
            linkMicFunction.setVisibility(View.VISIBLE);
            hangUpFunction.setVisibility(View.GONE);
        } else {
            linkMicFunction.setVisibility(View.GONE);
            hangUpFunction.setVisibility(View.VISIBLE);
        }
        setMuteIcon(LiveRoomController.getInstance().isMicEnabled());
    }

    /**
     * apply by role
     */
    private void applyRole(LiveRole role) {
        // close more menu
        moreMenuController.setOpen(false);

        switch (role) {
            case LIVE_MASTER: //直播创建者
                if (LiveSupport.isLiveSupported()) {
                    moreFunction.setVisibility(View.VISIBLE);
                    shareFunction.setVisibility(View.GONE);
                } else {
                    moreFunction.setVisibility(View.GONE);
                    shareFunction.setVisibility(View.VISIBLE);
                }
                refreshFunctionButtons();
                break;
            case LIVE_GUEST: // 直播普通与会者
                shareFunction.setVisibility(View.VISIBLE);
                moreFunction.setVisibility(View.GONE);
                refreshFunctionButtons();
                break;
            case GUEST: //非会议人
                linkMicFunction.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
                requestMicFunction.setVisibility(View.VISIBLE);
                hangUpFunction.setVisibility(View.GONE);
                shareFunction.setVisibility(View.VISIBLE);
                moreFunction.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * All views are looked up before initSubVideos and before FunctionMenuAnimator is created,
     * since both depend on them.
     */
    private void initView() {
        micLayout = (LinearLayout) rootView.findViewById(R.id.meeting_fra_live_main_ly_mic);
        linkMicFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_link_mic);
        hangUpFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_off);

        muteFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_mute);
        switchCameraFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_switch);
        requestMicFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_request_mic);
        shareFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_share);
        moreFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_more);
        moreScreenFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_more_screen);
        moreShareFunction = (LiveFunction) rootView.findViewById(R.id.meeting_fra_live_main_more_share);
        likeButton = (ImageView) rootView.findViewById(R.id.meeting_fra_live_main_like);
        msgTipView = (TextView) rootView.findViewById(R.id.meeting_fra_live_main_msg_tip);

        functionLayout = (LinearLayout) rootView.findViewById(R.id.meeting_fra_main_function);
        LinearLayout normalFunctionPanel = (LinearLayout) rootView.findViewById(R.id.meeting_fra_main_function_normal);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.meeting_fra_main_input);
        inputEdit = (EditText) rootView.findViewById(R.id.meeting_fra_main_et_msg);
        sendButton = (TextView) rootView.findViewById(R.id.meeting_fra_main_send);

        // The IME send action sends the text and is consumed. A key event with the Enter key code
        // is consumed without sending, and any other action falls through to default handling.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendInputText();
                    return true;
                }
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    return true;
                }
                return false;
            }
        });
        landscapeSpace = (Space) rootView.findViewById(R.id.meeting_fra_live_main_space);
        moreMenuController = new FunctionMenuAnimator(moreFunction, moreScreenFunction,
                moreShareFunction, normalFunctionPanel);

        //参与人员
        numLayout = (LinearLayout) rootView.findViewById(R.id.meeting_fra_live_main_ly_num);
        numText = (TextView) rootView.findViewById(R.id.meeting_fra_live_main_num);
        ImageView numArrow = (ImageView) rootView.findViewById(R.id.meeting_fra_main_num_arrow);
        liveTimeView = (TextView) rootView.findViewById(R.id.meeting_fra_live_main_time);


        //视频通信窗口
        initSubVideos();

        // The arrow shows only for the creator, matching the attendee-list click that only the
        // creator gets.
        numArrow.setVisibility(viewModel.isCreator() ? View.VISIBLE : View.GONE);
        //消息列表
        msgRecycler = (RecyclerView) rootView.findViewById(R.id.meeting_fra_live_main_rv_msg);
        // The list is seeded with LiveHelper's messages as they are at this moment.
        messages = new ArrayList<>(LiveHelper.getInstance().getMessages());
        msgAdapter = new MsgAdapter(getActivity(), messages);
        messageLayoutManager = new LinearLayoutManager(getActivity());
        //发送最新消息，直接列表快速滚动到底部
        messageLayoutManager.setStackFromEnd(true);
        msgRecycler.setLayoutManager(messageLayoutManager);
        msgRecycler.setAdapter(msgAdapter);
    }

    /**
     * true shows the mic-on icon and false shows the mic-off icon.
     */
    private void setMuteIcon(boolean stat) {
        muteFunction.setImageResource(stat ? R.drawable.meeting_mic_on : R.drawable.meeting_mic_off);
    }

    /**
     * Applies the same rotation level to every window, hidden ones included.
     */
    private void setSubVideosLevel(int level) {
        for (LiveSubVideo subVideo : subVideos) {
            subVideo.rotateVideo(level);
        }
    }

    /**
     * Lifts both the input bar and the message list by the keyboard offset; an offset of 600 gives
     * translationY -600. The function bar is hidden and the list scrolls to its last item, if it
     * has one.
     */
    private void moveInputAboveKeyboard(int offset) {
        inputLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.INVISIBLE);
        inputLayout.setTranslationY(-offset);
        msgRecycler.setTranslationY(-offset);
        if (msgAdapter.getItemCount() > 0) {
            messageLayoutManager.scrollToPosition(msgAdapter.getItemCount() - 1);
        }
    }

    private void observeViewModel() {
        viewModel.getLiveDataInstance().getVideoBindData().observeForever(videoStateObserver);
        viewModel.getLiveDataInstance().getMemberBindData().observeForever(videoInfoObserver);
        // Unlike the two video observers, these use getViewLifecycleOwner(), so they are removed
        // when the view is destroyed.
        viewModel.getLiveDataInstance().getMemberCountData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                numText.setText(String.valueOf(integer));
            }
        });
        viewModel.getLiveDataInstance().getVideoLevelData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer level) {
                setSubVideosLevel(level);
            }
        });
        viewModel.getLiveDataInstance().getRoleData().observe(getViewLifecycleOwner(), new Observer<LiveRole>() {
            @Override
            public void onChanged(@Nullable LiveRole liveRole) {
                applyRole(liveRole);
            }
        });
        // A batch is appended at the end and the list scrolls to the first new item. For example,
        // with 10 existing messages and 3 new ones, positions 10 to 12 are inserted and the list
        // scrolls to 10.
        viewModel.getLiveDataInstance().getMsgData().observeMessages(getViewLifecycleOwner(), new LivingMsgLiveData.MsgListener() {
            @Override
            public void onMessagesBatch(List<LivingMsgBean> msgs) {
                int startPosition = messages.size();
                messages.addAll(msgs);
                msgAdapter.notifyItemRangeInserted(startPosition, msgs.size());
                messageLayoutManager.scrollToPosition(startPosition);
            }

            @Override
            public void onMessage(LivingMsgBean msg) {
                // The position is read before the add, so it is the new item's index.
                int position = messages.size();
                messages.add(msg);
                msgAdapter.notifyItemInserted(position);
                messageLayoutManager.scrollToPosition(position);
            }
        });
        viewModel.getLiveDataInstance().getMicStateData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                setMuteIcon(aBoolean);
            }
        });

        viewModel.getBaseDataInstance().getLiveTimeData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String time) {
                liveTimeView.setText(time);
            }
        });

        // A positive offset raises the input above the keyboard; 0 or below restores the panel and
        // jumps to the latest message.
        viewModel.getLiveDataInstance().getKeyboardOffsetData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer offset) {
                //offset 大于0 准备要弹出输入框。
                if (offset > 0) {
                    moveInputAboveKeyboard(offset);
                } else {
                    //0 收起
                    scrollToLatestMessage();
                }
            }
        });

        // The creator watches the mic-request tip on link-mic; other users watch the recording
        // status shown on request-mic.
        if (viewModel.isCreator()) {
            viewModel.getLiveDataInstance().getMicRequestTipData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    linkMicFunction.setTipVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
                }
            });
        } else {
            viewModel.getLiveDataInstance().getRecordingStatusData().observe(getViewLifecycleOwner(), new Observer<RecordingStatus>() {
                @Override
                public void onChanged(RecordingStatus status) {
                    // While recording, the request-mic button shows the progress text and value;
                    // otherwise the progress view is GONE.
                    if (status.isRecording()) {
                        requestMicFunction.setProgressText(status.getProgressText());
                        requestMicFunction.setProgress(status.getProgress());
                        requestMicFunction.setProgressVisibility(View.VISIBLE);
                    } else {
                        requestMicFunction.setProgressVisibility(View.GONE);
                    }
                }
            });
        }

        viewModel.getLiveDataInstance().getGuideVisibleData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    statusOverlay.show();
                } else {
                    statusOverlay.hide();
                }
            }
        });

        // The top padding goes on the inner root view, not on the fragment's own root.
        viewModel.getBaseDataInstance().getTopPaddingData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer paddingTop) {
                rootView.findViewById(R.id.meeting_fra_live_main_root).setPadding(0, paddingTop, 0, 0);
            }
        });
    }

    /**
     * The keyboard is hidden and the panel reset so that no lifted input bar carries over into the
     * new orientation. The spacer is visible only in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //defend some have not hide
        KeyboardUtils.hideKeyboard(getActivity());
        resetInputPanel();
        landscapeSpace.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meeting_fra_live_main, container, false);
        statusOverlay = new LiveGuideHelper(rootView);
        viewModel = LiveViewModelImpl.get(getActivity());
        return rootView;
    }

    /**
     * Only the two observeForever observers need to be removed here; the lifecycle-bound ones go
     * away with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.getLiveDataInstance().getVideoBindData().removeObserver(videoStateObserver);
        viewModel.getLiveDataInstance().getMemberBindData().removeObserver(videoInfoObserver);
    }

    /**
     * Every window is set as a media overlay on each resume. subVideos is filled in onViewCreated,
     * which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (LiveSubVideo subVideo : subVideos) {
            subVideo.setZOrderMediaOverlay(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        bindClickListeners();
        observeViewModel();
    }

    /**
     * The null check allows this to be called before the view exists. true resumes every window
     * and false hides every window.
     */
    public void setShow(boolean show) {
        if (subVideos != null) {
            if (show) {
                for (LiveSubVideo it : subVideos) {
                    it.resumeVideo();
                }
            } else {
                for (LiveSubVideo it : subVideos) {
                    it.hideVideo();
                }
            }
        }
    }
}
