/*
 * Shows the notes screen: a note list, and in the two-panel layout a detail fragment beside a left
 * drawer. onCreate picks the mode from whether the detail container exists and adds the list plus
 * an empty detail page. onResume attaches a drawer listener and opens the menu through
 * openLeftMenu. menuIsOpened mirrors the drawer state and is set by openLeftMenu, closeLeftMenu,
 * the listener and setMenuOpened; onBackPressed reads it to reopen the menu rather than leave.
 * onItemSelected shows a chosen note either in the detail panel or in place of the list on
 * one-panel layouts.
 */
package gov.nih.aidsinfo.guidelines.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.NoteDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.fragments.NoteDetailFragment;
import gov.nih.aidsinfo.guidelines.fragments.NoteLeftMenuFragment;

import java.util.Date;

public class ViewNotesActivity extends AppCompatActivity {
	private static String GL_HTML_ID = "gl_html_id";
	private static String _ID = "_id";

	private LinearLayout layout_container;
	private FrameLayout leftmenufragment_container;
	private FrameLayout detailfragment_container;
	private NoteLeftMenuFragment leftMenuFragment;
	private NoteDetailFragment detailFragment;
	private FragmentManager fragmentManager;
	private DrawerLayout mDrawerLayout;

	private DaoSession daoSession;
	private NoteDao noteDao;
	private Toolbar toolbar;
	private ImageButton home_btn;
	private ImageButton navigation_btn;
	private TextView toolbar_title;
	/**
	 * True only when the layout supplies detailfragment_container; every drawer step is guarded by
	 * it, since mDrawerLayout stays null otherwise.
	 */
	private boolean twoPanels = false;
	public Date lasttimeviewed;
	private String title;
	/**
	 * Holds the note id last passed to onItemSelected.
	 */
	private Long current_noteId;
	private int menuwidth;
	/**
	 * Starts true because onResume opens the drawer.
	 */
	private boolean menuIsOpened=true;
	/**
	 * Cleared after the first openLeftMenu so the menu width is measured and the detail panel
	 * sized only once per activity instance.
	 */
	private boolean firstOpening = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Helper.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		GuidelineApp app = GuidelineApp.getAppInstance();
		app.sendGAData("Notes Page");
		setContentView(R.layout.activity_notes_bookmarks);
		daoSession = GuidelineApp.getDaoSession();
		noteDao = daoSession.getNoteDao();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar_title = (TextView) toolbar.findViewById(R.id.title);
		toolbar_title.setText("Notes");
		setSupportActionBar(toolbar);

		layout_container = (LinearLayout) findViewById(R.id.layout_container);
		leftmenufragment_container = (FrameLayout) findViewById(R.id.leftmenufragment_container);
		detailfragment_container = (FrameLayout) findViewById(R.id.detailfragment_container);
		home_btn = (ImageButton) toolbar.findViewById(R.id.home);
		navigation_btn = (ImageButton) toolbar
				.findViewById(R.id.navigation_btn);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		toolbar.setContentInsetsAbsolute(0, 0);
		fragmentManager = getSupportFragmentManager();
		// The detail container exists only in the two-panel variant of the layout, so its presence
		// alone selects the mode.
		if (detailfragment_container != null) {// twoPanels
			twoPanels = true;
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		}
		leftMenuFragment = NoteLeftMenuFragment.newInstance();
		Bundle arguments = new Bundle();
		arguments.putBoolean("twoPanels", twoPanels);
		leftMenuFragment.setArguments(arguments);
		fragmentManager
				.beginTransaction()
				.replace(R.id.leftmenufragment_container, leftMenuFragment)
				.commit();
		if (twoPanels) {
			detailFragment = NoteDetailFragment.newInstance();
			Bundle details = new Bundle();
			details.putLong("noteId", -1);// empty Page
			// The detail fragment gets the mode flag too.
			details.putBoolean("twoPanels", twoPanels);
			detailFragment.setArguments(details);
			fragmentManager
					.beginTransaction()
					.replace(R.id.detailfragment_container,
							detailFragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		lasttimeviewed = new Date();
		if (twoPanels) {
			mDrawerLayout
					.setDrawerListener(new DrawerLayout.DrawerListener() {

						@Override
						public void onDrawerStateChanged(int newState) {}

						// Moves the detail panel with the drawer: at slideOffset 0.5 with a
						// 500-pixel drawer on a 1280-pixel screen it is translated 250 and given
						// width 1030.
						@Override
						public void onDrawerSlide(View drawerView,
								float slideOffset) {
							detailfragment_container
							.setTranslationX(slideOffset * drawerView.getWidth());
							FrameLayout.LayoutParams detailparams=(FrameLayout.LayoutParams) detailfragment_container.getChildAt(0).getLayoutParams();
							detailparams.width=(int)(Helper.getScreenSize().x - slideOffset * drawerView.getWidth());
							detailfragment_container.getChildAt(0).setLayoutParams(detailparams);
							detailfragment_container.requestLayout();
						}

						// An open drawer shows the home button and hides the navigation button; a
						// closed one swaps them.
						@Override
						public void onDrawerOpened(View drawerView) {
							menuIsOpened = true;
							home_btn.setVisibility(View.VISIBLE);
							navigation_btn.setVisibility(View.GONE);
						}

						@Override
						public void onDrawerClosed(View drawerView) {
							menuIsOpened = false;
							home_btn.setVisibility(View.GONE);
							navigation_btn.setVisibility(View.VISIBLE);
						}
					});
			// Opens the menu on every resume, not only the first.
			openLeftMenu();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (twoPanels) {
			mDrawerLayout.setDrawerListener(null);
		}
	}
	public void openLeftMenu(){
		// Set before opening so onBackPressed sees the menu as open at once, before the drawer
		// callback fires.
		menuIsOpened = true;
		mDrawerLayout.openDrawer(Gravity.LEFT);//open left menu
		if (firstOpening) {//if we open menu for the first time
			// Must be read before resizeDetailView, which subtracts it from the screen width.
			menuwidth=((DrawerLayout.LayoutParams)leftmenufragment_container.getLayoutParams()).width;			
			resizeDetailView();
			firstOpening = false;
		}
		// Applied on every call, so the detail panel starts where the open menu ends.
		detailfragment_container.setTranslationX(menuwidth);
	}
	public void closeLeftMenu(){
		menuIsOpened = false;
		mDrawerLayout.closeDrawer(Gravity.LEFT);//close left menu
		// Returns the detail panel to the left edge; its width stays as resizeDetailView last set
		// it.
		detailfragment_container.setTranslationX(0);
	}
	/**
	 * Lets callers bring menuIsOpened back in line with the drawer when it changes outside these
	 * methods.
	 */
	public void setMenuOpened(boolean isOpened){
		menuIsOpened = isOpened;
	}
	public boolean isLeftMenuOpened(){
		return menuIsOpened;
	}

	/**
	 * Builds a fresh detail fragment for the chosen note each time.
	 */
	public void onItemSelected(long noteId) {
		detailFragment = NoteDetailFragment.newInstance();
		Bundle arguments = new Bundle();
		arguments.putLong("noteId", noteId);
		current_noteId = noteId;
		arguments.putBoolean("twoPanels", twoPanels);
		detailFragment.setArguments(arguments);
		if (twoPanels) {
			// On tablet we change fragment without adding it to backstack
			fragmentManager
					.beginTransaction()
					.replace(R.id.detailfragment_container, detailFragment)
					.commit();
			// Runs the replace now so the new fragment's view is child 0 of the detail container
			// when resizeDetailView narrows it; otherwise the resize would act on the old view or
			// none.
			fragmentManager.executePendingTransactions();
			resizeDetailView();
		} else {// We display the fragment on top and add it to the back stack

			// On one panel the note replaces the list in the same container; the back-stack entry
			// lets Back pop it and bring the list back with the reverse slide animations.
			fragmentManager
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_from_right,
							R.anim.slide_out_to_left,
							R.anim.slide_in_from_left,
							R.anim.slide_out_to_right)
					.replace(R.id.leftmenufragment_container, detailFragment)
					.addToBackStack(null).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// In two panels with the menu closed, Back reopens the menu and focuses it instead of
		// leaving the screen.
		if (twoPanels && !menuIsOpened) {
			openLeftMenu();
			leftmenufragment_container.requestFocus();

		} else {
			super.onBackPressed();
			// No enter animation; this screen leaves by sliding down.
			overridePendingTransition(0, R.anim.slide_out_to_bottom); 
		}
	}

	/**
	 * Narrows the detail fragment's root view, child 0 of the detail container, to screen width
	 * minus menuwidth, e.g. 1280 minus 500 gives 780. It needs that view attached and menuwidth
	 * already set.
	 */
	public void resizeDetailView(){
		FrameLayout.LayoutParams detailparams=(FrameLayout.LayoutParams) detailfragment_container
				.getChildAt(0).getLayoutParams();
		detailparams.width = Helper.getScreenSize().x - menuwidth;		
		detailfragment_container.getChildAt(0).setLayoutParams(detailparams);
	}
}
