/*
 * Runs a contact picker that loads cached colleagues into letter buckets or into favourite and
 * recent-contact buckets, lists them with an A–Z jump strip, and lets the user toggle people into
 * a row of photo chips at the bottom. A second mode searches the whole company through a server
 * request, typed on either the system keyboard or a built-in digit pad, and its results feed the
 * same selection. The parallel lists selectedPersonId and selectedPersonDetails hold the
 * selection; both adapters, the chip row and the confirm button read them. Confirming uses the
 * launch extras to choose what happens next: open a one-to-one or new group chat, start a share
 * dialog, or return the selection as an activity result, an ObjectHolder entry and a router
 * callback. Pickers started from here for a result send back a list that replaces the selection.
 */
package com.dornemex.eas.eclite.ui;

import com.melvenix.android.util.ObjectHolder;
import com.galvonex.framework.router.Router;
import com.galvonex.im.chat.ui.ChatActivity;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.ColleaguesSelectDialog;
import com.melvenix.android.dailog.ConfirmToShareDialog;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.OrgSerchPersonRequest;
import com.dornemex.eas.eclite.message.OrgSerchPersonResponse;
import com.dornemex.eas.eclite.message.PersonInfoRequest;
import com.dornemex.eas.eclite.message.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.t9.T9SearchResult;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Screen state lives in fields shared by the listeners below, so each listener reads whatever mode
 * the last one left behind.
 */
public class PersonContactsSelectActivity extends SwipeBackActivity {

    /**
     * Supplies the current customer number, which is the key under which the keyboard preference
     * is saved and read back.
     */
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();

    private Context mContext;

    /**
     * 来源标识
     */
    public final static String FROMWHERE = "fromwhere";
    /**
     * 创建会话标识
     */
    private String createGroup = "";

    /**
     * Array:个人和组都选择onActivityResult(..)
     **/
    public final static int REQ_SELECTED_FROM = 291;

    /**
     * Request code for the share dialog; a RESULT_OK coming back for it closes this screen as
     * well.
     */
    public final static int REQ_PERSON_ALL = 1;
    /**
     * Request code whose result rebuilds the bucketed list from the cache.
     */
    public final static int REQ_PERSON_REF = 2;

    /**
     * 标识来自人员选择页
     **/
    public final static String INTENT_IS_FROM_PERSON_SELECT = "intent_is_from_person_select";
    /**
     * 创建任务等所需的另外特例(全部为列表)
     **/
    public final static String INTENT_IS_FROM_TYPE_KEY = "intent_is_from_type_key";
    /**
     * 获取组里选择的成员
     **/
    public final static String INTENT_SELECTED_PERSON = "intent_selected_person";
    /**
     * 获取组返回的最后成员
     **/
    public final static String INTENT_SELECTED_FROM = "intent_selected_from";
    /**
     * 判断统一在人员选择页是否结束
     **/
    public final static String INTENT_IS_CONFIRM_TO_END = "intent_is_confirm_to_end";
    public final static String INTENT_IS_CONFIRM_TO_SHARE = "intent_is_confirm_to_share";
    /**
     * 传递先前所选原始人员信息(全部部门返回统一清空时用到)
     **/
    public final static String INTENT_ORIGINAL_DATAS = "intent_original_datas";
    /**
     * 呼应指向的type(如任务)
     **/
    private String isFromType;

    // 创建任务--选择成员
    public static final String IS_FROM_CREATE_TASK = "is_from_create_task";
    // 轻应用创建--选择成员
    public static final String IS_FROM_LIGHTAPP = "is_from_lightapp";


    /**
     * A non-blank value sends the selection to the share dialog instead of a chat; it is read from
     * the "appId" launch extra.
     */
    private String appid = "";
    /**
     * Compared with the ShareConstants values to refuse a selection of the wrong size, a single
     * person when only groups are allowed or several when only a person is.
     */
    private String sharedObject = "";
    /**
     * Set from the group-creation response before the group chat is opened.
     */
    private Group group;
    /**
     * 共享信息
     **/
    public final static String BUNDLE_SHARE_MSG = "ShareMsg";

    /**
     * action type
     **/
    public final static String BUNDLE_ACTION_TYPE = "ActionType";
    /**
     * not action
     **/
    public final static int ACTION_TYPE_NORMAL = 0;
    /**
     * share action
     **/
    public final static int ACTION_TYPE_SHARE = 1;

    /**
     * Kept in step with selectedPersonDetails: the id at index i belongs to the detail at index i,
     * so selectPerson removes from both lists at the same position.
     */
    private List<String> selectedPersonId = new ArrayList<String>();
    private List<PersonDetail> selectedPersonDetails = new ArrayList<PersonDetail>();


    private ListView personListView;
    private ListView searchListView;
    private XTColleagueCommonAdapter personAdapter;
    private T9PersonAdapter searchAdapter;// 搜索结果adapter
    private LinearLayout mHeaderLayout; // 人员列表头部
    private FrameLayout person_list_frame;
    private LinearLayout search_bar; // 自带搜索栏
    /**
     * When false, selectPerson clears the current selection before adding, so only one person is
     * ever selected; read from the "is_multiple_choice" extra.
     */
    private boolean isMult = true;
    private int recent_contacts = 0;
    private TextView searchTx;
    private Button confirmBtn;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout selectedPersonLayout;
    private View selectedResultLayout;
    private List<PersonDetail> favList;
    private List<PersonDetail> commonList;
    private List<PersonDetail> allPersonList;
    /**
     * Bucket letter of the previous entry while initStartValues flattens the buckets. It is a
     * field and not a local, so its value carries over into the next rebuild.
     */
    String charNumCompare;
    /**
     * Flat list shown by personAdapter. It is cleared and refilled in place, never replaced, and
     * both the row click handler and getCharAt index into it.
     */
    private List<PersonDetail> sortedPersonDetails;
    private String curSearchKeyword = "";// 当前搜索关键字
    private boolean searcher_mode = false; // true 在搜索 false 搜索结束
    private LinearLayout t9Keyboard; // T9 键盘
    private ImageView hideKeyBoard; // 键盘切换按钮
    private EditText searchET;
    private boolean isShowSysKeyboard = true; // true 系统键盘显示
    /**
     * Flipped on every switchNumKeyboard run; the touch handlers set it beforehand so that the
     * next toggle opens the wanted keyboard.
     */
    private boolean isShowHindeKeyboard = true; // true 下次切换显示系统键盘
    private ShellSPConfigModule shellSP = ShellSPConfigModule.getInstance();
    /**
     * Passed on by the chip delete listener, so removing a chip refreshes whichever list is on
     * screen.
     */
    private int mIndex = 1; // 人员选择页面: 1 首页 2 搜索页面
    /**
     * Twenty-six slots, one for each equal band of the alphabet strip's height. Their order
     * matches the sort order of the bucket keys, so touching lower on the strip moves further down
     * the list.
     */
    private String alphabet = "!*ABCDEFGHJKLMNOPQRSTWXYZb";
    /**
     * Overwritten in initViewsValues from the contact style. "A" builds letter buckets and shows
     * the strip; "B" builds only favourites and recent contacts.
     */
    private String mScheme = "A"; // A B
    /**
     * Created on the first empty load and reused on later ones.
     */
    private ColleaguesSelectDialog selectDialog = null;
    private SendMessageItem shareSendMsg = null;
    private int actionType = ACTION_TYPE_NORMAL;
    private ImageView alphabetButton;
    /**
     * TreeMap keyed by bucket letter. String order puts "!" before "*", then "A" to "Z", then "a"
     * and "b", and that key order becomes the order of the flattened list.
     */
    private TreeMap<String, List<PersonDetail>> person_detail_fav;

    private Handler mHandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            final int what = msg.what;
        }
    };

    /**
     * Uses the window token of the focused view, so nothing is hidden when no view has focus.
     */
    public void hideSysKeyboard() {
        // 先隐藏键盘
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final View view = getCurrentFocus();
        if (view != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * showSoftInput only takes effect on a focused view, which is why switchNumKeyboard calls
     * requestFocus on searchET before calling this.
     */
    private void showSysKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchET, 0);
    }

    private void hideT9Keyboard() {
        t9Keyboard.setVisibility(View.GONE);
    }

    private void showT9Keyboard() {
        t9Keyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Touching the search results closes both keyboards so the list can be scrolled without them.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            hideSysKeyboard();
            hideT9Keyboard();
            // 切换按钮的颜色
            if (isShowSysKeyboard) {
                // The toggle icon now points to the keyboard that was just closed, so tapping it
                // brings that keyboard back.
                hideKeyBoard.setImageResource(R.drawable.search_system);
            } else {
                hideKeyBoard.setImageResource(R.drawable.search_design);
            }
            // Setting the next toggle from the current keyboard type makes the next
            // switchNumKeyboard reopen the same kind of keyboard.
            isShowHindeKeyboard = isShowSysKeyboard;
            // Returns false so the list still receives the touch and scrolls.
            return false;
        }
    };

    /**
     * Handles the on-screen digit pad. Each digit key appends to the trimmed field text and writes
     * the whole string back, so digits always land at the end, whatever the cursor position.
     */
    private View.OnClickListener keyBoardClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final int id = v.getId();
            // Trimming means surrounding spaces typed on the system keyboard are dropped as soon
            // as a pad key is pressed.
            String keyword = searchET.getText().toString().trim();

            switch (id) {
                case R.id.btn_2: {
                    keyword = keyword + "2";
                    break;
                }
                case R.id.btn_1: {
                    keyword = keyword + "1";
                    break;
                }
                case R.id.btn_3: {
                    keyword = keyword + "3";
                    break;
                }
                case R.id.btn_4: {
                    keyword = keyword + "4";
                    break;
                }
                case R.id.btn_5: {
                    keyword = keyword + "5";
                    break;
                }
                case R.id.btn_6: {
                    keyword = keyword + "6";
                    break;
                }
                case R.id.btn_7: {
                    keyword = keyword + "7";
                    break;
                }
                case R.id.btn_8: {
                    keyword = keyword + "8";
                    break;
                }
                case R.id.btn_9: {
                    keyword = keyword + "9";
                    break;
                }
                // The keyboard toggle key only switches keyboards; it writes back the trimmed text
                // unchanged and skips the write at the end.
                case R.id.HideKeyBoard: {
                    switchNumKeyboard();
                    searchET.setText(keyword);
                    return;
                }
                // This key adds "*" rather than a digit.
                case R.id.btn_10: {
                    keyword = keyword + "*";
                    break;
                }
                case R.id.btn_0: {
                    keyword = keyword + "0";
                    break;
                }
                // Delete key. With the system keyboard active it sends a DEL key event, so the
                // EditText deletes at its own cursor. With the digit pad active it trims the last
                // character.
                case R.id.idDelBtn: {
                    if (isShowSysKeyboard) {
                        searchET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        return;
                    }
                    // For "123" the length is 3, so "12" is written back; a one-character text is
                    // cleared to "".
                    final int len = keyword.length();
                    if (len > 1) {
                        keyword = keyword.substring(0, len - 1);
                        searchET.setText(keyword);
                    } else {
                        searchET.setText("");
                    }
                    return;
                }
            }
            searchET.setText(keyword);
        }

    };

    /**
     * Chooses the keyboard from isShowHindeKeyboard, then flips that flag so the next call chooses
     * the other one. The 100 ms delay lets the search bar become visible first.
     */
    private void switchNumKeyboard() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (isShowHindeKeyboard) {
                    // 1. 显示系统的软件键盘
                    searchET.setCursorVisible(true);
                    searchET.requestFocus();
                    isShowSysKeyboard = true;
                    hideT9Keyboard();
                    showSysKeyboard();
                    hideKeyBoard.setImageResource(R.drawable.search_design);
                } else {
                    // 1.显示自定义的键盘
                    searchET.setCursorVisible(false);
                    hideSysKeyboard();
                    isShowSysKeyboard = false;
                    showT9Keyboard();
                    hideKeyBoard.setImageResource(R.drawable.search_system);
                }
                isShowHindeKeyboard = !isShowHindeKeyboard;
            }
        }, 100);
    }

    /**
     * The chip's tag holds the person id. No PersonDetail is passed, so in selectPerson the call
     * can only remove that person and never add one.
     */
    private View.OnClickListener deleteBtnOnClickListener = new View.OnClickListener() {

        public void onClick(final View view) {
            selectPerson("" + view.getTag(), null, mIndex, false, 0);
        }
    };

    /**
     * Marks search as finished and hides the search result list and its clear button.
     */
    private void switchToGroupMode() {
        searcher_mode = false;
        findViewById(com.galdarix.melvenix.client.R.id.person_select_list_view).setVisibility(View.GONE);
        findViewById(com.galdarix.melvenix.client.R.id.select_clear_btn).setVisibility(View.GONE);
    }

    /**
     * The flag is set at once but the views only appear after 100 ms. doT9Search checks the flag,
     * so it posts the switch only once per search session.
     */
    private void switchToSearcherMode() {
        searcher_mode = true;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                findViewById(com.galdarix.melvenix.client.R.id.person_select_list_view).setVisibility(View.VISIBLE);
                findViewById(com.galdarix.melvenix.client.R.id.select_clear_btn).setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Runs a local T9 search for the keyword and logs how long it took. The results are copied
     * into a List<Object> because the search adapter holds plain objects, and the reload is posted
     * through mHandler. A null keyword returns without changing curSearchKeyword, and any
     * exception is logged and dropped.
     */
    private void doT9Search(final String keyword) {
        if (keyword == null) {
            return;
        }
        curSearchKeyword = keyword;
        try {
            final long begin = System.currentTimeMillis();
            final List<T9SearchResult> rtn = T9.get().search(keyword);
            final long use = System.currentTimeMillis() - begin;
            LogUtil.i("T9", "search " + keyword + " use: " + use);
            if (rtn != null) {
                final List<Object> lst = new LinkedList<Object>();
                for (T9SearchResult sr : rtn) {
                    lst.add(sr);
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        searchAdapter.reload(lst);
                    }
                });
                LogUtil.e("T9", "Search Error==" + searcher_mode);
                if (!searcher_mode) {
                    switchToSearcherMode();
                }
            }
        } catch (final Exception e) {
            LogUtil.e("T9", "Search Error!", e);
        }
    }

    /**
     * Wires the search field: touching it selects the system keyboard, focusing it puts the cursor
     * at the end, and the editor action sends a company-wide search to the server.
     */
    private void initSearchBanner() {
        searchET.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the field means the user wants the system keyboard, so the digit pad is
                // closed first.
                if (t9Keyboard.getVisibility() != View.GONE) {
                    hideT9Keyboard();
                }
                searchET.setCursorVisible(true);
                isShowSysKeyboard = true;
                // Setting false makes the next toggle open the digit pad, the opposite of the
                // keyboard now in use.
                isShowHindeKeyboard = false;
                hideKeyBoard.setImageResource(R.drawable.search_design);
                return false;
            }
        });
        searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    // Places the cursor after the text so new characters append, as the digit pad
                    // does.
                    searchET.setSelection(searchET.getText().length());
                }
            }
        });
        // 搜索框键盘动作按钮监听
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Sends the raw, untrimmed field text as the search word with begin 0, so only the
            // first page of results is requested.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String serchText = searchET.getText().toString();
                // 通过接口搜索结果
                final OrgSerchPersonRequest orgSerchPersonRequest = new OrgSerchPersonRequest();
                orgSerchPersonRequest.setWord(serchText);
                orgSerchPersonRequest.setBegin(0);

                NetClient.doHttpRemote(PersonContactsSelectActivity.this, orgSerchPersonRequest, new OrgSerchPersonResponse(), new AsynCallback<Response>() {

                    @Override
                    public void callback(final Response r) {
                        final OrgSerchPersonResponse orgSerchPersonResponse = (OrgSerchPersonResponse) r;
                        final List<Object> personDe = orgSerchPersonResponse.getPersonDetails();
                        // A null result list leaves both the mode and the current results as they
                        // were; otherwise the search list is shown and replaced with the server
                        // results.
                        if (personDe != null) {
                            switchToSearcherMode();// 改变状态
                            searchAdapter.reload(personDe);
                        }
                    }
                });
                // Returns false so the editor's default handling of the action also runs.
                return false;
            }
        });
        // 输入框监听
        searchET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

        });
    }

    /**
     * Every close through this method stores the active keyboard type for the current customer, so
     * the next search opens with it, then sets the exit animation.
     */
    @Override
    public void finish() {
        // 在人员选择模式下记忆键盘属性
        ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), "sreach_select_keyboard", isShowSysKeyboard);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        super.finish();
    }

    /*************************************************
     * Activity 初始化函数
     *************************************************/
    protected void initTitleBar() {
        // In admin-setting mode the title becomes the admin prompt; the right title button is
        // hidden because the bottom confirm button is used instead.
        super.initTitleBar();
        if (isFromQuit) {
            mTitleBar.setTopTitle("设置管理员");
        } else {
            mTitleBar.setTopTitle("选择联系人");
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doBackOperation();
            }
        });
    }

    // 处理点击返回时候的操作
    private void doBackOperation() {
        // 先判断 体检联系人的输入操作? 还是正常的联系人选择
        if (search_bar.getVisibility() == View.VISIBLE) {
            // 需要转化到正常的联系人模式下
            mIndex = 1;
            person_list_frame.setVisibility(View.VISIBLE);
            search_bar.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            hideSysKeyboard();
            hideT9Keyboard();
            // Saves the keyboard type here as well, because leaving search does not go through
            // finish.
            ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), "sreach_select_keyboard", isShowSysKeyboard);
            isShowHindeKeyboard = isShowSysKeyboard;
            // 清空状态信息
            personListView.post(new Runnable() {
                public void run() {
                    personAdapter.notifyDataSetChanged();
                    searchET.setText("");
                    searchAdapter.reload(new ArrayList<Object>());
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Missing extras fall back to a normal action, multiple choice and no share message; a null
     * intent leaves the field defaults as they are.
     */
    private void initIntentDatas(final Intent intent) {
        if (intent != null) {
            shareSendMsg = (SendMessageItem) intent.getSerializableExtra(BUNDLE_SHARE_MSG);
            actionType = intent.getIntExtra(BUNDLE_ACTION_TYPE, ACTION_TYPE_NORMAL);
            isMult = intent.getBooleanExtra("is_multiple_choice", true);
        }
    }

    /**
     * Set from "key_from_quit"; in this mode the title changes and dojudgeFromQuit returns the
     * chosen admins and closes.
     */
    boolean isFromQuit = false;

    public void onCreate(final Bundle savedInstanceState) {
        // Read before the base class setup, since initTitleBar uses it to pick the title.
        isFromQuit = getIntent().getBooleanExtra("key_from_quit", false);
        super.onCreate(savedInstanceState);
        setContentView(com.galdarix.melvenix.client.R.layout.fag_xtperson_contacts_select);
        initActionBar(this);
        mContext = this;
        // Also listens for connectivity changes, but the receiver only acts on "light_app_share".
        // It is unregistered in onDestroy.
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("light_app_share");
        registerReceiver(myBroadcastReceiver, intentFilter);
        initIntentDatas(getIntent());
        // Views must be found before initViewsValues fills them and before initViewsEvent attaches
        // listeners to them.
        initFindViews();
        initViewsValues();
        initViewsEvent();

    }


    // 查找控件
    private void initFindViews() {
        alphabetButton = (ImageView) findViewById(R.id.alphabetButton);
        confirmBtn = (Button) findViewById(com.galdarix.melvenix.client.R.id.confirm_btn);
        person_list_frame = (FrameLayout) findViewById(com.galdarix.melvenix.client.R.id.person_list_frame);
        search_bar = (LinearLayout) findViewById(R.id.search_bar);

        personListView = (ListView) findViewById(R.id.person_list_view);

        // The header holds the search entry and the group-chat row. It is added to the list as a
        // header, so list positions are offset by the header count.
        mHeaderLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.galdarix.melvenix.client.R.layout.person_contacts_select_header_xt, null);
        // Added before initViewsValues calls setAdapter, as older platform releases require for
        // list headers.
        personListView.addHeaderView(mHeaderLayout);
        // 头部的搜索框
        searchTx = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);

        horizontalScrollView = (HorizontalScrollView) findViewById(com.galdarix.melvenix.client.R.id.horizontalScoll_view);
        selectedPersonLayout = (LinearLayout) findViewById(com.galdarix.melvenix.client.R.id.selected_person_layout);
        selectedResultLayout = findViewById(com.galdarix.melvenix.client.R.id.person_select_bottom_layout);
        searchListView = (ListView) findViewById(com.galdarix.melvenix.client.R.id.person_select_list_view);

        hideKeyBoard = (ImageView) findViewById(R.id.HideKeyBoard);
        t9Keyboard = (LinearLayout) findViewById(R.id.KeyBoard);
        searchET = (EditText) findViewById(com.galdarix.melvenix.client.R.id.idSelectInput);

        final EditText idHideInput = (EditText) findViewById(R.id.idHideInput);
        // TYPE_NULL keeps the system keyboard from opening for this field.
        idHideInput.setInputType(android.text.InputType.TYPE_NULL);
    }

    /**
     * Sets the confirm button, reads the launch extras, builds the preselection and the adapters,
     * then starts loading contacts.
     */
    private void initViewsValues() {
        mScheme = ShellContextParamsModule.getInstance().getContactStyle();

        // Both sides are literals, so the second branch is always taken and the bottom confirm
        // button is the one in use.
        if ("bottom_right".equals("top_right")) {
            confirmBtn.setVisibility(View.GONE);
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText("开始");
            mTitleBar.setRightBtnEnable(false);
            mTitleBar.setTopRightClickListener(confirm_btn);
        } else if ("bottom_right".equals("bottom_right")) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setEnabled(false);
            confirmBtn.setOnClickListener(confirm_btn);
        }

        // Kept as a field because the share dialog and group-selection intents forward all of
        // these extras.
        data = getIntent().getExtras();
        if (null != data) {
            isFromType = data.getString(PersonContactsSelectActivity.INTENT_IS_FROM_TYPE_KEY);
            List<PersonDetail> items = (List<PersonDetail>) data.getSerializable("selected_person_key");
            // personAdapter does not exist yet at this point, and refreshBottomView checks for
            // null before notifying it.
            refreshBottomView(items);

            appid = getIntent().getStringExtra("appId");
            sharedObject = getIntent().getStringExtra("sharedObject");

            // With an app id, createGroup stays "create" and confirming builds a chat or share;
            // without one it becomes the "grouplist" extra, so if that extra is absent it is null
            // and resultBack returns a result instead.
            createGroup = "create";
            if (!StringUtils.isBlank(appid)) {
                String openToken = AppSPConfigModule.getInstance().fetchString("openToken");
                String empServerUrl = ShellSPConfigModule.getInstance().getServerUrl();
                // A missing token or server URL only shows a toast; the screen stays open.
                if (StringUtils.isBlank(openToken) || StringUtils.isBlank(empServerUrl)) {
                    AndroidUtils.toastShort("未登陆，请重新登陆后分享");
                }
            } else {
                createGroup = data.getString("grouplist");
            }
        }

        searchTx.setHint("搜索全公司联系人");
        // The fields are initialised where they are declared, so these checks only matter if
        // something set them to null.
        if (selectedPersonDetails == null) {
            selectedPersonDetails = new ArrayList<PersonDetail>();
        }
        if (selectedPersonId == null) {
            selectedPersonId = new ArrayList<String>();
        }

        favList = new ArrayList<PersonDetail>();
        commonList = new ArrayList<PersonDetail>();

        allPersonList = new ArrayList<PersonDetail>();//全部人员的，即全部组内人

        sortedPersonDetails = new ArrayList<PersonDetail>();

        personAdapter = new XTColleagueCommonAdapter(mContext, sortedPersonDetails, selectedPersonId, true, true);
        personListView.setAdapter(personAdapter);

        searchAdapter = new T9PersonAdapter(this);
        searchListView.setAdapter(searchAdapter);
        // The route cloudhub://person/select/data/back names the people chosen already by id.
        List<String> chosenIds = data == null ? null : data.getStringArrayList("intent_extra_chosen_wbUserIds");
        // refreshBottomView replaces the selection rather than adding to it, so when this extra is
        // present it wins over "selected_person_key". Ids missing from the cache are dropped.
        if (chosenIds != null) {
            List<PersonDetail> chosen = new ArrayList<PersonDetail>();
            for (String id : chosenIds) {
                PersonDetail person = Cache.getPersonDetail(id);
                if (person != null) {
                    chosen.add(person);
                }
            }
            refreshBottomView(chosen);
        }

        // The list fills in later, when the load task reports success.
        getPersonToAddressbook();
    }

    /**
     * Attaches the list, search, keyboard and alphabet-strip handlers; initSearchBanner adds the
     * listeners on the search field last.
     */
    private void initViewsEvent() {
        searchListView.setOnTouchListener(onTouchListener);
        // 第一部分 选择联系人页面 默认状态
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Tapping the header row is handled by the header's own listeners and is ignored
                // here.
                if (view != mHeaderLayout) {
                    // For example, with one header row, list position 3 is sortedPersonDetails
                    // index 2.
                    final int headerCount = personListView.getHeaderViewsCount();
                    final PersonDetail personDetail = sortedPersonDetails.get(position - headerCount);
                    // The raw list position, header included, is passed on only for the tracking
                    // event.
                    selectPerson(personDetail.id, personDetail, 1, false, position);
                }
            }
        });
        findViewById(com.galdarix.melvenix.client.R.id.search_header).setOnClickListener(new View.OnClickListener() {
            // 头部搜索栏的点击事件
            public void onClick(View v) {
                person_list_frame.setVisibility(View.GONE);
                search_bar.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.VISIBLE);

                // 默认情况
                mIndex = 2;
                // The stored preference defaults to true (system keyboard). When it is false both
                // flags are cleared, so the switchNumKeyboard below opens the digit pad.
                boolean isKeyBoard = ShellSPConfigModule.getInstance().fetchBoolean(shellContext.getCurCust3gNo(), "sreach_select_keyboard", true);
                if (!isKeyBoard) {
                    isShowSysKeyboard = false;
                    isShowHindeKeyboard = false;
                }
                switchNumKeyboard();
            }
        });

        findViewById(com.galdarix.melvenix.client.R.id.select_clear_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                searchET.setText("");
                searchAdapter.reload(new ArrayList<Object>());
                // Setting the next toggle to the current type makes switchNumKeyboard reopen the
                // same keyboard after clearing.
                isShowHindeKeyboard = isShowSysKeyboard;
                switchNumKeyboard();
            }
        });

        findViewById(com.galdarix.melvenix.client.R.id.btn_back1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same steps as doBackOperation, except the clearing runs 100 ms later instead of
                // on the next frame.
                mIndex = 1;
                person_list_frame.setVisibility(View.VISIBLE);
                search_bar.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                hideSysKeyboard();
                hideT9Keyboard();
                ShellSPConfigModule.getInstance().putBoolean(shellContext.getCurCust3gNo(), "sreach_select_keyboard", isShowSysKeyboard);
                isShowHindeKeyboard = isShowSysKeyboard;
                // 清空状态信息
                mHandler.postDelayed(new Runnable() {
                    public void run() {

                        personAdapter.notifyDataSetChanged();
                        searchET.setText("");
                        searchAdapter.reload(new ArrayList<Object>());
                    }
                }, 100);
            }
        });
        mHeaderLayout.findViewById(com.galdarix.melvenix.client.R.id.message_lxr_huihua_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Opens group selection for a result; what comes back replaces the selection in
                // onActivityResult.
                gotoGroupSelectActivity();
            }
        });
        alphabetButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The strip is split into 26 equal bands, one for each alphabet slot.
                float alphabetHeight = alphabetButton.getHeight();
                float y = event.getY();

                // Dividing by 0.03846154 multiplies by about 26. For a strip 520 px tall touched
                // at y = 130, 130 / 520 = 0.25 and 0.25 × 26 = 6.5, which truncates to 6, the slot
                // "E".
                int sectionPosition = (int) (y / alphabetHeight / 0.03846154F);

                // Touches dragged above or below the strip are clamped to the first or last slot.
                if (sectionPosition < 0)
                    sectionPosition = 0;
                else if (sectionPosition > 25) {
                    sectionPosition = 25;
                }
                String sectionLetter = String.valueOf(alphabet.charAt(sectionPosition));
                int position = getCharAt(sectionLetter);
                // DOWN falls through into MOVE, so pressing both highlights the strip and jumps. UP
                // falls through to default, which resets the image.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        alphabetButton.setImageResource(com.galdarix.melvenix.client.R.drawable.college_img_a_z_press);
                    case MotionEvent.ACTION_MOVE:
                        // "!" gives -2 and jumps to the top, header included. -1 means no person
                        // has that letter, and the list stays where it is.
                        if (position == -2) {
                            personListView.setSelection(0);
                        } else {
                            if (position != -1)
                                personListView.setSelection(personListView.getHeaderViewsCount() + position);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        alphabetButton.setImageResource(com.galdarix.melvenix.client.R.drawable.college_img_a_z_normal);
                    default:
                        alphabetButton.setImageResource(com.galdarix.melvenix.client.R.drawable.college_img_a_z_normal);
                        break;
                }
                // Consumes every touch so the drag keeps arriving as MOVE events.
                return true;
            }
        });

        // 绑定键盘点击按钮
        int[] keyBoardids = new int[]{R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_10, R.id.idDelBtn, R.id.HideKeyBoard};
        // One listener serves all the pad keys, the delete key and the keyboard toggle, telling
        // them apart by id.
        for (int id : keyBoardids) {
            findViewById(id).setOnClickListener(keyBoardClickListener);
        }

        // A long press on delete clears the whole field.
        findViewById(R.id.idDelBtn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                searchET.setText("");
                return true;
            }
        });


        initSearchBanner();
    }

    /**
     * Replaces the selection with the given list and rebuilds the chip row. With null, the lists
     * and chips are cleared but the button text and the adapter are left as they were.
     */
    private void refreshBottomView(List<PersonDetail> selectedDatas) {
        selectedPersonLayout.removeAllViews();
        selectedPersonId.clear();
        selectedPersonDetails.clear();

        if (selectedDatas != null) {
            for (PersonDetail person : selectedDatas) {
                // 添加数据
                selectedPersonId.add(person.id);
                selectedPersonDetails.add(person);

                View convertView = LayoutInflater.from(this).inflate(R.layout.person_contacts_selected_item, null);
                // The chip and its photo are tagged with the id: selectPerson finds the chip by
                // its tag, and deleteBtnOnClickListener reads the photo's tag.
                convertView.setTag(person.id);

                ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
                photo.setTag(person.id);

                photo.setOnClickListener(deleteBtnOnClickListener);
                ImageLoaderUtils.displayImage(ImageLoaderUtils.getResizeUrl(person.photoUrl, 180), photo, com.galdarix.melvenix.client.R.drawable.common_img_userpic_normal, false, 10);

                selectedPersonLayout.addView(convertView);


            }

            // Scrolls by the placeholder's screen position plus its size to push the row toward
            // its end.
            ImageView select_head_null = (ImageView) findViewById(com.galdarix.melvenix.client.R.id.select_head_null);
            int[] location = new int[2];
            select_head_null.getLocationOnScreen(location);
            // location[0]--->X坐标
            // location[1]--->Y坐标
            int lay_width = select_head_null.getLayoutParams().width;
            int lay_height = select_head_null.getLayoutParams().height;
            lay_width += location[0];
            lay_height += location[1];
            horizontalScrollView.scrollBy(lay_width, lay_height);

            // The delayed full scroll runs after the new chips have been laid out, so the last
            // chip ends up in view.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 50);
            // The count is shown in the label, so three people give "开始(3)"; with none the button
            // is disabled.
            if (selectedPersonId.size() > 0) {
                if ("bottom_right".equals("bottom_right")) {
                    confirmBtn.setText("开始" + "(" + selectedPersonId.size() + ")");
                    confirmBtn.setEnabled(true);
                } else if ("bottom_right".equals("top_right")) {
                    mTitleBar.setRightBtnText("开始" + "(" + selectedPersonId.size() + ")");
                    mTitleBar.setRightBtnEnable(true);
                }
                selectedResultLayout.postInvalidate();
            } else {
                if ("bottom_right".equals("bottom_right")) {
                    confirmBtn.setText("开始");
                    confirmBtn.setEnabled(false);
                } else if ("bottom_right".equals("top_right")) {
                    mTitleBar.setRightBtnText("开始");
                    mTitleBar.setRightBtnEnable(false);
                }
            }
            // Called once from initViewsValues before personAdapter is created, hence the check.
            if (personAdapter != null) {
                personAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggles one person: a selected id is removed from both lists and its chip dropped; otherwise
     * the person is added with a new chip. Then the button is updated and the list named by index
     * (1 main, 2 search) is redrawn.
     */
    private void selectPerson(final String personid, final PersonDetail person, final int index, final boolean isFromSearch, final int item_position) {

        if (selectedPersonId.contains(personid)) {
            final int count = selectedPersonLayout.getChildCount();
            // The index is taken before anything is removed, so the detail removed is the one that
            // belongs to this id.
            final int position = selectedPersonId.indexOf(personid);
            selectedPersonDetails.remove(position);

            // personid is a String, so this removes by value, not by position.
            selectedPersonId.remove(personid);


            for (int i = 0; i < count; i++) {
                // Chips are matched by tag, so removing a person does not depend on the chip order
                // matching the list order.
                String id = "" + selectedPersonLayout.getChildAt(i).getTag();
                if (personid.equals(id)) {
                    selectedPersonLayout.removeViewAt(i);
                    break;
                }
            }
        } else {
            // Without a PersonDetail an unselected id is ignored, so chip taps never add anyone.
            if (person != null) {

                // In single choice the earlier person is dropped before the new one is added.
                if (!isMult) {
                    selectedPersonLayout.removeAllViews();
                    selectedPersonId.clear();
                    selectedPersonDetails.clear();
                }

                selectedPersonId.add(personid);
                selectedPersonDetails.add(person);
                LayoutInflater inflater = LayoutInflater.from(this);
                final View convertView = inflater.inflate(R.layout.person_contacts_selected_item, null);
                convertView.setTag(personid);
                ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
                photo.setTag(personid);
                photo.setOnClickListener(deleteBtnOnClickListener);
                final String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                ImageLoaderUtils.displayImage(url, photo, com.galdarix.melvenix.client.R.drawable.common_img_userpic_normal, false, 10);
                selectedPersonLayout.addView(convertView);

                ImageView select_head_null = (ImageView) findViewById(com.galdarix.melvenix.client.R.id.select_head_null);
                int[] location = new int[2];
                select_head_null.getLocationOnScreen(location);
                // location[0]--->X坐标
                // location[1]--->Y坐标
                int lay_width = select_head_null.getLayoutParams().width;
                int lay_height = select_head_null.getLayoutParams().height;
                lay_width += location[0];
                lay_height += location[1];
                horizontalScrollView.scrollBy(lay_width, lay_height);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 50);
                // Only additions are tracked, not removals.
                traceUmeng(person, isFromSearch, item_position);
            }

        }
        if (selectedPersonId.size() > 0) {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText("开始" + "(" + selectedPersonId.size() + ")");
                confirmBtn.setEnabled(true);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText("开始" + "(" + selectedPersonId.size() + ")");
                mTitleBar.setRightBtnEnable(true);
            }

            selectedResultLayout.postInvalidate();
        } else {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText("开始");
                confirmBtn.setEnabled(false);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText("开始");
                mTitleBar.setRightBtnEnable(false);
            }

        }
        // Any other index redraws neither adapter.
        if (index == 1) {
            personAdapter.notifyDataSetChanged();
        } else if (index == 2) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks a tracking label from where the pick came from. Search picks count as search; list
     * picks are labelled favourite, recent or list by their position.
     */
    private void traceUmeng(final PersonDetail person, boolean isFromSearch, int position) {
        if (person != null) {
            if (isFromSearch) {
                TrackUtil.traceEvent(this, "session_adduser", "搜索");
            } else {
                if (favList != null && !favList.isEmpty()) {
                    // The position includes the header, so with one header and three favourites,
                    // positions 1 to 3 count as favourites.
                    if (position <= favList.size()) {
                        TrackUtil.traceEvent(this, "session_adduser", "收藏");
                    } else if ("B".equals(mScheme) && commonList != null && !commonList.isEmpty()) {
                        TrackUtil.traceEvent(this, "session_adduser", "最近联系人");
                    } else {
                        TrackUtil.traceEvent(this, "session_adduser", "列表选择");
                    }
                } else if ("B".equals(mScheme) && commonList != null && !commonList.isEmpty()) {
                    TrackUtil.traceEvent(this, "session_adduser", "最近联系人");
                } else {
                    TrackUtil.traceEvent(this, "session_adduser", "列表选择");
                }
            }
        }
    }

    /**
     * 创建个人id(单个与多个)
     */
    private void createPersonId() {
        // A single person opens a one-to-one chat or a share; several people make a group or a
        // share. An empty selection does nothing.
        final List<String> ids = selectedPersonId;
        int len = ids.size();

        if (len == 1) {
            if (!StringUtils.isBlank(appid)) {
                // A share meant only for groups rejects a single person with a toast.
                if (ShareConstants.SharedObject.GROUP.value().equals(sharedObject)) {
                    com.dornemex.eas.eclite.ui.utils.T.showShort(this, "请先创建一个组，再分享");
                } else {
                    gotoDialogShareActivity(ids.toArray(new String[ids.size()])[0]);
                }
            } else {
                gotoChatActivity(ids.toArray(new String[ids.size()])[0]);
            }
        } else if (len > 0) {
            // A share meant only for a person rejects several people with a toast.
            if (ShareConstants.SharedObject.PERSON.value().equals(sharedObject)) {
                com.dornemex.eas.eclite.ui.utils.T.showShort(this, "请选择个人分享");
            } else if (!StringUtils.isBlank(appid)) {
                gotoDialogShareActivity(ids.toArray(new String[ids.size()]));
            } else {
                // Without an app id, a multi-person selection creates a new discussion group on
                // the server.
                remoteCreateGroup(ids.toArray(new String[ids.size()]));
            }
        }
    }

    // 远程创建一个讨论组
    private void remoteCreateGroup(final String[] personId) {

        final CreateGroupRequest request = new CreateGroupRequest();
        final CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
            response.addUserId(personId[i]);
        }
        NetClient.doHttpRemote(this, request, response, new AsynCallback<Response>() {

            @Override
            public void callback(final Response r) {

                // On success the new group's chat is opened; on failure an error toast is shown
                // and the screen closes.
                if (r.isSuccess()) {
                    group = ((CreateGroupResponse) r).getGroup();
                    gotoChatActivity(group);
                } else {

                    AndroidUtils.toastShort("创建失败:" + r.getError());
                    createfinish();
                }
            }
        });
    }

    /**
     * Goes through the overridden finish, so the keyboard preference is saved.
     */
    private void createfinish() {
        finish();
    }

    /**
     * Filled by a person-info callback and read by handler when it builds the chat intent, so
     * handler relies on the callback having run first.
     */
    private PersonDetail person2;
    /**
     * Opens the one-to-one chat for the fetched person2 and closes this screen. It is reached by a
     * message from the network callback.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String userId = msg.getData().getString("userId", "");
            final Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("header", person2);
            intent.putExtra("title", person2.name);
            intent.putExtra("hasOpened", person2.hasOpened);
            intent.putExtra("defaultPhone", person2.defaultPhone);
            intent.setClass(PersonContactsSelectActivity.this, ChatActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    };
    /**
     * Shares the pending message to the user named in the message data, once person2 has been
     * cached.
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String userId = msg.getData().getString("userId", "");
            ActivityNavigator.shareMessagesToUser(PersonContactsSelectActivity.this, shareSendMsg, userId, null, null, null, 0, false);
        }
    };

    // 点击个人打开个人聊天界面
    private void gotoChatActivity(final String userId) {
        if (ACTION_TYPE_SHARE == actionType) {
            PersonDetail person = Cache.getPersonDetail(userId);
            if (person == null) {
                person2 = new PersonDetail();
                PersonInfoRequest req = new PersonInfoRequest();
                req.setPersonId(userId);
                NetClient.doHttpRemote(this, req, new PersonInfoResponse(), new AsynCallback<Response>() {
                    public void callback(final Response r) {
                        if (r.isOk()) {
                            final PersonInfoResponse resp = (PersonInfoResponse) r;
                            person2.name = resp.getName();
                            person2.wbUserId = resp.wbUserId;
                            person2.jobTitle = resp.getJobTitle();
                            person2.department = resp.getDepartment();
                            person2.photoUrl = resp.getPhotoUrl();
                            person2.photoId = resp.getPhotoId();
                            person2.id = resp.getId();
                            person2.hasOpened = resp.isOpen() ? 1 : 0;
                            person2.defaultPhone = resp.getDefaultPhone();
                            person2.pinyin = resp.getFullPinyin();
                            // The share path inserts the fetched person, while the chat path below
                            // uses insertOrUpdate.
                            PersonCacheItem.insert(person2);

                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", userId);
                            msg.setData(bundle);
                            // A response that is not ok sends no message, so nothing opens.
                            handler1.sendMessage(msg);
                        }
                    }
                });

            } else {
                // A cached person gets the share right away, without a fetch.
                ActivityNavigator.shareMessagesToUser(this, shareSendMsg, userId, null, null, null, 0, false);
            }
        } else {
            PersonDetail person = Cache.getPersonDetail(userId);
            if (person == null) {
                person2 = new PersonDetail();
                PersonInfoRequest req = new PersonInfoRequest();
                req.setPersonId(userId);
                NetClient.doHttpRemote(this, req, new PersonInfoResponse(), new AsynCallback<Response>() {
                    public void callback(final Response r) {
                        if (r.isOk()) {
                            final PersonInfoResponse resp = (PersonInfoResponse) r;
                            person2.name = resp.getName();
                            person2.wbUserId = resp.wbUserId;
                            person2.jobTitle = resp.getJobTitle();
                            person2.department = resp.getDepartment();
                            person2.photoUrl = resp.getPhotoUrl();
                            person2.photoId = resp.getPhotoId();
                            person2.id = resp.getId();
                            person2.hasOpened = resp.isOpen() ? 1 : 0;
                            person2.defaultPhone = resp.getDefaultPhone();

                            person2.pinyin = resp.getFullPinyin();

                            PersonCacheItem.insertOrUpdate(person2);

                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", userId);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }
                });

            } else {
                final Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.putExtra("header", person);
                intent.putExtra("title", person.name);
                intent.putExtra("hasOpened", person.hasOpened);
                intent.putExtra("defaultPhone", person.defaultPhone);
                intent.setClass(this, ChatActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // Calls super.finish, which skips this class's finish, so the keyboard preference
                // is not saved and the enter animation set above is kept.
                super.finish();
            }
        }

    }

    // 点击成员打开群聊界面
    private void gotoChatActivity(final Group group) {

        if (ACTION_TYPE_SHARE == actionType) {
            ActivityNavigator.sendShareMessage(this, shareSendMsg, group, false);
        } else {

            final Intent intent = new Intent();
            intent.setClass(this, ChatActivity.class);
            intent.putExtra("isCreate", true);
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);

            // A group with a single participant also passes that participant's id.
            if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            super.finish();

        }
    }

    /**
     * Forwards all launch extras along with the chosen id. A RESULT_OK from the dialog closes this
     * screen through REQ_PERSON_ALL.
     */
    private void gotoDialogShareActivity(final String userId) {
        final Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtras(data);
        intent.setClass(this, DialogShareChoiceActivity.class);
        startActivityForResult(intent, REQ_PERSON_ALL);
    }

    /**
     * Same as above but with an id array for a multi-person share.
     */
    private void gotoDialogShareActivity(final String[] personId) {
        final Intent intent = new Intent();
        intent.putExtra("personIdArray", personId);
        intent.putExtras(data);
        intent.setClass(this, DialogShareChoiceActivity.class);
        startActivityForResult(intent, REQ_PERSON_ALL);
    }

    /**
     * When isNeedRequest is set, first fetches the user's own org id, stores it on Me, and then
     * opens that org. The progress dialog is dismissed whatever the result, but only an ok
     * response goes on.
     */
    private void gotoOrgActivity(final String orgId, final boolean isNeedRequest) {
        if (isNeedRequest) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在操作...");
            progressDialog.show();
            PersonInfoRequest req = new PersonInfoRequest();
            req.setPersonId(Me.get().id);
            NetClient.doHttpRemote(this, req, new PersonInfoResponse(), new AsynCallback<Response>() {
                public void callback(final Response r) {
                    progressDialog.dismiss();
                    if (r.isOk()) {
                        final PersonInfoResponse resp = (PersonInfoResponse) r;
                        Me.get().setOrgId(resp.getOrgId());

                        gotoOrgActivity(resp.getOrgId());
                    }
                }
            });
        } else {

            gotoOrgActivity(orgId);
        }

    }

    /**
     * Starts the org browser with the current selection and the choice mode; its result comes back
     * as REQ_SELECTED_FROM.
     */
    private void gotoOrgActivity(final String orgId) {
        final Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        intent.putExtras(bundle);
        intent.putExtra("is_multiple_choice", isMult);
        intent.putExtra(INTENT_IS_FROM_PERSON_SELECT, true);
        // Cast to Serializable so the list goes as a single extra; the receiving screen returns
        // its list under INTENT_SELECTED_FROM.
        intent.putExtra(INTENT_SELECTED_PERSON, (Serializable) selectedPersonDetails);
        intent.putExtra(INTENT_IS_CONFIRM_TO_SHARE, ACTION_TYPE_SHARE == actionType);
        intent.putExtra(FROMWHERE, "department");
        intent.setClass(this, NavOrgActivity.class);
        startActivityForResult(intent, REQ_SELECTED_FROM);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Like the org browser, but all launch extras are added afterwards, and putExtras replaces
     * keys of the same name, so the launch extras win any clash.
     */
    private void gotoGroupSelectActivity() {
        final Intent intent = new Intent();
        intent.putExtra("is_multiple_choice", isMult);
        intent.putExtra(INTENT_IS_FROM_PERSON_SELECT, true);
        intent.putExtra(INTENT_SELECTED_PERSON, (Serializable) selectedPersonDetails);// 原先所选人员
        intent.putExtra("appid", appid);
        intent.setClass(this, GroupSelectListActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, REQ_SELECTED_FROM);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The data parameter hides the Bundle field of the same name within this method.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_PERSON_ALL: {// 分享
                if (RESULT_OK == resultCode) {
                    finish();
                }
                break;
            }
            case REQ_PERSON_REF: {
                // 重新生成这个排序后的数组
                getPersonToAddressbook();
                break;
            }
            case REQ_SELECTED_FROM: {
                if (data != null && RESULT_OK == resultCode) {
                    final List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) data.getSerializableExtra(INTENT_SELECTED_FROM);
                    // In admin mode this returns the returned people as admins and closes before
                    // the rest runs.
                    dojudgeFromQuit(selectedPersonsFrom);
                    final boolean is_confirm_to_end = data.getBooleanExtra(INTENT_IS_CONFIRM_TO_END, false);
                    // Confirm-to-end means the other screen finished the choice, so the selection
                    // is stored and the result sent without redrawing chips.
                    if (is_confirm_to_end) {
                        updateSelectedPersons(selectedPersonsFrom);
                        resultBack();
                    } else {
                        refreshBottomView(selectedPersonsFrom);
                    }
                }
                break;
            }
        }
    }

    /**
     * Updates only the two lists, not the chips, because resultBack follows and the screen closes.
     */
    private void updateSelectedPersons(final List<PersonDetail> selectedPersonsFrom) {
        selectedPersonId.clear();
        selectedPersonDetails.clear();
        if (selectedPersonsFrom != null) {
            for (PersonDetail person : selectedPersonsFrom) {
                selectedPersonId.add(person.id);
                selectedPersonDetails.add(person);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();// --记录一个界面已经暂停
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(myBroadcastReceiver);

    }

    /**
     * A "light_app_share" broadcast closes the screen, unless it is already finishing.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }

            }
        }
    };

    /**
     * Launch extras, or null when the intent carries none.
     */
    private Bundle data;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBackOperation();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // 点击“开始”按钮
    View.OnClickListener confirm_btn = new View.OnClickListener() {
        // In admin mode the admins are returned first. In share mode a confirmation lists the
        // names before resultBack; otherwise resultBack runs at once.
        public void onClick(final View v) {
            // 来自其他模块
            dojudgeFromQuit(selectedPersonDetails);
            if (ACTION_TYPE_SHARE == actionType) {
                String confirmContent = "";
                final String title = "确认分享到新建会话";
                int i = 0;
                int length = selectedPersonDetails.size();
                // Names are joined with "、" and none after the last, so A, B and C give "A、B、C".
                for (; i < length; i++) {
                    if (i != (length - 1)) {
                        confirmContent += selectedPersonDetails.get(i).name + "、";
                    } else {
                        confirmContent += selectedPersonDetails.get(i).name;
                    }
                }
                final ConfirmToShareDialog confirmDialog = new ConfirmToShareDialog(mContext, selectedPersonDetails);
                confirmDialog.initConfirmClickListener(confirmClickListener);
                confirmDialog.showConfirmShareDialog(title, confirmContent);
            } else {
                resultBack();
            }
        }
    };
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        // Only a positive tap is wired to this listener, so a cancelled dialog leaves the
        // selection as it is.
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
            // 只有确认之中才有打开聊天--统一终点
            resultBack();
        }
    };

    /**
     * Chooses where the selection goes: the chat or share flow when createGroup is "create", a
     * returned list for task or light-app callers, and otherwise a result with the ids plus the
     * other channels below.
     */
    private void resultBack() {
        if (!StringUtils.isBlank(createGroup) && "create".equals(createGroup)) {
            // 创建讨论组
            createPersonId();
        } else if (IS_FROM_CREATE_TASK.equals(isFromType)) {
            // 创建任务
            Intent intent = new Intent();
            intent.putExtra("get_excutor_result_key", (Serializable) selectedPersonDetails);
            setResult(RESULT_OK, intent);
            finish();
        } else if (IS_FROM_LIGHTAPP.equals(isFromType)) {
            // 轻应用 创建接口传递
            Intent intent = new Intent();
            intent.putExtra("get_excutor_result_key", (Serializable) selectedPersonDetails);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent result = new Intent();
            // Ids go back as a String array, in selection order.
            result.putExtra("personId", selectedPersonId.toArray(new String[selectedPersonId.size()]));
            setResult(RESULT_OK, result);
            // The people chosen go back through ObjectHolder, where the router's callers
            // (PersonSelectLauncher) and the phone meeting's screens read them.
            ObjectHolder.getInstance().setObject(new ArrayList<PersonDetail>(selectedPersonDetails));
            // Only screens opened through the router carry a callback id; for the rest this step
            // is skipped.
            String callbackId = getIntent().getStringExtra(Router.EXTRA_CALLBACK_ID);
            if (callbackId != null) {
                Router.sendResult(true, callbackId, selectedPersonDetails);
            }
            finish();
        }
    }

    /**
     * 来自设置管理员时, 拼装所选人员的 id 和名字并返回
     *
     * @param selectedPerson
     */
    private void dojudgeFromQuit(List<PersonDetail> selectedPerson) {

        // Builds comma lists with a trailing comma, so ids "a" and "b" give "a,b,"; outside admin
        // mode nothing happens.
        if (isFromQuit) {
            final StringBuilder sb = new StringBuilder();
            final StringBuilder sb_name = new StringBuilder();
            for (PersonDetail pd : selectedPerson) {
                sb.append(pd.wbUserId).append(",");
                sb_name.append(pd.name).append(",");
            }
            Intent intent = new Intent();
            intent.putExtra("key_set_admins", sb.toString());
            intent.putExtra("key_set_adminsnames", sb_name.toString());
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * 查找首字母在列表中的位置
     *
     * @param s 首字母
     * @return 位置, "!" 返回 -2, 未找到返回 -1
     */
    public int getCharAt(final String s) {
        // Linear scan that returns the first person whose bucket letter equals s, which is the
        // first row of that bucket because the list is sorted by bucket.
        if (!"!".equals(s)) {
            for (int i = 0; i < sortedPersonDetails.size(); i++) {
                String stort = sortedPersonDetails.get(i).stort;
                if (stort.toString().equals(s)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -2;
        }
    }

    /**
     * Makes a new empty bucket map for each load, so a reload never keeps people from the previous
     * one.
     */
    private void initSlideAlphabetContent() {

        person_detail_fav = new TreeMap<String, List<PersonDetail>>();
        // Scheme "A" gets "!" (which no shown code fills), "*" for favourites, the letters and "b"
        // for names that map to no letter.
        if ("A".equals(mScheme)) {
            person_detail_fav.put("!", new ArrayList<PersonDetail>());
            person_detail_fav.put("*", new ArrayList<PersonDetail>());
            person_detail_fav.put("A", new ArrayList<PersonDetail>());
            person_detail_fav.put("B", new ArrayList<PersonDetail>());
            person_detail_fav.put("C", new ArrayList<PersonDetail>());
            person_detail_fav.put("D", new ArrayList<PersonDetail>());
            person_detail_fav.put("E", new ArrayList<PersonDetail>());
            person_detail_fav.put("F", new ArrayList<PersonDetail>());
            person_detail_fav.put("G", new ArrayList<PersonDetail>());
            person_detail_fav.put("H", new ArrayList<PersonDetail>());
            person_detail_fav.put("I", new ArrayList<PersonDetail>());
            person_detail_fav.put("J", new ArrayList<PersonDetail>());
            person_detail_fav.put("K", new ArrayList<PersonDetail>());
            person_detail_fav.put("L", new ArrayList<PersonDetail>());
            person_detail_fav.put("M", new ArrayList<PersonDetail>());
            person_detail_fav.put("N", new ArrayList<PersonDetail>());
            person_detail_fav.put("O", new ArrayList<PersonDetail>());
            person_detail_fav.put("P", new ArrayList<PersonDetail>());
            person_detail_fav.put("Q", new ArrayList<PersonDetail>());
            person_detail_fav.put("R", new ArrayList<PersonDetail>());
            person_detail_fav.put("S", new ArrayList<PersonDetail>());
            person_detail_fav.put("T", new ArrayList<PersonDetail>());
            person_detail_fav.put("U", new ArrayList<PersonDetail>());
            person_detail_fav.put("V", new ArrayList<PersonDetail>());
            person_detail_fav.put("W", new ArrayList<PersonDetail>());
            person_detail_fav.put("X", new ArrayList<PersonDetail>());
            person_detail_fav.put("Y", new ArrayList<PersonDetail>());
            person_detail_fav.put("Z", new ArrayList<PersonDetail>());
            person_detail_fav.put("b", new ArrayList<PersonDetail>());
        } else if ("B".equals(mScheme)) {
            // Scheme "B" gets only favourites under "*" and recent contacts under "a".
            person_detail_fav.put("*", new ArrayList<PersonDetail>());
            person_detail_fav.put("a", new ArrayList<PersonDetail>());

        }
    }

    /**
     * 从缓存中获得person的信息
     **/
    private void getPersonToAddressbook() {
        // The buckets must exist before the task's run fills them.
        initSlideAlphabetContent();
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            // Flattens the buckets into the list, shows the strip only for scheme "A" with more
            // than one person, and refreshes the list.
            public void success(final Object data) {
                initStartValues();
                if (sortedPersonDetails.size() > 1 && "A".equals(mScheme)) {
                    alphabetButton.setVisibility(View.VISIBLE);
                } else {
                    alphabetButton.setVisibility(View.GONE);
                }

                personAdapter.notifyDataSetChanged();

                // A 方案下没有联系人时弹出提示对话框
                if ("A".equals(mScheme) && sortedPersonDetails.size() < 1) {
                    if (null == selectDialog) {
                        selectDialog = new ColleaguesSelectDialog(PersonContactsSelectActivity.this);
                    }
                    selectDialog.show();
                }
            }

            @SuppressLint("DefaultLocale")
            public void run(final Object data) throws AbsException {
                commonList = Cache.getCommonNewPerson();

                favList = Cache.getFavoriteNewPerson();

                allPersonList = Cache.getAllPersonList("contact_select");
                // Favourites go into "*", so they head the list.
                if (favList != null && favList.size() > 0) {
                    person_detail_fav.get("*").addAll(favList);
                }

                if ("A".equals(mScheme)) {
                    for (PersonDetail personDetail : allPersonList) {
                        // The first character of the name goes through PinyinUtils and is
                        // upper-cased. A result of one letter A–Z becomes the bucket key; anything
                        // else goes to "b", the last bucket.
                        String charNum = PinyinUtils.pinyinFirstLetter(personDetail.name.substring(0, 1)).toUpperCase();
                        Scanner scanner = new Scanner(charNum);
                        if (scanner.nextLine().trim().matches("[A-Z]")) {
                            personDetail.stort = charNum;
                        } else {
                            personDetail.stort = "b";
                        }
                        if (person_detail_fav.containsKey(personDetail.stort)) {
                            person_detail_fav.get(personDetail.stort).add(personDetail);
                        }

                        scanner.close();
                    }

                } else if ("B".equals(mScheme)) {
                    if (commonList != null && commonList.size() > 0) {

                        // Recent contacts go into "a" as they are, so they stay in cache order.
                        person_detail_fav.get("a").addAll(commonList);
                    } else {
                        // With no recent contacts a single placeholder row with only a message is
                        // shown in their place.
                        PersonDetail item = new PersonDetail();
                        item.name = "您最近还没有联系过任何人哦~";
                        item.identity_postion = "5";
                        item.stort = "a";
                        person_detail_fav.get("a").add(item);
                    }
                }
            }

            public void fail(final Object data, final AbsException exception) {
            }
        });
    }

    /**
     * Concatenates the buckets in key order and sets isFirstAlphabet on each entry whose letter
     * differs from the previous one, marking where a new letter section starts.
     */
    private void initStartValues() {
        sortedPersonDetails.clear();
        List<PersonDetail> sortedAddressBooks = new ArrayList<PersonDetail>();
        for (Iterator<List<PersonDetail>> it = person_detail_fav.values().iterator(); it.hasNext(); ) {
            List<PersonDetail> userList = it.next();
            for (Iterator<PersonDetail> ii = userList.iterator(); ii.hasNext(); ) {
                PersonDetail userEntity = ii.next();
                // The first entry seen while charNumCompare is empty only records its letter and
                // is not flagged.
                if (!com.melvenix.android.util.StringUtils.hasText(charNumCompare)) {
                    charNumCompare = userEntity.stort;
                } else {
                    if (!charNumCompare.equals(userEntity.stort)) {
                        charNumCompare = userEntity.stort;
                        userEntity.isFirstAlphabet = true;
                    }
                }
                sortedAddressBooks.add(userEntity);
            }
        }
        if (sortedAddressBooks.size() > 0)
            sortedPersonDetails.addAll(sortedAddressBooks);
    }

    /**
     * Search-result adapter. Each row shows photo, name, phone, department and a tick, and tapping
     * a row toggles that person with index 2.
     */
    class T9PersonAdapter extends HeaderController.HeaderAdapter<Object> {

        public T9PersonAdapter(final Context context) {
            super(context, com.galdarix.melvenix.client.R.layout.fag_xtperson_contacts_select_item);
        }

        /**
         * Returns the raw stored object; render casts it to PersonDetail.
         */
        public Object getItem(final int position) {
            return dataList.get(position);
        }

        @Override
        protected void render(final Object obj, final View convertView, final int position) {
            final PersonDetail item = (PersonDetail) obj;
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Looks up the child views once per row view and keeps them in its tag for reuse.
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
                viewHolder.TextNumber = (TextView) convertView.findViewById(R.id.TextNumber);
                viewHolder.TextName = (TextView) convertView.findViewById(R.id.TextName);
                viewHolder.TextOrgName = (TextView) convertView.findViewById(R.id.TextOrgName);
                viewHolder.check = (ImageView) convertView.findViewById(R.id.check_btn);
                viewHolder.personAvailable = convertView.findViewById(R.id.person_available);
                viewHolder.personDelete = convertView.findViewById(R.id.person_deleted);
                viewHolder.orgName = (RelativeLayout) convertView.findViewById(R.id.widget46);
                viewHolder.widget41 = (LinearLayout) convertView.findViewById(R.id.widget41);
                viewHolder.mHeaderParent = (LinearLayout) convertView.findViewById(R.id.friends_item_header_parent);

                viewHolder.list_dividing_line = convertView.findViewById(R.id.list_dividing_line);
                convertView.setTag(viewHolder);
            }
            final String photoUrl = ImageLoaderUtils.getResizeUrl(item.photoUrl, 180);
            ImageLoaderUtils.displayImage(photoUrl, viewHolder.photo, com.galdarix.melvenix.client.R.drawable.common_img_userpic_normal, false, 10);

            // Set on each render so that a reused row toggles the person it now shows.
            viewHolder.widget41.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPerson(item.id, item, 2, true, 0);
                }
            });

            // Row 0 has no divider. Other rows turn it on, and row 0 turns it off again on a
            // recycled row.
            if (position != 0) {
                viewHolder.list_dividing_line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.list_dividing_line.setVisibility(View.GONE);
            }
            // Search rows never show a section header.
            viewHolder.mHeaderParent.setVisibility(View.GONE);
            viewHolder.TextOrgName.setText(item.department);


            viewHolder.TextName.setText(item.name);
            if (!TextUtils.isEmpty(item.defaultPhone))
                viewHolder.TextNumber.setText(item.defaultPhone);
            // The availability marker shows for people who have not opened their account.
            viewHolder.personAvailable.setVisibility(item.hasOpened() ? View.GONE : View.VISIBLE);
            viewHolder.check.setVisibility(View.VISIBLE);
            if (selectedPersonId.contains(item.id)) {
                viewHolder.check.setImageResource(R.drawable.common_btn_tick_down);
            } else {
                viewHolder.check.setImageResource(R.drawable.common_btn_tick_normal);
            }
            // A hasOpened value of -1 shows the deleted marker and hides the availability marker.
            if (item.hasOpened == -1) {
                viewHolder.personAvailable.setVisibility(View.GONE);
                viewHolder.personDelete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.personDelete.setVisibility(View.GONE);
            }
        }

        /**
         * Caches the row's child views.
         */
        class ViewHolder {
            ImageView photo;
            TextView TextNumber;
            TextView TextName;
            TextView TextOrgName;
            ImageView check;
            RelativeLayout orgName;
            LinearLayout mHeaderParent;
            View list_dividing_line;
            View personAvailable;
            View personDelete;
            LinearLayout widget41;
        }
    }
}
