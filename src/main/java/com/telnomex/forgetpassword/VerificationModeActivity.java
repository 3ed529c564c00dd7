/*
 * Lets a user who forgot the password choose where a reset code is sent. On creation it fetches
 * the phone, office mailbox and enterprise mailbox, writes each into a radio button label, and on
 * Next reads the contact back out of the checked label. A code is generated on the device and sent
 * by SMS or email. After a successful send, the code and contact are passed to the code-entry
 * screen. A broadcast reporting a successful reset closes this screen, and its receiver is held
 * from onCreate to onDestroy.
 */
package com.telnomex.forgetpassword;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.view.LoginCircleAnimator;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

public class VerificationModeActivity extends MelveNixFragmentActivity {

    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;

    private RadioGroup selectGroup;

    private RadioButton workEmailBtn;
    private RadioButton enterpriseEmailBtn;
    private RadioButton phoneBtn;

    private Button nextButton;
    /**
     * Set in onCreate before the receiver is registered, so the receiver can always read it.
     */
    private Activity mAct;

    /**
     * Closes this screen once a reset reports success, skipping finish when it is already
     * finishing.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dornemex.xt.reset_password_succeed".equals(intent.getAction())) {
                if (!mAct.isFinishing()) {
                    finish();
                }
            }
        }
    };

    private void loadData() {
        requestVerificationMode();
    }

    private void initViews() {
        loginCircle73 = (ImageView) this.findViewById(R.id.contact_login_circle_73);
        loginCircle60 = (ImageView) this.findViewById(R.id.contact_login_circle_60);
        loginCircle44 = (ImageView) this.findViewById(R.id.contact_login_circle_44);
        loginCircle67 = (ImageView) this.findViewById(R.id.contact_login_circle_67);

        selectGroup = (RadioGroup) findViewById(R.id.select_group);
        workEmailBtn = (RadioButton) findViewById(R.id.work_email_btn);
        enterpriseEmailBtn = (RadioButton) findViewById(R.id.enterprise_email_btn);
        phoneBtn = (RadioButton) findViewById(R.id.phone_btn);

        selectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton selectButn = (RadioButton) findViewById(i);
                String text = selectButn.getText().toString().trim();
                // With label "Phone：" the colon is at index 5 and the length is 6, so 6 <= 6 shows
                // the hint; a label without any colon gives -1, and only an empty label triggers
                // it.
                int index = text.indexOf("：");
                // 选项中冒号后没有内容时提示用户维护信息
                if (text.length() <= (index + 1)) {
                    TipUtil.show(VerificationModeActivity.this, "请到人力系统维护信息");
                }

            }
        });

        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionVerificationNext();
            }
        });
    }

    /**
     * On error only a tip is shown and the option labels are left unchanged.
     */
    private void requestVerificationMode() {
        Request getVerificationRequest = new GetVerificationModeRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onError(NetworkException error) {
                TipUtil.show(VerificationModeActivity.this,error.getErrorMessage());
            }

            @Override
            protected void onSuccess(JSONObject result) {
                handleVerificationModes(result);
            }

            protected void handleVerificationModes(JSONObject result) {
                // A reply without a data object counts as a failure and no label is touched.
                JSONObject verObj = result.optJSONObject("data");
                if (verObj == null) {
                    TipUtil.show(VerificationModeActivity.this,"获取用户验证方式失败");
                    return;
                }
                String phone = verObj.optString("phone");
                String pMail = verObj.optString("pMail");
                String eMail = verObj.optString("eMail");
                // optString turns a JSON null into the text "null", so these are cleared;
                // otherwise that word would be read back as a contact on Next.
                if("null".equals(phone)) phone = "";
                if("null".equals(pMail)) pMail = "";
                if("null".equals(eMail)) eMail = "";

                // actionVerificationNext later extracts the contact from this same text, so each
                // format must place the value after a full-width colon.
                workEmailBtn.setText(String.format(getString(R.string.office_mailbox), pMail));
                enterpriseEmailBtn.setText(String.format(getString(R.string.enterprise_mailbox), eMail));
                phoneBtn.setText(String.format(getString(R.string.phone), phone));
            }
        });
        NetworkClient.getInstance().execute(getVerificationRequest);
    }

    private void actionVerificationNext() {
        // Only the first checked child is acted on; if none is checked the click does nothing.
        for (int i = 0; i < selectGroup.getChildCount(); i++) {
            RadioButton radio = (RadioButton) selectGroup.getChildAt(i);
            if (radio.isChecked()) {
                String text = radio.getText().toString().trim();
                int index = text.indexOf("：");
                if (text.length() > (index + 1)) {
                    // Everything after the first full-width colon is the contact, e.g. "Phone：555"
                    // gives "555".
                    String contact = text.substring(index + 1);
                    // Child position picks the channel: position 0 goes by SMS and every other
                    // position by email, so the phone option must stay the group's first child.
                    if (i == 0) {
                        sendPhoneCode(contact);
                    } else {
                        sendMailCode(contact);
                    }
                } else {
                    TipUtil.show(VerificationModeActivity.this,"请到人力系统维护信息");
                }
                break;
            }
        }
    }

    /**
     * Hands the contact and the expected code to the code-entry screen; isPhoneForget is set only
     * on this SMS path.
     */
    private void openVerificationCode (String phone, String verificationCode) {
        Bundle bundle = new Bundle();
        bundle.putString("mPhone", phone);
        bundle.putString("verificationCode", verificationCode);
        bundle.putString("action", "forget");
        bundle.putBoolean("isPhoneForget", true);
        ActivityNavigator.startActivityWithBundle(VerificationModeActivity.this, ECVerificationCodeActivity.class, bundle);
        VerificationModeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    private void sendPhoneCode(final String phone){
        // The code is kept in the callback so the value that was sent is the one passed to the
        // next screen.
        final String verificationCode = CodeGenerator.generateCode();
        String content = String.format(getString(R.string.update_password_phone_content),verificationCode);
        Request sendMsgRequest = new SendMsgRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtil.showToast(VerificationModeActivity.this, error.getMessage());
            }

            @Override
            protected void onSuccess(JSONObject result) {
                handleSendResult(result);
            }

            protected void handleSendResult(JSONObject result) {
                // Any successful response opens the next screen; the result body is not inspected.
                openVerificationCode(phone, verificationCode);
            }
        },content,phone);
        NetworkClient.getInstance().execute(sendMsgRequest);
    }
    private void sendMailCode(final String mailbox){

        final String verificationCode = CodeGenerator.generateCode();
        //发送验证码到邮箱
        Request sendMsgToMailRequest = new SendMsgToMailRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtil.showToast(VerificationModeActivity.this, error.getMessage());
            }

            @Override
            protected void onSuccess(String result) {
                // The mail service answers with plain text, and only "00" counts as sent; anything
                // else is shown to the user as is.
                if (!"00".equals(result)) {
                    ToastUtil.showToast(VerificationModeActivity.this, result);
                    return;
                }
                // Same bundle as openVerificationCode except that isPhoneForget is not set.
                Bundle bundle = new Bundle();
                bundle.putString("mPhone", mailbox);
                bundle.putString("action", "forget");
                bundle.putString("verificationCode", verificationCode);
                ActivityNavigator.startActivityWithBundle(VerificationModeActivity.this, ECVerificationCodeActivity.class, bundle);
                VerificationModeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        },mailbox, verificationCode);
        NetworkClient.getInstance().execute(sendMsgToMailRequest);
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setFullScreenBar(this);
        StatusBarUtils.setStatusBarColorRes(this, R.color.transparent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_mode_layout);
        initTitleBar(this);
        initViews();
        loadData();
        // Must come before registerReceiver, because the receiver dereferences mAct.
        mAct = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.reset_password_succeed");
        this.registerReceiver(resultReceiver, filter);
        // Starts the shared login animator on the four background circles and on the option and
        // Next buttons.
        LoginCircleAnimator.getInstance().startAnimation(loginCircle73,loginCircle60,loginCircle44,loginCircle67);
        LoginCircleAnimator.getInstance().startAnimation(phoneBtn,workEmailBtn,enterpriseEmailBtn,nextButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate so the destroyed activity stops receiving
        // broadcasts.
        this.unregisterReceiver(resultReceiver);
    }
}
