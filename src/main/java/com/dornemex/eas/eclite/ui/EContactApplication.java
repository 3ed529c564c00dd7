package com.dornemex.eas.eclite.ui;

import android.app.Application;

/**
 * The application of the EAS screens: gives the application object to code without a context and
 * tracks whether one of the app's screens is in the foreground (push shows a notification only
 * when none is).
 */
public class EContactApplication extends Application {

	private static Application instance;
	private static boolean activityVisible;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** This application, or, where the running application class is another, that one. */
	public static synchronized Application getInstance() {
		if (instance == null) {
			try {
				instance = (Application) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				instance = null;
			}
		}
		return instance;
	}

	public static synchronized void activityResumed() {
		activityVisible = true;
	}

	public static synchronized void activityPaused() {
		activityVisible = false;
	}

	public static synchronized boolean isActivityVisible() {
		return activityVisible;
	}
}
