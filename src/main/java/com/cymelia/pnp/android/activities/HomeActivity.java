/*
 * Hosts the app's web-based screens in one full-screen web view that starts at the bundled login
 * page and exposes a JSInterface to page scripts under the name "external". Touches on the view
 * push a session-timeout alarm forward while AppUtils reports a login, and cancel that alarm
 * otherwise. On create and on resume, a sign-out flag stored through AppUtils clears the app
 * notification and sends the view back to the login page. Static fields publish the current
 * activity and context to other classes. Back presses, rotations and returns from started
 * activities are handled by page title or request code.
 */
package com.cymelia.pnp.android.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.cymelia.pnp.android.CommonConstants;
import com.cymelia.pnp.android.JSInterface;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SessionTimeoutReceiver;
import com.cymelia.pnp.android.views.XeroxWebView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.CookieStore;

/**
 * HomeActivity
 * custom Activity to render login.html as root for web view
 * It implements access to all application level events and state changes 
 *
 */
public class HomeActivity extends Activity implements OnTouchListener, Runnable
{
	/**
	 * Set in onCreate to the latest instance; static so other classes can reach the running
	 * activity and its context.
	 */
	public static Context mContext;
	public static Activity mActivity;
	
	/**
	 * Created in onCreate; the other callbacks here dereference it.
	 */
	private XeroxWebView mWebView;
	private JSInterface mJSInterface;
	public static CookieStore sCookie;
	public static String fedAuthFromResponse, tMG, sharepoint;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The page title picks the branch; a null title skips the news reload and falls to
		// ADJUST_NOTHING below.
		String title=mWebView.getTitle();
		if(title!=null)
		{
			if(!AppUtils.isTablet(mActivity))
			{
				// On phones only, rotating on the news detail page reloads JSInterface.newsDetails
				// when that URL holds an iframe, with a progress dialog shown first; if the URL
				// also contains the newsDetailError script call, the dialog is dismissed at once
				// and the network error dialog shown, but the load still runs.
				if(title.equalsIgnoreCase("News/ Campaigns Details") && JSInterface.newsDetails.contains("iframe"))
				{
					JSInterface.progress = ProgressDialog.show(mActivity, Localiz.getLocalizationString("Loading"),Localiz.getLocalizationString("Please wait"), true);
					if(JSInterface.newsDetails.contains("javascript:newsDetailError"))
					{
						if(JSInterface.progress!=null &&JSInterface.progress.isShowing())
						{
							JSInterface.progress.dismiss();
						}
						AppUtils.showNetworkErrorDialog(mActivity);
					}
					mWebView.loadUrl(JSInterface.newsDetails);
				}
			}
		
			Log.e("onConfigurationChanged", "onConfigurationChanged"+title);
		}
		if(title!=null)
		{
			// Only the login page changes the keyboard mode: portrait leaves the layout in place,
			// and landscape resizes it unless AppUtils.toResize returns true; other titled pages
			// keep their current mode.
			if(title.equalsIgnoreCase("Mobile App - Login Page"))
			{
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					
					if(!AppUtils.toResize(mActivity))
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}
		}
		else
		{
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	

	/** default onCreate method, which draws the initial application and defaults the web view to the login page of the application*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logging.getInstance().logMessage(getClass().getSimpleName(), "--Login onCreate--",Log.INFO);
		super.onCreate(savedInstanceState);
		String webpageUrl;
		mActivity = this;
		
		// FLAG_SECURE, on API 11 and up, keeps the window out of screenshots and non-secure
		// displays.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                 WindowManager.LayoutParams.FLAG_SECURE);
        }
		
		// Same keyboard rule as onConfigurationChanged, applied to the starting orientation.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
		else
		{
			if(!AppUtils.toResize(mActivity))
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
		}
		
		/*Set localised strings*/
		Localiz.setEnglishStrings();
		// These setters and the English one above fill the string tables before any
		// Localiz.getLocalizationString lookup made from this activity or its handlers.
		Localiz.setSpanishStrings();
		Localiz.setCzechStrings();
		Localiz.setHungarianStrings();
		Localiz.setpolishStrings();
		Localiz.setRomanianStrings();
		Localiz.setTurkishStrings();
		Localiz.setPortugueseStrings();
		Localiz.setHebrewStrings();
		
		mContext = this;
		mWebView = new XeroxWebView(mContext);

		// Window features must be requested before setContentView below, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		webpageUrl = "file:///android_asset/www/login.html";
		
		setContentView(mWebView.getLayout());
		mWebView.loadUrl(webpageUrl);
		mWebView.clearFormData();
		WebSettings webSettings;
		webSettings = this.mWebView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		mWebView.clearHistory();

		mWebView.clearCache(true);
		mWebView.requestFocus(View.FOCUS_DOWN);
		
		// Phones draw the web view with a software layer; tablets keep the default.
		if(!AppUtils.isTablet(this))
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	          
			}
		}
		mWebView.setOnTouchListener(this);
		// A sign-out recorded earlier removes the notification keyed by AppUtils.APP_ID, then
		// resets the flag so it is acted on once.
		if(AppUtils.getSignoutStatus(this))
		{
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(AppUtils.APP_ID);
			AppUtils.saveSignOutStatus(false,this);
		}
		// Placed after the web view is built, because the interface wraps mWebView.
		initiateJSInterface();
		// After recreation the saved page and history come back; on a fresh start the login page
		// is loaded.
		if(savedInstanceState != null)
			mWebView.restoreState(savedInstanceState);
		else{
			mWebView.loadUrl(webpageUrl);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the web view still receives every touch; both press and release restart
		// the session timer while logged in, or cancel it when not.
		boolean loggedIn = AppUtils.getLoginStatus(this);		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// reset the time out period			
			if (loggedIn){
				updateAlarm();
			}
			else{
				cancelAlarm();
			}

			break;
		case MotionEvent.ACTION_UP:
			// On release, focus goes back to the view if it had lost it.
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			// reset the time out period				
			if (loggedIn){
				updateAlarm();
			}
			else{
				cancelAlarm();
			}
			break;
		}
		return false;
	}
	/**update alarmManager in onTouch
	 * @function updateAlarm
	 * @description - resets the timeout period for alarm
	 */
	private void updateAlarm(){
		// reset the time out period

		AlarmManager alarmManager = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(this, SessionTimeoutReceiver.class);
		// FLAG_CANCEL_CURRENT drops any pending intent with this request code and builds a fresh
		// one, and the alarm on it is cancelled next, so the old deadline does not fire.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				CommonConstants.PENDING_INTENT_REQUEST_CODE, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
			Calendar cal = Calendar.getInstance();
			
			Date tempDate = cal.getTime();					
			cal.add(Calendar.DAY_OF_YEAR, 0);
			cal.set(Calendar.HOUR_OF_DAY, tempDate.getHours());
			cal.set(Calendar.MINUTE, tempDate.getMinutes());
			// The timeout is added to the seconds field, and the lenient Calendar rolls it over:
			// at 10:59:50 with a 300-second timeout the field becomes 350, which normalizes to
			// 11:05:50.
			cal.set(Calendar.SECOND, tempDate.getSeconds()
					+ AppUtils.getSessionTimeOutConfig(mContext));
			AppUtils.setAlarm(cal, HomeActivity.this);
		}
	}
	/**cancel alarmManager in OnTouch
	 * @function cancelAlarm
	 * @description -cancel the timeout period for alarm for Not Logged in Pages
	 */
	private void cancelAlarm(){
		AlarmManager alarmManager = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(this, SessionTimeoutReceiver.class);
		// Same intent and request code as updateAlarm, so the pending intent matches the one whose
		// alarm is cancelled.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 
				CommonConstants.PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		if(pendingIntent != null){
        alarmManager.cancel(pendingIntent);
		}
	}
	private void initiateJSInterface() {
		final Handler myHandler = new Handler();
		mJSInterface = new JSInterface(mWebView, mContext, this);
		// Page scripts reach mJSInterface under the name "external".
		mWebView.addJavascriptInterface(mJSInterface, "external");
		// Posting defers initiateProcess to a later message on the main thread, after onCreate has
		// returned.
		myHandler.post(this);
	}

	@Override
	public void run() {
		mJSInterface.initiateProcess();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the web view's history so onCreate can restore it on recreation.
		mWebView.saveState(outState);
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		
	}
	
	/** activity result that cleans up the temporary document folders when a started activity returns */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logging.getInstance().logMessage(getClass().getSimpleName(), "here request is" +requestCode,Log.INFO);
        // Request code 1 removes the decrypted folder, 2 removes the document-view folder, and 5
        // only logs; any other code just reaches super.
        if (requestCode == 1) {
        	File fileDelete = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/decrypted");
            AppUtils.delete(fileDelete);
        } 
        else if(requestCode==2)
        {
        	File fileDelete = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ViewDocs_Xerox");
            AppUtils.delete(fileDelete);
        }
        else if(requestCode==5)
        {
        	Logging.getInstance().logMessage(getClass().getSimpleName(), "here request code is" +requestCode,Log.INFO);
        	Logging.getInstance().logMessage(getClass().getSimpleName(), "here resultCode is" +resultCode,Log.INFO);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onBackPressed() {
		String title=mWebView.getTitle();
		Log.e("onBackPressed", "onBackPressed"+title);
		// Leaves a full-screen custom view if one is shown, then still goes on to the title check.
		if(mWebView.inCustomView())
				mWebView.hideCustomView();
		
			// Only the login page lets the default back action run; on any other page, or with no
			// title, the press is swallowed.
			if(title!=null)
			{
				if(title.equalsIgnoreCase("Mobile App - Login Page"))
				super.onBackPressed();
			}
	}
	
	
	@Override
	protected void onResume() {
		
		// Handles a sign-out that happened while the activity was away: the notification is
		// removed, the login page is loaded, history is cleared and the flag is reset.
		if(AppUtils.getSignoutStatus(this))
		{
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(AppUtils.APP_ID);
			mWebView.loadUrl("file:///android_asset/www/login.html");
			AppUtils.saveSignOutStatus(false,this);
			mWebView.clearHistory();
		}
		super.onResume();
	}
}
