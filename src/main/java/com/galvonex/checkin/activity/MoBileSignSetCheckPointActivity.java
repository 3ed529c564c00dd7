/*
 * Screen for adding or editing one check-in point: it shows the point's address, remark, allowed
 * radius, morning and evening time windows and the number of clock-in sections, and lets the user
 * change them. The caller's point arrives as an Intent extra, and the list of other points arrives
 * through the shared ObjectHolder singleton. Edits go into the shared checkPointInfo field, and
 * saving sends it with that list to SignCheckPointPresenter, which answers through the Callback
 * methods. Child screens for radius and map location return through onActivityResult. The screen
 * closes with a result code that depends on whether it was opened for adding or editing.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.homepage.model.SignCheckPointPresenter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到点配置
 */
public class MoBileSignSetCheckPointActivity extends SwipeBackActivity
        implements View.OnClickListener, SignCheckPointPresenter.Callback {

    // 系统设置点
    private RelativeLayout locationLayout;
    /**
     * Shows the point's address, or its positionName when the address is empty.
     */
    private TextView addressText;

    // 上班时段
    private TextView startFromTime;
    /**
     * The four time fields hold zero-padded "HH:mm" text; pickTime and updateDurations both rely
     * on that format.
     */
    private TextView startToTime;
    // 下班时段
    private TextView endFromTime;
    private TextView endToTime;

    // 删除该点
    private LinearLayout deleteLayout;

    // 界定范围
    private RelativeLayout boundLayout;
    /**
     * Holds the radius as digits followed by the localized meter suffix, such as "300" plus the
     * suffix; saveCheckPoint and onLocationClick strip the suffix before parsing.
     */
    private TextView boundText;

    // 工作时长
    private TextView workTimeText;
    /**
     * Both duration labels are written only by updateDurations.
     */
    private TextView breakTimeText;

    private RelativeLayout remarkLayout;
    /**
     * When the remark is empty, its hint may hold positionName, and saveCheckPoint can use that
     * hint as the remark.
     */
    private EditText remarkEdit;

    /**
     * Each radio button carries its section count as a String tag, which saveCheckPoint parses;
     * showCheckPointInfo maps count 2 to the first child and any other count to the second.
     */
    private RadioGroup timesGroup;

    /**
     * Either "fromEdit" or "fromAdd"; title, delete visibility, location click and the result
     * protocol all branch on it, and any other value gets none of those branches.
     */
    private String fromWhere;
    /**
     * Extra key under which an add-mode result carries the real result code, because add mode
     * always returns code 40.
     */
    public static String closeKey = "v6_" + "closekey";

    /**
     * The one point being edited; child screens and onQueryResult replace it, and the caller gets
     * it back in the result Intent.
     */
    private CheckPointInfo checkPointInfo;

    /**
     * Scratch values shared by pickTime and formatTime: pickTime loads them from the tapped field,
     * and the dialog callback overwrites them with the chosen time before formatting.
     */
    private int hour = 0;
    private int minute = 0;
    /**
     * Stays null when the holder held no list or an empty one; otherwise it is a private copy.
     */
    private List<SignPointInfo> signPoints;
    private SignCheckPointPresenter presenter;

    {
        // The presenter is built with this activity as its Callback, so submit and query results
        // come back to onSubmitResult and onQueryResult.
        presenter = new SignCheckPointPresenter(this);
    }


    /**
     * 打开签到点配置、编辑页面
     */
    public static void start(Activity activity, String fromWhere, CheckPointInfo checkPointInfo, List<SignPointInfo> signPoints, int requestCode) {
        // The point goes in as a Serializable extra, but the list goes through the ObjectHolder
        // singleton; readIntentData takes it out and clears the holder, so one launch must be read
        // before the next overwrites it.
        Intent intent = new Intent();
        intent.setClass(activity, MoBileSignSetCheckPointActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("setcheckpointinfokey", checkPointInfo);
        ObjectHolder.getInstance().setObject(signPoints);
        activity.startActivityForResult(intent, requestCode);
        TraceUtil.traceEvent("signin_add_checkpoint");
    }

    /**
     * 设置签到点信息
     */
    private void showCheckPointInfo() {
        // Runs again after onQueryResult and the map result replace checkPointInfo, so every field
        // is written again rather than only filled once.
        if (!StringUtils.isEmpty(checkPointInfo.address)) {
            addressText.setText(checkPointInfo.address);
        } else {
            addressText.setText(checkPointInfo.positionName);
        }

        // With no remark, positionName becomes only the hint; saveCheckPoint then accepts that
        // hint as the remark.
        if (!StringUtils.isEmpty(checkPointInfo.positionNameRemark)) {
            remarkEdit.setText(checkPointInfo.positionNameRemark);
        } else {
            remarkEdit.setHint(checkPointInfo.positionName);
        }

        // Example: offset 300 becomes "300" plus the meter suffix, the exact form that the save
        // and location handlers strip again.
        boundText.setText(checkPointInfo.offset + DeviceUtils.getStringById(R.string.meter));

        // 上班时间
        startFromTime.setText(checkPointInfo.startWorkBegin);
        startToTime.setText(checkPointInfo.startWorkEnd);
        // 下班时间
        endFromTime.setText(checkPointInfo.endWorkBegin);
        endToTime.setText(checkPointInfo.endWorkEnd);

        int checkedId = timesGroup.getCheckedRadioButtonId();
        RadioButton checkedButton;
        // A count of 2 checks the first radio button; 0, 1, 3 or any other value checks the second
        // one.
        if (checkPointInfo.clockInSectionTimes == 2) {
            checkedButton = (RadioButton) timesGroup.getChildAt(0);
        } else {
            checkedButton = (RadioButton) timesGroup.getChildAt(1);
        }
        checkedButton.setChecked(true);
        // Recomputes the duration labels from the times just written to the fields.
        updateDurations();
    }

    /**
     * 打开界定范围界面
     */
    private void openBoundPage() {
        Bundle bundle = new Bundle();
        // Sends the current label text, suffix included; the bound screen returns its choice under
        // request code 52, and onActivityResult writes it back into boundText unchanged.
        bundle.putString("preboundsvalue", boundText.getText().toString());
        ActivityNavigator.startActivityBundleForResult(
            MoBileSignSetCheckPointActivity.this,
            MobileSignPointBoundActivity.class, bundle,
            52);
    }

    /**
     * 删除该点弹框
     */
    private void showDeleteDialog() {
        DialogFactory.showTwoButtonDialog(MoBileSignSetCheckPointActivity.this,
                DeviceUtils.getStringById(R.string.checkin_set_point_dialog_msg_delete),
                DeviceUtils.getStringById(R.string.mobilesign_setcheckpoint_delete),
                DeviceUtils.getStringById(R.string.btn_dialog_cancel),
                null,
                DeviceUtils.getStringById(R.string.account_confirm),
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Runs only after the user confirms the two-button dialog.
                        deleteCheckPoint();
                    }
                },
                true, true);
    }

    /**
     * No presenter request is made; a non-null point is reported as deleted straight away, and the
     * caller learns of it from result code 36.
     */
    private void deleteCheckPoint() {
        if (checkPointInfo != null) {
            onDeleteResult(true);
        }
    }

    /**
     * 保存签到点
     */
    private void saveCheckPoint() {
        // The typed remark wins. If it is empty and the hint still equals positionName, the hint
        // becomes the remark. If the hint was reset by the text watcher, the remark stays empty
        // and the check below stops the save.
        checkPointInfo.positionNameRemark = remarkEdit.getText().toString();
        if (StringUtils.isEmpty(checkPointInfo.positionNameRemark) &&
                org.apache.commons.lang3.StringUtils.equals(
                        checkPointInfo.positionName, remarkEdit.getHint())) {
            checkPointInfo.positionNameRemark = remarkEdit.getHint().toString();
        }

        // Strips the meter suffix and parses the rest, so "300" plus the suffix becomes offset
        // 300; any other text left over makes Integer.valueOf throw before the checks below run.
        checkPointInfo.offset = Integer.valueOf(boundText.getText().toString()
                .replace(DeviceUtils.getStringById(R.string.meter), ""));

        // Both checks return before the loading dialog is shown, so a failed check leaves no
        // spinner to dismiss.
        if (StringUtils.isEmpty(checkPointInfo.positionName)) {
            TipUtil.showTip(this, getString(R.string.checkin_toast_1));
            return;
        }

        if (StringUtils.isEmpty(checkPointInfo.positionNameRemark)) {
            TipUtil.showTip(this, getString(R.string.checkin_toast_2));
            return;
        }

        checkPointInfo.startWorkBegin = startFromTime.getText().toString();
        checkPointInfo.startWorkEnd = startToTime.getText().toString();
        checkPointInfo.endWorkBegin = endFromTime.getText().toString();
        checkPointInfo.endWorkEnd = endToTime.getText().toString();

        // The loading dialog is dismissed in onSubmitResult, whichever way the submit ends.
        LoadingDialogManager.getInstance().showLoading(
                this, getString(R.string.checkin_loading_1));

        // The tag of the checked button supplies the count; the shown code never clears the check
        // once showCheckPointInfo has set one.
        int id = timesGroup.getCheckedRadioButtonId();
        RadioButton button = (RadioButton) timesGroup.findViewById(id);
        int times = Integer.parseInt((String) button.getTag());
        checkPointInfo.clockInSectionTimes = times;
        // Sends the edited point with the copy of the other points; the outcome arrives in
        // onSubmitResult.
        presenter.submitCheckPoint(checkPointInfo, signPoints);
    }

    private void onCheckPointSaved() {
        TipUtil.showTipById(this, R.string.toast_89);
        // Code 37 marks a save, as against 36 for a delete; finishWithResult remaps it in add
        // mode.
        finishWithResult(37);
    }

    /**
     * Zero-pads both parts of the shared hour and minute fields so that string order matches time
     * order: hour 9, minute 5 gives "09:05", and 14, 30 gives "14:30".
     */
    private String formatTime() {
        String time = "";
        if (hour < 10) {
            time += "0" + hour;
        } else {
            time += hour;
        }

        time += ":";

        if (minute < 10) {
            time += "0" + minute;
        } else {
            time += minute;
        }
        return time;
    }

    /**
     * 计算工作时间和休息时间
     */
    private void updateDurations() {
        // Each "HH:mm" value loses its colon and is turned into minutes since midnight: "09:00"
        // becomes 900, then 9 * 60 + 0 = 540.
        try {
            int startTime1 = Integer.valueOf(startFromTime.getText().toString().replace(":", ""));
            int startTime2;
            startTime2 = (startTime1 / 100 * 60 + startTime1 % 100);
            int endTime1 = Integer.valueOf(startToTime.getText().toString().replace(":", ""));
            int endTime2 = (endTime1 / 100 * 60 + endTime1 % 100);

            int endTime3 = Integer.valueOf(endFromTime.getText().toString().replace(":", ""));
            int endTime4 = (endTime3 / 100 * 60 + endTime3 % 100);
            int startTime3 = Integer.valueOf(endToTime.getText().toString().replace(":", ""));
            int startTime4 = (startTime3 / 100 * 60 + startTime3 % 100);

            // 工作时间
            int workTime = (endTime2 - startTime2) + (startTime4 - endTime4);
            int hours = workTime / 60;
            int minutes = workTime % 60;
            // Whole hours show no minutes part; 480 minutes is shown as 8 hours only.
            if (minutes <= 0) {
                workTimeText.setText(hours + DeviceUtils.getStringById(R.string.hour));
            } else {
                workTimeText.setText(hours + DeviceUtils.getStringById(R.string.hour) +
                        minutes + DeviceUtils.getStringById(R.string.contact_minutes));
            }

            // 休息时间
            int breakTime = endTime4 - endTime2;
            int breakHours = breakTime / 60;
            int breakMinutes = breakTime % 60;
            if (breakMinutes <= 0) {
                breakTimeText.setText(breakHours + DeviceUtils.getStringById(R.string.hour));
            } else {
                breakTimeText.setText(breakHours +
                        DeviceUtils.getStringById(R.string.hour) +
                        breakMinutes +
                        DeviceUtils.getStringById(R.string.contact_minutes));
            }

        } catch (Exception e) {
            // Text that doesn't parse, such as an empty field, ends here and leaves both labels as
            // they were.
            e.printStackTrace();
        }
    }

    private void onLocationClick() {
        // Parsed first because edit mode hands the radius to the map screen as a plain int.
        int defaultBounds = Integer.valueOf(boundText.getText().toString()
                .replace(DeviceUtils.getStringById(R.string.meter), ""));

        if ("fromEdit".equals(fromWhere)) { // 编辑. 打开签到修改地图
            // The map screen's answer comes back under request code 83 and replaces
            // checkPointInfo.
            MobileSetCheckPointMapActivity.start(
                    this, "fromEdit", defaultBounds, checkPointInfo, 83);
        } else if ("fromAdd".equals(fromWhere)) { // 添加 返回签到点信息
            // In add mode, tapping the location returns the point with its id cleared as
            // RESULT_OK, so the caller goes back to choosing a location.
            Intent intent = new Intent();
            intent.putExtra("setcheckpointinfokey", withId(null));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 绑定点击事件监听
     */
    private void bindListeners() {
        // All these views use the activity's own onClick, which dispatches on the view id.
        locationLayout.setOnClickListener(this);
        startFromTime.setOnClickListener(this);
        startToTime.setOnClickListener(this);
        endFromTime.setOnClickListener(this);
        endToTime.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        boundLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the remark replaces the positionName hint with a generic prompt; after
                // that, saveCheckPoint can no longer fall back to the hint.
                if (TextUtils.isEmpty(s.toString())) {
                    remarkEdit.setHint(R.string.checkin_set_point_input_point_short);
                }
            }
        });

    }

    /**
     * 读取Intent传来的信息
     */
    private void readIntentData() {
        Intent intent = getIntent();
        // Without extras, fromWhere and checkPointInfo stay null, and showCheckPointInfo, reached
        // from initViews, dereferences checkPointInfo.
        if ((intent == null) || (intent.getExtras() == null)) {
            return;
        }

        this.fromWhere = intent.getExtras().getString("fromWhere");
        this.checkPointInfo = (CheckPointInfo) intent.getExtras().getSerializable("setcheckpointinfokey");

        // Copies the list so the holder can be cleared; a null or empty list leaves signPoints
        // null.
        List<SignPointInfo> data = (List) ObjectHolder.getInstance().getObject();
        if (data != null && !data.isEmpty()) {
            this.signPoints = new ArrayList<>();
            this.signPoints.addAll(data);
        }
        // Always cleared once extras exist, so the holder does not keep the list after this read.
        ObjectHolder.getInstance().clear();
    }

    /**
     * 拾取时间
     */
    private void pickTime(final TextView timeView) {
        if (timeView == null) {
            return;
        }

        // Expects "HH:mm"; text with no colon makes indexOf return -1 and substring throw.
        String timeStr = timeView.getText().toString();
        int colonIndex = timeStr.indexOf(":");

        String hourStr = timeStr.substring(0, colonIndex);
        String minuteStr = timeStr.substring(colonIndex + 1);

        // Drops one leading zero, so "09" becomes "9" and "00" becomes "0".
        if (hourStr.startsWith("0")) {
            hourStr = hourStr.substring(1);
        }

        if (minuteStr.startsWith("0")) {
            minuteStr = minuteStr.substring(1);
        }

        hour = Integer.parseInt(hourStr);
        minute = Integer.parseInt(minuteStr);

        // The dialog opens at the field's current time, in 24-hour mode because of the last
        // argument.
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                hour = hourOfDay;
                MoBileSignSetCheckPointActivity.this.minute = minute;
                String time = formatTime();

                // Chosen times are checked against the neighbouring fields by plain string order,
                // which formatTime's zero padding makes valid. Start-from may not pass start-to.
                // Start-to must lie between start-from and end-from. End-from must lie between
                // start-to and end-to. End-to may not precede end-from. Equal times pass.
                if (timeView == startFromTime) {
                    if (time.compareTo(startToTime.getText().toString()) > 0) {
                        ToastUtil.showToast(MoBileSignSetCheckPointActivity.this,
                                getString(R.string.chekcin_toast_6), 1);
                        // A rejected time only shows the toast; the field and the duration labels
                        // keep their old values.
                        return;
                    }
                } else if (timeView == startToTime) {
                    if (startFromTime.getText().toString().compareTo(time) > 0 ||
                            time.compareTo(endFromTime.getText().toString()) > 0) {
                        ToastUtil.showToast(MoBileSignSetCheckPointActivity.this,
                                getString(R.string.chekcin_toast_6), 1);
                        return;
                    }
                } else if (timeView == endFromTime) {
                    if (startToTime.getText().toString().compareTo(time) > 0 ||
                            time.compareTo(endToTime.getText().toString()) > 0) {
                        ToastUtil.showToast(MoBileSignSetCheckPointActivity.this,
                                getString(R.string.chekcin_toast_6), 1);
                        return;
                    }
                } else if (timeView == endToTime) {
                    if (endFromTime.getText().toString().compareTo(time) > 0) {
                        ToastUtil.showToast(MoBileSignSetCheckPointActivity.this,
                                getString(R.string.chekcin_toast_6), 1);
                        return;
                    }
                }

                timeView.setText(time);
                updateDurations();
            }
        }, hour, minute, true);
        dialog.show();
    }

    /**
     * 初始化View元素
     */
    private void initViews() {
        // 系统设置点
        locationLayout = (RelativeLayout) findViewById(R.id.layout_getlocation);
        addressText = (TextView) findViewById(R.id.tv_setcheckpoint);

        // 上班时间
        startFromTime = (TextView) findViewById(R.id.tv_setcheckpoint_startfrom);
        startToTime = (TextView) findViewById(R.id.tv_setcheckpoint_startto);
        // 下班时间
        endFromTime = (TextView) findViewById(R.id.tv_setcheckpoint_endfrom);
        endToTime = (TextView) findViewById(R.id.tv_setcheckpoint_endto);

        deleteLayout = (LinearLayout) findViewById(R.id.layout_setcheckpoint_delete);

        boundText = (TextView) findViewById(R.id.tv_sign_bound);
        workTimeText = (TextView) findViewById(R.id.tv_setcheckpoint_worktime);
        breakTimeText = (TextView) findViewById(R.id.tv_setcheckpoint_breaktime);
        boundLayout = (RelativeLayout) findViewById(R.id.layout_signbound);
        remarkLayout = (RelativeLayout) findViewById(R.id.layout_remark);
        remarkEdit = (EditText) findViewById(R.id.et_sign_remark);

        timesGroup = (RadioGroup) findViewById(R.id.rg_checkin_times);

        // 编辑进来 显示删除该点
        if ("fromEdit".equals(fromWhere) || "fromAdd".equals(fromWhere)) {
            if ("fromEdit".equals(fromWhere)) {
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }

        // Shows a help popup under the question icon, with its arrow shifted to point at the icon.
        findViewById(R.id.iv_checkin_times_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                final Context context = getApplicationContext();
                int offsetX = DisplayUtils.dip2px(context, 12.0F);
                // The popup's left edge sits at offsetX, so the arrow margin is the icon's screen
                // centre minus that offset, minus another 10 pixels.
                int leftMargin = location[0] + (v.getWidth() / 2) - 10 - offsetX;

                View popupView = LayoutInflater.from(MoBileSignSetCheckPointActivity.this)
                        .inflate(R.layout.checkin_times_popup, null);
                ImageView arrow = (ImageView) popupView.findViewById(R.id.arrow);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
                layoutParams.leftMargin = leftMargin;
                // The popup is two thirds of the screen width wide.
                int popupWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.667);
                final PopupWindow popupWindow = new PopupWindow(popupView, popupWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setAnimationStyle(
                        R.style.adminlocation_popupwindow_anim);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // Placed at screen x offsetX, just below the icon's bottom edge.
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                        offsetX, location[1] + v.getHeight());
            }
        });

        // Must run after every view above is looked up, since it writes into all of them.
        showCheckPointInfo();
    }

    /**
     * Edit mode returns the given code directly. Add mode returns 40 and puts the given code under
     * closeKey. With any other fromWhere no result is set before finish.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("setcheckpointinfokey", checkPointInfo);

        if ("fromEdit".equals(fromWhere)) {
            setResult(resultCode, intent);
        } else if ("fromAdd".equals(fromWhere)) {
            intent.putExtra(closeKey, resultCode);
            resultCode = 40;
            setResult(resultCode, intent);
        }

        finish();
    }

    /**
     * Changes the shared checkPointInfo in place and returns that same object, not a copy.
     */
    private CheckPointInfo withId(String id) {
        checkPointInfo.id = id;
        return checkPointInfo;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Uses fromWhere, which readIntentData has already filled before the title bar is set up.
        if ("fromEdit".equals(fromWhere)) {
            titleBar.setTopTitle(R.string.checkin_set_point_title_1);
        } else if ("fromAdd".equals(fromWhere)) {
            titleBar.setTopTitle(R.string.checkin_set_point_title_2);
        }

        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setRightBtnText(R.string.done);

        // The "done" button is the only trigger of saveCheckPoint.
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 完成
                TraceUtil.traceEvent("signin_save_checkpoint");
                saveCheckPoint();
            }
        });

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Back in add mode returns the point with its id cleared as RESULT_OK, as the
                // location row does. In edit mode no result is set.
                if ("fromAdd".equals(fromWhere)) {
                    setResult(RESULT_OK, intent);
                    intent.putExtra("setcheckpointinfokey", withId(null));
                }

                finish();
            }
        });
    }

    @Override
    public void onSubmitResult(boolean success, String id, String error) {
        LoadingDialogManager.getInstance().dismissLoading();

        if (success) {
            // Stores the id the server returned, so the caller receives the saved point with its
            // id.
            checkPointInfo.id = id;
            onCheckPointSaved();
        } else {
            // On failure the server's error text is shown, and the screen stays open with the
            // edits kept.
            DialogFactory.showOneButtonDialog(this,
                    error,
                    DeviceUtils.getStringById(R.string.checkin_dialog_btn_i_know),
                    null, false, false
            );
        }
    }

    @Override
    public void onQueryResult(boolean success, List<CheckPointInfo> pointList) {
        // Only the first returned point is used; a failed or empty query keeps the current one.
        if (success && pointList != null && !pointList.isEmpty()) {
            checkPointInfo = pointList.get(0);
            showCheckPointInfo();
        }
    }

    /**
     * Also called directly by deleteCheckPoint, where no loading dialog was shown first.
     */
    public void onDeleteResult(boolean success) {
        LoadingDialogManager.getInstance().dismissLoading();

        if (success) {
            TipUtil.showTip(this, getString(R.string.checkin_toast_4));
            // Code 36 marks a delete; in add mode it reaches the caller under closeKey with code
            // 40.
            finishWithResult(36);
        } else {
            TipUtil.showTip(this, getString(R.string.checkin_toast_5));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 不存在返回值
        if (data == null) {
            return;
        }

        // The bound screen returns the full label text, suffix included, so it goes into boundText
        // unchanged.
        if (requestCode == 52) {
            String resultValue = data.getStringExtra("forresultpreboundsvalue");
            boundText.setText(resultValue);
        } else if (requestCode == 53) {
            String resultValue = data.getStringExtra("signremarkkey");
            remarkEdit.setText(resultValue);
        } else if (requestCode == 83) {
            // The map screen returns a whole replacement point, which is taken only when it is
            // non-null.
            CheckPointInfo checkPointInfo = (CheckPointInfo) data.getSerializableExtra("setcheckpointinfokey");
            if (checkPointInfo != null) {
                this.checkPointInfo = checkPointInfo;
                showCheckPointInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each time field opens the picker for itself, so onTimeSet knows which neighbouring
        // fields to check it against.
        switch (v.getId()) {
            case R.id.layout_getlocation:
                // 地点
                onLocationClick();
                break;

            case R.id.tv_setcheckpoint_startfrom:
                // 开始上班时间
                pickTime(startFromTime);
                break;
            case R.id.tv_setcheckpoint_startto:
                // 开始上班时间
                pickTime(startToTime);
                break;
            case R.id.tv_setcheckpoint_endfrom:
                // 结束下班时间
                pickTime(endFromTime);
                break;
            case R.id.tv_setcheckpoint_endto:
                pickTime(endToTime);
                break;


            case R.id.layout_signbound:
                // 打开范围界定页面
                openBoundPage();
                break;
            case R.id.layout_setcheckpoint_delete:
                // 删除签到点
                showDeleteDialog();
                break;
            case R.id.et_sign_remark:
                // Clearing the remark this way fires the text watcher, which swaps in the generic
                // hint.
                remarkEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views. readIntentData must run before
        // the action bar and views are set up, since both branch on fromWhere and
        // showCheckPointInfo reads checkPointInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_setcheckpoint);
        readIntentData();
        initActionBar(this);

        initViews();
        bindListeners();
    }


}
