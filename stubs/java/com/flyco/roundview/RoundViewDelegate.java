// Stand-in for FlycoRoundView (com.flyco.roundview), which no registry serves at a usable
// version: the members the app calls, giving views a rounded, optionally stroked background.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the rounded background of its view: a fill colour (and a pressed colour), a corner
 * radius (or half the height), a stroke; setBgSelector applies it.
 */
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int backgroundPressColor = Integer.MAX_VALUE;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundPressColor(int color) {
        backgroundPressColor = color;
        setBgSelector();
    }

    /** Radius in pixels. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        setBgSelector();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        setBgSelector();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        setBgSelector();
    }

    public void setIsRadiusHalfHeight(boolean halfHeight) {
        isRadiusHalfHeight = halfHeight;
        setBgSelector();
    }

    public void setIsWidthHeightEqual(boolean equal) {
        isWidthHeightEqual = equal;
        setBgSelector();
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(isRadiusHalfHeight && view.getHeight() > 0 ? view.getHeight() / 2f : cornerRadius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** Sets the view's background from the current settings. */
    public void setBgSelector() {
        StateListDrawable background = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE) {
            background.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        }
        background.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(background);
    }
}
