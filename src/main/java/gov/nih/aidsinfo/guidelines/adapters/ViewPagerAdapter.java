/*
 * Serves two pages of one guideline section, brief first and full second, each a
 * GuidelineDetailFragment. Each page gets a fresh argument bundle copied from the bundle given at
 * construction. has_brief is set to 1 for the brief page and 0 for the full page. The two pages
 * differ only by that flag and by the value passed to newInstance.
 */
package gov.nih.aidsinfo.guidelines.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gov.nih.aidsinfo.guidelines.fragments.GuidelineDetailFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	private FragmentManager mFragmentManager;
	private Bundle mBundle;

	public ViewPagerAdapter(FragmentManager fm, Bundle bundle) {
		super(fm);
		this.mFragmentManager = fm;
		this.mBundle = bundle;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			// Missing ids and level fall back to 0, and twoPanels falls back to false; sectionname
			// is copied as it is and is null when absent.
			Bundle bundleBrief = new Bundle();
			bundleBrief.putLong("glHtmlId", mBundle.getLong("glHtmlId",0l));
			bundleBrief.putInt("section_level", mBundle.getInt("section_level",0));
			bundleBrief.putLong("sectionname_id", mBundle.getLong("sectionname_id", 0l));
			bundleBrief.putString("sectionname", mBundle.getString("sectionname"));
			bundleBrief.putBoolean("twoPanels", mBundle.getBoolean("twoPanels", false));
			bundleBrief.putInt("has_brief", 1);
			
			GuidelineDetailFragment guidelineDetailFragment_Brief = GuidelineDetailFragment
					.newInstance(1);
			guidelineDetailFragment_Brief.setArguments(bundleBrief);
			return guidelineDetailFragment_Brief;
			
		case 1:
			Bundle bundleFull = new Bundle();
			bundleFull.putLong("glHtmlId", mBundle.getLong("glHtmlId",0l));
			bundleFull.putInt("section_level", mBundle.getInt("section_level",0));
			bundleFull.putLong("sectionname_id", mBundle.getLong("sectionname_id", 0l));
			bundleFull.putString("sectionname", mBundle.getString("sectionname"));
			bundleFull.putBoolean("twoPanels", mBundle.getBoolean("twoPanels", false));
			bundleFull.putInt("has_brief", 0);
			
			GuidelineDetailFragment guidelineDetailFragment_Full = GuidelineDetailFragment
					.newInstance(0);
			guidelineDetailFragment_Full.setArguments(bundleFull);
			return guidelineDetailFragment_Full;
		default:
			return null;
		}

	}

	// Returning POSITION_NONE makes the pager recreate its fragments on data change
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// Fixed at two, matching the two cases that getItem builds.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Any position other than 0, not only 1, is titled Full Version.
		switch (position) {
		case 0:
			return "Brief Version";
		default:
			return "Full Version";
		}
	}
}
