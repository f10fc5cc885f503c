/*
 * Loads an RSS feed for one entry, chosen either in GDistrictNews or in DistrictFrag, and lists
 * its stories. onCreate picks the source from GDistrictNews.type and builds the feed address from
 * the stored code. With a network present, it shows a progress dialog and runs DoRssFeedTask. The
 * task parses the feed off the main thread into the static mRssFeedList, then fills the ListView
 * through RssAdapter. A tap stores the row position in li_pos_DISTRICT and opens
 * DistrictFragNewsDetails.
 */
package com.misavo.chips;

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

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DistrictFragNews extends ActionBarActivity {

	private ListView mRssListView;
	private NewsFeedParser mNewsFeeder;
	private RssAdapter mRssAdap;
	/**
	 * Static so other screens can reach the parsed stories. Every onCreate replaces it with a
	 * fresh empty list, and the parser's result replaces that in turn.
	 */
	public static List<RSSFeed> mRssFeedList;
	static int li_pos_DISTRICT = 0;
	String DISTRICT = "";
	ProgressDialog prog;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_frag_news);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		
		// A "grid" marker means the entry came from GDistrictNews. The marker is cleared at once,
		// so a later open from DistrictFrag takes the else branch.
		if (GDistrictNews.type.equals("grid")) {
			getSupportActionBar().setTitle(new GDistrictNews().samachar_array_frag[GDistrictNews.distric_name]);
			// The stored code becomes one path segment of the feed address.
			DISTRICT = "http://dprcg.gov.in/taxonomy/term/"+GDistrictNews.url_position_frag+"/feed";
			GDistrictNews.type = "";
		} else {
			getSupportActionBar().setTitle(new DistrictFrag().samachar_array_frag[DistrictFrag.distric_name]);
			DISTRICT = "http://dprcg.gov.in/taxonomy/term/"+DistrictFrag.url_position_frag+"/feed";
		}
		mRssListView = (ListView) findViewById(R.id.lv_distc_news);
		mRssFeedList = new ArrayList<RSSFeed>();
		// Without a network, no task runs and prog stays null, which onDestroy checks.
		if(new MyNetworkCheck().isNetworkAvailable(this)){
			prog = new ProgressDialog(this);
			prog.setMessage("Loading....");
			prog.show();
			new DoRssFeedTask().execute(DISTRICT);
		} else {
			new MyNetworkCheck().checkInternertDialod(this);
		}
		mRssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stored before the start, so the next screen can see which row was tapped.
				li_pos_DISTRICT = position;
				startActivity(new Intent(getApplicationContext(), DistrictFragNewsDetails.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The dialog only exists when a network was available at start
		if (prog != null) {
			prog.dismiss();
		}
		super.onDestroy();
	}

	public class DoRssFeedTask extends AsyncTask<String, Void, List<RSSFeed>> {
		Handler innerHandler;
		String jsonStr = null;
		@Override
		protected void onPreExecute() {

		}
		@Override
		protected List<RSSFeed> doInBackground(String... params) {
			// Only the last address passed is kept; execute here is always given exactly one.
			for (String url : params) {
				mNewsFeeder = new NewsFeedParser(url);
			}
			// Runs on the worker thread and replaces the static list; the returned value is that
			// same object.
			mRssFeedList = mNewsFeeder.parse();
			return mRssFeedList;
		}
		@Override
		protected void onPostExecute(List<RSSFeed> result) {
			// onPostExecute already runs on the UI thread, so this Runnable runs right away.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						mRssAdap = new RssAdapter(DistrictFragNews.this, R.layout.custom_list, mRssFeedList);
						// getCount runs before the dismiss. If it throws, for example because
						// parse returned null, the dialog stays up and a new task fetches the same
						// address.
						int count = mRssAdap.getCount();
						prog.dismiss();
						// An empty feed leaves the list without an adapter, so no rows appear.
						if (count != 0 && mRssAdap != null) {
							mRssListView.setAdapter(mRssAdap);
						}
					} catch (Exception e) {
						new DoRssFeedTask().execute(DISTRICT);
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
			// Holder pattern: the view lookups run once per new row, and recycled rows take their
			// views from the tag.
			if (convertView == null) {
				view = View.inflate(DistrictFragNews.this, R.layout.custom_list,null);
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
			// The publish date is cut to 25 characters; a shorter one shows whole.
			String pubDate = rssFeed.getPubDate();
			rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			rssHolder.rss_tv_category.setText(rssFeed.getCategory());
			// Every row shows the same fixed image.
			rssHolder.imv_def_img.setImageResource(R.drawable.district_d);
			return view;
		}
	}

	/**
	 * Caches one row's views; it is stored as that row's tag.
	 */
	static class RssHolder {
		public TextView rss_tv_title;
		public TextView rss_tv_date;
		public TextView rss_tv_category;
		public ImageView imv_def_img;
	}
}
