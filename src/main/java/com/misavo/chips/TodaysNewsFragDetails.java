/*
 * Shows one feed item in a WebView, with controls to share it, change the font size and hear it in
 * Hindi. onCreate chooses the source by GTodaysNews.type. "grid" reads GTodaysNews.mRssFeedList at
 * li_pos_GTODAYSNEWS; anything else reads TodaysNewsFrag.mRssFeedList at li_pos_TODAY. From that
 * item it builds the share subject and link, an escaped HTML body and the text to speak. The
 * static index and mark are reset once read, so onSaveInstanceState keeps them and a recreated
 * screen writes them back before it reads them.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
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
public class TodaysNewsFragDetails extends ActionBarActivity{
	WebView wv_load_string;
	String text_to_load="";
	List<RSSFeed> mRssFeedList;
	int dialog_ref=0;
	/**
	 * Null until an item is found. The share action checks both this and share_subject and shows a
	 * toast when either is missing.
	 */
	String share_link = null;
	String share_subject;
	/**
	 * The title, a line break, then the description as plain text. This is what the speak button
	 * reads; it is empty while the screen is paused.
	 */
	String title;
	TextToSpeech texttospeech;
	ImageView text_inc,text_dec,text_nor,text_speak;
	/**
	 * Same rule as the buttons below: 12 to 20 in steps of 2, and the normal button resets it to
	 * 16.
	 */
	int textsize=16;
	/**
	 * Becomes 1 when the Hindi voice is missing or the engine fails to start, after which speak
	 * only shows a toast. Until onInit runs it stays 0.
	 */
	int checkspeechavailability=0;
	/** The list's mark and position of the story shown, kept for a recreated screen. */
	String type;
	int li_pos;
	/** What the speak button reads: onResume gives it back to title, which onPause clears. */
	String spoken_text;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todays_news_frag_details);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		wv_load_string=(WebView)findViewById(R.id.wv_topstories);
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
				
				@Override
				public void onClick(View v) {
					if(textsize<20)
					textsize=textsize+2;
					wv_load_string.getSettings().setDefaultFontSize(textsize);
					
				}
			});
			
			text_dec.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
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
			
			/* Text to Speech invoking *Start* */
			
			texttospeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
				
				@Override
				public void onInit(int status) {
					if(status == TextToSpeech.SUCCESS){
	               // Asks for Hindi as spoken in India. A result of missing data or not supported
	               // turns speech off for this screen.
	               int result = texttospeech.setLanguage(new Locale("hi", "IN"));
	               if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
	               {
	                  Log.e("error", "This Language is not supported");
	                  checkspeechavailability=1;
	               }
	            }
	            else {
	               Log.e("error", "Initialization Failed!");
	               checkspeechavailability=1;
	            }
	         }
	      });
			text_speak.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(checkspeechavailability==1){
						Toast.makeText(getApplicationContext(), "Your device is not supported to speech the News", Toast.LENGTH_SHORT).show();
						
					}else{
						
	              // Pitch 1 is the engine's normal pitch, and 0.9 slows speech by a tenth.
	              // QUEUE_FLUSH makes each press start over instead of queuing a second reading.
	              texttospeech.setPitch(1);
	              texttospeech.setSpeechRate(0.9f);
	              texttospeech.speak(title, TextToSpeech.QUEUE_FLUSH, null);
						} 
				}
			});
			
		
		
		// Recreated, on a rotation say, the screen finds the mark and index reset and takes back
		// the ones it showed.
		if(savedInstanceState!=null){
			GTodaysNews.type=savedInstanceState.getString("type");
			// Both static indexes get the saved value, because either branch below may be the one
			// that reads it.
			GTodaysNews.li_pos_GTODAYSNEWS=TodaysNewsFrag.li_pos_TODAY=savedInstanceState.getInt("li_pos");
		}
		type=GTodaysNews.type;
		if(GTodaysNews.type.equals("grid"))
             {
                
                 mRssFeedList=GTodaysNews.mRssFeedList;
                 // A process killed in the background comes back without the list: nothing to show.
                 if(mRssFeedList==null || mRssFeedList.size()<=GTodaysNews.li_pos_GTODAYSNEWS){ finish(); return; }
                 li_pos=GTodaysNews.li_pos_GTODAYSNEWS;
                 share_subject=mRssFeedList.get(GTodaysNews.li_pos_GTODAYSNEWS).getTitle()+"\n";
                 share_link=mRssFeedList.get(GTodaysNews.li_pos_GTODAYSNEWS).getLink();
                 text_to_load=feedItemHtml(mRssFeedList.get(GTodaysNews.li_pos_GTODAYSNEWS));
                 // For example, title "A" and description "<p>B &amp; C</p>" give "A\n B & C" to
                 // be spoken.
                 title=mRssFeedList.get(GTodaysNews.li_pos_GTODAYSNEWS).getTitle()+"\n "+html2text(mRssFeedList.get(GTodaysNews.li_pos_GTODAYSNEWS).getDescription());
                 // Both are reset once read, so the next story opened from the grid needs a fresh
                 // tap to set them, and a rotation relies on the saved state.
                 GTodaysNews.li_pos_GTODAYSNEWS=0;
                 GTodaysNews.type="";
             }
             else
             {
            	 mRssFeedList=TodaysNewsFrag.mRssFeedList;
            	 if(mRssFeedList==null || mRssFeedList.size()<=TodaysNewsFrag.li_pos_TODAY){ finish(); return; }
            	 li_pos=TodaysNewsFrag.li_pos_TODAY;
            	 share_subject=mRssFeedList.get(TodaysNewsFrag.li_pos_TODAY).getTitle()+"\n";
                 share_link=mRssFeedList.get(TodaysNewsFrag.li_pos_TODAY).getLink();
                 text_to_load=feedItemHtml(mRssFeedList.get(TodaysNewsFrag.li_pos_TODAY));
                 title=mRssFeedList.get(TodaysNewsFrag.li_pos_TODAY).getTitle()+"\n "+html2text(mRssFeedList.get(TodaysNewsFrag.li_pos_TODAY).getDescription());
            
                 
                 // Only the index is reset here; this list has no mark to clear.
                 TodaysNewsFrag.li_pos_TODAY=0;
            
             
             }
		spoken_text=title;
		// Wraps the item in one paragraph of a minimal page. The font-size buttons then act on it
		// through the WebView's default font size.
		text_to_load="<html><body> <p>"+text_to_load+"</p></body></html>";
		// Given as it is, not as a URL, so a '#' of an entity or a '%' in the story stays text.
		wv_load_string.loadDataWithBaseURL(null, text_to_load, "text/html", "UTF-8", null);
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.share, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The chosen item is not checked, so any selection from this menu shares the story.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (share_link != null && share_subject != null) {
		shareIt(share_subject,share_link);
	    } else {
		Toast.makeText(this, "Unable to share",
			Toast.LENGTH_SHORT).show();
	    }
	    return super.onOptionsItemSelected(item);
	}

	private void shareIt(String share_subj,String share_lint) {

	    // A plain-text ACTION_SEND behind a chooser, so the user picks the app each time. The
	    // subject carries the title and the text carries the link.
	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, share_subj);
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, share_lint);
	    startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	/**
	 * Jsoup's text() drops the tags and decodes entities, so "&amp;" becomes "&" and the speech
	 * engine gets readable text.
	 */
	public static String html2text(String html) {
	    return Jsoup.parse(html).text();
	}

	/**
	 * The title, link and date are escaped so their characters show as text. The description keeps
	 * the tags Whitelist.relaxed allows and loses others such as script. String.valueOf turns a
	 * null field into the word "null", and the four parts are joined with no separator between
	 * them.
	 */
	private static String feedItemHtml(RSSFeed item) {
	    return TextUtils.htmlEncode(String.valueOf(item.getTitle()))
	            + Jsoup.clean(String.valueOf(item.getDescription()), Whitelist.relaxed())
	            + TextUtils.htmlEncode(String.valueOf(item.getLink()))
	            + TextUtils.htmlEncode(String.valueOf(item.getPubDate()));
	}
	@Override
	   protected void onPause() {
	      super.onPause();
	      // Cleared while away; onResume gives it back.
	      title="";
	      // Stop speaking when
	      // activity is paused
	      if (texttospeech.isSpeaking()) {
	          texttospeech.stop();
	       }
	   }

	@Override
	protected void onResume() {
	    super.onResume();
	    // Gives the speak button its text back after onPause cleared it.
	    title=spoken_text;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves this screen's own copies taken in onCreate, because the static values were reset
	    // to 0 and "" after reading.
	    outState.putString("type", type);
	    outState.putInt("li_pos", li_pos);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Releases the engine made in onCreate; nothing calls it after this point.
	    texttospeech.shutdown();
	}
	
}
