/*
 * Shows the splash layout for three seconds, then closes itself. It opens MainActivity on Ice
 * Cream Sandwich and later, and GridMenu on older versions.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class SplashScreen extends ActionBarActivity {
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_splash_screen);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
			// The wait runs off the UI thread, so the screen stays responsive. Because the code is
			// in a finally block, the next screen opens even if the sleep is interrupted.
			Thread splashThread = new Thread() 
			{
				@Override
				public void run() 
				{
					try 
					{ sleep(3000); }
					catch (InterruptedException e) 
					{ e.printStackTrace();}
					finally 
					{
						finish();
						int sdkVersion = android.os.Build.VERSION.SDK_INT;
						if(sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						{ startActivity(new Intent(SplashScreen.this,MainActivity.class)); }
						else
						{ startActivity(new Intent(SplashScreen.this, GridMenu.class));}
					}
				}
			}; splashThread.start();
		}
}
