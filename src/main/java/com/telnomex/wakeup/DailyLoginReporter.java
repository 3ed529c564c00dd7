/*
 * Sends a login statistics report at most once per calendar day. reportIfNeeded checks the stored
 * wake-up date against today, then chains two requests: it first fetches the organization long
 * name for the input user name, then uploads the stats with that name and a version string. Only a
 * successful upload stores today's date, so a failure in either step leaves the report due for a
 * later call.
 */
package com.telnomex.wakeup;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyLoginReporter {

    public static void reportIfNeeded() {

        if (!isReportDue()) {
            return;
        }

        fetchOrgNameAndReport();
    }

    private static void fetchOrgNameAndReport() {

        Request request = new GetOrgLongNameRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                // The build string is versionName-versionCode, for example 3.2.1 and 45 give
                // 3.2.1-45; the org name is saved right after the upload is enqueued, whatever its
                // outcome.
                uploadLoginStats(s, DeviceUtils.getVersionName() + "-" + DeviceUtils.getVersionCode());
                UserPrefs.setOrgLongName(s);
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        }, UserPrefs.getInputUserName());

        NetworkClient.getInstance().enqueue(request);
    }

    public static boolean isReportDue() {

        // Dates are formatted yyyy-MM-dd in the device's default time zone, so a stored value from
        // yesterday differs from today's string and the report is due again after local midnight.
        return !UserPrefs.getWakeUpTime().equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    private static void uploadLoginStats(String orgLongName, String buildNo) {

        Request request = new WakeUpEverydayRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                // Recording the date only here means a failed upload keeps isReportDue true.
                UserPrefs.setWakeUpTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        }, orgLongName, buildNo);

        NetworkClient.getInstance().enqueue(request);
    }
}
