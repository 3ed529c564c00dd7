package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Picks the weekdays on which the check-in reminder repeats. Starts from "choosedDays" (day names,
 * or 每天 / 工作日 / 永不) and hands back "days_choosed" with result 1122: the names joined by ",", or
 * 每天 for all seven, 工作日 for Monday to Friday, 永不 for none.
 */
public class MobileSignRepeatActivity extends SwipeBackActivity {

    static final String[] DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_list);
        list = (ListView) findViewById(R.id.mobile_sign_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, DAYS));
        CharSequence chosen = getIntent().getCharSequenceExtra("choosedDays");
        String text = chosen == null ? "" : chosen.toString();
        for (int i = 0; i < DAYS.length; i++) {
            boolean workday = i >= 1 && i <= 5;
            list.setItemChecked(i, text.contains("每天") || (workday && text.contains("工作日")) || text.contains(DAYS[i]));
        }
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.mobile_sign_repeat_title);
        mTitleBar.setRightBtnText(R.string.core_done);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("days_choosed", chosenDays());
                setResult(1122, data);
                finish();
            }
        });
    }

    private String chosenDays() {
        StringBuilder names = new StringBuilder();
        int count = 0;
        boolean workdays = true;
        for (int i = 0; i < DAYS.length; i++) {
            boolean checked = list.isItemChecked(i);
            workdays &= checked == (i >= 1 && i <= 5);
            if (checked) {
                names.append(count++ == 0 ? "" : ",").append(DAYS[i]);
            }
        }
        if (count == 0) {
            return "永不";
        }
        return count == DAYS.length ? "每天" : workdays ? "工作日" : names.toString();
    }
}
