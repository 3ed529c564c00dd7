/*
 * Drives a QR code screen: on start it reads the Intent and picks one of four modes (enterprise
 * invite, personal, external group, internal group). For the chosen mode it fetches or builds a
 * link, encodes it into a 176dp square bitmap with QrCodeScanner, and pushes header, description,
 * action button, type and bitmap into QRCodeView. The link is kept in qrCodeUrl, which the save
 * and share paths later read to derive a JPEG file name under DCIM/Camera. setView and setIntent
 * must be called before start, because initFromIntent dereferences shareView and does nothing
 * while intent is null.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.InviteResult;
import com.melvenix.android.domain.ShareData;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.galvonex.utils.BitmapThumbUtil;
import com.melvenix.android.util.TimeFormatter;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.ExtGroupQrcodeRequest;
import com.dornemex.eas.eclite.message.ExtGroupQrcodeResponse;
import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyInfoRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.BaseResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.invites.view.QRCodeView;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.language.LanguageManager;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.WXDoShareRequest;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrCodeScanner;
import com.galvonex.userinfo.GroupQrcodeInfo;
import com.galvonex.utils.NetworkPermissionUtil;

import java.io.File;

public class QRCodePresenter implements QRCodeContract {

    /**
     * Used for resources, toasts and starting activities. loadCompanyInfo and
     * loadGroupInviteQrcode cast it to Activity, so those two paths need an Activity context.
     */
    Context context;
    private QRCodeView shareView;
    private Intent intent;
    /**
     * Set only by showGroupQrcode from the cache, so it stays null in enterprise and personal
     * modes. It decides the forwarding defaults in shareQrcode and the thumbnail URL in the
     * link-share path.
     */
    Group group;
    private boolean isFromInviteQrcode;
    private String groupId;
    /**
     * The last link handed to the encoder. saveQrcodePicture returns early while it is blank, and
     * both save and share pass it to fileNameGenerator to name the image file.
     */
    String qrCodeUrl;//二维码链接
    /**
     * Built by field initializers when the presenter is constructed, so it captures the user and
     * network ids current at that moment, not at start().
     */
    private String inviteUrl = AppConfig.host
            + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId()
            + "&networkId=" + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id="
            + com.dornemex.eas.eclite.model.Me.get().getExtId();
    /**
     * Replaced from AppConfigManager in initFromIntent before loadInviteQrcode sends it.
     */
    private String accountKey = "1";
    /**
     * Created lazily in shareQrcodeImage and loadAndShareQr. shareQrImage uses it without a null
     * check and is reached only through loadAndShareQr, which creates it first.
     */
    private SharedUtil sharedUtil;
    private boolean isFromPersonQrcode = false;

    /**
     * The exists checks in save and share detect an earlier file only when generate returns the
     * same name for the same qrCodeUrl.
     */
    FileNameGenerator fileNameGenerator = new DefaultFileNameGenerator();
    /**
     * Holds the id returned by runAsync for the latest save; stays -1 until a save starts.
     */
    private int shareRequestId = -1;


    /**
     * Stores only the context; the view and intent arrive later through the setters.
     */
    public QRCodePresenter(Context context) {
        this.context = context;
    }


    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * The invite flag is checked before the person flag, so an intent with both set shows the
     * enterprise code. Any other intent falls back to the group path.
     */
    private void initFromIntent() {
        // Read before the null check, so the key is refreshed even when no intent was set.
        accountKey = AppConfigManager.getInstance().getAccountKey();
        if (intent != null) {
            groupId = intent.getStringExtra("intent_groupId");
            isFromInviteQrcode = intent.getBooleanExtra("intent_is_from_invite_qrcode", false);
            isFromPersonQrcode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
            accountKey = AppConfigManager.getInstance().getAccountKey();
            if (isFromInviteQrcode) {
                // Starts two independent requests. The button and type set below appear at once,
                // while the header, description and bitmap arrive later in callbacks.
                showEnterpriseQrcode();
                shareView.setActionButton(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
                shareView.setQrcodeType(4);
            } else if (isFromPersonQrcode) {
                // No network call here: the link built in inviteUrl is encoded directly, and the
                // header comes from Me.
                showQrcodeFromUrl(inviteUrl);
                shareView.setActionButton(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
                shareView.setDescription(context.getResources().getString(R.string.qrcode_myperson_qrcode));
                shareView.setHeader(Me.get().photoUrl, Me.get().name, "");
                shareView.setQrcodeType(3);
            } else {
                // A null or blank groupId makes showGroupQrcode return, leaving the view as it
                // was.
                showGroupQrcode(groupId);
            }
        }
    }


    @Override
    public void setView(QRCodeView view) {
        shareView = view;
    }

    /**
     * Each call reruns initFromIntent, so calling it again reissues the network requests and
     * re-encodes the code.
     */
    @Override
    public void start() {
        initFromIntent();
    }

    /**
     * Renders the layout, writes it (or reuses an earlier file) in the background, then opens
     * ForwardingSelectActivity with the file as EXTRA_STREAM. A null view does nothing.
     */
    @Override
    public void shareQrcode(final View layoutView) {
        if (layoutView == null) return;
        ApiClient.runAsync(null, new ApiClient.RequestCallback() {
            // A field initializer of the anonymous callback, so the snapshot is taken on the
            // calling thread when the object is built, before runAsync is entered.
            Bitmap viewBitmap = ImageCompressor.getViewBitmap(layoutView);
            boolean alreadyExists;
            File shareFile;
            String srcPath;

            @Override
            public void run(Object param) throws AbsException {
                shareImage((String) param);
            }

            @Override
            public void onSuccess(Object result) {
                onLoaded((String) result);
            }

            @Override
            public void onFail(Object failParam, AbsException exception) {
                onFailed((String) failParam, exception);
            }

            public void shareImage(String namePara) throws AbsException {

                // shareFile is filled only inside this permission runnable. If it is still null
                // when onLoaded runs, the user sees the share-failed toast instead of the forward
                // screen.
                NetworkPermissionUtil.requestStoragePermission(context, new Runnable() {
                    @Override
                    public void run() {
                        String fileNameStr = fileNameGenerator.generate(qrCodeUrl);
                        // Example: a generated name n gives <external storage>/DCIM/Camera/n.jpg.
                        String savePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                        srcPath = savePath + fileNameStr + ".jpg";
                        shareFile = new File(srcPath);
                        // An earlier file for the same name is shared as is; the new snapshot is
                        // neither written nor recycled on this branch.
                        if (shareFile.exists()) {
                            alreadyExists = true;
                            return;
                        }
                        if (viewBitmap == null)
                            return;
                        // Compresses at quality 90 and repoints shareFile to the returned path,
                        // which is what gets shared. The bitmap is then recycled, so this callback
                        // cannot reuse it.
                        String filePath = ImageCompressor.compressToFile(fileNameStr, 90, viewBitmap);
                        shareFile = new File(filePath);
                        viewBitmap.recycle();
                    }
                });
            }

            public void onLoaded(String filePathPara) {
                if (shareFile != null) {
                    Intent intent = new Intent(context, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                    // Only a cached group that is not external selects the internal defaults.
                    // Enterprise and personal modes have group null, so they take the external
                    // branch.
                    if (group != null && !group.isExtGroup()) {
                        //内部群,默认选择内部群
                        intent.putExtra("forward_group_qrcode", true);
                        intent.putExtra("intent_extra_extfriend", false);
                    } else {
                        //外部群,默认选择外部群
                        intent.putExtra("intent_extra_extfriend", true);
                    }
                    // The custom type string, not a MIME type, tells the forwarding screen that
                    // the payload came from QR sharing.
                    intent.putExtra("is_show_multi_forwarding", false);
                    intent.setType("intent_type_form_share_qrcode");
                    context.startActivity(intent);
                } else {
                    Logger.d("QrCodeShare", com.melvenix.android.util.DeviceUtils.getStringById(R.string.share_qr_code_error));
                    ToastUtil.show(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_share_qrcode_fail));
                }
            }

            public void onFailed(String failParam, AbsException exception) {
                Logger.d("QrCodeShare", com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_share_qrcode_fail) + " +" + exception.getMessage());
                ToastUtil.show(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_share_qrcode_fail));
            }
        });
    }

    /**
     * Needs a non-null view and a non-blank qrCodeUrl, meaning a link has already loaded. The
     * loading dialog shown here is dismissed in both onLoaded and onFailed.
     */
    @Override
    public void saveQrcodePicture(final View layoutView) {
        if (layoutView == null) return;
        if (StringUtils.isBlank(this.qrCodeUrl)) return;
        LoadingDialogManager.getInstance().showLoading(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_saving_picture_please_wait));
        shareRequestId = ApiClient.runAsync(null, new ApiClient.RequestCallback() {
            // As in shareQrcode, the snapshot is taken on the calling thread when the callback
            // object is constructed.
            Bitmap viewBitmap = ImageCompressor.getViewBitmap(layoutView);
            // Written by the permission runnable and read in onLoaded to choose among three
            // toasts.
            boolean saveSucceeded = false;
            boolean alreadyExists = false;

            @Override
            public void run(Object param) throws AbsException {
                saveImage((String) param);
            }

            @Override
            public void onSuccess(Object result) {
                onLoaded((String) result);
            }

            @Override
            public void onFail(Object failParam, AbsException exception) {
                onFailed((String) failParam, exception);
            }

            public void saveImage(String namePara) throws AbsException {

                NetworkPermissionUtil.requestStoragePermission(context, new Runnable() {
                    @Override
                    public void run() {
                        String fileNameStr = fileNameGenerator.generate(qrCodeUrl);
                        String savePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                        File saveFile = new File(savePath + fileNameStr + ".jpg");
                        // An existing file is not rewritten. The media scanner broadcast is sent
                        // again so the gallery lists it, and both flags become true.
                        if (saveFile.exists()) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(saveFile);
                            intent.setData(uri);
                            context.sendBroadcast(intent);

                            alreadyExists = true;
                            saveSucceeded = true;
                            return;
                        }
                        if (viewBitmap == null) {
                            saveSucceeded = false;
                            return;
                        }
                        // A blank returned path counts as failure. Otherwise the scanner broadcast
                        // names the DCIM/Camera path built above.
                        String filePath = ImageCompressor.compressToFile(fileNameStr, 90, viewBitmap);
                        if (StringUtils.isBlank(filePath)) {
                            saveSucceeded = false;
                        } else {
                            saveSucceeded = true;
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(saveFile);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                        }
                        // Reached only when a bitmap existed, whether compression succeeded or
                        // not.
                        viewBitmap.recycle();
                    }
                });
            }

            public void onLoaded(String filePathPara) {
                LoadingDialogManager.getInstance().dismiss();
                // Succeeded plus already existing gives the exists toast, succeeded alone the
                // success toast, and anything else the fail toast.
                if (saveSucceeded) {
                    if (alreadyExists) {
                        ToastUtil.show(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_picture_exist));
                    } else {
                        ToastUtil.show(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_picture_save_success));
                    }
                } else {
                    ToastUtil.show(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_picture_save_fail));
                }
            }

            public void onFailed(String failParam, AbsException exception) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtil.show(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_picture_save_fail));
            }
        });
    }

    /**
     * Type 0 shares the rendered bitmap through SharedUtil. Any other value requests the external
     * group link and shares it as a link card with a thumbnail.
     */
    @Override
    public void shareQrcodeImage(final View layoutView, final int type) {
        if (sharedUtil == null) sharedUtil = new SharedUtil(context);
        if (type == 0) {
            ApiClient.runAsync(null, new ApiClient.RequestCallback() {
                private Bitmap viewBitmap;

                @Override
                public void run(Object param) throws AbsException {
                    loadImage((String) param);
                }

                public void loadImage(String groupIdPara) throws AbsException {
                    // Unlike the save and share paths, the snapshot here is taken inside run, on
                    // the worker thread.
                    viewBitmap = ImageCompressor.getViewBitmap(layoutView);
                }

                @Override
                public void onSuccess(Object result) {
                    onLoaded((String) result);
                }

                public void onLoaded(String filePathPara) {
                    // A missing or already recycled bitmap shows a toast and shares nothing.
                    if (viewBitmap == null || viewBitmap.isRecycled()) {
                        Logger.e("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                        ToastUtil.show(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.share_failed_im));
                        return;
                    }
                    sharedUtil.shareBitmap(context, false, viewBitmap);
                }

                @Override
                public void onFail(Object failParam, AbsException exception) {
                    onFailed((String) failParam, exception);
                }

                public void onFailed(String filePathParam, AbsException exception) {
                    ToastUtil.show(context, com.melvenix.android.util.DeviceUtils.getStringById(R.string.share_failed_im));
                }
            });
        } else {
            ApiClient.runAsync(null, new ApiClient.RequestCallback() {
                // Created up front so onLoaded can inspect it. When loadResponse returns early for
                // a blank groupId it is never filled, and sharing then depends on what isSuccess
                // reports for it.
                ExtGroupQrcodeResponse response = new ExtGroupQrcodeResponse();

                @Override
                public void run(Object param) throws AbsException {
                    loadResponse((String) param);
                }

                public void loadResponse(String groupIdPara) throws AbsException {
                    // Reads the groupId field set from the intent; the parameter is not used.
                    if (StringUtils.isBlank(groupId)) return;
                    ExtGroupQrcodeRequest request = new ExtGroupQrcodeRequest();
                    request.groupId = groupId;
                    request.extId = Me.get().getExtId();
                    // A blocking call on the worker thread that fills response in place.
                    NetClient.invoke(request, response);
                }

                @Override
                public void onSuccess(Object result) {
                    onLoaded((String) result);
                }

                public void onLoaded(String filePathPara) {
                    if (response != null && response.isSuccess()) {
                        // The group header serves as the thumbnail source, or null when no group
                        // is cached. The link is also reported through sendWxShareRequest.
                        loadAndShareQr(response, group != null ? group.headerUrl : null);
                        sendWxShareRequest(response.url);
                    }
                }

                @Override
                public void onFail(Object failParam, AbsException exception) {
                    onFailed((String) failParam, exception);
                }

                // Failures are ignored without any message.
                public void onFailed(String filePathPara, AbsException exception) {
                }
            });
        }
    }

    /**
     * Returns null for blank input, otherwise a two-slot array: [0] the expiry text and [1] the
     * text inside the first parentheses. Either slot may stay null. Any index error is swallowed,
     * so a partly filled array is returned.
     */
    @Override
    public String[] parseQrcodeParts(String source) {
        if (StringUtils.isBlank(source)) return null;
        String[] result = new String[2];
        //需要过期时间 for(过期时间)
        //其他不需要获取过期时间，但仍然需要获取括号中的名称
        try {
            String date = null;
            String nickName = null;
            if (LanguageManager.isChinese()) {
                // The two markers come from string resources. The slice skips three characters
                // past the start marker and includes the character at the end marker; for example,
                // start 2 and end 10 give indexes 5 through 10.
                int start = source.indexOf(com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_qrcode_url));
                int end = source.indexOf(com.melvenix.android.util.DeviceUtils.getStringById(R.string.contact_day));
                if (start != -1 && end != -1) {
                    date = source.substring(start + 3, end + 1);
                    if (!StringUtils.isBlank(date)) {
                        result[0] = date;
                    }
                }
                start = source.indexOf("(");
                end = source.indexOf(")");
                if (end != -1 && start != -1) {
                    // The slice stops one character before ")". The shared block after the
                    // branches recomputes result[1] without that trim and overwrites it whenever
                    // the content is not blank.
                    nickName = source.substring(start + 1, end - 1);
                    if (!StringUtils.isBlank(nickName)) {
                        result[1] = nickName;
                    }
                }
            } else {
                // Example: "Valid for 7 days (Team)" has "for" at 6 and "(" at 17, giving
                // substring(9, 17) = " 7 days " with its spaces kept. If "(" comes before "for",
                // substring throws and the catch returns what was filled so far.
                int start = source.indexOf("for");
                int end = source.indexOf("(");
                if (start != -1 && end != -1) {
                    date = source.substring(start + 3, end);
                    if (!StringUtils.isBlank(date)) {
                        result[0] = date;
                    }
                }
                start = source.indexOf("(");
                end = source.indexOf(")");
                if (end != -1 && start != -1) {
                    // For the example above, "(" at 17 and ")" at 22 give "Team".
                    nickName = source.substring(start + 1, end);
                    if (!StringUtils.isBlank(nickName)) {
                        result[1] = nickName;
                    }
                }

            }
            // Runs for both languages, so the name in slot 1 always comes from this slice whenever
            // it is non-blank.
            int start = source.indexOf("(");
            int end = source.indexOf(")");
            if (end != -1 && start != -1) {
                nickName = source.substring(start + 1, end);
                if (!StringUtils.isBlank(nickName)) {
                    result[1] = nickName;
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * A fire-and-forget report of the shared link whose outcome is only logged. A blank url sends
     * nothing.
     */
    private void sendWxShareRequest(final String url) {
        if (StringUtils.isBlank(url)) return;
        WXDoShareRequest request = new WXDoShareRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                Logger.d("getactiveAccount", "success");
            }

            @Override
            protected void onFail(NetworkException error) {
                Logger.d("getactiveAccount", "false==" + error.getErrorMessage());
            }
        });
        request.setUrl(url);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Builds the link card from the response's url, title and content. The thumbnail comes from
     * the downloaded file when present, otherwise from the app icon. A failed decode leaves
     * thumbData unset.
     */
    private void shareQrImage(ExtGroupQrcodeResponse response, File thumbFile) {
        ShareData shareData = new ShareData();
        shareData.shareTarget = 2;
        shareData.isShareToFriendCircle = false;
        shareData.shareType = 3;
        shareData.shareUrl = response.url;
        shareData.shareTitle = response.title;
        shareData.shareContent = response.content;
        if (thumbFile != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(thumbFile.getPath());
            if (bitmap != null) {
                shareData.thumbData = BitmapThumbUtil.toThumbData(bitmap);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
            if (bitmap != null) {
                shareData.thumbData = BitmapThumbUtil.toThumbData(bitmap);
            }
        }
        sharedUtil.share(shareData);
    }

    /**
     * A cache hit shares at once on the calling thread. On a miss, Glide downloads the image on a
     * worker thread, because get() blocks. A failed download leaves file null, so shareQrImage
     * falls back to the app icon.
     */
    private void loadAndShareQr(final ExtGroupQrcodeResponse response, String url) {
        if (sharedUtil == null) sharedUtil = new SharedUtil(context);
        File thumbFile = null;
        final String imagePath = url;
        File cacheFile = ImageLoader.getCachedFile(imagePath);
        if (cacheFile == null) {
            ApiClient.runAsync(null, new ApiClient.RequestCallback() {
                File file = null;

                @Override
                public void run(Object param) throws AbsException {
                    loadFile((String) param);
                }

                public void loadFile(String data) throws AbsException {
                    try {
                        file = Glide.with(context).load(imagePath)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    onLoaded((String) result);
                }

                public void onLoaded(String data) {
                    shareQrImage(response, file);
                }

                @Override
                public void onFail(Object failParam, AbsException exception) {
                    onFailed((String) failParam, exception);
                }

                public void onFailed(String data, AbsException exception) {

                }
            });
        } else {
            thumbFile = cacheFile;
            shareQrImage(response, thumbFile);
        }
    }

    /**
     * The two requests run in parallel, so the header and the description with its bitmap may
     * arrive in either order.
     */
    private void showEnterpriseQrcode() {
        loadCompanyInfo();
        loadInviteQrcode();
    }

    private void loadCompanyInfo() {
        CompanyInfoRequest request = new CompanyInfoRequest();
        request.eid = Me.get().open_eid;
        CompanyInfoResponse response = new CompanyInfoResponse();
        NetClient.invoke((Activity) context, request, response, new SimpleCallback() {

            public void handleResult(BaseResponse result) {
                if (result.isSuccess()) {
                    CompanyInfoResponse response = (CompanyInfoResponse) result;
                    CompanyContact company = response.companyContact;
                    //获取公司信息
                    if (company != null) {
                        String companyLogo = company.networkPhotoUrl;
                        String companyName = response.companyContact.networkName;
                        String qrcodeType = context.getResources().getString(R.string.enterprise_qrcode_type);
                        shareView.setHeader(companyLogo, companyName, qrcodeType);
                    }
                }
            }

            @Override
            public void onResult(Object result) {
                handleResult((BaseResponse) result);
            }
        });
    }

    private void loadInviteQrcode() {
        // Each of the three invite callbacks dismisses this dialog, and QR encoding starts only
        // after dismissal.
        LoadingDialogManager.getInstance().show(context,
                context.getString(R.string.contact_please_wait), true, false);
        AccountUtils.getInstance().sendInviteRequest(accountKey, "4", new AccountUtils.InviteCallback() {
            @Override
            public void onInviteSuccess(InviteResult account) {
                LoadingDialogManager.getInstance().dismiss();
                // Stored even when blank; the encode step then returns and saving stays disabled
                // by its blank check.
                qrCodeUrl = account.url;
                //获取二维码描述信息
                if (StringUtils.isBlank(account.description)) {
                    // Without a server description, one is built from the timeline; an empty or
                    // unparsable timeline yields "".
                    shareView.setDescription(buildQrcodeDescription(account.timeline));
                } else {
                    shareView.setDescription(account.description);
                }
                //生成二维码，显示二维码
                if (StringUtils.isBlank(qrCodeUrl)) return;
                // Encoding errors are ignored, so the view keeps whatever bitmap it already
                // showed.
                QrCodeScanner
                        .encode(
                                context,
                                DisplayUtils.dpToPx(context, 176.0f),
                                DisplayUtils.dpToPx(context, 176.0f),
                                qrCodeUrl,
                                (Bitmap) null).execute(
                        new ScanCallback() {

                            @Override
                            public void onSuccess(int requestCode,
                                                  Object result) {
                                Bitmap bitmap = (Bitmap) result;
                                shareView.setQrcodeBitmap(bitmap);
                            }

                            @Override
                            public void onError(String msg) {

                            }

                            @Override
                            public void onStart() {

                            }
                        });
            }

            @Override
            public void onInviteError(String seqId) {
                LoadingDialogManager.getInstance().dismiss();
                // The text passed as seqId is shown to the user as the toast message.
                ToastUtil.show(context, seqId);
            }

            @Override
            public void onInviteFailed(String seqId, String description) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtil.show(context, description);
            }

        });
    }

    /**
     * The header shows the group name and member count. Example: 4 cached participants give
     * "Team(5)", and a null participant list gives "Team(1)". A group missing from the cache
     * leaves the header unset, but the QR code still loads.
     */
    private void showGroupQrcode(String groupId) {
        if (StringUtils.isBlank(groupId)) return;
        group = Cache.loadGroup(groupId);
        String groupName = null;
        String groupImageUrl = null;
        int memberCount = 0;
        if (group != null) {
            groupImageUrl = ImageLoader.getThumbUrl(group.headerUrl, 180);
            if (group.paticipant != null) {
                memberCount = group.paticipant.size();
                memberCount++;//此群为拉取配置，群员中不包含自己
            } else {
                memberCount = 1;
            }
            groupName = group.groupName + "(" + memberCount + ")";
            shareView.setHeader(groupImageUrl, groupName, null);
        }
        // The branch is decided by the id suffix alone, not by the cached group. External ids get
        // type 2 and a link fetched through NetClient; all others get type 1 and a link fetched
        // through NetworkClient, each with its own action button.
        if (groupId.endsWith(AppConfig.extSuffix)) {
            //外部群
            shareView.setActionButton(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
            shareView.setQrcodeType(2);
            loadGroupInviteQrcode(groupId);
        } else {
            shareView.setActionButton(context.getResources().getString(R.string.qrcode_save), 3);
            shareView.setQrcodeType(1);
            loadGroupQrcode(groupId);
        }

    }


    /***
     * 外部群邀请二维码
     */
    private void loadGroupInviteQrcode(String groupId) {
        if (StringUtils.isBlank(groupId)) return;
        ExtGroupQrcodeRequest request = new ExtGroupQrcodeRequest();
        request.groupId = groupId;
        request.extId = Me.get().getExtId();
        ExtGroupQrcodeResponse response = new ExtGroupQrcodeResponse();
        // The cast to Activity means this path needs an Activity context.
        NetClient.invoke((Activity) context, request, response, new SimpleCallback() {

            public void handleResult(BaseResponse result) {
                if (result.isSuccess()) {
                    ExtGroupQrcodeResponse response = (ExtGroupQrcodeResponse) result;
                    // The description is set before the blank check, so it still shows when there
                    // is no link to encode.
                    qrCodeUrl = response.url;
                    shareView.setDescription(response.desc);
                    //生成二维码，显示二维码
                    if (StringUtils.isBlank(qrCodeUrl)) return;
                    QrCodeScanner
                            .encode(
                                    context,
                                    DisplayUtils.dpToPx(context, 176.0f),
                                    DisplayUtils.dpToPx(context, 176.0f),
                                    qrCodeUrl,
                                    (Bitmap) null).execute(
                            new ScanCallback() {

                                @Override
                                public void onSuccess(int requestCode,
                                                      Object result) {
                                    Bitmap bitmap = (Bitmap) result;
                                    shareView.setQrcodeBitmap(bitmap);
                                }

                                @Override
                                public void onError(String msg) {

                                }

                                @Override
                                public void onStart() {

                                }
                            });
                }
            }

            @Override
            public void onResult(Object result) {
                handleResult((BaseResponse) result);
            }
        });
    }

    /***
     * 个人二维码
     */
    private void showQrcodeFromUrl(String inviteUrl) {
        if (StringUtils.isBlank(inviteUrl)) {
            return;
        }
        qrCodeUrl = inviteUrl;
        QrCodeScanner
                .encode(
                        context,
                        DisplayUtils.dpToPx(context, 176.0f),
                        DisplayUtils.dpToPx(context, 176.0f),
                        qrCodeUrl,
                        (Bitmap) null).execute(
                new ScanCallback() {

                    @Override
                    public void onSuccess(int requestCode,
                                          Object result) {
                        Bitmap bitmap = (Bitmap) result;
                        shareView.setQrcodeBitmap(bitmap);
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Returns "" for a blank time or for any exception while formatting. Otherwise it fills the
     * description resource with the formatted time.
     */
    private String buildQrcodeDescription(String time) {
        if (StringUtils.isBlank(time)) return "";

        String description = "";
        try {
            description = context.getResources().getString(R.string.enterprise_qrcode_description, TimeFormatter.formatTime(time));
        } catch (Exception e) {

        }
        return description;
    }

    /**
     * Enqueues the internal-group link request. On success it stores the link, shows the
     * description and encodes the bitmap; on failure it toasts the error message.
     */
    public void loadGroupQrcode(String groupId) {
        if (StringUtils.isBlank(groupId)) return;
        InnerGroupQrcodeRequest request = new InnerGroupQrcodeRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleGroupQrcode((GroupQrcodeInfo) data);
            }

            protected void handleGroupQrcode(GroupQrcodeInfo data) {
                // As in the other load paths, the description is shown even when the URL is blank
                // and nothing is encoded.
                qrCodeUrl = data.getUrl();
                shareView.setDescription(data.getDesc());
                //生成二维码，显示二维码
                if (StringUtils.isBlank(qrCodeUrl)) return;
                QrCodeScanner
                        .encode(
                                context,
                                DisplayUtils.dpToPx(context, 176.0f),
                                DisplayUtils.dpToPx(context, 176.0f),
                                qrCodeUrl,
                                (Bitmap) null).execute(
                        new ScanCallback() {

                            @Override
                            public void onSuccess(int requestCode,
                                                  Object result) {
                                Bitmap bitmap = (Bitmap) result;
                                shareView.setQrcodeBitmap(bitmap);
                            }

                            @Override
                            public void onError(String msg) {

                            }

                            @Override
                            public void onStart() {

                            }
                        });
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtil.show(context, error.getErrorMessage());
            }
        });
        request.setGroupId(groupId);
        NetworkClient.getInstance().enqueue(request);
    }

}
