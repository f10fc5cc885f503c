/*
 * Runs the app's main screen: a ViewPager of nine news pages tied to action bar tabs, a side
 * drawer of eight entries, and a dialog for notification preferences. onCreate sets things up in
 * order. It relaxes the thread policy, starts the broadcast alarm once per process if no
 * preference exists yet, clears the app's notifications, and then wires up the pager, tabs and
 * drawer. The dialog edits three string fields, which storeSharedPref saves under
 * "sharedprefnotification" before callBroadCastReceiver either schedules the alarm or cancels its
 * PendingIntent.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

@SuppressLint("NewApi") public class MainActivity extends ActionBarActivity implements
		View.OnClickListener,ActionBar.TabListener,android.support.v7.app.ActionBar.TabListener {
	/**
	 * Static, so it outlives any one instance. Drawer rows 3 to 6 set it to 1 through 4 just
	 * before Chips is started.
	 */
	static int panel_ref = 0;
	/**
	 * Starts at 0 and becomes 1 after the first onCreate, so a recreated activity skips the
	 * first-launch alarm check.
	 */
	static int broadcast_ref = 0;
	ActionBarDrawerToggle actnBarDrwrTgle;
	ListView drawerListView;
	DrawerLayout drw_lay;
	WebView wv_scroll;
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	/**
	 * Drawer labels in list order. MyAdapter indexes this array and imgs with the same position,
	 * so both need eight entries.
	 */
	String [] panel_items = {"About Chhattisgarh","Who is who","Contact Us","Facebook","Twitter",
							"Youtube", "Powered by Tessaro", "Settings"};
	int [] imgs ={R.drawable.aboutcg_p,R.drawable.whoiswho_p, R.drawable.contactus_p,R.drawable.facebook_p,
					R.drawable.twitter_p, R.drawable.youtube_p, R.drawable.chips,R.drawable.sett_p};
	/**
	 * One tab per entry, added in this order, so tab i maps to pager page i.
	 */
	private String[] tabs = { "Top Stories", "Today's news", "Governor news", "CM news", "Cabinet decisions", 
			"Department news", "District news", "Video gallery", "Photo gallery"};
	Dialog d_check_internet;
	/**
	 * Working copies of the three notification preferences: seeded by notifSettigDialog, changed
	 * by its toggles, saved by storeSharedPref.
	 */
	String notif_status ="",notif_vib = "", notif_ringtone = "";

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.new_title);
    	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		setContentView(R.layout.activity_main);
		// On Gingerbread and later, installs a thread policy that permits everything, so
		// StrictMode reports nothing for this thread.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = 
					new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
		}

		// On Ice Cream Sandwich and later, a missing notification_status (read as "default")
		// starts the hourly alarm and stores "is_in_on". Any stored value, including "is_in_off",
		// leaves the alarm untouched. On older versions no alarm is scheduled, but the flag is
		// still set.
		if(broadcast_ref == 0)
		{
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				SharedPreferences settings1 = 
						getSharedPreferences("sharedprefnotification", Context.MODE_PRIVATE); 
					String notification_status = settings1.getString("notification_status", 
						"default");
					if(notification_status.equals("default"))
					{
						callBroadCastReceiver(true);
						SharedPreferences sp_put = getSharedPreferences("sharedprefnotification", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp_put.edit();
						editor.putString("notification_status", "is_in_on");
						editor.commit();
					}
			}
			broadcast_ref  = 1;
		}
		
		/* For canceling notification */
		NotificationManager nm = 
				(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted each time the activity is created.
		nm.cancelAll();
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().
					setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tabs get positions 0 to 8 in array order. The same stacked-bar colour is reapplied on
		// each pass.
		for (String tab_name : tabs) 
		{
			getSupportActionBar().addTab(getSupportActionBar().newTab()
					.setText(tab_name)
					.setTabListener(this));
			getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		}
		viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) 
			{
				// A swipe selects the matching tab, whose listener then points the pager at the
				// page it already shows, so pager and tabs stay aligned.
				getSupportActionBar().setSelectedNavigationItem(position);	
			}
			
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override public void onPageScrollStateChanged(int arg0) {}
		});
			
		drw_lay = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerListView = (ListView) findViewById(R.id.left_drawer);	
		actnBarDrwrTgle = new ActionBarDrawerToggle(this,drw_lay, R.drawable.ic_drawer,
				 																	R.string.app_name,
                                                                                    R.string.app_name);
			
		// Registering the toggle lets it follow drawer open and close. onPostCreate syncs its icon
		// afterwards.
		drw_lay.setDrawerListener(actnBarDrwrTgle);
		
		/* Finally we call the ActionBarDrawerToggle drawable */
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		drawerListView.setAdapter(new MyAdapter());		
		// Click position follows the panel_items order. Rows 0 to 2 open their screens directly.
		// Rows 3 to 6 need a connection: they set panel_ref and open Chips, or show the
		// no-internet toast. Row 7 opens the notification dialog.
		drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) 
			{	if(position == 0)
				{	startActivity(new Intent(getApplicationContext(), AboutCg.class));}
				if(position == 1)
				{	startActivity(new Intent(getApplicationContext(), WhoIsWho.class));}
				if(position == 2)
				{	startActivity(new Intent(getApplicationContext(), ContactUS.class)); }
				if(position == 3)
				{	if(new MyNetworkCheck().isNetworkAvailable(getApplicationContext()))
					{	panel_ref = 1;
						startActivity(new Intent(getApplicationContext(), Chips.class));
					}
					else
					{	new MyNetworkCheck().noInternetCustomToast(MainActivity.this, getLayoutInflater());}
				}

				// Example: tapping row 4 while connected sets panel_ref to 2, then starts Chips.
				if(position == 4)
				{	if(new MyNetworkCheck().isNetworkAvailable(getApplicationContext()))
					{	panel_ref = 2;
						startActivity(new Intent(getApplicationContext(), Chips.class));
					}
					else
					{	new MyNetworkCheck().noInternetCustomToast(MainActivity.this, getLayoutInflater());}
				}
				if(position == 5)
				{	if(new MyNetworkCheck().isNetworkAvailable(getApplicationContext()))
					{	panel_ref = 3;
						startActivity(new Intent(getApplicationContext(), Chips.class)); 
					}
					else
					{	new MyNetworkCheck().noInternetCustomToast(MainActivity.this, getLayoutInflater());}
				}
				if(position == 6)
				{	if(new MyNetworkCheck().isNetworkAvailable(getApplicationContext()))
					{	panel_ref = 4;
						startActivity(new Intent(getApplicationContext(), Chips.class));	
					}
					else
					{	new MyNetworkCheck().noInternetCustomToast(MainActivity.this, getLayoutInflater());}
				}
				if(position == 7)
				{	/* For notification settings */
					notifSettigDialog();
				}
			}
		});	
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
	{	viewPager.setCurrentItem(tab.getPosition()); }
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	
	@Override
	public void onClick(View v) 
	{
		v.getId();
	}
	
	/**
	 * Both branches build the same Intent with request code 0, so with FLAG_UPDATE_CURRENT they
	 * resolve to the same PendingIntent. doit is unboxed, so passing null throws
	 * NullPointerException.
	 */
	public void callBroadCastReceiver(Boolean doit)
	{
		AlarmManager am = (AlarmManager) getApplicationContext().
										getSystemService(Context.ALARM_SERVICE);
		  Intent intent = new Intent(this, BroadcstReceiver.class);
		  if(doit)
		  {
		  PendingIntent pi = 
				  PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		  // Example: called at 10:00, the first broadcast is due at 10:30, then hourly.
		  // setRepeating replaces any alarm set with an equal PendingIntent, so repeated calls do
		  // not stack alarms.
		  Calendar calendar = Calendar.getInstance();
		  calendar.setTimeInMillis(System.currentTimeMillis());
		  
		  /* First alarm in half an hour, then every hour */
		  am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_HALF_HOUR,
				  		AlarmManager.INTERVAL_HOUR, pi);
		  }
		  else
		  {
			  PendingIntent pi = 
					  PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			  // Cancelling the PendingIntent means it can no longer be sent.
			  pi.cancel(); 
		  }
	} 
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after any saved state is restored, so the drawer icon matches the drawer's actual
		// open state.
		actnBarDrwrTgle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actnBarDrwrTgle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home icon by opening or closing the drawer. Other items fall
		// through to the default handling.
		return (actnBarDrwrTgle.onOptionsItemSelected(item)) ? true : super.onOptionsItemSelected(item);
	}
	
	/* Methods for adding notification settings */
	
	public void notifSettigDialog()
	{
		// Nothing is saved while toggling. Only the exit button calls storeSharedPref, and an
		// outside touch does not close the dialog.
		final Dialog d_notif_settings = new Dialog(this);
		
		/* Set the size of the dialog programmatically */
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(d_notif_settings.getWindow().getAttributes());
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    
		d_notif_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_notif_settings.setContentView(R.layout.notificationsettings);
		d_notif_settings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d_notif_settings.show();
		// Applied after show(), so the shown window takes the full screen width.
		d_notif_settings.getWindow().setAttributes(lp);
		d_notif_settings.setCanceledOnTouchOutside(false);
		Button b_notif_exit = (Button)d_notif_settings.findViewById(R.id.btn_notif_exit);
		b_notif_exit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				storeSharedPref();
				d_notif_settings.cancel();
			}
		});
		final ToggleButton t_btn_notif = (ToggleButton)d_notif_settings.
				findViewById(R.id.t_btn_notification);
		final ToggleButton t_btn_vib = (ToggleButton)d_notif_settings.
				findViewById(R.id.t_btn_notification_vib);
		
		final ToggleButton t_btn_ringtone = (ToggleButton)d_notif_settings.
				findViewById(R.id.t_btn_notification_ringtone);
		
		/* For set the up the toggle buttons initially */
		SharedPreferences sp = getSharedPreferences("sharedprefnotification", Context.MODE_PRIVATE); 
		// Missing keys read as "no name found". Example: on a fresh install the master toggle
		// stays off and the other two are disabled. Vibration and ringtone still show checked,
		// because neither value equals its "_off" string.
		String name = sp.getString("notification_status", "no name found");
		String name_vib = sp.getString("notification_vibration", "no name found");
		String name_ringtone = sp.getString("notification_ringtone", "no name found");
		notif_status = name;
		notif_vib = name_vib;
		notif_ringtone = name_ringtone;
		if(name.equals("is_in_on"))
		{ t_btn_notif.setChecked(true);}
		else
		{ t_btn_vib.setEnabled(false); t_btn_ringtone.setEnabled(false); }
		
		if((!name_vib.equals("vibration_off")))
		{ t_btn_vib.setChecked(true);}
		if((!name_ringtone.equals("ringtone_off")))
		{ t_btn_ringtone.setChecked(true);}
		
		// Listeners are attached after the initial setChecked calls, so loading saved state does
		// not change the fields. Turning the master toggle off disables the other two but does not
		// uncheck them.
		t_btn_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{ notif_status = "is_in_on"; t_btn_vib.setEnabled(true);
				   								t_btn_ringtone.setEnabled(true);}
				else
				{ notif_status = "is_in_off"; t_btn_vib.setEnabled(false); 
				   								t_btn_ringtone.setEnabled(false);}
			}
		});
		
		t_btn_vib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{ notif_vib = "vibration_on";}
				else
				{ notif_vib = "vibration_off";}
			}
		});
		
		t_btn_ringtone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{ notif_ringtone = "ringtone_on";}
				else
				{ notif_ringtone = "ringtone_off";}		
			}
		});
	}
	
	/* Now by using shared preference we will store the data if 
	 * there should be notification or not
	 */
	public void storeSharedPref()
	{
		// All three fields are written in one synchronous commit. Then the alarm starts for
		// "is_in_on" and is cancelled for any other value.
		SharedPreferences sp_put = getSharedPreferences("sharedprefnotification", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp_put.edit();
		editor.putString("notification_status",notif_status);
		editor.putString("notification_ringtone",notif_ringtone);
		editor.putString("notification_vibration",notif_vib);
		editor.commit();
		if(notif_status.equals("is_in_on"))
		{ callBroadCastReceiver(true); }
		else
		{ callBroadCastReceiver(false); }
	}

	@Override	public void onTabReselected(android.support.v7.app.ActionBar.Tab arg0,android.support.v4.app.FragmentTransaction arg1) {}

	@Override
	public void onTabSelected(android.support.v7.app.ActionBar.Tab arg0,android.support.v4.app.FragmentTransaction arg1) 
	{ viewPager.setCurrentItem(arg0.getPosition()); }

	@Override	public void onTabUnselected(android.support.v7.app.ActionBar.Tab arg0,android.support.v4.app.FragmentTransaction arg1) {}
	
 /**
  * Each row is inflated from custom_panel with the label and icon at its position. getItem and
  * getItemId return placeholders, since the click handler uses the position alone.
  */
 class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{ return panel_items.length; }
		
		@Override
		public Object getItem(int position) 
		{ return null; }

		@Override
		public long getItemId(int position) 
		{ return 0; }
		
		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{ 
			View view = getLayoutInflater().inflate(R.layout.custom_panel, null);
			TextView tv = (TextView)view.findViewById(R.id.textView1);
			ImageView imv = (ImageView)view.findViewById(R.id.imageView3);
			tv.setText(panel_items[position]);
			imv.setImageResource(imgs[position]);
			return view;
		}	
	}
}
