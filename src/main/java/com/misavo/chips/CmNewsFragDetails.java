/*
 * Shows one news item as HTML in a WebView, with text sizing, speech and a share menu. onCreate
 * takes the list and position from GCmNews when GCmNews.type is "grid" and from CmNewsFrag
 * otherwise, resetting the static position once read; after a recreation the saved type and
 * position are first written back into those statics. From the item it builds a cleaned HTML page,
 * a share subject and link, and a plain title-and-description text for the speech engine, whose
 * language is checked later in onInit.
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
public class CmNewsFragDetails extends ActionBarActivity  {

	WebView wv_load_string;
	/**
	 * title holds the item's title, a newline and the description's plain text; it is what the
	 * speak button reads.
	 */
	String text_to_load="",share_subject,title;
	int dialog_ref=0;
	String share_link=null;
	List<RSSFeed> mRssFeedList;
	ImageView text_inc,text_dec,text_nor,text_speak;
	/**
	 * Default font size; the buttons move it in steps of 2 and keep it between 12 and 20.
	 */
	int textsize=16;
	TextToSpeech texttospeech;
	/**
	 * Stays 0 until onInit reports a failure, so a tap before initialisation completes still tries
	 * to speak.
	 */
	int checkspeechavailability=0;
	/** The list's mark and position of the story shown, kept for a recreated screen. */
	String type;
	int li_pos;
	/** What the speak button reads: onResume gives it back to title, which onPause clears. */
	String spoken_text;
	@SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cm_news_frag_details);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		wv_load_string = (WebView) findViewById(R.id.wv_cmnews);
		wv_load_string.getSettings().setBuiltInZoomControls(true);
		wv_load_string.clearCache(true);
		wv_load_string.clearHistory();
		wv_load_string.getSettings().setJavaScriptEnabled(true);
		wv_load_string.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		text_inc = (ImageView) findViewById(R.id.text_increase);
		text_dec = (ImageView) findViewById(R.id.text_decrease);
		text_nor = (ImageView) findViewById(R.id.text_normal);
		text_speak =  (ImageView) findViewById(R.id.text_speak);
		text_inc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// From 16, two presses give 18 then 20; a third keeps 20 but still reapplies it.
				if(textsize<20){
					textsize=textsize+2;
				}
				
				wv_load_string.getSettings().setDefaultFontSize(textsize);
				
			
				
			}
		});
		 
text_dec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From 16, two presses give 14 then 12, the floor.
				if(textsize>12){
					textsize=textsize-2;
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
// Built on the application context; onInit runs later with the result, not during this
// constructor.
texttospeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
{
	@Override
	public void onInit(int status)
	{
		if(status == TextToSpeech.SUCCESS)
		{
			// Asks for Hindi as spoken in India; a result other than missing data or not supported
			// leaves speech enabled.
			int result=texttospeech.setLanguage(new Locale("hi", "IN"));
			
			// The flag is set for language failures and for an init failure, so the speak button
			// then shows the toast.
			if(result==
					TextToSpeech.LANG_MISSING_DATA ||
					result==TextToSpeech.LANG_NOT_SUPPORTED)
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
		if(checkspeechavailability==1)
		{
			 Toast.makeText(getApplicationContext(), "Your device is not supported to speech the News", Toast.LENGTH_SHORT).show();	
		}
		else
		{
			// Pitch 1 is the normal pitch and 0.9 a slightly slower rate; QUEUE_FLUSH drops any
			// speech still queued, so each tap starts the text again.
			texttospeech.setPitch(1);
			texttospeech.setSpeechRate(0.9f);
				texttospeech.speak(title, TextToSpeech.QUEUE_FLUSH, null);
		}
		
	}
});

// Recreated, on a rotation say, the screen finds the mark and position reset and takes back the
// ones it showed.
if(savedInstanceState!=null)
{
	GCmNews.type=savedInstanceState.getString("type");
	// The one saved position goes into both statics, so whichever branch the type selects finds
	// it.
	GCmNews.li_pos_GCMNEWS=CmNewsFrag.li_pos_CM=savedInstanceState.getInt("li_pos");
}
// Any type other than "grid", the empty string included, takes the CmNewsFrag list.
type=GCmNews.type;
if(GCmNews.type.equals("grid"))
{
		mRssFeedList = GCmNews.mRssFeedList;
		// A process killed in the background comes back without the list: nothing to show.
		if(mRssFeedList==null || mRssFeedList.size()<=GCmNews.li_pos_GCMNEWS) { finish(); return; }
		// li_pos and type are kept only so onSaveInstanceState can store them.
		li_pos=GCmNews.li_pos_GCMNEWS;
		share_subject =( mRssFeedList.get(GCmNews.li_pos_GCMNEWS).getTitle())+"\n";
		share_link=(mRssFeedList.get(GCmNews.li_pos_GCMNEWS).getLink());
		// Title, description, link and pubDate are joined with no separator, so in the page each
		// runs straight into the next.
		text_to_load = (mRssFeedList.get(GCmNews.li_pos_GCMNEWS).getTitle())+mRssFeedList.get(GCmNews.li_pos_GCMNEWS).getDescription()+(mRssFeedList.get(GCmNews.li_pos_GCMNEWS).getLink()+(mRssFeedList.get(GCmNews.li_pos_GCMNEWS).getPubDate()));
		title=((mRssFeedList.get(GCmNews.li_pos_GCMNEWS).getTitle())+"\n "+html2text((mRssFeedList.get(GCmNews.li_pos_GCMNEWS).getDescription())));
	    // Both statics are reset after reading, so the next launch that sets neither takes the
	    // CmNewsFrag branch at position 0.
	    GCmNews.li_pos_GCMNEWS =0;
	    GCmNews.type="";
}
else
{
	mRssFeedList = CmNewsFrag.mRssFeedList;
	if(mRssFeedList==null || mRssFeedList.size()<=CmNewsFrag.li_pos_CM) { finish(); return; }
	li_pos=CmNewsFrag.li_pos_CM;
	share_subject =( mRssFeedList.get(CmNewsFrag.li_pos_CM).getTitle())+"\n";
	share_link=(mRssFeedList.get(CmNewsFrag.li_pos_CM).getLink());
	
	text_to_load = (mRssFeedList.get(CmNewsFrag.li_pos_CM).getTitle())+mRssFeedList.get(CmNewsFrag.li_pos_CM).getDescription()+(mRssFeedList.get(CmNewsFrag.li_pos_CM).getLink()+(mRssFeedList.get(CmNewsFrag.li_pos_CM).getPubDate()));
	title=((mRssFeedList.get(CmNewsFrag.li_pos_CM).getTitle())+"\n "+html2text((mRssFeedList.get(CmNewsFrag.li_pos_CM).getDescription())));
	 // Only the position is reset; the shared list stays for later taps.
	 CmNewsFrag.li_pos_CM =0;
}
		spoken_text=title;
		// Jsoup's relaxed whitelist keeps common text and formatting tags and drops others, such
		// as scripts, before the result is wrapped in a minimal page.
		text_to_load = "<html><body> <p>"+Jsoup.clean(text_to_load, Whitelist.relaxed())+"</p></body></html>";
		// Given as it is, not as a URL, so a '#' or '%' in the story stays text.
		wv_load_string.loadDataWithBaseURL(null, text_to_load, "text/html", "UTF-8", null);
		text_to_load="";
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.share, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any menu item leads here. share_subject always ends in a newline, so it is not null once
		// onCreate has picked an item; share_link is null when the item has no link.
		if(share_link==null || share_subject==null)
		{
			Toast.makeText(this,"Unable to share", Toast.LENGTH_SHORT).show();
		}
		else
		{
			shareIt(share_subject,share_link);
		}
		
		
		return super.onOptionsItemSelected(item);
	}
	private void shareIt(String share_subj,String share_lint) {
		
		// Sends plain text with the title as subject and the link as body; the chooser lets the
		// user pick the app each time.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,share_subj);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_lint);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Parses the string as an HTML document and returns its text with tags removed and whitespace
	 * collapsed.
	 */
	public static String html2text(String html) {
		return Jsoup.parse(html).text();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared while away; onResume gives it back.
		title="";
		// Speech in progress is stopped so it does not go on while the screen is hidden.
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
		// Read back under the same keys when onCreate runs with a saved state.
		outState.putString("type", type);
		outState.putInt("li_pos", li_pos);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech engine; after this texttospeech must not be used.
		texttospeech.shutdown();
	}
}
