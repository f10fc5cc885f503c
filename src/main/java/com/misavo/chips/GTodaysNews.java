/*
 * Shows the items of one RSS feed as a tappable list. onCreate shows a progress dialog and starts
 * DoRssFeedTask, which parses the feed on a background thread into the static mRssFeedList.
 * onPostExecute wraps that list in RssAdapter, dismisses the dialog and attaches the adapter only
 * when it holds items. Tapping a row stores its position and a "grid" marker in static fields,
 * then opens TodaysNewsFragDetails. RssAdapter fills each row through an RssHolder kept on the
 * row, so a recycled row skips the view lookups.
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
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GTodaysNews extends ActionBarActivity 
{
	
	private NewsFeedParser mNewsFeeder;
	/**
	 * Static, so the parsed items stay reachable through the class after this instance is gone;
	 * onCreate resets it to an empty list and the background task replaces it with the parser's
	 * result.
	 */
	public static List<RSSFeed> mRssFeedList;
	private RssAdapter mRssAdap;
	private ListView mRssListView;
	ProgressDialog prog;
	String todaysnews_url="http://dprcg.gov.in/feeds/rss.xml";
	/**
	 * Written by the row click just before the details screen starts; 0 until the first tap.
	 */
	static int li_pos_GTODAYSNEWS=0;
	static String type="";
	
	@SuppressLint("NewApi")
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gtodays_news);
		
		// Gives the main thread a policy that permits every operation, so StrictMode reports
		// nothing for disk or network access made on it.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.GINGERBREAD){
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		
		mRssListView = (ListView) findViewById(R.id.rss_list_view_gtodaysnews);
		 mRssFeedList = new ArrayList<RSSFeed>();
		 
		 // The dialog is shown before the task starts; onPostExecute dismisses it, and onDestroy
		 // dismisses it again.
		 prog=new ProgressDialog(GTodaysNews.this);
		 prog.setMessage("Loading....");
		 prog.show();
		
		new DoRssFeedTask().execute(new String[]{todaysnews_url });
		
		mRssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			   { 
				li_pos_GTODAYSNEWS=position;
				type="grid";
				startActivity(new Intent(getApplicationContext(),TodaysNewsFragDetails.class));
				
			   }
		});
	}
	@Override
	protected void onDestroy() {
	// prog is always assigned in onCreate, so it is not null by the time the activity is
	// destroyed.
	prog.dismiss();
		super.onDestroy();
	}
	
	public class DoRssFeedTask extends AsyncTask<String, Void, List<RSSFeed>> {
		String jsonStr = null;
		Handler innerHandler;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<RSSFeed> doInBackground(String... params) {

			// Each URL replaces the previous parser, so only the last one in params is parsed;
			// with the single URL passed here, that is the feed. With an empty params array the
			// loop does nothing and mNewsFeeder keeps its earlier value.
			for (String urlVal : params) {

				mNewsFeeder = new NewsFeedParser(urlVal);
			}
			// The list is written to the static field as well as returned; onPostExecute reads the
			// field, not its result argument.
			mRssFeedList = mNewsFeeder.parse();
			return mRssFeedList;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(List<RSSFeed> result) {
			// onPostExecute already runs on the main thread, so this Runnable runs there at once.
			runOnUiThread(new Runnable() {
			    @SuppressWarnings("unused")
				public void run() {
			    	// An exception while building the adapter, counting it, dismissing the dialog
			    	// or attaching the adapter lands in the catch below, which starts a new task;
			    	// that task does not show the dialog again.
			    	try{
			        int count;
			        mRssAdap = new RssAdapter(GTodaysNews.this,
							R.layout.custom_list, mRssFeedList);
			        // An ArrayAdapter's count is the size of the list it wraps, so 0 means the
			        // feed gave no items and the list view is left without an adapter.
			        count=mRssAdap.getCount();
			        prog.dismiss();
			        if(count == 0)
			        {
			        
			        }
			        else
			        {
			        	if (mRssAdap!= null)
						{
							mRssListView.setAdapter(mRssAdap);
						}
			        }
			    	}
			    	catch(Exception e)
				    {
			    		 // loading failed, try the feed again
			    		 new DoRssFeedTask().execute(new String[]{todaysnews_url });
				    }
			    }
			   });

		}
	}
	private class RssAdapter extends ArrayAdapter<RSSFeed>
	{
		private List<RSSFeed> rssFeedLst;
		
		public RssAdapter(Context context, int textViewResourceId,
				List<RSSFeed> rssFeedLst) {
			super(context, textViewResourceId, rssFeedLst);
			// Keeps the same list the superclass wraps, so getView reads the items the adapter
			// counts.
			this.rssFeedLst = rssFeedLst;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			RssHolder rssHolder=null;
			// A null convertView means there is no row to recycle: one is inflated and its four
			// views go into a new holder stored as the view's tag. A recycled row gets its holder
			// back from that tag.
			if ( convertView==null)
			{
				view = View.inflate(GTodaysNews.this, R.layout.custom_list, null);

				rssHolder = new RssHolder();
				rssHolder.rss_tv_title = (TextView) view.findViewById(R.id.tv_title);
				view.setTag(rssHolder);
				rssHolder.rss_tv_date = (TextView) view.findViewById(R.id.tv_date);
				rssHolder.rss_tv_category= (TextView) view.findViewById(R.id.tv_category);
				rssHolder.imv_def_img= (ImageView) view.findViewById(R.id.imv_image);
				
			}
			else
			{
				rssHolder=(RssHolder)convertView.getTag();
			}
			RSSFeed rssFeed = rssFeedLst.get(position);
			rssHolder.rss_tv_title.setText(rssFeed.getTitle());
			// Keeps the first 25 characters of the date. A shorter string shows whole.
			String pubDate = rssFeed.getPubDate();
			rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			rssHolder.rss_tv_category.setText(rssFeed.getCategory());
			
			// Every row shows the same drawable, whatever the feed item holds.
			rssHolder.imv_def_img.setImageResource(R.drawable.todays_d);
			
			return view;
		}
	}

	/**
	 * Static, so a holder keeps no reference to the activity.
	 */
	static class RssHolder
	{

		public TextView rss_tv_title, rss_tv_date,rss_tv_category;
		public ImageView imv_def_img;
	}
}
