/*
 * Stand-in for Google Analytics v2's Tracker (not served by any registry): remembers the last view
 * tracked. Nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	private String lastView;

	public void trackView(String view) {
		lastView = view;
	}
}
