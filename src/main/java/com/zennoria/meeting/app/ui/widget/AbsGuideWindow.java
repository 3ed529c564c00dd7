/*
 * Base popup for guide windows that dims the host activity's window while it is shown and restores
 * full opacity when it is dismissed. Subclasses supply the width and the layout to inflate.
 */
package com.zennoria.meeting.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zennoria.meeting.app.R;

abstract class AbsGuideWindow extends PopupWindow {
    private Context context;

    public AbsGuideWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // getWindowWidth and getLayoutId are called from this constructor, before any subclass
        // constructor body runs, so implementations must not rely on subclass fields.
        setWidth(getWindowWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // Measuring now gives the content a size before the popup is first shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(contentView);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        //设置透明度
        setWindowAlpha(0.5f);
    }

    /** The shorter showAsDropDown forms call this one, so every drop-down dims the window once. */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setWindowAlpha(0.5f);
    }

    protected abstract int getWindowWidth();

    protected abstract int getLayoutId();

    public void setWindowAlpha(float alphaValue) {
        // Only an Activity context has a window to dim; any other context leaves alpha unchanged.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alphaValue;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity, undoing the dimming from showing.
        setWindowAlpha(1f);
    }
}
