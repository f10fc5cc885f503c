/*
 * When a network is available, shows the photo gallery web page in this fragment's WebView;
 * otherwise it shows the no-internet toast. A custom WebViewClient keeps followed links in the
 * same view and replaces failed loads with a bundled error page. It also shows a progress dialog
 * on the first resource load and dismisses it when a page finishes.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PhotoGalleryFrag extends Fragment
{
	WebView wv_photo_gallery;
	/**
	 * Becomes 1 once the progress dialog has been shown. It is never reset, so later loads in this
	 * fragment instance show no dialog.
	 */
	int dialog_ref = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.photo_gallery_frag, container, false);
		return rootView;
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) 
	{
		if(new MyNetworkCheck().isNetworkAvailable(getActivity()))
		{
			// Found through the activity, since the fragment's view is attached to it by the time
			// onActivityCreated runs.
			wv_photo_gallery = (WebView)getActivity().findViewById(R.id.wv_photo_gallery_frag);
			wv_photo_gallery.getSettings().setBuiltInZoomControls(true);
			wv_photo_gallery.clearCache(true);
			wv_photo_gallery.clearHistory();
			wv_photo_gallery.getSettings().setJavaScriptEnabled(true);
			wv_photo_gallery.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			wv_photo_gallery.setWebViewClient(new WebViewClient()
			{
				ProgressDialog pd;
				@Override
				public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
				{
					wv_photo_gallery.loadUrl("file:///android_asset/dprcg/error.html");
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Loading the URL here and returning true keeps followed links inside this
					// WebView.
					view.loadUrl(url);
					return true;
				}
				@Override
				public void onLoadResource(WebView view, String url)
				{
					if(dialog_ref == 0)
					{
						pd = new ProgressDialog(getActivity());
						pd.setMessage("Loading...");
						pd.setCanceledOnTouchOutside(false);
						pd.show();
						dialog_ref = 1;
					}
				}
				@Override
				public void onPageFinished(WebView view, String url)
				{
					try
					{
						// pd is still null if a page finishes before any resource has loaded. The
						// catch absorbs the resulting NullPointerException.
						pd.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			wv_photo_gallery.loadUrl("http://203.0.113.10/mobileportal/image-gallery/");
		}
		else
		{
			new MyNetworkCheck().noInternetCustomToast(getActivity(), getActivity().getLayoutInflater());
		}
		super.onActivityCreated(savedInstanceState); 
	}
}
