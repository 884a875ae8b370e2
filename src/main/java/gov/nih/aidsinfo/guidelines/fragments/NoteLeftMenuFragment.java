/*
 * Drives the notes side list of the notes screen: it loads notes from the local database into a
 * list headed by a search box, with a drop-down list of guidelines used as filters. One shared
 * notesList backs the list adapter, and every load, search, filter change, edit result and delete
 * clears and refills it in place before notifying the adapter. onResume wires the toolbar, list,
 * search and key listeners, and onPause clears several of them again. onResume ends by calling
 * resumeSearchAndFiltering, so the kept filter ids and search text are reapplied whenever the view
 * is shown again. The toolbar belongs to the hosting activity, and its buttons behave differently
 * depending on whether two panels are shown.
 */
package gov.nih.aidsinfo.guidelines.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import de.greenrobot.dao.query.Query;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.Note;
import gov.nih.aidsinfo.dao.NoteDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.CreateNoteActivity;
import gov.nih.aidsinfo.guidelines.activities.HomeActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewNotesActivity;
import gov.nih.aidsinfo.guidelines.adapters.GuidelineFiltersListAdapter;
import gov.nih.aidsinfo.guidelines.adapters.NotesListAdapter;
import gov.nih.aidsinfo.guidelines.classes.Section;

import java.util.ArrayList;
import java.util.List;

public class NoteLeftMenuFragment extends NoteBookMarkLMParentFragment {

    private View view;
    private Toolbar toolbar;
    private ViewNotesActivity activity;
    private ImageButton home_btn, navigation_btn, delete_btn;
    private TextView edit_btn;
    private ListView drawerlistview, filter_listview;
    private LinearLayout listview1_header, searchview_hint_overlay, filter_drowpdowarrow_parent;
    private ImageView filter_drowpdowarrow;
    private DaoSession daoSession;
    private NoteDao noteDao;
    /**
     * Id of the note last tapped in the list; editNote opens it and onActivityResult selects it
     * again.
     */
    private long current_noteid;
    private boolean twoPanels = false;
    private int current_position = 0;
    /**
     * The same List instance is handed to NotesListAdapter, so the code always mutates it with
     * clear and addAll instead of reassigning it, keeping the adapter in sync.
     */
    private List<Note> notesList;
    private static String _ID = "_id", GL_HTML_ID = "gl_html_id";
    private NotesListAdapter notesListAdapter;
    private GuidelineFiltersListAdapter guidelineFiltersListAdapter;
    private SearchView searchView;
    /**
     * Last non-empty search text; set back to an empty string when the search box is closed.
     */
    private String querytext;
    /**
     * Guideline html ids chosen as filters; an empty list means no filter. Created in onCreate, so
     * it survives the view being rebuilt.
     */
    private List<Long> filter_glhtmlids;
    /**
     * searchmode is set by searchNotes and cleared only when the search box is closed; firstLaunch
     * stays true until the first onResume finishes.
     */
    private boolean firstLaunch = true, searchmode = false;
    private View rootView;
    private long glHtmlId;
    private ListView listView2, listView3;
    private List<Section> sectionsList;
    private View.OnKeyListener onKeyListener;


    public NoteLeftMenuFragment() {
        // Required empty public constructor
    }

    public static NoteLeftMenuFragment newInstance() {
        return new NoteLeftMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ViewNotesActivity, or this cast throws ClassCastException.
        this.activity = (ViewNotesActivity) getActivity();
        daoSession = GuidelineApp.getDaoSession();
        noteDao = daoSession.getNoteDao();
        // Reads the layout mode from the arguments Bundle, which must be set; getBoolean gives
        // false when the key is absent.
        twoPanels = getArguments().getBoolean("twoPanels");
        filter_glhtmlids = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_leftmenu_notes_bookmarks, container, false);
        // Looked up in the activity rather than in this fragment's view, so the buttons found on
        // it below are shared with the activity.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        LayoutInflater inflater1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        drawerlistview = (ListView) rootView.findViewById(R.id.drawerlistview);
        listview1_header = (LinearLayout) inflater1.inflate(R.layout.listviewheader_leftmenu_notes_or_bookmarks, null, false);
        // The search header becomes list position 0, so every note row sits one position after its
        // index in notesList.
        drawerlistview.addHeaderView(listview1_header);

        filter_listview = (ListView) rootView.findViewById(R.id.filter_listview);
        filter_drowpdowarrow_parent = (LinearLayout) rootView.findViewById(R.id.filter_drowpdowarrow_parent);
        filter_drowpdowarrow = (ImageView) rootView.findViewById(R.id.filter_drowpdowarrow);

        //set the search box top style here..
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) listview1_header.findViewById(R.id.searchView);
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        theTextArea.setHintTextColor(Color.GRAY);
        theTextArea.setTextColor(Color.BLACK);
        searchView.setQueryHint("Search");
        View close_btn = searchView.findViewById(R.id.search_close_btn);
        // Gives the search close button a fixed width of 70 pixels and full height.
        close_btn.setLayoutParams(new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.MATCH_PARENT));
        close_btn.setPadding(10, 10, 10, 10);
        View search_plate = searchView.findViewById(R.id.search_plate);
        search_plate.setBackgroundColor(Color.WHITE);

        searchview_hint_overlay = (LinearLayout) listview1_header.findViewById(R.id.searchview_hint_overlay);

        home_btn = (ImageButton) toolbar.findViewById(R.id.home);
        navigation_btn = (ImageButton) toolbar.findViewById(R.id.navigation_btn);
        edit_btn = (TextView) toolbar.findViewById(R.id.edit_btn);
        delete_btn = (ImageButton) toolbar.findViewById(R.id.delete_btn);

        //guidelines list used for filtering the notes
        final List<Guideline> filterslist = new ArrayList<>();
        // The adapter is built over an empty list that is filled afterwards, so
        // notifyDataSetChanged is needed for the guidelines to show.
        guidelineFiltersListAdapter = new GuidelineFiltersListAdapter(NoteLeftMenuFragment.this, filterslist);
        filter_listview.setAdapter(guidelineFiltersListAdapter);
        filterslist.addAll(daoSession.getGuidelineDao().loadAll());
        if (filterslist.size() > 0) {
            guidelineFiltersListAdapter.notifyDataSetChanged();
            Helper.setListViewHeightBasedOnChildren(filter_listview);
        }
        // Initial load of every note, most recently updated first; onResume replaces this content
        // through resumeSearchAndFiltering.
        notesList = noteDao.queryBuilder().orderDesc(NoteDao.Properties.Date_updated).list();
        notesListAdapter = new NotesListAdapter(NoteLeftMenuFragment.this, notesList);
        drawerlistview.setAdapter(notesListAdapter);

        changePageFontSize();
        return rootView;
    }


    private void changePageFontSize() { //only change if it first launch or they changed the font size
        // The activity's toolbar outlives this view, so it is re-sized only on the first launch or
        // when settings were updated after the activity was last viewed; otherwise the increment
        // would be applied again on top of the last one. The header and page are inflated anew in
        // onCreateView, at the normal size, so they always get the stored size.
        if (firstLaunch || ((ViewNotesActivity) getActivity()).lasttimeviewed.before(GuidelineApp.settings.getDate_updated())) {
            Helper.changeFontSize(toolbar, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
        }
        Helper.changeFontSize(listview1_header, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
        Helper.changeFontSize((ViewGroup) rootView, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Single-panel layout: the home button is shown, the navigation button is hidden, and the
        // edit label is blanked with spaces, since its click listener is attached only in
        // two-panel mode.
        if (!twoPanels) { //small devices
            home_btn.setVisibility(View.VISIBLE);
            navigation_btn.setVisibility(View.GONE);
            this.edit_btn.setText("     ");
        }

        View.OnClickListener onclick_goback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        };
        home_btn.setOnClickListener(onclick_goback);

        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two panels the navigation button toggles the side menu; on one panel it
                // acts as Back.
                if (twoPanels) {
                    if (activity.isLeftMenuOpened()) {
                        activity.closeLeftMenu();
                    } else {
                        activity.openLeftMenu();
                    }
                } else {
                    activity.onBackPressed();
                }
            }
        };
        navigation_btn.setOnClickListener(onclick);

        AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the search header and is ignored. Tapping the first note gives
                // position 1, which maps to notesList index 0.
                if (position > 0) {
                    Note obj = notesList.get(position - 1); //since we got a header, we handle it..
                    current_position = position - 1;
                    current_noteid = obj.getId();
                    activity.onItemSelected(current_noteid);
                    searchView.clearFocus();
                }
            }
        };
        drawerlistview.setOnItemClickListener(onClickListener);


        View.OnClickListener search_btn_onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchview_hint_overlay.setVisibility(View.GONE);
                // Expands the search view once the hint overlay is hidden;
                // resumeSearchAndFiltering also triggers this listener through performClick.
                searchView.setIconified(false);
            }
        };
        searchview_hint_overlay.setOnClickListener(search_btn_onclick);
        searchView.setOnClickListener(search_btn_onclick);

        SearchView.OnCloseListener onCloseListener = new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search leaves search mode, restores the hint overlay and reloads the
                // list under the current filters only.
                searchmode = false;
                querytext = "";
                searchview_hint_overlay.setVisibility(View.VISIBLE);
                resumeSearchAndFiltering();
                return false;
            }
        };
        searchView.setOnCloseListener(onCloseListener);


        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty text is ignored, so the last results stay on screen until the search box
                // is closed. Returning false leaves the SearchView's default submit handling in
                // place.
                if (!Helper.isEmptyString(query)) {
                    querytext = query;
                    searchNotes(querytext);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Runs the search on every keystroke with non-empty text, so the list follows the
                // typed text live.
                if (!Helper.isEmptyString(query)) {
                    querytext = query;
                    searchNotes(querytext);
                }
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        View.OnClickListener filter_dropdown_onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.clearFocus();
                // Toggles the guideline filter list and flips the arrow icon to match its state.
                if (filter_listview.getVisibility() == View.VISIBLE) {
                    filter_drowpdowarrow.setImageResource(R.drawable.ic_dropdownarrow_down);
                    filter_listview.setVisibility(View.GONE);
                } else {
                    filter_listview.setVisibility(View.VISIBLE);
                    filter_drowpdowarrow.setImageResource(R.drawable.ic_dropdownarrow_up);
                }
            }
        };
        filter_drowpdowarrow.setOnClickListener(filter_dropdown_onclick);
        filter_drowpdowarrow_parent.setOnClickListener(filter_dropdown_onclick);

        if (twoPanels) {
            View.OnClickListener edit_btn_onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editNote();
                }
            };
            edit_btn.setOnClickListener(edit_btn_onclick);
        }

        // A long press on any row, the header included, enters delete mode; returning true
        // consumes the press so no item click follows.
        AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //start delete mode. Show the delete button & user can now select notes
                delete_btn.setVisibility(View.VISIBLE);
                notesListAdapter.setInDeleteMode(true);
                notesListAdapter.notifyDataSetChanged();
                return true;
            }
        };
        drawerlistview.setOnItemLongClickListener(onItemLongClickListener);

        View.OnClickListener deletebtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedNotes();
            }
        };
        delete_btn.setOnClickListener(deletebtn);

        //listen if user wants to come out of the delete dialog
        view = getView();
        // The root view must be focusable and focused to receive the Back key events handled
        // below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event) {
                // Only the release of Back while in delete mode is consumed, leaving delete mode;
                // in every other case false lets Back behave as usual.
                if (notesListAdapter.isInDeleteMode() && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    notesListAdapter.setInDeleteMode(false);
                    notesListAdapter.notifyDataSetChanged();
                    delete_btn.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        };
        view.setOnKeyListener(onKeyListener);

        // Reapplies the kept filter and search state to the rebuilt list. Clearing firstLaunch
        // afterwards means changePageFontSize resizes the toolbar again only when settings change.
        resumeSearchAndFiltering();
        firstLaunch = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the listeners set in onResume so they cannot fire while the fragment is paused;
        // onResume attaches fresh ones.
        drawerlistview.setOnItemClickListener(null);
        searchview_hint_overlay.setOnClickListener(null);
        searchView.setOnClickListener(null);
        searchView.setOnCloseListener(null);
        searchView.setOnQueryTextListener(null);
        home_btn.setOnClickListener(null);
        view.setOnKeyListener(null);
    }

    /**
     * Opens the editor for the last tapped note with request code 0, which onActivityResult
     * matches; has_brief is read from the stored note.
     */
    private void editNote() {
        Intent intent = new Intent(activity, CreateNoteActivity.class);
        intent.putExtra("existingNote", true);
        intent.putExtra("noteId", current_noteid);
        intent.putExtra("has_brief", noteDao.load(current_noteid).getHas_brief());
        startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit, reloads the full unfiltered note list, newest update first, and
        // shows the edited note again.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            notesList.clear();
            notesList.addAll(noteDao.queryBuilder().orderDesc(NoteDao.Properties.Date_updated).list());
            notesListAdapter.notifyDataSetChanged();
            activity.onItemSelected(current_noteid);
        }
    }

    private void goHome() {
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP makes an existing HomeActivity in the task come to the top, finishing the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void resumeSearchAndFiltering() { //if we are resuming the filter selection or search state
        notesList.clear();
        // Copies the kept ids into the filter adapter's own list as well, so the rebuilt filter
        // list reflects the same selection.
        if (filter_glhtmlids.size() > 0) {
            guidelineFiltersListAdapter.filter_glhtmlids.clear();
            guidelineFiltersListAdapter.filter_glhtmlids.addAll(filter_glhtmlids);
            guidelineFiltersListAdapter.notifyDataSetChanged();
            // Example: filter ids [3, 7] load only notes whose Gl_html_id is 3 or 7, newest update
            // first.
            notesList.addAll(noteDao.queryBuilder().where(NoteDao.Properties.Gl_html_id.in(filter_glhtmlids)).orderDesc(NoteDao.Properties.Date_updated).list());
        } else {
            notesList.addAll(noteDao.queryBuilder().orderDesc(NoteDao.Properties.Date_updated).list());
        }
        notesListAdapter.notifyDataSetChanged();
        // Replays an active search: the overlay click expands the box, the text is restored
        // without submitting, and searchNotes runs the query again under the current filters.
        if (searchmode) {
            searchview_hint_overlay.performClick();
            searchView.setQuery(querytext, false);
            searchView.clearFocus();
            searchNotes(querytext);
        }
    }

    /**
     * Copies the ids into the kept list, so later resumes and searches reuse them. In search mode
     * the text search is rerun with the new filters; otherwise the list is reloaded newest first.
     */
    @Override
    public void refreshFiltering(List<Long> filter_glhtmlids) {
        this.filter_glhtmlids.clear();
        this.filter_glhtmlids.addAll(filter_glhtmlids);
        if (searchmode) {
            searchNotes(querytext);
        } else {
            notesList.clear();
            if (this.filter_glhtmlids.size() > 0) {
                notesList.addAll(noteDao.queryBuilder().where(NoteDao.Properties.Gl_html_id.in(filter_glhtmlids)).orderDesc(NoteDao.Properties.Date_updated).list());
            } else {
                this.filter_glhtmlids.clear();
                notesList.addAll(noteDao.queryBuilder().orderDesc(NoteDao.Properties.Date_updated).list());
            }
            notesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Enters search mode, and the list is cleared and refreshed before querying, so a search with
     * no matches shows an empty list.
     */
    private void searchNotes(String q) {
        searchmode = true;
        notesList.clear();
        notesListAdapter.notifyDataSetChanged();
        // The text is placed inside a LIKE pattern, so % and _ typed by the user act as wildcards.
        // Results carry no explicit order, unlike the other loads.
        Query query = noteDao.queryBuilder().where(NoteDao.Properties.Text.like("%" + q + "%")).build();
        if (filter_glhtmlids.size() > 0) { //a filter has been selected as well.
            // Both conditions must hold: q "dose" with filter [3] matches notes whose text
            // contains "dose" and whose Gl_html_id is 3.
            query = noteDao.queryBuilder().where(NoteDao.Properties.Text.like("%" + q + "%"), NoteDao.Properties.Gl_html_id.in(filter_glhtmlids)).build();
        }
        List<Note> searchlist = query.list();
        if (searchlist.size() > 0) {
            notesList.addAll(searchlist);
            notesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes each selected note from both the shown list and the database. Delete mode is then
     * left and the delete button hidden even when nothing was selected.
     */
    private void deleteSelectedNotes() {
        List<Note> selectedNotes = notesListAdapter.getSelectedNotes();
        if (selectedNotes != null && selectedNotes.size() > 0) {
            for (Note note : selectedNotes) {
                notesList.remove(note);
                noteDao.delete(note);
            }
        }
        notesListAdapter.setInDeleteMode(false);
        notesListAdapter.notifyDataSetChanged();
        delete_btn.setVisibility(View.GONE);
    }

}
