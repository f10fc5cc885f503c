/*
 * Lists the items of one RSS feed inside a fragment. onCreateView only inflates the layout;
 * onActivityCreated finds the ListView and, when MyNetworkCheck reports a network, shows a dialog
 * and starts DoRssFeedTask, otherwise it calls noInternetCustomToast and loads nothing. The task
 * parses the feed off the main thread into the static mRssFeedList, and onPostExecute builds the
 * adapter and attaches it when it has items. The fragment handles row clicks itself, saving the
 * position in li_pos_GOV before opening GovernorNewsFragDetails.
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
@SuppressWarnings({ "unused", "deprecation" })
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GovernerNewsFrag extends Fragment implements AdapterView.OnItemClickListener{


	private static final String governornews_url ="http://dprcg.gov.in/taxonomy/term/2/feed";
	private NewsFeedParser mNewsFeeder;
	// Static and public; each onActivityCreated resets it to an empty list and each finished task
	// replaces it.
	public static List<RSSFeed> mRssFeedList;
	private RssAdapter mRssAdap;
	private ListView mRssListView;
	// Assigned only when a network is found in onActivityCreated, so it stays null when no load
	// starts.
	ProgressDialog prog;
	String ti="";
	int load_ref=0;
	static int li_pos_GOV=0;
	
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		// Gives the main thread a policy that permits every operation, so StrictMode flags no disk
		// or network access there.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.GINGERBREAD){
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			}
		
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View rootView = inflater.inflate(R.layout.governer_news_frag,container, false);
		return rootView;
	}

	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		
		// Looked up through the activity rather than the fragment's own view, so the first view
		// with this id anywhere in the activity is used.
		mRssListView = (ListView) getActivity().findViewById(R.id.rss_list_view_govnews);
		 mRssFeedList = new ArrayList<RSSFeed>();
		
			
			// Without a network neither the dialog nor the task is created, and the list view gets
			// no adapter.
			if(new MyNetworkCheck().isNetworkAvailable(getActivity()))
	        {
				 prog=new ProgressDialog(getActivity());
				 prog.setMessage("Loading....");
				 prog.show();
				
				new DoRssFeedTask().execute(new String[]{governornews_url });
			
	        }
	        else
	        {
	        	new MyNetworkCheck().noInternetCustomToast(getActivity(),getActivity().getLayoutInflater());
	        }
			

		
		// The listener is set on both paths; with no adapter there are no rows to tap.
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

	// The position is stored in the static field before the details screen starts.
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		li_pos_GOV=position;
		startActivity(new Intent(getActivity(),GovernorNewsFragDetails.class));

	}
	

	
	public class DoRssFeedTask extends AsyncTask<String, Void, List<RSSFeed>> {
		String jsonStr = null;
		Handler innerHandler;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<RSSFeed> doInBackground(String... params) {

			// Each URL replaces the parser, so only the last one in params is parsed; the single
			// call site passes one URL.
			for (String urlVal : params) {

				mNewsFeeder = new NewsFeedParser(urlVal);
			}
			// Written to the static field and returned; onPostExecute reads the field, not result.
			mRssFeedList = mNewsFeeder.parse();
			return mRssFeedList;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(List<RSSFeed> result) {
			    	// Unlike the activity versions, no runOnUiThread here: onPostExecute already
			    	// runs on the main thread.
			    	int count;
			    	// An exception from building the adapter, counting it, dismissing the dialog
			    	// or setting the adapter goes to the catch below.
			    	try{
			        mRssAdap = new RssAdapter(getActivity(), R.layout.custom_list, mRssFeedList);
			        count=mRssAdap.getCount();
			        // prog is not null here, since the task is only started after prog has been
			        // assigned.
			        prog.dismiss();
			        // The count is the wrapped list's size; at 0 no adapter is set and the list
			        // stays empty.
			        if(count == 0)
			        {
			        
			        }
			        else
			        if (mRssAdap!= null)
					{
						mRssListView.setAdapter(mRssAdap);
					}
			        }
			    	catch(Exception e)
				    {
			    		 // loading failed, try the feed again, unless the fragment has left its
			    		 // activity, after a rotation say: then it would fail the same way for ever
			    		 if (isAdded())
			    			 new DoRssFeedTask().execute(new String[]{governornews_url });
				    }
			
	        }
	}
	private class RssAdapter extends ArrayAdapter<RSSFeed>
	{
		private List<RSSFeed> rssFeedLst;
		
		public RssAdapter(Context context, int textViewResourceId,
				List<RSSFeed> rssFeedLst) {
			super(context, textViewResourceId, rssFeedLst);
			// Keeps the same list the superclass wraps, so getView and getCount use the same
			// items.
			this.rssFeedLst = rssFeedLst;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			RssHolder rssHolder=null;
			// A null convertView means a new row: it is inflated and a holder with its four child
			// views becomes its tag. A recycled row takes its holder back from the tag and skips
			// the lookups.
			if ( convertView==null)
			{
				view = View.inflate(getActivity(), R.layout.custom_list, null);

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
			// position comes from the ListView and stays below getCount, this list's size.
			RSSFeed rssFeed = rssFeedLst.get(position);
			rssHolder.rss_tv_title.setText(rssFeed.getTitle());
			// Takes the first 25 characters of the publication date. Shorter strings show whole.
			String pubDate = rssFeed.getPubDate();
			rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
			rssHolder.rss_tv_category.setText(rssFeed.getCategory());
			
			// Every row shows the same drawable, whatever the feed item holds.
			rssHolder.imv_def_img.setImageResource(R.drawable.cmnews_d);
			
			return view;
		}
	}

	// Static, so holders keep no reference to the fragment.
	static class RssHolder
	{

		public TextView rss_tv_title, rss_tv_date,rss_tv_category;
		public ImageView imv_def_img;
	}
}
