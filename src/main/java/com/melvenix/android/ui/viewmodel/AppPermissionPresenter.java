/*
 * Saves who may use an open app and reacts to the server's answers through the model's listener
 * callbacks. Callers must set the view and call start() before any save, because start() creates
 * the model and registers this object as its listener. saveAppPermissions, enableApp and
 * disableApp each end in setOpenAppAuth. On success the app may be opened for the user (and, for a
 * manager, added to the group set earlier), an AppDredgeEvent is posted and the view is told the
 * save is done. Failures show a warning chosen by error code.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;

import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.contract.PageContract;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public class AppPermissionPresenter implements PageContract.Presenter, AppPermissionModel.AppPermissionListener {
    private Activity activity;
    /**
     * Sent as 1 or 0 with each save, enable and disable request.
     */
    private boolean needApproval=false;
    private PageContract.View view;
    /**
     * When true, a successful save does not call openAppForUser; the event and onAuthSaved still
     * follow.
     */
    private boolean skipRemove=false;

    /**
     * Non-null marks an edit of existing permissions: a failed save then uses a different warning
     * and also calls onAuthSaveFailed.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams authParams;
    private boolean pendingRequest = false;
    private AppPermissionModel appPermissionModel;
    /**
     * 是否是管理员
     */
    private boolean isOwner = false;

    /**
     * The model is not created here; start() must run before any save, enable or disable call.
     */
    public AppPermissionPresenter(Activity activity, boolean needApproval) {
        this.activity = activity;
        this.needApproval = needApproval;
    }

    @Override
    public void onGetOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams result) {

    }

    /**
     * Joins each id list into one comma string, e.g. [a, b, c] becomes "a,b,c"; a null or empty
     * list gives "". While joining managers, isOwner turns true if any manager id equals the
     * current user's id, and nothing here sets it back to false.
     */
    public void saveAppPermissions(String openAppId, String selfUse, List<String> managerList, List<String> userList,
                                   List<String> userRoleList, int operationType) {
        StringBuilder userIds = new StringBuilder();
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                userIds.append(userList.get(i));
                if (i < userList.size() - 1) {
                    userIds.append(",");
                }
            }
        }

        StringBuilder managerIds = new StringBuilder();
        if (managerList != null && managerList.size() > 0) {
            for (int i = 0; i < managerList.size(); i++) {
                managerIds.append(managerList.get(i));
                if (i < managerList.size() - 1) {
                    managerIds.append(",");
                }
                if (managerList.get(i).equals(Me.get().userId)) {
                    isOwner = true;
                }
            }
        }

        StringBuilder userRoleIds = new StringBuilder();
        if (userRoleList != null && userRoleList.size() > 0) {
            for (int i = 0; i < userRoleList.size(); i++) {
                userRoleIds.append(userRoleList.get(i));
                if (i < userRoleList.size() - 1) {
                    userRoleIds.append(",");
                }
            }
        }

        // The literal first argument, the three joined strings and the 1/0 approval flag go to the
        // model; the answer comes back through onSetOpenAppAuthSuccess or onSetOpenAppAuthFail.
        appPermissionModel.setOpenAppAuth("6", openAppId, selfUse, userIds.toString(),
                managerIds.toString(), userRoleIds.toString(), needApproval?1:0, operationType);

    }

    /**
     * Needs view and mAppPortalModel to be set. The type-1 event is posted whether or not
     * openAppForUser was called, and always before the view hears that the save is done.
     */
    @Override
    public void onSetOpenAppAuthSuccess(String dredgeState) {
        view.hideProgress();
        if (!skipRemove) {
            appPermissionModel.openAppForUser(activity, mAppPortalModel.getAppId());
        }

        AppDredgeEvent appDredgeEvent = new AppDredgeEvent();
        appDredgeEvent.setType(1);
        appDredgeEvent.setPortalModel(mAppPortalModel);
        EventBusHelper.post(appDredgeEvent);
        view.onAuthSaved();
    }

    @Override
    public void onSetOpenAppAuthFail(int errorCode) {
        view.hideProgress();
        // Error code 111 shows permission_10 in both branches; other codes show permission_11 for
        // a first save or permission_12 when auth params were set.
        if (authParams == null) {
            view.showWarning(errorCode == 111 ? DeviceUtils.getStringById(R.string.app_dredge_permission_10)
                    : DeviceUtils.getStringById(R.string.app_dredge_permission_11));
        } else {
            view.showWarning(errorCode == 111 ? DeviceUtils.getStringById(R.string.app_dredge_permission_10)
                    : DeviceUtils.getStringById(R.string.app_dredge_permission_12));
            view.onAuthSaveFailed();
        }
    }

    @Override
    public void onOpenAppForUserSuccess() {
        if (isOwner) { //申请开通的人也是管理员
            // Uses the group id from setGroupId, which must be set before this point.
            appPermissionModel.addAppForUser(mAppPortalModel, groupId);
        }
    }

    @Override
    public void onOpenAppForUserFail() {
        view.showWarning(DeviceUtils.getStringById(R.string.app_dredge_permission_9));
    }

    @Override
    public void onAddAppForUserSuccess() {
        // The deleted flag is set before the type-0 event is posted, so subscribers see it.
        mAppPortalModel.setDeleted(true);
        AppDredgeEvent appDredgeEvent = new AppDredgeEvent();
        appDredgeEvent.setType(0);
        appDredgeEvent.setPortalModel(mAppPortalModel);
        EventBusHelper.post(appDredgeEvent);
    }

    @Override
    public void onAddAppForUserFail() {
        view.showWarning(DeviceUtils.getStringById(R.string.app_dredge_permission_5));
    }

    @Override
    public void onGetOpenAppAuthFail() {

    }


    public void setView(PageContract.View view) {
        this.view = view;
    }

    public void setAuthParams(GetOpenAppAuthResp.GetOpenAppAuthRespParams authParams) {
        this.authParams = authParams;
    }

    @Override
    public void start() {
        appPermissionModel = new AppPermissionModel();
        appPermissionModel.register(this);
    }

    /**
     * Shows a progress message and sends the request with empty user, manager and role strings,
     * then sets isOwner so a later openAppForUser success also adds the app to the group.
     */
    public void disableApp(String openAppId, String selfUse, int operationType) {
        view.showMessage(DeviceUtils.getStringById(R.string.app_dredge_permission_6));
        appPermissionModel.setOpenAppAuth("0", openAppId, selfUse, "", "", "",
                needApproval?1:0, operationType);
        pendingRequest = false;
        isOwner = true;
    }

    /**
     * Same steps as disableApp, with the other literal first argument.
     */
    public void enableApp(String openAppId, String selfUse, int operationType) {
        view.showMessage(DeviceUtils.getStringById(R.string.app_dredge_permission_6));
        appPermissionModel.setOpenAppAuth("1", openAppId, selfUse, "", "", "",
                needApproval?1:0, operationType);
        pendingRequest = false;
        isOwner = true;
    }

    public void setSkipRemove(boolean state) {
        skipRemove = state;
    }

    /**
     * Read only in onOpenAppForUserSuccess, and only when the current user is a manager.
     */
    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAppPortalModel(PortalModel portalModel) {
        this.mAppPortalModel = portalModel;
    }

    /**
     * Read by both success callbacks for the app id and for the posted events; must be set before
     * a save completes.
     */
    private PortalModel mAppPortalModel;
}
