/*
 * Stand-in for Google Analytics v2's EasyTracker (not served by any registry): holds the context
 * and hands out the one Tracker. Nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private static final Tracker TRACKER = new Tracker();

	private Context context;

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
