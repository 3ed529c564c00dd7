package com.galvonex.func.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.Calendar;

/**
 * Picks a range of days: the first day tapped starts it, the next one ends it (the two are put in
 * order); OK returns both, as the milliseconds of their midnights.
 */
public class RangeCalendarActivity extends SwipeBackActivity {

    public static final int REQUEST_CODE = 0x5243;
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";

    private long start = -1;
    private long end = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.range_calendar_layout);
        final TextView hint = (TextView) findViewById(R.id.range_calendar_hint);
        final Button ok = (Button) findViewById(R.id.range_calendar_ok);
        CalendarView calendar = (CalendarView) findViewById(R.id.range_calendar_view);
        calendar.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(year, month, dayOfMonth);
            long picked = day.getTimeInMillis();
            if (start < 0 || end >= 0) {
                start = picked;
                end = -1;
            } else if (picked < start) {
                end = start;
                start = picked;
            } else {
                end = picked;
            }
            hint.setText(end < 0 ? R.string.range_calendar_pick_end : R.string.range_calendar_pick_start);
            ok.setEnabled(end >= 0);
        });
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(START_DATE, start).putExtra(END_DATE, end));
            finish();
        });
    }
}
