/*
 * Holds one entry of an action list: a title resource, either a color or an icon resource, and an
 * id that tells the handler which action was picked.
 */
package com.zennoria.meeting.app.ui.action;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ActionModel {
    @StringRes
    private int titleRes;
    @DrawableRes
    private int iconRes;
    @ColorRes
    private int colorRes;
    private int actionId;

    /**
     * Private so entries come only from the two factories.
     */
    private ActionModel() {
    }

    /**
     * The icon stays 0, so this entry carries only a title and a text color.
     */
    public static ActionModel ofTitleAndColor(@StringRes int title, @ColorRes int color, int actionId) {
        ActionModel m = new ActionModel();
        m.titleRes = title;
        m.colorRes = color;
        m.actionId = actionId;
        return m;
    }

    /**
     * The color stays 0; this entry carries a title and an icon.
     */
    public static ActionModel ofTitleAndIcon(@StringRes int title, @DrawableRes int icon, int actionId) {
        ActionModel m = new ActionModel();
        m.titleRes = title;
        m.iconRes = icon;
        m.actionId = actionId;
        return m;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getActionId() {
        return actionId;
    }
}
