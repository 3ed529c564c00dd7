package com.dornemex.eas.eclite.ui;

import android.app.Application;

/**
 * The application of the EAS screens: gives the application object to code without a context and
 * tracks whether one of the app's screens is in the foreground (push shows a notification only
 * when none is).
 */
public class EContactApplication extends Application {

	private static Application instance;
	private static java.lang.reflect.Method currentApplication;
	private static boolean activityVisible;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** This application, or, where the running application class is another, that one. */
	public static synchronized Application getInstance() {
		if (instance != null) {
			return instance;
		}
		try {
			if (currentApplication == null) {
				currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
			}
			return (Application) currentApplication.invoke(null);
		} catch (Exception e) {
			return null;
		}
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
