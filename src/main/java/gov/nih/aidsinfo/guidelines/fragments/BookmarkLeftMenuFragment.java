/*
 * Builds the bookmarks side menu inside ViewBookmarksActivity. It has a list of saved bookmarks
 * (newest first), a dropdown list of guidelines used for filtering, and toolbar buttons for going
 * home and deleting. onCreateView loads both lists from the DAO session. onResume attaches every
 * listener and onPause detaches three of them. bookmarksList is the one list the adapter was built
 * with, so filtering and deleting change it in place and then notify the adapter. A long press
 * puts the adapter into delete mode, and the back key or the delete button leaves it.
 */
package gov.nih.aidsinfo.guidelines.fragments;

import android.content.Intent;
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

import androidx.appcompat.widget.Toolbar;

import gov.nih.aidsinfo.dao.Bookmark;
import gov.nih.aidsinfo.dao.BookmarkDao;
import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.HomeActivity;
import gov.nih.aidsinfo.guidelines.activities.ViewBookmarksActivity;
import gov.nih.aidsinfo.guidelines.adapters.BookmarksListAdapter;
import gov.nih.aidsinfo.guidelines.adapters.GuidelineFiltersListAdapter;
import gov.nih.aidsinfo.guidelines.classes.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter adapter receives this fragment. Changes to the filter reach refreshFiltering, which
 * this class overrides from its parent.
 */
public class BookmarkLeftMenuFragment extends NoteBookMarkLMParentFragment {
    private ListView drawerlistview;
    private ImageView filter_drowpdowarrow;
    private LinearLayout filter_drowpdowarrow_parent;
    private ListView filter_listview;
    private int filter_listview_height;
    private DaoSession daoSession;
    private List<Bookmark> bookmarksList;
    private BookmarksListAdapter bookmarksListAdapter;
    private boolean has_sublevel;
    private int sublevel = 0;
    private long section2_parentid;
    private long section3_parentid;
    private String section2_parentname;
    private String section3_parentname;
    private long glHtmlId;
    private boolean twoPannels = false;
    private View.OnKeyListener onKeyListener;
    private View view;
    private ViewBookmarksActivity activity;
    private static String GL_HTML_ID = "gl_html_id";
    private static String _ID = "_id";
    private String querytext;
    private List<Section> sectionsList;
    private LinearLayout listview1_header;
    private TextView edit_btn;
    private ImageButton delete_btn;
    private ImageButton home_btn;
    /**
     * Stays true until the first onResume, so the first onCreateView always applies font scaling.
     */
    private boolean firstLaunch = true;
    private View rootView;
    private Toolbar toolbar;
    private LinearLayout searchbar;

    public static BookmarkLeftMenuFragment newInstance() {
        BookmarkLeftMenuFragment fragment = new BookmarkLeftMenuFragment();
        return fragment;
    }

    public BookmarkLeftMenuFragment() {
    }

    /**
     * The host must be a ViewBookmarksActivity, and the fragment must have been given an arguments
     * bundle, or getArguments() returns null and this throws. A missing "twoPanels" key reads as
     * false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ViewBookmarksActivity) getActivity();
        daoSession = GuidelineApp.getDaoSession();
        this.twoPannels = getArguments().getBoolean("twoPanels");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_leftmenu_notes_bookmarks, container, false);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // The header is inflated with no parent and added to the list. That shifts every bookmark
        // row one position down, and the item click handler allows for this.
        LayoutInflater inflaterHeader = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        drawerlistview = (ListView) rootView.findViewById(R.id.drawerlistview);
        listview1_header = (LinearLayout) inflaterHeader.inflate(R.layout.listviewheader_leftmenu_notes_or_bookmarks, null, false);
        drawerlistview.addHeaderView(listview1_header);

        filter_listview = (ListView) rootView.findViewById(R.id.filter_listview);
        filter_drowpdowarrow_parent = (LinearLayout) rootView.findViewById(R.id.filter_drowpdowarrow_parent);
        filter_drowpdowarrow = (ImageView) rootView.findViewById(R.id.filter_drowpdowarrow);
        searchbar = (LinearLayout) listview1_header.findViewById(R.id.searchbar);
        // The header's search bar is hidden in this menu.
        searchbar.setVisibility(View.GONE);

        // These buttons live in the activity's toolbar, not in rootView, so the toolbar layout
        // must provide the home, delete_btn and edit_btn ids.
        home_btn = (ImageButton) toolbar.findViewById(R.id.home);
        delete_btn = (ImageButton) toolbar.findViewById(R.id.delete_btn);
        edit_btn = (TextView) toolbar.findViewById(R.id.edit_btn);
        edit_btn.setText("     ");

        // The adapter is built around this list while it is still empty. The DAO rows are then
        // added to the same list, and notifyDataSetChanged refreshes the view.
        List<Guideline> guidelinesunlocked = new ArrayList<>();
        GuidelineFiltersListAdapter guidelinesListAdapter = new GuidelineFiltersListAdapter(this, guidelinesunlocked);
        filter_listview.setAdapter(guidelinesListAdapter);
        guidelinesunlocked.addAll(daoSession.getGuidelineDao().loadAll());
        // When there are no guidelines, neither the notify nor the height recalculation runs.
        if (guidelinesunlocked.size() > 0) {
            guidelinesListAdapter.notifyDataSetChanged();
            Helper.setListViewHeightBasedOnChildren(filter_listview);
        }
        // Sorted by creation date, descending. This instance is the one the adapter receives and
        // the one later code clears, refills and removes from.
        bookmarksList = daoSession.getBookmarkDao().queryBuilder().orderDesc(BookmarkDao.Properties.Date_created).list();
        bookmarksListAdapter = new BookmarksListAdapter(this, bookmarksList);
        drawerlistview.setAdapter(bookmarksListAdapter);
        changePageFontSize();
        return rootView;
    }

    /**
     * Uses the same rule as the detail fragment: scale on first launch or when settings were
     * updated after lasttimeviewed. The toolbar belongs to the activity and the header is
     * separately inflated, so each gets the increment on its own call besides rootView.
     */
    private void changePageFontSize() {
        //if first time or font_size changed increase left menu fonts
        if (firstLaunch || ((ViewBookmarksActivity) getActivity()).lasttimeviewed.before(GuidelineApp.settings.getDate_updated())) {
            Helper.changeFontSize(toolbar, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
            Helper.changeFontSize(listview1_header, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
            Helper.changeFontSize((ViewGroup) rootView, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
        }
    }


    /**
     * Removes the click and key handlers that onResume attaches. view is assigned in onResume,
     * which always runs before this. The other listeners set in onResume stay attached and are
     * replaced on the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        drawerlistview.setOnItemClickListener(null);
        home_btn.setOnClickListener(null);
        view.setOnKeyListener(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        home_btn.setVisibility(View.VISIBLE);
        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });
        // Position 0 is the header, so position 1 maps to bookmarksList.get(0). The bookmark's id
        // is then reloaded from the DAO.
        drawerlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    Bookmark bm = bookmarksList.get(position - 1);
                    startGuidelineActivity(bm.getId());
                }
            }
        });

        // The arrow and its parent share the same toggle, so tapping either opens or closes the
        // filter list and flips the arrow icon.
        filter_drowpdowarrow_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filter_listview.getVisibility() == View.VISIBLE) {
                    filter_drowpdowarrow.setImageResource(R.drawable.ic_dropdownarrow_down);
                    filter_listview.setVisibility(View.GONE);
                } else {
                    filter_listview.setVisibility(View.VISIBLE);
                    filter_drowpdowarrow.setImageResource(R.drawable.ic_dropdownarrow_up);
                }
            }
        });
        filter_drowpdowarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filter_listview.getVisibility() == View.VISIBLE) {
                    filter_drowpdowarrow.setImageResource(R.drawable.ic_dropdownarrow_down);
                    filter_listview.setVisibility(View.GONE);
                } else {
                    filter_listview.setVisibility(View.VISIBLE);
                    filter_drowpdowarrow.setImageResource(R.drawable.ic_dropdownarrow_up);
                }
            }
        });

        // Any long press, including one on the header, shows the delete button and switches the
        // adapter into delete mode. Returning true consumes the event, so no item click follows.
        drawerlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                delete_btn.setVisibility(View.VISIBLE);
                bookmarksListAdapter.setInDeleteMode(true);
                bookmarksListAdapter.notifyDataSetChanged();
                return true;
            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelectedBookmarks();
            }
        });

        // The fragment's root must be focusable and focused, otherwise the key listener below
        // would not receive the back key.
        view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back-key release while in delete mode is consumed, and it just leaves
                // delete mode. Every other key, and back outside delete mode, returns false so the
                // activity handles it normally.
                if (bookmarksListAdapter.isInDeleteMode() && event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        bookmarksListAdapter.setInDeleteMode(false);
                        bookmarksListAdapter.notifyDataSetChanged();
                        delete_btn.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        };
        view.setOnKeyListener(onKeyListener);
        firstLaunch = false;
    }

    /**
     * CLEAR_TOP finishes any activities above an existing HomeActivity instead of stacking a new
     * one over them.
     */
    private void goHome() {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    /**
     * Refills the same list instance in place. An empty id list means no filter and reloads all
     * bookmarks. Otherwise only bookmarks whose gl_html_id is in the list are kept. Both branches
     * stay newest first.
     */
    @Override
    public void refreshFiltering(List<Long> filter_ids) {
        bookmarksList.clear();
        if (filter_ids.size() > 0) {
            bookmarksList.addAll(daoSession.getBookmarkDao().queryBuilder()
                    .where(BookmarkDao.Properties.Gl_html_id.in(filter_ids))
                    .orderDesc(BookmarkDao.Properties.Date_created)
                    .list());
        } else {
            bookmarksList.addAll(daoSession.getBookmarkDao().queryBuilder()
                    .orderDesc(BookmarkDao.Properties.Date_created)
                    .list());
        }
        bookmarksListAdapter.notifyDataSetChanged();
    }

    /**
     * Each selected bookmark is removed from the in-memory list and deleted from the database.
     * Delete mode ends and the button hides even when nothing was selected or the adapter returned
     * null.
     */
    private void deleteSelectedBookmarks() {
        List<Bookmark> selectedbookmlist = bookmarksListAdapter.getSelectedBookmarks();
        if ((selectedbookmlist != null) && selectedbookmlist.size() > 0) {
            for (Bookmark bm : selectedbookmlist) {
                bookmarksList.remove(bm);
                daoSession.getBookmarkDao().delete(bm);
            }
        }
        bookmarksListAdapter.setInDeleteMode(false);
        bookmarksListAdapter.notifyDataSetChanged();
        delete_btn.setVisibility(View.GONE);
    }

    /**
     * Reloads the bookmark by id and does nothing if it no longer exists. Otherwise it opens
     * GuidelineActivity at the bookmarked section, flagged as coming from notes.
     */
    private void startGuidelineActivity(long id) {
        Bookmark bookmark = daoSession.getBookmarkDao().load(id);
        if (bookmark != null) {
            Intent intent = new Intent(activity, GuidelineActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Guideline guideline = bookmark.getGuideline();
            intent.putExtra("title", guideline.getDocument_title());
            intent.putExtra("glHtmlId", guideline.getGl_html_id());
            intent.putExtra("comingFromNotes", true);
            intent.putExtra("has_brief", bookmark.getHas_brief());
            int section_level = bookmark.getSection_level();

            intent.putExtra("section_level", section_level);
            long sectionname_id = bookmark.getSection_name_id();
            intent.putExtra("sectionname_id", sectionname_id);
            // Levels 1, 2 and 3 read the name from their own name table. Any other level sends an
            // empty name.
            String bookmarksectionname ="";
            if(section_level==1){
                bookmarksectionname = daoSession.getSection1NameDao().load(sectionname_id).getSection_name();
            }else if(section_level==2){
                bookmarksectionname = daoSession.getSection2NameDao().load(sectionname_id).getSection_name();
            }
            else if(section_level==3){
                bookmarksectionname = daoSession.getSection3NameDao().load(sectionname_id).getSection_name();
            }
            intent.putExtra("sectionname", bookmarksectionname);
            intent.putExtra("has_subsection", false);
            startActivity(intent);
            // Called after startActivity so that the slide animation replaces the one suppressed
            // by FLAG_ACTIVITY_NO_ANIMATION.
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
