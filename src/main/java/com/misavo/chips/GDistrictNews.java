/*
 * Lists district names under one shared icon. When a row is tapped with a network connection, it
 * records that row's code and index in static fields before starting DistrictFragNews.
 * samachar_array_frag and url_no_frag are parallel arrays of 27 entries each, read with the same
 * list position. Unlike the department list, type is set to "grid" before the network check, so it
 * changes even when the tap only ends in MyNetworkCheck's no-connection dialog.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GDistrictNews extends ActionBarActivity {
	static String type="";
	ListView lv_gdistc;
	/**
	 * Starts as the text "null", not a null reference, and after a tap holds the code of the last
	 * tapped row.
	 */
	static String url_position_frag="null";
	static int distric_name=0;
	 String samachar_array_frag[] = { "रायपुर", "बिलासपुर", "बस्तर", "दुर्ग",
			"जशपुर", "बीजापुर", "\u0926\u0902\u0924\u0947\u0935\u093e\u095c\u093e", "कांकेर", "कबीरधाम कवर्धा", "कोरबा","रायगढ", "राजनांदगाँव",
			"सरगुजा", "कोरिया", "महासमुंद", "नारायणपुर","धमतरी","जांजगीर-चांपा","सुकमा","कोण्डागांव"
		     ,"गरियाबंद","बलौदाबाजार","बालोद","बेमेतरा","बलरामपुर","सूरजपुर","मुंगेली"};
	
	/**
	 * Codes for the districts, index-aligned with samachar_array_frag. Tapping row 0 stores "31",
	 * and row 18 stores "77".
	 */
	String url_no_frag[] = { "31","32", "33", "34", "35", "36", "37","38","39","40","41","42","43","44",
			                 "45", "46", "47","48","77","78","79","80","81","82","83","84","85"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdistrict_news);

		// This is the same permit-all StrictMode policy as in the department list, applied before
		// the list is built.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		lv_gdistc = (ListView) findViewById(R.id.lv_gdistc);
		lv_gdistc.setAdapter(new DistrictAdapter());
		lv_gdistc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				type = "grid";
				if (new MyNetworkCheck().isNetworkAvailable(GDistrictNews.this)) {
					url_position_frag = url_no_frag[position];
					// distric_name holds the row index as an int, not a name.
					distric_name=position;
					startActivity(new Intent(GDistrictNews.this, DistrictFragNews.class));

				} else {
					new MyNetworkCheck().checkInternertDialod(GDistrictNews.this);
				}

			}
		});
	}

	/**
	 * getItem and getItemId return null and 0, so rows are identified only by their position in
	 * the arrays.
	 */
	@SuppressLint("NewApi")
	class DistrictAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return samachar_array_frag.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		@SuppressLint({ "ViewHolder", "NewApi" })
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public View getView(int position, View convertView, ViewGroup parent) {

			@SuppressWarnings("static-access")
			View rowView = getLayoutInflater().inflate(
					R.layout.department_cust_list, null);

			TextView t = (TextView) rowView.findViewById(R.id.tv_topstories);
			ImageView imv_depart = (ImageView) rowView.findViewById(R.id.imv_depart);
			
			t.setText(samachar_array_frag[position]);	
			// Every row gets the same district_d drawable; only the text differs by position.
			imv_depart.setImageResource(R.drawable.district_d);
			return rowView;

		}
	}

}
