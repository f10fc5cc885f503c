/*
 * Shows a bundled HTML page in a WebView and offers an email link and three social-media buttons.
 * It also lets the user step the page's font size or hear the page read aloud in Hindi. Each
 * social button records which one was pressed in the static cmo_social_media_ref and opens Chips,
 * but only when a network is available; otherwise a no-internet toast appears. Speech comes from
 * html2text, which reads the same asset and strips its markup with Jsoup. Its text goes to a
 * TextToSpeech engine created in onCreate, stopped in onPause and shut down in onDestroy.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.jsoup.Jsoup;

public class CMO extends ActionBarActivity implements View.OnClickListener {
    /**
     * Static, so the value outlives this activity and is shared across its instances; 1, 2 and 3
     * mark the facebook, twitter and youtube buttons, and any other view id leaves the earlier
     * value in place.
     */
    static int cmo_social_media_ref = 0;
    /**
     * dialog_ref becomes 1 after the first loading dialog and is never reset; textsize starts at
     * 16 and moves in steps of 2, staying within 12 to 20.
     */
    int dialog_ref = 0, textsize = 16;
    WebView wv_cmo_cmpage;
    TextView tv_cmo_email;
    ImageView imv_cmo_facebook, imv_cmo_twitter, imv_cmo_youtube, text_inc, text_dec, text_nor, text_speak;
    TextToSpeech texttospeech;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmo);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
        //SOCIAL MEDIA

        imv_cmo_facebook = (ImageView) findViewById(R.id.imv_cmo_facebook);
        imv_cmo_twitter = (ImageView) findViewById(R.id.imv_cmo_twitter);
        imv_cmo_youtube = (ImageView) findViewById(R.id.imv_cmo_youtube);
        // The activity itself handles clicks on all three social icons and tells them apart by
        // view id in onClick.
        imv_cmo_facebook.setOnClickListener(this);
        imv_cmo_twitter.setOnClickListener(this);
        imv_cmo_youtube.setOnClickListener(this);

        //EMAIL
        tv_cmo_email = (TextView) findViewById(R.id.tv_cmo_email);
        tv_cmo_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL takes a String array of recipients; the message/rfc822 type and the
                // chooser offer the apps that handle email and let the user pick one.
                Intent email = new Intent(
                        android.content.Intent.ACTION_SEND);
                email.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{
                                "mail@office.example"});

                email.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                email.putExtra(android.content.Intent.EXTRA_TEXT, "");
                email.setType("message/rfc822");

                CMO.this.startActivity(Intent.createChooser(email, "Choose an Email client :"));
            }
        });

//WEBVIEW
        wv_cmo_cmpage = (WebView) findViewById(R.id.wv_cmo_cmpage);
        wv_cmo_cmpage.getSettings().setBuiltInZoomControls(true);
        wv_cmo_cmpage.clearCache(true);
        wv_cmo_cmpage.clearHistory();
        wv_cmo_cmpage.getSettings().setJavaScriptEnabled(true);
        wv_cmo_cmpage.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // show a progress dialog while the page loads
        wv_cmo_cmpage.setWebViewClient(new WebViewClient() {

            ProgressDialog pd;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL keeps links inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // Only the first resource load in the activity's life shows a dialog, since
                // dialog_ref stays 1.
                if (dialog_ref == 0) {
                    pd = new ProgressDialog(CMO.this);
                    pd.setMessage("Loading...");
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    dialog_ref = 1;
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    // If no dialog was created, pd is null and the exception this throws is caught
                    // and printed.
                    pd.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });
        wv_cmo_cmpage.loadUrl("file:///android_asset/dprcg/cm.html");

        text_inc = (ImageView) findViewById(R.id.text_increase);
        text_dec = (ImageView) findViewById(R.id.text_decrease);
        text_nor = (ImageView) findViewById(R.id.text_normal);
        text_speak = (ImageView) findViewById(R.id.text_speak);
        text_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 16 becomes 18, then 20; further presses keep 20.
                if (textsize < 20)
                    textsize = textsize + 2;
                wv_cmo_cmpage.getSettings().setDefaultFontSize(textsize);
            }
        });
        text_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 16 becomes 14, then 12; further presses keep 12.
                if (textsize > 12)
                    textsize = textsize - 2;
                wv_cmo_cmpage.getSettings().setDefaultFontSize(textsize);
            }
        });
        text_nor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the starting size of 16, whatever the earlier presses were.
                textsize = 16;
                wv_cmo_cmpage.getSettings().setDefaultFontSize(textsize);
            }
        });

        //Text to speech

        texttospeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // onInit arrives asynchronously; Hindi for India is requested only on success, and
                // a missing or unsupported language only raises a toast.
                if (status == TextToSpeech.SUCCESS) {
                    // Setting speech Language
                    int result = texttospeech.setLanguage(new Locale("hi", "IN"));


                    // If your device doesn't support language you set above
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                        Toast.makeText(getApplicationContext(), "Your device is not supported to speak Hindi Language", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.e("error", "Initialization Failed!");

                }
            }
        });

        text_speak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Pitch 2 doubles the normal pitch, rate 0.9 slows speech a little, and
                    // QUEUE_FLUSH drops queued speech, so each press restarts the reading;
                    // html2text runs twice, once to speak and once to log.
                    texttospeech.setPitch(2);
                    texttospeech.setSpeechRate(0.9f);

                    texttospeech.speak(html2text(), TextToSpeech.QUEUE_FLUSH, null);
                    Log.e("Hindi speak method", html2text());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so without a connection the static reference is left
        // unchanged and Chips is not opened.
        if (new MyNetworkCheck().isNetworkAvailable(CMO.this)) {
            switch (v.getId()) {
                case R.id.imv_cmo_facebook:
                    cmo_social_media_ref = 1;
                    break;
                case R.id.imv_cmo_twitter:
                    cmo_social_media_ref = 2;
                    break;
                case R.id.imv_cmo_youtube:
                    cmo_social_media_ref = 3;
                    break;
            }

            // Chips starts for any view routed here, after cmo_social_media_ref has been set.
            startActivity(new Intent(getApplicationContext(), Chips.class));
        } else { // no network: show the no-internet message
            new MyNetworkCheck().noInternetCustomToast(CMO.this, getLayoutInflater());
        }

    }

    public String html2text() throws IOException {
        // Reads the asset shown in the WebView; Jsoup text() drops tags and collapses whitespace,
        // and an IOException from open reaches the caller.
        InputStream inputStream = getAssets().open("dprcg/cm.html");
        String hinistr = getStringFromInputStream(inputStream);
        Log.d("Debug hinistr: ", hinistr);
        Log.d("Debug hinistr: ", Jsoup.parse(hinistr).text());
        inputStream.close();
        return Jsoup.parse(hinistr).text();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stop speaking when the activity is paused
        if (texttospeech.isSpeaking()) {
            // Stopping here keeps the reading from going on once the screen is left.
            texttospeech.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutdown releases the engine created in onCreate.
        texttospeech.shutdown();
    }

    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Reads all lines of the stream, each ended by a line break, so words on either side of one
     * stay apart. On a read error the text read so far is returned. Closing the reader also
     * closes the stream passed in.
     */
    private static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }

}
