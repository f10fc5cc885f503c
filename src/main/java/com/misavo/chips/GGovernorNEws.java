/*
 * Downloads and parses one RSS feed off the main thread, shows its items in a list, and opens
 * GovernorNewsFragDetails for a tapped item. onCreate resets the static mRssFeedList to an empty
 * list and starts DoRssFeedTask. The task replaces that list with the parser's result, and
 * onPostExecute wraps the same list in RssAdapter. A tap stores the row index in the static
 * li_pos_GGOVERNOR and sets type before starting the next activity, so the index is a position
 * within mRssFeedList.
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
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GGovernorNEws extends ActionBarActivity {
	static int li_pos_GGOVERNOR = 0;
	static String type = "";
	private NewsFeedParser mNewsFeeder;

	private ListView mRssListView;

	/**
	 * Public and static, so it is shared across instances and replaced on each load. The adapter
	 * is built over this same list object.
	 */
	public static List<RSSFeed> mRssFeedList;

	private RssAdapter mRssAdap;

	String governornews_url = "http://feeds.example/taxonomy/term/2/feed";

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ggovernor_news);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#C63F0F")));
		mRssListView = (ListView) findViewById(R.id.rss_list_view_ggovernornews);

		// Set to an empty list first, so the field is non-null before the background parse
		// finishes.
		mRssFeedList = new ArrayList<RSSFeed>();

		new DoRssFeedTask().execute(governornews_url);

		mRssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				li_pos_GGOVERNOR = position;
				type = "grid";
				startActivity(new Intent(GGovernorNEws.this,
						GovernorNewsFragDetails.class));

			}
		});
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around doInBackground, which runs on a
	 * worker thread. The progress dialog therefore opens before parsing starts and closes after it
	 * ends.
	 */
	public class DoRssFeedTask extends
			AsyncTask<String, Void, List<RSSFeed>> {
		ProgressDialog prog;
		Handler innerHandler;
		String jsonStr = null;

		@Override
		protected void onPreExecute() {
			prog = new ProgressDialog(GGovernorNEws.this);
			prog.setMessage("Loading....");
			prog.show();

		}

		@Override
		protected List<RSSFeed> doInBackground(String... params) {

			// With several URLs only the last parser is kept, since each pass replaces
			// mNewsFeeder; with none, the field keeps its earlier value.
			for (String urlVal : params) {
				mNewsFeeder = new NewsFeedParser(urlVal);
			}
			// The result is assigned to the static field as well as returned, which is why the
			// Runnable below can read mRssFeedList rather than its result argument.
			mRssFeedList = mNewsFeeder.parse();
			return mRssFeedList;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(final List<RSSFeed> result) {
			prog.dismiss();
			// onPostExecute already runs on the main thread, so runOnUiThread executes this
			// Runnable at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any exception while building or counting the adapter is caught below and
					// starts a fresh task on the same URL. For example, a null list from the
					// parser makes ArrayAdapter.getCount fail.
					try {
						mRssAdap = new RssAdapter(GGovernorNEws.this,
								R.layout.custom_list, mRssFeedList);
						int count = mRssAdap.getCount();
						// With no items, the list gets no adapter and stays blank.
						if (count == 0 || mRssAdap == null) {

						} else {
							mRssListView.setAdapter(mRssAdap);
						}

					} catch (Exception ex) {
						// retry loading the feed
						new DoRssFeedTask().execute(governornews_url);
					}
				}
			});

		}

	}

	/**
	 * ArrayAdapter over the feed list that reuses recycled rows through an RssHolder stored in
	 * each row's tag.
	 */
	private class RssAdapter extends ArrayAdapter<RSSFeed> {

		private List<RSSFeed> rssFeedLst;

		public RssAdapter(Context context, int textViewResourceId,
				List<RSSFeed> rssFeedLst) {
			super(context, textViewResourceId, rssFeedLst);
			this.rssFeedLst = rssFeedLst;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			RssHolder rssHolder = null;

			// Only a newly inflated row needs its views looked up. A recycled row gets them back
			// from its tag, which avoids findViewById calls while scrolling.
			if (row == null) {
				row = View.inflate(GGovernorNEws.this, R.layout.custom_list,
						null);

				rssHolder = new RssHolder();
				rssHolder.rss_tv_title = (TextView) row.findViewById(R.id.tv_title);

				// The tag is the holder object itself, so fields filled in after setTag are still
				// reached through it.
				row.setTag(rssHolder);

				rssHolder.rss_tv_date = (TextView) row.findViewById(R.id.tv_date);
				rssHolder.rss_tv_category = (TextView) row.findViewById(R.id.tv_category);
				rssHolder.imv_def_img=(ImageView) row.findViewById(R.id.imv_image);
			} else {
				rssHolder = (RssHolder) row.getTag();
			}
			RSSFeed rssFeed = rssFeedLst.get(position);
			rssHolder.rss_tv_title.setText(rssFeed.getTitle());
			// This keeps the first 25 characters of the date. A shorter string shows whole.
			String pubDate = rssFeed.getPubDate();
			rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			rssHolder.rss_tv_category.setText(rssFeed.getCategory());
			// Every row shows the same cmnews_d drawable; no image is taken from the feed item.
			rssHolder.imv_def_img.setImageResource(R.drawable.cmnews_d);

			return row;

		}

	}

	/**
	 * Caches a row's four views so getView can set them directly.
	 */
	static class RssHolder {
		public TextView rss_tv_title;
		public TextView rss_tv_date;
		public TextView rss_tv_category;
		public ImageView imv_def_img;
	}

}
