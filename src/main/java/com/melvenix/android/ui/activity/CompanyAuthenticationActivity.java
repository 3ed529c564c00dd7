/*
 * Shows the company's authentication state and the action its bottom button offers. onCreate binds
 * the views and calls loadAuthStatus, whose response sets the shared status and isAdmin fields,
 * switches between the start, fail and success layouts through updateStatusView, and fills the
 * matching container with feature or failure lines. The button's click handler reads the same
 * fields: admins open EnterpriseAuthTypeActivity for result with request code 5 to apply or
 * re-apply, and other users notify the admin. A successful return for code 5 clears the added rows
 * and loads the status again. A tip line makes the first customer service number dialable.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.ServicePhoneNumbers;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.span.OnLinkClickListener;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.emp.net.message.mcloud.CompanyAuthStatusResponse;
import com.dornemex.emp.net.message.mcloud.CompanyAuthStatusRequest;

import java.util.List;

public class CompanyAuthenticationActivity extends SwipeBackActivity {

    //企业认证相关
    private TextView bottomButton;
    /**
     * Last status reported by the server, one of the four constants below. It starts at 0, the
     * pending value, so a click before the response arrives does nothing.
     */
    private int status;
    /* 认证中还是申请认证 */
    private View startLayout;
    /* 认证失败 */
    private View failLayout;
    /* 认证成功 */
    private View successLayout;
    private LinearLayout privateContent;
    private LinearLayout failContent;
    private LinearLayout successContent;
    private LinearLayout failSuggestRoot;
    private TextView failSuggestText;
    private TextView tipText;
    /**
     * Whether the server reports the current user as an admin. It decides the button text and
     * whether a failed state shows the reasons or the start layout.
     */
    private boolean isAdmin;

    /**
     * Status codes compared with the response's status field: -1 none, 1 success, 2 fail, 0
     * pending.
     */
    private final int statusNone = -1;
    private final int AUTH_SUCCESS = 1;
    private final int statusFail = 2;
    private final int statusPending = 0;

    /**
     * Shows one of the three layouts for the given status and sets the bottom button. A status
     * outside the four constants changes nothing.
     */
    private void updateStatusView(int status, boolean isAdmin) {
        switch (status) {
            case statusNone:
                startLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                // Admins get the apply text. Other users get the notify-admin text, matching the
                // click handler's two branches.
                if (isAdmin) {
                    bottomButton.setText(R.string.company_authentication_apply_auth);
                }else {
                    bottomButton.setText(R.string.company_authentication_notify_admin_auth);
                }
                break;
            case statusPending:
                startLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                bottomButton.setText(R.string.company_authentication_checking);
                // Pending disables the button, and its click case does nothing as well.
                bottomButton.setEnabled(false);
                bottomButton.setClickable(false);
                bottomButton.setFocusable(false);
                break;
            case AUTH_SUCCESS:
                successLayout.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                bottomButton.setVisibility(View.GONE);
                break;
            case statusFail:
                successLayout.setVisibility(View.GONE);
                // A non-admin sees a failure the same way as pending: the start layout and a
                // disabled checking button. Only admins see the fail layout and the re-apply text.
                if (!isAdmin) {
                    startLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    bottomButton.setText(R.string.company_authentication_checking);
                    bottomButton.setEnabled(false);
                    bottomButton.setClickable(false);
                    bottomButton.setFocusable(false);
                }else {
                    startLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    bottomButton.setText(R.string.company_authentication_re_apply_auth);
                }
                break;
        }
    }

    private void initCompanyViews() {
        startLayout = findViewById(R.id.ly_authentication_start);
        failLayout = findViewById(R.id.ly_authentication_fail);
        successLayout = findViewById(R.id.ly_authentication_success);
        bottomButton = (TextView) findViewById(R.id.authentication_main_bottom);
        privateContent = (LinearLayout) findViewById(R.id.ll_company_private_content);
        failContent = (LinearLayout) findViewById(R.id.ll_company_fail_content);
        successContent = (LinearLayout) findViewById(R.id.ll_authentication_success_content);
        failSuggestRoot = (LinearLayout) findViewById(R.id.ll_authentication_fail_suggest_root);
        failSuggestText = (TextView) findViewById(R.id.tv_company_authentication_fail_suggest);
        tipText = (TextView) findViewById(R.id.tv_show_tip);

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches on the status field at click time. Success has no case because the
                // button is hidden in that state.
                switch (status) {
                    case statusNone:
                        if (isAdmin) {
                            TraceUtil.traceEvent("EnterpriseAuthentication_apply");
                            // Request code 5 is the code onActivityResult checks before reloading
                            // the status.
                            ActivityNavigator.startActivityClassForResult(CompanyAuthenticationActivity.this, EnterpriseAuthTypeActivity.class, 5);
                        }else {
                            TraceUtil.traceEvent("EnterpriseAuthentication_inform");
                            notifyAdmin();
                        }
                        break;
                    case statusPending:
                        break;
                    case statusFail:
                        if (isAdmin) {
                            TraceUtil.traceEvent("EnterpriseAuthentication_again");
                            ActivityNavigator.startActivityClassForResult(CompanyAuthenticationActivity.this, EnterpriseAuthTypeActivity.class, 5);
                        }
                        break;

                }
            }
        });
        // Formats the tip with the first customer service number, then makes that number inside
        // the text a link coloured fc5.
        final String phone = DeviceUtils.getFormattedString(R.string.company_authentication_tip,
                new Object[]{ServicePhoneNumbers.customerServicePhones[0]});
        SpannableString spanableInfo = new SpannableString(phone);
        ActivityGuard.setClickableText(this, tipText, spanableInfo, ServicePhoneNumbers.customerServicePhones[0],
                new OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String phoneNo) {
                        //既然页面点击的是企服的电话，那我就直接拨打了
                        com.dornemex.eas.eclite.commons.IntentUtils.dialUp(CompanyAuthenticationActivity.this, ServicePhoneNumbers.customerServicePhones[0]);
                    }
                }, R.color.fc5);
    }

    private void loadAuthStatus() {
        NetClient.sendForActivity(this, CompanyAuthStatusRequest.create(), new CompanyAuthStatusResponse(), new SimpleCallback() {

            public void handleResponse(Response result) {
                // On success, the status and admin flag are stored first, because updateStatusView
                // and the later button clicks both depend on them.
                if (result.isSuccess()) {
                    CompanyAuthStatusResponse authStatus = (CompanyAuthStatusResponse) result;
                    status = authStatus.status;
                    isAdmin = authStatus.isAdmin;
                    updateStatusView(status, isAdmin);
                    // None and pending list the features in privateContent with the plain item
                    // layout. Success uses the success item layout in successContent.
                    if (status == statusNone || status == statusPending) {
                        fillFeatures(privateContent, authStatus.features, statusNone);
                    }else if(status == AUTH_SUCCESS) {
                        fillFeatures(successContent, authStatus.features, AUTH_SUCCESS);
                    }else if(status == statusFail) {
                        // Admins get the failure reasons and, when present, the suggestion box.
                        // Non-admins get the feature list, matching the start layout that
                        // updateStatusView shows them.
                        if (isAdmin) {
                            fillFailContents(failContent, authStatus.failReasons);
                            if (!StringUtils.isEmpty(authStatus.failSuggestion)) {
                                failSuggestRoot.setVisibility(View.VISIBLE);
                                failSuggestText.setText(authStatus.failSuggestion);
                            }else {
                                failSuggestRoot.setVisibility(View.GONE);
                            }
                        }else {
                            fillFeatures(privateContent, authStatus.features, statusNone);
                        }
                    }
                } else {
                    String errorMsg = result.getError();
                    // Falls back to a generic server-error message when the response carries none.
                    if (StringUtils.isEmpty(errorMsg)) {
                        errorMsg = DeviceUtils.getStringById(R.string.request_server_error);
                    }
                    TipUtil.showTip(CompanyAuthenticationActivity.this, errorMsg);
                }
            }

            @Override
            public void onResult(Object result) {
                handleResponse((Response) result);
            }

        });
    }

    private View createItemView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        view = inflater.inflate(R.layout.act_company_authentication_item, null);
        return view;
    }

    private View createSuccessItemView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        view = inflater.inflate(R.layout.act_company_authentication_success_item, null);
        return view;
    }

    private View createFailTextView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        view = inflater.inflate(R.layout.act_company_authentication_textview, null);
        return view;
    }

    private void notifyAdmin() {
        // Sends operation "3" through AppCacheUtil. The screen's state is not changed here.
        AppCacheUtil.submitAppOperation(this, "3");
    }

    /**
     * Appends one row per feature without clearing the container first. A second call therefore
     * adds rows next to the old ones unless the caller removes views. The status parameter, not
     * the field, picks the layout: statusNone gives the plain item, and any other value gives the
     * success item.
     */
    private void fillFeatures(LinearLayout container, List<String> features, int status) {
        if (features != null && features.size() > 0) {
            for (int i = 0; i < features.size(); i++) {
                View view;
                if (status == statusNone) {
                    view = createItemView();
                }else {
                    view = createSuccessItemView();
                }
                if (view == null) {
                    return;
                }
                TextView item = (TextView) view.findViewById(R.id.tv_feature);
                item.setText(features.get(i));
                container.addView(view);
            }
        }

    }

    /**
     * Appends one text row per failure reason, also without clearing the container. A null or
     * empty list adds nothing.
     */
    private void fillFailContents(LinearLayout container, List<String> contents) {
        if (contents != null && contents.size() > 0) {
            for (int i = 0; i < contents.size(); i++) {
                View view = createFailTextView();
                if (view == null) {
                    return;
                }
                TextView content = (TextView) view.findViewById(R.id.tv_company_authentication_fail_content);
                content.setText(contents.get(i));
                container.addView(view);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle(R.string.company_authentication);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the request with code 5 reloads the status. Both
        // containers are cleared first because the fill methods append.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            if (privateContent != null) {
                privateContent.removeAllViews();
            }
            if (failContent != null) {
                failContent.removeAllViews();
            }
            loadAuthStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_authentication_main);
        initActionBar(this);
        initCompanyViews();
        // The status loads after the views are bound, because its response writes straight into
        // them.
        loadAuthStatus();
    }
}
