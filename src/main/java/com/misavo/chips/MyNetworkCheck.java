/*
 * Connectivity helpers for screens that load web content. One method reports whether the active
 * network is connected. The other two tell the user there is no connection, either as a modal
 * dialog or as a short toast centred on screen. The class holds no state, so callers create a
 * fresh instance for each use.
 */
package com.misavo.chips;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class MyNetworkCheck 
{
	/* For checking internet connection we have following two methods in this class */
	public boolean isNetworkAvailable(Context contx) 
	{
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) contx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, or one that exists but is not connected, both give false.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}
	public void checkInternertDialod(Context contx)
	{
		final Dialog d_check_internet = new Dialog(contx);
		d_check_internet.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_check_internet.setContentView(R.layout.check_internet_dialog);
		d_check_internet.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		d_check_internet.show();
		// An outside touch does not close the dialog; the OK button cancels it.
		d_check_internet.setCanceledOnTouchOutside(false);
		Button b_ok = (Button)d_check_internet.findViewById(R.id.btn_ok_no_network);
		b_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d_check_internet.cancel();
			}
		});
	}
	public void noInternetCustomToast(Context contx, LayoutInflater inflater)
	{
		View toastRoot = inflater.inflate(R.layout.toast, null);
		
		Toast toast = new Toast(contx);
        toast.setView(toastRoot);
        // Gravity.CENTER with zero offsets puts the custom toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
	}
}
