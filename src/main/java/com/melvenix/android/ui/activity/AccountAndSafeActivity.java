/*
 * Builds the account and security settings screen from a column of CommonListItem rows. onCreate
 * runs the steps in a fixed order. initViews finds the rows and sets their visibility from user
 * prefs and feature config. bindItemsAndListeners fills the phone text and attaches the gesture
 * switch listener and the shared click handler. refreshItemHolders sets dividers last, because it
 * depends on the visibility decided before it. onResume resyncs the gesture switch with the stored
 * flags, and onActivityResult shows the number returned by the phone bind flow that
 * startMobileBind opens with request code 108.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.PhoneNumberFormatter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.galvonex.account.login.activity.ModifyPwdActivity;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.web.ui.WebLauncher;

/**
 * 账号与安全页面
 */
public class AccountAndSafeActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private CommonListItem gestureItem;
    private CommonListItem modifyPwdItem;
    private CommonListItem gesturePswItem;
    private CommonListItem accountSafeItem;
    private CommonListItem destroyAccountItem;
    private CommonListItem bindPhoneItem;
    private CommonListItem bindWechatItem;
    private CommonListItem bindEmailItem;
    /**
     * Web app id for changing the password, read from feature config key
     * loginFieldModifyPasswordAppId. When it is non-empty, the password row opens that web app
     * instead of ModifyPwdActivity.
     */
    private String modifyPwdAppId;

    private void refreshItemHolders() {
        ViewGroup itemGroupParent = (ViewGroup) findViewById(R.id.accountandsafe_itemgroup);
        if (itemGroupParent == null){
            return;
        }
        // 每组中第一个可见条目之外的条目都显示分隔
        boolean firstShow = true;
        // Example: for children header, A (gone), B, C, header, D, rows A and C get a divider
        // while B and D are skipped, because each non-CommonListItem child resets firstShow.
        for (int i = 0; i < itemGroupParent.getChildCount(); i++) {
            View itemViewChild = itemGroupParent.getChildAt(i);
            if (itemViewChild instanceof CommonListItem) {
                if (firstShow && itemViewChild.getVisibility() == View.VISIBLE) {
                    firstShow = false;
                    continue;
                }
                CommonListItem item = (CommonListItem) itemViewChild;
                if (item.getSingleHolder() != null) {
                    item.getSingleHolder().setDividerVisible(true);
                }
            } else {
                firstShow = true;
            }
        }
    }

    private void bindItemsAndListeners() {
        String mBindPhone = UserPrefs.getBindPhone();
        // With no bound phone the row shows the unbound text resource; otherwise it shows the
        // number itself.
        if (PhoneNumberFormatter.isEmpty(mBindPhone)) {
            bindPhoneItem.getSingleHolder().setRightTextRes(R.string.account_and_safe_unbounded);
        } else {
            bindPhoneItem.getSingleHolder().setRightText(mBindPhone);
        }
        gestureItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                gestureItem.getSingleHolder().setSwitchCheck(checked);
                // Turning the switch on shows the gesture password row and opens
                // CreateGesturePasswordActivity. Turning it off hides the row, clears the stored
                // gesture password and clears both enable flags, since either flag alone keeps the
                // switch on in initViews and onResume.
                if (checked) {
                    gesturePswItem.setVisibility(View.VISIBLE);
                    ActivityNavigator.startActivityNewTask(AccountAndSafeActivity.this,
                            CreateGesturePasswordActivity.class);
                    TraceUtil.onEvent("menu_newfeature");
                } else {
                    gesturePswItem.setVisibility(View.GONE);
                    DisplayUtils.clearGesturePassword();
                    FeatureSwitchUtil.setGesturePswEnabled(false);
                    UserPrefs.setGestureEnabled(false);
                }
            }
        });
        // These five rows are each routed through onClick, which dispatches on the view id. The
        // email and WeChat rows get no listener.
        bindPhoneItem.setOnClickListener(this);
        modifyPwdItem.setOnClickListener(this);
        gesturePswItem.setOnClickListener(this);
        accountSafeItem.setOnClickListener(this);
        destroyAccountItem.setOnClickListener(this);
    }

    private void initViews() {
        bindEmailItem = (CommonListItem) findViewById(R.id.rl_accountandsafe_bindemail);
        gestureItem = (CommonListItem) findViewById(R.id.set_gesture);
        gesturePswItem = (CommonListItem) findViewById(R.id.set_gesture_psw);

        // Either stored flag counts as enabled.
        boolean gestureEnabled = UserPrefs.isGestureEnabled() || FeatureSwitchUtil.isGesturePswEnabled();
        gestureItem.getSingleHolder().setSwitchCheck(gestureEnabled);
        // This only makes the password row visible; in this class it is hidden again only by the
        // switch listener.
        if (UserPrefs.isGestureEnabled() || FeatureSwitchUtil.isGesturePswEnabled()) {
            gesturePswItem.setVisibility(View.VISIBLE);
        }

        bindPhoneItem = (CommonListItem) findViewById(R.id.rl_setting_bindphone);
        modifyPwdItem = (CommonListItem) findViewById(R.id.rl_set_pwd);
        bindWechatItem = (CommonListItem) findViewById(R.id.rl_setting_bindwechat);
        accountSafeItem = (CommonListItem) findViewById(R.id.layout_account_safe);
        destroyAccountItem = (CommonListItem) findViewById(R.id.rl_setting_destroy_account);
        // Shows the bound text when a WeChat account is bound; otherwise the row is hidden.
        if (UserPrefs.isAccountBoundWechat()) {
            bindWechatItem.getSingleHolder().setRightTextRes(R.string.account_and_safe_binded);
        } else {
            bindWechatItem.setVisibility(View.GONE);
        }
        if (StringUtils.isBlank(UserPrefs.getBindEmail())) {
            bindEmailItem.setVisibility(View.GONE);
            bindEmailItem.getSingleHolder().setRightTextVisibility(View.GONE);
        } else {
            bindEmailItem.getSingleHolder().setRightText(UserPrefs.getBindEmail());
        }

        // From here these five rows are hidden. The password row is shown again only when
        // modifyPwdAppId is non-empty or the jobNoLogin config flag is true.
        destroyAccountItem.setVisibility(View.GONE);
        modifyPwdItem.setVisibility(View.GONE);
        bindPhoneItem.setVisibility(View.GONE);
        bindEmailItem.setVisibility(View.GONE);
        bindWechatItem.setVisibility(View.GONE);
        modifyPwdAppId = FeatureConfigsManager.getInstance()
                .getString("loginFieldModifyPasswordAppId", null);
        if (!TextUtils.isEmpty(modifyPwdAppId) || FeatureConfigsManager.getInstance().getBoolean("jobNoLogin", false)) {
            modifyPwdItem.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the bind input screen when no phone is bound, or the replace screen carrying the
     * current number otherwise. Both use request code 108, which this activity's onActivityResult
     * handles by reading MobileBindPhoneNumber from the result.
     */
    public static void startMobileBind(Activity fromActivity) {
        String phoneNumber = UserPrefs.getBindPhone();
        if (PhoneNumberFormatter.isEmpty(phoneNumber)) {
            Intent intent = new Intent(fromActivity, MobileBindInputActivity.class);
            intent.putExtra("MobileBindFromWhere", 0);
            fromActivity.startActivityForResult(intent, 108);
        } else {
            Intent intent = new Intent(fromActivity, MobileBindReplacePhoneActivity.class);
            intent.putExtra("MobileBindPhoneNumber", phoneNumber);
            fromActivity.startActivityForResult(intent, 108);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Hides the title bar's right button.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(R.string.ext_53);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data for request 108 updates the phone row; super still runs for
        // every result.
        if (108 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String newPhoneNumber = data.getStringExtra("MobileBindPhoneNumber");
            bindPhoneItem.getSingleHolder().setRightText(newPhoneNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Class targetClz;
        // The gesture password row starts its screen and returns at once. The other handled rows
        // set targetClz and share the start call at the end, and unmatched ids do nothing.
        switch (view.getId()) {
            case R.id.set_gesture_psw:
                ActivityNavigator.startActivityNewTask(this, CreateGesturePasswordActivity.class);
                TraceUtil.onEvent("menu_newfeature");
                return;
            case R.id.layout_account_safe:
                targetClz = ShowTrustedDeviceListActivity.class;
                break;
            case R.id.rl_set_pwd:
                if (!TextUtils.isEmpty(modifyPwdAppId)) {
                    WebLauncher.openByAppId(this, modifyPwdAppId);
                    return;
                }
                targetClz = ModifyPwdActivity.class;
                break;
            case R.id.rl_setting_destroy_account:
                targetClz = AccountCancellationActivity.class;
                break;
            case R.id.rl_setting_bindphone:
                return;
            default:
                return;
        }
        ActivityNavigator.startActivityNewTask(this, targetClz);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_accountandsafe);
        initActionBar(AccountAndSafeActivity.this);
        initViews();
        bindItemsAndListeners();
        refreshItemHolders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the check from initViews so the switch reflects any change made while another
        // screen, such as gesture password creation, was in front.
        boolean gestureEnabled = UserPrefs.isGestureEnabled() || FeatureSwitchUtil.isGesturePswEnabled();
        gestureItem.getSingleHolder().setSwitchCheck(gestureEnabled);
        if (UserPrefs.isGestureEnabled() || FeatureSwitchUtil.isGesturePswEnabled()) {
            gesturePswItem.setVisibility(View.VISIBLE);
        }
    }
}
