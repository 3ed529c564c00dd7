/*
 * Routes one ShareData payload to a chosen channel: QQ, WeChat chat or timeline, Weibo, SMS, the
 * in-app colleague web page, or the forwarding picker. shareByTarget picks the channel from
 * shareTarget. Each WeChat path builds a WXMediaMessage plus a SendMessageToWX.Req, attaches a
 * thumbnail, and then sends. Some paths send at once; others first load or compress the image off
 * the main thread and send later from a callback. The WeChat API handle is static and created
 * lazily, so every instance shares it. The QQ objects belong to each instance and are also created
 * on first use. Instance share paths read mActivity, so the object must be built with an Activity.
 */
package com.melvenix.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.melvenix.android.domain.ShareData;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galvonex.checkin.request.DAttendSharedImgRequest;
import com.galvonex.common.util.FileBytes;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.PublicAccountTracker;
import com.galvonex.utils.BitmapThumbUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds per-instance QQ state and the Activity. Static helpers for the colleague page and
 * transaction strings can be called without an instance.
 */
public class SharedUtil {
    /**
     * Shared by every instance. initWxApi creates and registers it once, with the Context given on
     * that first call, so later Contexts are ignored.
     */
    private static IWXAPI wxApi;
    /**
     * Created together with qqShare in initTencent, the first time a QQ share runs.
     */
    private Tencent tencent;
    /**
     * initTencent checks this for null to decide whether both QQ objects still need creating.
     */
    private QQShare qqShare;
    /**
     * Set only when the constructor receives an Activity. Instance share paths read it for strings
     * and resources and use it to start screens.
     */
    private Activity mActivity;
    /**
     * Used only by shareBitmap, as the length of the thumbnail's longer side. The other WeChat
     * paths scale to a literal 150 by 150.
     */
    private final int thumbSize = 150;

    /**
     * A non-Activity Context is not stored, so mActivity keeps its default null.
     */
    public SharedUtil(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Fills req as a side effect, setting its transaction, its message and always the session
     * scene. It returns the message so callers can attach a thumbnail before sending. The
     * withShareTicket argument receives the callers' shareToFriendCircle flag.
     */
    private WXMediaMessage buildMiniProgramMessage(SendMessageToWX.Req req, String webpageUrl, int miniprogramType, String userName, String path, String title, String description, boolean withShareTicket) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        // A type outside the release-to-preview range falls back to release. For example, 5
        // becomes release, while 1 is kept.
        if (miniprogramType >= WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE && miniprogramType <= WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW) {
            miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        } else {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        miniProgramObj.withShareTicket = withShareTicket;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc

        // The transaction is "MiniProgram" followed by the current millis. shareLocalImage and
        // shareBase64Image return this string to their callers.
        req.transaction = buildTransaction("MiniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return msg;
    }

    /**
     * Opens the colleague share page with a webpage bundle built from the title, content and URL,
     * then records the trace event.
     */
    public static void shareToColleague(Activity activity, ShareData shareData) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "shareColleague");
        String name = activity.getResources().getString(com.tencent.R.string.app_name);
        bundle.putString("from", name);
        bundle.putString("type", "webpage");
        bundle.putString("title", shareData.shareTitle);
        bundle.putString("content", shareData.shareContent);
        bundle.putString("webpageUrl", shareData.shareUrl);
        // The bundle keys "source", "from", "type", "title", "content" and "webpageUrl" are read
        // by the page that WpsLauncher opens.
        WpsLauncher.openWebWithBundle(activity, bundle);

        TraceUtil.traceSimple("msg_sharetoweibo");
    }

    /**
     * Converts a received chat message into a colleague-share bundle, chosen by msgType. The group
     * is used only to decide public-account click tracking; type is not read here.
     */
    public static void shareMessageItem(Activity activity, RecMessageItem item, ShareData shareData, int type, Group group) {
        Bundle bundle = new Bundle();
        // A null item returns before anything is launched or traced.
        if (null == item) {
            return;
        }
        String content = item.content;
        // Defaults to a plain-text share of item.content. The branches below overwrite the type
        // and content where they apply.
        bundle.putString("type", "text");
        // msgType 4 is never shared. The method returns without launching the page.
        if (item.msgType == 4) {
            return;
        } else if (item.msgType == 6) {

            // For image-text messages, it shares the attachment whose title equals
            // shareData.shareTitle and falls back to the first one. For example, titles [A, B, C]
            // with shareTitle B give index 1, while a null shareData or no match gives 0.
            ImageTextMsgEntity msg = new ImageTextMsgEntity(item);
            // With no attachments there is nothing to share, so the method returns.
            if (msg.attaches == null || msg.attaches.size() == 0) {
                return;
            }
            int index = 0;
            if (shareData != null) {
                for (int i = 0; i < msg.attaches.size(); i++) {
                    if (TextUtils.equals(msg.attaches.get(i).title, shareData.shareTitle)) {
                        index = i;
                        break;
                    }
                }
            }
            // Held in content so the common put of "content" below writes the attachment name
            // again.
            content = msg.attaches.get(index).name;
            bundle.putString("type", "webpage");
            bundle.putString("title", msg.attaches.get(index).title);
            bundle.putString("content", msg.attaches.get(index).name);
            bundle.putString("webpageUrl", msg.attaches.get(index).value);
        } else if (item.msgType == 7) {
            bundle.putString("type", "webpage");
            if (TextUtils.isEmpty(item.paramJson)) {
                return;
            }
            AppShareMsgEntity entity = new AppShareMsgEntity(item);
            bundle.putString("title", entity.title);
            bundle.putString("content", entity.content);
            bundle.putString("webpageUrl", entity.webpageUrl);
        } else if (item.msgType == 2) {
            bundle.putString("type", "text");
        } else if (item.isFileMsg() && !TextUtils.isEmpty(item.paramJson)) { // 文件
            FileMsgEntity entity = new FileMsgEntity(item);
            if (PhoneNumberFormatter.isImageExt(entity.ext)) {
                content = activity.getString(R.string.ext_454);
                bundle.putString("type", "image");
                bundle.putString("pictures", entity.fileId);
            } else {
                content = activity.getString(R.string.ext_455);
                bundle.putString("type", "file");
                bundle.putString("attachments", entity.fileId);

            }
            bundle.putString("attachmentsNames", entity.name);
        }

        // Written after the branches so it carries whichever content the chosen branch left. This
        // is item.content unless a branch replaced it.
        bundle.putString("content", content);
        bundle.putString("source", "shareColleague");
        String name = activity.getResources().getString(com.tencent.R.string.app_name);
        bundle.putString("from", name);
        WpsLauncher.openWebWithBundle(activity, bundle);
        TraceUtil.traceSimple("msg_sharetoweibo");

        // Click tracking runs only for public-account groups. The URL passed is null for text and
        // file shares, which never set "webpageUrl".
        if (null != group && group.isPublicAccount()) {
            PublicAccountTracker.traceClick("list_article_share_click", item, bundle.getString("webpageUrl"));
        }
    }

    /**
     * Every WeChat share path except shareBitmap and the mini-program paths ends here. wxApi must
     * already exist through initWxApi. The source argument is not read.
     */
    private void sendWxMessage(WXMediaMessage msg, SendMessageToWX.Req req, ShareData shareData, String source) {
        req.message = msg;
        boolean isScene;
        if(shareData.isShareToFriendCircle){
            isScene = true;
        }else {
            isScene = false;
        }
        // isShareToFriendCircle true posts to the timeline; false sends to a chat session.
        req.scene = isScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 返回第一个非空的分组1匹配结果，没有则返回原内容
     */
    private String extractByRegex(String content, String regx) {
        // Empty content or an empty pattern returns the content unchanged, with no regex compiled.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(regx)) {
            return content;
        }
        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(content);
        String result = content;
        // Keeps scanning because group 1 can be empty on an early match. For example, pattern
        // "code:(\\d*)" on "code: code:42" skips the first, empty match and returns "42". The
        // pattern needs at least one group, since Matcher.group(1) throws otherwise.
        while (m.find()) {
            if (!TextUtils.isEmpty(m.group(1))) {
                result = m.group(1);
                break;
            }
        }
        return result;
    }

    /**
     * Calls QQShare.shareToQQ on a new plain thread, so the caller returns at once. The listener
     * callbacks are empty, so the share's outcome is not reported. shareStatisticsType is not
     * read.
     */
    private void shareBundleToQQ(final Bundle params, final int shareStatisticsType ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                qqShare.shareToQQ(mActivity, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                    }

                    @Override
                    public void onError(UiError uiError) {
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }).start();
    }

    /**
     * Sends to WeChat according to shareType: 1 is text, 2 and 4 are image, and 3 is webpage. The
     * remote-image path and the webpage paths that load a thumbnail send later from a callback;
     * the other paths send before returning.
     */
    private void shareToWeChat(final ShareData shareData, final String source) {
        if (shareData == null) {
            return;
        }
        String statisticTag = shareData.isShareToFriendCircle ? shareData.shareStatisticsTraceTag : shareData.shareStatisticsTraceTag;
        String fromValue = shareData.isShareToFriendCircle ? "朋友圈" : "微信";
        // The trace event is recorded before the install check, so it is logged even when WeChat
        // is missing.
        TraceUtil.traceEvent(statisticTag, fromValue);
        // Checks that the WeChat package is installed. If not, it shows a toast and returns
        // without creating wxApi.
        if (!DeviceUtils.isPackageExists("com.tencent.mm")) {
            ToastUtil.show(DeviceUtils.getContext(), mActivity.getString(R.string.toast_54));
            return;
        }

        initWxApi(mActivity);
        final WXMediaMessage weMessage = new WXMediaMessage();
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        switch (shareData.shareType) {
            case 1:
                // A transaction given by the caller is kept. Otherwise it becomes "text" followed
                // by the current millis.
                req.transaction = TextUtils.isEmpty(shareData.transaction) ? buildTransaction("text") : shareData.transaction;
                WXTextObject textObj = new WXTextObject();
                // The text and description both come from getContentWithUrl, which combines the
                // content with the share URL.
                textObj.text = ShareData.getContentWithUrl(shareData);
                weMessage.mediaObject = textObj;
                weMessage.description = ShareData.getContentWithUrl(shareData);
                sendWxMessage(weMessage, req, shareData, source);
                return;
            case 2:
            case 4:
                req.transaction = TextUtils.isEmpty(shareData.transaction) ? buildTransaction("img") : shareData.transaction;
                final String photoUrl = shareData.sharePhotoUrl;
                // A non-empty photoUrl is either an http(s) URL to download or a local file path.
                // When it is empty, the in-memory bitmap branch below is used.
                if (photoUrl != null && !StringUtils.isEmpty(photoUrl)) {
                    if (photoUrl.toLowerCase().startsWith("http://") || photoUrl.toLowerCase().startsWith("https://")) { // 远程图片
                        // run executes the download. ApiClient then calls onSuccess or onFailure.
                        // errorMessage is stored so onFailure can show the specific reason.
                        ApiClient.execute(null, new ApiClient.RequestCallback<Void>() {
                            private Bitmap loadedBitmap;
                            private String errorMessage;

                            @Override
                            public void run(Void param) throws AbsException {
                                fetchBitmap(param);

                            }

                            private void fetchBitmap(Void param) throws AbsException {
                                DAttendSharedImgRequest request = new DAttendSharedImgRequest(photoUrl, null);
                                Response response = NetworkClient.getInstance()
                                        .execute(request);
                                // A failed response becomes an AbsException, which routes to
                                // onFailure. errorMessage stays null here, so the generic toast is
                                // shown.
                                if (!response.isSuccess()) {
                                    throw new AbsException(DeviceUtils.getStringById(R.string.ext_582), response.getError());
                                }

                                // Out-of-memory during the cast is caught apart from other errors
                                // so it gets its own message. Both cases rethrow as AbsException.
                                try {
                                    loadedBitmap = (Bitmap) response.getResult();
                                } catch (OutOfMemoryError e) {
                                    errorMessage = DeviceUtils.getStringById(R.string.ext_583);
                                    throw new AbsException(errorMessage);
                                } catch (Exception e) {
                                    errorMessage = DeviceUtils.getStringById(R.string.ext_582);
                                    throw new AbsException(errorMessage, e);
                                }

                                // A successful response with no bitmap is also treated as a
                                // failure.
                                if (loadedBitmap == null) {
                                    errorMessage = DeviceUtils.getStringById(R.string.ext_584);
                                    throw new AbsException(errorMessage);
                                }
                            }

                            @Override
                            public void onSuccess(Void param) {
                                // The thumbnail is forced to 150 by 150 whatever the aspect ratio.
                                // The full downloaded bitmap is sent as the image itself.
                                if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                                    Bitmap thumbBmp =
                                            Bitmap.createScaledBitmap(loadedBitmap,
                                                    150, 150, true);

                                    weMessage.thumbData = BitmapThumbUtil.toThumbBytes(thumbBmp);
                                    WXImageObject imgObj = new WXImageObject(loadedBitmap);
                                    weMessage.mediaObject = imgObj;
                                    sendWxMessage(weMessage, req, shareData, source);

                                }
                            }

                            @Override
                            public void onFailure(Void param, AbsException error) {
                                // Uses the message stored in run when there is one, otherwise a
                                // generic toast string. The exception is only logged.
                                String tmpError = errorMessage == null ? DeviceUtils.getStringById(R.string.toast_88) : errorMessage;
                                ToastUtil.show(mActivity, tmpError);
                                Logger.error(error.getMessage());
                            }
                        });
                        return;
                    } else if (StringUtils.isEmpty(photoUrl) && shareData.thumbData != null && shareData.thumbData.length > 0) {
                        Bitmap img = BitmapFactory.decodeByteArray(shareData.thumbData, 0, shareData.thumbData.length);
                        if (img != null && !img.isRecycled()) {
                            Bitmap thumbBmp =
                                    Bitmap.createScaledBitmap(img,
                                            150, 150, true);
                            weMessage.thumbData = BitmapThumbUtil.toThumbBytes(thumbBmp);
                            WXImageObject imgObj = new WXImageObject(img);
                            weMessage.mediaObject = imgObj;
                            sendWxMessage(weMessage, req, shareData, source);
                        }
                    } else { // 本地图片
                        // Local path: a missing file shows a toast and returns, so nothing is
                        // sent.
                        File file = new File(photoUrl);
                        if (!file.exists()) {
                            ToastUtil.show(DeviceUtils.getContext(), mActivity.getString(R.string.toast_55));
                            return;
                        }
                        // The image goes to WeChat by path. The file is decoded here only to build
                        // a 150 by 150 thumbnail, and the decoded bitmap is recycled right after
                        // scaling.
                        WXImageObject imgObj = new WXImageObject();
                        imgObj.setImagePath(photoUrl);
                        weMessage.mediaObject = imgObj;
                        Bitmap img = BitmapFactory.decodeFile(photoUrl);
                        if (img != null && !img.isRecycled()) {
                            Bitmap thumbBmp =
                                    Bitmap.createScaledBitmap(img,
                                            150, 150, true);
                            img.recycle();
                            weMessage.thumbData = BitmapUtil.compressBitmap(thumbBmp, true);
                        }
                    }
                } else {
                    // With no photoUrl, the in-memory bitmap is required. A null bitmap shows a
                    // toast and returns.
                    if (shareData.bitmap == null) {
                        ToastUtil.show(DeviceUtils.getContext(), mActivity.getString(R.string.toast_55));
                        return;
                    }
                    Bitmap img = shareData.bitmap;
                    Bitmap thumbBmp =
                            Bitmap.createScaledBitmap(img,
                                    150, 150, true);
                    weMessage.thumbData = BitmapThumbUtil.toThumbBytes(thumbBmp);
                    WXImageObject imgObj = new WXImageObject(img);
                    weMessage.mediaObject = imgObj;
                }
                // The local-file and in-memory image paths send from here. A file that fails to
                // decode is still sent, with no thumbnail.
                sendWxMessage(weMessage, req, shareData, source);
                return;
            case 3:
                // Webpage share. The thumbnail comes from thumbData first, then shareIconUrl, and
                // otherwise it is sent without one.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareData.shareUrl;
                weMessage.mediaObject = webpage;
                weMessage.title = shareData.shareTitle;
                weMessage.description = shareData.shareContent;
                if (shareData.thumbData != null && shareData.thumbData.length > 0) {
                    // Decodes and scales thumbData on an IO thread, then sends on the main thread.
                    // The transaction is set only at send time.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> e) throws Exception {
                            Bitmap img = BitmapFactory.decodeByteArray(shareData.thumbData, 0, shareData.thumbData.length);
                            if (img != null && !img.isRecycled()) {
                                Bitmap thumbBmp =
                                        Bitmap.createScaledBitmap(img,
                                                150, 150, true);
                                weMessage.thumbData = BitmapThumbUtil.toThumbBytes(thumbBmp);
                            }
                            // Emits even when decoding failed, so the page is still sent, just
                            // without a thumbnail.
                            e.onNext("");
                            e.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            req.transaction = TextUtils.isEmpty(shareData.transaction) ? buildTransaction("web") : shareData.transaction;
                            sendWxMessage(weMessage, req, shareData, source);
                        }
                    });
                } else {
                    if(shareData.shareIconUrl != null){
                        // Loads the icon asynchronously. A null or recycled result, or a load
                        // error, falls back to the bundled square app icon. Both callbacks then
                        // set the transaction and send.
                        ImageLoader.load(shareData.shareIconUrl, new ImageLoader.LoadCallback() {
                            Bitmap loadedBitmap = null;
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                loadedBitmap = bitmap;
                                if (loadedBitmap == null || loadedBitmap.isRecycled()) {
                                    loadedBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_icon_square);
                                    if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                                        weMessage.setThumbImage(loadedBitmap);
                                    }
                                }else {
                                    weMessage.setThumbImage(loadedBitmap);
                                }
                                req.transaction = TextUtils.isEmpty(shareData.transaction) ? buildTransaction("web") : shareData.transaction;
                                sendWxMessage(weMessage, req, shareData, source);
                            }

                            @Override
                            public void onError(String errorCode) {
                                loadedBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_icon_square);
                                if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                                    weMessage.setThumbImage(loadedBitmap);
                                }
                                req.transaction = TextUtils.isEmpty(shareData.transaction) ? buildTransaction("web") : shareData.transaction;
                                sendWxMessage(weMessage, req, shareData, source);
                            }
                        });
                    }else {
                        // No thumbData and no icon URL: the page is sent right away with no
                        // thumbnail.
                        req.transaction = TextUtils.isEmpty(shareData.transaction) ? buildTransaction("web") : shareData.transaction;
                        sendWxMessage(weMessage, req, shareData, source);
                    }
                }
                return;
        }
        // Reached for shareType values outside 1 to 4. It sends the message with no media object
        // or transaction set.
        sendWxMessage(weMessage, req, shareData, source);
    }

    /**
     * 构建wechat分享transaction
     *
     * @param type 消息类型：text/img/web
     * @return 分享事务
     */
    public static String buildTransaction(final String type) {
        // Appends the current millis to the type. For example, "img" at millis 12345 gives
        // "img12345", and a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initTencent(Context context) {
        // The null check on qqShare makes creation happen once per instance. tencent is recreated
        // only together with it.
        if (qqShare == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            qqShare = new QQShare(context, tencent.getQQToken());
        }
    }

    private void initWxApi(Context context) {
        // Runs once per process because the field is static. registerApp is called only on that
        // first creation.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context,
                    "YOUR_WX_APP_ID");
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * Shares to QQ for shareType 3 as a link or 2 as a local image. shareType 1 returns before
     * tracing or the install check. Other types send a bundle that carries only the extra flag.
     */
    private void shareToQq(final ShareData shareData) {
        if (shareData == null) {
            return;
        }
        if (shareData.shareType == 1) {
            return;
        }
        String statisticTag = shareData.shareStatisticsTraceTag;
        String fromValue = "QQ";
        TraceUtil.traceEvent(statisticTag, fromValue);
        // A missing QQ app shows a toast and stops before the QQ objects are created.
        if (!DeviceUtils.isPackageExists("com.tencent.mobileqq")) {
            ToastUtil.show(DeviceUtils.getContext(), mActivity.getString(R.string.toast_53));
            return;
        }
        initTencent(mActivity);
        Bundle params = new Bundle();
        switch (shareData.shareType) {
            case 3:
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.shareTitle);
                // The summary is the first non-empty group-1 match of the resource pattern inside
                // shareContent. If the pattern finds nothing, the whole content is used.
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
                        extractByRegex(shareData.shareContent, mActivity.getString(R.string.invite_ling_qq_fixed)));
                // The target URL key is added only when shareUrl is non-null. The image URL is
                // added even when shareIconUrl is null.
                if (shareData.shareUrl != null) {
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.shareUrl);
                }
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareData.shareIconUrl);
                break;
            case 2:
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                // Image shares pass sharePhotoUrl as a local path, so a remote URL here is not
                // downloaded first.
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareData.sharePhotoUrl);
                break;
        }
        // Added for every type, so the QZone option is hidden in QQ's share screen.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        shareBundleToQQ(params, shareData.shareStatisticsType);
    }

    private void shareToWeChatDirect(ShareData shareData) {
        // Used by target 7 after it sets the timeline flag. The source is always null.
        shareToWeChat(shareData, null);
    }

    private void shareToWeibo(ShareData shareData) {
        if (shareData == null) {
            return;
        }
        String statisticTag = shareData.shareStatisticsTraceTag;
        String fromValue = "微博";
        TraceUtil.traceEvent(statisticTag, fromValue);
        // Constructing the dialog starts the Weibo share; the object is not kept.
        new WeiboShareDialog(mActivity, shareData);
    }

    private void shareBySms(ShareData shareData) {
        if (shareData == null) {
            return;
        }
        String statisticTag = shareData.shareStatisticsTraceTag;
        String fromValue = "短信";
        TraceUtil.traceEvent(statisticTag, fromValue);
        String msg;
        // Link shares join title, content and URL on separate lines. For example, title T, content
        // C and URL U give "【T】\r\nC\r\nU"; other types send only the content.
        if (shareData.shareType == 3) {
            msg = "【" + shareData.shareTitle + "】\r\n" + shareData.shareContent + "\r\n" + shareData.shareUrl;
        } else {
            msg = shareData.shareContent;
        }
        // "smsto:" has no recipient, so the user picks one in the SMS app, which receives the body
        // through "sms_body".
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", msg);
        mActivity.startActivity(mIntent);
    }

    private void shareToChat(ShareData shareData) {
        if (shareData == null) {
            return;
        }
        // With no attached message, it shares the page data as a webpage. Otherwise it shares that
        // message with a null group, so public-account tracking never runs on this path.
        if (shareData.shareMsg == null) {
            SharedUtil.shareToColleague(mActivity, shareData);
        } else {
            SharedUtil.shareMessageItem(mActivity, shareData.shareMsg, shareData, 0, null);
        }
    }

    private void shareToForwarding(ShareData shareData) {
        if (shareData == null) {
            return;
        }
        // Builds a light-app share bundle for ForwardingSelectActivity. title, text and theme all
        // carry shareMsgTitle, while content and cellContent both carry shareContent.
        Bundle bundle = new Bundle();
        bundle.putString("shareType", ShareConstants.ShareTypes.LIGHT_APP.value());
        bundle.putString("title", shareData.shareMsgTitle);
        bundle.putString("text", shareData.shareMsgTitle);
        bundle.putString("theme", shareData.shareMsgTitle);
        bundle.putString("content", shareData.shareContent);
        bundle.putString("cellContent", shareData.shareContent);
        bundle.putString("sharedObject", ShareConstants.SharedObject.ALL.value());
        // thumbData is passed as a String produced by ThumbEncoder, since the bundle stores it
        // under a string key.
        bundle.putString("thumbData", ThumbEncoder.encode(shareData.thumbData));
        bundle.putString("webpageUrl", shareData.shareUrl);
        bundle.putString("appName", shareData.shareAppName);
        bundle.putString("appId", "_android_fake_app_id");
        // A negative shareCustomStyle leaves the key out entirely, so the receiver sees no custom
        // style.
        if (shareData.shareCustomStyle >= 0) {
            bundle.putInt("customStyle", shareData.shareCustomStyle); // 自定义样式
        }

        ActivityNavigator.startActivityWithBundle(mActivity, ForwardingSelectActivity.class, bundle);
        // Traced after the picker is started, with a fixed label for check-in record shares.
        TraceUtil.traceEvent(shareData.shareStatisticsTraceTag, "签到记录消息分享");
    }

    /**
     * Adds "-" and the current millis. For example, "abc" gives "abc-12345", while null or empty
     * gives only "12345".
     */
    public static String withTimestampSuffix(String transaction) {
        if (TextUtils.isEmpty(transaction)) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return transaction + "-" + System.currentTimeMillis();
        }
    }

    /**
     * Splits on every "-" and keeps the first piece. For example, "abc-12345" gives "abc", but
     * "a-b-12345" gives "a". No dash returns the input unchanged, and null or empty returns "".
     */
    public static String stripTimestampSuffix(String transaction) {
        if (TextUtils.isEmpty(transaction)) {
            return "";
        }
        String[] tmp = transaction.split("-");
        if (tmp != null && tmp.length > 1) {
            return tmp[0];
        } else {
            return transaction;
        }
    }

    /**
     * Builds a mini-program share with a thumbnail read from thumbFile, then sends it once the IO
     * work finishes. It returns the "MiniProgram" transaction right away, before the send happens.
     */
    @SuppressLint("CheckResult")
    public String shareLocalImage(String scheme, int miniprogramType, String userId, String path,
                                  String title, String description, final File thumbFile, boolean shareToFriendCircle) {
        initWxApi(mActivity);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        final WXMediaMessage message = buildMiniProgramMessage(req, scheme, miniprogramType, userId, path,
                title, description, shareToFriendCircle);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // A missing or null file skips the thumbnail, and the request is still sent.
                if (thumbFile != null && thumbFile.exists()) {
                    byte[] fileBytes = FileBytes.readBytes(thumbFile);
                    // The limit is 131072 bytes. A 100 KB file (102400 bytes) is used as is; a 200
                    // KB file goes on to compression.
                    if (fileBytes.length <= 128 * 1024) {
                        message.thumbData = fileBytes;
                    } else {
                        byte[] compressBytes = ImageCompressor.compressToBytes(BitmapFactory.decodeFile(thumbFile.getPath()), 128);
                        // If ImageCompressor returns null, it falls back to scaling within 800 by
                        // 800 and encoding as JPEG at quality 85.
                        if (compressBytes == null) {
                            Bitmap bitmap = ImageCompressor.scaleBitmap(fileBytes, 800, 800);
                            if (bitmap != null) {
                                try {
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
                                    compressBytes = output.toByteArray();
                                    // If the fallback JPEG is still over the limit, the error
                                    // consumer only logs it and the request is never sent.
                                    if (compressBytes.length > 128 * 1024) {
                                        e.onError(null);
                                        e.onComplete();
                                        return;
                                    }
                                } catch (Exception e1) {
                                    // An encoding exception is only printed. compressBytes keeps
                                    // whatever value it had before, and that is written to
                                    // thumbData next.
                                    e1.printStackTrace();
                                }
                            }
                        }
                        message.thumbData = compressBytes;
                    }

                }
                e.onNext("");
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Runs on the main thread after the thumbnail work. wxApi's result is not checked.
                wxApi.sendReq(req);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(String.valueOf(throwable));
            }
        });
        return req.transaction;
    }

    /**
     * Same flow as shareLocalImage, but the thumbnail comes from a base64 string instead of a
     * file. The size limit applies to the decoded bytes.
     */
    @SuppressLint("CheckResult")
    public String shareBase64Image(String scheme, int miniprogramType, String userId, String path,
                                   String title, String description, final String base64Data, boolean shareToFriendCircle) {
        initWxApi(mActivity);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        final WXMediaMessage message = buildMiniProgramMessage(req, scheme, miniprogramType, userId, path,
                title, description, shareToFriendCircle);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String base64String =  base64Data;
                // Strips a data-URI prefix. For example, "data:image/png;base64,AAAA" becomes
                // "AAAA", while plain base64 is decoded as given.
                if(base64Data.startsWith("data:") && base64Data.split("base64,").length>1){
                    base64String = base64Data.split("base64,")[1];
                }
                // Malformed base64 makes Base64.decode throw, which routes to the error consumer.
                // That consumer only logs, so nothing is sent.
                byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                // Bytes that don't decode to a bitmap skip the thumbnail, and the request is still
                // sent without one.
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (bytes.length <= 128*1024) {
                        // Within the limit, the bitmap goes through setThumbImage instead of the
                        // raw bytes.
                        message.setThumbImage(bitmap);
                    } else {
                        byte[] compressBytes = ImageCompressor.compressToBytes(bitmap, 128);
                        if (compressBytes == null) {
                            Bitmap newBitmap = ImageCompressor.scaleBitmap(bytes, 800, 800);
                            if (newBitmap != null) {
                                try {
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
                                    compressBytes = output.toByteArray();
                                    // An over-limit fallback JPEG takes the error path, so the
                                    // share is dropped and only logged.
                                    if (compressBytes.length > 128 * 1024) {
                                        e.onError(null);
                                        e.onComplete();
                                        return;
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        message.thumbData = compressBytes;
                    }
                }
                e.onNext("");
                e.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                wxApi.sendReq(req);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(String.valueOf(throwable));
            }
        });
        return req.transaction;
    }

    /**
     * Shares a bitmap as an image to the timeline or a chat session. The thumbnail's longer side
     * is scaled to thumbSize with the aspect ratio kept.
     */
    public void shareBitmap(Context context, boolean scene, Bitmap bmp) {
        initWxApi(context);
        WXImageObject wxImageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        Bitmap thumbBmp;
        // For example, 600x300 gives 150x75, and 300x600 gives 75x150.
        if (bmp.getWidth() > bmp.getHeight()) {
            thumbBmp =
                    Bitmap.createScaledBitmap(bmp, thumbSize, (int) (bmp.getHeight() * 1.0f / bmp.getWidth() * thumbSize), true);
        } else {
            thumbBmp =
                    Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 1.0f / bmp.getHeight() * thumbSize), thumbSize, true);
        }
        // The caller's bitmap is recycled here, so it must not be used after this call.
        bmp.recycle();
        msg.thumbData = BitmapUtil.compressBitmap(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    /**
     * Maps shareTarget to a channel: 1 QQ, 2 WeChat as shareType decides, 3 Weibo, 4 SMS, 5
     * colleague or chat, 6 forwarding picker, 7 WeChat timeline. Other values, and a null
     * shareData, do nothing.
     */
    public void shareByTarget(ShareData shareData, String source) {
        if (shareData == null) {
            return;
        }
        switch (shareData.shareTarget) {
            case 1:
                shareToQq(shareData);
                break;
            case 2:
                shareToWeChat(shareData, source);
                break;
            case 3:
                shareToWeibo(shareData);
                break;
            case 4:
                shareBySms(shareData);
                break;
            case 5:
                shareToChat(shareData);
                break;
            case 6:
                shareToForwarding(shareData);
                break;
            case 7:
                // Sets the flag on the caller's object, so it stays true after the call.
                shareData.isShareToFriendCircle = true;
                shareToWeChatDirect(shareData);
            default:
                break;
        }
    }

    /**
     * 打开小程序
     *
     * @param miniprogramType 小程序类型。1:开发版，2:体验版，0:正式版
     * @param userName        小程序原始ID
     * @param path            拉起小程序页面的路径
     */
    public boolean launchMiniProgram(int miniprogramType, String userName, String path) {
        initWxApi(mActivity);
        // Checks installation through the WeChat API, not the package-name check. When it isn't
        // installed, it shows a toast and returns false.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(DeviceUtils.getContext(), mActivity.getString(R.string.toast_56));
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // A type outside release to preview falls back to release. For example, 3 becomes release.
        if (miniprogramType >= WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE && miniprogramType <= WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW) {
            req.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }
        req.userName = userName;  // 填小程序原始id
        // An empty path leaves req.path unset.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;                  //拉起小程序页面的路径
        }
        wxApi.sendReq(req);
        // True means the request was handed to wxApi. sendReq's own result is not checked.
        return true;
    }

    public void share(ShareData shareData) {
        // Same as shareByTarget with no source.
        shareByTarget(shareData, null);
    }
}
