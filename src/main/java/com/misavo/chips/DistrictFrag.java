/*
 * Shows a fixed list of Hindi labels in a ListView. On a tap with a network present, it hands the
 * chosen entry's feed code and position to DistrictFragNews through static fields, then starts
 * that screen. samachar_array_frag and url_no_frag are parallel arrays indexed by the same list
 * position. With no network, a custom toast appears instead.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DistrictFrag extends Fragment{

	String[] samachar_array_frag = { "रायपुर", "बिलासपुर", "बस्तर", "दुर्ग",
			"जशपुर", "बीजापुर", "दंतेवा\u095cा", "कांकेर", "कबीरधाम कवर्धा",
			"कोरबा", "रायगढ", "राजनांदगाँव", "सरगुजा", "कोरिया", "महासमुंद",
			"नारायणपुर", "धमतरी", "जांजगीर-चांपा", "सुकमा", "कोण्डागांव",
			"गरियाबंद", "बलौदाबाजार", "बालोद", "बेमेतरा", "बलरामपुर",
			"सूरजपुर", "मुंगेली" };

	/**
	 * Holds 27 entries, the same as samachar_array_frag, so a list position picks its code:
	 * position 0 gives "31", and position 18 gives "77".
	 */
	String[] url_no_frag = { "31", "32", "33", "34", "35", "36", "37", "38",
			"39", "40", "41", "42", "43", "44", "45", "46", "47", "48", "77",
			"78", "79", "80", "81", "82", "83", "84", "85" };

	/**
	 * Written on each tap and read by DistrictFragNews when it opens; being static, only the last
	 * tap's values count.
	 */
	static String url_position_frag = "null";
	static int distric_name = 0;
	ListView lv_distc_frag;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		View rootView = inflater.inflate(R.layout.district_frag, container,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The list is looked up in the activity's view hierarchy, which by onActivityCreated
		// contains the layout inflated in onCreateView.
		lv_distc_frag = (ListView) getActivity().findViewById(R.id.lv_distc_frag);
		lv_distc_frag.setAdapter(new DistrictListAdapter());
		lv_distc_frag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(new MyNetworkCheck().isNetworkAvailable(getActivity())){
					// Both statics are written before startActivity, so the new screen reads this
					// tap's values.
					url_position_frag=url_no_frag[position];
					distric_name=position;
					startActivity(new Intent(getActivity().getApplicationContext(), DistrictFragNews.class));
				}else{
					new MyNetworkCheck().noInternetCustomToast(getActivity(),getActivity().getLayoutInflater());
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}	

	class DistrictListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per label. getItem and getItemId return placeholders, so the click handler
			// works from the position alone.
			return samachar_array_frag.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view=getActivity().getLayoutInflater().inflate(R.layout.department_cust_list, null);
			TextView t = (TextView) view.findViewById(R.id.tv_topstories);
			ImageView imv_depart = (ImageView)view.findViewById(R.id.imv_depart);
			t.setText(samachar_array_frag[position]);
			imv_depart.setImageResource(R.drawable.district_d);
			return view;
		}
	}
}
