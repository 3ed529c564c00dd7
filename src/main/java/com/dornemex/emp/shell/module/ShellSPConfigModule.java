/*
 * Persists login and tenant settings in a private SharedPreferences file that belongs to the
 * current person. The file name is rebuilt on every access as EMP_SHELL_SP_KEY plus
 * DfineAction.currentPersonId, so changing that id moves all later reads and writes to another
 * file. Entries are tenant-scoped by a key suffix: the generic put and fetch methods append the
 * cust3gNo the caller passes, while each named getter and setter appends the last tenant number
 * reported by AppSPConfigModule. Every write opens a fresh editor and commits it synchronously.
 */
package com.dornemex.emp.shell.module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DfineAction;

/**
 * <p/>
 * emp shell sharedpreferences 模块
 * 
 */
public class ShellSPConfigModule {

    /**
     * Prefix of the preferences file name; getSP_Key appends the current person id, e.g. person id
     * 88 gives the file "EMP_SHELL_SP_KEY_88".
     */
    public final static String EMP_SHELL_SP_KEY = "EMP_SHELL_SP_KEY_";

    /**
     * Application context read once in the constructor and used for every preferences lookup, so
     * no Activity is held here.
     */
    private Context context;
    public static ShellSPConfigModule instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards;
     * EContactApplication must already have an instance, because the constructor reads its
     * application context.
     */
    public static ShellSPConfigModule getInstance() {
        if (instance == null) {
            instance = new ShellSPConfigModule();
        }

        return instance;
    }

    private ShellSPConfigModule() {
        context = EContactApplication.getInstance().getApplicationContext();
    }

    // SP 存储
    public boolean putInt(String cust3gNo, String key, int value) {
        // The stored key is key followed by cust3gNo, e.g. key "serverUrl" and tenant "101" give
        // "serverUrl101"; the returned boolean is commit()'s result, false if the write did not
        // reach storage.
        return prepare().putInt(key + cust3gNo, value).commit();
    }

    public boolean putBoolean(String cust3gNo, String key, boolean value) {
        return prepare().putBoolean(key + cust3gNo, value).commit();
    }

    public boolean putString(String cust3gNo, String key, String value) {
        // A null value is handed to putString, which the SharedPreferences editor treats the same
        // as removing the entry.
        return prepare().putString(key + cust3gNo, value).commit();
    }

    public boolean putLong(String cust3gNo, String key, long value) {
        return prepare().putLong(key + cust3gNo, value).commit();
    }

    // SP 读取

    public long fectchLong(String cust3gNo, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        // Returns 0 when no entry exists for key+cust3gNo, so a stored 0 and a missing value
        // cannot be told apart.
        return sp.getLong(key + cust3gNo, 0);
    }

    public String fetchString(String cust3gNo, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        // A missing entry comes back as an empty string.
        return sp.getString(key + cust3gNo, "");
    }

    public int fectchInt(String cust3gNo, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        return sp.getInt(key + cust3gNo, 0);
    }

    public boolean fetchBoolean(String cust3gNo, String key) {
        // Treats a missing entry as false.
        return fetchBoolean(cust3gNo, key, false);
    }

    public boolean fetchBoolean(String cust3gNo, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        return sp.getBoolean(key + cust3gNo, defaultValue);
    }

    /**
     * 清理某个租户的SP信息
     * 
     * @param cust3gNo
     */
    public void cleanSP(String cust3gNo) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Inside this method the parameter cust3gNo hides the static key name, so
        // ShellSPConfigModule.cust3gNo is needed to reach the name "cust3gNo". Only names in this
        // array are removed; entries such as isDefaultHidePhone, isInviteApprove,
        // isIntergrationMode and limitMobileShare stay in the file.
        String[] keys = new String[] { security, ShellSPConfigModule.cust3gNo, customerName, serverUrl, userName, password, appID, curInstanceName, curResolvedUserName, autoLogin, ssoMode, invitation,
                bosstalkshow, isBossMember, funcSwitch, contactStyle };
        for (String key : keys) {
            // Each name gets the given tenant as suffix, which matches the keys the named setters
            // wrote while that tenant was the last one.
            editor.remove(key + cust3gNo);
        }
        // All removals are applied together in this one commit.
        editor.commit();
    }

    private SharedPreferences shapre() {
        // The file is looked up on every call rather than kept, so a new
        // DfineAction.currentPersonId takes effect at once.
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        return sp;
    }

    private SharedPreferences.Editor prepare() {
        // Each call returns a new editor; a change is only written if commit() or apply() is
        // called on that same editor.
        return shapre().edit();
    }

    /**
     * 设置登录模式
     * 
     * @param ssoMode
     */
    public void setSSOMode(boolean ssoMode) {
        // The key suffix comes from getCut3gNo, so the flag is stored for whichever tenant
        // AppSPConfigModule reports as last at this moment.
        prepare().putBoolean(getSsoModeKey(), ssoMode).commit();
    }

    /**
     * 获取登录模式
     * 
     * @return
     */
    public boolean getSSOMode() {
        return shapre().getBoolean(getSsoModeKey(), false);
    }

    private static final String serverUrl = "serverUrl";

    /**
     * 获取上次登录的服务器地址
     * 
     * @return
     */
    public String getServerUrl() {
        return shapre().getString(getServerUrlKey(), "");
    }

    /**
     * 设置登录服务器地址
     * 
     * @param serverUrl
     */

    public void setServerUrl(String serverUrl) {
        prepare().putString(getServerUrlKey(), serverUrl).commit();
    }

    // 自动登陆
    private static final String autoLogin = "autoLogin";

    /**
     * 设置自动登录状态
     * 
     * @param autoLogin
     */
    public void setAutoLogin(boolean autoLogin) {
        prepare().putBoolean(getAutoLoginKey(), autoLogin).commit();
    }

    /**
     * 获取用户自动登陆状态
     * 
     * @return 默认true
     */
    public boolean isAutoLogin() {
        return shapre().getBoolean(getAutoLoginKey(), true);
    }

    // 登录安全控制存储
    private static final String security = "security";

    /**
     * 设置用户登录验证安全控制标志
     * 
     * @param security
     */
    public void setSecurity(int security) {
        prepare().putInt(getSecurityKey(), security).commit();
    }

    /**
     * 获取用户登录验证安全控制标志
     * 
     * @return 默认0
     */
    public int getSecurity() {
        return shapre().getInt(getSecurityKey(), 0);
    }

    private static final String customerName = "customerName";

    /**
     * 上次登陆的公司名称
     * 
     * @return
     */
    public String getCustomerName() {
        return shapre().getString(getCustomerNameKey(), "");
    }

    /**
     * 上次登陆的公司名称
     * 
     * @param customerName
     */
    public void setCustomerName(String customerName) {
        prepare().putString(getCustomerNameKey(), customerName).commit();
    }

    // 密码的key
    private static final String password = "password";

    public String getPassword() {
        String pwd = shapre().getString(getPasswordKey(), "");
        return pwd;
    }

    public void setPassword(String password) {
        prepare().putString(getPasswordKey(), password).commit();
    }

    private static final String userName = "userName";

    /**
     * 上次登陆的用户名
     * 
     * @return
     */
    public String getUserName() {
        return shapre().getString(getUserNameKey(), "");
    }

    /**
     * 上次登陆的用户名
     * 
     * @param userName
     */
    public void setUserName(String userName) {
        prepare().putString(getUserNameKey(), userName).commit();
    }

    private static final String cust3gNo = "cust3gNo";

    /**
     * 获取上次登录的租户ID
     * 
     * @return
     */
    public String getCust3gNo() {
        // Building this key already needs the last tenant number, e.g. last tenant "101" reads the
        // entry "cust3gNo101".
        return shapre().getString(getCust3gNoKey(), "");
    }

    /**
     * 设置上次登录的租户ID
     * 
     * @param custno
     */
    public void setCust3gNo(String custno) {
        prepare().putString(getCust3gNoKey(), custno).commit();
    }

    private static final String appID = "appID";

    public String getAppID() {
        return shapre().getString(getAppIDKey(), "");
    }

    public void setAppID(String appID) {
        prepare().putString(getAppIDKey(), appID).commit();
    }

    // 邀请码
    private static final String invitation = "invitation";

    /**
     * 获取邀请码
     */
    public String getInvitation() {
        return shapre().getString(getInvitationKey(), "");
    }

    /**
     * 设置邀请码
     */
    public void setInvitation(String invitation) {
        prepare().putString(getInvitationKey(), invitation).commit();
    }

    private static final String bosstalkshow = "bosstalkshow";

    public String getBossTalkShow() {
        return shapre().getString(getBosstalkshowKey(), "");
    }

    public void setBossTalkShow(String bosstalkshow) {
        prepare().putString(getBosstalkshowKey(), bosstalkshow).commit();
    }

    private static final String isBossMember = "isBossMember";

    public boolean getIsBossMember() {
        return shapre().getBoolean(getIsBossMemberKey(), false);
    }

    public void setIsBossMember(boolean isBossMember) {
        prepare().putBoolean(getIsBossMemberKey(), isBossMember).commit();
    }

    private static final String funcSwitch = "funcSwitch";

    public String getFuncSwitch() {
        return shapre().getString(getFuncSwitchKey(), "");
    }

    public void setFuncSwitch(String funcSwitch) {
        prepare().putString(getFuncSwitchKey(), funcSwitch).commit();
    }

    private static final String isDefaultHidePhone = "isDefaultHidePhone";

    public String getIsDefaultHidePhone() {
        return shapre().getString(getIsDefaultHidePhoneKey(), "");
    }

    public void setIsDefaultHidePhone(String isDefaultHidePhone) {
        prepare().putString(getIsDefaultHidePhoneKey(), isDefaultHidePhone).commit();
    }

    private static final String isInviteApprove = "isInviteApprove";

    public String getIsInviteApprove() {
        return shapre().getString(getIsInviteApproveKey(), "");
    }

    public void setIsInviteApprove(String isInviteApprove) {
        prepare().putString(getIsInviteApproveKey(), isInviteApprove).commit();
    }

    private static final String isIntergrationMode = "isIntergrationMode";

    public String getIsIntergrationMode() {
        return shapre().getString(getIsIntergrationModeKey(), "");
    }

    public void setIsIntergrationMode(String isIntergrationMode) {
        prepare().putString(getIsIntergrationModeKey(), isIntergrationMode).commit();
    }

    private static final String curInstanceName = "curInstanceName";

    public String getCurInstanceName() {
        return shapre().getString(getCurInstanceNameKey(), "");
    }

    public void setCurInstanceName(String curInstanceName) {
        prepare().putString(getCurInstanceNameKey(), curInstanceName).commit();
    }

    private static final String contactStyle = "contactStyle";

    public String getContactStyle() {
        // Falls back to "A" rather than an empty string when no style is stored for the current
        // tenant.
        return shapre().getString(getContactStyleKey(), "A");
    }

    public void setContactStyle(String directoryStyle) {
        prepare().putString(getContactStyleKey(), directoryStyle).commit();
    }

    private static final String curResolvedUserName = "curResolvedUserName";

    public String getCurResolvedUserName() {
        return shapre().getString(getCurResolvedUserNameKey(), "");
    }

    public void setCurResolvedUserName(String curResolvedUserName) {
        prepare().putString(getCurResolvedUserNameKey(), curResolvedUserName).commit();
    }

    /**
     * Reads versionName from the package info of the activity's own package;
     * PackageManager.NameNotFoundException reaches the caller through the throws Exception clause.
     */
    public String getVersionName(Activity ctx) throws Exception {

        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
        return info.versionName;
    }

    private String getSP_Key() {
        // Evaluated on every access, so the file used depends on the value of
        // DfineAction.currentPersonId at call time.
        return EMP_SHELL_SP_KEY + DfineAction.currentPersonId;
    }

    private String getCut3gNo() {
        // Supplies the tenant suffix for every named key; its value at the moment of each call
        // decides which tenant's entry is read or written.
        return AppSPConfigModule.getInstance().getLastCust3gNo();
    }

    // 移除某一个sharepreference存储的值
    public void removeKey(String key) {
        // Removes exactly the key given, with no tenant suffix added; pass a full key such as the
        // result of getCust3gNoKey.
        prepare().remove(key).commit();
    }

    private String getAutoLoginKey() {
        // The key builders below all join the name with getCut3gNo(), e.g. "autoLogin" with last
        // tenant "101" gives "autoLogin101".
        return autoLogin + getCut3gNo();
    }

    private String getSsoModeKey() {
        return ssoMode + getCut3gNo();
    }

    /**
     * Its place after getSsoModeKey does not matter, because the constant is only read inside a
     * method.
     */
    private static final String ssoMode = "ssoMode";

    private String getInvitationKey() {
        return invitation + getCut3gNo();
    }

    private String getBosstalkshowKey() {
        return bosstalkshow + getCut3gNo();
    }

    private String getIsBossMemberKey() {
        return isBossMember + getCut3gNo();
    }

    private String getFuncSwitchKey() {
        return funcSwitch + getCut3gNo();
    }

    private String getIsInviteApproveKey() {
        return isInviteApprove + getCut3gNo();
    }

    private String getIsIntergrationModeKey() {
        return isIntergrationMode + getCut3gNo();
    }

    private String getIsDefaultHidePhoneKey() {
        return isDefaultHidePhone + getCut3gNo();
    }

    private String getSecurityKey() {
        return security + getCut3gNo();
    }

    /**
     * Public, unlike the other key builders, so callers can obtain the full stored key, for
     * example to pass to removeKey.
     */
    public String getCust3gNoKey() {
        return cust3gNo + getCut3gNo();
    }

    private String getCustomerNameKey() {
        return customerName + getCut3gNo();
    }

    private String getServerUrlKey() {
        return serverUrl + getCut3gNo();
    }

    private String getUserNameKey() {
        return userName + getCut3gNo();
    }

    private String getPasswordKey() {
        return password + getCut3gNo();
    }

    private String getAppIDKey() {
        return appID + getCut3gNo();
    }

    private String getCurInstanceNameKey() {
        return curInstanceName + getCut3gNo();
    }

    private String getCurResolvedUserNameKey() {
        return curResolvedUserName + getCut3gNo();
    }

    private String getContactStyleKey() {
        return contactStyle + getCut3gNo();
    }

    private static final String limitMobileShare = "limitMobileShare";

    public String getLimitMobileShare() {
        return shapre().getString(getLimitMobileShareKey(), "");
    }

    public void setLimitMobileShare(String limitMobileShare) {
        prepare().putString(getLimitMobileShareKey(), limitMobileShare).commit();
    }

    private String getLimitMobileShareKey() {
        return limitMobileShare + getCut3gNo();
    }
}
