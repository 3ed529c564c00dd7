/*
 * Runs the phone-number entry screen that starts registration, with an optional header showing who
 * sent an invitation. onCreate builds the views and listeners first, then branches on the
 * inherited from value: 0 shows the normal header, while 1 looks for an invite token and, if it
 * finds one, fetches the inviter and fills the invited header. The next button and the keyboard's
 * Next action both call validatePhoneOrCode, which caches mPhone and mAreaCode and then hands the
 * combined number to the inherited remotePhoneNumberCheck. The overridden return callbacks react
 * to the outcome, and a success moves on to ECVerificationCodeActivity.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.UserByToken;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.InvitedParamUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ECRegisterActivity extends LoginReqBaseFrameActivity implements TextView.OnEditorActionListener {
    public static final String EXTRA_TOKEN = "extra_token";
    public static final int ROUNDRADIX = 120;
    static final int OPERATION_OLD_LOGIN_SHOW = 16;
    public static final String FROM_REGISTER = "from_register";
    private String from_register;
    /**
     * Holds the id returned by putHttpEngine when the inviter lookup is queued, and stays -1 when
     * no lookup is made.
     */
    private int mTaskId = -1;
    String repx = "^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[^4,\\D]))\\d{8}$";
    String repx1 = "^1[3,4,5,8]\\d{9}$";
    private EditText areaCode_txt;
    private EditText reg_phone_number;
    private Bitmap mBgBitmap;

    String repe = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)？\\.)+[a-zA-Z]{2,}$";
    private Button btn_login_next; //下一步按钮
    private TextView other_ways_login;
    private String mToken;
    /**
     * 邀请我的人信息View
     */
    private View mInvitedTopView;
    /**
     * 常规启动
     */
    private View mNormalTopView;

    /**
     * 邀请人姓名
     */
    private TextView mInviterTv;

    /**
     * 邀请者的头像
     */
    private ImageView mInviterIv;

    /**
     * 邀请者的网络
     */
    private TextView mInvitedNetwokTv;

    private View rootView;
    private ProgressDialog mProgressDialog;

    /**
     * handleMessage ignores every message; the handler is used only to post the delayed
     * keyboard-hide runnable in initListener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Marks the launch as the invited path by setting ACTION_EXTRA_FROM to 1, the same key and
     * value that other_ways_login forwards when from is 1.
     */
    public static Intent actionFromInvitting(Context context) {
        Intent intent = new Intent(context, ECRegisterActivity.class);
        intent.putExtra("ACTION_EXTRA_FROM", 1);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_xtauth_login);
        setIsShowServerMenu(true);
        // initLayout and initListener must run before the from branch below, because that branch
        // changes the visibility of views they look up.
        initLayout();
        initListener();
        mActionBar.hide();
        if (from == 0) {
            mInvitedTopView.setVisibility(View.GONE);
            from_register = "normal";
        } else if (from == 1) {
            from_register = "invited";
            // A token passed as an intent extra wins, and the token query parameter of the
            // URL-decoded qingUrl is used only when it is missing. If decoding throws, mToken
            // stays null and the screen falls through to the normal-start branch.
            mToken = getIntent().getStringExtra(EXTRA_TOKEN);
            if (qingUrl != null) {
                try {
                    String url = URLDecoder.decode(qingUrl, "UTF-8");
                    Uri uri = Uri.parse(url);
                    if (mToken == null) {
                        mToken = uri.getQueryParameter("token");
                    }
                } catch (UnsupportedEncodingException e) {
                }
            }

            if (mToken != null) {
                isNormalStart = false;
                mNormalTopView.setVisibility(View.GONE);
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("正在获取邀请人信息，请稍候...");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
                // The progress dialog stays up until one of the callbacks below dismisses it, or
                // until onDestroy does if the activity goes away first.
                HttpClientKDCommonGetPacket packet = AccountBusinessPacket.getInviterUserByToken(mToken);
                mTaskId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket httpClientEngine) {
                        // The dialog is dismissed before the isFinishing check so it is not left
                        // showing when the activity is closing.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        if (isFinishing()) {
                            return;
                        }

                        // A null JSON body leaves the invited header empty and shows no toast.
                        if (httpClientEngine.mJsonObject != null) {
                            try {
                                UserByToken mByUser = new UserByToken(httpClientEngine.mJsonObject);
                                InvitedParamUtil.get().setUserByToken(mByUser);
                            } catch (WeiboException e) {
                                ToastUtils.showMessage(ECRegisterActivity.this, "获取邀请人信息失败");
                                return;
                            }

                            // The user is read back from InvitedParamUtil instead of using
                            // mByUser; a parse failure returns above, so only the newly stored
                            // user is shown.
                            user = InvitedParamUtil.get().getUserByToken();
                            if (user != null) {
                                // app_icon is passed as the drawable to use for the inviter's
                                // photo.
                                ImageLoaderUtils.displayImage(user.photoPath, mInviterIv, R.drawable.app_icon);
                                mInviterTv.setText(user.username + "邀请你加入");
                                mInvitedNetwokTv.setText(user.companyName);
                            }
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket httpClientEngine, AbsException netError) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        if (!isFinishing()) {
                            ToastUtils.showMessage(ECRegisterActivity.this, "获取邀请人信息失败");
                        }
                    }
                });
            } else {
                // An invited launch with no token is treated as a normal start: isNormalStart
                // makes the layout listener drive the normal header instead of the invited one.
                isNormalStart = true;
                mNormalTopView.setVisibility(View.VISIBLE);
                mInvitedTopView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        //绑定页面关联view
        rootView = findViewById(R.id.root_view);
        btn_login_next = (Button) findViewById(R.id.btn_login_next);
        other_ways_login = (TextView) findViewById(R.id.other_ways_login);
        areaCode_txt = (EditText) findViewById(R.id.areaCode_txt);
        reg_phone_number = (EditText) findViewById(R.id.reg_phone_number);
        reg_phone_number.requestFocus();

        //背景图
        mBgBitmap = ImageUtils.getBackgroundBitmap(this, R.drawable.common_img_bg_normal);
        ImageView bgImageView = (ImageView) findViewById(R.id.login_bg);
        bgImageView.setImageBitmap(mBgBitmap);

        mNormalTopView = findViewById(R.id.menu_left_iv_user_icon);
        mInvitedTopView = findViewById(R.id.login_inviter_layout);
        mInviterIv = (ImageView) findViewById(R.id.lg_portrait_invited);
        mInviterTv = (TextView) findViewById(R.id.inviter_name);
        mInvitedNetwokTv = (TextView) findViewById(R.id.invited_network);
    }

    @Override
    protected void initListener() {
        super.initListener();
        reg_phone_number.setOnEditorActionListener(this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // heightDiff is the window root height minus root_view's height, and any gap above
                // 100 px is taken to mean the keyboard is open. For example, 1920 - 1100 = 820, so
                // the header is made INVISIBLE. INVISIBLE keeps its space in the layout, unlike
                // the GONE used in onCreate.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) {
                    // from == 0 or isNormalStart selects the normal header, so an invited launch
                    // without a token still toggles the normal header here.
                    if (from == 0 || isNormalStart) {
                        mNormalTopView.setVisibility(View.INVISIBLE);
                    } else if (from == 1) {
                        mInvitedTopView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (from == 0 || isNormalStart) {
                        mNormalTopView.setVisibility(View.VISIBLE);
                    } else if (from == 1) {
                        mInvitedTopView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideInputManager(mAct);
            }
        });
        // Hides the keyboard 100 ms after setup, undoing the keyboard that requestFocus in
        // initLayout may have opened.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.hideInputManager(mAct);
            }
        }, 100);
        other_ways_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // from 0 goes to gotoECLoginActivity. from 1 forwards the inviter and the qing
                // values to LoginActivity and keeps this screen on the stack. user may still be
                // null if the inviter lookup failed or has not returned yet.
                if (from == 0) {
                    gotoECLoginActivity();
                } else if (from == 1) {
                    extra.putSerializable("inviter_user_info", user);
                    extra.putInt("ACTION_EXTRA_FROM", from);
                    extra.putString(ACTION_EXTRA_QINGFROM, qingFrom);
                    extra.putString(ACTION_EXTRA_QINGURL, qingUrl);
                    ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, LoginActivity.class, extra);
                    overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right,
                            com.dornemex.eas.eclite.ui.R.anim.out_to_left);
                }
            }
        });

        btn_login_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validatePhoneOrCode();
            }
        });
        areaCode_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Keeps exactly one leading plus sign: "86" becomes "+86", and both "8+6" and
                // "+8+6" become "+86". An empty or whitespace-only entry is left alone. setText
                // fires this method again, but the rewritten text starts with "+" and contains no
                // other plus, so the second pass changes nothing and the recursion stops. The
                // cursor is moved to the end after each rewrite.
                String key = arg0.toString();
                key = key.trim();
                if (key.length() <= 0) {
                } else if (!key.startsWith("+")) {
                    if (key.indexOf("+") > -1) {
                        areaCode_txt.setText("+" + key.replace("+", ""));
                        areaCode_txt.setSelection(areaCode_txt.getText().length());
                    } else {
                        areaCode_txt.setText("+" + key);
                        areaCode_txt.setSelection(areaCode_txt.getText().length());
                    }
                } else if (key.substring(1).indexOf("+") > -1) {
                    areaCode_txt.setText("+" + key.replace("+", ""));
                    areaCode_txt.setSelection(areaCode_txt.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    /**
     * 返回手机号和区号的组合
     *
     * @return 如(+86)13800000000
     */
    public String getPhoneNumber() {
        // Built from the mAreaCode and mPhone values cached by the last check. Before any check,
        // string concatenation turns the null fields into "(null)null".
        return "(" + mAreaCode + ")" + mPhone;
    }

    /**
     * Also caches the raw field text in mAreaCode. It returns true only when the field holds more
     * than one character, so a lone "+" or an empty field makes validatePhoneOrCode stop without a
     * message.
     */
    private boolean getAreaCodeLength() {
        Editable text = areaCode_txt.getText();
        mAreaCode = text.toString();
        if (!VerifyTools.isEmpty(mAreaCode)) {
            return text.length() > 1;
        }
        return false;
    }

    /**
     * "+86" maps to an empty prefix, so those numbers are sent bare. Any other code is kept, so
     * "+1" with "5550100" is sent as "+15550100".
     */
    private String getAreaCode() {
        Editable text = areaCode_txt.getText();
        mAreaCode = text.toString();
        if (VerifyTools.isEmpty(mAreaCode)) {
            return "";
        } else {
            if ("+86".equals(mAreaCode)) {
                return "";
            } else {
                return mAreaCode;
            }
        }
    }

    /**
     * mPhone is reset to null first so a failed check never leaves an earlier number cached. Only
     * emptiness is checked here; the number's format is left to the remote check.
     */
    private boolean validate() {
        boolean mFlag = false;
        mPhone = null;
        if (isNull(reg_phone_number)) {
            AndroidUtils.toastShort("手机号码不能为空");
            reg_phone_number.requestFocus();
        } else {
            String phone = reg_phone_number.getText().toString().trim();
            if (!StringUtils.isBlank(phone)) {
                mPhone = phone;
                mFlag = true;
            } else {
                AndroidUtils.toastShort( "手机号码不合法");
            }
        }
        return mFlag;
    }

    //如果为null 返回true ,有值返回false
    protected boolean isNull(EditText editText) {
        String value = editText.getText().toString().trim();
        // Returns true for empty or whitespace-only text, because the value is trimmed before its
        // length is tested.
        return value != null && value.length() > 0 ? false : true;
    }

    @Override
    public void gotoECVerificationCodeActivity() {
        // extra is the inherited bundle that other_ways_login also fills, so keys added there
        // earlier may travel along with these.
        extra.putString("mPhone", mPhone);
        extra.putString("action", action);
        extra.putString("from_register", from_register);
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, ECVerificationCodeActivity.class, extra);
        overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right,
                com.dornemex.eas.eclite.ui.R.anim.out_to_left);
    }

    @Override
    protected void returnGetCodeOK() {
        super.returnGetCodeOK();
        // action must be set to "register" before navigating, because
        // gotoECVerificationCodeActivity copies it into the bundle.
        action = "register";
        gotoECVerificationCodeActivity();
    }

    @Override
    protected void returnGetCodeFailed(String errorMsg) {
        super.returnGetCodeFailed(errorMsg);
        T.showShort(mAct, errorMsg);
    }

    @Override
    protected void onDestroy() {
        // Recycles the background bitmap created in initLayout. The dialog is dismissed so that
        // destroying the activity while the inviter request is pending does not leak its window.
        if (mBgBitmap != null) {
            mBgBitmap.recycle();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                validatePhoneOrCode();
                break;
            default:
                break;
        }
        // Returning false lets the IME's default handling of the action run after
        // validatePhoneOrCode.
        return false;
    }

    @Override
    protected void returnPhoneNumberCheckFailed(String errorMsg) {
        super.returnPhoneNumberCheckFailed(errorMsg);
        T.showShort(mAct, errorMsg);
    }

    /**
     * Runs the checks in order: validate shows a toast for an empty phone number, while a short
     * area code stops silently. Only when both pass is the number, with the prefix from
     * getAreaCode, sent to remotePhoneNumberCheck. The outcome is handled by the overridden
     * returnPhoneNumberCheckFailed, returnGetCodeOK and returnGetCodeFailed.
     */
    public void validatePhoneOrCode(){
        if (validate()) {
            if (getAreaCodeLength()) {
                remotePhoneNumberCheck(getAreaCode() + mPhone);
            }
        }
    }
}
