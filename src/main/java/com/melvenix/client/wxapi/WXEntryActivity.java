package com.melvenix.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvonex.account.login.helper.WechatAuthManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The entry that WeChat answers the app at: a sign-in answer is kept for the login's resume
 * (WechatAuthManager), a mini program's answer goes out as the broadcast its launchers wait for.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WechatAuthManager.getInstance().setAuthResp((SendAuth.Resp) resp);
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            Intent result = new Intent("com.galvonex.bridge.launchMiniprogram");
            result.putExtra("isSuccess", resp.errCode == BaseResp.ErrCode.ERR_OK);
            result.putExtra("errorMsg", resp.errStr);
            result.putExtra("launchMiniProgramResult", ((WXLaunchMiniProgram.Resp) resp).extMsg);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
    }
}
