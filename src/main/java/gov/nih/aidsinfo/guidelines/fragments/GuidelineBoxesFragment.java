/*
 * Shows the home page: a list of guideline boxes loaded from the local database, a toolbar with a
 * search field and a guideline spinner, and buttons for notes, bookmarks, settings and a web page.
 * onCreateView inflates the layout, sets up both adapters and loads every stored Guideline into
 * the box list and into the spinner list. The spinner list keeps a placeholder at index 0, so
 * spinner position p maps to guidelineList index p-1. onResume attaches the listeners and clears
 * any earlier search, and onPause detaches several of them. A search needs a selected guideline
 * and a non-empty querytext, and is then passed to GuidelineActivity as intent extras.
 */
package gov.nih.aidsinfo.guidelines.fragments;

import android.app.Dialog;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.HomeActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewBookmarksActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewNotesActivity;
import gov.nih.aidsinfo.guidelines.adapters.GuidelineBoxAdapter;
import gov.nih.aidsinfo.guidelines.adapters.HomeDropdownListAdapter;

import java.util.ArrayList;

public class GuidelineBoxesFragment extends Fragment{
	protected View rootView;
	private Fragment fragment;
	/**
	 * Set from the "twoPanels" argument in onCreate and false when that argument is absent. It
	 * decides whether the settings button toggles the HomeActivity right menu or switches to the
	 * settings fragment.
	 */
	private boolean twoPanels;
	/**
	 * Holder reused for each listener built in onResume; each view keeps its own reference once
	 * the listener is set, so overwriting this field does not detach anything.
	 */
	private View.OnClickListener clickListener;

	private Toolbar toolbar;
	private TextView toolbar_title;
	private LinearLayout search_btn;
	private ImageView dropdown_arrow;
	private Spinner search_dropdown;
	private HomeDropdownListAdapter searchDropDownAdapter;
	/**
	 * Spinner contents: a placeholder entry at index 0, followed by the guidelines in the same
	 * order as guidelineList.
	 */
	private ArrayList<Guideline> guidelineTitlesList;
	private ImageView opensettings_btn;
	private SearchManager searchManager;
	private SearchView searchView;
	private View searchView_closeButton;
	private SearchView.SearchAutoComplete searchAutoComplete;
	private TextView searchview_hint_overlay;

	/**
	 * Holds the last non-empty text typed or submitted; empty text leaves the previous value in
	 * place.
	 */
	private String querytext ="";
	/**
	 * Gl_html_id of the guideline chosen in the spinner; -1 means the placeholder is selected, and
	 * pushSearchToGuidelineActivity then refuses to search.
	 */
	private long search_ghtmlid = -1;

	private ProgressBar progressBar;
	private ListView listview;
	private boolean issearching;
	private LinearLayout home_listview_footer;
	private LayoutInflater inflater;
	private LinearLayout viewmoreguidelines_btn;
	private LinearLayout notes_btn;
	private LinearLayout bookmarks_btn;

	private ArrayList<Guideline> guidelineList;
	private GuidelineBoxAdapter guidelineBoxAdapter;
	private JsonArray guidelineBoxesData;
	private DaoSession daoSession ;
	private SearchView.OnCloseListener searchOncloseListener;

	public static GuidelineBoxesFragment newInstance(){
		return new GuidelineBoxesFragment();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance sets no arguments, so this can be null; twoPanels then keeps its default of
		// false.
		Bundle extras = this.getArguments();
		if(extras != null){
			if(extras.containsKey("twoPanels")){
				twoPanels = extras.getBoolean("twoPanels");
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_home, container, false );
		daoSession = GuidelineApp.getDaoSession();
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setContentInsetsAbsolute(0,0);
		toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		listview = (ListView) rootView.findViewById(R.id.listview);
		// The footer is inflated without a parent and added below the list rows. It stays hidden
		// until fetchGuidelines finds at least one guideline.
		home_listview_footer = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_listview_footer, null);
		viewmoreguidelines_btn = (LinearLayout) home_listview_footer.findViewById(R.id.viewmoreguidelines_btn);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		listview.addFooterView(home_listview_footer);
		home_listview_footer.setVisibility(View.GONE);
		opensettings_btn = (ImageView) rootView.findViewById(R.id.opensettings_btn);
		notes_btn = (LinearLayout) rootView.findViewById(R.id.notes);
		bookmarks_btn = (LinearLayout) rootView.findViewById(R.id.bookmarks);

		// get instance of SearchManager
		searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) toolbar.findViewById(R.id.searchView);
		searchAutoComplete = (SearchView.SearchAutoComplete) searchView
				.findViewById(R.id.search_src_text);
		// get SearchableInfo obj from SearchManager
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));

		// adjust the view to conform to the style
		searchAutoComplete.setHintTextColor(Color.GRAY);
		searchAutoComplete.setTextColor(Color.BLACK);
		// Changing View properties
		searchView.setQueryHint(getString(R.string.home_search_hint));
		searchView_closeButton = searchView.findViewById(R.id.search_close_btn);
		// LayoutParams sizes are in pixels, so the close button is 70 px wide at every screen
		// density.
		searchView_closeButton.setLayoutParams(new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.MATCH_PARENT));
		searchView_closeButton.setPadding(10, 10, 10, 10);

		View searchplateView = searchView.findViewById(R.id.search_plate);
		searchplateView.setBackgroundColor(Color.WHITE);

		searchview_hint_overlay = (TextView) rootView.findViewById(R.id.searchview_hint_overlay);

		search_dropdown = (Spinner) toolbar.findViewById(R.id.search_dropdown);
		guidelineList = new ArrayList<Guideline>();
		guidelineBoxAdapter = new GuidelineBoxAdapter(getActivity(), guidelineList);
		// The column count comes from the ListView's tag in the layout, so that tag must hold an
		// integer string or Integer.valueOf throws.
		guidelineBoxAdapter.setNumColumns(Integer.valueOf(listview.getTag().toString()));
		listview.setAdapter(guidelineBoxAdapter);

		guidelineTitlesList = new ArrayList<Guideline>();
		searchDropDownAdapter = new HomeDropdownListAdapter(getActivity(), guidelineTitlesList);
		// Placeholder at index 0; onItemSelected subtracts 1 from the position to skip it.
		Guideline defaultobj = new Guideline();
		defaultobj.setDocument_title("Select a Guideline"); // default spinner value
		guidelineTitlesList.add(defaultobj);
		search_dropdown.setAdapter(searchDropDownAdapter);
		dropdown_arrow = (ImageView) toolbar.findViewById(R.id.dropdown_arrow);
		search_btn = (LinearLayout) toolbar.findViewById(R.id.searchview_btn);

		// Must run after both adapters, the footer and the progress bar exist, since it fills the
		// adapters' lists and switches those views' visibility.
		fetchGuidelines();

		changePageFontSize();

		return rootView;
	}

	private void fetchGuidelines(){
		// Loads all stored guidelines synchronously while the view is being created. If the table
		// is empty, the progress bar stays visible and the footer stays hidden.
		guidelineList.addAll(daoSession.getGuidelineDao().loadAll());
		if(guidelineList != null){
			if(guidelineList.size() > 0){
				// Inserting at index 1 keeps the placeholder first. With three guidelines, for
				// example, spinner positions 1 to 3 match guidelineList indices 0 to 2.
				guidelineTitlesList.addAll(1,guidelineList);
				guidelineBoxAdapter.notifyDataSetChanged();
				if(home_listview_footer.getVisibility()==View.GONE){
					home_listview_footer.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Will clear any previous search
		searchView_closeButton.performClick();
		// Returning false lets SearchView carry on with its own close handling after the text is
		// cleared and the hint overlay is shown again.
		searchOncloseListener = new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				issearching = false;
				searchView.setQuery("", false);//clear text
				searchview_hint_overlay.setVisibility(View.VISIBLE);
				return false;
			}
		};
		searchView.setOnCloseListener(searchOncloseListener);
		// Will clear any previous search
		searchView_closeButton.performClick();

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay sits over the search field; a tap hides the overlay and expands the
				// SearchView so typing can start.
				searchview_hint_overlay.setVisibility(View.GONE);
				searchView.setIconified(false);
			}
		};
		searchview_hint_overlay.setOnClickListener(clickListener);

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the arrow open the spinner's popup as if the spinner itself were tapped.
				search_dropdown.performClick();
			}
		};
		dropdown_arrow.setOnClickListener(clickListener);

		clickListener = null;
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Empty submissions are ignored. A non-empty one is stored, then checked against
				// the spinner choice. Returning false leaves SearchView's default submit handling
				// in place.
				if(! Helper.isEmptyString(query)) {
					querytext  = query;
					pushSearchToGuidelineActivity();
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if(! Helper.isEmptyString(newText) ) {
					querytext  = newText;
				}
				return false;
			}
		};
		searchView.setOnQueryTextListener(queryTextListener);

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses whatever querytext currently holds, so text typed earlier can be searched
				// without pressing the keyboard's submit key.
				pushSearchToGuidelineActivity();
			}
		};
		search_btn.setOnClickListener(clickListener);

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent web_version_intent = new Intent(Intent.ACTION_VIEW);
				// Opens the guidelines web page in whichever app handles ACTION_VIEW for that URL.
				web_version_intent.setData(Uri.parse("https://clinicalinfo.hiv.gov/en/guidelines"));
				startActivity(web_version_intent);
			}
		};
		viewmoreguidelines_btn.setOnClickListener(clickListener);

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNotesActivity();
			}
		};
		notes_btn.setOnClickListener(clickListener);

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBookmarksActivity();
			}
		};
		bookmarks_btn.setOnClickListener(clickListener);




		AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				// Position 0 is the placeholder. For example, position 2 reads
				// guidelineList.get(1), the second stored guideline.
				if(pos > 0) {
					TextView selected_item = (TextView) view.findViewById(R.id.title);
					if(selected_item != null){
						// Keeps the selected title shown in the spinner to a single line.
						selected_item.setSingleLine(true);
					}
					search_ghtmlid = guidelineList.get(pos-1).getGl_html_id(); // -1 for the default value 'Select a Guideline'
				}else{
					// default value 'Select a Guideline'
					search_ghtmlid = -1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		};
		search_dropdown.setOnItemSelectedListener(itemSelectedListener);


		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts the host to HomeActivity, so this click fails if the fragment is attached
				// to any other activity.
				HomeActivity activity = (HomeActivity)getActivity();
				// In the two-panel layout the button opens or closes the right-hand menu.
				// Otherwise it replaces this page with the settings fragment.
				if(twoPanels){
					if(activity.isRightMenuOpened()){
						activity.closeRightMenu();
					}else{
						activity.openRightMenu();
					}

				}else{
					activity.switchToSettingsFragment();
				}
			}
		};
		opensettings_btn.setOnClickListener(clickListener);
		clickListener = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes listeners so callbacks stop while the fragment is paused; onResume creates new
		// ones each time.
		searchview_hint_overlay.setOnClickListener(null);
		searchView.setOnCloseListener(null);
		dropdown_arrow.setOnClickListener(null);
		searchView.setOnQueryTextListener(null);
		notes_btn.setOnClickListener(null);
		bookmarks_btn.setOnClickListener(null);
	}

	public void changePageFontSize(){

		// Each call scales the existing view sizes again, so it runs once per view: onCreateView
		// inflates the page anew at the normal size, and it gets the stored size here.
		float increment = Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(),Constants.default_fontsize_increment);
		Helper.changeFontSize((ViewGroup)rootView, increment);

	}

	private void startNotesActivity(){
		Intent view_notes_intent = new Intent(getActivity(), ViewNotesActivity.class);
		startActivity(view_notes_intent);
		// Slides the new activity in from the bottom with no exit animation for this one.
		getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);

	}

	private void startBookmarksActivity(){
		Intent view_bookmarks_intent = new Intent(getActivity(), ViewBookmarksActivity.class);
		startActivity(view_bookmarks_intent);
		getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}

	private void pushSearchToGuidelineActivity(){
		// The checks run in this order, so with no guideline and no term set only the guideline
		// message appears.
		if(search_ghtmlid == -1){
			// no high-level guideline is selected
			showErrorMsgPopup("Please select a Guideline first.");
		}else if(Helper.isEmptyString(querytext)){
			// empty or null search-search term
			showErrorMsgPopup("Please enter a search term.");
		}else{
			// querytext is valid
			String name = daoSession.getGuidelineDao().load(search_ghtmlid).getDocument_title();
			Intent guideline_activity_intent = new Intent(getActivity(), GuidelineActivity.class);
			// The extras carry the search flag, the title, the guideline id and the term under
			// these keys.
			guideline_activity_intent.putExtra("searching", true);
			guideline_activity_intent.putExtra("title",name);
			guideline_activity_intent.putExtra("glHtmlId", search_ghtmlid);
			guideline_activity_intent.putExtra("querytext", querytext);
			startActivity(guideline_activity_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	public void showErrorMsgPopup(String msg){
		// A translucent theme with no title bar lets the layout's own dark background cover the
		// screen.
		final Dialog popupmsg_dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		popupmsg_dialog.setContentView(R.layout.dialog_search_errormsg_popup);
		TextView title = (TextView)popupmsg_dialog.findViewById(R.id.title);
		TextView error_msg_txtview = (TextView)popupmsg_dialog.findViewById(R.id.msg);
		LinearLayout mainbox = (LinearLayout)popupmsg_dialog.findViewById(R.id.mainbox);
		LinearLayout darkbackground = (LinearLayout)popupmsg_dialog.findViewById(R.id.darkbackground);
		Button dismisspopup_btn = (Button)popupmsg_dialog.findViewById(R.id.dismisspopup_btn);
		popupmsg_dialog.setCancelable(true);
		// The empty handler consumes taps on the message box, so they do not reach the dark
		// background behind it and close the dialog.
		mainbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		View.OnClickListener dismisspopup = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupmsg_dialog.dismiss();
			}
		};
		// Tapping outside the box or pressing the button closes the dialog; setCancelable(true)
		// also lets the back key close it.
		darkbackground.setOnClickListener(dismisspopup);
		dismisspopup_btn.setOnClickListener(dismisspopup);

		error_msg_txtview.setText(msg);
		popupmsg_dialog.show();
	}



	private void simulateBackButton(){
		// sendKeyDownUpSync may not be called from the main thread, so the key events are sent
		// from a new thread.
		new Thread(new Runnable() {
			public void run() {
				Instrumentation inst = new Instrumentation();
				inst.sendKeyDownUpSync(KeyEvent.KEYCODE_SOFT_LEFT);
				inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
			}
		}).start();

	}

}
