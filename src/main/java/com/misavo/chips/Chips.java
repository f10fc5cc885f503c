/*
 * Loads a single page into a WebView whose client keeps links inside the view and shows a progress
 * dialog at the first resource load, closing it when a page finishes. The page is picked in a
 * fixed order: first the grid or main-menu selector, depending on GridMenu.type, then the CMO
 * selector, which replaces that pick when it matches, and last the saved state, which wins over
 * both.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page picked by static selectors that other screens set before opening this
 * activity. Each selector is reset to 0 once read, so it applies to a single launch only; a
 * recreated screen keeps its page in its saved state.
 */
public class Chips extends ActionBarActivity {

	WebView wvimages;
	/**
	 * Goes from 0 to 1 at the first resource load and nothing here sets it back, so later pages in
	 * the same activity load with no dialog.
	 */
	int dialog_ref = 0;
	/**
	 * URL loaded at the end of onCreate; it stays null when no selector matched and there is no
	 * saved state.
	 */
	String imageslink;
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chips);

		//Change actionBar color
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		wvimages=(WebView) findViewById(R.id.wv_chips);
		wvimages.getSettings().setBuiltInZoomControls(true);
		// Passing true also deletes the cache's disk files, so the page is fetched anew rather
		// than from an earlier visit.
		wvimages.clearCache(true);
		wvimages.clearHistory();
		wvimages.getSettings().setJavaScriptEnabled(true);
		wvimages.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvimages.setWebViewClient(new WebViewClient(){
			// Belongs to this client alone; onPageFinished sets it to null after dismissing, so a
			// later finish event finds nothing to close.
			ProgressDialog pd;

			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing the link to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				// show the loading dialog only once per activity
				if(dialog_ref==0){
					pd= new ProgressDialog(Chips.this);
					pd.setMessage("Loading...");
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					dialog_ref=1;}
			}
			@Override
			public void onPageFinished(WebView view, String url) {


				// Any exception thrown while closing the dialog is printed and the page stays as
				// loaded.
				try {
					if (pd!= null && pd.isShowing()) {
						pd.dismiss();
						pd = null;
					}
				} catch(Exception exception) {
					exception.printStackTrace();
				}
			}
		});

		// The value "grid" reads GridMenu.panel_ref_grid; any other value reads
		// MainActivity.panel_ref. In either set, 1 to 3 pick the social pages and 4 the CHiPS site
		// with its icon; other values leave title and URL untouched. Resetting the selector to 0
		// inside a match makes the later tests fail, so one launch takes one page.
		if(GridMenu.type.equals("grid"))
			
		{
			if(GridMenu.panel_ref_grid==1){
				getSupportActionBar().setTitle("CGDPR Facebook");
				imageslink="https://www.facebook.com/CGDPR";
				GridMenu.panel_ref_grid=0;
			}
			if(GridMenu.panel_ref_grid==2){
				getSupportActionBar().setTitle("CGDPR Twitter");
				imageslink="https://twitter.com/dprcg";
				GridMenu.panel_ref_grid=0;
			}
			if(GridMenu.panel_ref_grid==3){
				getSupportActionBar().setTitle("CGDPR YouTube");
				imageslink="https://www.youtube.com/user/dprcgh";
				GridMenu.panel_ref_grid=0;
			}
			if(GridMenu.panel_ref_grid==4){
				getSupportActionBar().setIcon(R.drawable.chips);
				getSupportActionBar().setTitle("CHiPS");
				imageslink="http://www.chips.gov.in/";
				GridMenu.panel_ref_grid=0;
			}
		}
		else
		{
			if(MainActivity.panel_ref==1){
				getSupportActionBar().setTitle("CGDPR Facebook");
				imageslink="https://www.facebook.com/CGDPR";
				MainActivity.panel_ref=0;
			}
			if(MainActivity.panel_ref==2){
				getSupportActionBar().setTitle("CGDPR Twitter");
				imageslink="https://twitter.com/dprcg";
				MainActivity.panel_ref=0;
			}
			if(MainActivity.panel_ref==3){
				getSupportActionBar().setTitle("CGDPR YouTube");
				imageslink="https://www.youtube.com/user/dprcgh";
				MainActivity.panel_ref=0;
			}
			if(MainActivity.panel_ref==4){
				getSupportActionBar().setIcon(R.drawable.chips);
				getSupportActionBar().setTitle("CHiPS");
				imageslink="http://www.chips.gov.in/";
				MainActivity.panel_ref=0;
			}
		}

		// Checked whatever GridMenu.type is, so a CMO selector of 1 to 3 overrides a page picked
		// above and also sets the CMO icon.
		if(CMO.cmo_social_media_ref==1){
			getSupportActionBar().setIcon(R.drawable.cmo_s);
			getSupportActionBar().setTitle("CMO Facebook");
			imageslink="https://www.facebook.com/ChhattisgarhCMO";
			CMO.cmo_social_media_ref=0;
		}
		if(CMO.cmo_social_media_ref==2){
			getSupportActionBar().setIcon(R.drawable.cmo_s);
			getSupportActionBar().setTitle("CMO Twitter");
			imageslink="https://twitter.com/ChhattisgarhCMO";
			CMO.cmo_social_media_ref=0;
		}
		if(CMO.cmo_social_media_ref==3){
			getSupportActionBar().setIcon(R.drawable.cmo_s);
			getSupportActionBar().setTitle("CMO YouTube");
			imageslink="https://www.youtube.com/user/ChhattisgarhCMO";
			CMO.cmo_social_media_ref=0;
		}

		// Recreated, on a rotation say, the screen finds the selectors reset and takes back the
		// page it showed.
		if(savedInstanceState!=null){
			getSupportActionBar().setTitle(savedInstanceState.getCharSequence("title"));
			imageslink=savedInstanceState.getString("imageslink");
		}
		wvimages.loadUrl(imageslink);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("title", getSupportActionBar().getTitle());
		outState.putString("imageslink", imageslink);
	}
	
	/**
	 * Prefixes pdfurl with the Google Docs viewer's embed query and loads the result in the same
	 * WebView, to view a PDF as a web page.
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	public void loadPdfUrl(String pdfurl) {
		String url="http://docs.google.com/gview?embedded=true&url="+pdfurl;
		wvimages.getSettings().setJavaScriptEnabled(true);
		wvimages.loadUrl(url);
	}

	/**
	 * Loads the link in the given view itself and then returns whatever the base WebViewClient
	 * decides for that URL.
	 */
	class MyWebClient extends WebViewClient	
	{

		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{

			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

	}



}
