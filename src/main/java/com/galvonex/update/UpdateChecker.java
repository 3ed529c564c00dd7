/*
 * Runs an app update check through the UpgradeManager singleton and turns its numeric failure
 * codes into message dialogs. A loading dialog is shown and closed only through mHandler messages:
 * 17 carries the dialog text in obj and 18 dismisses it. Both failure handlers close the dialog
 * unless the activity is invalid, and code 4 closes it without any message. Static helpers build
 * the APK path from a version string, step through update channels, and decide whether a
 * downloaded APK is ready to install. Readiness checks the recorded version for a channel, then
 * that the file exists, then its MD5.
 */
package com.galvonex.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.emp.data.app.AppStatusHelper;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.dialog.DialogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class UpdateChecker implements UpdateCallback {
    /**
     * Used to build and show dialogs and is passed to UpgradeManager; failure handlers check it
     * with ActivityGuard before using it.
     */
    public Activity mActivity;

    public UpdateChecker(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Kept between message 17 and message 18 so the dismiss step can reach it; cleared after
     * dismissal, so a second 18 does nothing.
     */
    private V9LoadingDialog loadingDialog;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * this object, so the dialogs are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示检查更新的加载框
                case 17:
                    Object o = msg.obj;
                    // String.valueOf turns a null obj into the text "null"; checkUpdate always
                    // passes a resource string here.
                    String value = String.valueOf(o);
                    if (mActivity != null) {
                        loadingDialog = DialogFactory.createLoadingDialog(mActivity, value);

                    }
                    loadingDialog.show();
                    break;
                // 关闭加载框
                case 18:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取包括新版本号的apk名称
     */
    private static String getApkFileName(String apk_Version) {
        // For example, version "2.1.0" gives "yzj_2.1.0.apk".
        return "yzj_" + apk_Version + ".apk";
    }

    private void showConfirmDialog(String msg) {
        DialogFactory.showMessageDialog(mActivity, mActivity.getString(R.string.tip),
                msg,
                mActivity.getString(R.string.confirm), null);
    }

    /**
     * 下一个更新通道。
     *
     * @param currentChannel
     * @return null时，无下一个通道
     */
    static String getNextChannel(String currentChannel) {
        // The order is dev, then beta, then release. Null, unknown channels and "release" all
        // return null, which ends the chain.
        if (TextUtils.equals(currentChannel, "dev")) {
            return "beta";
        } else if (TextUtils.equals(currentChannel, "beta")) {
            return "release";
        }
        return null;
    }

    public static String getApkPath(String apk_Version) {
        // The directory string and file name are joined directly, so the file lands inside the
        // directory only if that string ends with a separator.
        return StorageUtil.getUpdateDir() + getApkFileName(apk_Version);
    }

    /**
     * APK是否准备好用于安装
     */
    public static boolean isApkReady(String apk_Version, String updateType, String md5_Val) {
        // Cheap checks come first; the MD5 step reads the whole file, so it runs only when the
        // version matches and the file exists.
        AppStatusHelper appStatusHelper = AppStatusHelper.getInstance();
        String hasDownloadVersion = appStatusHelper.getDownloadedVersion(updateType);
        if (!TextUtils.equals(hasDownloadVersion, apk_Version)) {
            return false;
        }
        File file = new File(getApkPath(apk_Version));
        if (!file.exists()) {
            return false;
        }
        return verifyMd5(file, md5_Val);
    }

    /**
     * 验证文件md5
     *
     * @param updateFile
     * @param md5_Val    更新文件的信息中md5值，空时返回true
     */
    static boolean verifyMd5(File updateFile, String md5_Val) {
        // An empty expected value accepts the file without reading it.
        if (TextUtils.isEmpty(md5_Val)) {
            return true;
        }
        String newMd5 = getMD5(updateFile.getAbsolutePath());
        // 新文件无md5值时，认为失败
        if (TextUtils.isEmpty(newMd5)) {
            return false;
        }
        // Case is ignored, so an expected hash in upper-case or lower-case hex matches the same
        // digest.
        if (!md5_Val.equalsIgnoreCase(newMd5)) {
            return false;
        }
        return true;
    }


    /**
     * 获取文件MD5
     */
    private static String getMD5(String filename) {
        // The file is fed to the digest in 1024-byte chunks, using only the bytes each read
        // returned.
        byte[] b = new byte[1024];
        try {
            InputStream fis;
            fis = new FileInputStream(filename);
            MessageDigest md = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while ((numRead = fis.read(b)) > 0) {
                md.update(b, 0, numRead);
            }
            fis.close();
            return toHexString(md.digest());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 将一段字节码转换成16进制数字
     */
    private static String toHexString(byte[] b) {

        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // The high nibble is written before the low one. Masking before the unsigned shift
            // stops a negative byte from sign-extending: byte 0xA7 gives indices 10 and 7. A
            // 16-byte MD5 becomes 32 characters.
            sb.append(UpdateState.HEX_DIGITS[(aB & 0xf0) >>> 4]);
            sb.append(UpdateState.HEX_DIGITS[aB & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Codes 3 and 7 share one message. Code 4 only closes the loading dialog. Unknown codes close
     * it and show nothing, and every other code closes it and then shows its message.
     */
    @Override
    public void onUpdateFailed(int code) {
        // Returns early when the activity is invalid, so no dismiss message is sent.
        if (ActivityGuard.isActivityInvalid(mActivity)) {
            return;
        }
        String msg = null;
        switch (code) {
            case 1:
                msg = mActivity.getString(R.string.ext_197);
                break;
            case 2:
                msg = mActivity.getString(R.string.ext_198);
                break;
            case 3:
            case 7:
                msg = mActivity.getString(R.string.ext_199);
                break;
            case 4:
                // 只关闭加载框，不弹窗
                mHandler.obtainMessage(18)
                        .sendToTarget();
                return;
            case 5:
                msg = mActivity.getString(R.string.ext_200);
                break;
            case 8:
                msg = mActivity.getString(R.string.ext_201);
                break;
            case 9:
                msg = mActivity.getString(R.string.ext_202);
                break;
            default:
                break;
        }
        mHandler.obtainMessage(18)
                .sendToTarget();
        if (msg != null) {
            showConfirmDialog(msg);
        }
    }

    /**
     * Posts message 17 first, so the loading dialog appears before the check starts. Background
     * checks, or upgrade type 2, use this object as the listener. Any other case switches the
     * singleton to the "beta" channel with its own listener.
     */
    public void checkUpdate(boolean isBackgroundUpdate) {
        mHandler.obtainMessage(17, DeviceUtils.getStringById(R.string.download_update_check)).sendToTarget();
        if (isBackgroundUpdate
                || TeamSettings.getUpgradeType() == 2) {
            // The listener is set on a singleton, so the latest caller replaces any earlier one.
            UpgradeManager.getInstance().setUpdateListener(this);
            UpgradeManager.getInstance().checkUpdate(mActivity, true, 1);
        } else {
            UpgradeManager updater = UpgradeManager.getInstance();
            updater.setChannel("beta");
            // Handles the same codes as onUpdateFailed, but reads strings through DeviceUtils and
            // shows the dialog before posting the dismiss message.
            updater.setUpdateListener(new UpdateCallback() {

                @Override
                public void onUpdateFailed(int code) {
                    if (ActivityGuard.isActivityInvalid(mActivity)) {
                        return;
                    }
                    switch (code) {
                        case 1:
                            showConfirmDialog(DeviceUtils
                                    .getStringById(R.string.ext_197));
                            break;
                        case 3:
                        case 7:
                            showConfirmDialog(DeviceUtils
                                    .getStringById(R.string.ext_199));
                            break;
                        case 2:
                            showConfirmDialog(DeviceUtils
                                    .getStringById(R.string.ext_198));
                            break;
                        case 4:
                            // 只关闭加载框，不弹窗
                            mHandler.obtainMessage(
                                    18)
                                    .sendToTarget();
                            return;
                        case 5:
                            showConfirmDialog(DeviceUtils
                                    .getStringById(R.string.ext_200));
                            break;
                        case 8:
                            showConfirmDialog(DeviceUtils
                                    .getStringById(R.string.ext_201));
                            break;
                        case 9:
                            showConfirmDialog(DeviceUtils
                                    .getStringById(R.string.ext_202));
                            break;
                        default:
                            break;
                    }
                    mHandler.obtainMessage(18)
                            .sendToTarget();
                }
            });
            updater.checkUpdate(mActivity, false, 2);
        }
    }

}
