/*
 * Registers the application object in a static field on creation and installs a process-wide
 * handler for uncaught exceptions. When a thread throws without catching, the handler prints the
 * stack trace, logs through Logging, closes the home activity if one exists, posts a notification
 * that reopens HomeActivity, and then kills its own process. The handler also holds a helper that
 * appends raw bytes to a log file on external storage.
 */
package com.cymelia.pnp.android;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.cymelia.pnp.android.activities.HomeActivity;
import com.cymelia.pnp.android.util.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MainApplication class implements the lifecycle of Application
 * 
 */
public class MainApplication extends Application {
	/**
	 * holds the instance of MainApplication.
	 */
	public static MainApplication sMainApplicationInstance;
	Context context;

	@Override
	public void onCreate() {
			context = this;
			// The static instance is set before super.onCreate, so getMainApplicationInstance
			// returns this object from then on; it stays null until onCreate runs.
			MainApplication.this.setMainApplicationInstance(this);
			super.onCreate();
			// As the default handler it covers every thread that has no handler of its own, taking
			// the place of the platform default.
			Thread.setDefaultUncaughtExceptionHandler(new ApplicationUncaughtExceptionHandler());
	
	}

	/**
	 * Returns the instance of the MainApplication
	 * 
	 * @return instance of the MainApplication.
	 */
	public MainApplication getMainApplicationInstance() {
		return sMainApplicationInstance;
	}

	/**
	 * Sets the instance of the MainApplication
	 * 
	 * @param application
	 *            instance of the MainApplication held in static variable.
	 */
	private void setMainApplicationInstance(MainApplication application) {
		sMainApplicationInstance = application;
	}
	/***************************************************************
	 * To capture uncaught exceptions in the whole application
	 ***************************************************************/
	class ApplicationUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			Logging.getInstance().logMessage(this.getClass().getSimpleName(), "MainApplication", Log.INFO);
			
			// the home activity may not have been created yet
			if (HomeActivity.mActivity != null)
				HomeActivity.mActivity.finish();
			String message = "Unfortunately Application Stopped Responding";
			showNotification(message);
			if (HomeActivity.mActivity != null)
				HomeActivity.mActivity.finish();
	
			// Killing the process ends the app right after the notification is posted, so the
			// notification is the user's only sign of the crash.
			android.os.Process.killProcess(android.os.Process.myPid());
		
		}
		/*******************************************************************************
		 * Shows a notification when an uncaught exception occurs in the application
		 ********************************************************************************/
		private void showNotification(String strMessage) {
			NotificationManager objNotificationManager;
			objNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			Notification notify = new Notification(R.drawable.icon,
					"message", System.currentTimeMillis());
			Intent objIntent = new Intent(MainApplication.this, HomeActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier pending intent for
			// HomeActivity and updates it rather than creating another.
			PendingIntent objPendingIntent = PendingIntent.getActivity(MainApplication.this, 0, objIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notify.setLatestEventInfo(MainApplication.this, CommonConstants.PARTNERNET, strMessage,
					objPendingIntent);
			notify.defaults |= Notification.DEFAULT_SOUND;
			notify.defaults |= Notification.DEFAULT_LIGHTS;
			notify.defaults |= 8;
			// Assigning flags rather than OR-ing leaves only auto-cancel, so tapping the
			// notification dismisses it.
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			// The fixed id 111 means a repeat crash replaces the earlier notification instead of
			// stacking a second one.
			objNotificationManager.notify(111, notify);
		}
		
		public void saveDataToSDCard(byte[] data) {
		    File saveFile = new File(Environment.getExternalStorageDirectory()
		            .getAbsolutePath() + CommonConstants.XEROX_APP_LOGS +"/"
		            +CommonConstants.XEROX_LOGS_TXT);
		    FileOutputStream fos = null;
		    try {
		        // Opening with append set to true adds data to the end of the file; an IOException
		        // from opening or writing is caught and dropped, and so are errors on flush or
		        // close.
		        fos = new FileOutputStream(saveFile, true);
		        fos.write((data));
		    } catch (IOException e) {
		    } finally {
		        if (null != fos && saveFile.exists()) {
		            try {
		                fos.flush();
		                fos.close();
		            } catch (IOException t) {
		            }
		        }
		    }

		}
		
	}
}
