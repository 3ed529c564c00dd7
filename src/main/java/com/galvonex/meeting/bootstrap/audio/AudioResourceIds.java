/*
 * Gives the audio module the host app's resource ids for its theme, width and height dimensions,
 * dialog texts and popup styles.
 */
package com.galvonex.meeting.bootstrap.audio;

import com.melvenix.client.R;
import com.galvonex.meeting.audio.config.ThemeResources;

public class AudioResourceIds implements ThemeResources {

    @Override
    public int getThemeRes() {
        // getThemeRes, getPopupAnimStyle and getTipPopupStyle all return this same style.
        return R.style.adminlocation_popupwindow_anim;
    }

    @Override
    public int getWidthDimen() {
        return R.dimen.list_divider_padding_left_96base;
    }

    @Override
    public int getHeightDimen() {
        // A zero-size dimension.
        return R.dimen.dp0;
    }

    @Override
    public int getTitleRes() {
        return R.string.warm_tips_im;
    }

    @Override
    public int getMessageRes() {
        return R.string.scheme_out_no_install;
    }

    @Override
    public int getPopupAnimStyle() {
        return R.style.adminlocation_popupwindow_anim;
    }

    @Override
    public int getTipPopupStyle() {
        return R.style.adminlocation_popupwindow_anim;
    }
}
