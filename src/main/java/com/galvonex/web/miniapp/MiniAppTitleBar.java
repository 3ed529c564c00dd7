/*
 * A Toolbar that inflates titlebar_miniapp into itself. It exposes its back, home, title, more and
 * close views through getters for a controller to wire, and owns a popup menu dialog. Both
 * constructors inflate and look up the views. Only the plain constructor sets
 * match-parent/wrap-content layout params, while the XML constructor clears the relative content
 * insets. The color methods switch between dark and light icon sets and title colors and, when the
 * context is an Activity, update the status bar to match.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melvenix.android.dailog.PopupMenuDialog;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.client.R;

/**
 * description: 小程序自定义导航栏
 */

public class MiniAppTitleBar extends Toolbar {

    private Context context;

    /**
     * Target of the background color and resource setters.
     */
    private View rlRoot;//root view

    private ImageView ivBack;

    private ImageView ivHome;

    private TextView tvTitle;

    private ImageView ivMore;

    private ImageView ivClose;

    private PopupMenuDialog popUpWindow;//三点


    public MiniAppTitleBar(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.titlebar_miniapp, this);
        LayoutParams params =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        initViews();
    }


    public MiniAppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.titlebar_miniapp, this);
        setContentInsetsRelative(0, 0);
        initViews();
    }


    /**
     * Inflation must come first, since the ids are looked up among the inflated children. The
     * status bar starts as R.color.bg2 here and is replaced by setNavigationBarColor.
     */
    private void initViews() {
        rlRoot = findViewById(R.id.rl_titlebar_root);
        ivBack = findViewById(R.id.iv_back);
        ivHome = findViewById(R.id.iv_home);
        tvTitle = findViewById(R.id.tv_title);
        ivMore = findViewById(R.id.iv_more);
        ivClose = findViewById(R.id.iv_close);

        // The dialog is created once per bar and reused; setPopUpDismissListener attaches to this
        // same instance.
        popUpWindow = new PopupMenuDialog(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R
                .style.yzj_titlebar_pop_anim);

        if (context instanceof Activity) {
            //统一状态栏颜色
            StatusBarUtils.setStatusBarColorRes((Activity) context, R.color.bg2, true);
        }
    }


    public ImageView getIvBack() {
        return ivBack;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    public ImageView getIvHome() {
        return ivHome;
    }

    public ImageView getIvMore() {
        return ivMore;
    }

    public PopupMenuDialog getPopUpWindow() {
        return popUpWindow;
    }

    public View getRlRoot() {
        return rlRoot;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * 是否设置白色更多按钮，用于头部为不同的颜色的场景下
     *
     * @param isWhiteMore true 设置更多按钮为白色，否则为常规按钮
     */
    public void setNavigationBarColor(boolean isWhiteMore, int bgColor) {
        rlRoot.setBackgroundColor(bgColor);
        setNavigationStyle(isWhiteMore);
        if (context instanceof Activity) {
            //统一状态栏颜色
            StatusBarUtils.setStatusBarColor2((Activity) context, bgColor, isWhiteMore);
        }
    }

    /**
     * 是否设置白色更多按钮，用于头部为不同的颜色的背景时
     *
     * @param isWhiteMore
     */
    public void setNavigationStyle(boolean isWhiteMore) {
        // true selects the _dark drawables and the fc1 title selector; false selects the _light
        // drawables and the fc6 selector. All four icons change together.
        if (isWhiteMore) {
            tvTitle.setTextColor(context.getResources().getColor(R
                    .color.selector_text_fc1_fc1_50));
            ivBack.setImageResource(R.drawable.vector_mini_title_back_dark);
            ivHome.setImageResource(R.drawable.vector_mini_title_homepage_dark);
            ivMore.setImageResource(R.drawable.vector_mini_title_more_dark);
            ivClose.setImageResource(R.drawable.vector_mini_title_close_dark);
        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color
                    .selector_text_fc6_fc6_50));
            ivBack.setImageResource(R.drawable.vector_mini_title_back_light);
            ivHome.setImageResource(R.drawable.vector_mini_title_homepage_light);
            ivMore.setImageResource(R.drawable.vector_mini_title_more_light);
            ivClose.setImageResource(R.drawable.vector_mini_title_close_light);
        }
    }

    public void setPopUpDismissListener(PopupWindow.OnDismissListener listener) {
        popUpWindow.setOnDismissListener(listener);
    }

    /**
     * Takes a resource id rather than a color value, and leaves the status bar and icons
     * unchanged.
     */
    public void setTitleRootBackgroundResource(int resource) {
        rlRoot.setBackgroundResource(resource);
    }
}
