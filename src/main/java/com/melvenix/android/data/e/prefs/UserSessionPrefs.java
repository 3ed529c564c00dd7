/*
 * Reads and writes per-user session values in UserPrefs. Focus-push and fold-group keys get the
 * current Wb user id as a prefix, so each account keeps its own values; the desktop login time,
 * password and login verify code use fixed keys. Password and verify code are stored as Base64 of
 * DES/CBC/PKCS5 ciphertext, with one byte array used as both key and IV. The fold-group setters
 * post an ImEmpty event after writing. getPassword moves a password out of AccountConfig into
 * encrypted storage when none is stored yet.
 */
package com.melvenix.android.data.e.prefs;

import com.melvenix.android.data.team.UserPrefs;
import com.dornemex.eas.eclite.ui.utils.Base64Utils;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.common.config.AccountConfig;
import com.galvonex.config.EnvConfig;
import com.galvonex.im.ImEmpty;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class UserSessionPrefs {

    /**
     * Shared by encryptPassword and decryptPassword. Values written under a different key will not
     * decrypt back to their plaintext.
     */
    private static final byte[] keyBytes = EnvConfig.getCipherKey().getBytes();

    /**
     * 获取登录验证码
     */
    public static String getLoginVerifyCode() {
        // Decryption failures are caught, so a value that cannot be decrypted comes back as "".
        return decryptPassword(UserPrefs.getPrefs().getStringValue("LoginVerifyCode", ""));
    }

    public static String getFocusPushState() {
        // Example: Wb user id "u1" reads key "u1_FocusPushState", with "none" when unset.
        return UserPrefs.getPrefs().getStringValue(UserPrefs.getWbUserId() + "_FocusPushState", "none");
    }

    public static String getFocusPushMeeting() {
        return UserPrefs.getPrefs().getStringValue(UserPrefs.getWbUserId() + "_FocusPushMeeting", "1");
    }

    public static String getFocusPushWork() {
        return UserPrefs.getPrefs().getStringValue(UserPrefs.getWbUserId() + "_FocusPushWork", "12345,9:00");
    }

    public static String getFocusPushWorkTimezone() {
        return UserPrefs.getPrefs().getStringValue(UserPrefs.getWbUserId() + "_FocusPushWorkTimezone", "GMT+08:00");
    }

    public static String getFocusPushEndTime() {
        return UserPrefs.getPrefs().getStringValue(UserPrefs.getWbUserId() + "_FocusPushEndTime", "明天 9点");
    }

    public static boolean isAppCategoryIndicatorEnabled() {
        // Returns true without reading prefs while the user cache is not ready. Otherwise the key
        // uses Me.get().id, not the Wb user id used by the other per-user keys.
        if (Cache.isUserReady()) {
            return UserPrefs.getPrefs().getFlag(Me.get().id + KEY_APP_CATEGORY_INDICATOR_ENABLED);
        }
        return true;
    }

    private static final String KEY_APP_CATEGORY_INDICATOR_ENABLED = "AppCategoryIndicator";

    public static boolean isFoldDoNotDisturbGroupsEnabled() {
        return UserPrefs.getPrefs().getBoolean(UserPrefs.getWbUserId() + "EnableFoldDoNotDisturbGroups", true);
    }

    public static boolean isFoldExternalGroupsEnabled() {
        return UserPrefs.getPrefs().getBoolean(UserPrefs.getWbUserId() + "EnableFoldExternalGroups", false);
    }

    public static long getDesktopLoginStateUpdateTime() {
        // 0 is returned when no update time has been stored.
        return UserPrefs.getPrefs().getLong("DesktopLoginStateUpdateTime", 0);
    }

    public static void setDesktopLoginStateUpdateTime(long time) {
        UserPrefs.getPrefs().putLong("DesktopLoginStateUpdateTime", time);
    }

    public static void setFoldDoNotDisturbGroupsEnabled(boolean enabled) {
        UserPrefs.getPrefs().putBoolean(UserPrefs.getWbUserId() + "EnableFoldDoNotDisturbGroups", enabled);
        // The value is written before the event is posted, so subscribers reacting to ImEmpty read
        // the new flag.
        EventBusHelper.post(new ImEmpty());
    }

    public static void setFoldExternalGroupsEnabled(boolean enabled) {
        UserPrefs.getPrefs().putBoolean(UserPrefs.getWbUserId() + "EnableFoldExternalGroups", enabled);
        // Same write-then-post order as the do-not-disturb setter.
        EventBusHelper.post(new ImEmpty());
    }

    public static String getPassword() {
        String password = "";
        // No stored password: copy it from AccountConfig, store it encrypted, then blank the
        // AccountConfig copy. Example: AccountConfig holds "abc" and the store is empty; "abc" is
        // encrypted and stored, AccountConfig becomes "", and "abc" is returned. Later calls
        // decrypt the stored value instead.
        if (UserPrefs.getPrefs().getStringValue("user_mmid", "").equals("")) {
            password = AccountConfig.getInstance().getPassword();
            setPassword(password);
            AccountConfig.getInstance().setPassword("");
        } else
            password = decryptPassword(UserPrefs.getPrefs().getStringValue("user_mmid", ""));

        return password;
    }

    public static boolean isPasswordMatch(String password) {
        // Compares ciphertexts rather than decrypting. This works because a fixed key and IV make
        // the same plaintext always encrypt to the same Base64 text.
        return encryptPassword(password).equals(UserPrefs.getPrefs().getStringValue("user_mmid", ""));
    }

    /**
     * 设置登录验证码
     */
    public static void setLoginVerifyCode(String code) {
        // An empty code is stored as "" instead of being encrypted.
        if ("".equals(code)) {
            UserPrefs.getPrefs().putString("LoginVerifyCode", "");
        } else {
            UserPrefs.getPrefs().putString("LoginVerifyCode", encryptPassword(code));
        }
    }

    private static String encryptPassword(String pwd) {
        String result = "";
        try {
            // Init mode 1 is Cipher.ENCRYPT_MODE. Any exception is printed and "" is returned.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(1, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
            result = Base64Utils.encode(cipher.doFinal(pwd.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String decryptPassword(String pwd) {
        String result = "";
        byte[] header = Base64Utils.decode(pwd);
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. Cipher errors are printed and leave the result "".
            cipher.init(2, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
            result = new String(cipher.doFinal(header), "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }

    public static void setFocusPushState(String focusPushState) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId() + "_FocusPushState", focusPushState);
    }

    public static void setFocusPushMeeting(String focusPushMetting) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId() + "_FocusPushMeeting", focusPushMetting);
    }

    public static void setFocusPushWork(String focusPushWork) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId() + "_FocusPushWork", focusPushWork);
    }

    public static void setFocusPushWorkTimezone(String focusPushWorkTimezone) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId() + "_FocusPushWorkTimezone", focusPushWorkTimezone);
    }

    public static void setFocusPushEndTime(String focusPushEndTime) {
        UserPrefs.getPrefs().putString(UserPrefs.getWbUserId() + "_FocusPushEndTime", focusPushEndTime);
    }

    public static void setPassword(String pwd) {
        // Storing "" means the next getPassword call runs the AccountConfig migration again.
        if ("".equals(pwd)) {
            UserPrefs.getPrefs().putString("user_mmid", "");
        } else {
            UserPrefs.getPrefs().putString("user_mmid", encryptPassword(pwd));
        }
    }
}
