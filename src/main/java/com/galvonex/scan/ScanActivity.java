/*
 * Confirms a scanned QR login: the scanned URL arrives as the "result" extra, the screen text is
 * adjusted for the cloud-login form, and Submit posts a second login request to that same URL.
 * onCreate runs initViews before initEvents because the click listeners read the buttons and
 * result that initViews fills. The submit handler posts message 16 to show a loading dialog,
 * builds one of two parameter sets and hands them to ScanLoginSuccessRequest. mListener then posts
 * message 17, shows a toast and finishes on both success and failure. Cancel, the title-bar back
 * button and each of these exits go through finish, which adds the slide-out animation.
 */
package com.galvonex.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.Base64Utils;
import com.dornemex.eas.eclite.ui.utils.DESUtils;
import com.galvonex.account.manager.AccountManager;
import com.dornemex.emp.common.config.UserConfig;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.HashMap;

/**
 * 类说明：我的url登录页面
 *
 */
public class ScanActivity extends SwipeBackActivity {

    /**
     * 内容文本
     */
    private TextView contentText;
    /**
     * 结果码
     */
    private String result;
    /**
     * 提交按钮
     */
    private Button submitButton;
    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * Created lazily by message 16 and set to null by message 17, so the next 16 builds a fresh
     * dialog.
     */
    private V9LoadingDialog loadingDialog;

    /**
     * All dialog changes go through this handler: what 16 shows the loading dialog, 17 dismisses
     * it, and other codes are ignored. Any exception thrown while showing or dismissing is logged
     * and swallowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 显示加载框
                    case 16:
                        if (loadingDialog == null) {
                            loadingDialog = DialogFactory.createLoadingDialog(ScanActivity.this, DeviceUtils.getStringById(R.string.ext_256));
                        }
                        loadingDialog.show();
                        break;
                    // 关闭加载框
                    case 17:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        break;
                }
            } catch (Exception e) {
                Logger.d(getClass().getName(), "Handler Exception");
            }
        }
    };
    /**
     * Shared by every submit; it is assigned in initEvents, so submitScanLogin needs initEvents to
     * have run first.
     */
    private Response.ResponseCallback<Integer> mListener;

    private void initEvents() {
        mListener = new Response.ResponseCallback<Integer>() {
            @Override
            protected void onFail(NetworkException ne) {
                // Failure also closes the screen after the toast, so there is no retry from this
                // page.
                mHandler.obtainMessage(17).sendToTarget();
                ToastUtil.showToast(getApplicationContext(), DeviceUtils.getStringById(R.string.toast_4));
                ScanActivity.this.finish();
            }

            @Override
            protected void onSuccess(Integer integer) {
                ToastUtil.showToast(getApplicationContext(), DeviceUtils.getStringById(R.string.toast_90));
                mHandler.obtainMessage(17).sendToTarget();
                ScanActivity.this.finish();
            }
        };

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The dialog is shown before the parameters are built, which is why the catch
                    // below must post 17 if building them throws.
                    mHandler.obtainMessage(16).sendToTarget();
                    HashMap<String, String> params;
                    // Cloud-login form: token is the lower-case MD5 hex of oId, "xt" and a fixed
                    // salt joined, so for oId "u1" the hashed text starts "u1xt". These match the
                    // pre-check parameters in ScanSuccessUtil.handleScanLogin except for the added
                    // dc.
                    if (result != null && result.indexOf("login.sso-portal.example/qrcode") != -1) {
                        params = new HashMap<String, String>();
                        params.put("client", "xt");
                        String oId = Me.get().oId;
                        params.put("userName", oId);
                        params.put("token", EncryptUtils.encryptMD5ToString(String.format("%s%s%s", oId, "xt", "YOUR_TOKEN_SALT")).toLowerCase());
                        params.put("dc", "1");
                        submitScanLogin(result, params);
                    } else {
                        // Other URLs: the UserConfig account is DES-encrypted as UTF-8 bytes with
                        // a fixed key and Base64-encoded into 3gNo; type is 2 here, whereas the
                        // pre-check in ScanSuccessUtil sent type 1.
                        byte[] encrypted = DESUtils.encrypt(
                                UserConfig.getInstance().getAccount().getBytes("UTF-8"),
                                "YOUR_CIPHER_KEY");
                        String encryptedStr = Base64Utils.encode(encrypted);
                        params = new HashMap<String, String>();
                        params.put("type", "2");
                        params.put("3gNo", encryptedStr);
                        params.put("token", AccountManager.getInstance().getOpenToken());
                        submitScanLogin(result, params);
                    }
                } catch (Exception e) {
                    // Encoding or encryption failures close the dialog and finish the screen
                    // without a toast.
                    Logger.e("ScanActivity", e.getMessage(), e);
                    mHandler.obtainMessage(17).sendToTarget();
                    ScanActivity.this.finish();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.this.finish();
            }
        });
    }


    /**
     * 提交扫描二维码登录请求
     */
    private void submitScanLogin(String result, HashMap<String, String> params) {

        // A fresh request per submit, sent to the scanned URL itself with mListener as its
        // callback.
        ScanLoginSuccessRequest scanCodeSuccessRequest = new ScanLoginSuccessRequest(result, mListener);
        scanCodeSuccessRequest.setParameter(params);
        NetworkClient.getInstance().enqueue(scanCodeSuccessRequest);

    }

    private void initViews() {
        submitButton = findViewById(R.id.web_pager_submit);
        cancelButton = findViewById(R.id.web_pager_cancel);
        contentText = findViewById(R.id.web_pager_text);
        // A missing extra leaves result null, which keeps the default texts here and selects the
        // second parameter set on submit.
        result = getIntent().getStringExtra("result");
        if (result != null && result.indexOf("login.sso-portal.example/qrcode") != -1) {
            titleBar.setTopTitle(DeviceUtils.getStringById(R.string.login_mykingdee));
            contentText.setText(getResources().getString(R.string.scan_web_pager_mykingdee_txt));
            submitButton.setText(R.string.scan_web_pager_submit_kingdee);
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Default title; initViews replaces it when the URL is a cloud-login one.
        titleBar.setTopTitle(DeviceUtils.getStringById(R.string.login_yzj_web));
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScanActivity.this.finish();
            }
        });
    }

    /**
     * use this method to close activity, so we can have a seamless animate transistion.
     */
    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the leaving screen slides out to the right while the one
        // beneath holds still.
        overridePendingTransition(R.anim.hold,
                R.anim.activity_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scan_web_page);
        initActionBar(this);
        initViews();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued show or dismiss messages so none is handled after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(17);
            mHandler.removeMessages(16);
        }
    }
}
