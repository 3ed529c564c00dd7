package com.melvenix.android.ui.homemain;

/** Marks the home screen, for the pieces that behave differently when they run inside it. */
public interface HomeCallback extends IHomeMain {
}
