package com.misavo.chips;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog
{
	/* For creating a custom progress dialog using this class */
	public MyProgressDialog(Context context)
	{
	      super(context, R.style.NewDialog);
	}
}
