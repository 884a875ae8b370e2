/*
 * Shows one guideline section in two tabs, a brief version at position 0 and a full version at
 * position 1, paged through ViewPagerAdapter. onCreate copies the intent extras into a bundle for
 * the adapter, titles the toolbar from the guideline record and opens the tab chosen by has_brief.
 * On section or tab changes, checkHasBrief looks the current section up in a lazily built list of
 * sections that have a brief version. A miss labels tab 0 unavailable and, when that tab is
 * selected, moves the pager to the full tab. Callers switch sections through the two
 * updateSectionName overloads.
 */
package gov.nih.aidsinfo.guidelines.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.dao.Section2Name;
import gov.nih.aidsinfo.dao.Section2NameDao;
import gov.nih.aidsinfo.dao.Section3Name;
import gov.nih.aidsinfo.dao.Section3NameDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.adapters.CustomViewPager;
import gov.nih.aidsinfo.guidelines.adapters.ViewPagerAdapter;
import gov.nih.aidsinfo.guidelines.classes.Section;

import java.util.ArrayList;
import java.util.List;

public class DetailInfoActivity extends AppCompatActivity {


    private CustomViewPager mViewPager;
    private ViewPagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;


	/**
	 * Built from the database on the first checkHasBrief call and reused for the rest of the
	 * activity's life.
	 */
	private List<Section> sectionsList;

    private Toolbar toolbar;
    private TextView guidelinePageTitle;
    /**
     * Set only by the link overload of updateSectionName; cleared by the refresh path in
     * onPageSelected.
     */
    private boolean fromHtmlLink;
    /**
     * Null means the section named by the sectionname extra is used.
     */
    public String mSelectedSectionName = null;
    public boolean mForBrief;
    /**
     * Zero counts as unset: checkHasBrief then fills it from the sectionname_id extra.
     */
    public long mSection_id;
    public int mSection_level;
    //0 means false and 1 means it is true
    public int hasBrief;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_info_layout);
        initViews();
        Bundle fetchedBundle = fetchIntent();
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fetchedBundle);
        mViewPager.setAdapter(mPagerAdapter);
        Guideline guideline =  GuidelineApp.getDaoSession().getGuidelineDao()
                .load(getIntent().getLongExtra("glHtmlId",0));

		ImageButton button = (ImageButton) findViewById(R.id.navigation_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        guidelinePageTitle.setText(guideline.getDocument_title());
		// Tabs are created from the adapter's page titles; the label of tab 0 is later overwritten
		// by the brief checks.
		mTabLayout.setupWithViewPager(mViewPager);
		mViewPager.setPagingEnabled(false);
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Without a brief version, force the full version tab
                        if (position == 0 && !fromHtmlLink && !checkHasBrief(mSelectedSectionName)) {
                            // The programmatic move raises onPageSelected again for position 1,
                            // which then runs the refresh below.
                            mViewPager.setCurrentItem(1);
                            mTabLayout.getTabAt(0).setText("Brief Version" + "(N/A)");
                            return;
                        }
                        // Asks the adapter to refresh its pages for the section now selected, then
                        // resyncs the tab 0 label.
                        mPagerAdapter.notifyDataSetChanged();
                        updateState();
                        fromHtmlLink = false;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                });
        // Opening tab: brief when the has_brief extra is 1, full otherwise, including when the
        // extra is missing.
        if(getIntent().getIntExtra("has_brief",0) == 1){
            mViewPager.setCurrentItem(0);
        }else{
            mViewPager.setCurrentItem(1);
        }
    }



    /**
     * Returns true only when the section named pSelectedSectionName, or the intent's section when
     * that is null, is in the brief list with a matching id. The list is collected in three
     * levels: level-1 sections of this guideline with Has_brief 1, then their level-2 children
     * with Has_brief 1, then those children's level-3 children with Has_brief 1. A child is
     * reached only under a parent that has both a brief version and subsections.
     */
    private boolean checkHasBrief(String pSelectedSectionName) {
        // Lazily collect all sections (levels 1-3) of this guideline that have a brief version
        if(sectionsList == null) {
            DaoSession daoSession = GuidelineApp.getDaoSession();
            List<Section1Name> sections = daoSession.getSection1NameDao().queryBuilder()
                    .where(Section1NameDao.Properties.Gl_html_id.eq(getIntent().getLongExtra("glHtmlId", 0)), Section1NameDao.Properties.Has_brief.eq(1))
                    .list();
            sectionsList = new ArrayList<Section>();
            if (sections.size() > 0) {
                for (Section1Name s : sections) {
                    Section section = new Section(s.getId(), s.getSection_name(), "", 1, s.getHas_subsection(), s.getGl_html_id(), s.getHas_brief());
                    sectionsList.add(section);
                    if (s.getHas_subsection()) {
                        List<Section2Name> section2Names = daoSession.getSection2NameDao().queryBuilder().where(Section2NameDao.Properties.ParentSectionId.eq(s.getId()), Section2NameDao.Properties.Has_brief.eq(1)).list();
                        for (Section2Name section2Name : section2Names) {
                            Section section2 = new Section(section2Name.getId(), section2Name.getSection_name(), "", 2, section2Name.getHas_subsection(), section2Name.getGl_html_id(), section2Name.getHas_brief());
                            section2.setParentSectionId(s.getId());
                            sectionsList.add(section2);
                            if (section2Name.getHas_subsection()) {
                                List<Section3Name> section3Names = daoSession.getSection3NameDao().queryBuilder().where(Section3NameDao.Properties.ParentSectionId.eq(section2Name.getId()), Section3NameDao.Properties.Has_brief.eq(1)).list();
                                for (Section3Name section3Name : section3Names) {
                                    Section section3 = new Section(section3Name.getId(), section3Name.getSection_name(), "", 3, section3Name.getHas_subsection(), section3Name.getGl_html_id(), section3Name.getHas_brief());
                                    section3.setParentSectionId(section2Name.getId());
                                    sectionsList.add(section3);
                                }

                            }
                        }
                    }
                }
            }
        }
        // Names are compared ignoring case, but the id must match exactly: if section 12 is named
        // Introduction, a selection of "INTRODUCTION" with id 12 passes, while the same name with
        // id 13 fails. A null name matches nothing.
        String section_name = pSelectedSectionName == null ? getIntent().getStringExtra("sectionname") : pSelectedSectionName;
        if(mSection_id == 0){
            mSection_id = getIntent().getLongExtra("sectionname_id", 0);
        }
        for(Section s : sectionsList){
            if(s.getSection_name().equalsIgnoreCase(section_name)  && (s.getId() == mSection_id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Used when a section is picked with its brief flag known; the tab 0 label follows
     * checkHasBrief, not pHasBrief, and the current tab is left alone.
     */
    public void updateSectionName(String pSelectedSectionName, int pHasBrief, long pSection_id, int pSection_level){
        fromHtmlLink = false;
        hasBrief = pHasBrief;
        mSelectedSectionName = pSelectedSectionName;
        mSection_id = pSection_id;
        mSection_level = pSection_level;
        if (!checkHasBrief(mSelectedSectionName)) {
            mTabLayout.getTabAt(0).setText("Brief Version" + "(N/A)");
        } else {
            mTabLayout.getTabAt(0).setText("Brief Version");
        }
    }

    /**
     * Used when navigation comes from a link in the content: brief availability is not checked,
     * tab 0 is labelled unavailable and the pager moves to the full tab. While fromHtmlLink stays
     * set, selecting tab 0 is not redirected.
     */
    public void updateSectionName(String pSelectedSectionName, boolean pFromHtmlLink,long pSection_id, int pSection_level){
        fromHtmlLink = pFromHtmlLink;
        hasBrief = 0;
        mSelectedSectionName = pSelectedSectionName;
        mSection_id = pSection_id;
        mSection_level = pSection_level;
        mTabLayout.getTabAt(0).setText("Brief Version" + "(N/A)");
        mViewPager.setCurrentItem(1);
    }

    /**
     * Missing extras fall back to 0, false or null, so the adapter receives every key whenever an
     * intent exists.
     */
    private Bundle fetchIntent() {
        if (getIntent() != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("glHtmlId", getIntent().getLongExtra("glHtmlId", 0));
            bundle.putInt("section_level", getIntent().getIntExtra("section_level", 0));
            bundle.putLong("sectionname_id", getIntent().getLongExtra("sectionname_id", 0));
            bundle.putString("sectionname", getIntent().getStringExtra("sectionname"));
            bundle.putBoolean("twoPanels", getIntent().getBooleanExtra("twoPanels", false));
            bundle.putInt("has_brief", getIntent().getIntExtra("has_brief", 0));
            return bundle;
        } else
            return null;
    }

    private void initViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        guidelinePageTitle = (TextView) toolbar.findViewById(R.id.title);
    }

    /**
     * Same label rule as the first updateSectionName, run after each completed tab change.
     */
    public void updateState() {

        if (!checkHasBrief(mSelectedSectionName)) {
            mTabLayout.getTabAt(0).setText("Brief Version" + "(N/A)");
        } else {
            mTabLayout.getTabAt(0).setText("Brief Version");
        }
    }
}
