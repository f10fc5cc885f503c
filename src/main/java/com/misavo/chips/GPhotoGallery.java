/*
 * Shows a web gallery page in a WebView with zoom and JavaScript turned on, after clearing the
 * view's cache and history. Its WebViewClient keeps every followed link inside the same WebView
 * and swaps in a bundled error page when loading fails. It also shows a progress dialog that the
 * first finished page closes.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GPhotoGallery extends ActionBarActivity {

	WebView wv_gphoto_gallery;
	/**
	 * Stays 0 until the first resource load creates the dialog, then stays 1 for the rest of the
	 * activity, so later pages load without a dialog.
	 */
	int dialog_ref=0;
	/** The page shown; GVideoGallery, the grid's video tile, shows the video gallery here. */
	String gallery_url="http://203.0.113.10/mobileportal/image-gallery/";
	
	ProgressDialog pd;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gphoto_gallery);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		
		wv_gphoto_gallery = (WebView) findViewById(R.id.wv_gphoto_gallery);
		wv_gphoto_gallery.getSettings().setBuiltInZoomControls(true);
		wv_gphoto_gallery.clearCache(true);
		wv_gphoto_gallery.clearHistory();
		wv_gphoto_gallery.getSettings().setJavaScriptEnabled(true);
		wv_gphoto_gallery.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_gphoto_gallery.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Loads a local asset page in place of the page that failed.
				wv_gphoto_gallery.loadUrl("file:///android_asset/dprcg/error.html");
			}

			// Returning true after loading the URL here keeps navigation in this WebView instead
			// of handing links to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
            public void onLoadResource(WebView view, String url) {
				if (dialog_ref == 0 ) {
					pd = new ProgressDialog(GPhotoGallery.this);
					pd.setMessage("Loading...");
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					dialog_ref=1;
				}
			}
            public void onPageFinished(WebView view, String url) {
            	try{
					// If a page finishes before any resource load has created the dialog, pd is
					// null, and the catch absorbs the resulting NullPointerException.
					pd.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
            }	
		});
		wv_gphoto_gallery.loadUrl(gallery_url);

	}

	@Override
	protected void onDestroy() {
		// the dialog only exists once the first resource started loading
		if (pd != null) {
			// Dismissing before super.onDestroy keeps the dialog from staying attached to a window
			// that is being torn down.
			pd.dismiss();
		}
		super.onDestroy();
	}
	
}
