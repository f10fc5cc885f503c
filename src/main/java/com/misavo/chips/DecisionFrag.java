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

/**
 * Fragment listing the cabinet decisions read from an RSS feed.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DecisionFrag extends Fragment implements AdapterView.OnItemClickListener{

    public DecisionFrag() {
    }


    private RssAdapter mRssAdap;
    private NewsFeedParser mNewsFeeder;
    /**
     * Shared with DecisionFragDetails, which reads the item at li_pos_DESICI from this list. It is
     * replaced by a new empty list in onActivityCreated and again by the parse result.
     */
    public static List<RSSFeed> mRssFeedList;
    private ListView mRssListView;
    private static final String decision_url = "http://dprcg.gov.in/cabinet-decision/rss.xml";
    /**
     * Set on item click and reset to 0 by DecisionFragDetails once it has read the item.
     */
    static int li_pos_DESICI = 0;
    /**
     * Customize ListView
     */
    static class RssHolder {
        public TextView rss_tv_title;
        public TextView rss_tv_date;
        public TextView rss_tv_category;
        public ImageView imv_def_img;
    }

    ProgressDialog prog;
    String ti = "";
    int load_ref = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Replaces this thread's StrictMode policy with one that permits everything, so no
            // StrictMode check fires on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        View rootView = inflater.inflate(R.layout.decision_frag, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        mRssListView = (ListView)getActivity().findViewById(R.id.rss_list_view_decisions);
        mRssFeedList = new ArrayList<RSSFeed>();
        // Load the default feed

        if(new MyNetworkCheck().isNetworkAvailable(getActivity())) {
            prog = new ProgressDialog(getActivity());
            prog.setMessage("Loading....");
            prog.show();
            // The dialog shown here is dismissed in onPostExecute, or in onDestroy. Without a
            // network neither the dialog nor the task is started, and the list stays empty.
            new DoRssFeedTask().execute(decision_url);
        }
        else
        {
            new MyNetworkCheck().noInternetCustomToast(getActivity(),getActivity().getLayoutInflater());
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        li_pos_DESICI = position;

        startActivity(new Intent(getActivity(),DecisionFragDetails.class));
    }

    /*
    * RSS class
    * */
    public class DoRssFeedTask extends AsyncTask<String, Void, List<RSSFeed>> {
        Handler innerHandler = null;
        String jsonStr = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<RSSFeed> doInBackground(String... urlStrs) {
            // Only the parser for the last URL is kept, so a call with several URLs parses just
            // the final one.
            for (String urlVal : urlStrs) {
                mNewsFeeder = new NewsFeedParser(urlVal);
            }
            mRssFeedList = mNewsFeeder.parse();

            return mRssFeedList;
        }

        @Override
        protected void onPostExecute(List<RSSFeed> result) {
            try {
                // The adapter is built on the shared static list, which is the same object
                // doInBackground returned.
                mRssAdap = new RssAdapter(getActivity(), R.layout.custom_list, mRssFeedList);
                int count = mRssAdap.getCount();
                prog.dismiss();
                // An empty feed leaves the list view without an adapter.
                if (count != 0 && mRssAdap != null)
                    mRssListView.setAdapter(mRssAdap);

            }
            catch(Exception e)
            {
                // Any exception here starts the same fetch again, unless the fragment has left its
                // activity, after a rotation say: then it would fail the same way for ever.
                if (isAdded())
                    new DoRssFeedTask().execute(decision_url);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    private class RssAdapter extends ArrayAdapter<RSSFeed> {
        private List<RSSFeed> rssFeedLst;

        public RssAdapter(Context context, int textViewResourceId, List<RSSFeed> rssFeedLst) {
            super(context, textViewResourceId, rssFeedLst);
            this.rssFeedLst = rssFeedLst;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            RssHolder rssHolder = null;
            if(convertView == null) {
                v = View.inflate(getActivity(), R.layout.custom_list, null);
                // configure view holder
                rssHolder = new RssHolder();
                rssHolder.rss_tv_title = (TextView)v.findViewById(R.id.tv_title);
                v.setTag(rssHolder);
                rssHolder.rss_tv_date = (TextView)v.findViewById(R.id.tv_date);
                rssHolder.rss_tv_category = (TextView)v.findViewById(R.id.tv_category);
                rssHolder.imv_def_img = (ImageView)v.findViewById(R.id.imv_image);
            }
            else {
                rssHolder = (RssHolder) v.getTag();
            }
            RSSFeed rssFeed = rssFeedLst.get(position);
            rssHolder.rss_tv_title.setText(rssFeed.getTitle());
            // A pubDate is cut to 25 characters, and a shorter one shows whole. For a form like
            // "Day, DD Mon YYYY HH:MM:SS +ZZZZ", this keeps text up to the seconds and drops the
            // zone.
            String pubDate = rssFeed.getPubDate();
            rssHolder.rss_tv_date.setText(pubDate != null && pubDate.length() > 25 ? pubDate.substring(0, 25) : pubDate);
            rssHolder.rss_tv_category.setText(rssFeed.getCategory());
            rssHolder.imv_def_img.setImageResource(R.drawable.desison_d);
            return v;
        }
    }
}
