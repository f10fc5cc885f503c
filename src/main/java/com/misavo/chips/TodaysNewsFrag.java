/*
 * Downloads an RSS feed in the background and lists its items, opening TodaysNewsFragDetails when
 * one is tapped. onActivityCreated checks for a network, shows a progress dialog and starts
 * DoRssFeedTask. The task parses the feed with NewsFeedParser on a worker thread, then fills the
 * list on the UI thread through RssAdapter. The parsed list and the tapped position sit in the
 * static fields mRssFeedList and li_pos_TODAY, which the details screen reads.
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

import com.misavo.chips.pullpaser.NewsFeedParser;
import com.misavo.chips.pullpaser.RSSFeed;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TodaysNewsFrag extends Fragment  implements AdapterView.OnItemClickListener{
	private ListView mRssListView;
	private RssAdapter mRssAdap;
	private NewsFeedParser mNewsFeeder;
	/**
	 * Shared with TodaysNewsFragDetails. It is replaced by an empty list each time the fragment's
	 * activity is created, and then by the parser's result.
	 */
	public static List<RSSFeed> mRssFeedList;
	private static final String todaysnews_url = "http://dprcg.gov.in/feeds/rss.xml";
	ProgressDialog prog;
	/**
	 * Set on each tap; the details screen reads it and then sets it back to 0.
	 */
	static int li_pos_TODAY=0;
	String ti="";
	int load_ref=0;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lifts the StrictMode thread policy, so blocking network or disk work on
			// the calling main thread raises no StrictMode violation from here on.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		View rootView = inflater.inflate(R.layout.todays_news_frag, container, false);
		return rootView;
	}
	@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		mRssListView = (ListView) getActivity().findViewById(R.id.rss_list_view_todaysnews);
		mRssFeedList=new ArrayList<RSSFeed>();
		// With no network nothing is fetched and the list stays empty. No new attempt is made
		// until the fragment's activity is created again.
		if(new MyNetworkCheck().isNetworkAvailable(getActivity())) {
			prog=new ProgressDialog(getActivity());
			prog.setMessage("Loading....");
			prog.show();

				new DoRssFeedTask().execute(todaysnews_url);
				load_ref=1;
		}else{
			new MyNetworkCheck().noInternetCustomToast(getActivity(), getActivity().getLayoutInflater());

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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		li_pos_TODAY=position;
		startActivity(new Intent(getActivity(),TodaysNewsFragDetails.class));

	}
	
	public class DoRssFeedTask extends AsyncTask<String, Void, List<RSSFeed>>{
		
		Handler innerHandler;
		String jsonStr=null;
		@Override
        protected void onPreExecute() {
			
           }
		@Override
		protected List<RSSFeed> doInBackground(String... params) {
			// Each URL replaces the parser, so only the last one given is read; the single call to
			// execute passes just one.
			for (String urlVal : params) {
				mNewsFeeder = new NewsFeedParser(urlVal);
	        }
			// parse runs here on the worker thread, and its result lands in the shared static list
			// as well as going to onPostExecute.
			mRssFeedList = mNewsFeeder.parse();
			
			  return mRssFeedList;
		}
       @Override
        protected void onProgressUpdate(Void... values) {
       }
       @Override
       protected void onPostExecute(List<RSSFeed> result) {
       	try {
                   // Reads the static list, which doInBackground also returned as result. The
                   // dialog closes before the count is checked, so it goes away on an empty feed
                   // too; an empty feed leaves the ListView without an adapter.
                   mRssAdap=new RssAdapter(getActivity(),R.layout.custom_list,mRssFeedList);
                   int count=mRssAdap.getCount();
			       prog.dismiss();
       	           if(count!= 0){
				if(mRssAdap!=null){
       		   mRssListView.setAdapter(mRssAdap);
				}}}catch(Exception e){
       		       // Retry loading the feed on failure, unless the fragment has left its activity,
       		       // after a rotation say: then it would fail the same way for ever
       		       if (isAdded())
       		           new DoRssFeedTask().execute(todaysnews_url);
       		        }
		}
	}
	/**
	 * Holds a row's views and is stored as the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class RssHolder {
		public TextView rss_tv_title;
		public TextView rss_tv_date;
		public TextView rss_tv_category;
		public ImageView imv_def_img;
	}
	
		   private class RssAdapter extends ArrayAdapter<RSSFeed>{

		    private List<RSSFeed> rssFeedLst;

		   
		    public RssAdapter(Context context, int textViewResourceId, List<RSSFeed> objects) {
		        super(context, textViewResourceId, objects);
		        this.rssFeedLst = objects;
		    }
		  
		    
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View view = convertView;
			    RssHolder rssHolder = null;
			    // A row is inflated and its holder built only when the ListView offers no row to
			    // reuse.
			    if (view == null) {
			 		view = View.inflate(getActivity(), R.layout.custom_list, null);
			 		rssHolder = new RssHolder();
			 		rssHolder.rss_tv_title = (TextView) view .findViewById(R.id.tv_title);
			 		view.setTag(rssHolder);
			 		rssHolder.rss_tv_date = (TextView) view .findViewById(R.id.tv_date);
			 		rssHolder.rss_tv_category = (TextView) view .findViewById(R.id.tv_category);
			 		rssHolder.imv_def_img = (ImageView) view .findViewById(R.id.imv_image);
			    	} else {
			    	rssHolder = (RssHolder) view.getTag();
			    	}
			    RSSFeed rssFeed = rssFeedLst.get(position);
			    rssHolder.rss_tv_title .setText(rssFeed.getTitle());
			    // Keeps the first 25 characters of the date. A shorter date shows whole.
			    String pubDate = rssFeed.getPubDate();
			    rssHolder.rss_tv_date .setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			    rssHolder.rss_tv_category.setText(rssFeed.getCategory());
			    // Every row shows the same bundled image, whatever the item.
			    rssHolder.imv_def_img.setImageResource(R.drawable.todays_d);
			    return view;
		 }
		}
}
