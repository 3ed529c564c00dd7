/*
 * Runs the intelligent check-in upload. reportSmartAttend starts a continuous location listener
 * and waits for enough valid fixes or for a timeout measured in server time. It then hands off
 * exactly once, to reportLocation or, after a location error, to reportWifiOnly. reportLocation
 * falls back to reportWifiOnly when the fix is missing or failed validation. Both send a
 * DAttendLocationReportRequest carrying coordinates, the auto-sign flag and the SSID, and both
 * handlers act only on success responses with error code 10004 or 10006.
 */
package com.galvonex.checkin.intelligent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnomex.checkin.log.LogWriter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.checkin.event.AttendNotifyEvent;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.request.DAttendLocationReportRequest;
import com.galvonex.checkin.utils.AttendRecordUtils;
import com.galvonex.checkin.utils.AttendLogUtils;
import com.galvonex.checkin.utils.SignType;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.util.LocationHelper;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.SoundPlayer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 简单工具类.
 * 职责: 上传签到地址的. 
 * 
 * 如果需要增加记录打卡签到信息的功能或者需要更改上传接口，至此添加或修改
 * @see DAttendLocationReportRequest
 * @see DailyAttendHomePageActivity
 */
class SmartAttendReporter {

	/**
	 * The last flag is the negated result of isLocationValid, so any fix that failed validation
	 * takes the Wi-Fi-only path instead of being uploaded.
	 */
	private static void reportLocation(YZJLocation location, Activity act,
			boolean autoFlag, boolean locationTimeoutBool) {

		// A null or rejected fix is never sent as coordinates; the upload degrades to SSID only,
		// with zero coordinates.
		if (location == null || locationTimeoutBool) {
            Logger.f("yzj_attend", "智能打卡:::发起wifi上报，由于:" + (location == null ? "位置为空" : ("位置过期：" + location.toString())));
            LogWriter.writeLog(1, "智能打卡:::发起wifi上报，由于:" + (location != null ? ("位置过期：" + location.toString()) : "位置为空"));

			reportWifiOnly(act, autoFlag);
			return;
		}

		// The report time is stored only once a coordinate upload is committed; reportWifiOnly
		// stores its own time separately.
		UserPrefs.setReportLocationTime(System.currentTimeMillis());

        Logger.f("yzj_attend", "智能打卡:::成功发起Location上报,前台:" + autoFlag);
        Logger.f("yzj_attend", AttendLogUtils.buildSignLog(SignType.sign_intelligent,location));

		final Context appContext = MelvenixApplication.getContext();
		DAttendLocationReportRequest dAttendLocationReportRequest = new DAttendLocationReportRequest(
				new Response.ResponseCallback() {
					// Responses without success true, or with any other error code, are ignored.
					// 10004 adds a toast, sound and vibration to a START broadcast, while 10006
					// only sends an END broadcast. Both post an AttendNotifyEvent with a null
					// first argument and code 100.
					protected void handleResult(JSONObject json) {
						if (json != null) {
							if (json.optBoolean("success")) {
								// 签到成功
								if (json.optInt("errorCode") == 10004) {
									ToastUtil
											.show(appContext,
													DeviceUtils
															.getStringById(R.string.checkin_intelligent_success));
									clearSignState();
									vibrateDevice(act);

									// 告知考勤统计页面更新打卡状态
									EventBus.getDefault().post(
											new AttendNotifyEvent(null,
													100));
									Intent dailyAttendCompleted = new Intent(
											"com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
									dailyAttendCompleted.putExtra(
											"extra_attend_work_type",
											"START");
									dailyAttendCompleted.putExtra(
											"extra_attend_is_intelligent",
											true);
									// The local broadcast goes through the Activity captured when
									// the request was built, not the application context.
									LocalBroadcastManager.getInstance(act)
											.sendBroadcast(dailyAttendCompleted);

								} else if (json.optInt("errorCode") == 10006) {
									// 告知考勤统计页面更新打卡状态
									EventBus.getDefault().post(
											new AttendNotifyEvent(null,
													100));
									Intent dailyAttendCompleted = new Intent(
											"com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
									dailyAttendCompleted.putExtra(
											"extra_attend_work_type",
											"END");
									dailyAttendCompleted.putExtra(
											"extra_attend_is_intelligent",
											true);
									LocalBroadcastManager.getInstance(act)
											.sendBroadcast(dailyAttendCompleted);
								}
							}
						}
					}

					@Override
					protected void onError(NetworkException e) {
					}

					@Override
					protected void onSuccess(Object result) {
						handleResult((JSONObject)result);
					}

				});

		WifiManager wifiManager = (WifiManager) appContext.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// The SSID is read only when Wi-Fi is on; otherwise an empty string is sent alongside the
		// coordinates.
		if (null != wifiManager && wifiManager.isWifiEnabled()) {
			String ssid = AttendRecordUtils.getWifiSsid();
			dAttendLocationReportRequest.setParams(location.getLongitude(),
					location.getLatitude(), autoFlag, ssid);
			NetworkClient.getInstance().execute(dAttendLocationReportRequest);

		} else {
			dAttendLocationReportRequest.setParams(location.getLongitude(), location.getLatitude(), autoFlag, "");
			NetworkClient.getInstance().execute(dAttendLocationReportRequest);
		}
	}

	/**
	 * 判断获取的位置是否有效：未过期、时间有效且精度足够
	 */
	private static boolean isLocationValid(YZJLocation location, int locationType, long currentTime) {
        if (location == null) {
            return false;
        }
		// Example: a fix taken 4 minutes before currentTime differs by 240000 ms, which exceeds
		// 180000, so it is rejected. A 1-minute-old fix with accuracy 50 passes unless its type is
		// 2 and it has no feature name.
		long locationTime = location.getTime();
        final float accuracy = location.getAccuracy();
        //判断不通过的条件
        boolean b1 = Math.abs(currentTime - locationTime) > 3 * 60 * 1000;
        boolean b2 = locationTime <= 0;
        boolean b3 = currentTime <= 0;
        boolean b4 = accuracy > 200;
        boolean b5 = locationType == 2 && TextUtils.isEmpty(location.getFeatureName());

        return  !b1
                && !b2
                && !b3
                && !b4
                && !b5;
	}

	/** 
	 * 播放签到成功音效
	 */
	private static void clearSignState() {
		// 播放签到成功的声音
		SoundPlayer.getInstance().playCalypso();
	}

	/**
	 * 震动手机
	 */
	private static void vibrateDevice(Activity activity) {

		// 检查本Activity是否已经unavailable
		if (ActivityGuard.isActivityUnsafe(activity)) {
			return;
		}

		final Vibrator vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (null != vibrator) {
			// Vibrates for 200 ms, only when the Activity is still usable and the vibrator service
			// exists.
			vibrator.vibrate(200);
		}
	}

	/**
	 * Does nothing when location is not ready or act is null. Otherwise the registered listener
	 * keeps receiving fixes until one report has been sent.
	 */
	static void reportSmartAttend(final Activity act, final boolean isAutoSign) {
		if (!LocationHelper.isLocationReady()) {
			return;
		}
        if(act == null){
            return;
        }
        final long MAX_WAIT_TIME = 10000;
        final long MAX_SIZE_SUCESS = 2;
        // Single-element arrays let the anonymous listener update state captured from this method;
        // each call to reportSmartAttend gets its own set.
        final long[] locFetchTime = {0};
        final long[] locationSucCount = {0};
        final Boolean[] hasReport = {false};
		// The start time uses server time, the same clock the 10000 ms timeout checks use in both
		// callbacks.
		locFetchTime[0] = NetworkTime.getInstance().getServerTime();

        LocationStatusLogger.getInstance().requestContinuousDefault("SmartAttendReport", new ContinuousLocationListener() {
            @Override
            public void onReceivedContinuousLocation(int locType, LocationConfig locationConfig, YZJLocation location) {
                long systemTime = NetworkTime.getInstance().getServerTime();
                // True here means the fix passed isLocationValid.
                boolean isLocationInvalid = isLocationValid(location, locType, systemTime);
                // Reports once, either after two valid fixes have already been counted or after
                // more than 10 s. Example: valid fixes at 1 s and 2 s raise the count to 2, so the
                // third callback reports whatever fix it carries. If that fix fails validation,
                // the Wi-Fi path is used.
                if (!hasReport[0] && (locationSucCount[0] >= MAX_SIZE_SUCESS || systemTime - locFetchTime[0] > MAX_WAIT_TIME)) {
                    reportLocation(location, act, isAutoSign, !isLocationInvalid);
                    hasReport[0] = true;
                    // Unregistered under the same tag used to register it, so no further callbacks
                    // arrive.
                    LocationStatusLogger.getInstance().removeContinuous("SmartAttendReport");


                    // Location requests stay alive only when the caller is the daily attendance
                    // home page and the sign is automatic; every other case releases them all.
                    if (!(act instanceof DailyAttendHomePageActivity)||!isAutoSign) {
                        LocationStatusLogger.getInstance().releaseAll();
                    }
                }
                if (isLocationInvalid) {
                    locationSucCount[0]++;
                }
            }

            @Override
            public void onError(int locType, LocationConfig locationConfig, int errorCode, String errorInfo) {
                long systemTime = NetworkTime.getInstance().getServerTime();

                // Errors within the first 10 s are ignored so later fixes can still arrive; after
                // that, the first error triggers a Wi-Fi-only report.
                if (!hasReport[0] && systemTime - locFetchTime[0] > MAX_WAIT_TIME) {

                    reportWifiOnly(act, isAutoSign);
                    hasReport[0] = true;
                    LocationStatusLogger.getInstance().removeContinuous("SmartAttendReport");


                    if (!(act instanceof DailyAttendHomePageActivity)||!isAutoSign) {
                        LocationStatusLogger.getInstance().releaseAll();
                    }
                }
            }
        });
	} 

	/**
	 * Uploads coordinates 0,0 with the current SSID. When Wi-Fi is off or the manager is missing,
	 * nothing is sent and only a log line is written, although the report time has already been
	 * stored.
	 */
	private static void reportWifiOnly(final Activity act, boolean autoFlag) { 
		UserPrefs.setReportLocationTime(System.currentTimeMillis());
		Context appContext = MelvenixApplication.getContext();
		WifiManager wifiManager = (WifiManager) appContext.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager && wifiManager.isWifiEnabled()) {
			String ssid = AttendRecordUtils.getWifiSsid();
            Logger.f("yzj_attend", AttendLogUtils.buildSignLog(SignType.sign_intelligent,null));
			// 构建上传位置的请求参数
			DAttendLocationReportRequest dAttendLocationReportRequest = new DAttendLocationReportRequest(
					new Response.ResponseCallback() {

						protected void handleResult(JSONObject json) {
							if (json != null) {
								if (json.optBoolean("success")) {
									// 签到成功
									if (json.optInt("errorCode") == 10004) {
										ToastUtil
										.show(appContext,
												DeviceUtils
														.getStringById(R.string.checkin_intelligent_success));
										clearSignState();
										vibrateDevice(act);  
										
										// 告知考勤统计页面更新打卡状态
										EventBus.getDefault().post(
												new AttendNotifyEvent(null,
														100));
										Intent dailyAttendCompleted = new Intent(
												"com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
										dailyAttendCompleted.putExtra(
												"extra_attend_is_intelligent",
												true);
										dailyAttendCompleted.putExtra(
												"extra_attend_work_type", 
												"START");
										LocalBroadcastManager.getInstance(act)
												.sendBroadcast(dailyAttendCompleted); 
									} else if (json.optInt("errorCode") == 10006) {
										// 告知考勤统计页面更新打卡状态
										EventBus.getDefault().post(
												new AttendNotifyEvent(null,
														100));
										Intent dailyAttendCompleted = new Intent(
												"com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
										dailyAttendCompleted.putExtra(
												"extra_attend_work_type",
												"END");
										dailyAttendCompleted.putExtra(
												"extra_attend_is_intelligent",
												true);
										LocalBroadcastManager.getInstance(act)
												.sendBroadcast(dailyAttendCompleted);
									}
								}
							}
						}

						@Override
						protected void onError(NetworkException e) {
						}

						@Override
						protected void onSuccess(Object result) {
							handleResult((JSONObject)result);
						}
					});

			dAttendLocationReportRequest.setParams(0, 0, autoFlag,
					ssid);
			NetworkClient.getInstance().execute(dAttendLocationReportRequest);  

		} else {
			Logger.f("yzj_attend", "智能打卡:::发起wifi上报，由于wifi关闭上报失败.");
		}
	}
	
	
}
