/*
 * Sets up call-state listening and the permissions the incoming-call window needs. The static init
 * registers one PhoneCallListener with TelephonyManager. An instance bound to an activity requests
 * READ_CALL_LOG, then overlay access through ActivityAccessChecker, and reports back through
 * PermissionCallback. isEnable checks the user switch, the call-log permission and overlay access
 * together. The activity must forward system-alert results to onSystemAlertResult so the checker
 * can finish its request.
 */
package com.galvonex.telephone_rec;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.DeviceUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.common.ui.floatwindow.ActivityAccessChecker;
import com.galvonex.floatball.FloatBallPermission;
import com.galvonex.logging.Logger;
import com.galvonex.permission.PermissionListener;
import com.galvonex.permission.PermissionUtils;

import java.util.List;

public class TelephonePermissionHelper {

    private static final String TAG = "b";


    /**
     * Static, so at most one listener is registered per process no matter how often init runs.
     */
    private static PhoneCallListener phoneListener;

    private ActivityAccessChecker systemAlertHelper;
    private MelveNixFragmentActivity activity;

    public static void init(Context context){
        Logger.d(TAG, "accept: "+ Thread.currentThread().getName());
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Registration is skipped when the telephony service is unavailable or a listener already
        // exists, so repeated init calls do not stack listeners.
        if (tm != null && phoneListener==null) {
            Logger.d(TAG, "accept: !=null "  );
            phoneListener = new PhoneCallListener();
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 构造
     *
     * @param activity 当前activity
     */
    public TelephonePermissionHelper(MelveNixFragmentActivity activity) {
        this.activity = activity;
        this.systemAlertHelper = new ActivityAccessChecker();
    }

    /**
     * Shown only when DeviceUtil.isMiui() holds and the user has not already dismissed the dialog
     * with its negative button.
     */
    public static void showMiuiPermissionDialog(FragmentActivity activity){
        //弹出小米权限说明
        if (DeviceUtil.isMiui() && !FeatureSwitchUtil.isMiuiPermissionDismissed()) {
            MiuiPermissionDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "miui");
        }
    }

    public void requestCallLogPermission(PermissionCallback callback){
        // Below Android 9 (P), the callback succeeds at once, and both the call-log and overlay
        // requests are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onSuccess();
            return;
        }

        // Request code 123 goes to the activity's permission request. On grant, the overlay
        // request follows, and its onResult calls onSuccess whatever the enabled flag is.
        activity.requestPermission(123, new PermissionListener() {
            @Override
            public void onGranted(int requestCode, List<String> permissions) {
                //有电话权限，继续请求弹出权限
                systemAlertHelper.requestPermission(activity, new FloatBallPermission.SystemAlertListener() {
                    @Override
                    public void onDenied() {
                        super.onDenied();
                        callback.onDenied();
                    }

                    @Override
                    public void onResult(boolean enabled, boolean isFirst) {
                        super.onResult(enabled, isFirst);
                        callback.onSuccess();
                    }
                });
            }

            // On refusal, the caller is told first. A denied-permission dialog then explains the
            // call-log need, and its button listener does nothing more.
            @Override
            public void onDenied(int requestCode, List<String> permissions) {
                callback.onDenied();

                PermissionUtils.showPermissionDeniedDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, DeviceUtils.getStringById(R.string.telephone_tip_permission_log));
            }
        }, Manifest.permission.READ_CALL_LOG);
    }

    /**
     * All three checks must hold. Below Android 9 the call-log check counts as passed, which
     * matches requestCallLogPermission.
     */
    public boolean isEnable() {
        //检查开关、电话权限和悬浮窗权限

        boolean callLogPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            callLogPermission = PermissionUtils.hasPermission(activity, Manifest.permission.READ_CALL_LOG);
        }

        boolean result =
                //是否打开通话内容识别的开关
                UserPrefs.isPhoneReceiverEnabled() &&
                //Android版本大于9，需要拿到电话记录的权限
                callLogPermission &&
                //是否有悬浮窗权限
                ActivityAccessChecker.checkAccess(activity);
        return result;
    }

    /**
     * Forwards activity results to the checker created in the constructor so that a pending
     * overlay request can complete.
     */
    public void onSystemAlertResult(int requestCode){
        this.systemAlertHelper.onActivityResult(requestCode);
    }

    public interface PermissionCallback{

        /** 能弹出悬浮窗了 */
        void onSuccess();

        /** 权限被拒掉 */
        void onDenied();
    }

    @Deprecated
    public static void legacyNoop(){

    }
}
