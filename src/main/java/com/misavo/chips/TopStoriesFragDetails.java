/*
 * Shows one feed story chosen on another screen, with buttons for text size, reading aloud and a
 * share menu. onCreate takes the list and index from GTopStories when that class's marker is
 * "grid", and otherwise from TopStoriesFrag. From the chosen item it builds a share subject and
 * link, a Jsoup-cleaned HTML page for the WebView, and a plain-text version for TextToSpeech. It
 * then resets the source's index, plus the marker for the grid source. onSaveInstanceState keeps
 * the marker and index so a recreated screen can write them back into those static fields before
 * reading. onPause and onResume clear and restore the spoken text, and onDestroy shuts down the
 * speech engine.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.misavo.chips.pullpaser.RSSFeed;

import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TopStoriesFragDetails extends ActionBarActivity {

	String title;
	WebView					wv_load_string;
	/**
	 * Holds the joined story only until it is loaded into the WebView, then is emptied.
	 */
	String text_to_load = "";

	List<RSSFeed>			mRssFeedList;
	int						dialog_ref	= 0;
	/**
	 * Moves in steps of 2 between 12 and 20, starting at 16, so the reachable sizes are 12, 14,
	 * 16, 18 and 20.
	 */
	int						textsize	= 16;
	ImageView	text_inc,text_dec,text_nor,text_speak;
	TextToSpeech texttospeech;

	String share_link=null;
	String share_subject;
	
	/**
	 * 0 until onInit reports a failure or missing language data, then 1; clicks made before onInit
	 * runs still try to speak.
	 */
	int checkspeechavailability=0;
	/** The list's mark and position of the story shown, kept for a recreated screen. */
	String type;
	int li_pos;
	/** What the speak button reads: onResume gives it back to title, which onPause clears. */
	String spoken_text;

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_stories_frag_details);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		ActionBar actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#C63F0F")));

		wv_load_string = (WebView) findViewById(R.id.wv_impnews);
		wv_load_string.getSettings().setBuiltInZoomControls(true);
		wv_load_string.clearCache(true);
		wv_load_string.clearHistory();
	    wv_load_string.getSettings().setJavaScriptEnabled(true);
		wv_load_string.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		
		text_inc=(ImageView)findViewById(R.id.text_increase);
		text_dec=(ImageView)findViewById(R.id.text_decrease);
		text_nor=(ImageView)findViewById(R.id.text_normal);
		text_speak=(ImageView)findViewById(R.id.text_speak);

		text_inc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// From 18 a click gives 20; at 20 the size stays 20 but is applied again.
				if(textsize<20){
					textsize+=2;
				}
				wv_load_string.getSettings().setDefaultFontSize(textsize);
			}
		});

		text_dec.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// From 14 a click gives 12; at 12 nothing changes.
				if(textsize>12){
					textsize-=2;
				}
				wv_load_string.getSettings().setDefaultFontSize(textsize);
			}
		});
		
		text_nor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				textsize=16;
				wv_load_string.getSettings().setDefaultFontSize(textsize);
			}
		});

		// creating object of TextToSpeech
		texttospeech = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(int status) {
						// Asks for Hindi as spoken in India; missing data or no support disables
						// speech for this screen.
						if (status == TextToSpeech.SUCCESS) {
							int result = texttospeech.setLanguage(new Locale(
									"hi", "IN"));
							if (result == TextToSpeech.LANG_MISSING_DATA
									|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
								Log.e("error", "This Language is not supported");
								checkspeechavailability=1;
							}
						} else {
							Log.e("error", "Initialization Failed!");
							checkspeechavailability=1;
						}
					}
				});


		text_speak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(checkspeechavailability==1){
					Toast.makeText(getApplicationContext(), "Your device is not supported to speech the News", Toast.LENGTH_SHORT).show();
				}
				else{
					texttospeech.setPitch(1);//normal pitch
	                texttospeech.setSpeechRate(0.9f);//slightly slower than normal speech rate
	                // QUEUE_FLUSH drops anything already queued, so a second click restarts
	                // reading from the top.
	                texttospeech.speak(title, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});
		
		
		// Recreated, on a rotation say, the screen finds the mark and index reset and takes back
		// the ones it showed.
		if(savedInstanceState!=null){
			GTopStories.type=savedInstanceState.getString("type");
			// The same saved index goes into both sources' fields, since only the branch picked by
			// the marker reads one of them.
			GTopStories.li_pos_GTOPSTORIES=TopStoriesFrag.li_pos_TOP=savedInstanceState.getInt("li_pos");
		}
		type=GTopStories.type;
		// Any marker other than "grid", including the empty string set below, means the story came
		// from TopStoriesFrag.
		if(GTopStories.type.equals("grid")){
			mRssFeedList = GTopStories.mRssFeedList;
			// A process killed in the background comes back without the list: nothing to show.
			if(mRssFeedList==null || mRssFeedList.size()<=GTopStories.li_pos_GTOPSTORIES){ finish(); return; }
			li_pos=GTopStories.li_pos_GTOPSTORIES;
			share_subject=mRssFeedList.get(GTopStories.li_pos_GTOPSTORIES).getTitle()+"\n";
			share_link=mRssFeedList.get(GTopStories.li_pos_GTOPSTORIES).getLink();

			// Title, description, link and date are joined with no separators between them.
			text_to_load = mRssFeedList.get(GTopStories.li_pos_GTOPSTORIES).getTitle()
					+mRssFeedList.get(GTopStories.li_pos_GTOPSTORIES).getDescription()
					+mRssFeedList.get(GTopStories.li_pos_GTOPSTORIES).getLink()
					+mRssFeedList.get(GTopStories.li_pos_GTOPSTORIES).getPubDate();

			title= mRssFeedList.get(GTopStories.li_pos_GTOPSTORIES).getTitle()+"\n "+html2text(mRssFeedList.get(GTopStories.li_pos_GTOPSTORIES).getDescription());
			GTopStories.li_pos_GTOPSTORIES=0;
			// Clearing the marker makes the next opening default to the TopStoriesFrag branch
			// unless the grid screen sets it again.
			GTopStories.type="";
		}else{
			mRssFeedList = TopStoriesFrag.mRssFeedList;
			if(mRssFeedList==null || mRssFeedList.size()<=TopStoriesFrag.li_pos_TOP){ finish(); return; }
			li_pos=TopStoriesFrag.li_pos_TOP;
			share_subject=mRssFeedList.get(TopStoriesFrag.li_pos_TOP).getTitle()+"\n";
			share_link=mRssFeedList.get(TopStoriesFrag.li_pos_TOP).getLink();


			text_to_load = mRssFeedList.get(TopStoriesFrag.li_pos_TOP).getTitle()
					+mRssFeedList.get(TopStoriesFrag.li_pos_TOP).getDescription()
					+mRssFeedList.get(TopStoriesFrag.li_pos_TOP).getLink()
					+mRssFeedList.get(TopStoriesFrag.li_pos_TOP).getPubDate();

			String htmlText = mRssFeedList.get(TopStoriesFrag.li_pos_TOP).getTitle()+"\n "+html2text(mRssFeedList.get(TopStoriesFrag.li_pos_TOP).getDescription());
	
			title = htmlText;
			Log.d("After Conversion without Tags",htmlText);
			
			// Reset to 0, so opening this screen again without a new tap shows the first item.
			TopStoriesFrag.li_pos_TOP=0;
		}
		spoken_text=title;
		// The basic-with-images safelist keeps simple text tags, links and img, and removes other
		// markup such as script, before the text is wrapped in one paragraph.
		text_to_load = "<html><body> <p>" + Jsoup.clean(text_to_load, Whitelist.basicWithImages()) + "</p></body></html>";
		// Given as it is, not as a URL, so a '#' or '%' in the story stays text.
		wv_load_string.loadDataWithBaseURL(null, text_to_load, "text/html", "UTF-8", null);

		text_to_load = "";

	}//oncreate
	
	 /**
	  * Parses the HTML and returns only its text, with tags removed and whitespace normalized.
	  */
	 public static String html2text(String html) {
	        return Jsoup.parse(html).text();
	    }

	@Override
	protected void onPause() { // if user clicks back button while TextToSpeech is in Speak mode
		super.onPause();
		title="";
		// Stops reading aloud when the screen leaves the foreground, so speech does not go on
		// behind another screen.
		if (texttospeech.isSpeaking()) {
			texttospeech.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the text that onPause emptied, so the speak button works again after returning.
		title=spoken_text;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type", type);
		// The marker and index saved here are the ones onCreate restores into the static fields.
		outState.putInt("li_pos", li_pos);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the engine created in onCreate; without this it would keep its service
		// connection after the screen is gone.
		texttospeech.shutdown();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Every menu item leads here, so any selection shares when both subject and link are
		// present.
		if(share_link!=null && share_subject!=null){
		shareIt(share_subject, share_link);
		}else{
			Toast.makeText(this,"Unable to share", Toast.LENGTH_SHORT).show();
		}

		return super.onOptionsItemSelected(item);

	}

	private void shareIt(String share_subj,String share_lint) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, share_subj);
		sharingIntent
		.putExtra(android.content.Intent.EXTRA_TEXT, share_lint);
		// The chooser lets the user pick the app that receives the plain-text subject and link.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
}
