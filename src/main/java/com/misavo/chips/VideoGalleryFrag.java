/*
 * Shows a web page from a fixed server address in a WebView inside a fragment. onActivityCreated
 * turns on JavaScript and installs a WebViewClient. That client keeps link navigation inside the
 * view, shows a progress dialog on the first resource load and dismisses it when a page finishes.
 * On a load error it loads a bundled error page instead. checkInternertDialod separately shows a
 * no-network dialog whose OK button cancels it.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class VideoGalleryFrag extends Fragment {
	WebView wv_video_gallery;
	/**
	 * 0 until the first resource loads, then 1 for the rest of this fragment instance, so the
	 * loading dialog appears at most once.
	 */
	int dialog_ref = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		View rootView = inflater.inflate(R.layout.video_gallery_frag,
				container, false);

		return rootView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		wv_video_gallery = (WebView) getActivity().findViewById(
				R.id.wv_video_gallery_frag);

		wv_video_gallery.clearCache(true);
		wv_video_gallery.clearHistory();
		wv_video_gallery.getSettings().setJavaScriptEnabled(true);
		wv_video_gallery.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);

		super.onActivityCreated(savedInstanceState);
		wv_video_gallery.setWebViewClient(new WebViewClient() {

			MyProgressDialog pd;

			@Override
			public void onReceivedError(WebView v, int errorCode,
					String description, String failingUrl) {

				// The error page comes from the app's assets, so it can load without a network.
				wv_video_gallery.loadUrl("file:///android_asset/dprcg/error.html");

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the URL here and returning true keeps every clicked link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url); // loading URL

				return true; // indicating that we have handled the navigation.
			}

			@Override
			public void onLoadResource(WebView view, String url) {

				if (dialog_ref == 0) {
					pd = new MyProgressDialog(getActivity());
					pd.setMessage("Loading...!");
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					dialog_ref = 1;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// pd is still null if a page finishes before any resource has loaded; the
					// catch stops that case from crashing.
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		wv_video_gallery.loadUrl("http://203.0.113.10/mobileportal/node/7");
	}

	public void checkInternertDialod() {

		final Dialog d_check_internet = new Dialog(getActivity());
		d_check_internet.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_check_internet.setContentView(R.layout.check_internet_dialog);
		d_check_internet.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		d_check_internet.show();
		// Touches outside do not close the dialog, so only the OK button or Back dismisses it.
		d_check_internet.setCanceledOnTouchOutside(false);

		Button b_ok = (Button) d_check_internet
				.findViewById(R.id.btn_ok_no_network);

		b_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				d_check_internet.cancel();
			}
		});
	}

}
