package com.melvenix.android.data.prefs;

import com.melvenix.android.domain.User;
import com.melvenix.android.util.PreferenceHelper;
import com.dornemex.emp.data.prefs.AppPrefs;

/**
 * The older screens' view of the signed-in user: the same "melvenix_user" file and keys that
 * com.melvenix.android.data.team.UserPrefs writes (user fields, network id, bound phone/email),
 * plus the profile counts and work contacts that the settings screen caches.
 */
public class UserPrefs {

    private static final PreferenceHelper prefs = new PreferenceHelper("melvenix_user");

    /** Reads back what setUser (or data.team.UserPrefs.saveUser) stored; absent fields are "". */
    public static User getUser() {
        User u = new User();
        u.id = prefs.getString("user_uid");
        u.screenName = prefs.getString("screen_name");
        u.userName = prefs.getString("user_name");
        u.companyName = prefs.getString("companyName");
        u.userDomain = prefs.getString("domainName");
        u.email = prefs.getString("email");
        u.department = prefs.getString("department");
        u.job_title = prefs.getString("job_title");
        u.profileImageUrl = prefs.getString("profile_image_url");
        u.workMail = getWorkMail();
        u.workMobile = getWorkMobile();
        u.setPublicUser(prefs.getBoolean("publicUser"));
        u.setDefaultNetworkType(prefs.getString("networkType"));
        return u;
    }

    /** All fields land in one commit, under the keys getUser reads. */
    public static void setUser(User u) {
        prefs.getEditor().putString("user_uid", u.getId()).putString("screen_name", u.getScreenName())
                .putString("user_name", u.getUserName()).putString("companyName", u.getCompanyName())
                .putString("domainName", u.getUserDomain()).putString("email", u.email)
                .putString("department", u.department).putString("job_title", u.job_title)
                .putString("profile_image_url", u.profileImageUrl).putBoolean("publicUser", u.getPublicUser())
                .putString("networkType", u.getDefaultNetworkType()).commit();
    }

    public static String getNetworkId() {
        return prefs.getString("networkId");
    }

    public static String getBindPhone() {
        return prefs.getStringValue("bind_phone", "");
    }

    public static String getBindEmail() {
        return prefs.getString("bind_email");
    }

    public static void setDepartment(String department) {
        prefs.putStringCommit("department", department);
    }

    public static void setJobTitle(String jobTitle) {
        prefs.putStringCommit("job_title", jobTitle);
    }

    public static String getWorkMail() {
        return prefs.getString("work_mail");
    }

    public static void setWorkMail(String workMail) {
        prefs.putStringCommit("work_mail", workMail);
    }

    public static String getWorkMobile() {
        return prefs.getString("work_mobile");
    }

    public static void setWorkMobile(String workMobile) {
        prefs.putStringCommit("work_mobile", workMobile);
    }

    public static int getFollow_count() {
        return prefs.getInt("follow_count", 0);
    }

    public static void setFollow_count(int count) {
        prefs.putInt("follow_count", count);
    }

    public static int getFriend_count() {
        return prefs.getInt("friend_count", 0);
    }

    public static void setFriend_count(int count) {
        prefs.putInt("friend_count", count);
    }

    public static int getStatus_count() {
        return prefs.getInt("status_count", 0);
    }

    public static void setStatus_count(int count) {
        prefs.putInt("status_count", count);
    }

    public static int getTopic_count() {
        return prefs.getInt("topic_count", 0);
    }

    public static void setTopic_count(int count) {
        prefs.putInt("topic_count", count);
    }

    public static int getFavourite_count() {
        return prefs.getInt("favourite_count", 0);
    }

    public static void setFavourite_count(int count) {
        prefs.putInt("favourite_count", count);
    }

    /** The account name the login stored (LoginOperation writes it to AppPrefs). */
    public static String getLoginUserName() {
        String name = AppPrefs.getInstance().getString("login_user_name");
        return name == null ? "" : name;
    }

    /** The app keeps no password after login; an absent one reads as "". */
    public static String getLoginUserPsd() {
        return prefs.getString("login_user_psd");
    }

    /** New items load on opening a list unless the user turned it off; on by default. */
    public static boolean isDefaultAutoLoadNew() {
        return prefs.getBoolean("default_auto_load_new", true);
    }

    /** Whether team announcement pushes are shown; shown by default. */
    public static boolean getCloudHomePushMessageChoice() {
        return prefs.getBoolean("cloud_home_push_message", true);
    }

    // ---- mobile check-in reminder (ms_): the work times "HH:mm", their switches, the days
    // ("工作日" and the like, and as Calendar.DAY_OF_WEEK numbers "2,3,4,5,6") and the last sign.

    public static long ms_getLastSignTime() {
        return prefs.getSharedPreferences().getLong("ms_last_sign_time", 0L);
    }

    public static void ms_setLastSignTime(long time) {
        prefs.getEditor().putLong("ms_last_sign_time", time).apply();
    }

    public static String ms_getStartworkTime() {
        return prefs.getStringValue("ms_startwork_time", "09:00");
    }

    public static void ms_setStartworkTime(String time) {
        prefs.putString("ms_startwork_time", time);
    }

    public static String ms_getEndworkTime() {
        return prefs.getStringValue("ms_endwork_time", "18:00");
    }

    public static void ms_setEndworkTime(String time) {
        prefs.putString("ms_endwork_time", time);
    }

    public static boolean ms_isStartworkOn() {
        return prefs.getBoolean("ms_startwork_on", false);
    }

    public static void ms_setStartworkOn(boolean on) {
        prefs.putBoolean("ms_startwork_on", on);
    }

    public static boolean ms_isEndworkOn() {
        return prefs.getBoolean("ms_endwork_on", false);
    }

    public static void ms_setEndworkOn(boolean on) {
        prefs.putBoolean("ms_endwork_on", on);
    }

    public static String ms_getDaysDetail() {
        return prefs.getStringValue("ms_days_detail", "工作日");
    }

    public static void ms_setDaysDetail(String days) {
        prefs.putString("ms_days_detail", days);
    }

    public static String ms_getDaysNumber() {
        return prefs.getStringValue("ms_days_number", "2,3,4,5,6");
    }

    public static void ms_setDaysNumber(String days) {
        prefs.putString("ms_days_number", days);
    }
}
