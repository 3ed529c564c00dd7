/*
 * Base class for login fragments, holding the user's phone, password, token and launch extras,
 * which are read from the host activity's intent once the activity is created. It keeps a list of
 * alternative login types for the switch dialog: initThirdLogin adds PHONE, and subclasses remove
 * the type they show. initThirdLogin also wires the third-party button, the more button and an
 * optional problem link. That link opens a reset page only when the number field is non-empty.
 * Subclasses must assign loginPresenter themselves.
 */
package com.galvonex.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.galvonex.account.login.flow.LoginFlowManager;
import com.galvonex.account.login.presenter2.LoginCallback;
import com.galvonex.account.login.presenter2.LoginPresenter;
import com.galvonex.logging.Logger;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 登录Fragment的基类
 */
public abstract class LoginBaseFragment extends KDBaseFragment implements LoginCallback {
    // 用户输入的电话号码
    protected String phone = "";

    // 用户输入的密码
    protected String password = "";

    // 接口调用需要的token
    protected String activeToken;

    // 通过此Activity启动的Action
    protected String action = "";

    // 标示此Activity从哪里启动
    protected int fromWhere = 0;

    protected String countryName;
    /**
     * Starts empty and is replaced by the launching activity's extras when a bundle exists;
     * subclasses add values before starting other screens.
     */
    protected Bundle intentExtras = new Bundle();

    /**
     * Never created here; each subclass assigns it.
     */
    protected LoginPresenter loginPresenter;

    private DialogBottom switchDialog = null;

    /**
     * Passed as the source list to the switch dialog; the contains check in initThirdLogin keeps
     * PHONE from being added twice.
     */
    private List<LoginType> loginTypes = new ArrayList<>();

    protected LinearLayout thirdLoginLayout;
    protected View weixinView;
    protected View moreView;
    protected TextView problemView;
    /**
     * Re-fetched on every third-party tap rather than cached at setup.
     */
    LoginFlowManager.LoginFlow thirdLoginHelper;

    /**
     * 显示切换登录方式的对话框。
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Also guards by id, so the listener reacts only to tv_more.
            if (v.getId() == R.id.tv_more) {
                // 切换登录的对话框
                if (getFragmentManager() != null) {
                    // getFragmentManager is null when the fragment is detached, so the dialog is
                    // simply not shown.
                    SwitchLoginDialogFragment.Companion.newInstance().setSource(loginTypes).show(getFragmentManager(), SwitchLoginDialogFragment.Companion.getFragmentTag());
                }

            }
        }
    };

    private void openResetPasswordPage() {
        // The last saved input user name is appended as the query value.
        String url = "https://portalapi.example/webextend/password/mo/mobileReSetPassWord.jsp?cn=" + UserPrefs.getInputUserName();
        WebLauncher.openByUrl(getActivity(), url);
    }

    private boolean validateNotEmpty(EditText ev) {
        String uName = ev.getText().toString().trim();
        if (uName == null || uName.length() <= 0) {
            DeviceUtils.showToast(getString(R.string.change_password_2));
            return true;
        } else {
            UserPrefs.setInputUserName(uName);
            return false;
        }
    }

    public void removeLoginType(LoginType loginType) {
        // Removing a type not in the list changes nothing.
        loginTypes.remove(loginType);
    }


    /**
     * 初始化第三方登录，微信登录、其他登录
     */
    protected void initThirdLogin(boolean useCustomTheme, View v) {
        thirdLoginLayout = v.findViewById(R.id.ll_third_login);
        thirdLoginLayout.setVisibility(View.VISIBLE);

        if (!loginTypes.contains(LoginType.PHONE)) {
            loginTypes.add(LoginType.PHONE);
        }
        // 微信登录
        weixinView = v.findViewById(R.id.iv_weixin);
        moreView = v.findViewById(R.id.tv_more);
        moreView.setOnClickListener(moreClickListener);
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.traceEvent("reg_login_WeChat");
                // Flow 1 is requested, and login starts only if it reports itself available.
                thirdLoginHelper = LoginFlowManager.getInstance().getLoginFlow(1);
                if (thirdLoginHelper.isAvailable(mActivity)) {
                    thirdLoginHelper.startLogin();
                }
            }
        });

        problemView = v.findViewById(R.id.tv_problem);

        // Reads the same et_number field the subclasses use, so the problem link validates
        // whatever was typed there.
        phoneInput = v.findViewById(R.id.et_number);

        // The problem link is optional in the layout.
        if (problemView != null) {
            problemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!validateNotEmpty(phoneInput)) {
                        openResetPasswordPage();
                    }
                }
            });
        }
    }

    private EditText phoneInput;

    /**
     * phone is only replaced by a non-empty mPhone, while action, fromWhere and countryName are
     * overwritten whenever a bundle exists; fromWhere falls back to 0 if its key is absent.
     */
    protected void readIntentExtras(Intent data) {
        Bundle b = mActivity.getIntent().getExtras();

        if (null != b) {
            intentExtras = b;
            final String phoneIntent = intentExtras.getString("mPhone");
            if (!TextUtils.isEmpty(phoneIntent)) {
                phone = phoneIntent;
            }
            action = intentExtras.getString("action");
            fromWhere = intentExtras.getInt("fromWhere");
            countryName = intentExtras.getString("extra_country_name");
            Logger.i("LoginBaseFragment", "fromWhere: " + fromWhere);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The token is read directly from the intent, separately from the extras copied in
        // readIntentExtras.
        activeToken = mActivity.getIntent().getStringExtra("extra_login_activetoken");
        readIntentExtras(mActivity.getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }


    enum LoginType {
        WE_CHAT(1), PHONE(2), EMAIL(3), WPS(4), JIND_DOU_YUN(5), MORE(0);

        int code;

        LoginType(int code) {
            this.code = code;
        }
    }
}
