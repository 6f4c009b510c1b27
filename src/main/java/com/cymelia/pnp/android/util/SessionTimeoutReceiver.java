/*
 * When the alarm set by AppUtils.setAlarm fires, the receiver ends a logged-in session by setting
 * the sign-out flag and clearing the login flag. It then checks on a background thread whether the
 * app is in the foreground. If it is, the timeout dialog activity opens; otherwise a notification
 * is posted. The context from onReceive is kept in a field that the background check and the
 * result handler read later.
 */
package com.cymelia.pnp.android.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cymelia.pnp.android.activities.SessionTimeoutDialogActivity;

import java.util.Iterator;
import java.util.List;

public class SessionTimeoutReceiver extends BroadcastReceiver {
	private ActivityManager mActivityManager ;
	private Context mContext ;
	private ComponentName mCurrentActivity ;
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		this.mContext = context;
		// Work runs only while the login flag is true, so a second broadcast after a timeout does
		// nothing. Both flags are written before the foreground check starts.
		boolean status = AppUtils.getLoginStatus(context);
		
		if (status) {
			AppUtils.saveSignOutStatus(true,context);
			AppUtils.saveLoginStatus(false,context);
			new ForgroundCheckTask().execute();
		}
	}
	
	/**
	 * Returns true only when this package's process has foreground importance and its task yields
	 * a top activity. Service or perceptible importance ends the scan with false, and a package
	 * not in the list also gives false.
	 */
	private boolean isAppInForeground() {
		boolean isForeground =false;
		if(mActivityManager == null) {
			mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		}
		List<ActivityManager.RunningAppProcessInfo> runningProcessList = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
			if (processInfo.processName.equals(mContext.getPackageName())) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					mCurrentActivity = getRunningActiivty(processInfo);
					if(mCurrentActivity != null) {
						isForeground = true;
						break;
					}
				} else if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE ||
						  processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
					isForeground = false;
					break;
				}
			}
		}
		
		return isForeground;
	}
	
	private ComponentName getRunningActiivty(ActivityManager.RunningAppProcessInfo target) {
		ComponentName result = null;
		if(target == null) {
			return null;
		}
		
		if(mActivityManager == null) {
			mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		}
		
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList =  mActivityManager.getRunningTasks(9999);
		// Only the most recent task is inspected
		Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfoList.iterator();
		if (iterator.hasNext()) {
			ActivityManager.RunningTaskInfo taskInfo = iterator.next();
			// The top activity is taken only when the task's base package equals the process name;
			// otherwise null is returned.
			if(taskInfo.baseActivity.getPackageName().equals(target.processName)) {
				result = taskInfo.topActivity;
			}
		}
		return result;
	}
	
	
	private void showSessionTimeoutDialog() {
		Intent sessionTimeOutIntent = new Intent(mContext,SessionTimeoutDialogActivity.class);
		// NEW_TASK is required because the receiver's context is not an activity.
		sessionTimeOutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(sessionTimeOutIntent);
	}
	
	private class ForgroundCheckTask extends AsyncTask<Void, Boolean, Boolean> {
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
				if(result) {
					showSessionTimeoutDialog();
				}else {
					AppUtils.showNotification(mContext);
				}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
         return isAppInForeground();
		}
	}
	
}
