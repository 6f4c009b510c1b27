/*
 * Tests logout and the session timeout. Logout deletes the user's downloaded images and ends the
 * session. A timeout is driven by calling SessionTimeoutReceiver directly after faking which
 * process and task are in front: in front it starts a timeout dialog activity and clears the login
 * status; in the background it posts a notification and sets the sign-out status; logged out it
 * does nothing. awaitLooper runs pending main-thread work over real time so work the receiver
 * schedules can finish.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.cymelia.pnp.android.activities.HomeActivity;
import com.cymelia.pnp.android.activities.SessionTimeoutDialogActivity;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.SessionTimeoutReceiver;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Log out and session timeout. */
public class SessionTest extends AppTestBase {

	@Test
	public void logoutClearsImagesAndSession() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		File images = new File(Environment.getExternalStorageDirectory(), "partner1imageDownload");
		images.mkdirs();
		// Puts a file into the images folder so its removal by logout can be checked.
		new File(images, "paula.png").createNewFile();
		send("logout", "logout", "{}");
		assertEquals("javascript:logoutSuccess('{\"message\":\"success\"}')", await("logoutSuccess"));
		assertFalse(new File(images, "paula.png").exists());
		send("menu", "notificationCount", "{}");
		// After logout calls no longer have a session, so the count request fails.
		await("notificationsCountFailure");
	}

	/** The home page finishing loading, as the WebView reports it when home.html has loaded. */
	private void homePageLoaded() {
		// The override makes the page report the home page title, since the callback gets this
		// view rather than the real one.
		WebView page = new WebView(home) {
			@Override
			public String getTitle() {
				return "Home Page";
			}
		};
		// Calls the app's WebViewClient directly as if home.html had finished loading.
		shadowOf(JSInterface.mWebView).getWebViewClient().onPageFinished(page, "file:///android_asset/www/home.html");
	}

	private void awaitLooper(long millis) throws InterruptedException {
		// Runs the main looper every 50 ms until the given time has passed on the wall clock.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void timeoutInFrontShowsDialogWhoseOkLeadsBackToLogin() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		homePageLoaded();
		assertTrue(AppUtils.getLoginStatus(home));
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		long due = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		// The next alarm must fall within a minute of the configured timeout, which is in seconds:
		// a config of 900 gives about 900000 ms from now.
		assertTrue(Math.abs(due - AppUtils.getSessionTimeOutConfig(home) * 1000L) < 60000);

		// Marks the app's process as foreground and HomeActivity as the top task, so the receiver
		// takes the in-front path.
		ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = home.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(home, HomeActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(task));

		new SessionTimeoutReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		awaitLooper(1000);
		Intent dialogIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SessionTimeoutDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
		assertFalse(AppUtils.getLoginStatus(home));

		// The dialog activity is built from the intent the receiver started; its OK button starts
		// HomeActivity.
		SessionTimeoutDialogActivity dialog = Robolectric.buildActivity(SessionTimeoutDialogActivity.class, dialogIntent).setup().get();
		dialog.findViewById(R.id.okButton).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

		// Points the WebView at home first so the check below shows that resuming a new home
		// activity sends it back to the login page.
		JSInterface.mWebView.loadUrl("file:///android_asset/www/home.html");
		ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
		again.pause().resume();
		assertEquals("file:///android_asset/www/login.html", shadowOf(JSInterface.mWebView).getLastLoadedUrl());
	}

	@Test
	public void timeoutInBackgroundNotifiesAndLoggedOutDoesNothing() throws Exception {
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Before any login the receiver posts no notification.
		new SessionTimeoutReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		awaitLooper(500);
		assertEquals(0, shadowOf(nm).size());

		// Logged in, but with no process faked as foreground, the receiver takes the background
		// path.
		AppUtils.saveLoginStatus(true, home);
		new SessionTimeoutReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		awaitLooper(1000);
		assertEquals(1, shadowOf(nm).size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(AppUtils.getSignoutStatus(home));
	}
}
