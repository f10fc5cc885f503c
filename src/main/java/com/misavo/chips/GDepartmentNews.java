/*
 * Shows a fixed list of government departments, each row pairing a Hindi name with an icon, and
 * opens DepartmentFragNews for the tapped row. Three parallel arrays of 42 entries each are read
 * with the same list position: depart_name gives the row text, depart_icon_id the row image, and
 * depart_no the code passed on. On a tap the activity checks the network through MyNetworkCheck,
 * writes the chosen code and position into static fields, and only then starts the next activity.
 * Without a connection it shows MyNetworkCheck's dialog instead.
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
public class GDepartmentNews extends ActionBarActivity {
	/**
	 * Row labels in display order. Index i here must match index i of depart_no and
	 * depart_icon_id, so an entry added, removed or moved in one array must be changed in the
	 * other two at the same index.
	 */
	String depart_name[] = { "गृह", "सामान्य प्रशासन", "वित्त", "कृषि", "शिक्षा",
			"स्वास्थ्य", "उद्योग", "पशुधन", "ऊर्जा", "पर्यटन/संस्कृति",
			"महिला-बाल विकास/खेल", "वन", "खाद्य-नागरिक आपूर्ति", "लोक निर्माण",
			"खनिज","जलसंसाधन","आदिम जाति कल्याण","पंचायत/ग्रामीण विकास",
			"लोक स्वास्थ्य यांत्रिकी", "आवास एवं पर्यावरण", "परिवहन",
			"नगरीय प्रशासन", "ग्रामोद्योग", "श्रम", "राजस्व विभाग",
			"वाणिज्यिक कर", "जन शिकायत निवारण", "जनसम्पर्क",
			"नाप तौल नियंत्रण विभाग", "निर्वाचन",
			"योजना, आर्थिक एवं सांख्यिकी विभाग", "विमानन विभाग",
			"संसदीय कार्य विभाग", "सूचना प्रौद्योगिकी","तकनीकी शिक्षा","जनशक्ति नियोजन(रोजगार)",
			"सहकारिता,समाज कल्याण","खेल एवं युवा कल्याण","जेल विभाग","धार्मिक न्यास एवं धर्मस्व",
			"मछली पालन", "अन्य समाचार" };

	/**
	 * Codes kept as strings and handed on unchanged when a row is tapped. For example, tapping the
	 * second row (index 1) stores "87" in department_position.
	 */
	String depart_no[] = { "4", "87", "5", "6", "7", "8", "9", "10", "11", "12",
			"13", "14", "15", "16", "17", "18","19","20",
			"21", "22", "23", "24", "25", "26", "27", "28",
			"97", "100", "109", "103", "108", "107","106",
			"102", "90", "91", "88", "93", "96","95",
			"94","29" };

	/**
	 * Drawable ids for the row icons, in the same order as depart_name. getView reads this array
	 * with the row position, so a shorter array would throw ArrayIndexOutOfBoundsException for the
	 * last rows.
	 */
	int depart_icon_id[] = { R.drawable.home_dpt, R.drawable.general_adminstra,
			R.drawable.finance_dpt, R.drawable.agricul_dpt,
			R.drawable.education_dpt, R.drawable.health_dpt,
			R.drawable.industry_dpt, R.drawable.pashudhan_dpt,
			R.drawable.energy_dpt, R.drawable.tourism_dpt,
			R.drawable.women_child_dpt, R.drawable.forest_dpt,
			R.drawable.food_civil_sup_dpt, R.drawable.public_works_dpt,
			R.drawable.ore_dpt,R.drawable.water_dpt, R.drawable.tribal_welfare_dpt, R.drawable.panchayath_dpt, 
			R.drawable.public_health_engineering,R.drawable.housing_environment_dpt,
			R.drawable.transport_dpt,R.drawable.urban_admin_dpt,
			R.drawable.village_dpt,R.drawable.labour_dpt,R.drawable.revenue_dpt,
			R.drawable.commercial_tax_dpt,R.drawable.public_grivance_dpt,
			R.drawable.jansampark_dpt,R.drawable.measure_wait_dpt,R.drawable.election_dpt,
			R.drawable.planing_econm_staticstics_dpt,R.drawable.aviation_dpt,
			R.drawable.commerce_dpt,R.drawable.it_dpt,R.drawable.technical_education_dpt,
			R.drawable.manpower_employment_dpt,R.drawable.social_welfare_dpt,
			R.drawable.sports_youth_welfare_dpt,R.drawable.prision_dpt,
			R.drawable.religious_trusts_dpt,R.drawable.fisheries_dpt,
			R.drawable.other_news_dpt };

	ListView lv_gdepartment;
	/**
	 * These static fields are shared by every instance of the class, and each tap overwrites them
	 * just before DepartmentFragNews is started.
	 */
	static String type = "";
	static String department_position=null;
	static int department_position_icon=0;
	@SuppressWarnings("unused")
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdepartment_news);
		// StrictMode exists from API 9 (Gingerbread); the permit-all policy lifts its checks on
		// disk and network work on the main thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		lv_gdepartment = (ListView) findViewById(R.id.lv_gdepartment);
		lv_gdepartment.setAdapter(new DepartmentAdapter());

		lv_gdepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (new MyNetworkCheck()
						.isNetworkAvailable(GDepartmentNews.this)) {
					// department_position gets the code and department_position_icon gets the raw
					// row index, which also indexes depart_icon_id. Both are set before
					// startActivity, so they hold the tapped row when the new screen starts.
					department_position = depart_no[position];
					department_position_icon=0;
					department_position_icon = position;
					type = "grid";
					startActivity(new Intent(GDepartmentNews.this,
							DepartmentFragNews.class));

				} else {
					new MyNetworkCheck()
							.checkInternertDialod(GDepartmentNews.this);
				}
			}
		});

	}

	/**
	 * Adapter over the arrays themselves. getCount is depart_name's length, while getItem and
	 * getItemId return null and 0, so the click listener goes by position alone.
	 */
	class DepartmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return depart_name.length;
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
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so scrolling
			// builds fresh views each time.
			@SuppressWarnings("static-access")
			View rowView = getLayoutInflater().inflate(
					R.layout.department_cust_list, null);

			TextView t = (TextView) rowView.findViewById(R.id.tv_topstories);
			ImageView imv_depart = (ImageView) rowView
					.findViewById(R.id.imv_depart);

			// position runs from 0 to getCount() - 1, which stays inside both arrays because they
			// are the same length.
			t.setText(depart_name[position]);
			imv_depart.setImageResource(depart_icon_id[position]);
			return rowView;

		}
	}

	

}
