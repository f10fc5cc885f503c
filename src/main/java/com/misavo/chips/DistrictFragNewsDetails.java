/*
 * Shows one story from the list that DistrictFragNews shares, picked by its static index
 * li_pos_DISTRICT. The story appears as cleaned HTML in a WebView, with buttons to resize the
 * text, read the story aloud in Hindi (India) through TextToSpeech, and share its title and link
 * through a chooser. onCreate copies the chosen item's fields and then resets the shared index to
 * 0, and li_pos keeps the position across recreation. onPause clears the spoken text and onResume
 * restores it from spoken_text, and onDestroy shuts the speech engine down.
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

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DistrictFragNewsDetails extends ActionBarActivity {

	WebView wv_load_string;
	List<RSSFeed> mRssFeedList;
	String text_to_load = "";
	ImageView text_inc, text_dec, text_nor, text_speak;
	int dialog_ref=0;
	/**
	 * Stays 0 until onInit reports a failed start or missing Hindi data; the speak button reads it
	 * to choose between speaking and a toast.
	 */
	int checkspeechavailability=0;
	String title, share_subject,share_link=null;
	TextToSpeech texttospeech;
    /**
     * The WebView font size, applied only when a size button is tapped. It moves in steps of 2
     * from 16, so it only takes even values from 12 to 20.
     */
    int textsize=16;
	/** The position of the story shown, kept for a recreated screen. */
	int li_pos;
	/** What the speak button reads: onResume gives it back to title, which onPause clears. */
	String spoken_text;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_frag_news_details);
		
		// Lifts the thread policy so disk or network work on the main thread is not flagged for
		// this screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		     StrictMode.ThreadPolicy policy = 
		    		 new StrictMode.ThreadPolicy.Builder().permitAll().build();
		     StrictMode.setThreadPolicy(policy);
		}
		
		// The same list object DistrictFragNews holds, not a copy; a null list is handled by the
		// check before the item is read.
		mRssFeedList = DistrictFragNews.mRssFeedList;
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		wv_load_string = (WebView)findViewById(R.id.wv_district);
		wv_load_string.getSettings().setBuiltInZoomControls(true);
	        // Cache and history are dropped so a new WebView starts with no earlier page behind
	        // it.
	        wv_load_string.clearCache(true);
	        wv_load_string.clearHistory();
	        
		wv_load_string.getSettings().setJavaScriptEnabled(true);
		wv_load_string.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

	      
	       text_inc = (ImageView)findViewById(R.id.text_increase);
	       text_dec = (ImageView)findViewById(R.id.text_decrease);
	       text_nor = (ImageView)findViewById(R.id.text_normal);
	       text_speak = (ImageView)findViewById(R.id.text_speak);
	       
		   text_inc.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Two steps per tap: 16 goes to 18, then 20, and a tap at 20 leaves it there.
					// The size is set again even when it did not change.
					if(textsize<20) {
					textsize++;
					textsize++;
					}
					wv_load_string.getSettings().setDefaultFontSize(textsize);
				}
			});			
			
			text_dec.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mirrors the increase: 16 goes to 14, then 12, where it stops.
					if(textsize>12) {
					textsize--;
					textsize--;
					}
					wv_load_string.getSettings().setDefaultFontSize(textsize);
				}
			});
			
			text_nor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					textsize=16;
					wv_load_string.getSettings().setDefaultFontSize(textsize);
				}
			});
			
			// The engine starts asynchronously, and onInit runs later; until then the flag is
			// still 0 and the speak button goes straight to speak.
			texttospeech= new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
				
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						 int result = texttospeech.setLanguage(new Locale("hi", "IN"));

				        // The flag becomes 1 for missing or unsupported language data, and for a
				        // failed initialization; speak then shows the toast.
				        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				            Log.e("error", "This Language is not supported");
				            checkspeechavailability =1;
				            }
				      }else {
					        Log.e("error", "Initialization Failed!");
					        checkspeechavailability =1;
					    }
					
				}
			});
			
			text_speak.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(checkspeechavailability==1) {
						Toast.makeText(getApplicationContext(), "Your device is not supported to speech the News", Toast.LENGTH_SHORT).show();						
					}
					else {	
						// Normal pitch at 0.9 of normal speed; QUEUE_FLUSH drops whatever is still
						// being spoken, so a second tap starts again from the start.
						texttospeech.setPitch(1f);
				        texttospeech.setSpeechRate(0.9f);
				        texttospeech.speak(title, TextToSpeech.QUEUE_FLUSH, null);
					}
				}
			});
			
			// Every read below uses li_pos_DISTRICT, so it must stay set until the reset after
			// them. Resetting it earlier would show item 0 instead. Recreated, on a rotation say,
			// the screen finds it reset and takes back the one it showed; a process killed in the
			// background comes back without the list.
			if (savedInstanceState != null)
				DistrictFragNews.li_pos_DISTRICT = savedInstanceState.getInt("li_pos");
			// Finishes when there is no list or the index is past its end; with 5 items, index 5
			// closes the screen before any item is read.
			if (mRssFeedList == null || mRssFeedList.size() <= DistrictFragNews.li_pos_DISTRICT) {
				finish();
				return;
			}
			li_pos = DistrictFragNews.li_pos_DISTRICT;
			// Share subject is the title plus a newline, and the link goes in as the share text.
			share_subject =mRssFeedList.get(DistrictFragNews.li_pos_DISTRICT).getTitle() + "\n";
			share_link = mRssFeedList.get(DistrictFragNews.li_pos_DISTRICT).getLink();
			// Title, description, link and date are joined with no separator, then cleaned below
			// with the relaxed whitelist, which keeps common formatting tags and drops the rest.
			text_to_load +=mRssFeedList.get(DistrictFragNews.li_pos_DISTRICT).getTitle();
			text_to_load +=mRssFeedList.get(DistrictFragNews.li_pos_DISTRICT).getDescription();
			text_to_load +=mRssFeedList.get(DistrictFragNews.li_pos_DISTRICT).getLink();
			text_to_load +=mRssFeedList.get(DistrictFragNews.li_pos_DISTRICT).getPubDate();
			// Plain text for speech: the title, a newline and a space, then the description with
			// its tags stripped by html2text.
			title = mRssFeedList.get(DistrictFragNews.li_pos_DISTRICT).getTitle() + "\n ";
			title += html2text(mRssFeedList.get(DistrictFragNews.li_pos_DISTRICT).getDescription());
			DistrictFragNews.li_pos_DISTRICT=0;
			
			text_to_load = Jsoup.clean(text_to_load, Whitelist.relaxed());
			spoken_text=title;
			// The cleaned text is wrapped in one paragraph of a minimal page.
			text_to_load = "<html><body> <p>" + text_to_load + "</p></body></html>";
			
			// Given as it is, not as a URL, so a '#' or '%' in the story stays text.
			wv_load_string.loadDataWithBaseURL(null, text_to_load, "text/html", "UTF-8", null);
		
		
	}
	
	 //initializing menu 
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.share,menu);
			return super.onCreateOptionsMenu(menu);
		}

		//menu item selection
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		
			// Both values are set in onCreate, so the toast shows when the item had no link.
			if(share_link !=null && share_subject !=null) { 
				shareIt(share_subject, share_link); 
			}
			else {
				Toast.makeText(this, "Unable to share", Toast.LENGTH_SHORT).show();
			}
			// The item's ID is not checked, so any menu item starts a share.
			return super.onOptionsItemSelected(item);
		}

		// share option
		private void shareIt(String share_subj, String share_lint) 
		{
			// A plain-text send: the subject goes in EXTRA_SUBJECT and the link in EXTRA_TEXT,
			// offered through a chooser titled "Share via".
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, share_subj);
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_lint);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		} 
		
/**
 * Parses the HTML fragment with Jsoup and returns only its text content, tags removed.
 */
public static String html2text(String html) {
	return Jsoup.parse(html).text();
}
	@Override
	protected void onPause() {
	super.onPause();
	// Cleared while away; onResume gives it back.
	title="";
	// Stops any speech in progress so it does not go on after the screen is left.
	if(texttospeech.isSpeaking()) {
		texttospeech.stop();
	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		title=spoken_text;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate on recreation, so the same story returns after the shared index
		// has been reset.
		outState.putInt("li_pos", li_pos);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech engine created in onCreate.
		texttospeech.shutdown();
	}
	
}
