/*
 * Lets the user pick one of three map providers for daily attendance and saves the choice.
 * onCreate builds the three selectable cells and spaces them evenly across the screen. It then
 * reads the stored map type and highlights the matching cell. Tapping a cell only changes
 * selectedMapType and the highlight. The commit button writes that value to LocationStatusLogger
 * and closes the screen, so leaving any other way keeps the old setting.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.widget.MapSelectCellContainer;
import com.galvonex.location.LocationStatusLogger;

/**
 * 日常考勤选择地图界面
 */
public class DAttendSwitchMapActivity extends SwipeBackActivity implements View.OnClickListener {

    private MapSelectCellContainer baiduContainer;
    private MapSelectCellContainer amapContainer;
    private MapSelectCellContainer tencentContainer;
    private View commitButton;

    /**
     * Map type code: 1 for the first alternative cell, 2 set by the baidu cell, 3 for tencent; it
     * may also hold whatever stored value was read at start.
     */
    private int selectedMapType;

    private void updateCellMargins() {
        // Cell width in dp, converted to pixels below; it has to match the cell width in the
        // layout or the spacing will be off.
        int cellWidth = 74;
        //相邻两个item间的距离 (screenWidth - 3 * cellWidth) / 4
        int marginWidth = (ScreenUtils.getScreenWidth(DAttendSwitchMapActivity.this) - ScreenUtils.dip2px(DAttendSwitchMapActivity.this, cellWidth) * 3) / 4;
        // Only left margins are set, so with four equal gaps the space after the last cell is
        // simply what is left over. Example: a 1080px screen with 222px cells gives (1080 - 666) /
        // 4 = 103 (integer division).
        LinearLayout.LayoutParams iconParams1 = (LinearLayout.LayoutParams) baiduContainer.getLayoutParams();
        LinearLayout.LayoutParams iconParams2 = (LinearLayout.LayoutParams) amapContainer.getLayoutParams();
        LinearLayout.LayoutParams iconParams3 = (LinearLayout.LayoutParams) tencentContainer.getLayoutParams();
        // Chained assignment gives all three cells the same gap; the params are set again below so
        // the new margins take effect.
        iconParams1.leftMargin = iconParams2.leftMargin = iconParams3.leftMargin = marginWidth;
        amapContainer.setLayoutParams(iconParams2);
        baiduContainer.setLayoutParams(iconParams1);
        tencentContainer.setLayoutParams(iconParams3);
    }

    private void submitMapChoice() {
        // The choice is persisted only here; clicking a cell alone stores nothing.
        LocationStatusLogger.setLocationType(selectedMapType);
        finish();
    }

    private void initView() {
        baiduContainer = (MapSelectCellContainer) findViewById(R.id.bdContainer);
        amapContainer = (MapSelectCellContainer) findViewById(R.id.gdContainer);
        tencentContainer = (MapSelectCellContainer) findViewById(R.id.tcContainer);
        commitButton = findViewById(R.id.commitBtn);

        baiduContainer.setTextAndIcon(R.string.text_map_baidu, R.drawable.ic_map_baidu);
        amapContainer.setTextAndIcon(R.string.text_map_amap, R.drawable.ic_map_amap);
        tencentContainer.setTextAndIcon(R.string.text_map_tencent, R.drawable.ic_map_tecent);
        // Must run after the containers are looked up, since it reads their layout params.
        updateCellMargins();

        baiduContainer.setOnClickListener(this);
        amapContainer.setOnClickListener(this);
        tencentContainer.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    // 1: 高德, 3: 腾讯, 其他: 百度
    private void selectMapByType(int mapType) {
        // Any value other than 1 or 3, including 2 and unknown stored values, falls to the baidu
        // branch.
        if (mapType == 1) {
            amapContainer.setSelect(true);
            baiduContainer.setSelect(false);
        } else if (mapType == 3) {
            tencentContainer.setSelect(true);
            amapContainer.setSelect(false);
            baiduContainer.setSelect(false);
            // Returns early so the shared tencent deselect below does not undo this selection.
            return;
        } else {
            baiduContainer.setSelect(true);
            amapContainer.setSelect(false);
        }

        // Shared by the type 1 and default branches to clear tencent.
        tencentContainer.setSelect(false);
    }

    private void setSelectedMap(int mapType) {
        selectedMapType = mapType;
        selectMapByType(selectedMapType);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_manage_change_map_sdk_text);
        titleBar.setTopTextColor(R.color.fc1);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the stored cells; any other view is ignored.
        if (v == amapContainer) {
            setSelectedMap(1);
        } else if (v == baiduContainer) {
            setSelectedMap(2);
        } else if (v == tencentContainer) {
            setSelectedMap(3);
        } else if (v == commitButton) {
            submitMapChoice();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_switch_map);
        initActionBar(this);

        initView();

        // The stored value is kept unchanged, so committing without a tap writes it back as it
        // was.
        selectedMapType = LocationStatusLogger.getLocationType();
        selectMapByType(selectedMapType);
    }
}
