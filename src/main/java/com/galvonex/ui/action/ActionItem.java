/*
 * Holds what one row of the action bottom sheet shows, plus an id and a caller object for
 * identifying the chosen action. Fields are set only in the constructors and exposed through
 * getters.
 */
package com.galvonex.ui.action;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

/**
 * 对应 {@link AbsMV1ActionBottomDialog},用于描述底部弹窗的每项显示内容
 */
public class ActionItem {
    private String text;
    /**
     * A color resource id, not an ARGB value, because the adapter resolves it through
     * getColorStateList.
     */
    @ColorRes
    private int textColor;
    /**
     * Boxed so that null can mean no icon, which the adapter treats as clearing the row's
     * drawables.
     */
    @DrawableRes
    private Integer iconRes;
    private int itemId;
    private Object source;

    /**
     * Delegates with a null icon, so rows built this way show text only.
     */
    public ActionItem(String text, int textColor, int itemId, Object source) {
        this(text, textColor, null, itemId, source);
    }

    public ActionItem(String text, int textColor, Integer iconRes, int itemId, Object source) {
        this.text = text;
        this.textColor = textColor;
        this.itemId = itemId;
        this.source = source;
        this.iconRes = iconRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getItemId() {
        return itemId;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public Object getSource() {
        return source;
    }

    public String getText() {
        return text;
    }
}
