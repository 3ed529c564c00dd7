package com.melvenix.android.ui.homemain;

/** The home screen, as the portal's view model asks for it when the app goes to the background. */
public interface IHomeMain {
}
