/*
 * Handles a decoded scan: it repairs the text's charset, beeps and vibrates, then either returns
 * the text to the calling activity or routes it to a handler. Callers construct it with a source
 * tag and ScanCallback, then call onScanResult; dispatchScanText is also public and skips the
 * charset and beep steps. Routing tries scan login, mini app, profile card, then light app or web
 * page, and falls back to a dialog showing the raw text. Most routes finish the host activity,
 * while login failures and the dialog call resumeScan, which asks the callback to restart scanning
 * unless the scan came from a local image.
 */
package com.galvonex.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.MiniAppSource;
import com.galvonex.common.utils.CharsetConverter;
import com.galvonex.common.util.EncryptUtils;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.WebLauncher;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：扫描成功后要做的事，包括震动，声音，根据扫描信息判断业务 <br>
 */
public class ScanSuccessUtil {
    /**
     * Most paths cast this to Activity (sound setup, vibration, navigation, returning results), so
     * it must be one.
     */
    public Context context;

    /**
     * "is_from_lightapp" makes the result go back through setResult; "is_from_scan_local_image"
     * sets fromLocalImage.
     */
    public String from;
    /**
     * Built once by prepareSound; stays null when preparation failed, which silences the beep but
     * not the vibration.
     */
    private MediaPlayer mediaPlayer;
    private boolean shouldVibrate;

    private ScanCallback callback;

    /**
     * 判断是起自于本地图片的二维码识别
     */
    private boolean fromLocalImage = false;

    /**
     * 仅设置上下文的构造方法
     *
     * @param context 上下文
     */
    public ScanSuccessUtil(Context context) {
        // Leaves from and callback null and shouldVibrate false.
        this.context = context;
    }

    /**
     * 扫描二维码成功后的要进行的处理工具构造方法
     *
     * @param context  上下文
     * @param from     页面来源标识
     * @param callback 回调
     */
    public ScanSuccessUtil(Context context, String from, ScanCallback callback) {
        this.context = context;
        this.from = from;
        this.callback = callback;
        // Vibration is switched on only by this constructor; checkFromLocalImage must follow the
        // assignment of from because it reads it.
        shouldVibrate = true;
        checkFromLocalImage();
    }

    private void processScanResult(QRCodeResult barCodeResult) {
        // Blank text is dropped with no beep, dispatch or scan restart.
        if (StringUtils.isBlank(barCodeResult.getText())) {
            return;
        }
        // Prepared before charset conversion so the beep is ready when playBeepAndVibrate runs.
        prepareSound();
        CharsetConverter charsetConverter = new CharsetConverter();
        String resultText;
        try {
            resultText = barCodeResult.getText();
            // getEncoding returns the first of GB2312, ISO-8859-1, SJIS and GBK whose round trip
            // leaves the text unchanged, so plain ASCII text always takes the GB2312 branch.
            String encoding = getEncoding(resultText);
            Logger.w("ChangeCharset", "resultText = " + resultText
                    + " encoding = " + encoding);
            if (TextUtils.equals("GB2312", encoding)) {
                resultText = charsetConverter.convert(
                        resultText, "GB2312", "GBK");
            } else {
                if (TextUtils.equals("ISO-8859-1", encoding)) {
                    resultText = charsetConverter.convert(
                            resultText, "ISO-8859-1", "GBK");
                } else {
                    if (TextUtils.equals("SJIS", encoding)) {
                        String gbkText = charsetConverter.convert(
                                resultText, "SJIS", "GBK");
                        // SJIS text is first converted to GBK; if that result cannot be encoded in
                        // GBK, it is converted from SJIS to UTF-8 instead.
                        boolean isGBK = Charset.forName("GBK").newEncoder().canEncode(gbkText);
                        if (!isGBK) {
                            resultText = charsetConverter.convert(
                                    resultText, "SJIS", "UTF-8");
                        } else {
                            resultText = gbkText;
                        }
                    } else {
                        if (TextUtils.equals("GBK", encoding)) {
                            resultText = charsetConverter.convert(
                                    resultText, "GBK", "GBK");
                        } else {
                            // Text matching none of the four charsets is used exactly as decoded.
                            Logger.w("ChangeCharset", "default case");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A conversion failure finishes an Activity host and returns before any beep or
            // dispatch.
            e.printStackTrace();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        //震动
        playBeepAndVibrate();
        // A light-app caller gets the text back instead of routing; QR_CODE and MAXICODE are
        // reported as "qrCode" and every other format as "barCode".
        if (!StringUtils.isEmpty(from)
                && "is_from_lightapp".equals(from)) {
            String codeType = "";
            if (barCodeResult.getFormat() == QRCodeFormat.QR_CODE
                    || barCodeResult.getFormat() == QRCodeFormat.MAXICODE) {
                codeType = "qrCode";
            } else {
                codeType = "barCode";
            }
            returnScanResult(resultText, codeType);
            return;
        }
        //跳转
        dispatchScanText(resultText);
    }

    public void dispatchScanText(String scanResult) {
        String resultText = scanResult;
        if (handleScanLogin(resultText)) {
            return;
        }
        if (handleMiniAppUrl(resultText)) {
            return;
        }
        if (handleProfileUrl(resultText)) {
            return;
        }
        if (handleWebUrl(resultText)) {
            return;
        }
        showResultDialog(resultText);
    }

    private boolean handleScanLogin(String scanText) {
        //扫码登录 二维码请求
        if (scanText.startsWith("https://")
                || scanText.startsWith("http://")) {
            // Lower-casing first means "QRLogin.do" matches too; the scanned host must also equal
            // AppConfig.host's host, ignoring case.
            int isLoginIndex = scanText.toLowerCase().indexOf(
                    "qrlogin.do");
            HashMap<String, String> params;
            if (isLoginIndex != -1 && Uri.parse(AppConfig.host).getHost().equalsIgnoreCase(Uri.parse(scanText).getHost())) {
                params = new HashMap<>();
                params.put("type", "1");
                sendLoginRequest(scanText, params);
                return true;
            } else {
                // Second form needs https, the SSO portal host and its qrcode path; the token is
                // derived exactly as in ScanActivity, without the dc parameter.
                boolean isCloudLoginUrl = scanText.startsWith("https://") &&
                        "login.sso-portal.example".equalsIgnoreCase(Uri.parse(scanText).getHost()) &&
                        scanText.indexOf("login.sso-portal.example/qrcode") != -1;
                if (isCloudLoginUrl) {
                    params = new HashMap<>();
                    params.put("client", "xt");
                    String oId = Me.get().oId;
                    params.put("userName", oId);
                    params.put("token", EncryptUtils.encryptMD5ToString(String.format("%s%s%s", oId, "xt", "YOUR_TOKEN_SALT")).toLowerCase());
                    sendLoginRequest(scanText, params);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean handleProfileUrl(String scanText) {
        if (scanText.startsWith("https://") || scanText.startsWith("http://")) {
            // Matches anywhere in the text and returns true even when the id parameter is absent,
            // in which case handleFriendInvite does nothing.
            if (scanText.indexOf("yzjfuntion=profile") != -1) {
                String userId = Uri.parse(scanText).getQueryParameter("id");
                handleFriendInvite(userId);
                return true;
            }
        }
        return false;
    }

    private boolean handleWebUrl(String scanText) {
        // Any remaining link is consumed here: a marked light-app link opens that app, everything
        // else opens in the web view, so showResultDialog is reached only for non-link text.
        if (scanText.startsWith("http://") || scanText.startsWith("https://") || scanText.startsWith("www.")) {
            if (handleLightAppUrl(scanText)) {
                return true;
            } else {
                openInWebView(scanText);
                return true;
            }
        }
        return false;
    }

    private boolean handleMiniAppUrl(String scanText) {
        // The app id is the URI host up to its first dot, so host "demo.app" gives "demo"; an
        // empty path becomes "index.html" and the URI user info is passed as pid.
        if (scanText.startsWith(MiniAppSource.scheme)) {
            Uri uri = Uri.parse(scanText);
            String appId = uri.getHost();
            if (appId != null && appId.contains(".")) {
                appId = appId.split("\\.")[0];
            }
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                path = "index.html";
            }
            MiniAppParams.MiniAppParamsBuilder parameter = new MiniAppParams.MiniAppParamsBuilder().withUrl(scanText).withAppId(appId).withPid(uri.getUserInfo()).withPath(path);
            MiniAppActivity.startWithBuilder(((Activity) (context)), parameter);
            ((Activity) (context)).finish();
            return true;
        } else {
            return false;
        }
    }

    //链接叫应用
    private boolean handleLightAppUrl(String scanText) {

        // The function is read from "yzjfuntion" or, failing that, "yf", and the app id from
        // "lightappid" or "laid"; for "?yf=la&laid=42" app 42 opens with the full scanned URL.
        // Returning false sends the link on to openInWebView.
        String yzjFunction = Uri.parse(scanText).getQueryParameter("yzjfuntion");
        if (StringUtils.isEmpty(yzjFunction)) {
            yzjFunction = Uri.parse(scanText).getQueryParameter("yf");
        }

        if (StringUtils.isEmpty(yzjFunction)) {
            return false;
        }
        if ("lightapp".equals(yzjFunction)
                || "la".equals(yzjFunction)) {

            String appId = Uri.parse(scanText).getQueryParameter("lightappid");
            if (StringUtils.isEmpty(appId))
                appId = Uri.parse(scanText).getQueryParameter("laid");
            if (StringUtils.isEmpty(appId))
                return false;
            WebLauncher.openByAppIdAndUrl(context, appId, scanText);
            // Only this camera activity is finished after launching the light app; other hosts
            // stay open.
            if (context instanceof CameraFetureBizActivity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
            return true;
        }
        return false;
    }

    private void handleFriendInvite(String userId) {
        // Nothing happens for an empty id.
        if (!StringUtils.isEmpty(userId)) {
            TraceUtil.traceEvent(context.getResources().getString(R.string.extfriend_invite_umengkey),
                    "成功添加人次：" + context.getResources().getString(R.string.extrafriend_namecard_invite_umeng),
                    "exfriend_invite");
            // Cuts from the last occurrence of the suffix, so an id ending in
            // AppConfig.EXT_ID_SUFFIX yields the part before it; an id without the suffix is used
            // whole.
            int suffixIndex = userId.lastIndexOf(AppConfig.EXT_ID_SUFFIX);
            String openId = suffixIndex >= 0 ? userId.substring(0, suffixIndex) : userId;
            PersonDetail detail = PersonCache.getInstance().getPersonDetail(openId, true);

            // A cached external friend opens with the full id; otherwise the second lookup, if
            // found, opens with the stripped openId, and a miss opens the full id with no header.
            if (null != detail && detail.isExtFriend()) {
                openUserDetail(userId, detail);
            } else {
                detail = PersonCache.getInstance().getPersonDetail(openId, false);
                if (null != detail) {
                    openUserDetail(openId, detail);
                } else {
                    openUserDetail(userId, null);
                }
            }
        }
    }

    private void openInWebView(String text) {
        // The host activity is finished right after the web page is launched.
        WebLauncher.openByUrl(context, text);
        ((Activity) context).finish();
    }

    private void showResultDialog(final String content) {

        // Both buttons resume scanning, the second after copying the text to the clipboard;
        // cancelling the dialog resumes too, guarded because the factory may return null.
        final Dialog resultDialog = DialogFactory.showTwoButtonDialog(((Activity) context), DeviceUtils
                        .getStringById(R.string.scan_content),
                content,
                DeviceUtils.getStringById(R.string.act_extfriend_addremark_btn_extfriend_add_text),
                new MyDialogBase.OnDialogButtonClick() {

                    @Override
                    public void onBtnClick(View btnView) {
                        resumeScan();
                    }
                },
                DeviceUtils.getStringById(R.string.longclick_menu_copy),
                new MyDialogBase.OnDialogButtonClick() {

                    @Override
                    public void onBtnClick(View btnView) {
                        ActivityGuard.copyToClipboard(context, content);
                        resumeScan();
                    }
                }, true, true);
        if (resultDialog != null) {
            resultDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resumeScan();
                }
            });
        }
    }

    private void openUserDetail(String userId, HeaderController.Header header) {
        // Blank ids and ids starting with "XT-" or "EXT_" open nothing, as does a PersonDetail
        // whose hasOpened is below zero.
        if (StringUtils.isBlank(userId)) {
            return;
        }
        if (!userId.startsWith("XT-") && !userId.startsWith("EXT_")) {
            if (null != header && header instanceof PersonDetail) {
                PersonDetail p = (PersonDetail) header;
                if (p.hasOpened < 0) {
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putSerializable("header", header);
            bundle.putBoolean("isFromScan", true);
            // isFromScan marks the detail page's origin; the host activity is finished as it
            // starts.
            ActivityNavigator.startActivityAndFinish(context, XTUserInfoFragmentActivity.class, bundle);
        }
    }

    private void resumeScan() {
        // No restart when the scan came from a local image.
        if (fromLocalImage) {
            return;
        }
        callback.onRestartScan();
    }

    private void playBeepAndVibrate() {
        // The beep plays only if prepareSound succeeded; vibration lasts 150 ms and runs only when
        // shouldVibrate is set.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (shouldVibrate) {
            Vibrator vibrator = (Vibrator) ((Activity) context).getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(150);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    private void prepareSound() {
        // Runs once per instance while the player exists; routing music-stream volume keys matches
        // the stream the beep plays on.
        if (mediaPlayer == null) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);

            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.scan);
            try {
                // The descriptor is closed once the data source is set; an IOException releases
                // the player and nulls it, so the next scan tries again.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.80f, 0.80f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 发送扫码登录请求
     *
     * @param scanUrl 二维码二维码链接
     */
    private void sendLoginRequest(final String scanUrl, Map<String, String> params) {
        // This is the pre-check login request: success opens ScanActivity with the URL as "result"
        // and finishes the host so the user can confirm there, while failure shows a toast and
        // resumes scanning.
        final ScanLoginSuccessRequest scanCodeSuccessRequest = new ScanLoginSuccessRequest(scanUrl, new Response.ResponseCallback<Integer>() {
            @Override
            protected void onFail(NetworkException ne) {
                Logger.w("loginSsoPortal", ne.getMessage(), ne);
                ToastUtil.showToast(context, context.getString(R.string.toast_4));
                resumeScan();
            }

            @Override
            protected void onSuccess(Integer integer) {
                Bundle bundle = new Bundle();
                bundle.putString("result", scanUrl);
                ActivityNavigator.startActivityAndFinish(context, ScanActivity.class, bundle);
            }
        });
        scanCodeSuccessRequest.setParameter(params);
        NetworkClient.getInstance().enqueue(scanCodeSuccessRequest);
    }

    private void returnScanResult(String result, String codeType) {
        // The extras "qrcode_string_data" and "code_type" go back with RESULT_OK, and the scanning
        // activity finishes.
        Intent intent = new Intent();
        intent.putExtra("qrcode_string_data", result);
        intent.putExtra("code_type", codeType);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    private void checkFromLocalImage() {
        // Only the exact tag "is_from_scan_local_image" sets the flag; any other or null from
        // leaves it false.
        if (!StringUtils.isEmpty(from)
                && "is_from_scan_local_image".equals(from)) {
            fromLocalImage = true;
        }
    }

    public void onScanResult(QRCodeResult result) {
        processScanResult(result);
    }

    /**
     * 判断字符串的编码
     *
     * @param text 带编码字符串
     * @return 当前字符串编码类型 无法识别时返回 unstoppable
     */
    private String getEncoding(String text) {
        try {
            // A string survives encoding then decoding in a charset only if that charset can
            // represent all its characters, so each test checks representability; "unstoppable" is
            // returned when none passes or a charset throws.
            if (text.equals(new String(text.getBytes("GB2312"), "GB2312")))
                return "GB2312";
            if (text.equals(new String(text.getBytes("ISO-8859-1"), "ISO-8859-1")))
                return "ISO-8859-1";
            if (text.equals(new String(text.getBytes("SJIS"), "SJIS")))
                return "SJIS";
            if (text.equals(new String(text.getBytes("GBK"), "GBK")))
                return "GBK";
        } catch (Exception e) {
        }
        return "unstoppable";
    }

}
