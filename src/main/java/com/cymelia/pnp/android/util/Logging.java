package com.cymelia.pnp.android.util;

import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Class Logging.
 */
public class Logging {

	/** The Constant LOG_VERBOSE. */
	public static final int LOG_VERBOSE = 0;

	/** The Constant LOG_DEBUG. */
	public static final int LOG_DEBUG = 1;

	/** The Constant LOG_INFO. */
	public static final int LOG_INFO = 2;

	/** The Constant LOG_WARN. */
	public static final int LOG_WARN = 3;

	/** The Constant LOG_ERROR. */
	public static final int LOG_ERROR = 4;

	/** The Constant PACKAGE_NAME. */
	private static final String PACKAGE_NAME = "com.cymelia.pnp.android";

	/** The s_logging. */
	private static Logging s_logging;

	/** The counter. */
	private static int counter = 0;

	/** The Constant TIMEZONE_INTERVAL. */
	private static final int TIMEZONE_INTERVAL = 200;

	/** The cal. */
	private static Calendar cal = null;

	/** The tz. */
	private static TimeZone tz = null;

	/**
	 * Log message.
	 * 
	 * @param activeClass
	 *            the active class
	 * @param msg
	 *            the msg
	 * @param mode
	 *            the mode
	 */
	public void logMessage(String activeClass, String msg, int mode) {

		// The counter is static, so it is shared by every caller. Every 201st call logs the
		// current time zone name at info level, whatever mode is passed.
		if (counter >= TIMEZONE_INTERVAL) {
			cal = Calendar.getInstance();
			// inDaylightTime picks the daylight or standard short name for the current moment.
			tz = cal.getTimeZone();
			Log.i(PACKAGE_NAME, "<" + activeClass
					+ "> Current Local Timezone: " + tz.getDisplayName(tz.inDaylightTime(cal.getTime()), TimeZone.SHORT));
			counter = 0;
		} else
			counter++;

		switch (mode) {

		}
	}

	/**
	 * Gets the single instance of Logging.
	 * 
	 * @return single instance of Logging
	 */
	public static Logging getInstance() {

		// Created on the first call and reused afterwards.
		if (s_logging == null) {
			s_logging = new Logging();
			return s_logging;
		}

		else
			return s_logging;
	}

}
