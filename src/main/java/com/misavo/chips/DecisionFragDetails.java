/*
 * Shows one story picked from a shared static list and position set by the screen that opened it:
 * GDecisions when its type is "grid", DecisionFrag otherwise. onCreate reads the item once, resets
 * those shared positions, and loads the title, cleaned description, link and date as HTML into a
 * WebView. Buttons change the WebView font size, and a text-to-speech engine set to Hindi (India)
 * reads the title and plain-text description. The menu shares the subject and link, and
 * onSaveInstanceState keeps type and li_pos so a recreated screen finds the same item.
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
import android.text.TextUtils;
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
public class DecisionFragDetails extends ActionBarActivity {
    /**
     * Assigned from the opener's static list, so it is the same list object, not a copy.
     */
    List<RSSFeed> mRssFeedList;
    WebView wv_load_string;
    /**
     * Holds the story's HTML only during onCreate and is emptied once the WebView has it.
     */
    String text_to_load = "";
    ImageView text_inc,text_dec,text_nor,text_speak;
    int dialog_ref = 0;
    /**
     * Taken from the chosen item in onCreate; sharing goes ahead only when both are non-null.
     */
    String share_link = null, share_subject;
    /**
     * Kept between 12 and 20 in steps of 2; 16 is the normal size restored by text_nor.
     */
    int textsize = 16;
    TextToSpeech texttospeech;
    String title;
    /**
     * Starts at 0; onInit sets it to 1 on failure or an unusable language, and nothing sets it
     * back.
     */
    int checkspeechavailability = 0;
    /** The list's mark and position of the story shown, kept for a recreated screen. */
    String type;
    int li_pos;
    /** What the speak button reads: onResume gives it back to title, which onPause clears. */
    String spoken_text;
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision_frag_details);
        // Lets the main thread do disk and network work without a policy violation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#C63F0F"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        wv_load_string = (WebView)findViewById(R.id.wv_decision);
        wv_load_string.getSettings().setBuiltInZoomControls(true);
        // Passing true also clears the cache files on disk, not just memory.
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
                // From 16, two taps give 18 and then 20; a third tap leaves 20 and only sets the
                // same size again.
                if(textsize<20)
                {
                    textsize+=2;
                }
                wv_load_string.getSettings().setDefaultFontSize(textsize);
            }
        });

        text_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From 16, two taps give 14 and then 12, the floor.
                if(textsize>12)
                {
                    textsize -=2;
                }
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
        // The engine starts asynchronously, so onInit sets the language only once it is ready.
        texttospeech = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS)
                {
                    // The flag is set when the language is missing or unsupported, and when
                    // initialisation fails, so speak then shows the toast.
                    int result = texttospeech.setLanguage(new Locale("hi", "IN"));
                    if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        Log.e("error", "This Language is not supported");
                        checkspeechavailability = 1;
                    }
                }
                else {
                    Log.e("error", "Initialization Failed!");
                    checkspeechavailability = 1;
                }
            }
        });

        text_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkspeechavailability == 1)
                    Toast.makeText(getApplicationContext(),"Your device is not supported to speech the News",Toast.LENGTH_SHORT).show();
                else {
                    texttospeech.setPitch(1.0f);
                    texttospeech.setSpeechRate(0.9f);
                    // QUEUE_FLUSH drops whatever is still being spoken, so a second tap starts
                    // reading again from the beginning.
                    texttospeech.speak(title, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        // Recreated, on a rotation say, the screen finds the mark and position reset and takes
        // back the ones it showed.
        if(savedInstanceState != null)
        {
            GDecisions.type = savedInstanceState.getString("type");
            GDecisions.li_pos_GDECISIONS = DecisionFrag.li_pos_DESICI = savedInstanceState.getInt("li_pos");
        }
        type = GDecisions.type;
        // The shared mark picks which screen's list and position are read.
        if(GDecisions.type.equals("grid"))
        {
            mRssFeedList = GDecisions.mRssFeedList;
            // A process killed in the background comes back without the list: nothing to show.
            if(mRssFeedList == null || mRssFeedList.size() <= GDecisions.li_pos_GDECISIONS) { finish(); return; }
            li_pos = GDecisions.li_pos_GDECISIONS;
            share_subject = mRssFeedList.get(GDecisions.li_pos_GDECISIONS).getTitle()+"\n";
            share_link = mRssFeedList.get(GDecisions.li_pos_GDECISIONS).getLink();
            text_to_load = feedToHtml(mRssFeedList.get(GDecisions.li_pos_GDECISIONS));

            // Jsoup drops the tags so the engine reads text only: for example, "<p>A &amp; B</p>"
            // becomes "A & B".
            title = mRssFeedList.get(GDecisions.li_pos_GDECISIONS).getTitle()+"\n "+html2text(mRssFeedList.get(GDecisions.li_pos_GDECISIONS).getDescription());

            // Reset once read, so the next opening with no new mark goes to the DecisionFrag
            // branch at position 0.
            GDecisions.li_pos_GDECISIONS = 0;
            GDecisions.type = "";
        }
        else {
            mRssFeedList = DecisionFrag.mRssFeedList;
            if(mRssFeedList == null || mRssFeedList.size() <= DecisionFrag.li_pos_DESICI) { finish(); return; }
            li_pos = DecisionFrag.li_pos_DESICI;
            share_subject = mRssFeedList.get(DecisionFrag.li_pos_DESICI).getTitle()+"\n";
            share_link = mRssFeedList.get(DecisionFrag.li_pos_DESICI).getLink();
            text_to_load = feedToHtml(mRssFeedList.get(DecisionFrag.li_pos_DESICI));

            title = mRssFeedList.get(DecisionFrag.li_pos_DESICI).getTitle()+"\n "+html2text(mRssFeedList.get(DecisionFrag.li_pos_DESICI).getDescription());

            // Only the position is reset here; the mark is already not "grid".
            DecisionFrag.li_pos_DESICI = 0;
        }
        spoken_text = title;
        // Given as it is, not as a URL, so a '#' of an entity or a '%' in the story stays text.
        text_to_load = "<html><body> <p>"+text_to_load+"</p></body></html>";
        // A null base URL means relative links in the story have nothing to resolve against.
        wv_load_string.loadDataWithBaseURL(null, text_to_load, "text/html", "UTF-8", null);
        text_to_load = "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item leads here, and the chooser opens whenever both values were set
        // in onCreate.
        if(share_link != null && share_subject != null)
        {
            shareIt(share_subject,share_link);
        }
        else
        {
            Toast.makeText(this,"Unable to share",Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the subject and link as plain text through the system chooser titled "Share via".
     */
    private void shareIt(String share_subj, String share_lint) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, share_subj);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_lint);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }

    /**
     * String.valueOf turns a null field into the text "null". htmlEncode escapes markup characters
     * in the title, link and date, so "A & B" becomes "A &amp; B". Jsoup.clean with the relaxed
     * list keeps common formatting tags in the description and drops the rest, and the four parts
     * are joined with no separator.
     */
    private static String feedToHtml(RSSFeed feed) {
        return TextUtils.htmlEncode(String.valueOf(feed.getTitle()))
                + Jsoup.clean(String.valueOf(feed.getDescription()), Whitelist.relaxed())
                + TextUtils.htmlEncode(String.valueOf(feed.getLink()))
                + TextUtils.htmlEncode(String.valueOf(feed.getPubDate()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while away; onResume gives it back.
        title = "";
        // Stops speech at once rather than letting it carry on after the screen is left.
        if(texttospeech.isSpeaking())
        {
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
        // Both values were set in onCreate before the shared ones were reset, so they still name
        // the item shown.
        outState.putString("type", type);
        outState.putInt("li_pos", li_pos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine, which was started with the application context and would
        // otherwise stay bound.
        texttospeech.shutdown();
    }
}
