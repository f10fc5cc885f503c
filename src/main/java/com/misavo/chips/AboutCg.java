/*
 * Shows a bundled HTML page in a WebView with zoom and JavaScript, and lets the user step the
 * page's font size or hear the page read aloud in Hindi. The speak button reads the same asset
 * again through html2text, which strips its markup with Jsoup. The plain text goes to a
 * TextToSpeech engine that is created in onCreate, stopped in onPause and shut down in onDestroy.
 * The font buttons share the textsize field, and the load callbacks share dialog_ref, so the
 * loading dialog appears at most once per activity instance.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;

import org.jsoup.Jsoup;

public class AboutCg extends ActionBarActivity {
    /**
     * dialog_ref becomes 1 once the loading dialog has been shown and is never set back to 0.
     * textsize holds the WebView default font size; it starts at 16 and moves in steps of 2, so it
     * stays within 12 to 20.
     */
    int dialog_ref = 0, textsize = 16;
    WebView wv_aboutcg;
    ImageView text_inc, text_dec, text_nor, text_speak;
    TextToSpeech texttospeech;

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cg);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
        wv_aboutcg = (WebView) findViewById(R.id.wv_aboutcg);
        wv_aboutcg.getSettings().setBuiltInZoomControls(true);
        // Cache and history are cleared before the first load, so the back stack starts empty for
        // this page.
        wv_aboutcg.clearCache(true);
        wv_aboutcg.clearHistory();
        wv_aboutcg.getSettings().setJavaScriptEnabled(true);
        wv_aboutcg.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                true);
        // show a progress dialog while the page loads
        wv_aboutcg.setWebViewClient(new WebViewClient() {

            // The dialog is kept in the client so onLoadResource and onPageFinished reach the same
            // instance.
            ProgressDialog pd;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // onLoadResource runs for every resource of a page; the dialog_ref check lets only
                // the first call create and show a dialog.
                if (dialog_ref == 0) {
                    pd = new ProgressDialog(AboutCg.this);
                    pd.setMessage("Loading...");
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    dialog_ref = 1;
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    // The null check covers a finish with no dialog created; clearing pd after
                    // dismissing makes later finishes skip the dismiss.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });
        wv_aboutcg.loadUrl("file:///android_asset/dprcg/aboutcg.html");
        text_inc = (ImageView) findViewById(R.id.text_increase);
        text_dec = (ImageView) findViewById(R.id.text_decrease);
        text_nor = (ImageView) findViewById(R.id.text_normal);
        text_speak = (ImageView) findViewById(R.id.text_speak);
        text_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 16 becomes 18, then 20; a further press keeps 20 but still re-applies
                // it.
                if (textsize < 20)
                    textsize = textsize + 2;
                wv_aboutcg.getSettings().setDefaultFontSize(textsize);
            }
        });
        text_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 16 becomes 14, then 12; at 12 the size stays put.
                if (textsize > 12)
                    textsize = textsize - 2;
                wv_aboutcg.getSettings().setDefaultFontSize(textsize);
            }
        });
        text_nor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textsize = 16;
                wv_aboutcg.getSettings().setDefaultFontSize(textsize);
            }
        });

//Text to speech

        texttospeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // onInit arrives asynchronously once the engine is ready; Hindi for India is
                // requested only on success, and a missing or unsupported language only raises a
                // toast.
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
                    // Pitch 2 is twice the normal pitch and rate 0.9 is a little slower than
                    // normal; QUEUE_FLUSH drops queued speech, so each press restarts the reading.
                    // html2text runs twice here, once to speak and once to log.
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
    protected void onDestroy() {
        super.onDestroy();
        // Shutdown releases the engine created in onCreate.
        texttospeech.shutdown();
    }

    public String html2text() throws IOException {
        // The asset is the page the WebView shows; Jsoup text() drops tags and collapses
        // whitespace, and an IOException from open reaches the caller.
        InputStream inputStream = getAssets().open("dprcg/aboutcg.html");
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
            // Stopping here keeps speech from going on once the screen leaves the foreground.
            texttospeech.stop();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks to a file under external storage and closes both
     * streams; on an IOException it returns null instead of the file.
     */
    private File createFileFromInputStream(InputStream inputStream) {
        File f = null;

        try {

            f = new File(Environment.getExternalStorageDirectory(), "DPRCG/hindispeech.html");
            OutputStream outputStream = new FileOutputStream(f);
            byte buffer[] = new byte[1024];
            int length = 0;

            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();

        } catch (IOException e) {
            f = null;
        }

        return f;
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
