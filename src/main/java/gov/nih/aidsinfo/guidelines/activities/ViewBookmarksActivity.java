/*
 * Shows the bookmarks screen: a list fragment always, plus a detail fragment beside it when the
 * inflated layout has a detail container, which marks the two-panel layout. onCreate picks the
 * mode and adds the fragments. onResume attaches a drawer listener that keeps the detail panel
 * beside the sliding menu, and the first time it runs it also opens and locks the drawer and sizes
 * the detail panel; onPause detaches that listener. resizeDetailView subtracts menuwidth, so
 * menuwidth must be measured before it runs.
 */
package gov.nih.aidsinfo.guidelines.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import gov.nih.aidsinfo.dao.BookmarkDao;
import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.fragments.BookmarkDetailFragment;
import gov.nih.aidsinfo.guidelines.fragments.BookmarkLeftMenuFragment;

import java.util.Date;

public class ViewBookmarksActivity extends AppCompatActivity {
	private static String GL_HTML_ID = "gl_html_id";
	private static String _ID = "_id";

	private LinearLayout layout_container;
	private FrameLayout leftmenufragment_container;
	private FrameLayout detailfragment_container;
	private BookmarkLeftMenuFragment leftMenuFragment;
	private FragmentManager fragmentManager;
	private DrawerLayout mDrawerLayout;
	private ListView drawerlistview;

	private DaoSession daoSession;
	private BookmarkDao bookmarkDao;
	private Toolbar toolbar;
	private ImageButton home_btn;
	private ImageButton navigation_btn;
	private TextView toolbar_title;
	/**
	 * True only when the layout supplies detailfragment_container; every drawer and detail-panel
	 * step is guarded by it, since mDrawerLayout stays null otherwise.
	 */
	private boolean twoPanels = false;
	private int detailview_width;
	private int leftmenu_width = 500;
	private boolean firstLaunch = true;//one time marker
	/**
	 * Cleared after the first onResume so the drawer is opened, locked and measured only once per
	 * activity instance.
	 */
	private boolean firstOpening = true;	
	private View.OnClickListener onClickListener;
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
	private ScaleAnimation show_leftmenu, hide_leftmenu;
	private Animation.AnimationListener animationListener;
	/**
	 * Set to the current time on every onResume.
	 */
	public Date lasttimeviewed;
	private String title;
	private Long glHtmlId;
	/**
	 * Read from the drawer container's layout params; the detail panel is shifted right by it and
	 * narrowed to screen width minus it.
	 */
	private int menuwidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are held in portrait; tablets may rotate.
		if (!Helper.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		GuidelineApp app = GuidelineApp.getAppInstance();
		app.sendGAData("Bookmarks Page");
		setContentView(R.layout.activity_notes_bookmarks);
		daoSession = GuidelineApp.getDaoSession();
		bookmarkDao = daoSession.getBookmarkDao();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar_title = (TextView) toolbar.findViewById(R.id.title);
		toolbar_title.setText("Bookmarks");
		setSupportActionBar(toolbar);
		layout_container = (LinearLayout) findViewById(R.id.layout_container);
		leftmenufragment_container = (FrameLayout) findViewById(R.id.leftmenufragment_container);
		detailfragment_container = (FrameLayout) findViewById(R.id.detailfragment_container);
		home_btn = (ImageButton) toolbar.findViewById(R.id.home);
		navigation_btn = (ImageButton) toolbar.findViewById(R.id.navigation_btn);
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
			// A transparent scrim keeps the detail panel undimmed while the menu is open.
			mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		}
		leftMenuFragment = BookmarkLeftMenuFragment.newInstance();
		Bundle arguments = new Bundle();
		// The list fragment receives the mode flag so it can act for one or two panels.
		arguments.putBoolean("twoPanels", twoPanels);
		leftMenuFragment.setArguments(arguments);
		fragmentManager
				.beginTransaction()
				.replace(R.id.leftmenufragment_container, leftMenuFragment)
				.commit();
		if (twoPanels) {
			fragmentManager
					.beginTransaction()
					.replace(R.id.detailfragment_container,
							BookmarkDetailFragment.newInstance()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		lasttimeviewed = new Date();
		if (twoPanels) {
			// Moves the detail panel with the drawer: at slideOffset 0.5 with a 500-pixel drawer
			// on a 1280-pixel screen it is translated 250 and given width 1030, so it stays beside
			// the menu and fills the rest of the screen.
			mDrawerLayout
					.setDrawerListener(new DrawerLayout.DrawerListener() {

						@Override
						public void onDrawerStateChanged(int newState) {}

						@Override
						public void onDrawerSlide(View drawerView,
												  float slideOffset) {
							detailfragment_container
									.setTranslationX(slideOffset
											* drawerView.getWidth());
							FrameLayout.LayoutParams detailparams = (FrameLayout.LayoutParams) detailfragment_container
									.getChildAt(0).getLayoutParams();
							detailparams.width = (int) (Helper.getScreenSize().x - slideOffset
									* drawerView.getWidth());
							detailfragment_container.getChildAt(0)
									.setLayoutParams(detailparams);
							detailfragment_container.requestLayout();
						}

						@Override
						public void onDrawerOpened(View drawerView) {}

						@Override
						public void onDrawerClosed(View drawerView) {}
					});
			// Runs once; the drawer is then locked open so it cannot be closed on this screen.
			if (firstOpening) {//if we open menu for the first time				
				mDrawerLayout.openDrawer(Gravity.LEFT);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
				// Must be read before resizeDetailView, which subtracts it from the screen width.
				menuwidth = ((DrawerLayout.LayoutParams) leftmenufragment_container
						.getLayoutParams()).width;
				resizeDetailView();
				firstOpening = false;
				// Shifts the detail panel right by the menu width so it starts where the open menu
				// ends.
				detailfragment_container.setTranslationX(menuwidth);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (twoPanels) {			
			// Detaches the drawer listener while paused; onResume sets a new one.
			mDrawerLayout.setDrawerListener(null);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// No enter animation; this screen leaves by sliding down.
		overridePendingTransition(0, R.anim.slide_out_to_bottom); 
	}	
	
	/**
	 * Narrows the detail fragment's root view, child 0 of the detail container, to screen width
	 * minus menuwidth, e.g. 1280 minus 500 gives 780. It needs that view attached and menuwidth
	 * already set.
	 */
	public void resizeDetailView() {
		FrameLayout.LayoutParams detailparams = (FrameLayout.LayoutParams) detailfragment_container
				.getChildAt(0).getLayoutParams();
		detailparams.width = Helper.getScreenSize().x - menuwidth;
		detailfragment_container.getChildAt(0).setLayoutParams(detailparams);

	}

}
