/*
 * Mobile check-in settings screen: two reminder switches with their times, a weekday repeat rule,
 * the list of groups that check-ins are shared to, and a device id dialog. Reminder state lives in
 * UserPrefs. While either reminder is on, one AlarmManager alarm broadcasts to SignRemind_Receiver
 * every minute, and it is cancelled once both are off. The share list is fetched from the server
 * on create, held in selectedGroups, drawn into at most four rows by initCheckinShare, and changed
 * either by server deletes or by the result of the scope screen. Picked times and repeat days are
 * saved back to UserPrefs along with a numeric day list derived from the repeat text.
 */
package com.melvenix.android.ui.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Attendance;
import com.melvenix.android.domain.Group;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.service.SignRemind_Receiver;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 手机考勤设置
 */
public class MobileCheckInSetupActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TextView startwork_time, endwork_time, checkin_text_1,
			checkin_text_2, checkin_text_3, checkin_text_4, days_detail;
	private RelativeLayout startwork_remind_layout, endwork_remind_layout,
			repeat_layout, function_layout, checkin_layout1, checkin_layout2,
			checkin_layout3, checkin_layout4, deviceid_layout, checkin_layout;
	private ImageView choosedtime_on, choosedtime_off, checkin_delete_1,
			checkin_delete_2, checkin_delete_3, checkin_delete_4, line1, line2,
			line3, line4;
	/**
	 * Repeat-day text exactly as saved in prefs or returned by the repeat screen, comma separated;
	 * it is shown with "、" instead of commas and turned into day numbers by getDaysNumber.
	 */
	private String recurring;
	/**
	 * Scratch hour and minute shared by pickTime, its OnTimeSetListener and formatTime; they are
	 * only meaningful during one time pick.
	 */
	private int hour = 0;
	private int minute = 0;
	/**
	 * Mirror the two switch states saved in UserPrefs; onClick updates field and prefs together so
	 * that both stay in step.
	 */
	boolean isStartworkOn = false;
	boolean isEndworkOn = false;
	/**
	 * Created once in initViewValues; the same PendingIntent object must be used for both
	 * setRepeating and cancel so that cancel hits the armed alarm.
	 */
	AlarmManager alarmManager;
	PendingIntent pendingIntent;

	private ProgressDialog mProgressDialog;
	/**
	 * Groups shown in the share rows; index i belongs to row i + 1, and deleteCheckinShare relies
	 * on that mapping.
	 */
	private List<Group> selectedGroups;
	/**
	 * Last successfully parsed server reply; onFail uses it only to pick an error message, so it
	 * can be left over from an earlier success.
	 */
	private Attendance attendance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be looked up before initViewValues writes into them, and getCheckinShare runs
		// last because its callback calls initCheckinShare, which uses the row views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_checkin_setup);
		initActionBar(this);
		initViews();
		initViewValues();
		initViewsEvent();
		getCheckinShare();
	}

	/** set title */
	@Override
	protected void initTitleBar() {
		// Sets the screen title and hides the right-hand title bar button.
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.mobile_checkin_setting);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	private void getCheckinShare() {
		// A fresh dialog replaces the shared mProgressDialog field on each request, so the
		// callbacks dismiss whichever dialog was created most recently.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在获取，请稍候...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		HttpClientKDCommonGetPacket newPacket = CommonBusinessPacket
				.getAttendancedGroup();
		HttpManager
				.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(newPacket, MobileCheckInSetupActivity.this,
						new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

							@Override
							public void onSuccess(int id,
									HttpClientKDCommonGetPacket packet) {
								// The isShowing check keeps dismiss from running on a dialog that
								// is already closed.
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								try {
									// Parsing can throw WeiboException; in that case
									// selectedGroups keeps its old value and a timeout message is
									// shown instead of redrawing the rows.
									attendance = new Attendance(
											packet.mJsonObject);
									selectedGroups = attendance.getGroups();
									initCheckinShare();
								} catch (WeiboException e) {
									ToastUtils.showMessage(
											MobileCheckInSetupActivity.this,
											getString(R.string.conn_timeout),
											Toast.LENGTH_SHORT);
									e.printStackTrace();
								}
							}

							@Override
							public void onFail(int id,
									HttpClientKDCommonGetPacket packet,
									AbsException exception) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								// A non-null attendance here can only come from an earlier
								// successful fetch, so its error message is used; otherwise the
								// generic timeout text is shown.
								if (attendance != null)
									ToastUtils.showMessage(
											MobileCheckInSetupActivity.this,
											attendance.getErrorMessage(),
											Toast.LENGTH_SHORT);
								else
									ToastUtils
											.showMessage(
													MobileCheckInSetupActivity.this,
													getString(R.string.conn_timeout),
													Toast.LENGTH_SHORT);

							}
						});
	}

	private void deleteCheckinShare(View view, final int position) {
		// The group id is read before the request starts; position is the row index (0 to 3)
		// passed by onClick.
		String id = selectedGroups.get(position).getId();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在删除，请稍候...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		HttpClientKDCommonPostPacket newPacket = CommonBusinessPacket
				.deleteAttendancedGroup(id);
		HttpManager
				.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						newPacket,
						MobileCheckInSetupActivity.this,
						new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

							@Override
							public void onSuccess(int id,
									HttpClientKDCommonPostPacket packet) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								// The local list changes only after the server confirms the
								// delete, so a failed delete leaves both the list and the rows
								// unchanged.
								selectedGroups.remove(position);
								// When the last group is removed, the toast tells the user that
								// the default row will be used, and initCheckinShare then draws
								// that default row.
								if (selectedGroups == null
										|| selectedGroups.size() == 0)
									ToastUtils.showMessage(
											MobileCheckInSetupActivity.this,
											"无发送范围，将默认发公司大厅",
											Toast.LENGTH_SHORT);
								initCheckinShare();
							}

							@Override
							public void onFail(int id,
									HttpClientKDCommonPostPacket packet,
									AbsException exception) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								ToastUtils
										.showMessage(
												MobileCheckInSetupActivity.this,
												getString(R.string.conn_timeout),
												Toast.LENGTH_SHORT);
							}
						});
	}

	private void initCheckinShare() {
		// An empty or missing list shows only the first row with the default text and no delete
		// icon, so there is nothing left to delete.
		if (selectedGroups == null || selectedGroups.size() == 0) {
			checkin_layout1.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			checkin_layout2.setVisibility(View.GONE);
			checkin_layout3.setVisibility(View.GONE);
			checkin_layout4.setVisibility(View.GONE);
			checkin_delete_1.setVisibility(View.GONE);
			checkin_text_1.setText("公司大厅");
			return;
		}
		checkin_delete_1.setVisibility(View.VISIBLE);
		// At most four rows exist; a list longer than four matches no case, so the rows keep
		// whatever state they had before.
		switch (selectedGroups.size()) {
		case 1:
			checkin_layout1.setVisibility(View.VISIBLE);
			checkin_layout2.setVisibility(View.GONE);
			checkin_layout3.setVisibility(View.GONE);
			checkin_layout4.setVisibility(View.GONE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			checkin_text_1.setText(selectedGroups.get(0).getName());
			// A single group whose id is "-1" is shown without a delete icon, so it cannot be
			// removed from this screen.
			if (selectedGroups.get(0).getId().equals("-1"))
				checkin_delete_1.setVisibility(View.GONE);
			else
				checkin_delete_1.setVisibility(View.VISIBLE);
			break;
		case 2:
			checkin_layout1.setVisibility(View.VISIBLE);
			checkin_layout2.setVisibility(View.VISIBLE);
			checkin_layout3.setVisibility(View.GONE);
			checkin_layout4.setVisibility(View.GONE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			checkin_text_1.setText(selectedGroups.get(0).getName());
			checkin_text_2.setText(selectedGroups.get(1).getName());
			break;
		case 3:
			checkin_layout1.setVisibility(View.VISIBLE);
			checkin_layout2.setVisibility(View.VISIBLE);
			checkin_layout3.setVisibility(View.VISIBLE);
			checkin_layout4.setVisibility(View.GONE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.GONE);
			checkin_text_1.setText(selectedGroups.get(0).getName());
			checkin_text_2.setText(selectedGroups.get(1).getName());
			checkin_text_3.setText(selectedGroups.get(2).getName());
			break;
		case 4:
			checkin_layout1.setVisibility(View.VISIBLE);
			checkin_layout2.setVisibility(View.VISIBLE);
			checkin_layout3.setVisibility(View.VISIBLE);
			checkin_layout4.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			checkin_text_1.setText(selectedGroups.get(0).getName());
			checkin_text_2.setText(selectedGroups.get(1).getName());
			checkin_text_3.setText(selectedGroups.get(2).getName());
			checkin_text_4.setText(selectedGroups.get(3).getName());
			break;
		}
	}

	/**
	 * 方法描述：findViewById
	 */
	private void initViews() {
		startwork_time = (TextView) this.findViewById(R.id.startwork_time);
		endwork_time = (TextView) this.findViewById(R.id.endwork_time);
		checkin_text_1 = (TextView) this.findViewById(R.id.checkin_text_1);
		checkin_text_2 = (TextView) this.findViewById(R.id.checkin_text_2);
		checkin_text_3 = (TextView) this.findViewById(R.id.checkin_text_3);
		checkin_text_4 = (TextView) this.findViewById(R.id.checkin_text_4);
		choosedtime_on = (ImageView) this.findViewById(R.id.choosedtime_on);
		choosedtime_off = (ImageView) this.findViewById(R.id.choosedtime_off);
		checkin_delete_1 = (ImageView) this.findViewById(R.id.checkin_delete_1);
		checkin_delete_2 = (ImageView) this.findViewById(R.id.checkin_delete_2);
		checkin_delete_3 = (ImageView) this.findViewById(R.id.checkin_delete_3);
		checkin_delete_4 = (ImageView) this.findViewById(R.id.checkin_delete_4);
		line1 = (ImageView) this.findViewById(R.id.line1);
		line2 = (ImageView) this.findViewById(R.id.line2);
		line3 = (ImageView) this.findViewById(R.id.line3);
		line4 = (ImageView) this.findViewById(R.id.line4);
		days_detail = (TextView) this.findViewById(R.id.days_detail);
		repeat_layout = (RelativeLayout) this.findViewById(R.id.repeat_layout);
		function_layout = (RelativeLayout) this
				.findViewById(R.id.function_layout);
		checkin_layout = (RelativeLayout) findViewById(R.id.checkin_layout);
		startwork_remind_layout = (RelativeLayout) this
				.findViewById(R.id.startwork_remind_layout);
		endwork_remind_layout = (RelativeLayout) this
				.findViewById(R.id.endwork_remind_layout);
		checkin_layout1 = (RelativeLayout) this
				.findViewById(R.id.checkin_layout1);
		checkin_layout2 = (RelativeLayout) this
				.findViewById(R.id.checkin_layout2);
		checkin_layout3 = (RelativeLayout) this
				.findViewById(R.id.checkin_layout3);
		checkin_layout4 = (RelativeLayout) this
				.findViewById(R.id.checkin_layout4);
		deviceid_layout = (RelativeLayout) this
				.findViewById(R.id.deviceid_layout);
	}

	/**
	 * 方法描述：初始化控件显示值
	 */
	private void initViewValues() {
		// Both the alarm service and the broadcast PendingIntent are kept in fields so that later
		// toggles in onClick can arm or cancel the same alarm.
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(MobileCheckInSetupActivity.this,
				SignRemind_Receiver.class);
		pendingIntent = PendingIntent.getBroadcast(
				MobileCheckInSetupActivity.this, 0, intent, 0);
		String start_time = UserPrefs.ms_getStartworkTime();
		String end_time = UserPrefs.ms_getEndworkTime();
		startwork_time.setText(start_time);
		endwork_time.setText(end_time);

		isStartworkOn = UserPrefs.ms_isStartworkOn();
		isEndworkOn = UserPrefs.ms_isEndworkOn();

		// The icon and the text colour reflect each switch: blue when on, gray when off.
		if (isStartworkOn) {
			choosedtime_on.setImageResource(R.drawable.sign_switch_on_normal);
			startwork_time.setTextColor(getResources().getColor(
					R.color.mobile_blue));
		} else {
			choosedtime_on.setImageResource(R.drawable.sign_switch_off_normal);
			startwork_time.setTextColor(getResources().getColor(
					R.color.mobile_gray));
		}

		if (isEndworkOn) {
			choosedtime_off.setImageResource(R.drawable.sign_switch_on_normal);
			endwork_time.setTextColor(getResources().getColor(
					R.color.mobile_blue));
		} else {
			choosedtime_off.setImageResource(R.drawable.sign_switch_off_normal);
			endwork_time.setTextColor(getResources().getColor(
					R.color.mobile_gray));
		}

		// The repeat row is usable and the alarm is armed only while at least one reminder is on;
		// with both off the row is disabled and any pending alarm is cancelled.
		if (!isStartworkOn && !isEndworkOn) {
			days_detail.setTextColor(getResources()
					.getColor(R.color.mobile_gray));
			repeat_layout.setEnabled(false);
			alarmManager.cancel(pendingIntent);
		} else {
			days_detail.setTextColor(getResources().getColor(
					R.color.mobile_blue));
			repeat_layout.setEnabled(true);
			setRepeatingAlarm();
		}

		recurring = UserPrefs.ms_getDaysDetail();
		// Commas are swapped for "、" only on screen; the comma form stays in recurring for saving
		// and for day-number conversion.
		String days_detail = recurring.replaceAll(",", "、");
		this.days_detail.setText(days_detail);
	}

	/** 从下一个整分钟起，每分钟触发一次提醒广播 */
	private void setRepeatingAlarm() {
		// Example: at 10:15:42 the code adds 60 - 42 = 18 seconds, so the first broadcast fires at
		// 10:16:00 plus the current milliseconds, then every 60000 ms (one minute) after that.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, 60 - calendar.get(Calendar.SECOND));
		alarmManager.setRepeating(AlarmManager.RTC,
				calendar.getTimeInMillis(), 60000, pendingIntent);
	}

	private void initViewsEvent() {
		startwork_remind_layout.setOnClickListener(this);
		endwork_remind_layout.setOnClickListener(this);
		choosedtime_on.setOnClickListener(this);
		choosedtime_off.setOnClickListener(this);
		repeat_layout.setOnClickListener(this);
		function_layout.setOnClickListener(this);
		checkin_layout.setOnClickListener(this);
		checkin_delete_1.setOnClickListener(this);
		checkin_delete_2.setOnClickListener(this);
		checkin_delete_3.setOnClickListener(this);
		checkin_delete_4.setOnClickListener(this);
		deviceid_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping a reminder row opens the time picker only while that reminder is switched on.
		if (v.getId() == R.id.startwork_remind_layout) {
			if (isStartworkOn)
				pickTime(startwork_time, true);
		} else if (v.getId() == R.id.endwork_remind_layout) {
			if (isEndworkOn)
				pickTime(endwork_time, false);
		} else if (v.getId() == R.id.choosedtime_on) {
			// Turning a switch off cancels the alarm only if the other reminder is also off,
			// because one alarm serves both reminders.
			if (isStartworkOn) {
				choosedtime_on
						.setImageResource(R.drawable.sign_switch_off_normal);
				startwork_time.setTextColor(getResources().getColor(
						R.color.mobile_gray));
				if (!isEndworkOn) {
					days_detail.setTextColor(getResources().getColor(
							R.color.mobile_gray));
					repeat_layout.setEnabled(false);
					alarmManager.cancel(pendingIntent);
				}
				isStartworkOn = false;
				UserPrefs.ms_setStartworkOn(isStartworkOn);
			} else {
				// Turning a switch on also opens the picker at once, seeded with the time
				// currently shown.
				choosedtime_on
						.setImageResource(R.drawable.sign_switch_on_normal);
				startwork_time.setTextColor(getResources().getColor(
						R.color.mobile_blue));
				isStartworkOn = true;
				pickTime(startwork_time, true);
				UserPrefs.ms_setStartworkOn(isStartworkOn);
				// The repeat row is enabled and the alarm armed only when the other reminder was
				// off; if it was on, the alarm is already running.
				if (!isEndworkOn) {
					days_detail.setTextColor(getResources().getColor(
							R.color.mobile_blue));
					repeat_layout.setEnabled(true);
					setRepeatingAlarm();
				}
			}
		} else if (v.getId() == R.id.choosedtime_off) {
			if (isEndworkOn) {
				choosedtime_off
						.setImageResource(R.drawable.sign_switch_off_normal);
				endwork_time.setTextColor(getResources().getColor(
						R.color.mobile_gray));
				if (!isStartworkOn) {
					days_detail.setTextColor(getResources().getColor(
							R.color.mobile_gray));
					repeat_layout.setEnabled(false);
					alarmManager.cancel(pendingIntent);
				}
				isEndworkOn = false;
				UserPrefs.ms_setEndworkOn(isEndworkOn);
			} else {
				choosedtime_off
						.setImageResource(R.drawable.sign_switch_on_normal);
				endwork_time.setTextColor(getResources().getColor(
						R.color.mobile_blue));
				isEndworkOn = true;
				pickTime(endwork_time, false);
				UserPrefs.ms_setEndworkOn(isEndworkOn);
				if (!isStartworkOn) {
					days_detail.setTextColor(getResources().getColor(
							R.color.mobile_blue));
					repeat_layout.setEnabled(true);
					setRepeatingAlarm();
				}
			}
		} else if (v.getId() == R.id.repeat_layout) {
			Intent intent = new Intent();
			intent.setClass(MobileCheckInSetupActivity.this,
					MobileSignRepeatActivity.class);
			// The displayed text, with "、" separators, is sent as the current choice; the reply
			// comes back in onActivityResult under request code 1122.
			intent.putExtra("choosedDays", days_detail.getText());
			startActivityForResult(intent, 1122);
		} else if (v.getId() == R.id.function_layout) {
			Intent intent = new Intent();
			intent.setClass(MobileCheckInSetupActivity.this,
					MobileSignIntroductionActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.checkin_layout) {
			Intent intent = new Intent();
			intent.setClass(MobileCheckInSetupActivity.this,
					MobileSignScopeActivity.class);
			// The chosen groups come back in onActivityResult under request 23 with result code
			// 32.
			startActivityForResult(intent, 23);
		} else if (v.getId() == R.id.checkin_delete_1) {
			// Each delete icon passes its zero-based row index, which is also its index in
			// selectedGroups.
			deleteCheckinShare(checkin_layout1, 0);
		} else if (v.getId() == R.id.checkin_delete_2) {
			deleteCheckinShare(checkin_layout2, 1);
		} else if (v.getId() == R.id.checkin_delete_3) {
			deleteCheckinShare(checkin_layout3, 2);
		} else if (v.getId() == R.id.checkin_delete_4) {
			deleteCheckinShare(checkin_layout4, 3);
		} else if (v.getId() == R.id.deviceid_layout) {
			showDeviceIdDialog(AndroidUtils.getDeivceID(this));
		}
	}

	private void showDeviceIdDialog(final String deviceid) {
		// Two buttons: confirm just closes the dialog, while copy closes it and then puts the id
		// on the clipboard.
		DialogFactory.showAlert(this, "温馨提示", deviceid, "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}, "复制",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						CopyScanText(deviceid);
					}
				}, new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back closes the dialog; returning false leaves the key event unconsumed.
						if (keyCode == KeyEvent.KEYCODE_BACK)
							dialog.dismiss();
						return false;
					}
				});
	}

	private void CopyScanText(String scantext) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is trimmed from the id before it is copied.
		cmb.setText(scantext.trim());
	}

	/**
	 * 方法描述：弹出时间选择框
	 */
	private void pickTime(final TextView textView,
			final boolean isStartwotkTime) {
		// The text must be in H:MM or HH:MM form with a colon, e.g. "08:05" splits into "08" and
		// "05", loses the leading zeros, and parses to 8 and 5.
		String text_time = textView.getText().toString();
		int index = text_time.indexOf(":");
		String hour = text_time.substring(0, index);
		String minute = text_time.substring(index + 1);
		if (hour.startsWith("0"))
			hour = hour.substring(1);
		if (minute.startsWith("0"))
			minute = minute.substring(1);
		this.hour = Integer.parseInt(hour);
		this.minute = Integer.parseInt(minute);
		// The final true argument selects 24-hour mode, so hourOfDay comes back in the range 0 to
		// 23.
		Dialog dialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						MobileCheckInSetupActivity.this.hour = hourOfDay;
						MobileCheckInSetupActivity.this.minute = minute;
						// The new time is written to the row and to the matching pref key chosen
						// by isStartwotkTime, and the day numbers are saved again from the current
						// recurring text.
						String time = formatTime();
						textView.setText(time);
						if (isStartwotkTime)
							UserPrefs.ms_setStartworkTime(time);
						else
							UserPrefs.ms_setEndworkTime(time);

						String daysNumber = getDaysNumber(recurring);
						UserPrefs.ms_setDaysNumber(daysNumber);
					}
				}, this.hour, this.minute, true);
		dialog.show();
	}

	/**
	 * 方法描述：格式化时间
	 */
	private String formatTime() {
		String hour = null;
		String minute = null;
		// Each part is padded to two digits: hour 7 and minute 5 give "07:05", while 14 and 30
		// give "14:30".
		if (this.hour < 10) {
			hour = "0" + this.hour;
		} else {
			hour = String.valueOf(this.hour);
		}

		if (this.minute < 10) {
			minute = "0" + this.minute;
		} else {
			minute = String.valueOf(this.minute);
		}

		return hour + ":" + minute;
	}

	private String getDaysNumber(String days_detail) {
		String daysNumer = "";
		// Null, empty and "永不" input all give an empty day list; "每天" maps to all seven days and
		// "工作日" to 2 through 6.
		if (days_detail == null || days_detail.equals("")
				|| days_detail.trim().equals("永不"))
			return daysNumer;
		if (days_detail.trim().equals("每天")) {
			daysNumer = "1,2,3,4,5,6,7";
		} else if (days_detail.trim().equals("工作日")) {
			daysNumer = "2,3,4,5,6";
		} else {
			// Example: "一,三,五" becomes "2,4,6," and cutting at the last comma gives "2,4,6"; this
			// assumes at least one day character is present so that a comma exists.
			daysNumer = changeNumCase(days_detail);
			daysNumer = daysNumer.substring(0, daysNumer.lastIndexOf(","));
		}
		return daysNumer;
	}

	private String changeNumCase(String days_detail) {
		String daysNumber = "";
		// The numbering matches Calendar.DAY_OF_WEEK, with "日" as 1 through "六" as 7. The output
		// order follows these checks rather than the input order, and repeated characters still
		// produce one entry each.
		if (days_detail.contains("日")) {
			daysNumber += "1,";
		}
		if (days_detail.contains("一")) {
			daysNumber += "2,";
		}
		if (days_detail.contains("二")) {
			daysNumber += "3,";
		}
		if (days_detail.contains("三")) {
			daysNumber += "4,";
		}
		if (days_detail.contains("四")) {
			daysNumber += "5,";
		}
		if (days_detail.contains("五")) {
			daysNumber += "6,";
		}
		if (days_detail.contains("六")) {
			daysNumber += "7,";
		}
		return daysNumber;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回的周时间
		if (requestCode == 1122 && resultCode == 1122) {
			recurring = data.getStringExtra("days_choosed");
			String daysChoosed = recurring.replaceAll(",", "、");
			this.days_detail.setText(daysChoosed);
			String daysNumber = getDaysNumber(recurring);

			UserPrefs.ms_setDaysDetail(recurring);
			UserPrefs.ms_setDaysNumber(daysNumber);
		} else if (requestCode == 23 && resultCode == 32) {// 返回的签到范围分享
			// The scope screen returns the full new selection, which replaces the current list
			// wholesale without any server call here.
			selectedGroups = (ArrayList<Group>) data
					.getSerializableExtra("selectedGroups");
			initCheckinShare();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; false is returned for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
