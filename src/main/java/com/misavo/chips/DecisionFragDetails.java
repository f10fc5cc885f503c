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
@TargetApi(9)
public class DecisionFragDetails extends ActionBarActivity {
    List<RSSFeed> mRssFeedList;
    WebView wv_load_string;
    String text_to_load = "";
    ImageView text_inc,text_dec,text_nor,text_speak;
    int dialog_ref = 0;
    String share_link = null, share_subject;
    /**
     * Stays between 12 and 20 in steps of 2, starting at 16. From 16, two increases reach 20, and
     * further taps keep it there.
     */
    int textsize = 16;
    TextToSpeech texttospeech;
    String title;
    int checkspeechavailability = 0;
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision_frag_details);
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#C63F0F"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        wv_load_string = (WebView)findViewById(R.id.wv_decision);
        wv_load_string.getSettings().setBuiltInZoomControls(true);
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
        texttospeech = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS)
                {
                    // The flag is set only when the language is missing or unsupported. If
                    // initialisation fails, the flag stays 0 and speak is still called.
                    int result = texttospeech.setLanguage(new Locale("hin-IND"));
                    if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        Log.e("error", "This Language is not supported");
                        checkspeechavailability = 1;
                    }
                }
                else
                    Log.e("error", "Initialization Failed!");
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
                    texttospeech.speak(title, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        // "grid" means the entry was opened from GDecisions. Any other value falls back to
        // DecisionFrag's list and position.
        if(GDecisions.type.equals("grid"))
        {
            mRssFeedList = GDecisions.mRssFeedList;
            share_subject = mRssFeedList.get(GDecisions.li_pos_GDECISIONS).getTitle()+"\n";
            share_link = mRssFeedList.get(GDecisions.li_pos_GDECISIONS).getLink();
            text_to_load = feedToHtml(mRssFeedList.get(GDecisions.li_pos_GDECISIONS));

            // This is the text read aloud: the title, a newline, then the description with its
            // tags stripped.
            title = mRssFeedList.get(GDecisions.li_pos_GDECISIONS).getTitle()+"\n "+html2text(mRssFeedList.get(GDecisions.li_pos_GDECISIONS).getDescription());

            // Resetting type makes the next opening that doesn't set "grid" read from
            // DecisionFrag.
            GDecisions.li_pos_GDECISIONS = 0;
            GDecisions.type = "";
        }
        else {
            mRssFeedList = DecisionFrag.mRssFeedList;
            share_subject = mRssFeedList.get(DecisionFrag.li_pos_DESICI).getTitle()+"\n";
            share_link = mRssFeedList.get(DecisionFrag.li_pos_DESICI).getLink();
            text_to_load = feedToHtml(mRssFeedList.get(DecisionFrag.li_pos_DESICI));

            title = mRssFeedList.get(DecisionFrag.li_pos_DESICI).getTitle()+"\n "+html2text(mRssFeedList.get(DecisionFrag.li_pos_DESICI).getDescription());

            DecisionFrag.li_pos_DESICI = 0;
        }
        // The charset travels in the MIME type, and the encoding argument is null.
        text_to_load = "<html><body> <p>"+text_to_load+"</p></body></html>";
        wv_load_string.loadData(text_to_load, "text/html;charset=UTF-8",null);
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
        // Every options item selection reaches here and shares, whatever item was picked.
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
     * Title, link and date are HTML-escaped. The description keeps only markup allowed by Jsoup's
     * relaxed whitelist. A null field becomes the text "null". The parts are joined with no
     * separators.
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
        // Once the activity has been paused, the speak button has nothing to read until it is
        // created again.
        title = "";
        if(texttospeech.isSpeaking())
        {
            texttospeech.stop();
        }
    }
}
