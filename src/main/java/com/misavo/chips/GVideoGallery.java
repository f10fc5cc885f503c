package com.misavo.chips;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The grid's video tile: the video gallery page that VideoGalleryFrag shows, as GPhotoGallery shows
 * the photo gallery.
 */
public class GVideoGallery extends ActionBarActivity {
	WebView wv_gvideo_gallery;
	int dialog_ref = 0;
	ProgressDialog pd;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gvideo_gallery);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		wv_gvideo_gallery = (WebView) findViewById(R.id.wv_gvideo_gallery);
		wv_gvideo_gallery.getSettings().setBuiltInZoomControls(true);
		wv_gvideo_gallery.clearCache(true);
		wv_gvideo_gallery.clearHistory();
		wv_gvideo_gallery.getSettings().setJavaScriptEnabled(true);
		wv_gvideo_gallery.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_gvideo_gallery.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				wv_gvideo_gallery.loadUrl("file:///android_asset/dprcg/error.html");
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
				if (dialog_ref == 0) {
					pd = new ProgressDialog(GVideoGallery.this);
					pd.setMessage("Loading...");
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					dialog_ref = 1;
				}
			}

			public void onPageFinished(WebView view, String url) {
				if (pd != null) {
					pd.dismiss();
				}
			}
		});
		wv_gvideo_gallery.loadUrl("http://203.0.113.10/mobileportal/node/7");
	}

	@Override
	protected void onDestroy() {
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
