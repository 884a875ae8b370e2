/*
 * Builds the guideline side menu: a three-level drill-down list of sections and a full-text search
 * panel that replaces it while search mode is on. Sections come from the DAO tables and are
 * flattened once into sectionsList; getSubSections then picks each deeper level out of that list
 * by parent id and level. sublevel records which of the three lists is showing, and item clicks,
 * the back key and onResume all keep it in step. Search runs an SQLite FTS query with optional
 * synonyms, ranks and cleans the snippets into searchResults, and sends a spelling request whose
 * answer can show a "did you mean" suggestion. Item selections are passed to the host
 * GuidelineActivity through onItemSelected.
 */
package gov.nih.aidsinfo.guidelines.fragments;

import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bugsnag.android.Bugsnag;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.GuidelineDao;
import gov.nih.aidsinfo.dao.SearchKeyword;
import gov.nih.aidsinfo.dao.SearchKeywordDao;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.dao.Section2Name;
import gov.nih.aidsinfo.dao.Section2NameDao;
import gov.nih.aidsinfo.dao.Section3Name;
import gov.nih.aidsinfo.dao.Section3NameDao;
import gov.nih.aidsinfo.fts_dao.FTS_Section;
import gov.nih.aidsinfo.fts_dao.FTS_SectionDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.HomeActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewBookmarksActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewNotesActivity;
import gov.nih.aidsinfo.guidelines.adapters.SearchResultListAdapter;
import gov.nih.aidsinfo.guidelines.adapters.SectionNamesListAdapter;
import gov.nih.aidsinfo.guidelines.classes.SearchOrd;
import gov.nih.aidsinfo.guidelines.classes.SearchResult;
import gov.nih.aidsinfo.guidelines.classes.Section;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment depends on lifecycle order. onCreate reads the arguments and DAOs, onCreateView
 * builds the views and the section list, and onResume attaches every listener. onPause detaches
 * them again, so handlers only run while the fragment is resumed.
 */
public class GuidelineLeftMenuFragment extends Fragment {

    /**
     * Argument keys. The presence of GL_HTML_ID in the arguments Bundle decides whether any of the
     * other arguments are read at all.
     */
    private static String GL_HTML_ID = "gl_html_id";
    private static String _ID = "_id";

    private Fragment fragment;
    private GuidelineActivity activity;
    private RequestQueue queue = null;
    private View rootView;
    private ListView listView1, listView2, listView3, searchResultsListview;
    private Toolbar toolbar;
    private LinearLayout listview1_header, listView2_header, listview3_header, searchResultsListview_header;
    private SectionNamesListAdapter section1NamesListAdapter, section2NamesListAdapter, section3NamesListAdapter;
    private SearchResultListAdapter searchResultListAdapter;
    //layout widgets
    private SearchView searchView;
    private View searchView_closeButton;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private SearchManager searchManager;
    public LinearLayout home_btn, notes_btn, bookmarks_btn;
    private LinearLayout sections_lists;
    private ImageButton navigationbtn;
    private SearchView.OnCloseListener searchOncloseListener;
    //data
    private List<Section> sectionsList, section1Names, section2Names, section3Names;
    /**
     * Raw list shared with searchResultListAdapter. search() clears and refills this same
     * instance, so the field must not be reassigned after the adapter has been built.
     */
    private List searchResults;
    /**
     * Id and title of the level-1 and level-2 sections whose children appear in listView2 and
     * listView3. They are kept so those lists can be rebuilt after a resume or a back step.
     */
    private long section2_parentid, section3_parentid;
    private String section2_parentname, section3_parentname;
    private TextView listView2_header_title, listview3_header_title, didyoumean_txv, correctedquery_txv, searchresults_statistics;
    private DaoSession daoSession;
    private FTS_SectionDao fts_sectionDao;
    private SearchKeywordDao searchKeywordDao;
    private Guideline guideline;
    private long glHtmlId;
    private LinearLayout searchview_hint_overlay;
    /**
     * Drill-down depth: 0 shows listView1, 1 shows listView2 and 2 shows listView3. Item clicks
     * raise it, the back key lowers it, and onResume reads it to restore the visible list.
     */
    private int sublevel = 0;
    /**
     * searchmode picks between sections_lists and the search results list in refreshCurrentMode.
     * twoPannels changes how the back key and the navigation button behave.
     */
    private boolean twoPannels = false, issearching = false, searchmode, comingFromNotes = false;
    private String querytext, correctedquery;
    private Animation slide_in_from_right, slide_out_to_left, slide_in_from_left, slide_out_to_right;
    /**
     * Stays true until the end of the first onResume. It forces font resizing on the first view
     * creation and lets the menu open automatically only that once.
     */
    private boolean firstLaunch = true;
    /**
     * A value of 1 limits loadSectionsList to rows flagged Has_brief = 1 at every level. The value
     * is also forwarded unchanged to activity.onItemSelected.
     */
    private int has_brief;

    public static GuidelineLeftMenuFragment newInstance() {
        return new GuidelineLeftMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = GuidelineLeftMenuFragment.this;
        // The host must be a GuidelineActivity; the cast throws ClassCastException for any other
        // activity.
        activity = (GuidelineActivity) fragment.getActivity();
        queue = GuidelineApp.getRequestQueue();
        daoSession = GuidelineApp.getDaoSession();
        searchKeywordDao = daoSession.getSearchKeywordDao();

        // FTS_SectionDao is built from the activity context and is separate from daoSession.
        // search() and the result click handler read the full-text table through it.
        fts_sectionDao = new FTS_SectionDao(getActivity());

        Bundle args = getArguments();
        // Without GL_HTML_ID, glHtmlId stays 0, guideline stays null and every flag keeps its Java
        // default (false, 0 or null).
        if (args != null && args.containsKey(GL_HTML_ID)) {
            glHtmlId = args.getLong(GL_HTML_ID);
            guideline = GuidelineApp.getDaoSession().getGuidelineDao().load(glHtmlId);
            twoPannels = args.getBoolean("twoPanels");
            comingFromNotes = args.getBoolean("comingFromNotes");
            querytext = args.getString("querytext");
            searchmode = args.getBoolean("searchmode");
            has_brief = args.getInt("has_brief");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (GuidelineActivity) getActivity();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_leftmenu_guideline, container, false);
        // The toolbar belongs to the activity layout, not to rootView, so it is looked up on the
        // activity. Its navigation button is found inside it further down.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sections_lists = (LinearLayout) rootView.findViewById(R.id.sections_lists);

        listView1 = (ListView) rootView.findViewById(R.id.drawerlistview);

        listview1_header = (LinearLayout) inflator.inflate(R.layout.listviewheader_leftmenu_guideline, null, false);
        // Header views are added before setAdapter, which older ListView versions require. Each
        // header takes position 0, so every item listener subtracts one to index its backing list.
        listView1.addHeaderView(listview1_header);

        home_btn = (LinearLayout) rootView.findViewById(R.id.home);
        notes_btn = (LinearLayout) rootView.findViewById(R.id.notes);
        bookmarks_btn = (LinearLayout) rootView.findViewById(R.id.bookmarks);

        // listView2 and listView3 use the same header layout, inflated twice. Each copy gets its
        // own title view and, in onResume, a click handler that acts like the back key.
        listView2_header = (LinearLayout) inflator.inflate(R.layout.listviewheader_leftmenu_sublist, null);
        listview3_header = (LinearLayout) inflator.inflate(R.layout.listviewheader_leftmenu_sublist, null);
        listView2_header_title = (TextView) listView2_header.findViewById(R.id.title);
        listview3_header_title = (TextView) listview3_header.findViewById(R.id.title);

        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Links the SearchView to the activity's searchable configuration, so the framework can
        // also deliver a submitted query as a search intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchAutoComplete.setHintTextColor(Color.GRAY);
        searchAutoComplete.setTextColor(Color.BLACK);


        searchView.setQueryHint("Search");

        searchView_closeButton = searchView.findViewById(R.id.search_close_btn);
        // Gives the close button a fixed pixel width and full height, with padding, inside the
        // white search plate.
        searchView_closeButton.setLayoutParams(new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.MATCH_PARENT));
        searchView_closeButton.setPadding(10, 10, 10, 10);
        View searchPlateView = searchView.findViewById(R.id.search_plate);
        searchPlateView.setBackgroundColor(Color.WHITE);

        searchview_hint_overlay = (LinearLayout) rootView.findViewById(R.id.searchview_hint_overlay);

        // A querytext passed in the arguments is put back into the box without submitting it. The
        // hint overlay, which would otherwise cover the text, is removed.
        if (querytext != null) {
            searchView.setQuery(querytext, false);
            removeSearchBarOverlay();
        }

        listView2 = (ListView) rootView.findViewById(R.id.listview2);
        listView2.addHeaderView(listView2_header);

        listView3 = (ListView) rootView.findViewById(R.id.listview3);
        listView3.addHeaderView(listview3_header);

        searchResultsListview_header = (LinearLayout) inflator.inflate(R.layout.listviewheader_leftmenu_searchresults, null, false);
        searchResultsListview = (ListView) rootView.findViewById(R.id.searchResultsListview);
        searchResultsListview.addHeaderView(searchResultsListview_header);

        didyoumean_txv = (TextView) rootView.findViewById(R.id.didyoumean_txv);
        correctedquery_txv = (TextView) rootView.findViewById(R.id.correctedquery_txv);
        searchresults_statistics = (TextView) rootView.findViewById(R.id.results_statistics);

        slide_in_from_right = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
        slide_out_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
        slide_in_from_left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
        slide_out_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right);

        sectionsList = new ArrayList<Section>();
        searchResults = new ArrayList();

        // The adapter wraps the searchResults instance created just above. It must exist before
        // search() runs, because search() fills that list and notifies this adapter.
        searchResultListAdapter = new SearchResultListAdapter(GuidelineLeftMenuFragment.this, searchResults);
        searchResultsListview.setAdapter(searchResultListAdapter);

        // When searchmode is set in the arguments, the search runs right away, before the sections
        // load. refreshCurrentMode then shows the results instead of the section lists.
        if (searchmode)
            search();

        // loadSectionsList appends all levels to sectionsList. Only level-1 entries go straight
        // into listView1; deeper levels are picked out on demand by getSubSections.
        loadSectionsList();
        section1Names = new ArrayList<Section>();
        for (Section s : sectionsList) {
            if (s.getLevel() == 1)
                section1Names.add(s);
        }
        section1NamesListAdapter = new SectionNamesListAdapter(GuidelineLeftMenuFragment.this, section1Names);
        listView1.setAdapter(section1NamesListAdapter);

        // section2Names and section3Names start empty and are later refilled in place. Their
        // adapters therefore always keep pointing at the same list objects.
        section2Names = new ArrayList<Section>();
        section2NamesListAdapter = new SectionNamesListAdapter(GuidelineLeftMenuFragment.this, section2Names);
        listView2.setAdapter(section2NamesListAdapter);

        section3Names = new ArrayList<Section>();
        section3NamesListAdapter = new SectionNamesListAdapter(GuidelineLeftMenuFragment.this, section3Names);
        listView3.setAdapter(section3NamesListAdapter);

        navigationbtn = (ImageButton) toolbar.findViewById(R.id.navigation_btn);

        changePageFontSize();

        return rootView;

    }

    private void changePageFontSize() {
        // Fonts are resized on first creation, or when the activity's lasttimeviewed is earlier
        // than the settings' date_updated. The toolbar and the inflated headers are resized one by
        // one, then everything under rootView. Otherwise the views keep their current sizes.
        if (firstLaunch || (((GuidelineActivity) getActivity()).lasttimeviewed.before(GuidelineApp.settings.getDate_updated()))) {
            Helper.changeFontSize(toolbar, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
            Helper.changeFontSize(listview1_header, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
            Helper.changeFontSize(listView2_header, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
            Helper.changeFontSize(listview3_header, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
            Helper.changeFontSize(searchResultsListview_header, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
            Helper.changeFontSize((ViewGroup) rootView, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
        }
    }

    /**
     * Flattens the three section tables into sectionsList in depth-first order, setting parent ids
     * on levels 2 and 3. Children are queried only when the parent's has_subsection is true. For
     * example, chapter A with subsections A1 (which has child A1a) and A2 yields A, A1, A1a, A2.
     */
    private void loadSectionsList() {
        // With has_brief equal to 1, each level's query adds Has_brief = 1, so only sections
        // flagged for the brief view are listed. The else branch repeats the same walk without
        // that filter.
        if (has_brief == 1) {
            List<Section1Name> section1NameList = daoSession.getSection1NameDao().queryBuilder().where(
                    Section1NameDao.Properties.Gl_html_id.eq(glHtmlId),
                    Section1NameDao.Properties.Has_brief.eq(1)
            ).list();
            if (section1NameList.size() > 0) {
                for (Section1Name section1Name : section1NameList) {
                    Section section = new Section(section1Name.getId(), section1Name.getSection_name(), "", 1, section1Name.getHas_subsection(), section1Name.getGl_html_id(), section1Name.getHas_brief());
                    sectionsList.add(section);
                    if (section1Name.getHas_subsection()) {
                        List<Section2Name> section2NameList = daoSession.getSection2NameDao().queryBuilder().where(
                                Section2NameDao.Properties.ParentSectionId.eq(section1Name.getId()),
                                Section2NameDao.Properties.Has_brief.eq(1)
                        ).list();
                        for (Section2Name section2Name : section2NameList) {
                            section = new Section(section2Name.getId(), section2Name.getSection_name(), "", 2, section2Name.getHas_subsection(), section2Name.getGl_html_id(), section2Name.getHas_brief());
                            section.setParentSectionId(section1Name.getId());
                            sectionsList.add(section);
                            if (section2Name.getHas_subsection()) {
                                List<Section3Name> section3NameList = daoSession.getSection3NameDao().queryBuilder().where(
                                        Section3NameDao.Properties.ParentSectionId.eq(section2Name.getId()),
                                        Section3NameDao.Properties.Has_brief.eq(1)
                                ).list();
                                for (Section3Name section3Name : section3NameList) {
                                    section = new Section(section3Name.getId(), section3Name.getSection_name(), "", 3, section3Name.getHas_subsection(), section3Name.getGl_html_id(), section3Name.getHas_brief());
                                    section.setParentSectionId(section2Name.getId());
                                    sectionsList.add(section);
                                }
                            }
                        }
                    }
                }
            } else {
                // No level-1 rows were found. The guideline's date_updated is moved 100000 days
                // before now and saved, and the sync service starts if the device is online; the
                // menu stays empty for this view. A guideline row must exist, because unique()
                // gives null when nothing matches.
                Guideline gl = daoSession.getGuidelineDao().queryBuilder().where(GuidelineDao.Properties.Gl_html_id.eq(glHtmlId)).unique();
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -100000);
                gl.setDate_updated(cal.getTime());
                daoSession.getGuidelineDao().update(gl);
                if (Helper.isOnline(getActivity()))
                    GuidelineApp.getAppInstance().startSyncService(null);
            }
        } else {
            // Same depth-first walk as the brief branch, with no Has_brief filter at any level.
            List<Section1Name> section1NameList = daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Gl_html_id.eq(glHtmlId)).list();
            if (section1NameList != null && section1NameList.size() > 0) {
                for (Section1Name section1Name : section1NameList) {
                    Section section = new Section(section1Name.getId(), section1Name.getSection_name(), "", 1, section1Name.getHas_subsection(), section1Name.getGl_html_id(), section1Name.getHas_brief());
                    sectionsList.add(section);
                    if (section1Name.getHas_subsection()) {
                        List<Section2Name> section2NameList = daoSession.getSection2NameDao().queryBuilder().where(Section2NameDao.Properties.ParentSectionId.eq(section1Name.getId())).list();
                        for (Section2Name section2Name : section2NameList) {
                            section = new Section(section2Name.getId(), section2Name.getSection_name(), "", 2, section2Name.getHas_subsection(), section2Name.getGl_html_id(), section2Name.getHas_brief());
                            section.setParentSectionId(section1Name.getId());
                            sectionsList.add(section);
                            if (section2Name.getHas_subsection()) {
                                List<Section3Name> section3NameList = daoSession.getSection3NameDao().queryBuilder().where(Section3NameDao.Properties.ParentSectionId.eq(section2Name.getId())).list();
                                for (Section3Name section3Name : section3NameList) {
                                    section = new Section(section3Name.getId(), section3Name.getSection_name(), "", 3, section3Name.getHas_subsection(), section3Name.getGl_html_id(), section3Name.getHas_brief());
                                    section.setParentSectionId(section2Name.getId());
                                    sectionsList.add(section);
                                }
                            }
                        }
                    }
                }
            } else {
                // Same handling as the brief branch when no sections exist: mark the guideline as
                // updated long ago, then sync if online.
                Guideline gl = daoSession.getGuidelineDao().queryBuilder().where(GuidelineDao.Properties.Gl_html_id.eq(glHtmlId)).unique();
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -100000);
                gl.setDate_updated(cal.getTime());
                daoSession.getGuidelineDao().update(gl);
                if (Helper.isOnline(getActivity()))
                    GuidelineApp.getAppInstance().startSyncService(null);

            }
        }
    }

    /**
     * Scans sectionsList linearly and keeps insertion order. Both parent id and level must match,
     * so level-2 and level-3 rows never mix. Returns a new list, which is empty when nothing
     * matches, never null.
     */
    private List<Section> getSubSections(long parentid, int sublevel) {
        List<Section> subSectionsList = new ArrayList<Section>();

        for (Section s : sectionsList) {
            if (s.getParentSectionId() == parentid && s.getLevel() == sublevel)
                subSectionsList.add(s);
        }
        return subSectionsList;
    }

    @Override
    public void onResume() {

        super.onResume();

        // onClickListener is reused as a scratch field. Each assignment creates a fresh listener
        // before it is set, so every view keeps its own handler.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHomeActivity();
            }
        };
        home_btn.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNotesActivity();
            }
        };
        notes_btn.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBookmarksActivity();
            }
        };
        bookmarks_btn.setOnClickListener(onClickListener);

        // Tapping either sublist header goes through simulateBackButton. The injected back key is
        // then handled by the key listener below, like a hardware back press.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simulateBackButton();
            }
        };
        listView2_header.setOnClickListener(onClickListener);
        listview3_header.setOnClickListener(onClickListener);

        // The root view is made focusable and given focus so it receives key events; the back-key
        // listener is attached to it.
        view = this.getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        onKeyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled here only in the single-panel layout, or in two-panel mode while
                // the left menu is open. Otherwise the method returns false and the activity
                // handles the key.
                if ((activity.isLeftMenuOpened() && twoPannels) || !twoPannels) {
                    // Only ACTION_UP of the back key with sublevel above 0 is consumed. At
                    // sublevel 0 the key passes through to the activity.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && sublevel > 0) {
                        // Each case shows the list one level up, then sublevel is decremented. For
                        // example, at sublevel 2, listView3 is hidden and listView2 is shown
                        // (rebuilt from section2_parentid in single-panel mode), leaving sublevel
                        // at 1.
                        switch (sublevel) {
                            case 1:
                                listView2.setVisibility(View.INVISIBLE);
                                listView1.setVisibility(View.VISIBLE);
                                listView1.startAnimation(slide_in_from_left);
                                break;
                            case 2:
                                listView3.setVisibility(View.INVISIBLE);
                                listView2.setVisibility(View.VISIBLE);
                                if (!twoPannels)
                                    reloadSection2ListView();
                                listView2.startAnimation(slide_in_from_left);
                                break;
                            case 3:
                                listView3.setVisibility(View.VISIBLE);
                                if (!twoPannels)
                                    reloadSection3ListView();
                                listView3.startAnimation(slide_in_from_left);
                                break;
                            default:
                                break;
                        }
                        sublevel--;
                        return true;
                    }
                }
                return false;
            }
        };

        view.setOnKeyListener(onKeyListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In two-panel mode the button toggles the activity's left menu; in single-panel
                // mode it acts as the activity's back action.
                if (twoPannels) {
                    if (activity.isLeftMenuOpened())
                        activity.closeLeftMenu();
                    else
                        activity.openLeftMenu();
                } else {
                    activity.onBackPressed();
                }
            }
        };
        navigationbtn.setOnClickListener(onClickListener);

        // Section item listeners are installed only when sections loaded. With an empty
        // sectionsList, taps on the three section lists do nothing.
        if (sectionsList.size() > 0) {

            AdapterView.OnItemClickListener section1ItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Position 0 is the header, so it is ignored and real items start at position
                    // - 1.
                    if (position > 0) {
                        boolean has_subsection, has_brief;
                        Section s = section1Names.get(position - 1);
                        long parentid = s.getId();
                        String sectionname = s.getSection_name();

                        // This local boolean has_brief shadows the fragment's int field. That is
                        // why the leaf call below names GuidelineLeftMenuFragment.this.has_brief.
                        has_brief = s.getHas_brief() == 1 ? true : false;
                        has_subsection = s.getHas_subsection();
                        // A section with subsections drills down only if getSubSections finds
                        // children. If it finds none, the click neither drills down nor selects
                        // anything.
                        if (has_subsection) {
                            section2Names.clear();
                            section2Names.addAll(getSubSections(parentid, 2));
                            if (section2Names != null && section2Names.size() > 0) {
                                section2_parentid = parentid;
                                section2_parentname = sectionname;
                                section2NamesListAdapter.notifyDataSetChanged();

                                // listView1 slides out and is set GONE, while listView2 slides in
                                // with the parent's name as its header title. sublevel then goes
                                // from 0 to 1.
                                listView1.startAnimation(slide_out_to_left);
                                listView1.setVisibility(View.GONE);

                                listView2.setVisibility(View.VISIBLE);
                                listView2.startAnimation(slide_in_from_right);
                                listView2_header_title.setText(sectionname);

                                sublevel++;
                            }
                        } else
                            activity.onItemSelected(1, parentid, sectionname, false, GuidelineLeftMenuFragment.this.has_brief);
                    }
                }
            };

            listView1.setOnItemClickListener(section1ItemClickListener);

            // Same pattern one level down: the children are level 3 and drilling in raises
            // sublevel to 2. Here has_brief means the fragment's int field, since no local
            // variable shadows it.
            AdapterView.OnItemClickListener section2ItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    if (position > 0) {
                        boolean has_subsection;
                        Section s = section2Names.get(position - 1);
                        long parentid = s.getId();
                        String sectionname = s.getSection_name();
                        has_subsection = s.getHas_subsection();
                        if (has_subsection) {
                            section3Names.clear();
                            section3Names.addAll(getSubSections(parentid, 3));
                            if (section3Names != null && section3Names.size() > 0) {
                                section3_parentid = parentid;
                                section3_parentname = sectionname;
                                section3NamesListAdapter.notifyDataSetChanged();

                                listView2.startAnimation(slide_out_to_left);
                                listView2.setVisibility(View.GONE);

                                listView3.setVisibility(View.VISIBLE);
                                listView3.startAnimation(slide_in_from_right);
                                listview3_header_title.setText(sectionname);

                                sublevel++;
                            }
                        } else
                            activity.onItemSelected(2, parentid, sectionname, false, has_brief);
                    }
                }
            };
            listView2.setOnItemClickListener(section2ItemClickListener);

            AdapterView.OnItemClickListener section3ItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Level-3 rows have no deeper list, so a click always selects the section.
                    if (position > 0) {
                        Section s = section3Names.get(position - 1);
                        long parentid = s.getId();
                        String sectionname = s.getSection_name();
                        activity.onItemSelected(3, parentid, sectionname, false, has_brief);
                    }
                }
            };
            listView3.setOnItemClickListener(section3ItemClickListener);
        }

        AdapterView.OnItemClickListener searchResultItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (position > 0) {
                    // The result's doc_id string is parsed as the FTS docid. The loaded FTS row
                    // supplies the level, section name id and name that map the hit back to a
                    // section in the hierarchy.
                    long parentid = Long.valueOf(searchResultListAdapter.getItem(position - 1).getDoc_id());
                    FTS_Section fts_section = fts_sectionDao.loadById(parentid);
                    activity.onItemSelected(fts_section.getLevel(), fts_section.getSection_name_id(), fts_section.getSection_name(), false, has_brief);
                }
            }
        };
        searchResultsListview.setOnItemClickListener(searchResultItemClickListener);

        //-------------------------------------------------searchview----------------------------------------------------------
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSearchBarOverlay();
            }
        };
        // One listener serves both the overlay and the SearchView: either tap hides the overlay
        // and expands the search box.
        searchview_hint_overlay.setOnClickListener(onClickListener);

        searchView.setOnClickListener(onClickListener);

        // Closing the search clears the text without submitting, brings back the overlay,
        // collapses the view, turns search mode off and shows the section lists again.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issearching = false;
                searchView.setQuery("", false);
                searchview_hint_overlay.setVisibility(View.VISIBLE);
                searchView.setIconified(true);
                searchmode = false;
                refreshCurrentMode();
            }
        };
        searchView_closeButton.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // correctedquery is set by the spelling response in callPubMedApi. Tapping the
                // suggestion reruns the search with it, and search() also writes it into the
                // search box.
                querytext = correctedquery;
                search();
            }
        };

        correctedquery_txv.setOnClickListener(onClickListener);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Blank queries are ignored. Returning false leaves SearchView's own submit
                // handling in place.
                searchView.clearFocus();
                if (!Helper.isEmptyString(query)) {
                    querytext = query;
                    search();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only non-empty text is stored, so clearing the box leaves the previous
                // querytext. No search runs until the query is submitted.
                if (!Helper.isEmptyString(newText)) {
                    querytext = newText;
                }
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        // After a resume, the list matching sublevel is made visible and rebuilt from its stored
        // parent. At top level, the menu opens only on the first resume in two-panel mode, when
        // not coming from notes and not searching.
        switch (sublevel) {
            case 1:
                listView1.setVisibility(View.GONE);
                listView3.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                reloadSection2ListView();
                break;
            case 2:
                listView1.setVisibility(View.GONE);
                listView2.setVisibility(View.GONE);
                listView3.setVisibility(View.VISIBLE);
                reloadSection3ListView();
                break;
            default:
                if (sublevel <= 0 && twoPannels && !comingFromNotes && firstLaunch && !searchmode)
                    activity.setMenuOpened(true);
                break;
        }
        // Called last so that search mode overrides the list visibility restored just above.
        refreshCurrentMode();

        firstLaunch = false;
    }

    /**
     * Shared by onResume and onPause; view holds the root view only while the fragment is resumed.
     */
    private View.OnKeyListener onKeyListener;
    private View.OnClickListener onClickListener;
    private View view;


    /**
     * Rebuilds section2Names in place from section2_parentid, notifying the adapter only when
     * children were found. It then resets the header title and reapplies the search-mode
     * visibility.
     */
    private void reloadSection2ListView() {
        section2Names.clear();
        section2Names.addAll(getSubSections(section2_parentid, 2));
        if (section2Names != null && section2Names.size() > 0) {
            section2NamesListAdapter.notifyDataSetChanged();
        }
        listView2_header_title.setText(section2_parentname);
        refreshCurrentMode();
    }

    /**
     * Level-3 counterpart of reloadSection2ListView, driven by section3_parentid and
     * section3_parentname.
     */
    private void reloadSection3ListView() {

        section3Names.clear();
        section3Names.addAll(getSubSections(section3_parentid, 3));
        if (section3Names != null && section3Names.size() > 0) {
            section3NamesListAdapter.notifyDataSetChanged();
        }
        listview3_header_title.setText(section3_parentname);
        refreshCurrentMode();
    }

    /**
     * Exactly one of the two containers is visible at a time, chosen by searchmode.
     */
    private void refreshCurrentMode() {
        if (searchmode) {
            sections_lists.setVisibility(View.GONE);
            searchResultsListview.setVisibility(View.VISIBLE);
        } else {
            sections_lists.setVisibility(View.VISIBLE);
            searchResultsListview.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removes every listener that onResume installs and drops the root view reference, so no
        // handler fires until onResume runs again.
        view.setOnKeyListener(null);
        view = null;
        listView1.setOnItemClickListener(null);
        listView2.setOnItemClickListener(null);
        listView3.setOnItemClickListener(null);
        searchview_hint_overlay.setOnClickListener(null);
        searchView.setOnClickListener(null);
        searchView.setOnCloseListener(null);
        searchView.setOnQueryTextListener(null);
        home_btn.setOnClickListener(null);
        notes_btn.setOnClickListener(null);
        bookmarks_btn.setOnClickListener(null);
        navigationbtn.setOnClickListener(null);
        searchResultsListview.setOnItemClickListener(null);
        searchView_closeButton.setOnClickListener(null);
        correctedquery_txv.setOnClickListener(null);
    }

    /**
     * Hides the hint overlay and expands the SearchView so the user can type straight away.
     */
    private void removeSearchBarOverlay() {
        searchview_hint_overlay.setVisibility(View.GONE);
        searchView.setIconified(false);
    }

    private void simulateBackButton() {
        // Instrumentation's synchronous key injection cannot be called from the main thread, so it
        // runs on a new thread. A soft-left key is sent first, then the back key that the focused
        // view's key listener can consume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_SOFT_LEFT);
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }).start();
    }

    private void startHomeActivity() {
        Intent mainActivity = new Intent(getActivity(), HomeActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the task is brought forward
        // and the activities above it are finished, rather than a new copy being stacked.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivity);
        // The new screen slides up from the bottom, and 0 means no exit animation for the current
        // one.
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    private void startNotesActivity() {
        Intent notes = new Intent(getActivity(), ViewNotesActivity.class);
        startActivity(notes);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    private void startBookmarksActivity() {
        Intent bookmarks = new Intent(getActivity(), ViewBookmarksActivity.class);
        startActivity(bookmarks);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Search through the guideline section using Full Text Search Feature
     */
    private void search() {
        Cursor cursor = null;
        try {
            // Setting searchmode first makes refreshCurrentMode show the results. Any earlier
            // suggestion is hidden until a new spelling answer arrives.
            searchmode = true;
            didyoumean_txv.setVisibility(View.GONE);
            correctedquery_txv.setVisibility(View.GONE);
            searchView.setQuery(querytext, false);
            int offset = 0;
            String query = null;
            // The spelling request is asynchronous and may answer after the local results are
            // shown. The query is sent lowercased with spaces replaced by "+", e.g. "Viral Load"
            // becomes "viral+load".
            callPubMedApi(offset, Constants.ESPELL_URL + "?term=" + querytext.replace(" ", "+").toLowerCase() + "&db=pmc", null);

            // The default MATCH expression is a prefix search, e.g. "dose" becomes "$dose*". When
            // synonyms exist, the expression is replaced by the raw query followed by OR-joined
            // terms, with no prefix form.
            query = "$" + querytext + "*";

            String synonyms = getSynonyms(querytext);

            if (synonyms != null && synonyms != "")
                query = querytext + synonyms;

            // the match expression is bound as a parameter
            String sql = "SELECT docid,section_name,snippet(fts_section,'<b>','</b>', '<b>...</b>'), offsets(fts_section) FROM fts_section WHERE glhtmlid = " + glHtmlId + " AND fts_section MATCH ?";

            // Columns are docid, section_name, a snippet with matches wrapped in <b> and gaps
            // shown as a bold ellipsis, and offsets(). The glHtmlId condition restricts hits to
            // the current guideline.
            cursor = fts_sectionDao.getReadableDatabase().rawQuery(sql, new String[]{query});
            int rowCount = cursor.getCount();

            String results[][] = new String[rowCount][10];
            List<SearchOrd> sortedResults = new ArrayList<SearchOrd>();

            if (cursor != null) {

                while (cursor.moveToNext()) {

                    // The score is the byte length of the offsets() value. That text holds four
                    // integers per matched term, so rows with more matches get longer output and a
                    // higher score.
                    byte[] b = cursor.getBlob(3);
                    Integer[] ordinals = new Integer[b.length];

                    for (int i = 0; i < ordinals.length; i++)
                        ordinals[i] = (int) b[i];

                    int matchScore = ordinals.length;
                    sortedResults.add(new SearchOrd(Integer.toString(cursor.getInt(0)), cursor.getString(1), cursor.getString(2), matchScore));
                }
                cursor.close();
                // reverseOrder inverts SearchOrd's own compareTo, so results come out in that
                // ordering's descending direction.
                Collections.sort(sortedResults, Collections.<SearchOrd>reverseOrder());
            }
            searchResults.clear();
            if (!sortedResults.isEmpty()) {
                for (int i = 0; i < sortedResults.size(); i++) {
                    // Collection stops at the first entry with a null doc_id; everything after it
                    // is left out.
                    if (sortedResults.get(i).getDoc_id() == null)
                        break;
                    SearchResult sr = new SearchResult(sortedResults.get(i).getDoc_id(), sortedResults.get(i).getSection_tite(), sortedResults.get(i).getResult_snippet());
                    String refactored_snippet = sr.getResult_snippet();

                    // Longer names are removed before their prefixes: "htmlDocTypeID" before
                    // "htmlDoc", and each "lvl_" name before bare "lvl". In the other order,
                    // leftovers such as "TypeID" or "_NodeTxt" would remain.
                    refactored_snippet = refactored_snippet.replace("htmlDocTypeID", "");
                    refactored_snippet = refactored_snippet.replace("htmlDoc", "");
                    refactored_snippet = refactored_snippet.replace("lvl_NodeDocHtml", "");
                    refactored_snippet = refactored_snippet.replace("lvl_NodeID", "");
                    refactored_snippet = refactored_snippet.replace("lvl_NodeTxt", "");
                    refactored_snippet = refactored_snippet.replace("lvl_FullTitle", "");
                    refactored_snippet = refactored_snippet.replace("lvl_nodeTypeID", "");
                    refactored_snippet = refactored_snippet.replace("lvl", "");
                    refactored_snippet = refactored_snippet.replace("review_UpdDate", "");
                    // Only the quoted "ord" field name goes; the letters inside ordinary words stay.
                    refactored_snippet = refactored_snippet.replace("\"ord\"", "\"\"");
                    // These steps strip the empty keys left behind. For example,
                    // {"lvl_NodeTxt":"Dosing" becomes {"":"Dosing", then {"Dosing", and after the
                    // brace is removed, "Dosing".
                    refactored_snippet = refactored_snippet.replace(",\"\":", "");
                    refactored_snippet = refactored_snippet.replace("\"\":", "");
                    refactored_snippet = refactored_snippet.replace("\",\"", "");
                    refactored_snippet = refactored_snippet.replace("\"\"", "");
                    refactored_snippet = refactored_snippet.replace("{", "");

                    sr.setResult_snippet(refactored_snippet);
                    searchResults.add(sr);
                }
            }
            // Shows the cleaned result count, the query in coloured bold italics, and the
            // guideline's document title.
            searchresults_statistics.setText(Html.fromHtml(searchResults.size() + " results for <font color=#26ade4><b><i>" + querytext + "</i></b></font> in " + guideline.getDocument_title()));
            searchResultListAdapter.notifyDataSetChanged();
            refreshCurrentMode();
        } catch (Exception ex) {
            // Any exception during the search ends here, for example from the query or from
            // reading the cursor.
            System.out.println("Error " + ex.getMessage());
            // A failed search closes its cursor and shows no results rather than the last ones.
            if (cursor != null)
                cursor.close();
            searchResults.clear();
            searchresults_statistics.setText(Html.fromHtml("0 results for <font color=#26ade4><b><i>" + querytext + "</i></b></font> in " + guideline.getDocument_title()));
            searchResultListAdapter.notifyDataSetChanged();
        }
    }

    /*

      this returns synonym(s) of this keyword if defined

   */
    private String getSynonyms(String keyword) {
        // LIKE without wildcards matches the whole title, and SQLite's LIKE ignores ASCII case.
        // Each matching keyword then pulls in every keyword sharing its group id.
        List<SearchKeyword> searchResult = searchKeywordDao.queryBuilder().where(SearchKeywordDao.Properties.GlKeywordTitle.like(keyword)).list();
        String synonyms = "";

        if (searchResult.size() > 0) {

            List<SearchKeyword> synsGroups = new ArrayList();
            for (SearchKeyword k : searchResult) {
                synsGroups.addAll(searchKeywordDao.queryBuilder().where(SearchKeywordDao.Properties.GlAppKeywordGroupID.eq(k.getGlAppKeywordGroupID())).list());
            }
            if (synsGroups.size() > 0) {
                List<String> words = new ArrayList();
                // Titles are deduplicated here, so a keyword reached through several groups
                // appears only once.
                for (SearchKeyword k : synsGroups) {
                    if (!words.contains(k.getGlKeywordTitle()))
                        words.add(k.getGlKeywordTitle());
                }

                List<String> wordscopy = new ArrayList();

                for (String str : words) {
                    // Titles are split on "+", "/" and ",", e.g. "beta/gamma" becomes "beta" and
                    // "gamma"; the parts are deduplicated again.
                    String arr[] = str.split("[+/,]");
                    for (String s : arr) {
                        if (!wordscopy.contains(s))
                            wordscopy.add(s);
                    }
                }
                // The list's toString gives "[alpha, beta, gamma]". Removing the brackets and
                // replacing ", " with " OR " yields " OR alpha OR beta OR gamma", which search()
                // appends to the query.
                synonyms = wordscopy.toString();
                synonyms = synonyms.replace("[", "").replace("]", "");
                synonyms = " OR " + synonyms.replace(", ", " OR ");
            }
        }
        return synonyms;
    }

    /**
     * Posts to request_url through the app-wide Volley queue. A non-blank CorrectedQuery in the
     * reply shows the "did you mean" label and stores the suggestion for correctedquery_txv.
     */
    public void callPubMedApi(final int index, String request_url, JSONObject data) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, request_url,
                new Response.Listener<String>() {
                    JSONObject jsonObject = null;

                    @Override
                    public void onResponse(String response) {

                        // The XML reply is converted to JSON by Helper, and the value is then read
                        // from eSpellResult.CorrectedQuery.
                        jsonObject = Helper.convertFromXMLtoJSON(response);

                        try {
                            JSONObject ESpellResult = (JSONObject) jsonObject.get("eSpellResult");
                            // org.json's get throws JSONException when a key is missing. That is
                            // caught below, reported to Bugsnag, and leaves the suggestion hidden.
                            correctedquery = ((String) ESpellResult.get("CorrectedQuery"));
                            if (!correctedquery.trim().isEmpty()) {

                                didyoumean_txv.setVisibility(View.VISIBLE);
                                correctedquery_txv.setVisibility(View.VISIBLE);
                                correctedquery_txv.setText(" " + correctedquery);
                            }
                        } catch (JSONException e) {
                            Bugsnag.notify(e);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request does nothing, so the suggestion views stay hidden as
                    // search() left them.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        // Volley delivers responses on the main thread, which is why the listener can update views
        // directly.
        queue.add(stringRequest);
    }
}
