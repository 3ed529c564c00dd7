/*
 * A popup listing XtMenu entries as buttons in a vertical layout, one button per entry. The
 * constructor stores the menus and the click listener, then init builds the rows. Each button
 * carries its XtMenu as its tag, so the one shared listener can find the clicked entry with
 * getTag. The window height is set from the entry count instead of being measured.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.XtMenu;

import java.util.List;

/**
 * 
 * XT通用菜单弹出框
 * 
 */
public class MenuPopupWindow
        extends PopupWindow {
    
    private Activity activity;
    
    private LayoutInflater mLayoutInflater;
    
    private View view;
    
    private List<XtMenu> menus = null;
    private OnClickListener clickListener = null;
    
    public MenuPopupWindow(Activity activity, OnClickListener clickListener, List<XtMenu> menus) {
        super(activity);
        this.activity = activity;
        this.menus = menus;
        this.clickListener = clickListener;
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popuStyle);
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(this.activity.getResources()
                .getDrawable(R.drawable.transparent_background));
        init();
    }
    
    public int getMeasuredWidth() {
        if (view != null) {
            // measure(0, 0) passes UNSPECIFIED specs, so the result is the content's natural
            // width.
            view.measure(0, 0);
            return view.getMeasuredWidth();
        }
        return 0;
    }
    
    public void init() {
        mLayoutInflater = LayoutInflater.from(activity);
        view = mLayoutInflater.inflate(R.layout.xt_popu_menu_layout, null);
        LinearLayout menuLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        // Height 0 with weight 1 splits the layout's height equally among the rows.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        for (int i = 0; i < menus.size(); i++) {
            XtMenu menu = menus.get(i);
            View v = mLayoutInflater.inflate(R.layout.xt_menu_item_v, null);
            Button button = (Button) v.findViewById(R.id.menuBtn);
            ImageView imageView = (ImageView)v.findViewById(R.id.divider);
            button.setTag(menu);
            button.setText(menu.getName());
            if (clickListener != null) {
                button.setOnClickListener(clickListener);
            }
            imageView.setVisibility(View.VISIBLE);
            // The divider under the last entry is hidden.
            if (i == menus.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            v.setLayoutParams(layoutParams);
            menuLayout.addView(v);
        }
        // For example, 3 entries give 3 × 44.5 dp, converted to pixels, as the popup height.
        if(menus != null)
            this.setHeight(menus.size() * DisplayUtils.dip2px(activity, 44.5f));
        this.setContentView(view);
    }
}
