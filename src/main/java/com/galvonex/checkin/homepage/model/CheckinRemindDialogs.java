/*
 * Builds the check-in page's reminder dialogs: a prompt when the current company differs from the
 * remembered common team, a one-button form of that prompt, and a shortcut prompt that can open
 * this app's details page in system settings. The common-team name lives in UserPrefs.
 * remindCommonTeam reads it and rewrites it whenever it is empty or differs. Dialog buttons record
 * trace events and open the matching settings page.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.logging.Logger;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class CheckinRemindDialogs {

    /**
     * Remembers the first team it sees without prompting. After that it prompts only when the
     * current company name differs from the stored one, ignoring case: with "A Co" stored, "a co"
     * returns silently while "B Co" prompts. The new name is stored before the dialog shows, so
     * each switch prompts once, not on every visit.
     */
    static void remindCommonTeam(final Activity activity) {
        String commonTeam = UserPrefs.getCheckinUserCommonTeam();
        // currentTeam is dereferenced at the case-insensitive compare whenever a common team is
        // stored, so a null company name would throw there.
        String currentTeam = Me.get().getCurrentCompanyName();
        if (TextUtils.isEmpty(commonTeam)) {
            UserPrefs.setCheckinUserCommonTeam(currentTeam);
            return;
        } else if (currentTeam.equalsIgnoreCase(commonTeam)) {
            return;
        }
        // 要提示设为常用网络了
        TraceUtil.traceRemindCommonTeamShow();
        UserPrefs.setCheckinUserCommonTeam(currentTeam);
        // The left button only traces the cancel; the right one traces and opens the company
        // settings page.
        DialogFactory.showTwoButtonDialog(activity, "", activity.getString(R.string.checkin_remindcommonteam),
                activity.getString(R.string.checkin_remindcommonteam_left), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View v2) {
                        TraceUtil.traceRemindCommonTeamCancel();
                    }
                }, activity.getString(R.string.checkin_remindcommonteam_right), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        // 去设置
                        TraceUtil.traceRemindCommonTeamSetting();
                        ActivityNavigator.openMyCompany(activity, true, false);
                    }
                });
    }

    /**
     * Shows the prompt with only the settings button and neither reads nor stores the common team.
     * It returns true as soon as the dialog is shown, before any click.
     */
    public static boolean remindCommonTeamForce(final Activity activity) {
        DialogFactory.showOneButtonDialog(activity, "", activity.getString(R.string.checkin_remindcommonteam_force),
                activity.getString(R.string.checkin_remindcommonteam_right), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        // 去设置
                        TraceUtil.traceRemindCommonTeamSetting();
                        ActivityNavigator.openMyCompany(activity, true, false);
                    }
                });
        return true;
    }

    /**
     * The left button records that the shortcut reminder was shown, so the reminder is marked only
     * when the user leaves through that button.
     */
    public static void showShortcutRemind(final Activity activity) {
        DialogFactory.showTwoButtonDialog(activity, "", DeviceUtils.getStringById(R.string.checkin_homepage_setting_remain_shortcut), DeviceUtils.getStringById(R.string.checkin_homepage_setting_remain_shortcut_left), new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onClick(View v) {
                UserPrefs.setDaUserShortcutRemindShown();
            }
        }, DeviceUtils.getStringById(R.string.checkin_homepage_setting_remain_shortcut_right), new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onClick(View v) {
                // 去设置
                try {
                    // The "package" URI built from this app's own package name selects its details
                    // page. Failures from startActivity are caught and logged instead of crashing
                    // the page.
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    Logger.e(ex.getMessage());
                }
            }
        });
    }

}
