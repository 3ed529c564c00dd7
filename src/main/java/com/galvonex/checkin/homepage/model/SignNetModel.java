/*
 * Submits the page's signs through three request models: SignInModel for office signs,
 * HomeSignModel for home signs and OutdoorSignModel for outdoor ones. It registers itself as the
 * listener of all three in the constructor, so every result passes here first. Here the loading
 * dialog is dismissed, successful office and home signs vibrate for 200 ms and play a sound, and
 * the result is relayed to the receivers that are set. Office results go to signListener and
 * signCallback, outdoor ones to pictureCallback and outdoorCallback, and home ones to
 * homeCallback.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.client.R;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.homepage.control.LocatingDialogController;
import com.galvonex.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

public class SignNetModel
        implements SignInModel.SignCallback, HomeSignModel.HomeSignCallback, OutdoorSignModel.OutdoorSignCallback {
    private Activity activity;

    private OutdoorSignModel.OutdoorSignCallback outdoorCallback;
    private HomeSignModel.HomeSignCallback homeCallback;
    private SignInModel.SignCallback signCallback;
    private SignListeners.SignListener signListener;
    private SignConfigModel.Callback pictureCallback;

    private SignInModel signInModel;
    private HomeSignModel homeSignModel;
    private OutdoorSignModel outdoorSignModel;

    public SignNetModel(Activity activity) {
        this.activity = activity;
        this.signInModel = new SignInModel(activity);
        signInModel.setListener(this);
        homeSignModel = new HomeSignModel(activity);
        homeSignModel.setListener(this);
        this.outdoorSignModel = new OutdoorSignModel(activity);
        outdoorSignModel.setListener(this);
    }

    /**
     * Skips the vibration when the device has no vibrator service.
     */
    private void vibrateOnSign() {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null)
            vib.vibrate(200);
    }

    private void finishSignTask() {
        SoundPlayer.getInstance().playCalypso();
    }

    /**
     * homeCallback is called without a null check, so setAttachCallback must run before a home
     * sign is started.
     */
    @Override
    public void onHomeSignResult(int code, String msg, double latitude, double longitude, String address, String locType,
                  String lightAppId, String miniAppId, String miniAppPath, String missionId, long signTime) {
        LocatingDialogController.dismissLoading();
        homeCallback.onHomeSignResult(code, msg, latitude, longitude,
                address, locType, lightAppId, miniAppId, miniAppPath, missionId, signTime);
    }

    @Override
    public void onSignResult(int code, String msg, double latitude, double longitude, String address, String locType,
                  String lightAppId, String miniAppId, String miniAppPath, List<StatusAttachment> list,
                  String missionId, long signTime) {
        // Every office result, whatever its code, goes first to the listener's onSignFailed with
        // all its fields, then to signCallback's onSignResult.
        LocatingDialogController.dismissLoading();
        if (signListener != null) {
            signListener.onSignFailed(code, msg, latitude, longitude, address, locType, lightAppId, miniAppId,
                    miniAppPath, list, missionId, signTime);
        }
        if (signCallback != null) {
            signCallback.onSignResult(code, msg, latitude, longitude,
                    address, locType, lightAppId, miniAppId, miniAppPath, list, missionId, signTime);
        }
    }

    @Override
    public void onOutdoorSignResult(int code, String msg, PictureSignBean bean) {
        LocatingDialogController.dismissLoading();
        if (pictureCallback != null) {
            // The outdoor result reaches the picture receiver as onPictureSignSuccess before
            // outdoorCallback hears it.
            pictureCallback.onPictureSignSuccess(code, msg, bean);
        }
        if (outdoorCallback != null) {
            outdoorCallback.onOutdoorSignResult(code, msg, bean);
        }
    }

    @Override
    public void onHomeSignRejected() {
        LocatingDialogController.dismissLoading();
        homeCallback.onHomeSignRejected();
    }

    @Override
    public void onHomeSignSuccess(DAttendNetWrapBean attendNetWrapBean) {
        LocatingDialogController.dismissLoading();
        // Success gives feedback before the callback is told; rejections and plain results only
        // close the dialog.
        vibrateOnSign();
        finishSignTask();

        homeCallback.onHomeSignSuccess(attendNetWrapBean);
    }

    @Override
    public void onOutdoorSignRejected() {
        LocatingDialogController.dismissLoading();
        // A rejected outdoor sign asks the picture receiver to refresh its sign UI.
        if (pictureCallback != null) {
            pictureCallback.onSignUiRefresh();
        }
        if (outdoorCallback != null) {
            outdoorCallback.onOutdoorSignRejected();
        }
    }

    @Override
    public void onOutdoorSignSuccess(PictureSignBean bean) {
        LocatingDialogController.dismissLoading();
        if (pictureCallback != null) {
            // On outdoor success the picture receiver gets the bean through submitPictureSign
            // before outdoorCallback is told.
            pictureCallback.submitPictureSign(bean);
        }
        if (outdoorCallback != null) {
            outdoorCallback.onOutdoorSignSuccess(bean);
        }
    }

    @Override
    public void onSignSuccess(DAttendNetWrapBean attendNetWrapBean) {
        LocatingDialogController.dismissLoading();
        vibrateOnSign();
        finishSignTask();

        if (signListener != null) {
            signListener.onSignSuccess(attendNetWrapBean);
        }
        if (signCallback != null) {
            signCallback.onSignSuccess(attendNetWrapBean);
        }


    }

    @Override
    public void onSignRejected() {
        LocatingDialogController.dismissLoading();
        if (signListener != null) {
            signListener.onSignRefresh();
        }
        if (signCallback != null) {
            signCallback.onSignRejected();
        }
    }

    void setSignCallback(SignInModel.SignCallback callback) {
        signCallback = callback;
    }

    /** Receives the outcome of the office signs that CheckInModel submits. */
    void setSignListener(SignListeners.SignListener listener) {
        signListener = listener;
    }

    /** Receives the outcome of the outdoor (picture) signs. */
    void addSignCallback(SignConfigModel.Callback callback) {
        pictureCallback = callback;
    }

    /** An office sign at the position; removeRecordId is the record it replaces (composite), if any. */
    void submitSign(String removeRecordId, double latitude, double longitude, String address, String configId,
                    String featureDetail) {
        // A non-empty featureDetail replaces the address sent with the sign. For example, address
        // "Room 5" with featureDetail "Gate A" sends "Gate A".
        showSignLoading();
        signInModel.signIn(removeRecordId, latitude, longitude,
                TextUtils.isEmpty(featureDetail) ? address : featureDetail, "", "", null, "");
    }

    /** An office sign with photos: they are uploaded first, then the sign carries their ids. */
    public void submitSignWithPhotos(String removeRecordId, double latitude, double longitude, String address,
                              ArrayList<StatusAttachment> photos, String configId, String featureDetail) {
        showSignLoading();
        signInModel.signWithPhotos(removeRecordId, latitude, longitude,
                TextUtils.isEmpty(featureDetail) ? address : featureDetail, photos, "", null);
    }

    /** An office sign after a face check: the face photo's file id and the check's token go with it. */
    void submitFaceSign(String removeRecordId, double latitude, double longitude, String address, String fileId,
                        String configId, String featureDetail, String faceToken) {
        showSignLoading();
        // The file id and face token fill the two slots that a plain sign leaves empty.
        signInModel.signIn(removeRecordId, latitude, longitude,
                TextUtils.isEmpty(featureDetail) ? address : featureDetail, fileId, "", null, faceToken);
    }

    /**
     * Shows the checking dialog that each result handler dismisses.
     */
    private void showSignLoading() {
        LocatingDialogController.showLoading(activity, R.string.mobilesign_checking, false,
                new LocatingDialogController.LoadingCancelListener() {
                    @Override
                    public void onLoadingCancel() {
                    }
                });
    }

    public void setAttachCallback(HomeSignModel.HomeSignCallback attachmentCallback) {
        this.homeCallback = attachmentCallback;
    }

    public void setOutdoorCallback(OutdoorSignModel.OutdoorSignCallback outdoorSignCallback) {
        this.outdoorCallback = outdoorSignCallback;
    }

    void startSign(String address, double latitude, double longitude, String lightAppId, String locType, String remark) {

        LocatingDialogController.showLoading(activity, R.string.mobilesign_checking, false, new LocatingDialogController.LoadingCancelListener() {
            @Override
            public void onLoadingCancel() {

            }
        });
        // Signs with no replaced record; the remark goes in the last slot, where submitFaceSign
        // puts the face token.
        signInModel.signIn(null, latitude, longitude, address, "", "", null, remark);
    }

    void startSignWithPoi(String address, double latitude, double longitude, String lightAppId, String locType,
                          String remark, String poiName, String miniAppId) {
        LocatingDialogController.showLoading(activity, R.string.mobilesign_checking, false, new LocatingDialogController.LoadingCancelListener() {
            @Override
            public void onLoadingCancel() {

            }
        });
        // An empty POI name falls back to the address.
        signInModel.signIn(null, latitude, longitude, TextUtils.isEmpty(poiName) ? address : poiName, "", "", null, remark);
    }

    void startSignWithAttachments(String address, double latitude, double longitude, String lightAppId,
                                  ArrayList<StatusAttachment> attachments, String remark, String locType) {
        LocatingDialogController.showLoading(activity, R.string.mobilesign_checking, false, new LocatingDialogController.LoadingCancelListener() {
            @Override
            public void onLoadingCancel() {

            }
        });
        // The same photo sign as submitSignWithPhotos, but with no replaced record and the raw
        // address.
        signInModel.signWithPhotos(null, latitude, longitude, address, attachments, "", null);
    }

    public void startOutdoorSign(String address, String lightAppId, int isSuccess, String failReason,
                                 String extInfo, long signTime) {
        LocatingDialogController.showLoading(activity, R.string.mobilesign_checking, false, new LocatingDialogController.LoadingCancelListener() {
            @Override
            public void onLoadingCancel() {

            }
        });
        // The outcome arrives at onOutdoorSignResult or at the outdoor success and rejection
        // handlers.
        outdoorSignModel.requestOutdoorSign(address, lightAppId, isSuccess, failReason, extInfo, signTime);

    }

    public void startHomeSign(String remark, double latitude, double longitude, String address, String locType,
                              String lightAppId, String miniAppId, String miniAppPath) {

        LocatingDialogController.showLoading(activity, R.string.mobilesign_checking, false, new LocatingDialogController.LoadingCancelListener() {
            @Override
            public void onLoadingCancel() {

            }
        });
        homeSignModel.requestHomeSign(remark, latitude, longitude, address, locType, lightAppId, miniAppId, miniAppPath);
    }

    public void startOutdoorSignWithAttachments(String reason, String lightAppId, ArrayList<StatusAttachment> attachments,
                                                String other, int isSuccess, long signTime, String extInfo, String miniAppId) {

        // Unlike the other starters this shows no loading dialog, though the outdoor handlers
        // still dismiss one when the result comes.
        outdoorSignModel.requestOutdoorSignWithAttachments(reason, lightAppId, attachments, other, isSuccess, signTime, extInfo, miniAppId);

    }

    DAttendNetWrapBean getLastAttendBean() {
        // The last office sign result as kept by SignInModel.
        return signInModel.getSignResult();
    }

    public DAttendNetWrapBean getOutdoorAttendBean() {
        // The last outdoor sign result as kept by OutdoorSignModel.
        return outdoorSignModel.getOutdoorSignResult();
    }

    DABonusNetBean getBonusBean() {
        return signInModel.getBonusInfo();
    }
}
