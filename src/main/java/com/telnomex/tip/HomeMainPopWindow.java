/*
 * Full-screen, transparent popup that shows the inflated tip layout and closes when that content
 * is tapped. The constructor applies the window settings in order, forces the hidden
 * layout-in-screen flag by reflection, and only then wires the click-to-dismiss listener onto the
 * content view.
 */
package com.telnomex.tip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.melvenix.client.R;

import java.lang.reflect.Field;

/**
 * 首页蒙层提示
 */
public class HomeMainPopWindow extends PopupWindow {

    public HomeMainPopWindow(@NonNull Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.home_main_tip_layout, null);
        // If inflation yields null, the constructor returns before any settings are applied,
        // leaving a popup with no content view.
        if (view == null) return;
        this.setContentView(view);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        enableLayoutInScreen();
        // A non-null but fully transparent background (color 0) keeps outside touches reaching the
        // popup so it can close itself.
        this.setBackgroundDrawable(new ColorDrawable(0));
        setDismissOnClick(getContentView());
    }

    // Sets PopupWindow's hidden mLayoutInScreen flag so the popup covers the whole screen
    private void enableLayoutInScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(this, true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A missing or inaccessible field is only logged, so the popup still shows, just
                // without the layout-in-screen flag.
                e.printStackTrace();
            }
        }
    }

    private void setDismissOnClick(View tip) {
        // The listener goes on getContentView() rather than the tip argument; from the constructor
        // both are the same view.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeMainPopWindow.this.dismiss();
            }
        });
    }

}
