/*
 * Starts the app as the launcher would: it checks the launcher entry resolves to the splash
 * activity, that the splash moves on to HomeActivity and finishes, and that home loads the login
 * page with a JavaScript bridge named "external". A second test checks that without external
 * storage the splash shows a toast and finishes. It runs on Robolectric's runner directly rather
 * than through AppTestBase.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.cymelia.pnp.android.activities.HomeActivity;
import com.cymelia.pnp.android.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher activity, as the device's launcher starts it, leads to the login page with the bridge. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsLoginPageWithBridge() throws Exception {
		// Storage must read as mounted, or the splash stops as in the second test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves the launcher intent against this package only, and the first match must be the
		// splash activity.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		// Sleeps 3500 ms of real time, then runs queued main-thread work so the splash's delayed
		// step can run.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Builds home from the splash's own intent and runs pending work before reading the
		// WebView state.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		String loaded = shadowOf(JSInterface.mWebView).getLastLoadedUrl();
		Object bridge = shadowOf(JSInterface.mWebView).getJavascriptInterface("external");
		System.out.println("WebView loaded: " + loaded);
		System.out.println("Bridge 'external': " + bridge);
		assertEquals("file:///android_asset/www/login.html", loaded);
		assertNotNull(bridge);
		home.get().finish();
	}

	@Test
	public void withoutCardSplashToastsAndFinishes() {
		// Removed storage makes the splash show the SD card toast and finish at once.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals("Please insert SD Card to use this Application", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}
}
