/*
 * Fetches a news feed, shows its items as a list, and opens a detail screen for a tapped item.
 * onActivityCreated checks the network, shows a progress dialog and starts DoRssFeedTask. That
 * task parses the feed on a background thread into the static mRssFeedList. Its onPostExecute then
 * wraps that list in RssAdapter and dismisses the dialog. A tap stores the row index in the static
 * li_pos_TOP and starts TopStoriesFragDetails, which reads both static fields. These two fields
 * are the state the screens share.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavo.chips.imageloader.ImageLoader;
import com.misavo.chips.pullpaser.NewsFeedParser;
import com.misavo.chips.pullpaser.RSSFeed;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TopStoriesFrag extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Created only when the network check passes, just before the task starts, and dismissed
	 * either in onPostExecute or in onDestroy.
	 */
	ProgressDialog prog;
	private static final String		topstories_url	= "http://news.example/taxonomy/term/1/feed";
	/**
	 * Static so that TopStoriesFragDetails can read the same list; replaced with an empty list
	 * each time the view is set up, then with the parser's result.
	 */
	public static List<RSSFeed>		mRssFeedList;
	private NewsFeedParser			mNewsFeeder;
	private ListView				mRssListView;
	private RssAdapter				mRssAdap;

	/**
	 * Index of the last tapped row into mRssFeedList; the detail screen reads it and sets it back
	 * to 0.
	 */
	static int						li_pos_TOP		= 0;
	ImageLoader imageloader;
	String ti="";
	int load_ref=0;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// Permitting everything lifts StrictMode's thread checks for the main thread, so disk or
		// network work done there draws no penalty.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		View rootView = inflater.inflate(R.layout.top_stories_frag,
				container, false);

		return rootView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Searches the activity's views rather than rootView, which works because the fragment's
		// view is attached by the time onActivityCreated runs.
		mRssListView = (ListView) getActivity().findViewById(
				R.id.rss_list_view_topstories);

		// Until the task finishes, a tap reaches the detail screen with an empty list, and that
		// screen then closes itself.
		mRssFeedList = new ArrayList<RSSFeed>();

		boolean isInternetAvailable = new MyNetworkCheck()
				.isNetworkAvailable(getActivity());
		// Without a network only a toast appears: no dialog, no task, and the list stays empty.
		if (isInternetAvailable) {
			 prog = new ProgressDialog(getActivity());
			 prog.setMessage("Loading....");
			 prog.show();
			new DoRssFeedTask()
			.execute(topstories_url);
		} else {
			new MyNetworkCheck().noInternetCustomToast(getActivity(),
					getActivity().getLayoutInflater());
		}
		mRssListView.setOnItemClickListener(this);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// The loading dialog goes with the screen, even while the feed is on its way.
		if (prog != null)
			prog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		li_pos_TOP = position;

		startActivity(new Intent(getActivity(),
				TopStoriesFragDetails.class));
	}

	public class DoRssFeedTask extends AsyncTask<String, Void, List<RSSFeed>> {

		Handler			innerHandler;
		String			jsonStr	= null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<RSSFeed> doInBackground(String... urlStr) {

			// Only the parser for the last address survives the loop; execute is given a single
			// address.
			for (String s : urlStr) {
				mNewsFeeder = new NewsFeedParser(s);
			}

			// The result lands in the static field as well as being returned, so the detail screen
			// sees the same list object.
			mRssFeedList = mNewsFeeder.parse();

			return mRssFeedList;
		}

		@Override
		protected void onPostExecute(List<RSSFeed> rssFeedLst) {
		
			try{
				mRssAdap = new RssAdapter(getActivity(), R.layout.custom_list, mRssFeedList);
				
				// An empty feed gives a count of 0, and the list is then left without an adapter,
				// showing nothing.
				int count=mRssAdap.getCount();

				// Dismissed before the count is checked, so the dialog also closes when the feed
				// is empty.
				prog.dismiss();
				

				if(count!=0){
					if (mRssAdap != null)
					{
						mRssListView.setAdapter(mRssAdap);
					}

				}		
			} catch(Exception e){

				// A fragment that has left its activity, after a rotation say, would fail the same
				// way for ever: only an attached one tries again.
				if (isAdded())
					new DoRssFeedTask()
					.execute(topstories_url);

			}
		}


		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}


	private class RssAdapter extends ArrayAdapter<RSSFeed> {

		private List<RSSFeed>	rssFeedLst;

		public RssAdapter(Context context, int textViewResourceId,
				List<RSSFeed> objects) {
			super(context, textViewResourceId, objects);
			// Keeps the same list object the superclass holds, so getView indexes exactly the rows
			// the adapter counts.
			rssFeedLst = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			RssHolder nHolder;
			// A fresh row is inflated only when there is nothing to recycle; a recycled row brings
			// its RssHolder back through its tag.
			if (convertView == null) {

				row = View.inflate(getActivity(), R.layout.custom_list, null);

				nHolder = new RssHolder();

				nHolder.rss_tv_title = (TextView) row.findViewById(R.id.tv_title);

				row.setTag(nHolder);

				nHolder.rss_tv_date = (TextView)row.findViewById(R.id.tv_date);
				nHolder.rss_tv_category = (TextView)row.findViewById(R.id.tv_category);
				nHolder.imv_def_img=(ImageView)row.findViewById(R.id.imv_image);
			}
			else
				nHolder = (RssHolder) row.getTag();

			RSSFeed rssFeed = rssFeedLst.get(position);
			nHolder.rss_tv_title.setText(rssFeed.getTitle());
			String pubDate = rssFeed.getPubDate();
			// Dates longer than 25 characters show only their first 25, so a 31-character date
			// loses its last 6; shorter dates and null pass through unchanged.
			nHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			nHolder.rss_tv_category.setText(rssFeed.getCategory());
			// The default picture goes in first so that a recycled row does not keep the previous
			// item's image while the new one loads.
			nHolder.imv_def_img.setImageResource(R.drawable.topstories_d);


		    String checkenclosure=rssFeed.getEnclosure();
		    if(checkenclosure==null){
		    	nHolder.imv_def_img.setImageResource(R.drawable.topstories_d);
		    }
			else{
				// A new ImageLoader is made on every getView call that has an enclosure; the
				// default drawable stays until the image arrives.
				imageloader=new ImageLoader(getActivity());
				imageloader.DisplayImage(rssFeed.getEnclosure(), nHolder.imv_def_img,R.drawable.topstories_d);
			}
			return row;
		}
	}

	/**
	 * Caches the four views of a row so findViewById runs once per inflated row.
	 */
	static class RssHolder {

		public TextView		rss_tv_title;
		public ImageView imv_def_img;
		public TextView rss_tv_date,rss_tv_category;

	}

}
