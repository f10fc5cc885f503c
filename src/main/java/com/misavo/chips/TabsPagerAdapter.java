/*
 * Maps a tab position to a new fragment for MainActivity's ViewPager. FragmentPagerAdapter calls
 * getItem only when it has no fragment for that position, and getCount bounds which positions it
 * asks for.
 */
package com.misavo.chips;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Gives MainActivity's ViewPager one fragment per tab, in the order of MainActivity's tabs.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// Positions 0 to 7 each get their own fragment; default catches 8, the last tab.
		switch (index) {
		case 0: return new TopStoriesFrag();
		case 1: return new TodaysNewsFrag();
		case 2: return new GovernerNewsFrag();
		case 3: return new CmNewsFrag();
		case 4: return new DecisionFrag();
		case 5: return new DepartmentFrag();
		case 6: return new DistrictFrag();
		case 7: return new VideoGalleryFrag();
		default: return new PhotoGalleryFrag();
		}
	}

	@Override
	public int getCount() {
		// This count must stay one more than the last case, or a tab is never reached or falls to
		// the default.
		return 9;
	}
}
