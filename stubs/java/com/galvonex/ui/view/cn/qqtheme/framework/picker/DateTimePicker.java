// Stand-in for the AndroidPicker library's DateTimePicker (cn.qqtheme.framework, repackaged in the
// app under com.galvonex.ui.view; no registry serves it): a dialog of five wheels (year, month,
// day, hour, minute) whose OK hands the choice, zero-padded ("2026", "03", "07", "09", "05"), to
// the listener.
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker {

    /** Told the picked date and time when the user confirms. */
    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final Activity activity;
    private final int mode;
    private int startYear;
    private int endYear;
    private int textColor;
    private int lineColor;
    private boolean colorsSet;
    private final int[] selected = new int[5];
    private OnYearMonthDayTimePickListener listener;

    /** mode: which wheels the picker shows in the library; every mode here shows all five. */
    public DateTimePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        Calendar now = Calendar.getInstance();
        startYear = now.get(Calendar.YEAR);
        endYear = startYear + 10;
        setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void setTextColor(int color) {
        textColor = color;
        colorsSet = true;
    }

    public void setLineColor(int color) {
        lineColor = color;
        colorsSet = true;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = Math.max(startYear, endYear);
    }

    /** month is 1-based; an hour of 24 or more (or other overflow) rolls into the next day. */
    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, hour, minute);
        selected[0] = c.get(Calendar.YEAR);
        selected[1] = c.get(Calendar.MONTH) + 1;
        selected[2] = c.get(Calendar.DAY_OF_MONTH);
        selected[3] = c.get(Calendar.HOUR_OF_DAY);
        selected[4] = c.get(Calendar.MINUTE);
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker year = wheel(row, startYear, endYear, selected[0]);
        final NumberPicker month = wheel(row, 1, 12, selected[1]);
        final NumberPicker day = wheel(row, 1, 31, selected[2]);
        final NumberPicker hour = wheel(row, 0, 23, selected[3]);
        final NumberPicker minute = wheel(row, 0, 59, selected[4]);
        NumberPicker.OnValueChangeListener clampDay = (picker, oldVal, newVal) -> {
            Calendar c = Calendar.getInstance();
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(clampDay);
        month.setOnValueChangedListener(clampDay);
        clampDay.onValueChange(month, 0, month.getValue());
        new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    setSelectedItem(year.getValue(), month.getValue(), day.getValue(), hour.getValue(), minute.getValue());
                    if (listener != null) {
                        listener.onDateTimePicked(pad(year.getValue()), pad(month.getValue()), pad(day.getValue()),
                                pad(hour.getValue()), pad(minute.getValue()));
                    }
                })
                .show();
    }

    private NumberPicker wheel(LinearLayout row, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setFormatter(this::pad);
        if (colorsSet && Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColor);
            picker.setSelectionDividerHeight(1);
        }
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private String pad(int value) {
        return String.format(Locale.US, value < 100 ? "%02d" : "%d", value);
    }
}
