/*
 * Lists the items of one RSS feed and opens a details screen for the tapped one. onCreate shows a
 * progress dialog and starts DoRssFeedTask; its doInBackground builds a parser and stores the
 * parsed items in the static mRssFeedList. onPostExecute wraps that list in RssAdapter, dismisses
 * the dialog and sets the adapter only when the list is non-empty. A row tap writes the position
 * into li_pos_GTOPSTORIES and a "grid" marker into type before starting TopStoriesFragDetails.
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
public class GTopStories extends ActionBarActivity 
{
	
	private NewsFeedParser mNewsFeeder;
	/**
	 * Static and public, so the items can be read through the class after this activity is gone;
	 * onCreate empties it and the finished task replaces it.
	 */
	public static List<RSSFeed> mRssFeedList;
	private RssAdapter mRssAdap;
	private ListView mRssListView;
	ProgressDialog prog;
	String topstories_url="http://dprcg.gov.in/taxonomy/term/1/feed";
	/**
	 * Holds the last tapped row's position; it starts at 0 and changes only in the click listener.
	 */
	static int li_pos_GTOPSTORIES=0;
	static String type="";
	
	@SuppressLint("NewApi")
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gtop_stories);
		
		// Installs a main-thread policy that permits everything, so StrictMode flags no disk or
		// network access made there.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.GINGERBREAD){
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		
		mRssListView = (ListView) findViewById(R.id.rss_list_view_gtopstories);
		 mRssFeedList = new ArrayList<RSSFeed>();
		 
		 // Shown before the task is started, so the dialog covers the whole load; both
		 // onPostExecute and onDestroy dismiss it.
		 prog=new ProgressDialog(GTopStories.this);
		 prog.setMessage("Loading....");
		 prog.show();
		
		new DoRssFeedTask().execute(new String[]{topstories_url });
		
		mRssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			   { 
					li_pos_GTOPSTORIES=position;
					type="grid";
					// The activity itself is the context for starting the details screen.
					startActivity(new Intent(GTopStories.this,TopStoriesFragDetails.class));
				
			   }
			  });
	}
	@Override
	protected void onDestroy() {
	// prog is set unconditionally in onCreate, so it is never null here.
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

			// A new parser replaces the previous one for each URL, so only the last entry in
			// params is parsed; the one call site passes exactly one URL.
			for (String urlVal : params) {

				mNewsFeeder = new NewsFeedParser(urlVal);
			}
			// Stored in the static field before being returned; onPostExecute reads the field
			// rather than its argument.
			mRssFeedList = mNewsFeeder.parse();
			return mRssFeedList;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(List<RSSFeed> result) {
			// onPostExecute is already on the main thread, so this Runnable runs immediately.
			runOnUiThread(new Runnable() {
			    @SuppressWarnings("unused")
				public void run() {
			    	// An exception thrown while creating the adapter, counting it, dismissing the
			    	// dialog or setting the adapter goes to the catch below, which runs a fresh
			    	// task for the same URL without showing the dialog again.
			    	try{
			        int count;
			        mRssAdap = new RssAdapter(GTopStories.this,
							R.layout.custom_list, mRssFeedList);
			        // The count equals the wrapped list's size; at 0 the list view keeps no
			        // adapter and stays empty.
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
			    		 new DoRssFeedTask().execute(new String[]{topstories_url });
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
			// The same list the superclass wraps, so getView and getCount agree on the items.
			this.rssFeedLst = rssFeedLst;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			RssHolder rssHolder=null;
			// With no view to recycle, a row is inflated and a holder with its four child views is
			// stored as its tag; setting the tag before filling the holder works because the tag
			// is that same object. A recycled row reuses its tag.
			if ( convertView==null)
			{
				view = View.inflate(GTopStories.this, R.layout.custom_list, null);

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
			// position is below getCount, the size of this list.
			RSSFeed rssFeed = rssFeedLst.get(position);
			rssHolder.rss_tv_title.setText(rssFeed.getTitle());
			// The date cell shows at most 25 characters, and the rest of the string is cut off.
			String pubDate = rssFeed.getPubDate();
			rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			rssHolder.rss_tv_category.setText(rssFeed.getCategory());
			
			// The image is the same drawable for every row.
			rssHolder.imv_def_img.setImageResource(R.drawable.topstories_d);
			
			return view;
		}
	}

	/**
	 * A static nested class, so holders keep no reference to the activity.
	 */
	static class RssHolder
	{

		public TextView rss_tv_title, rss_tv_date,rss_tv_category;
		public ImageView imv_def_img;
	}
}
