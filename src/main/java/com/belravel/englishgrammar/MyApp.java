/*
 * Holds the running application and one analytics tracker in static fields set in onCreate, so
 * other classes reach them through static getters.
 */
package com.belravel.englishgrammar;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: keeps itself and the analytics tracker the screens report to.
 */
public class MyApp extends Application {
	/**
	 * Null until onCreate runs. BelravelHelper's static preference methods read it.
	 */
	private static MyApp instance;
	private static GoogleAnalytics analytics;
	private static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker("YOUR_ANALYTICS_TRACKING_ID");
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static GoogleAnalytics analytics() {
		return analytics;
	}

	public static Tracker tracker() {
		return tracker;
	}
}
