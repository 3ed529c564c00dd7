package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.view.TitleBar;

/**
 * The title bar's buttons, for the operations that set the page's own buttons.
 */
public interface ButtonViewProvider {
    TitleBar getTitleBar();

    TextView getLeftTextButton();

    TextView getRightTextButton();

    TextView getRightIconButton();

    View getLeftAvatarView();
}
