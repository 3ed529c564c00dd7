package com.galvonex.checkin.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.context.AppContextHolder;

import java.util.List;

/**
 * State the check-in home keeps between visits for the signed-in user: whether the home reminder
 * is on. Logging out clears it.
 */
public class CheckinHomeManager {
    private static final String PREFS = "checkin_home";
    private static final String KEY_REMINDER = "reminder_enabled";

    private static volatile CheckinHomeManager instance;

    public static CheckinHomeManager getInstance() {
        if (instance == null) {
            synchronized (CheckinHomeManager.class) {
                if (instance == null) {
                    instance = new CheckinHomeManager();
                }
            }
        }
        return instance;
    }

    private CheckinHomeManager() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setReminderEnabled(boolean enabled) {
        prefs(AppContextHolder.getApplication()).edit().putBoolean(KEY_REMINDER, enabled).apply();
    }

    /** The signs made offline that still wait for their upload. */
    public List<DASignOfflineData> getOfflineSignList() {
        return new DailyAttendPersistenceModel(AppContextHolder.getApplication()).getOfflineSigns();
    }

    /** Forgets everything kept for the user who is leaving. */
    public void reset(Context context) {
        prefs(context).edit().clear().apply();
    }
}
