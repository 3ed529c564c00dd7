package com.galvonex.meeting.audio.config;

import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

/**
 * Each method returns an Android resource id of the type named by its annotation, not a value.
 */
public interface ThemeResources {
    @StyleRes
    int getThemeRes();

    @DimenRes
    int getWidthDimen();

    @DimenRes
    int getHeightDimen();

    @StringRes
    int getTitleRes();

    @StringRes
    int getMessageRes();

    /** Window animation of the meeting's popups (record tip). */
    @StyleRes
    int getPopupAnimStyle();

    /** Window animation of the bottom bar's tip popups (host, hand up). */
    @StyleRes
    int getTipPopupStyle();
}
