/*
 * Shows one news story from the list that DepartmentFragNews keeps in static fields. It reads the
 * story's position from DepartmentFragNews.li_pos_DEPART and then resets that index to 0. The
 * story's title, description, link and date are cleaned with Jsoup and shown in a WebView, whose
 * font size three buttons step between 12 and 20. A TextToSpeech engine set to Hindi reads the
 * title and the plain-text description; if setup fails, a flag makes the speak button show a toast
 * instead. The menu shares the title and link through a send chooser, and the lifecycle methods
 * stop and release speech.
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
public class DepartmentFragNewsDetails extends ActionBarActivity {

	/**
	 * Refers to the same list object that DepartmentFragNews holds statically. After the process
	 * is killed it comes back null, and onCreate then finishes.
	 */
	List<RSSFeed> mRssFeedList;
	String title, share_subject;
	TextToSpeech texttospeech;
	WebView wv_load_string;
	String text_to_load = "";
	ImageView text_inc, text_dec, text_nor, text_speak;
	int dialog_ref = 0;
	String share_link = null;
	/**
	 * Starts at 16; the buttons only add or subtract 2, so the size stays even and within 12 to
	 * 20.
	 */
	int textsize = 16;
	int checkspeechavailability = 0;
	/** The position of the story shown, kept for a recreated screen. */
	int li_pos;
	/** What the speak button reads: onResume gives it back to title, which onPause clears. */
	String spoken_text;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_frag_news_details);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			// From API 9 up, lets the main thread do disk and network work without StrictMode
			// objecting.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		mRssFeedList = DepartmentFragNews.mRssFeedList;
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#C63F0F")));
		getSupportActionBar().setTitle(
				new DepartmentFrag().depart_name[DepartmentFrag.department_position_icon]);
		wv_load_string = (WebView) findViewById(R.id.wv_departmental);
		wv_load_string.getSettings().setBuiltInZoomControls(true);
		// A reused WebView engine starts here with no cached pages and no back history.
		wv_load_string.clearCache(true);
		wv_load_string.clearHistory();
		wv_load_string.getSettings().setJavaScriptEnabled(true);
		wv_load_string.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		text_inc = (ImageView) findViewById(R.id.text_increase);
		text_dec = (ImageView) findViewById(R.id.text_decrease);
		text_nor = (ImageView) findViewById(R.id.text_normal);
		text_speak = (ImageView) findViewById(R.id.text_speak);
		text_inc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps 16 to 18 to 20; at 20 the size stays put, and the same value is applied
				// again.
				if (textsize < 20)
					textsize = textsize + 2;
				wv_load_string.getSettings().setDefaultFontSize(textsize);
			}
		});
		text_dec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps 16 to 14 to 12; it never goes below 12.
				if (textsize > 12)
					textsize = textsize - 2;
				wv_load_string.getSettings().setDefaultFontSize(textsize);
			}
		});
		text_nor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textsize = 16;
				wv_load_string.getSettings().setDefaultFontSize(textsize);
			}
		});
		// Engine setup reports back later through onInit, so the language is chosen there, once
		// the status is known.
		texttospeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							int result = texttospeech.setLanguage(new Locale(
									"hi", "IN"));
							if (result == TextToSpeech.LANG_MISSING_DATA
									|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
								Log.e("error", "This Language is not supported");
								// The flag becomes 1 when the language data is missing or
								// unsupported, or the initialization fails; the speak button then
								// shows the toast.
								checkspeechavailability = 1;
							}
						} else {
							Log.e("error", "Initialization Failed!");
							checkspeechavailability = 1;
						}
					}
				});
		text_speak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkspeechavailability == 1) {
					Toast.makeText(getApplicationContext(), "Your device is not supported to speech the News", Toast.LENGTH_SHORT).show();
				} else {
					// Pitch 1 is normal and 0.9 is slightly slow speech. QUEUE_FLUSH drops
					// anything still queued, so each tap restarts the story from the top.
					texttospeech.setPitch(1);
					texttospeech.setSpeechRate(0.9f);
					texttospeech.speak(title, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});
		// Recreated, on a rotation say, the screen finds the index reset and takes back the one it
		// showed; a process killed in the background comes back without the list.
		if (savedInstanceState != null)
			DepartmentFragNews.li_pos_DEPART = savedInstanceState.getInt("li_pos");
		// An index past the end also closes the screen instead of throwing: for example,
		// li_pos_DEPART 5 with only 3 stories.
		if (mRssFeedList == null || mRssFeedList.size() <= DepartmentFragNews.li_pos_DEPART) {
			finish();
			return;
		}
		// Kept for onSaveInstanceState, because the shared index is zeroed a few lines below.
		li_pos = DepartmentFragNews.li_pos_DEPART;
		share_subject = mRssFeedList.get(DepartmentFragNews.li_pos_DEPART).getTitle() + "\n";
		share_link = mRssFeedList.get(DepartmentFragNews.li_pos_DEPART).getLink();
		text_to_load = mRssFeedList.get(DepartmentFragNews.li_pos_DEPART).getTitle()
				+ mRssFeedList.get(DepartmentFragNews.li_pos_DEPART).getDescription()
				+ mRssFeedList.get(DepartmentFragNews.li_pos_DEPART).getLink()
				+ mRssFeedList.get(DepartmentFragNews.li_pos_DEPART).getPubDate();
		// The speech text is the title, a newline, then the description with its tags stripped by
		// html2text.
		title = mRssFeedList.get(DepartmentFragNews.li_pos_DEPART).getTitle() + "\n " + html2text(mRssFeedList.get(DepartmentFragNews.li_pos_DEPART).getDescription());
		// Resets the shared index after use; li_pos holds this screen's own copy.
		DepartmentFragNews.li_pos_DEPART = 0;
		spoken_text = title;
		// The relaxed whitelist keeps common formatting tags and drops others such as script. The
		// cleaned text is then wrapped in a minimal page.
		text_to_load = "<html><body> <p>" + Jsoup.clean(text_to_load, Whitelist.relaxed()) + "</p></body></html>";
		// Given as it is, not as a URL, so a '#' or '%' in the story stays text.
		wv_load_string.loadDataWithBaseURL(null, text_to_load, "text/html", "UTF-8", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Both fields stay null when onCreate finished early, so sharing then shows a toast. The
		// selected item is not inspected.
		if(share_link == null || share_subject == null) {
			Toast.makeText(this, "Unable to share", Toast.LENGTH_SHORT).show();
		} else {
			shareIt(share_subject, share_link);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the subject, plus the link as the body, as plain text; the chooser lists apps that
	 * accept ACTION_SEND.
	 */
	private void shareIt(String share_subj, String share_lint) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, share_subj);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_lint);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}

	public static String html2text(String html) {
		// Parses the HTML and returns only its text with whitespace normalised, so "<p>a
		// <b>b</b></p>" gives "a b".
		return Jsoup.parse(html).text();
	}

	@Override
	protected void onPause() { 
		super.onPause();
		// Cleared while away; onResume gives it back.
		title = "";
		// Speech in progress ends when the screen leaves the foreground.
		if (texttospeech.isSpeaking()) {
			texttospeech.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		title = spoken_text;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate into DepartmentFragNews.li_pos_DEPART, before the list lookup.
		outState.putInt("li_pos", li_pos);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// texttospeech is built before onCreate's early finish, so it exists here in that case
		// too; shutdown releases the engine.
		texttospeech.shutdown();
	}

}
