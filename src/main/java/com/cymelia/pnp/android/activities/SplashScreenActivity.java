package com.cymelia.pnp.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cymelia.pnp.android.R;
import com.cymelia.pnp.android.util.AppUtils;

/** SplashScreenActivity
 * 
 * Activity class to display splash screen during launching application.
 * checks for valid SD card during creation
 *
 */
public final class SplashScreenActivity extends Activity implements Runnable
{	
	RelativeLayout rl;

	/**
	 * overrides default onCreate method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.splashscreen);
		 rl = (RelativeLayout)findViewById(R.id.splashLayout);
		 
	
		
		// Without mounted external storage the app shows a message and closes.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(
		        Environment.MEDIA_MOUNTED);
		
		if(isSDPresent)
		{					
			keepScreenIdle();
		}
		else
		{
			Toast.makeText(this, "Please insert SD Card to use this Application", Toast.LENGTH_LONG).show();
			finish();
		}	
	}

	
    @Override
	public void onConfigurationChanged(Configuration newconfig)
        {
               if(newconfig.orientation == Configuration.ORIENTATION_PORTRAIT)
               {
                     
            	   // rl is set in onCreate, which always runs before any configuration change.
            	   rl.setBackgroundResource(R.drawable.splash);
               }
               else if(newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
               {
            	
            	   rl.setBackgroundResource(R.drawable.splash_land);
                     
               }
               super.onConfigurationChanged(newconfig);
        }
	/**
	 * function keepScreenIdle
	 * 
	 * this function keeps the splash screen active for about 3 seconds
	 * and then launches the application.
	 */
	public synchronized void keepScreenIdle()
	{
		// The wait runs on its own thread so the UI thread stays free during the splash.
		Thread split = new Thread(this);
		split.start();
	}

	/** 
	 * this function is used 
	 * to call from thread instance
	 * and to set thread in waiting mode
	 */
	public void run()
	{
		try
		{
			// 3000 ms is the three second splash. An interrupt cuts the wait short and the launch
			// goes ahead.
			Thread.sleep(3000);
		} catch (InterruptedException ie)
		{
			AppUtils.printErrorString(ie, this.getClass().getSimpleName());
		}
		// the user left the splash screen: the app is not opened behind their back
		if (isFinishing()) {
			return;
		}
		// Finishing first keeps Back on the home screen from returning to the splash.
		finish();
		Intent loginIntent = new Intent(this, HomeActivity.class);
		startActivity(loginIntent);
	}
}
