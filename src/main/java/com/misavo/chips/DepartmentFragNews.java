/*
 * Shows the news feed of one chosen department. When GDepartmentNews's type is "grid", onCreate
 * takes the department from GDepartmentNews's static fields, and otherwise from DepartmentFrag's.
 * It then builds the feed address and, if the network is up, shows a progress dialog and runs
 * DoRssFeedTask. The task parses the feed off the main thread into the static mRssFeedList, and
 * onPostExecute wraps that list in RssAdapter and attaches it to the list view. Tapping a news row
 * records its index in li_pos_DEPART and opens DepartmentFragNewsDetails.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavo.chips.pullpaser.NewsFeedParser;
import com.misavo.chips.pullpaser.RSSFeed;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")

public class DepartmentFragNews extends ActionBarActivity {
	/**
	 * Feed address for this screen, set in onCreate before the fetch starts and reused when
	 * onPostExecute starts a new task.
	 */
	String DEPARTMENT="";
	private ListView mRssListView;
	private NewsFeedParser mNewsFeeder;
	/**
	 * Public static and replaced by each parse, so it holds the most recent feed across instances;
	 * RssAdapter wraps this same list.
	 */
	public static List<RSSFeed> mRssFeedList;
	private RssAdapter mRssAdap;
	ProgressDialog prog;
	/**
	 * Index of the last tapped news row. It is static so it stays readable after the details
	 * activity starts.
	 */
	static int li_pos_DEPART=0;
	/**
	 * The same 42 icons in the same order as DepartmentFrag.depart_icon_id, indexed by the
	 * department's row index rather than by the news row.
	 */
	int[] depart_icon_depart={R.drawable.home_dpt,R.drawable.general_adminstra,R.drawable.finance_dpt,R.drawable.agricul_dpt,R.drawable.education_dpt,R.drawable.health_dpt,R.drawable.industry_dpt,R.drawable.pashudhan_dpt,R.drawable.energy_dpt,R.drawable.tourism_dpt,R.drawable.women_child_dpt,R.drawable.forest_dpt,R.drawable.food_civil_sup_dpt,R.drawable.public_works_dpt,R.drawable.ore_dpt,R.drawable.water_dpt,R.drawable.tribal_welfare_dpt,R.drawable.panchayath_dpt,R.drawable.public_health_engineering,R.drawable.housing_environment_dpt,R.drawable.transport_dpt,R.drawable.urban_admin_dpt,R.drawable.village_dpt,R.drawable.labour_dpt,R.drawable.revenue_dpt,R.drawable.commercial_tax_dpt,R.drawable.public_grivance_dpt,R.drawable.jansampark_dpt,R.drawable.measure_wait_dpt,R.drawable.election_dpt,R.drawable.planing_econm_staticstics_dpt,R.drawable.aviation_dpt,R.drawable.commerce_dpt,R.drawable.it_dpt,R.drawable.technical_education_dpt,R.drawable.manpower_employment_dpt,R.drawable.social_welfare_dpt,R.drawable.sports_youth_welfare_dpt,R.drawable.prision_dpt,R.drawable.religious_trusts_dpt,R.drawable.fisheries_dpt,R.drawable.other_news_dpt};
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_frag_news);
		// Allow network access on the main thread
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
     	// A "grid" mark means the choice came from GDepartmentNews, so the title, feed number and
     	// icon index are taken from it and the index is copied into DepartmentFrag. The mark is
     	// then cleared, so the next launch reads DepartmentFrag's statics unless it is set again.
     	// For example, feed number "87" gives an address ending in term/87/feed.
     	if(GDepartmentNews.type.equals("grid")){
		getSupportActionBar().setTitle(new GDepartmentNews().depart_name[GDepartmentNews.department_position_icon]);
		DEPARTMENT="http://dprcg.gov.in/taxonomy/term/"+GDepartmentNews.department_position+"/feed";
		// The row icons and DepartmentFragNewsDetails' title read DepartmentFrag's pick.
		DepartmentFrag.department_position_icon=GDepartmentNews.department_position_icon;
		GDepartmentNews.type="";
	            	} else {
	            		getSupportActionBar().setTitle(new DepartmentFrag().depart_name[DepartmentFrag.department_position_icon]);
	            		DEPARTMENT="http://dprcg.gov.in/taxonomy/term/"+DepartmentFrag.department_position+"/feed";
	            	}
		
		mRssListView=(ListView) findViewById(R.id.lv_departmentalnews);
		// The list starts empty so it is not null before the task replaces it.
		mRssFeedList=new ArrayList<RSSFeed>();
		// The dialog and the fetch start only with network; otherwise a dialog is shown and the
		// list view gets no adapter.
		if(new MyNetworkCheck().isNetworkAvailable(this)){
		prog=new ProgressDialog(this);
    	prog.setMessage("Loading....");
    	prog.show();
         	 new DoRssFeedTask().execute(DEPARTMENT);
			}else{
			 new MyNetworkCheck().checkInternertDialod(this);
			}
		mRssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				li_pos_DEPART=position;
				startActivity(new Intent(DepartmentFragNews.this.getApplicationContext(), DepartmentFragNewsDetails.class));
				
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the progress dialog from outliving the activity's window. prog is
		// null when the fetch never started.
		if(prog!=null){
			prog.dismiss();
		}
		super.onDestroy();
	}
	 public class DoRssFeedTask extends AsyncTask<String, Void, List<RSSFeed>> {
			
			Handler innerHandler;
			String jsonStr=null;
			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected List<RSSFeed> doInBackground(String... params) {
				// With several arguments only the last URL's parser is kept; this class passes
				// exactly one.
				for (String urlVal:params) {
					mNewsFeeder = new NewsFeedParser(urlVal);
					}
				// Parsing runs on the background thread, and its list is both stored in the static
				// field and returned.
				mRssFeedList = mNewsFeeder.parse();
				return mRssFeedList;
			}

			@Override
			protected void onPostExecute(List<RSSFeed> result) {
				
				runOnUiThread(new Runnable() {
		            public void run() {
		            	try{
		            	mRssAdap = new RssAdapter(DepartmentFragNews.this, R.layout.custom_list, mRssFeedList);
		            	// The dialog is dismissed only after getCount succeeds. An empty feed
		            	// leaves the list view without an adapter.
		            	int count=mRssAdap.getCount();
		            	prog.dismiss();
					if(count!=0)
								{
								if(mRssAdap!=null)
								{
									mRssListView.setAdapter(mRssAdap);
								}
								 }
		            	}  catch(Exception e){
		            		// Any exception inside the block, such as getCount on a null list,
		            		// starts a new task for the same address. The dialog then stays up
		            		// until a later pass reaches dismiss.
		            		new DoRssFeedTask().execute(DEPARTMENT);
		            	}
		            }
		        });
				
			}

			@Override
			protected void onProgressUpdate(Void... values) {

			}

			}
		private class RssAdapter extends ArrayAdapter<RSSFeed> {
			private List<RSSFeed> rssFeedLst;
			public RssAdapter(Context context, int textViewResourceId,
					List<RSSFeed> rssFeedLst) {
				super(context, textViewResourceId, rssFeedLst);
				this.rssFeedLst = rssFeedLst;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				RssHolder rssHolder;
				// A new row gets a holder that caches its four views in the tag, and recycled rows
				// reuse that holder, so each row view runs findViewById only once.
				if (convertView == null) {
					view = View.inflate(DepartmentFragNews.this, R.layout.custom_list, null);
					rssHolder = new RssHolder();

					rssHolder.rss_tv_title = (TextView) view.findViewById(R.id.tv_title);
					view.setTag(rssHolder);
					rssHolder.rss_tv_date = (TextView) view.findViewById(R.id.tv_date);
					rssHolder.rss_tv_category = (TextView) view.findViewById(R.id.tv_category);
					rssHolder.imv_def_img = (ImageView) view.findViewById(R.id.imv_image);
					
				} else {
					rssHolder = (RssHolder) view.getTag();
				}

				RSSFeed rssFeed = rssFeedLst.get(position);
				rssHolder.rss_tv_title.setText(rssFeed.getTitle());
				
				// Only the first 25 characters of a pubDate are shown; a shorter one shows whole.
				String pubDate = rssFeed.getPubDate();
				rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
				rssHolder.rss_tv_category.setText(rssFeed.getCategory());
				// Every row shows the selected department's icon, not one per article.
				rssHolder.imv_def_img.setImageResource(depart_icon_depart[DepartmentFrag.department_position_icon]);
				return view;
			}

		}

		/**
		 * A static nested holder keeps no reference to the enclosing activity.
		 */
		static class RssHolder {
			public TextView rss_tv_title;
			public TextView rss_tv_date;
			public TextView rss_tv_category;
			public ImageView imv_def_img;
		}

}
