package com.cymelia.pnp.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.CommonConstants;
import com.cymelia.pnp.android.R;
import com.cymelia.pnp.android.activities.HomeActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

/**
 * The Class AppUtils.
 */
public class AppUtils {
	/** The dialog. */
	public static AlertDialog dialog;
	
	public static AlertDialog crashdialog;
	
	/** The formatt error dialog. */
	public static AlertDialog formatErrorDialog,downloadformatErrorDialog;

	/** The Default Application Id. **/
	public static final int APP_ID = 100;

	/** The lcid. */
	private static String LCID;

	/**
	 * Sets the alarm.
	 * 
	 * @param c
	 *            the c
	 * @param context
	 *            the context
	 */
	public static void setAlarm(Calendar c, Context context) {
		// Schedules a wake-up broadcast to SessionTimeoutReceiver at the calendar's wall-clock
		// time. The request code and intent must match those in cancelAlarm, or the alarm cannot
		// be cancelled.
		Intent intent = new Intent(context, SessionTimeoutReceiver.class);		
		PendingIntent sender = PendingIntent.getBroadcast(context, CommonConstants.PENDING_INTENT_REQUEST_CODE,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP wakes the device if it is asleep. A second call with the same intent replaces
		// the earlier alarm rather than adding another.
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
	}

	/**
	 * Checks if is valid format.
	 * 
	 * @param format
	 *            the format
	 * @return true, if is valid format
	 */
	public static boolean isValidFormat(String format) {
		// Matching ignores case but needs the leading dot, so ".PDF" passes and "pdf" does not. A
		// null format throws.
		if (format.equalsIgnoreCase(".pdf") || format.equalsIgnoreCase(".doc")
				|| format.equalsIgnoreCase(".docx")
				|| format.equalsIgnoreCase(".ppt")
				|| format.equalsIgnoreCase(".pptx")
				|| format.equalsIgnoreCase(".jpg")
				|| format.equalsIgnoreCase(".png")
				|| format.equalsIgnoreCase(".txt")
				|| format.equalsIgnoreCase(".xls")
				|| format.equalsIgnoreCase(".xlsx")) {
			return true;
		}
		return false;
	}

	/**
	 * Show in valid format dialog.
	 * 
	 * @param originalFormat
	 *            the original format
	 * @param activity
	 *            the activity
	 */
	public static void showInValidDownloadFormatDialog(String originalFormat, final Activity activity) {

		// The builder is prepared on the calling thread, but the dialog is created and shown on
		// the UI thread. originalFormat is not read.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		TextView t = new TextView(activity);
		t.setText(Localiz.getLocalizationString("Document Status"));
		t.setPadding(10, 10, 10, 10);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(18);
		TextView message = new TextView(activity);
		message.setText(Localiz.getLocalizationString("Unable to download the document.File format not supported"));
		message.setPadding(10, 10, 10, 10);
		message.setGravity(Gravity.CENTER);
		message.setTextSize(18);
		builder.setView(message).setCustomTitle(t);
		builder.setCancelable(false);
		builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				/**
				 * If dialog is null or belongs to another activity, create a new one.
				 */
				if (downloadformatErrorDialog == null || downloadformatErrorDialog.getOwnerActivity() != activity) {
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"apputils dialog  null", Logging.LOG_ERROR);
					downloadformatErrorDialog = builder.create();
					// Recording the owner lets a later call from another activity see that the
					// cached dialog belongs elsewhere, and build a fresh one.
					downloadformatErrorDialog.setOwnerActivity(activity);

				}

				/**
				 * If dialog is not shown previously, then show it again.
				 */
				if (!downloadformatErrorDialog.isShowing()) {
					// A dialog that is still showing is left alone, so repeated failures give one
					// dialog rather than a stack.
					downloadformatErrorDialog.show();
				}

			}
		});
	}

	
	/**
	 * Follows the same pattern as the download variant, but with the open-failure message and its
	 * own cached dialog, so the two are tracked apart.
	 */
	public static void showInValidFormatDialog(String originalFormat, final Activity activity) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		TextView t = new TextView(activity);
		t.setText(Localiz.getLocalizationString("Document Status"));
		t.setPadding(10, 10, 10, 10);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(18);
		TextView message = new TextView(activity);
		message.setText(Localiz.getLocalizationString("Unable to open the document.File format not supported"));
		message.setPadding(10, 10, 10, 10);
		message.setGravity(Gravity.CENTER);
		message.setTextSize(18);
		builder.setView(message).setCustomTitle(t);
		builder.setCancelable(false);
		builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				/**
				 * If dialog is null or belongs to another activity, create a new one.
				 */
				if (formatErrorDialog == null || formatErrorDialog.getOwnerActivity() != activity) {
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"apputils dialog  null", Logging.LOG_ERROR);
					formatErrorDialog = builder.create();
					formatErrorDialog.setOwnerActivity(activity);

				}

				/**
				 * If dialog is not shown previously, then show it again.
				 */
				if (!formatErrorDialog.isShowing()) {
					formatErrorDialog.show();
				}

			}
		});
	}

	/**
	 * To check screen resolution for the device.
	 * 
	 * @param activity
	 *            the activity
	 * @return true, if successful
	 */
	public static boolean toResize(Activity activity) {

		/**
		 * Get the build id.
		 */
		@SuppressWarnings("unused")
		String id = Build.ID;
		// Computes the diagonal in inches from pixel size over per-axis dpi. For example,
		// 1200x1920 px at 240 dpi gives 5 x 8 in, about 9.4 in, so the result is true.
		Display display = activity.getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();

		/**
		 * Get metrics for screen resolution.
		 */
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// width is an int and xdpi a float, so the division is done in floating point, not
		// truncated.
		double x = Math.pow(width / dm.xdpi, 2);
		double y = Math.pow(height / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		/**
		 * if the screen diagonal is more than 6.6 inches true is returned
		 */
		if (screenInches > 6.6) {
			return true;
		}

		return false;

	}

	/**
	 * To check whether the device is tablet or phone for the device.
	 * 
	 * @param activity
	 *            the activity
	 * @return true, if successful
	 */
	public static boolean isTablet(Activity activity) {

		/**
		 * Get the build id.
		 */
		@SuppressWarnings("unused")
		String id = Build.ID;
		// Uses the same diagonal test as toResize, followed by a manufacturer check that can also
		// return true.
		Display display = activity.getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();

		/**
		 * Get metrics for screen resolution.
		 */
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(width / dm.xdpi, 2);
		double y = Math.pow(height / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		String manufacturer = Build.MANUFACTURER;
		Logging.getInstance().logMessage(activity.getClass().getSimpleName(), "manufacturer--"+manufacturer, Logging.LOG_ERROR);
		/**
		 * if the screen diagonal is more than 6.6 inches true is returned
		 */
		if (screenInches > 6.6) {
			return true;
		}
		/*
		 * Motorola devices are treated as tablets
		 */ 	
		if(manufacturer.contains("Motorola")) {
			// contains is case-sensitive, so a manufacturer string in another case does not match.
			return true;
		}

		return false;

	}

	
	/**
	 * Prints the Exception StackTrace to Logs.
	 *
	 * @param e the Exception Object
	 * @param className the Class Name of the Caller
	 */
	public static void printErrorString(Exception e,String className){

		// The logged text is the message followed by the full stack trace. A null message appears
		// as the text "null" at the start.
		StringWriter errors = new StringWriter();

		e.printStackTrace(new PrintWriter(errors));

		Logging.getInstance().logMessage(className, e.getMessage()+errors.toString(),Logging.LOG_ERROR);

	}
	
	
	/**
	 * Show app crash log.
	 */
	public static void showAppCrashLog(final Activity activity) {

		// Unlike the other dialogs, the body text is not localized and no owner activity is
		// tracked. Only a null crashdialog leads to a new dialog, so while one exists, later calls
		// show nothing.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		TextView t = new TextView(activity);
		t.setText(Localiz.getLocalizationString("Data Error"));
		t.setPadding(10, 10, 10, 10);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(18);
		TextView message = new TextView(activity);
		message.setText("Unfortunately Application is Stopped");
		message.setPadding(10, 10, 10, 10);
		message.setGravity(Gravity.CENTER);
		message.setTextSize(18);
		builder.setView(message).setCustomTitle(t);
		builder.setCancelable(false);
		builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Clearing the field lets a later crash show the dialog again.
						// HomeActivity.mActivity is then finished, whichever activity showed this
						// dialog.
						crashdialog = null;
						
						HomeActivity.mActivity.finish();
					}
				});

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				/**
				 * If dialog is null, create a new one.
				 */
				if (crashdialog == null) {
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"apputils dialog  null", Logging.LOG_ERROR);
					crashdialog = builder.create();
					// Shown only when newly created, never re-shown from the cached field.
					crashdialog.show();
				}

			}
		});
	}
	
	/**
	 * Show network error dialog.
	 */
	public static void showNetworkErrorDialog(final Activity activity) {

		// Reuses the public static dialog field, keeping at most one network error dialog per
		// owning activity.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		TextView t = new TextView(activity);
		t.setText(Localiz.getLocalizationString("Data Error"));
		t.setPadding(10, 10, 10, 10);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(18);
		TextView message = new TextView(activity);
		message.setText(Localiz.getLocalizationString("Error in retrieving data.Please try again"));
		message.setPadding(10, 10, 10, 10);
		message.setGravity(Gravity.CENTER);
		message.setTextSize(18);
		builder.setView(message).setCustomTitle(t);
		builder.setCancelable(false);
		builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				/**
				 * If dialog is null or belongs to another activity, create a new one.
				 */
				if (dialog == null || dialog.getOwnerActivity() != activity) {
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"apputils dialog  null", Logging.LOG_ERROR);
					dialog = builder.create();
					dialog.setOwnerActivity(activity);

				}

				/**
				 * If dialog is not shown previously, then show it again.
				 */
				if (!dialog.isShowing()) {
					dialog.show();
				}

			}
		});
	}
	
	/**
	 * Deletes the files from directory and named
	 * directory from application folder
	 * @param file the deleted folder
	 */
	public static void delete(File  file){
		// Deletes children first, because a directory can only be removed once it is empty. A null
		// file throws, and a path that does not exist is skipped.
		if(file.isDirectory()){
			if(file.list().length!=0){
				String[] files = file.list();
				for (String temp : files) {
					File fileDelete = new File(file, temp);
					delete(fileDelete);
				}
				// Rechecked after the loop, so a directory with a child that could not be removed
				// is left in place.
				if(file.list().length==0) {
					file.delete();
				}
			}
			else file.delete();
		}
		else
			if (file.exists()) {
				file.delete();
			}
	}
	
	
	/**
	 * Returns an uncommitted editor, so callers must commit it. The same preference file name is
	 * read in getLoginStatus and getSignoutStatus, so all of them must change together.
	 */
	@SuppressLint("CommitPrefEdits")
	private static android.content.SharedPreferences.Editor getSpEditor(Context mContext)
	{
		SharedPreferences preferences=mContext.getSharedPreferences("xerox_pref",Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor=preferences.edit();
		return editor;

	}
	
	
	/**
	 * Gets the lcid.
	 * 
	 * @return the lcid
	 */
	public static String getLcid() {
		// Returns null before any setLcid call, and an empty string after setLcid with an unlisted
		// code.
		return LCID;
	}



	/**
	 * Sets the localization.
	 * 
	 * @param lng
	 *            the new localization
	 */
	public static void setLocalization(String lng) {
		// Codes are compared exactly, so "EN" or "en-US" fall back to the English table, and a
		// null code throws. Keep this list in step with setLcid.
		Logging.getInstance().logMessage(AppUtils.class.getSimpleName(),
				"AppUtils setLocalization" + lng, Logging.LOG_ERROR);
		if (lng.equals("en")) {
			Localiz.localization = Localiz.english;
		} else if (lng.equals("tr")) {
			Localiz.localization = Localiz.turkish;
		} else if (lng.equals("pl")) {
			Localiz.localization = Localiz.polish;
		} else if (lng.equals("cs")) {
			Localiz.localization = Localiz.czech;
		} else if (lng.equals("hu")) {
			Localiz.localization = Localiz.hungarian;
		} else if (lng.equals("ro")) {
			Localiz.localization = Localiz.Romanian;
		} else if (lng.equals("es")) {
			Localiz.localization = Localiz.spanish;
		} else if (lng.equals("pt")) {
			Localiz.localization = Localiz.portuguese;
		} else if (lng.equals("he")) {
			Localiz.localization = Localiz.hebrew;
		} else {
			Localiz.localization = Localiz.english;
		}
	}

	/**
	 * Sets the lcid.
	 * 
	 * @param lng
	 *            the new lcid
	 */
	public static void setLcid(String lng) {

		// Maps the same codes as setLocalization, but an unlisted code gives an empty string
		// instead of the English value.
		Logging.getInstance().logMessage(AppUtils.class.getSimpleName(),
				"AppUtils setlcid" + lng, Logging.LOG_ERROR);
		if (lng.equals("en")) {

			LCID = "1033";
		} else if (lng.equals("tr")) {

			LCID = "1055";
		} else if (lng.equals("pl")) {

			LCID = "1045";

		} else if (lng.equals("cs")) {

			LCID = "1029";

		} else if (lng.equals("hu")) {

			LCID = "1038";

		} else if (lng.equals("ro")) {

			LCID = "1048";

		} else if (lng.equals("es")) {

			LCID = "3082";

		} else if (lng.equals("pt")) {

			LCID = "2070";

		} else if (lng.equals("he")) {

			LCID = "1037";

		} else {
			LCID = "";
		}

	}

	/**
	 * Cancel alarm.
	 * 
	 * @param context
	 *            the context
	 */
	public static void cancelAlarm(Context context) {
		// The intent target and request code match setAlarm, which is what lets this call find the
		// scheduled alarm.
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent sessionIntent = new Intent(context, SessionTimeoutReceiver.class);

	
			// FLAG_CANCEL_CURRENT yields a new PendingIntent, but am.cancel matches alarms by
			// intent, so the alarm set by setAlarm is still removed.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					CommonConstants.PENDING_INTENT_REQUEST_CODE, sessionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			if (pendingIntent != null) {
				am.cancel(pendingIntent);
			}
		}
	
	/**
	 * Commits synchronously. Passing true also clears SoapWebServiceCall.cookie; false leaves it
	 * untouched.
	 */
	public static void saveSignOutStatus(boolean bln,Context context) {
		android.content.SharedPreferences.Editor editor = getSpEditor(context);
		if(editor!=null){
			editor.putBoolean("signOutStatus", bln);
			editor.commit();
		}
		
		if(bln){
			SoapWebServiceCall.cookie=null;
		}
		
	}

   public static void saveLoginStatus(boolean bln,Context context) {
		android.content.SharedPreferences.Editor editor = getSpEditor(context);
		if(editor!=null){
			editor.putBoolean("loginStatus", bln);
			editor.commit();
		}
	}

	/**
	 * Returns false when nothing has been saved yet.
	 */
	public static boolean getLoginStatus(Context context) {
		boolean bln=false;
		SharedPreferences preferences=context.getSharedPreferences("xerox_pref",Context.MODE_PRIVATE);
		bln= preferences.getBoolean("loginStatus", false);
		return bln;

	}

	public static boolean getSignoutStatus(Context context) {
		
		SharedPreferences preferences=context.getSharedPreferences("xerox_pref",Context.MODE_PRIVATE);
		return preferences.getBoolean("signOutStatus", false);

	}
	
	public static void showNotification(Context mContext) {
		CharSequence text = mContext.getResources().getString(R.string.session_message_notify);
		CharSequence TitleText = mContext.getResources().getString(R.string.session_message_notify_long);

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.icon, text,
				System.currentTimeMillis());

		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.setAction("loginAction");
		// setFlags replaces any existing flags, so it must come before the addFlags calls that add
		// to that set.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// FLAG_ONE_SHOT lets the pending intent fire only once. Notifying with APP_ID makes a new
		// session notice replace the previous one instead of stacking.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(mContext, "Xerox PNP", TitleText,
				pi);

		notification.contentIntent = pi;

		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= 8;
		
		// Assigned rather than or-ed, so any earlier flags are dropped. The notice clears when
		// tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(APP_ID, notification);

	}
	
	/**
	 * Gets the session time out config.
	 *
	 * @param mContext the m context
	 * @return the session time out config
	 */
	public static int getSessionTimeOutConfig(Context mContext)
	{
		// Returns a fixed value; the context is not read.
		int exprTimeOut =86400;
		return exprTimeOut;
		
	}
	
	
	public static boolean isNetworkConnected(Context context) {
    	
		ConnectivityManager cm =
		        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    // No active network gives null, and a network that exists but is not connected also
		    // counts as offline.
		    if (netInfo != null && netInfo.isConnected()) {
		        return true;
		    }
		    return false;
    }
	}
