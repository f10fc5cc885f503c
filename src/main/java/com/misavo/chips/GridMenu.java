/*
 * Home screen with nine image tiles that each open a news or gallery screen, and a side drawer of
 * seven links. A tile opens its screen only when MyNetworkCheck reports a network, and otherwise
 * shows its no-internet toast. Every drawer tap first sets the static type to "grid". The first
 * three drawer links open local screens without a network check. The last four check the network,
 * then set the static panel_ref_grid to 1 through 4 before starting the same Chips screen.
 * ActionBarDrawerToggle links the drawer to the action bar's home button and must be synced after
 * creation and told of configuration changes.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GridMenu extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Each tile registers this activity as its click listener, and onClick tells them apart by
	 * view id.
	 */
	ImageView imv_grid_topstories,imv_grid_todaysnews,imv_grid_governornews,imv_grid_cmnews,imv_grid_decisions,imv_grid_departmentnews,
	imv_grid_districnews,imv_grid_photogallery,imv_grid_videogallery;
	ActionBarDrawerToggle actnBarDrwrTgle;
	DrawerLayout drw_lay;
	LinearLayout frm_lay;
	ListView dlv;
	/**
	 * Drawer labels. Their index matches imgs and the position handled in onItemClick, so both
	 * arrays must keep the same length and order.
	 */
	String panel_items[]={"About Chhattisgarh","Who is who","Contact Us","Facebook","Twitter","Youtube","Powered by CHiPS"};
	int imgs[]={R.drawable.aboutcg_p,R.drawable.whoiswho_p,R.drawable.contactus_p,R.drawable.facebook_p,R.drawable.twitter_p,R.drawable.youtube_p,R.drawable.chips};
	/**
	 * Static value set to 1, 2, 3 or 4 for drawer positions 3, 4, 5 and 6, just before Chips
	 * starts; nothing here resets it.
	 */
	static int panel_ref_grid=0;
	static String type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.new_title);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.activity_grid_menu);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		imv_grid_topstories=(ImageView)findViewById(R.id.imv_grid_topstories);
		imv_grid_todaysnews=(ImageView)findViewById(R.id.imv_grid_todaysnews);
		imv_grid_governornews=(ImageView)findViewById(R.id.imv_grid_governornews);
		imv_grid_cmnews=(ImageView)findViewById(R.id.imv_grid_cmnews);
		imv_grid_decisions=(ImageView)findViewById(R.id.imv_grid_decision);
		imv_grid_departmentnews=(ImageView)findViewById(R.id.imv_grid_departmentnews);
		imv_grid_districnews=(ImageView)findViewById(R.id.imv_grid_districtnews);
		imv_grid_photogallery=(ImageView)findViewById(R.id.imv_grid_photogallery);
		imv_grid_videogallery=(ImageView)findViewById(R.id.imv_grid_videogallery);

		imv_grid_topstories.setOnClickListener(this);
		imv_grid_todaysnews.setOnClickListener(this);
		imv_grid_governornews.setOnClickListener(this);
		imv_grid_cmnews.setOnClickListener(this);
		imv_grid_decisions.setOnClickListener(this);
		imv_grid_departmentnews.setOnClickListener(this);
		imv_grid_districnews.setOnClickListener(this);
		imv_grid_photogallery.setOnClickListener(this);
		imv_grid_videogallery.setOnClickListener(this);
		
		drw_lay=(DrawerLayout) findViewById(R.id.drawer_layout);
		frm_lay=(LinearLayout) findViewById(R.id.content_frame);
		dlv=(ListView) findViewById(R.id.left_drawer);
		// The toggle draws the drawer icon and uses the two strings to describe the open and
		// closed states.
		actnBarDrwrTgle=new ActionBarDrawerToggle(this, drw_lay, R.drawable.ic_drawer,R.string.drawer_open,R.string.drawer_close);
		
		drw_lay.setDrawerListener(actnBarDrwrTgle);
		// Shows the home button; its taps reach the toggle through onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	     
	      dlv.setAdapter(new MyAdapter());
	      dlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Set for every position, including the three that open local screens.
				type="grid";
				
				// The checks are separate ifs, not an else-if chain, but each position matches at
				// most one of them.
				if(position==0)
				{
					startActivity(new Intent(getApplicationContext(),AboutCg.class));
				}
				if(position==1)
				{
					startActivity(new Intent(getApplicationContext(),WhoIsWho.class));
				}
				if(position==2)
				{
					startActivity(new Intent(getApplicationContext(),ContactUS.class));
				}
				if(position==3)
				{
					
					// Example, position 4 (Twitter): with a network, panel_ref_grid becomes 2 and
					// Chips starts; without one, only the custom toast appears.
					if(new MyNetworkCheck().isNetworkAvailable(GridMenu.this))
					{
						panel_ref_grid=1;
						startActivity(new Intent(getApplicationContext(),Chips.class));
					}
					else
					{
						new MyNetworkCheck().noInternetCustomToast(GridMenu.this,
								getLayoutInflater());
					}
					
				}
				if(position==4)
				{
					if(new MyNetworkCheck().isNetworkAvailable(GridMenu.this))
					{
						panel_ref_grid=2;
						startActivity(new Intent(getApplicationContext(),Chips.class));
					}
					else
					{
						new MyNetworkCheck().noInternetCustomToast(GridMenu.this,
								getLayoutInflater());
					}
				}
				if(position==5)
				{
					if(new MyNetworkCheck().isNetworkAvailable(GridMenu.this))
					{
						panel_ref_grid=3;
						startActivity(new Intent(getApplicationContext(),Chips.class));
					}
					else
					{
						new MyNetworkCheck().noInternetCustomToast(GridMenu.this,
								getLayoutInflater());
					}
				}
				if(position==6)
				{
					if(new MyNetworkCheck().isNetworkAvailable(GridMenu.this))
					{
						panel_ref_grid=4;
						startActivity(new Intent(getApplicationContext(),Chips.class));
					}
					else
					{
						new MyNetworkCheck().noInternetCustomToast(GridMenu.this,
								getLayoutInflater());
					}
				}
			}
		});
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the state is restored, so the drawer indicator matches whether the drawer is
		// open.
		actnBarDrwrTgle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle has to learn of configuration changes to keep its indicator in step.
		actnBarDrwrTgle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the toggle handles the home button, it opens or closes the drawer and the tap goes
		// no further.
		if(actnBarDrwrTgle.onOptionsItemSelected(item))
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v) {
		// The network is checked once for all tiles; with no network, no tile opens anything.
		if(new MyNetworkCheck().isNetworkAvailable(GridMenu.this))
		{

			switch (v.getId()) {
			case R.id.imv_grid_topstories:
				startActivity(new Intent(this,GTopStories.class));

				break;
			case R.id.imv_grid_todaysnews:
				startActivity(new Intent(this,GTodaysNews.class));

				break;
			case R.id.imv_grid_governornews:
				startActivity(new Intent(this,GGovernorNEws.class));

				break;
			case R.id.imv_grid_cmnews:
				startActivity(new Intent(this,GCmNews.class));

				break;
			case R.id.imv_grid_decision:
				startActivity(new Intent(this,GDecisions.class));

				break;
			case R.id.imv_grid_departmentnews:
				startActivity(new Intent(this,GDepartmentNews.class));

				break;
			case R.id.imv_grid_districtnews:
				startActivity(new Intent(this,GDistrictNews.class));

				break;
			case R.id.imv_grid_photogallery:
				startActivity(new Intent(this,GPhotoGallery.class));

				break;
			case R.id.imv_grid_videogallery:
				startActivity(new Intent(this,GVideoGallery.class));

				break;

			// Ids not listed here are ignored.
			default:
				break;
			}
		}
		else
		{
			new MyNetworkCheck().noInternetCustomToast(GridMenu.this,
					getLayoutInflater());

		}
	}
	/**
	 * Drawer adapter: getItem returns null and getItemId returns 0, so the click handler relies on
	 * position alone.
	 */
	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return panel_items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Each row is inflated afresh and filled from panel_items and imgs at pos.
			View v=getLayoutInflater().inflate(R.layout.custom_panel, null);
			TextView tv=(TextView)v.findViewById(R.id.textView1);
			ImageView imv=(ImageView)v.findViewById(R.id.imageView3);
			tv.setText(panel_items[pos]);
			imv.setImageResource(imgs[pos]);
			return v;
		}
		
	}
	

}
