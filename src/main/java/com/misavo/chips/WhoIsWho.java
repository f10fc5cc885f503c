package com.misavo.chips;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the Governor, the Chief Minister and the Secretariat, whose pages Static shows, and the
 * Chief Minister's office, which CMO shows.
 */
public class WhoIsWho extends ActionBarActivity {
	/** 1 Governor, 2 Chief Minister, 3 Secretariat: the page that Static shows. */
	static int whoiswho_position = 0;
	String[] whoiswho_items = {"Governor", "Chief Minister", "Secretariat", "Chief Minister's Office"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_who_is_who);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C63F0F")));
		ListView lv_whoiswho = (ListView) findViewById(R.id.lv_whoiswho);
		lv_whoiswho.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, whoiswho_items));
		lv_whoiswho.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 3) {
					startActivity(new Intent(WhoIsWho.this, CMO.class));
				} else {
					whoiswho_position = position + 1;
					startActivity(new Intent(WhoIsWho.this, Static.class));
				}
			}
		});
	}
}
