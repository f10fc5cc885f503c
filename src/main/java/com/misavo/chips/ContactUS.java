/*
 * Shows the contact page layout under an action bar painted one fixed color; it has no other
 * behavior.
 */
package com.misavo.chips;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The office's contact page.
 */
public class ContactUS extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		// getSupportActionBar is used without a null check, so this needs a theme that provides an
		// action bar.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
	}
}
