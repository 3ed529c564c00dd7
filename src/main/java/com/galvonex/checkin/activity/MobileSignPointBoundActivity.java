package com.galvonex.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the radius of a check point ("preboundsvalue", e.g. "500米", is the current one, checked);
 * the picked one goes back as "forresultpreboundsvalue" in the same form.
 */
public class MobileSignPointBoundActivity extends SwipeBackActivity {

    private static final int[] BOUNDS = {100, 200, 300, 500, 800, 1000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_point_bound);
        initActionBar(this);
        titleBar.setTopTitle(R.string.attend_bound_title);
        final List<String> values = new ArrayList<>();
        for (int bound : BOUNDS) {
            values.add(bound + getString(R.string.meter));
        }
        ListView list = findViewById(R.id.lv_sign_bounds);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, values));
        int current = values.indexOf(getIntent().getStringExtra("preboundsvalue"));
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("forresultpreboundsvalue", values.get(position));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
