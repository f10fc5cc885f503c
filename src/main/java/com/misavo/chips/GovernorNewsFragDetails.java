/*
 * Shows one news story picked from a list that another screen keeps in static fields. The static
 * type mark decides the source: with "grid" the story comes from GGovernorNEws's list and index,
 * and otherwise from GovernerNewsFrag's. onCreate reads that story, builds HTML from it, cleans it
 * with Jsoup and loads it into the WebView, then resets the shared index so the next open starts
 * fresh. It keeps its own copy of the mark and index so that onSaveInstanceState can restore the
 * statics before a recreated screen reads them. Buttons change the font size, read the story aloud
 * through TextToSpeech, and share the title and link.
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

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GovernorNewsFragDetails extends ActionBarActivity{

	/**
	 * WebView that shows the cleaned story; the three size buttons change its default font size.
	 */
	WebView wv_load_string;
	String text_to_load="";
	ImageView text_inc,text_dec,text_nor,text_speak;
	int dialog_ref=0;
	String share_link=null;
	/**
	 * Font size in steps of 2, from 12 to 20 inclusive; starts at 16, which the normal button
	 * restores.
	 */
	int textsize=16;
	List<RSSFeed> mRssFeedList;
	String share_subject,title;
	/**
	 * Starts at 0 and becomes 1 only when onInit reports a failure; from then on the speak button
	 * shows a toast instead of speaking.
	 */
	int checkspeechavailability=0;
	 TextToSpeech texttospeech;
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
		setContentView(R.layout.activity_governor_news_frag_details);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		wv_load_string=(WebView)findViewById(R.id.wv_governornewsdetails);
		wv_load_string.getSettings().setBuiltInZoomControls(true);
		wv_load_string.clearCache(true);
		wv_load_string.clearHistory();
		wv_load_string.getSettings().setJavaScriptEnabled(true);
		wv_load_string.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		text_inc=(ImageView) findViewById(R.id.text_increase);
		text_dec=(ImageView) findViewById(R.id.text_decrease);
		text_nor=(ImageView) findViewById(R.id.text_normal);
		text_speak=(ImageView)findViewById(R.id.text_speak);
		text_inc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: 18 becomes 20; at 20 the size stays, yet the setting is still applied.
				if(textsize < 20)
				{
					textsize= textsize+2;
				}
				wv_load_string.getSettings().setDefaultFontSize(textsize);
			}
		});
		text_dec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: 14 becomes 12; at 12 the size stays.
				if(textsize > 12)
				{
					textsize= textsize-2;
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
		// The engine reports readiness later through onInit. checkspeechavailability becomes 1
		// when setting the language fails or the initialization fails.
		texttospeech = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener() 
		{
	
		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				// Hindi as spoken in India; a missing-data or not-supported result marks speech as
				// unavailable.
				int result=texttospeech.setLanguage(new Locale("hi", "IN"));
			      
				if (result==TextToSpeech.LANG_MISSING_DATA
			            || result==TextToSpeech.LANG_NOT_SUPPORTED)
				{
			         Log.e("error", "This Language is not supported");
			         checkspeechavailability=1;
			    	}
				} 
			else 
				{
		        Log.e("error", "Initialization Failed!");
		        checkspeechavailability=1;
		    }
		}
		
		});
		text_speak.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkspeechavailability == 1)
				{
					Toast.makeText(getApplicationContext(), "Your device is not supported to speech the News", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// A pitch of 1 is normal and a rate of 0.9 is a little slower than normal;
					// QUEUE_FLUSH drops any queued speech, so a second tap starts again from the
					// beginning.
					texttospeech.setPitch(1);
					texttospeech.setSpeechRate(0.9f);
					texttospeech.speak(title, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});
		
		// Recreated, on a rotation say, the screen finds the mark and index reset and takes back
		// the ones it showed.
		if(savedInstanceState!=null)
		{
			GGovernorNEws.type=savedInstanceState.getString("type");
			GGovernorNEws.li_pos_GGOVERNOR=GovernerNewsFrag.li_pos_GOV=savedInstanceState.getInt("li_pos");
		}
		type=GGovernorNEws.type;
		// The grid branch clears both the index and the mark after reading; the other branch
		// resets only its own index.
		if(GGovernorNEws.type.equals("grid"))
		{
			 mRssFeedList = GGovernorNEws.mRssFeedList;
			// A process killed in the background comes back without the list: nothing to show.
			if(mRssFeedList==null || mRssFeedList.size()<=GGovernorNEws.li_pos_GGOVERNOR) { finish(); return; }
			li_pos=GGovernorNEws.li_pos_GGOVERNOR;
			
			share_subject=""+mRssFeedList.get(GGovernorNEws.li_pos_GGOVERNOR).getTitle()+"\n";
			share_link= mRssFeedList.get(GGovernorNEws.li_pos_GGOVERNOR).getLink();
			// Title, description, link and date are joined with no separator between them, then
			// cleaned as one HTML string further down.
			text_to_load=(String.valueOf(mRssFeedList.get(GGovernorNEws.li_pos_GGOVERNOR).getTitle())+""+
						(String.valueOf(mRssFeedList.get(GGovernorNEws.li_pos_GGOVERNOR).getDescription())+
								(String.valueOf(mRssFeedList.get(GGovernorNEws.li_pos_GGOVERNOR).getLink())+
								(String.valueOf(mRssFeedList.get(GGovernorNEws.li_pos_GGOVERNOR).getPubDate())))));
			// The title, a newline, then the description with its tags removed: this is the text
			// the speak button reads.
			title=mRssFeedList.get(GGovernorNEws.li_pos_GGOVERNOR).getTitle()+""+"\n "+
	 				html2text(mRssFeedList.get(GGovernorNEws.li_pos_GGOVERNOR).getDescription());
			// Only the statics are reset; li_pos and type still hold the story for
			// onSaveInstanceState.
			GGovernorNEws.li_pos_GGOVERNOR =0;
			GGovernorNEws.type ="";
		}
		else
		{
		 mRssFeedList = GovernerNewsFrag.mRssFeedList;
		 // A null list or an index out of range throws here, and the catch closes the screen.
		 try 
		 {
			 li_pos=GovernerNewsFrag.li_pos_GOV;
			 share_subject=""+mRssFeedList.get(GovernerNewsFrag.li_pos_GOV).getTitle()+"\n";
			 share_link= mRssFeedList.get(GovernerNewsFrag.li_pos_GOV).getLink();
			 text_to_load=(String.valueOf(mRssFeedList.get(GovernerNewsFrag.li_pos_GOV).getTitle())+""+
						(String.valueOf(mRssFeedList.get(GovernerNewsFrag.li_pos_GOV).getDescription())+
								(String.valueOf(mRssFeedList.get(GovernerNewsFrag.li_pos_GOV).getLink())+
								(String.valueOf(mRssFeedList.get(GovernerNewsFrag.li_pos_GOV).getPubDate())))));
			 title=mRssFeedList.get(GovernerNewsFrag.li_pos_GOV).getTitle()+""+"\n "+
						html2text(mRssFeedList.get(GovernerNewsFrag.li_pos_GOV).getDescription());
			
		 }
		 catch(Exception e)
		 {
			 finish();
		 }
		 GovernerNewsFrag.li_pos_GOV =0;
		}
		spoken_text=title;
		// Jsoup's relaxed whitelist keeps common text and formatting tags and drops any tag or
		// attribute outside it, such as scripts; the result is wrapped in one paragraph.
		text_to_load="<html><body> <p>"+Jsoup.clean(text_to_load, Whitelist.relaxed())+"</p></body></html>";
		// Given as it is, not as a URL, so a '#' or '%' in the story stays text.
		wv_load_string.loadDataWithBaseURL(null, text_to_load, "text/html", "UTF-8", null);
		text_to_load="";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share,menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both fields are set only once a story has been read in onCreate.
		if(share_link!=null && share_subject!=null)
		{
		shareIt(share_subject,share_link);
		}
		else
		{
			Toast.makeText(this, "Unable to share", Toast.LENGTH_SHORT).show();
		}
		// Any menu item triggers sharing; the menu has no per-item check.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends plain text through a chooser: the subject is the story title plus a newline, and the
	 * body is the link.
	 */
	private void shareIt(String share_subj,String share_lint) {
			Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// Add data to the intent, the receiving app will decide what to do
			// with it.

			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					share_subj);
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					share_lint);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}

	/**
	 * Parses the HTML and returns only its visible text, with tags removed and whitespace
	 * collapsed.
	 */
	public static String html2text(String html) {
		    return Jsoup.parse(html).text();
		}
	@Override
	protected void onPause() {
		super.onPause();
		title="";
		// Speech stops whenever the screen leaves the foreground.
		if(texttospeech.isSpeaking()){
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
		// These copies matter because onCreate has already reset the shared statics.
		outState.putString("type", type);
		outState.putInt("li_pos", li_pos);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech engine; nothing may call texttospeech after this.
		texttospeech.shutdown();
	}

}
