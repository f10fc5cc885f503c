/*
 * Shows one of the bundled HTML pages in a WebView, chosen by WhoIsWho.whoiswho_position, with
 * buttons that step the font size and read the page aloud in Hindi. onCreate sets up the WebView
 * and its client, loads the page, wires the buttons and starts the speech engine. The speak button
 * reads the same asset again through governerhtml2text or sachivalayamhtml2text, which turn it
 * into plain text with Jsoup. onPause stops any speech, and onDestroy releases the engine made in
 * onCreate.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.jsoup.Jsoup;

public class Static extends ActionBarActivity {
	WebView wv_static;
	/**
	 * 0 until the loading dialog has been shown, then 1 for the rest of the activity's life, so
	 * later resource loads open no second dialog.
	 */
	int dialog_ref=0;
	ImageView text_inc,text_dec,text_nor,text_speak;
	/**
	 * Default WebView font size; the buttons keep it between 12 and 20 in steps of 2, starting
	 * from 16.
	 */
	int textsize=16;
	String hinistr;
	TextToSpeech texttospeech;
	 @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_static);
	        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
	        
	        wv_static = (WebView)findViewById(R.id.wv_static);
	        wv_static.getSettings().setBuiltInZoomControls(true);
	        wv_static.clearCache(true);
	        wv_static.clearHistory();
	        wv_static.getSettings().setJavaScriptEnabled(true);
	        wv_static.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	        wv_static.setWebViewClient(new WebViewClient() {
		    	 // Only the first onLoadResource sets pd. If onPageFinished comes before any
		    	 // resource load, pd is still null, and the catch there absorbs the failed
		    	 // dismiss.
		    	 ProgressDialog pd;
		         

				@Override
		         public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            // Loading the URL here and returning true keeps every followed link inside
		            // this WebView.
		            view.loadUrl(url);
		            return true;
		         }
		     @Override
		     public void onLoadResource(WebView view, String url) {
		    	 // The progress dialog is shown only once per activity
		    	 if(dialog_ref==0){
		    		pd = new ProgressDialog(Static.this);
		    	    pd.setMessage("Loading...");
		    	    pd.setCanceledOnTouchOutside(false);
		    	    pd.show();
		    	    dialog_ref=1;
		    	 }
		     }
		     @Override
		     public void onPageFinished(WebView view, String url) {
		    	 try{
		    	     pd.dismiss();
		    	     }catch(Exception e){
		    	    	 e.printStackTrace();
		    	     }
		         }

		       });
	        // Positions 1, 2 and 3 load governer.html, cm.html and sachivalayam.html. Any other
	        // value loads nothing and leaves the WebView blank.
	        if(WhoIsWho.whoiswho_position==1){
	        wv_static.loadUrl("file:///android_asset/dprcg/governer.html");
	        }
	        if(WhoIsWho.whoiswho_position==2){
	        	 wv_static.loadUrl("file:///android_asset/dprcg/cm.html");
		        }
	        if(WhoIsWho.whoiswho_position==3){
	        	 wv_static.loadUrl("file:///android_asset/dprcg/sachivalayam.html");
		        }
	        
	        
	        text_inc=(ImageView)findViewById(R.id.text_increase);
		    text_dec=(ImageView)findViewById(R.id.text_decrease);
		    text_nor=(ImageView)findViewById(R.id.text_normal);
		    text_speak=(ImageView)findViewById(R.id.text_speak);
		    text_inc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Steps up only from below 20: from 16 one click gives 18, the next gives 20,
					// and later clicks just reapply 20.
					if(textsize<20)
					textsize=textsize+2;
					wv_static.getSettings().setDefaultFontSize(textsize);
					
				}
			});
			
			text_dec.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mirrors the increase: 16 goes to 14, then 12, where it stops.
					if(textsize>12){
					textsize=textsize-2;
					}
					wv_static.getSettings().setDefaultFontSize(textsize);
					
				}
			});
			
			text_nor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					textsize=16;
					wv_static.getSettings().setDefaultFontSize(textsize);
					
				}
			});
			
			// The engine starts asynchronously, and onInit reports whether it came up and whether
			// a hi-IN voice exists. A missing voice only logs and shows a toast, so the speak
			// button can still call the engine afterwards.
			texttospeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
				
				@Override
				public void onInit(int status) {
					if(status == TextToSpeech.SUCCESS){
	               int result = texttospeech.setLanguage(new Locale("hi", "IN"));
	               if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
	               {
	                  Log.e("error", "This Language is not supported");
	                  Toast.makeText(getApplicationContext(), "Your device is not supported to speak Hindi Language", Toast.LENGTH_SHORT).show();
	               }
	            }
	            else
	               Log.e("error", "Initialization Failed!");
	         }
	      });
			text_speak.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		              // Pitch 2 is twice the normal 1.0, and a rate of 0.9 speaks a tenth slower
		              // than normal.
		              texttospeech.setPitch(2);
		              texttospeech.setSpeechRate(0.9f);
		              try {
		            	 // Only positions 1 and 3 are spoken, so position 2 says nothing. Each
		            	 // press reads and parses the asset twice, once to speak and once for the
		            	 // log. QUEUE_FLUSH drops queued speech, so a second press starts the page
		            	 // over.
		            	 if(WhoIsWho.whoiswho_position==1) {
		            		texttospeech.speak(governerhtml2text(), TextToSpeech.QUEUE_FLUSH, null);
		                    Log.e("Hindi speak method", governerhtml2text());
		                 }else if(WhoIsWho.whoiswho_position==3){
		                	 texttospeech.speak(sachivalayamhtml2text(), TextToSpeech.QUEUE_FLUSH, null);
			                 Log.e("Hindi speak method", sachivalayamhtml2text());
						}
		            } catch (IOException e) {
		              e.printStackTrace();
		            }
		              
					
				}
			});
	        
	 }
	 
	 /**
	  * Reads the whole asset through getStringFromInputStream, and Jsoup's text() then drops the
	  * tags and collapses whitespace, so the line breaks become single spaces. An IOException from
	  * open reaches the caller, and the speak button catches it.
	  */
	 public String governerhtml2text() throws IOException{  // Reads the governor page from the assets as plain text for speech
		 
			InputStream inputstream=getAssets().open("dprcg/governer.html");
			// convert InputStream to String
			String hinistr=getStringFromInputStream(inputstream);
			Log.d("Debug hinistr: ",hinistr);
			
	        Log.d("Debug hinistr: ",Jsoup.parse(hinistr).text());
			// Close the input stream
			inputstream.close();
	    return Jsoup.parse(hinistr).text();
		
	 }
	 
	 /**
	  * Same steps as governerhtml2text, applied to sachivalayam.html.
	  */
	 public String sachivalayamhtml2text() throws IOException{  // Reads the secretariat page from the assets as plain text for speech
		 
			InputStream inputstream=getAssets().open("dprcg/sachivalayam.html");
			// convert InputStream to String
			String hinistr=getStringFromInputStream(inputstream);
			Log.d("Debug hinistr: ",hinistr);
			
	        Log.d("Debug hinistr: ",Jsoup.parse(hinistr).text());
			// Close the input stream
			inputstream.close();
	    return Jsoup.parse(hinistr).text();
		
	 }
	 
	 @Override
	   protected void onPause() {
	      super.onPause();
	      // Stop speaking when
	      // activity is paused
	      if (texttospeech.isSpeaking()) {
	          // Without this, speech queued before the pause would keep playing over whatever the
	          // user moves on to.
	          texttospeech.stop();
	       }
	   }

	 @Override
	   protected void onDestroy() {
	      super.onDestroy();
	      // After shutdown the engine must not be used again; the activity is ending, so nothing
	      // here calls it.
	      texttospeech.shutdown();
	   }

	 class MyWebClient extends WebViewClient
	 {
	   @Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url)
	   {
	     view.loadUrl(url);
	     return super.shouldOverrideUrlLoading(view, url);
	   }
	 }
	 
	    /**
	     * Ends each line with a line break, so words on either side of one stay apart. On a read
	     * error it returns whatever was read so far, and the reader is closed either way.
	     */
	    private static String getStringFromInputStream(InputStream is) {
			BufferedReader br = null;
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				// With no charset given, InputStreamReader uses the platform default, which on
				// Android is UTF-8, so the Hindi text in the asset decodes.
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
