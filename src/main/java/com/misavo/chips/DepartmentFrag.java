/*
 * Lists the departments as rows built from three index-matched arrays, each row showing a name and
 * an icon. Tapping a row first checks the network. When it is available, the department's feed
 * number and row index are written to static fields and DepartmentFragNews is started, which reads
 * those fields to build its feed address, title and icons. Without network a toast is shown
 * instead. Creating the view also lifts the StrictMode checks for the calling thread.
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
public class DepartmentFrag extends Fragment{
	/**
	 * Feed number of the last tapped department, taken from depart_no. It is static so
	 * DepartmentFragNews can read it once started, and it stays null until a row is tapped with
	 * network available.
	 */
	static String department_position=null;
	/**
	 * Row index of the last tapped department. DepartmentFragNews uses it to index both a name
	 * array and an icon array, so it must stay within 0 to 41.
	 */
	static int department_position_icon=0;;
	ListView lv_department_frag;
	/**
	 * Three parallel arrays of 42 entries each, matched by index. For example, row 1 shows the
	 * second name, uses icon general_adminstra and sends feed number "87". Adding a department
	 * means adding to all three at the same position.
	 */
	String[] depart_name={"गृह","सामान्य प्रशासन","वित्त","कृषि","शिक्षा","स्वास्थ्य","उद्योग","पशुधन","ऊर्जा","पर्यटन/संस्कृति","महिला-बाल विकास/खेल","वन","खाद्य-नागरिक आपूर्ति","लोक निर्माण","खनिज","जलसंसाधन","आदिम जाति कल्याण","पंचायत/ग्रामीण विकास","लोक स्वास्थ्य यांत्रिकी","आवास एवं पर्यावरण","परिवहन","नगरीय प्रशासन","ग्रामोद्योग","श्रम","राजस्व विभाग","वाणिज्यिक कर","जन शिकायत निवारण","जनसम्पर्क","नाप तौल नियंत्रण विभाग","निर्वाचन","योजना, आर्थिक एवं सांख्यिकी विभाग","विमानन विभाग","संसदीय कार्य विभाग","सूचना प्रौद्योगिकी","तकनीकी शिक्षा","जनशक्ति नियोजन(रोजगार)","सहकारिता,समाज कल्याण","खेल एवं युवा कल्याण","जेल विभाग","धार्मिक न्यास एवं धर्मस्व","मछली पालन","अन्य समाचार"};
	String[] depart_no={"4","87","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","97","100","109","103","108","107","106","102","90","91","88","93","96","95","94","29"};
	int[] depart_icon_id={R.drawable.home_dpt,R.drawable.general_adminstra,R.drawable.finance_dpt,R.drawable.agricul_dpt,R.drawable.education_dpt,R.drawable.health_dpt,R.drawable.industry_dpt,R.drawable.pashudhan_dpt,R.drawable.energy_dpt,R.drawable.tourism_dpt,R.drawable.women_child_dpt,R.drawable.forest_dpt,R.drawable.food_civil_sup_dpt,R.drawable.public_works_dpt,R.drawable.ore_dpt,R.drawable.water_dpt,R.drawable.tribal_welfare_dpt,R.drawable.panchayath_dpt,R.drawable.public_health_engineering,R.drawable.housing_environment_dpt,R.drawable.transport_dpt,R.drawable.urban_admin_dpt,R.drawable.village_dpt,R.drawable.labour_dpt,R.drawable.revenue_dpt,R.drawable.commercial_tax_dpt,R.drawable.public_grivance_dpt,R.drawable.jansampark_dpt,R.drawable.measure_wait_dpt,R.drawable.election_dpt,R.drawable.planing_econm_staticstics_dpt,R.drawable.aviation_dpt,R.drawable.commerce_dpt,R.drawable.it_dpt,R.drawable.technical_education_dpt,R.drawable.manpower_employment_dpt,R.drawable.social_welfare_dpt,R.drawable.sports_youth_welfare_dpt,R.drawable.prision_dpt,R.drawable.religious_trusts_dpt,R.drawable.fisheries_dpt,R.drawable.other_news_dpt};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// Allow network access on the main thread
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lifts every StrictMode check for the calling thread, here the main thread,
			// and the policy stays on that thread after this fragment is gone.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		View rootView=inflater.inflate(R.layout.department_frag, container,false);
		return rootView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		// The list is looked up through the activity; by onActivityCreated the inflated layout is
		// attached to the activity's view tree, so the id can be found there.
		lv_department_frag=(ListView)getActivity().findViewById(R.id.lv_department_frag);
		lv_department_frag.setAdapter(new DepartmentAdapter());
		lv_department_frag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Both statics are set before startActivity because DepartmentFragNews reads them
            	// in its onCreate. Without network nothing is stored and only a toast appears.
            	if(new MyNetworkCheck().isNetworkAvailable(getActivity())){
            		department_position=depart_no[position];
            		department_position_icon=0;
            		department_position_icon=position;
            		startActivity(new Intent(getActivity().getApplicationContext(),DepartmentFragNews.class));
            	} else {	
            		new MyNetworkCheck().noInternetCustomToast(getActivity(), getActivity().getLayoutInflater());   	
                 }
            }
        });
		super.onActivityCreated(savedInstanceState);
	}
	class DepartmentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count follows depart_name, so depart_no and depart_icon_id must be at least
			// as long or rendering or tapping a row throws.
			return depart_name.length;
		}

		@Override
		public Object getItem(int position) {
			// No item object or id is exposed; rows are built from the position alone.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is left unused, so each row's
			// text and icon come straight from the arrays at that position.
			View view=getActivity().getLayoutInflater().inflate(R.layout.department_cust_list, null);
		   TextView textView=(TextView) view.findViewById(R.id.tv_topstories);
		   ImageView imv_depart=(ImageView) view.findViewById(R.id.imv_depart);
		    textView.setText(depart_name[position]);
		    imv_depart.setImageResource(depart_icon_id[position]);
			return view;
		}
	}
}
