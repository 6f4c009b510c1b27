package com.cymelia.pnp.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.cymelia.pnp.android.R;
import com.cymelia.pnp.android.util.AppUtils;

/**SessionTimeoutDialogActivity 
 * This activity is called when Session Timeout occurs
 *
 */
public class SessionTimeoutDialogActivity extends Activity implements
		OnClickListener {

	/**
	 * The dialog can only be left through the OK button.
	 */
	@Override
	public void onBackPressed() {
		// overriding back press to do nothing so that user stays on same page
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// method to set the layout for the activity
		setContentView();
		// method to handle user action while screen is idle
		handleScreenIdle();
		// method to initialize the listeners for widgets in the layout
		initListeners();
	}

	@Override
	public final void onClick(View view) {
		// Opens the home screen on top of a fresh start and removes any activities above it.
		Intent intent = new Intent(this,HomeActivity.class);
		intent.setAction("loginAction");
		// setFlags replaces all flags, so it must come before the addFlags calls.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	/**function setContentView 
	 * this method populates the required content/data for the current activity
	 * @return void
	 */
	private void setContentView(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.session_timeout_dialog);
	}
	/**function initListeners 
	 * this method initializes the required listener for the current activity
	 * @return void
	 */
	private void initListeners(){
		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
	}
	/**function handleScreenIdle 
	 * on older Android releases, shows a notification and moves the task to the back while the screen is off
	 * @return void
	 */
	private void handleScreenIdle(){
		String apiVersion = Build.VERSION.RELEASE;
		// Matches release names by prefix: "4.0.4" matches, "4.1" does not. Later releases never
		// hide the dialog.
		if ((apiVersion.startsWith("2.") || apiVersion.startsWith("3.") || apiVersion.startsWith("4.0")) && !isScreenOn())
		{	
			AppUtils.showNotification(this);
			this.moveTaskToBack(true);
		}
	}
	/**function isScreenOn 
	 * this method checks whether the screen is on
	 * @return boolean
	 */
	@SuppressWarnings("deprecation")
	private boolean isScreenOn(){
		// A missing PowerManager counts as screen off.
		boolean isScreenOn = false;
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		if(pm !=null)
			isScreenOn = pm.isScreenOn();
		return isScreenOn;	
	}
	
}
