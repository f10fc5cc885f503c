/*
 * Lists the items of one RSS news feed. onActivityCreated checks for a network, shows a dialog and
 * starts DoRssFeedTask, which parses the feed off the main thread into the static mRssFeedList;
 * onPostExecute then wraps that list in an RssAdapter for the ListView. Tapping a row stores its
 * position in the static li_pos_CM and opens CmNewsFragDetails, which reads the item from those
 * two statics, so both must be set before that screen starts.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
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

import com.misavo.chips.pullpaser.NewsFeedParser;
import com.misavo.chips.pullpaser.RSSFeed;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CmNewsFrag extends Fragment implements AdapterView.OnItemClickListener {
	private RssAdapter mRssAdap;
	private NewsFeedParser mNewsFeeder;
	private ListView mRssListView;
	/**
	 * Shared with the details screen; each onActivityCreated replaces it with an empty list, and
	 * the finished task replaces that with the parser's result.
	 */
	public static List<RSSFeed> mRssFeedList;
	private static final String cmnews_url = "http://dprcg.gov.in/taxonomy/term/3/feed";
	static int li_pos_CM = 0;
	ProgressDialog prog;
	String ti="";
	int load_ref = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Permits every operation on the calling main thread, so StrictMode raises no penalty for
		// network or disk work there.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		return inflater.inflate(R.layout.cm_news_frag, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		mRssListView = (ListView) getActivity().findViewById(R.id.rss_list_view_cmnews);
		mRssFeedList = new ArrayList<RSSFeed>();
		// With no network only a toast is shown: no dialog, no task, and the list gets no adapter,
		// though the click listener is still set.
		if (new MyNetworkCheck().isNetworkAvailable(getActivity())) {

			prog = new ProgressDialog(getActivity());
			prog.setMessage("Loading....");
			prog.show();
        new DoRssFeedTask().execute(cmnews_url);	
		} 
		else 
		{
			new MyNetworkCheck().noInternetCustomToast(getActivity(),	getActivity().getLayoutInflater());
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

	public class DoRssFeedTask extends AsyncTask<String, Void, List<RSSFeed>> {

		Handler innerHandler;
		String jsonStr=null;

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected List<RSSFeed> doInBackground(String... param) {
			
			// Each URL builds a new parser and only the last one is kept; here a single URL is
			// passed.
			for (String urlVal : param) {
				mNewsFeeder = new NewsFeedParser(urlVal);
			}
				// The result is stored in the static field as well as returned, and onPostExecute
				// reads the field rather than its parameter.
				mRssFeedList = mNewsFeeder.parse();
		
				
			return mRssFeedList;
		}

		@Override
		protected void onPostExecute(List<RSSFeed> result) {
			 try {
			// An exception from here up to the setAdapter call skips the dismissal and goes to the
			// retry below.
			mRssAdap = new RssAdapter(getActivity(), R.layout.custom_list,	mRssFeedList);
			 int count = mRssAdap.getCount();
			 prog.dismiss();
			// An empty feed leaves the list without an adapter, though the dialog is already
			// closed.
			if(count != 0){
			if (mRssAdap != null) {
				mRssListView.setAdapter(mRssAdap);
				
			}
			}
			 }
			 catch(Exception e)
			    {
				 // retry loading the feed, unless the fragment has left its activity, after a
				 // rotation say: then it would fail the same way for ever
				 if (isAdded())
					 new DoRssFeedTask().execute(cmnews_url);	 
			    } 
			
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

		/**
		 * Rows are recycled: a new row is inflated and its holder stored as the tag only when
		 * convertView is null, otherwise the tag's holder is reused; every row gets the same
		 * cm_dpt image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			RssHolder rssHolder;
			if (convertView == null) {
				view = View.inflate(getActivity(), R.layout.custom_list, null);
				rssHolder = new RssHolder();
				rssHolder.rss_tv_title = (TextView)view.findViewById(R.id.tv_title);
				view.setTag(rssHolder);
				rssHolder.rss_tv_date = (TextView)view.findViewById(R.id.tv_date);
				rssHolder.rss_tv_category = (TextView)view.findViewById(R.id.tv_category);
				rssHolder.imv_def_img =(ImageView) view.findViewById(R.id.imv_image);
				
			} else {
				rssHolder = (RssHolder) view.getTag();
			}
			
			RSSFeed rssFeed = rssFeedLst.get(position);
			
			rssHolder.rss_tv_title.setText(rssFeed.getTitle());
			// A pubDate is cut to 25 characters: "Day, DD Mon YYYY HH:MM:SS +ZZZZ" keeps them
			// through the seconds and drops the zone offset. A shorter one shows whole.
			String pubDate = rssFeed.getPubDate();
			rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			rssHolder.rss_tv_category.setText(rssFeed.getCategory());
			rssHolder.imv_def_img.setImageResource(R.drawable.cm_dpt);
			
		return view;
		}
		}

	/**
	 * Caches a row's four views so findViewById runs once per inflated row rather than on each
	 * bind.
	 */
	static class RssHolder {
		public TextView rss_tv_title;
		public TextView rss_tv_date;
		public TextView rss_tv_category;
		public	ImageView imv_def_img;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// Stored before starting the details screen, which reads it in its onCreate and sets it
		// back to 0.
		li_pos_CM =position;
		startActivity(new Intent(getActivity(),	CmNewsFragDetails.class));
		
	}
}
