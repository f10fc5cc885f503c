/*
 * Lists the items of one fixed RSS feed. onCreate shows a progress dialog and starts
 * DoRssFeedTask, whose background step parses the feed with NewsFeedParser into the static
 * mRssFeedList. Its post step builds RssAdapter over that list, closes the dialog and fills the
 * ListView. Tapping a row stores its position in the static li_pos_GCMNEWS, sets type to "grid"
 * and opens CmNewsFragDetails.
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

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GCmNews extends ActionBarActivity {

	private NewsFeedParser mNewsFeeder;
	private RssAdapter mRssAdap;
	
	private ListView mRssListView;
	/**
	 * Public and static, so other classes can reach the loaded items without passing them along;
	 * it is replaced by the parser's result when the task finishes.
	 */
	public static List<RSSFeed> mRssFeedList;
	ProgressDialog prog;
	
	String cmnews_url = "http://dprcg.gov.in/taxonomy/term/3/feed";
	/**
	 * Set from the tapped row before the details screen starts.
	 */
	static int li_pos_GCMNEWS = 0;
	static String type="";

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcm_news);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		     StrictMode.ThreadPolicy policy = 
		    		 new StrictMode.ThreadPolicy.Builder().permitAll().build();
		     StrictMode.setThreadPolicy(policy);
		}
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		mRssListView = (ListView) findViewById(R.id.rss_list_view_gcmnews);
		mRssFeedList = new ArrayList<RSSFeed>();
		prog = new ProgressDialog(this);
		prog.setMessage("Loading....");
		prog.show();
		
		// The feed loads off the main thread while the dialog shows.
		new DoRssFeedTask().execute(cmnews_url);
		
		mRssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				li_pos_GCMNEWS = position;
				type="grid";
				startActivity(new Intent(GCmNews.this, CmNewsFragDetails.class));
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Closes the dialog in case the screen ends before loading finishes.
		prog.dismiss();
		super.onDestroy();
	}
	public class DoRssFeedTask extends
			AsyncTask<String, Void, List<RSSFeed>> {
		String jsonStr = null;
		Handler innerHandler;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<RSSFeed> doInBackground(String... params) {

			// One parser is built per URL, but only the last one is kept and parsed; this screen
			// passes a single URL.
			for (String urlVal : params)
				mNewsFeeder = new NewsFeedParser(urlVal);
			// Replaces the empty list created in onCreate with the parser's result.
			mRssFeedList = mNewsFeeder.parse();
			
			return mRssFeedList;

		}

		@Override
		protected void onPostExecute(List<RSSFeed> rssFeedLst) {
			runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					try {
					// Built over the static list, which is the same object as rssFeedLst.
					mRssAdap = new RssAdapter(GCmNews.this,R.layout.custom_list, mRssFeedList);
					int count = mRssAdap.getCount();
					prog.dismiss();
					// With zero items the dialog still closes, but no adapter is set and the list
					// stays empty.
					if (count != 0 && mRssAdap != null) 
					{
						mRssListView.setAdapter(mRssAdap);
					}
					}
					catch(Exception e) {
						// Any exception here starts a fresh fetch of the same feed; a null result,
						// for example, fails in getCount and triggers a new task.
						new DoRssFeedTask().execute(cmnews_url);
					}
				}
			});			
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
		}
	}

	/**
	 * Caches a row's views in its tag so a reused row skips the findViewById lookups.
	 */
	static class RssHolder {
		public TextView rss_tv_title;
		public TextView rss_tv_date;
		public TextView rss_tv_category;
		public ImageView imv_def_img;
	}

	private class RssAdapter extends ArrayAdapter<RSSFeed> {

		private List<RSSFeed> rssFeedLst;

		public RssAdapter(Context context, int textViewResourceId,List<RSSFeed> objects) {
			super(context, textViewResourceId, objects);
			rssFeedLst = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			RssHolder rssHolder = null;
			
			// A new row is inflated only when there is none to reuse; otherwise the holder is
			// taken from the tag.
			if (convertView == null) {
				view = View.inflate(GCmNews.this, R.layout.custom_list,null);
				rssHolder = new RssHolder();
				rssHolder.rss_tv_title = (TextView) view.findViewById(R.id.tv_title);
				view.setTag(rssHolder);
				rssHolder.rss_tv_date = (TextView) view.findViewById(R.id.tv_date);
				rssHolder.rss_tv_category = (TextView) view.findViewById(R.id.tv_category);
				 rssHolder.imv_def_img = (ImageView)view.findViewById(R.id.imv_image);
			} else {
				rssHolder = (RssHolder) view.getTag();
			}

			RSSFeed rssFeed = rssFeedLst.get(position);

			rssHolder.rss_tv_title.setText(rssFeed.getTitle());
			// A 31-character date shows its first 25 characters and drops the last 6. A shorter
			// one shows whole.
			String pubDate = rssFeed.getPubDate();
			rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			rssHolder.rss_tv_category.setText(rssFeed.getCategory());
			 // Every row shows the same fixed icon, whatever the item.
			 rssHolder.imv_def_img.setImageResource(R.drawable.cm_dpt);
			return view;
		}
	}
}
