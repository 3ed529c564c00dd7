/*
 * Shows the dialogs around a check-in. It manages a loading dialog, then one of a bonus ad, a
 * medal alert or an attendance-tips share dialog chosen from the server result. The loading dialog
 * lives in a static field, so the static and instance showLoading, and dismissLoading, all act on
 * the same single dialog across every controller. handleResult reports whether it showed
 * something, trying the bonus first, then the medal, then the tips. Sharing a tips card saves the
 * bitmap on an IO thread and opens a web share page on the main thread with the saved file name.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telnomex.checkin.share.CheckInShareDialog;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.PathConfig;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.UrlUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.client.R;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DAttendTipsBean;
import com.galvonex.checkin.data.MedalBean;
import com.galvonex.checkin.dialog.CheckinAdDialog;
import com.galvonex.checkin.dialog.SignInGuideOne;
import com.galvonex.checkin.dialog.SignMedalDialog;
import com.galvonex.checkin.domain.AttendanceTip;
import com.galvonex.checkin.domain.CheckinAd;
import com.galvonex.checkin.domain.SignMedal;
import com.galvonex.checkin.request.DAttendBlockAdRequest;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LocatingDialogController {

    private Activity mActivity;
    /**
     * Static, so at most one loading dialog exists app-wide; each showLoading dismisses the
     * previous one first.
     */
    private static V9LoadingDialog loadingDialog;
    /**
     * Holds only the medal two-button dialog, so dismissDialog can close it.
     */
    private Dialog mDialog;

    public LocatingDialogController(Activity activity) {
        mActivity = activity;
    }

    public static void dismissLoading() {
        // Any exception from dismiss is swallowed. The field is cleared even when the dialog was
        // not showing, so the next showLoading always builds a new one.
        if (LocatingDialogController.loadingDialog != null) {
            if (LocatingDialogController.loadingDialog.isShowing()) {
                try {
                    LocatingDialogController.loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }
            LocatingDialogController.loadingDialog = null;
        }
    }

    public static void showLoading(Activity activity, int resId, final boolean cancelable,
                                   final LoadingCancelListener listener) {
        // The old dialog is dismissed even when the activity check then stops a new one from being
        // shown.
        dismissLoading();
        if (ActivityGuard.isInvalid(activity))
            return;
        LocatingDialogController.loadingDialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
        LocatingDialogController.loadingDialog.setMessage(DeviceUtils.getStringById(resId));
        // cancelable only governs taps outside the dialog; the cancel listener runs on any cancel.
        LocatingDialogController.loadingDialog.setCanceledOnTouchOutside(cancelable);
        LocatingDialogController.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onLoadingCancel();
                }
            }
        });
        LocatingDialogController.loadingDialog.show();
    }

    private static void saveBitmapAndEmit(Bitmap bitmap, ObservableEmitter<Object> emitter) throws Exception {
        // The file is named by the current time in milliseconds plus .png, and only this bare
        // name, not the full path, is emitted for use as the share page's localIds.
        String fileName = System.currentTimeMillis() + ".png";
        ImageSaver.saveBitmap(bitmap, PathConfig.IMAGE_DIR + fileName, Bitmap.CompressFormat.PNG, true);
        emitter.onNext(fileName);
        emitter.onComplete();
    }

    public static void showSignInGuide(FragmentActivity context,
                                       DAFaceEnrollWrapper faceWrapper) {
        // A null or finishing activity skips the guide; a fragment transaction on a finishing
        // activity would not show it.
        if (context == null || context.isFinishing()) {
            return;
        }
        SignInGuideOne guideOne = new SignInGuideOne();
        guideOne.setFaceEnrollWrapper(faceWrapper);
        guideOne.show(context.getSupportFragmentManager(), "signInGuideOne");
    }

    public interface LoadingCancelListener {
        public void onLoadingCancel();
    }

    /**
     * Same behaviour as the static overload, but bound to this controller's activity; it still
     * writes the shared static dialog.
     */
    public void showLoading(int resId, final boolean cancelable, final LoadingCancelListener listener) {
        dismissLoading();
        if (ActivityGuard.isInvalid(mActivity))
            return;
        loadingDialog = new V9LoadingDialog(mActivity, R.style.v9DialogStyle);
        loadingDialog.setMessage(DeviceUtils.getStringById(resId));
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onLoadingCancel();
                }
            }
        });
        loadingDialog.show();
    }

    public boolean handleResult(DAttendNetWrapBean attendWrapper,
                                DABonusNetBean bonusNetBean) {

        // Returns false without showing anything when the activity is gone or the attend result
        // carries no data.
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }

        if (attendWrapper == null || attendWrapper.getData() == null) {
            return false;
        }
        // A usable bonus wins outright: its result is returned even when false, for example with
        // an empty picId, so no medal or tips dialog is tried then.
        if (bonusNetBean != null && bonusNetBean.isSuccess() && bonusNetBean.getData() != null) {
            return handleBonus(bonusNetBean);
        }
        // An alerting medal takes precedence over tips. Type 1 opens the two-button dialog, type 2
        // the medal dialog, and any other type falls through to false without showing tips.
        if (attendWrapper.getData().getMedal() != null && attendWrapper.getData().getMedal().isAlert()) {
            TraceUtil.traceEvent("signin_medal_showtimes");
            if (attendWrapper.getData().getMedal().getAlertType() == 1) {
                return showMedalDialog(attendWrapper.getData().getMedal());
            } else if (attendWrapper.getData().getMedal().getAlertType() == 2) {
                return handleMedal(attendWrapper.getData().getMedal());
            }
        } else {
            return handleAttendTips(attendWrapper.getData().getAttendanceTips());
        }
        return false;
    }

    private boolean handleBonus(DABonusNetBean bean) {
        // bean is never null when called from handleResult; the empty picId check is what can stop
        // the ad here.
        if (bean == null || TextUtils.isEmpty(bean.getData().getPicId())) {
            return false;
        }
        CheckinAd ad = new CheckinAd();
        ad.content = "";
        ad.title = "";
        ad.id = bean.getData().getId();
        ad.picId = bean.getData().getPicId();
        ad.buttons = new ArrayList<>();
        // Each server button is copied field by field into the ad model, including its text styles
        // and its appendage.
        for (DABonusNetBean.DataBean.ButtonsBean button : bean.getData().getButtons()) {
            CheckinAd.Button buttonInfo = new CheckinAd.Button();
            buttonInfo.location = button.getLocation();
            buttonInfo.normalBackgroundStyle = button.getNormalBackgroundStyle();
            buttonInfo.pressedBackgroundStyle = button.getPressedBackgroundStyle();
            CheckinAd.Text text = new CheckinAd.Text();
            text.content = button.getText().getContent();
            text.normalStyle = button.getText().getNormalStyle();
            text.pressedStyle = button.getText().getPressedStyle();
            buttonInfo.text = text;
            CheckinAd.Appendage appendage = new CheckinAd.Appendage();
            appendage.content = button.getAppendage().getContent();
            appendage.picId = button.getAppendage().getPicId();
            appendage.title = button.getAppendage().getTitle();
            appendage.url = button.getAppendage().getUrl();
            buttonInfo.appendage = appendage;
            ad.buttons.add(buttonInfo);
        }
        // The id of the tapped button is sent back through DAttendBlockAdRequest; its response is
        // not handled here.
        CheckinAdDialog.show(mActivity, ad, buttonId -> {
            NetManager.getInstance()
                    .sendRequest(new DAttendBlockAdRequest(buttonId, null));
        });
        return true;
    }

    private boolean handleAttendTips(DAttendTipsBean bean) {
        // Tips that fail isValid show nothing and report false.
        if (bean == null || !bean.isValid()) {
            return false;
        }
        String thumbnailUrl = bean.getThumbnailUrl();
        String bigPictureUrl = bean.getBigPictureUrl();

        // Copies the alert and share sections into domain objects; each ceilText goes into a fresh
        // list rather than sharing the bean's list.
        com.galvonex.checkin.domain.AttendanceTip.AlertInfo tips = new AttendanceTip.AlertInfo();
        com.galvonex.checkin.domain.AttendanceTip.Alert alert = new AttendanceTip.Alert();
        alert.ceilText = new ArrayList<>();
        alert.ceilText.addAll(bean.getAlertInfo().getAlert().getCeilText());
        alert.clockInTime = bean.getAlertInfo().getAlert().getClockInTime();
        alert.tipsAuthor = bean.getAlertInfo().getAlert().getTipsAuthor();
        alert.tipsText = bean.getAlertInfo().getAlert().getTipsText();

        com.galvonex.checkin.domain.AttendanceTip.Alert share = new AttendanceTip.Alert();
        share.ceilText = new ArrayList<>();
        share.ceilText.addAll(bean.getAlertInfo().getShare().getCeilText());
        share.clockInTime = bean.getAlertInfo().getShare().getClockInTime();
        share.tipsAuthor = bean.getAlertInfo().getShare().getTipsAuthor();
        share.tipsText = bean.getAlertInfo().getShare().getTipsText();

        tips.setAlert(alert);
        tips.setShare(share);
        // Declining the share only records an event. A ready bitmap is recorded and then saved and
        // shared through shareBitmap.
        CheckInShareDialog.ShareCallback shareCallback = new CheckInShareDialog.ShareCallback() {
            @Override
            public void onCancel() {
                TraceUtil.traceEvent("signin_record_noshare_v2");
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                TraceUtil.traceEvent("signin_record_sharewx_v2");
                shareBitmap(bitmap);
            }
        };

        CheckInShareDialog.showShareDialog(mActivity, tips,
                thumbnailUrl, bigPictureUrl, shareCallback);
        return true;
    }

    private boolean handleMedal(MedalBean bean) {
        SignMedal signMedal = new SignMedal();
        signMedal.isAlert = bean.isAlert();
        signMedal.title = bean.getTitle();
        signMedal.content = bean.getContent();
        signMedal.detailAddress = bean.getDetailAddress();
        signMedal.priority = bean.getPriority();
        signMedal.leftBtnText = bean.getLeftBtnText();
        signMedal.rightBtnText = bean.getRightBtnText();
        signMedal.picUrl = bean.getPicUrl();
        signMedal.alertType = bean.getAlertType();
        signMedal.appId = bean.getAppId();
        // Any missing picUrl, title, content, detailAddress or appId cancels the dialog and
        // returns false; the button texts and priority may be null.
        if (signMedal.picUrl == null || signMedal.title == null
                || signMedal.content == null
                || signMedal.detailAddress == null || signMedal.appId == null) {
            return false;
        }
        SignMedalDialog.show(mActivity, signMedal);
        return true;
    }

    private boolean showMedalDialog(MedalBean medalBean) {
        SignMedal signMedal = new SignMedal();
        signMedal.isAlert = medalBean.isAlert();
        signMedal.title = medalBean.getTitle();
        signMedal.content = medalBean.getContent();
        signMedal.detailAddress = medalBean.getDetailAddress();
        signMedal.priority = medalBean.getPriority();
        signMedal.leftBtnText = medalBean.getLeftBtnText();
        signMedal.rightBtnText = medalBean.getRightBtnText();
        signMedal.picUrl = medalBean.getPicUrl();
        signMedal.alertType = medalBean.getAlertType();
        signMedal.appId = medalBean.getAppId();

        // Empty title and content become "" for the two-button dialog, so this path returns true
        // whatever the bean holds.
        String title = "";
        if (!(StringUtils.isEmpty(signMedal.title))) {
            title = signMedal.title;
        }
        String content = "";
        if (!(StringUtils.isEmpty(signMedal.content))) {
            content = signMedal.content;
        }
        final String detailAddress = signMedal.detailAddress;
        // The left button only records a click. The right one opens detailAddress under the
        // medal's appId, read from signMedal inside the listener.
        mDialog = DialogFactory.showTwoButtonDialog(mActivity, title, content, DeviceUtils.getStringById(R.string.got_it), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View view) {
                        TraceUtil.traceEvent("signin_medal_clickleftbutton");
                    }
                }, DeviceUtils.getStringById(R.string.checkin_dialog_btn_go_see_see),
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View view) {
                        TraceUtil.traceEvent("signin_medal_clickrightbutton");
                        WebLauncher.openByAppIdAndUrl(mActivity, signMedal.appId, detailAddress);
                    }
                });
        return true;
    }

    /**
     * 打开分享界面
     */
    private void openShareWeb(String localId) throws Exception {
        StringBuilder builder = new StringBuilder();
        // Query string for the share page. The local id and title are URL-encoded, and the result
        // is passed to WebLauncher with the fixed app id.
        builder.append("source=shareColleague");
        builder.append("&localIds=").append(UrlUtil.encodeURL(localId));
        builder.append("&title=").append(UrlUtil.encodeURL("签到分享"));
        WebLauncher.openByAppIdNameUrl(mActivity, "10171", null, builder.toString());
    }

    private void shareBitmap(Bitmap bitmap) {
        // Saving runs on an IO thread and the page opens on the main thread. The error consumer is
        // empty, so a failed save or open shows nothing to the user.
        Observable.create(emitter -> saveBitmapAndEmit(bitmap, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localId -> {
                    openShareWeb((String) localId);
                }, throwable -> {
                });
    }

    /**
     * Closes the medal dialog and also the shared static loading dialog, even when another
     * controller opened it.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        dismissLoading();
    }
}
