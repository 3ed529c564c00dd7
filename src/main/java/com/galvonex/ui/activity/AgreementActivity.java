/*
 * Shows a user protocol page in a web view and asks the user to agree or disagree. onCreate sets
 * the layout, finds the web view and attaches the button listeners before loadProtocol reads the
 * UserProtocolInfo extra. It loads that extra's URL, or finishes at once when the extra is
 * missing. Agreeing sends SetUserProtocolRequest with the protocol id behind a loading dialog,
 * records the current date in TeamSettings on success, and closes the screen on success or error.
 * Disagreeing starts the home activity with an exit flag.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetUserProtocolRequest;
import com.galvonex.web.view.SampleWebView;

public class AgreementActivity extends SwipeBackActivity {

    private SampleWebView webView;
    private UserProtocolInfo protocolInfo;

    private void loadProtocol() {
        // The caller must put a serializable UserProtocolInfo under the key "userProtocolInfo".
        protocolInfo = (UserProtocolInfo) getIntent().getSerializableExtra("userProtocolInfo");
        if (protocolInfo == null) {
            finish();
            return;
        }
        webView.getWebControl().getWebView().loadUrl(protocolInfo.protocolUrl);
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, every close path, including both request outcomes, plays
        // the bottom-to-top exit animation.
        overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
    }

    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        webView = findViewById(R.id.wv_simple_webview);
    }

    private void initListeners() {
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes exit=true to the home activity but does not finish this screen here.
                Intent intent = new Intent(AgreementActivity.this, HomeMainFragmentActivity.class);
                intent.putExtra("exit", true);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialogManager.getInstance().showLoading(AgreementActivity.this, "");
                SetUserProtocolRequest request = new SetUserProtocolRequest(new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onError(NetworkException error) {
                        LoadingDialogManager.getInstance().dismissLoading();
                        // On error the screen still closes and the error text is shown, but no
                        // agreement date is stored.
                        finish();
                        ToastUtil.showToast(AgreementActivity.this, error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(Void data) {
                        LoadingDialogManager.getInstance().dismissLoading();
                        // The agreement date is saved only after the server accepts, and the
                        // screen closes after that.
                        TeamSettings.setAgreementCheckDate(DateFormatUtils.getCurrentDate());
                        finish();
                    }
                });
                // This relies on loadProtocol having set protocolInfo. When the extra is missing,
                // the screen is already finishing.
                request.setProtocolId(protocolInfo.protocolId);
                NetworkClient.getInstance().send(request);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agreement_detail);
        initViews();
        initListeners();
        loadProtocol();
    }

}
