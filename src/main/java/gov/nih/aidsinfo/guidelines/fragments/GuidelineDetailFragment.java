package gov.nih.aidsinfo.guidelines.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gov.nih.aidsinfo.dao.Bookmark;
import gov.nih.aidsinfo.dao.BookmarkDao;
import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Section1Json;
import gov.nih.aidsinfo.dao.Section1JsonDao;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.dao.Section2Json;
import gov.nih.aidsinfo.dao.Section2JsonDao;
import gov.nih.aidsinfo.dao.Section2Name;
import gov.nih.aidsinfo.dao.Section2NameDao;
import gov.nih.aidsinfo.dao.Section3Json;
import gov.nih.aidsinfo.dao.Section3JsonDao;
import gov.nih.aidsinfo.dao.Section3Name;
import gov.nih.aidsinfo.dao.Section3NameDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;
import gov.nih.aidsinfo.guidelines.Helpers.Helper;
import gov.nih.aidsinfo.guidelines.R;
import gov.nih.aidsinfo.guidelines.activities.CreateNoteActivity;
import gov.nih.aidsinfo.guidelines.activities.DetailInfoActivity;
import gov.nih.aidsinfo.guidelines.activities.GuidelineActivity;
import gov.nih.aidsinfo.guidelines.activities.TablesOrRecomActivity;
import gov.nih.aidsinfo.guidelines.classes.CustomWebView;
import gov.nih.aidsinfo.guidelines.classes.Section;
import gov.nih.aidsinfo.guidelines.classes.SectionJson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Takes the toolbar from its host activity, so the host layout must hold a view with id toolbar
 * that contains navigation_btn.
 */
public class GuidelineDetailFragment extends Fragment {

    protected View rootView;
    protected Toolbar toolbar;

    private CustomWebView guidelinedetail_webview;
    private TextView section_title;
    private SeekBar seekBar;
    private TextView seekbar_min;
    private ImageButton navigationbtn;
    private LinearLayout seekbar_container;
    private FrameLayout section_navigation_btns;
    private View animatedview;

    /**
     * The two values of currentDirection and previousDirection, passed by the previous and next
     * buttons to checkDirection and loadNextOrPreviousSection.
     */
    private static final int NEXT = 0;
    private static final int PREVIOUS = 1;
    private int currentDirection = NEXT;
    private int previousDirection = NEXT;

    /**
     * checkDirection sets at most one of these three, for the level of the section being left when
     * the direction flips.
     */
    private boolean level0_directionChanged = false;
    private boolean level1_directionChanged = false;
    private boolean level2_directionChanged = false;

    /**
     * A value of 1 selects brief mode: sectionsList keeps only sections flagged as brief, and only
     * HTML fragments whose briefGl is 1 are shown. Any other value shows every fragment.
     */
    private int has_brief;

    private Fragment fragment;
    private DaoSession daoSession;
    private BookmarkDao bookmarkDao;
    private String htmlDoc;
    private int currentsection_level;
    /**
     * Row id in the name table for currentsection_level. Together with the level it picks the
     * section, because each level has its own table.
     */
    private long currentsectionname_id = 0;
    private long glHtmlId;
    private String sectionname;
    boolean twoPanels = false;
    /**
     * Position of the shown section in sectionsList. It is -1 when the section from the arguments
     * or a link is not in the list.
     */
    private int currentIndex;
    /**
     * Depth-first order: each level 1 section comes first, then each of its level 2 children, each
     * followed by its own level 3 children. Next and previous walk this order.
     */
    private List<Section> sectionsList;

    private TabLayout mTabLayout;
    private TablesOrRecomActivity tableactivity;

    private View.OnTouchListener onTouchListener;
    private View.OnClickListener clickListener;

    private FrameLayout section_options;
    private ImageView previous_btn, previoussection_btn, next_btn, nextsection_btn;
    private ImageView search_option_btn, addnote_option_btn, addbookmark_option_btn;
    private Animation from_plus_to_x, from_x_to_plus;
    private ImageView toggle_options_btn;
    /**
     * True while the note, search and bookmark buttons are fanned out. The toggle button's click
     * handler flips it.
     */
    private boolean options_opened = false;
    /**
     * Set when the WebView is scrolled to its exact bottom, which keeps the overlays shown. A
     * downward swipe clears it.
     */
    private boolean reachedend = false;
    private Bookmark bookmarked;
    private Animation slide_in_from_right, slide_out_to_left;
    private Animation slide_in_from_left, slide_out_to_right;
    /**
     * Stays true until the first onResume finishes, so changePageFontSize always applies the font
     * size on the first view creation.
     */
    private boolean firstLaunch = true;

    /**
     * The returned fragment has no arguments bundle. onCreate loads a section only when
     * getArguments holds "sectionname_id", so a caller has to attach the bundle before the
     * fragment is added.
     */
    public static GuidelineDetailFragment newInstance(int arg) {
        GuidelineDetailFragment fragment = new GuidelineDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Lifecycle order matters here: onCreate has already filled sectionsList and the section
        // fields that loadFirstPage, called below, depends on.
        rootView = inflater.inflate(R.layout.fragment_detail_guideline, container, false);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        guidelinedetail_webview = (CustomWebView) rootView.findViewById(R.id.guidedetail_webview);
        navigationbtn = (ImageButton) toolbar.findViewById(R.id.navigation_btn);

        seekbar_container = (LinearLayout) rootView.findViewById(R.id.seekbar_container);
        section_navigation_btns = (FrameLayout) rootView.findViewById(R.id.section_navigation_btns);
        section_options = (FrameLayout) rootView.findViewById(R.id.section_options);

        previous_btn = (ImageView) rootView.findViewById(R.id.previous);
        previoussection_btn = (ImageView) rootView.findViewById(R.id.previoussection);

        next_btn = (ImageView) rootView.findViewById(R.id.next);
        next_btn.setBackgroundColor(Color.TRANSPARENT);

        nextsection_btn = (ImageView) rootView.findViewById(R.id.nextsection);

        search_option_btn = (ImageView) rootView.findViewById(R.id.search_btn);
        addnote_option_btn = (ImageView) rootView.findViewById(R.id.addnotes_btn);
        addbookmark_option_btn = (ImageView) rootView.findViewById(R.id.addbookmark_btn);
        toggle_options_btn = (ImageView) rootView.findViewById(R.id.ic_circle_plus);

        section_title = (TextView) rootView.findViewById(R.id.section_title);

        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        seekbar_min = (TextView) rootView.findViewById(R.id.min);

        // Loaded once per view creation. The slide-in animations play in
        // loadNextOrPreviousSection, and from_plus_to_x and from_x_to_plus play on the options
        // toggle.
        slide_in_from_right = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
        slide_out_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
        slide_in_from_left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
        slide_out_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right);
        from_plus_to_x = AnimationUtils.loadAnimation(getActivity(), R.anim.from_plus_to_x);
        from_x_to_plus = AnimationUtils.loadAnimation(getActivity(), R.anim.from_x_to_plus);

        // The section is loaded before the font change, so the title text is already set when
        // Helper.changeFontSize walks rootView.
        loadFirstPage();
        changePageFontSize();
        return rootView;
    }

    /**
     * The || short-circuits, so the cast to GuidelineActivity runs only after the first launch.
     * From then on the host must be a GuidelineActivity. The font is resized again only when the
     * settings' date_updated is after that activity's lasttimeviewed.
     */
    private void changePageFontSize(){
        if(firstLaunch || ((GuidelineActivity) getActivity()).lasttimeviewed.before(GuidelineApp.settings.getDate_updated())){
            Helper.changeFontSize((ViewGroup) rootView, Helper.getFontSizeIncrementForNewPage(GuidelineApp.settings.getFont_size(), Constants.default_fontsize_increment));
        }
    }

    /**
     * Every section field and sectionsList is set only when the bundle has "sectionname_id".
     * glHtmlId, section_level, sectionname and has_brief are read from the same bundle under that
     * condition.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GuidelineApp.sendGAData("Guideline Detail Page");
        fragment = this;
        daoSession = GuidelineApp.getDaoSession();
        bookmarkDao = daoSession.getBookmarkDao();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("sectionname_id")) {
                glHtmlId = bundle.getLong("glHtmlId");
                currentsection_level = bundle.getInt("section_level");
                currentsectionname_id = bundle.getLong("sectionname_id");
                sectionname = bundle.getString("sectionname");
                has_brief = bundle.getInt("has_brief");
                sectionsList = new ArrayList<>();

                // Each level 2 and level 3 query runs under a parent that already passed the brief
                // filter. A brief child whose parent is not brief is therefore never listed.
                // Example: A(1,brief) > B(2,brief) > C(3,brief) followed by D(1,brief) gives [A,
                // B, C, D].
                if (has_brief == 1) {
                    // populate list of sections
                    List<Section1Name> section1Names = daoSession.getSection1NameDao().queryBuilder()
                            .where(Section1NameDao.Properties.Gl_html_id.eq(glHtmlId)
                                    , Section1NameDao.Properties.Has_brief.eq(1)
                            ).list();
                    if (section1Names.size() > 0) {
                        for (Section1Name sect1name : section1Names) {
                            Section section1 = new Section(sect1name.getId(), sect1name.getSection_name(), "", 1, sect1name.getHas_subsection(), sect1name.getGl_html_id(), sect1name.getHas_brief());
                            sectionsList.add(section1);
                            // Children are fetched only when the parent reports subsections. A
                            // parent with the flag false adds no children, even if child rows
                            // point to it.
                            if (sect1name.getHas_subsection()) {
                                List<Section2Name> section2Name = daoSession.getSection2NameDao().queryBuilder()
                                        .where(Section2NameDao.Properties.ParentSectionId.eq(sect1name.getId())
                                                , Section2NameDao.Properties.Has_brief.eq(1)
                                        ).list();
                                for (Section2Name sect2name : section2Name) {
                                    Section section2 = new Section(sect2name.getId(), sect2name.getSection_name(), "", 2, sect2name.getHas_subsection(), sect2name.getGl_html_id(), sect2name.getHas_brief());
                                    section2.setParentSectionId(sect1name.getId());
                                    sectionsList.add(section2);
                                    if (sect2name.getHas_subsection()) {
                                        List<Section3Name> section3Names = daoSession.getSection3NameDao().queryBuilder()
                                                .where(Section3NameDao.Properties.ParentSectionId.eq(sect2name.getId())
                                                        , Section3NameDao.Properties.Has_brief.eq(1)
                                                ).list();
                                        for (Section3Name sect3name : section3Names) {
                                            Section section3 = new Section(sect3name.getId(), sect3name.getSection_name(), "", 3, sect3name.getHas_subsection(), sect3name.getGl_html_id(), sect3name.getHas_brief());
                                            section3.setParentSectionId(sect2name.getId());
                                            sectionsList.add(section3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // populate list of sections
                    List<Section1Name> sect1names = daoSession.getSection1NameDao().queryBuilder()
                            .where(Section1NameDao.Properties.Gl_html_id.eq(glHtmlId)
                            ).list();

                    for (Section1Name sect1name : sect1names) {
                        Section section1 = new Section(sect1name.getId(), sect1name.getSection_name(), "", 1, sect1name.getHas_subsection(), sect1name.getGl_html_id(), sect1name.getHas_brief());
                        sectionsList.add(section1);
                        if (sect1name.getHas_subsection()) {
                            List<Section2Name> section2Name = daoSession.getSection2NameDao().queryBuilder()
                                    .where(Section2NameDao.Properties.ParentSectionId.eq(sect1name.getId())
                                    ).list();
                            for (Section2Name sect2name : section2Name) {
                                Section section2 = new Section(sect2name.getId(), sect2name.getSection_name(), "", 2, sect2name.getHas_subsection(), sect2name.getGl_html_id(), sect2name.getHas_brief());
                                sectionsList.add(section2);
                                if (sect2name.getHas_subsection()) {
                                    List<Section3Name> section3Names = daoSession.getSection3NameDao().queryBuilder()
                                            .where(Section3NameDao.Properties.ParentSectionId.eq(sect2name.getId())
                                            ).list();
                                    for (Section3Name sect3name : section3Names) {
                                        Section section3 = new Section(sect3name.getId(), sect3name.getSection_name(), "", 3, sect3name.getHas_subsection(), sect3name.getGl_html_id(), sect3name.getHas_brief());
                                        sectionsList.add(section3);
                                    }
                                }
                            }
                        }
                    }
                }

                // In a DetailInfoActivity that has a selected section name, the activity's level,
                // id and name replace the bundle's values. This happens only if that name appears
                // in sectionsList, compared without case, so the fragment opens on the activity's
                // selection.
                if (getActivity() != null && isDetailInfoActivity() && ((DetailInfoActivity) getActivity()).mSelectedSectionName != null) {
                    ((DetailInfoActivity) getActivity()).updateState();
                    if(hasSectionName()){
                        currentsection_level = ((DetailInfoActivity) getActivity()).mSection_level;
                        currentsectionname_id = ((DetailInfoActivity) getActivity()).mSection_id;
                        sectionname = ((DetailInfoActivity) getActivity()).mSelectedSectionName;
                    }
                }

                // Read only when the bundle has "sectionname_id". Otherwise it keeps its false
                // default, and onResume binds the navigation button.
                twoPanels = bundle.getBoolean("twoPanels");
            }

        }
    }

    /**
     * Matches by name only, ignoring case. It casts the host, so callers check
     * isDetailInfoActivity first.
     */
    private boolean hasSectionName() {
        for(Section sect : sectionsList){
            if(sect.getSection_name().equalsIgnoreCase(((DetailInfoActivity) getActivity()).mSelectedSectionName))
                return true;
        }
        return false;
    }

    private boolean isDetailInfoActivity() {
        if(getActivity() instanceof  DetailInfoActivity)
            return true;
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opening shows the three option buttons and animates them in 200 ms from yFraction 1.5
        // and half scale to their spots: search at (.15, .8), bookmark straight up at .2, note at
        // (2, .8). Closing runs the reverse to scale 0, so the buttons stay VISIBLE but have no
        // size.
        toggle_options_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!options_opened) {
                    addnote_option_btn.setVisibility(View.VISIBLE);
                    search_option_btn.setVisibility(View.VISIBLE);
                    addbookmark_option_btn.setVisibility(View.VISIBLE);

                    toggle_options_btn.setAlpha(1.0f);
                    toggle_options_btn.startAnimation(from_plus_to_x);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofFloat(search_option_btn, "yFraction", 1.5f, .8f),
                            ObjectAnimator.ofFloat(search_option_btn, "xFraction", 1, .15f),
                            ObjectAnimator.ofFloat(search_option_btn, "scaleX", .5f, 1),
                            ObjectAnimator.ofFloat(search_option_btn, "scaleY", .5f, 1),
                            ObjectAnimator.ofFloat(addbookmark_option_btn, "yFraction", 1.5f, .2f),
                            ObjectAnimator.ofFloat(addbookmark_option_btn, "scaleX", .5f, 1),
                            ObjectAnimator.ofFloat(addbookmark_option_btn, "scaleY", .5f, 1),
                            ObjectAnimator.ofFloat(addnote_option_btn, "yFraction", 1.5f, .8f),
                            ObjectAnimator.ofFloat(addnote_option_btn, "xFraction", 1, 2),
                            ObjectAnimator.ofFloat(addnote_option_btn, "scaleX", .5f, 1),
                            ObjectAnimator.ofFloat(addnote_option_btn, "scaleY", .5f, 1)
                    );
                    set.setDuration(200);
                    set.start();
                    options_opened = true;
                } else {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofFloat(search_option_btn, "yFraction", .8f, 1.5f),
                            ObjectAnimator.ofFloat(search_option_btn, "xFraction", .15f, 1),
                            ObjectAnimator.ofFloat(search_option_btn, "scaleX", 1, .0f),
                            ObjectAnimator.ofFloat(search_option_btn, "scaleY", 1, .0f),
                            ObjectAnimator.ofFloat(addbookmark_option_btn, "yFraction", .2f, 1.5f),
                            ObjectAnimator.ofFloat(addbookmark_option_btn, "scaleX", 1, .0f),
                            ObjectAnimator.ofFloat(addbookmark_option_btn, "scaleY", 1, .0f),
                            ObjectAnimator.ofFloat(addnote_option_btn, "yFraction", .8f, 1.5f),
                            ObjectAnimator.ofFloat(addnote_option_btn, "xFraction", 2, 1),
                            ObjectAnimator.ofFloat(addnote_option_btn, "scaleX", 1, .0f),
                            ObjectAnimator.ofFloat(addnote_option_btn, "scaleY", 1, .0f)
                    );
                    set.setDuration(200);
                    set.start();
                    toggle_options_btn.startAnimation(from_x_to_plus);
                    options_opened = false;
                }
            }
        });


        // Compares only the Y of the press and the release. Example: down at 400 and up at 250
        // hides the overlays, and equal values do nothing. It returns false, so the WebView still
        // gets every event and scrolls and follows links as usual.
        onTouchListener = new View.OnTouchListener() {
            float startX;
            float startY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = event.getX();
                        float endY = event.getY();

                        // swiping down shows the overlays, swiping up hides them
                        if (endY > startY) {
                            showHoveringViews();
                            // Clearing this after showing lets the next upward swipe hide the
                            // overlays again. Otherwise hideHoveringViews would do nothing.
                            reachedend = false;
                        } else if (endY < startY) {
                            hideHoveringViews();
                        }
                        break;
                }
                return false;
            }
        };

        guidelinedetail_webview.setOnTouchListener(onTouchListener);

        // getContentHeight is in CSS pixels, so it is scaled by density to screen pixels. Example:
        // content 1000 at density 2.0 gives 2000, and with scrollY 800 the remainder 1200 equals a
        // view height of 1200, so the bottom is reached. Only exact equality counts.
        guidelinedetail_webview.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback() {
            public void onScroll(int dx, int dy) {
                // bottom of the page reached
                if ((int) Math.floor(guidelinedetail_webview.getContentHeight() * getResources().getDisplayMetrics().density) - guidelinedetail_webview.getScrollY() == guidelinedetail_webview.getHeight()) {
                    reachedend = true;
                    showHoveringViews();
                }
            }
        });

        onTouchListener = null;

        guidelinedetail_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("app://")) {

                    url = url.replace("app://", "");
                    String[] urlparts = url.split("/");
                    // urlparts[1] is the guideline id, urlparts[3] the section id
                    String glHtmlId_String = urlparts[1];
                    String section_id = urlparts[3];

                    // a section id of 0 maps to a fixed section of the given guideline
                    if (urlparts[3].equals("0") && urlparts[1].equals("1")) {
                        section_id = "37";
                    } else if (urlparts[3].equals("0") && urlparts[1].equals("2")) {
                        section_id = "45";
                    } else if (urlparts[3].equals("0") && urlparts[1].equals("3")) {
                        section_id = "224";
                    } else if (urlparts[3].equals("0") && urlparts[1].equals("4")) {
                        section_id = "392";
                    } else if (urlparts[3].equals("0") && urlparts[1].equals("5")) {
                        section_id = "434";
                    } else if (urlparts[3].equals("0") && urlparts[1].equals("6")) {
                        section_id = "502";
                    }

                    // Levels are tried in order 1, 2, 3, and the first match wins. If no level
                    // matches, the link opens nothing and this page stays as it is. A query that
                    // finds more than one row makes unique() throw.
                    Section1Name section1 = daoSession.getSection1NameDao().queryBuilder()
                            .where(Section1NameDao.Properties.Gl_html_id.eq(glHtmlId_String)
                                    , Section1NameDao.Properties.Section_id.eq(section_id)
                            ).unique();


                    if (section1 == null) {
                        Section2Name section2 = daoSession.getSection2NameDao().queryBuilder()
                                .where(Section2NameDao.Properties.Gl_html_id.eq(glHtmlId_String)
                                        , Section2NameDao.Properties.Section_id.eq(section_id)
                                ).unique();
                        if (section2 == null) {
                            Section3Name section3 = daoSession.getSection3NameDao().queryBuilder()
                                    .where(Section3NameDao.Properties.Gl_html_id.eq(glHtmlId_String)
                                            , Section3NameDao.Properties.Section_id.eq(section_id)
                                    ).unique();
                            if (section3 == null)
                                return true;
                            // The section fields are overwritten before it is known whether the
                            // page will reload. In brief mode with a non-brief target, they point
                            // at the linked section while the old page stays on screen.
                            currentsectionname_id = section3.getId();
                            currentsection_level = 3;
                            sectionname = section3.getSection_name();
                        } else {
                            currentsectionname_id = section2.getId();
                            currentsection_level = 2;
                            sectionname = section2.getSection_name();
                        }
                    } else {
                        currentsectionname_id = section1.getId();
                        currentsection_level = 1;
                        sectionname = section1.getSection_name();
                    }
                    // glHtmlId changes only once the linked section is found.
                    glHtmlId = Long.parseLong(glHtmlId_String);

                    // In brief mode, the page reloads only when checkHasBrief finds the linked
                    // name and id in sectionsList. Otherwise DetailInfoActivity is told with the
                    // flag true, and this fragment keeps its content.
                    if (has_brief == 0) { // if already a full guideline display the result
                        loadFirstPage();
                        if (getActivity() instanceof DetailInfoActivity) {
                            ((DetailInfoActivity) getActivity()).updateSectionName(sectionname, false, currentsectionname_id, currentsection_level);
                        }
                    } else {
                        if (checkHasBrief(sectionname, currentsectionname_id)) {
                            loadFirstPage();
                        } else if (getActivity() instanceof DetailInfoActivity) {
                            ((DetailInfoActivity) getActivity()).updateSectionName(sectionname, true, currentsectionname_id, currentsection_level);
                        }
                    }

                    // Returning true stops the WebView from navigating to the app link itself,
                    // including when no section matched. For other links, false lets the WebView
                    // load the URL as usual.
                    return true;
                }

                return false;

            }

        });

        // One variable is reused for each button's listener. Each listener is attached before the
        // variable is reassigned, so each button keeps its own handler.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCreateNoteActivity();
            }
        };

        addnote_option_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBookmark();
            }
        };

        addbookmark_option_btn.setOnClickListener(clickListener);

        // The search option only sends a back key press through simulateBackButton, leaving this
        // page for the previous screen.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simulateBackButton();
            }
        };

        search_option_btn.setOnClickListener(clickListener);

        // checkDirection runs first because it records the level of the section being left, and
        // loadNextOrPreviousSection overwrites currentsection_level.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirection(PREVIOUS);
                loadNextOrPreviousSection(PREVIOUS);
            }
        };

        previous_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirection(NEXT);
                loadNextOrPreviousSection(NEXT);
            }
        };

        next_btn.setOnClickListener(clickListener);

        // Consumes every touch, so the user cannot drag the seek bar. It only shows progress set
        // by updateProgressBar.
        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        };

        seekBar.setOnTouchListener(onTouchListener);
        onTouchListener = null;

        // In the two-panel layout this fragment does not bind the navigation button, so the host
        // activity's handler stays in place.
        if(!twoPanels) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            };
            navigationbtn.setOnClickListener(clickListener);
        }
        firstLaunch = false;
    }

    /**
     * A listed section must match both the name, ignoring case, and the row id. The level is not
     * compared.
     */
    private boolean checkHasBrief(String section_name, long section_name_id) {
        for (Section section : sectionsList) {
            if (section.getSection_name().equalsIgnoreCase(section_name) && section.getId() == section_name_id)
                return true;
        }
        return false;
    }

    private void showHoveringViews() {
        seekbar_container.setVisibility(View.VISIBLE);
        section_navigation_btns.setVisibility(View.VISIBLE);
        section_options.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while reachedend is set, so the overlays stay at the bottom of the page. An
     * open options fan is closed first through performClick, which runs the close animation and
     * clears options_opened.
     */
    private void hideHoveringViews() {
        if (!reachedend) {
            if (options_opened) {
                toggle_options_btn.performClick();
            }
            seekbar_container.setVisibility(View.GONE);
            section_navigation_btns.setVisibility(View.GONE);
            section_options.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the WebView touch and scroll handlers, the toggle, the previous and next buttons and
     * the seek bar blocker, so they cannot fire while paused. onResume sets them all again.
     */
    @Override
    public void onPause() {
        super.onPause();

        guidelinedetail_webview.setOnTouchListener(null);
        toggle_options_btn.setOnClickListener(null);

        previous_btn.setOnClickListener(null);
        next_btn.setOnClickListener(null);

        seekBar.setOnTouchListener(null);

        guidelinedetail_webview.setOnScrollChangedCallback(null);
    }

    /**
     * Looks up a bookmark by guideline, level and section id and shows the delete or add icon to
     * match. unique() throws if more than one bookmark matches.
     */
    private void checkIfBookmarked() {
        bookmarked = bookmarkDao.queryBuilder()
                .where(BookmarkDao.Properties.Gl_html_id.eq(glHtmlId)
                        , BookmarkDao.Properties.Section_level.eq(currentsection_level)
                        , BookmarkDao.Properties.Section_name_id.eq(currentsectionname_id)
                ).unique();

        if (bookmarked != null) {
            addbookmark_option_btn.setImageResource(R.drawable.selector_deletebookmark);
        } else {
            addbookmark_option_btn.setImageResource(R.drawable.selector_addbookmark);
        }
    }

    /**
     * Reads the section row for the current level, id and glHtmlId. A row must exist at levels 1
     * to 3, or its getters are called on null. The JSON's "lvl_NodeDocHtml" array is turned into
     * one HTML page with a heading and the reviewed or updated date.
     */
    public void loadFirstPage() {
        // If section is null, an empty document is loaded after the background style.
        htmlDoc = "";
        SectionJson section = null;
        JsonParser parser = new JsonParser();
        if (currentsection_level == 1) {
            Section1Json section1 = daoSession.getSection1JsonDao().queryBuilder()
                    .where(Section1JsonDao.Properties.Section_name_id.eq(currentsectionname_id)
                            , Section1JsonDao.Properties.Gl_html_id.eq(glHtmlId)
                    ).orderAsc(Section1JsonDao.Properties.Id)
                    .unique();
            section = new SectionJson(section1.getId(),
                    section1.getSection_name_id(),
                    sectionname,
                    section1.getJson(),
                    1,
                    section1.getGl_html_id(),
                    section1.getDate_reviewed_updated());
        } else if (currentsection_level == 2) {
            Section2Json section2 = daoSession.getSection2JsonDao().queryBuilder()
                    .where(Section2JsonDao.Properties.Section_name_id.eq(currentsectionname_id)
                            , Section2JsonDao.Properties.Gl_html_id.eq(glHtmlId)
                    ).orderAsc(Section2JsonDao.Properties.Id)
                    .unique();

            section = new SectionJson(section2.getId(),
                    section2.getSection_name_id(),
                    sectionname,
                    section2.getJson(),
                    2,
                    section2.getGl_html_id(),
                    section2.getDate_reviewed_updated());

        } else if (currentsection_level == 3) {
            Section3Json section3 = daoSession.getSection3JsonDao().queryBuilder()
                    .where(Section3JsonDao.Properties.Section_name_id.eq(currentsectionname_id)
                            , Section3JsonDao.Properties.Gl_html_id.eq(glHtmlId)
                    ).orderAsc(Section3JsonDao.Properties.Id)
                    .unique();

            section = new SectionJson(section3.getId(),
                    section3.getSection_name_id(),
                    sectionname,
                    section3.getJson(),
                    3,
                    section3.getGl_html_id(),
                    section3.getDate_reviewed_updated());
        }

        String section_html = "";

        // Brief mode keeps only entries whose briefGl is 1. Example: entries with briefGl 1, 0, 1
        // add the first and third htmlDoc strings in order.
        if (has_brief == 1) {
            if (section != null) {
                JsonObject jsonObject = parser.parse(section.getJson()).getAsJsonObject();
                JsonArray section_array = jsonObject.get("lvl_NodeDocHtml").getAsJsonArray();
                for (int i = 0; i < section_array.size(); i++) {
                    JsonObject obj = section_array.get(i).getAsJsonObject();
                    if (obj.get("briefGl").getAsInt() == 1) {
                        section_html += obj.get("htmlDoc").getAsString();
                    }
                }

                htmlDoc = Helper.addStyletoHTML("<h2 style='margin-top:1.5em;color:black'>" + section.getName() + "</h2>" + "<i>" + section.getReviewed_updated() + "</i><br/><br/>" + section_html);
                section_title.setText(section.getName().toUpperCase());
            }
        } else {
            if (section != null) {
                JsonObject jsonObject = parser.parse(section.getJson()).getAsJsonObject();
                JsonArray section_array = jsonObject.get("lvl_NodeDocHtml").getAsJsonArray();
                for (int i = 0; i < section_array.size(); i++) {
                    JsonObject obj = section_array.get(i).getAsJsonObject();
                    section_html += obj.get("htmlDoc").getAsString();
                }

                htmlDoc = Helper.addStyletoHTML("<h2 style='margin-top:1.5em;color:black'>" + section.getName() + "</h2>" + "<i>" + section.getReviewed_updated() + "</i><br/><br/>" + section_html);
                section_title.setText(section.getName().toUpperCase());
            }
        }
        String data = "<style>body {background:rgb(245,245,245) !important;}</style>" + htmlDoc;
        // The asset base URL makes relative references in the HTML load from the app's assets
        // folder.
        guidelinedetail_webview.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", "https://clinicalinfo.hiv.gov/");
        // Dropped after the load, and the next call starts again from "".
        htmlDoc = null;

        // When the section is not in the list, indexOf(null) gives -1. The bar then shows
        // (−1+1)·100/size = 0%, and previous is hidden.
        currentIndex = sectionsList.indexOf(getCurrentSectionInList());
        updateProgressBar();
        checkIfPreviousOrNextIsAvailable();
        checkIfBookmarked();
    }

    /**
     * Steps one entry in the given direction and keeps stepping past sections that have
     * subsections, wrapping at either end. Example: in [A(sub), B, C(sub), D] at B, next lands on
     * C and then moves on to D, and previous from D passes C and reaches B.
     */
    private void loadNextOrPreviousSection(int direction) {

        // The fan is closed first so the option buttons do not stay open over the new section.
        if (options_opened) {
            toggle_options_btn.performClick();
        }

        String section_html = "";
        SectionJson section = null;
        JsonParser parser = new JsonParser();
        Section next_or_prev_section = null;
        // sections that only group subsections are skipped
        if (direction == PREVIOUS) {
            decreaseCurrentIndex();
            next_or_prev_section = sectionsList.get(currentIndex);
            currentsection_level = next_or_prev_section.getLevel();
            // Each loop stops only at a section that has no subsections, so headings that just
            // group subsections are never shown as pages.
            while (next_or_prev_section.getHas_subsection()) {
                decreaseCurrentIndex();
                next_or_prev_section = sectionsList.get(currentIndex);
                currentsection_level = next_or_prev_section.getLevel();
            }
        } else {
            increaseCurrentIndex();
            next_or_prev_section = sectionsList.get(currentIndex);
            currentsection_level = next_or_prev_section.getLevel();
            while (next_or_prev_section.getHas_subsection()) {
                increaseCurrentIndex();
                next_or_prev_section = sectionsList.get(currentIndex);
                currentsection_level = next_or_prev_section.getLevel();
            }
        }

        currentsection_level = next_or_prev_section.getLevel();
        currentsectionname_id = next_or_prev_section.getId();
        sectionname = next_or_prev_section.getSection_name();

        // Whenever an activity is attached it is cast to DetailInfoActivity, so next and previous
        // need that host.
        if (getActivity() != null) {
            ((DetailInfoActivity) getActivity()).updateSectionName(sectionname, has_brief, currentsectionname_id, currentsection_level);
        }


        // The guideline id is taken from the listed section rather than from glHtmlId, and that
        // field is not updated here.
        if (next_or_prev_section.getLevel() == 1) {
            Section1Json section1 = daoSession.getSection1JsonDao().queryBuilder()
                    .where(Section1JsonDao.Properties.Section_name_id.eq(next_or_prev_section.getId())
                            , Section1JsonDao.Properties.Gl_html_id.eq(next_or_prev_section.getGl_html_id())
                    ).orderAsc(Section1JsonDao.Properties.Id)
                    .unique();
            section = new SectionJson(section1.getId(),
                    section1.getSection_name_id(),
                    next_or_prev_section.getSection_name(),
                    section1.getJson(),
                    1,
                    section1.getGl_html_id(),
                    section1.getDate_reviewed_updated());
        } else if (next_or_prev_section.getLevel() == 2) {
            Section2Json section2 = daoSession.getSection2JsonDao().queryBuilder()
                    .where(Section2JsonDao.Properties.Section_name_id.eq(next_or_prev_section.getId())
                            , Section2JsonDao.Properties.Gl_html_id.eq(next_or_prev_section.getGl_html_id())
                    ).orderAsc(Section2JsonDao.Properties.Id)
                    .unique();

            section = new SectionJson(section2.getId(),
                    section2.getSection_name_id(),
                    next_or_prev_section.getSection_name(),
                    section2.getJson(),
                    2,
                    section2.getGl_html_id(),
                    section2.getDate_reviewed_updated());

        } else if (next_or_prev_section.getLevel() == 3) {
            Section3Json section3 = daoSession.getSection3JsonDao().queryBuilder()
                    .where(Section3JsonDao.Properties.Section_name_id.eq(next_or_prev_section.getId())
                            , Section3JsonDao.Properties.Gl_html_id.eq(next_or_prev_section.getGl_html_id())
                    ).orderAsc(Section3JsonDao.Properties.Id)
                    .unique();

            section = new SectionJson(section3.getId(),
                    section3.getSection_name_id(),
                    next_or_prev_section.getSection_name(),
                    section3.getJson(),
                    3,
                    section3.getGl_html_id(),
                    section3.getDate_reviewed_updated());
        }

        // Builds the page the same way loadFirstPage does, with the brief filter on briefGl, but
        // into section_html rather than htmlDoc.
        if (has_brief == 1) {
            if (section != null) {
                JsonObject jsonObject = parser.parse(section.getJson()).getAsJsonObject();
                JsonArray section_array = jsonObject.get("lvl_NodeDocHtml").getAsJsonArray();
                for (int i = 0; i < section_array.size(); i++) {
                    JsonObject obj = section_array.get(i).getAsJsonObject();
                    if (obj.get("briefGl").getAsInt() == 1) {
                        section_html += obj.get("htmlDoc").getAsString();
                    }
                }

                section_html = Helper.addStyletoHTML("<h2 style='margin-top:1.5em;color:black'>" + section.getName() + "</h2>" + "<i>" + section.getReviewed_updated() + "</i><br/><br/>" + section_html);
                section_title.setText(section.getName().toUpperCase());
            }
        } else {
            if (section != null) {
                JsonObject jsonObject = parser.parse(section.getJson()).getAsJsonObject();
                JsonArray section_array = jsonObject.get("lvl_NodeDocHtml").getAsJsonArray();
                for (int i = 0; i < section_array.size(); i++) {
                    JsonObject obj = section_array.get(i).getAsJsonObject();
                    section_html += obj.get("htmlDoc").getAsString();
                }

                section_html = Helper.addStyletoHTML("<h2 style='margin-top:1.5em;color:black'>" + section.getName() + "</h2>" + "<i>" + section.getReviewed_updated() + "</i><br/><br/>" + section_html);
                section_title.setText(section.getName().toUpperCase());
            }
        }

        if (!Helper.isEmptyString(section_html)) {
            // The blank page clears the old section before the new HTML loads. The slide comes
            // from the side matching the button: from the left for previous, from the right for
            // next.
            guidelinedetail_webview.loadUrl("about:blank");
            String data = "<style>body {background:rgb(245,245,245) !important;}</style>" + section_html;
            guidelinedetail_webview.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", "https://clinicalinfo.hiv.gov/");
            if (direction == PREVIOUS) {
                guidelinedetail_webview.startAnimation(slide_in_from_left);
            } else {
                guidelinedetail_webview.startAnimation(slide_in_from_right);
            }
        }

        // The index has already moved, so the progress, the button visibility and the bookmark
        // icon are computed for the new section.
        updateProgressBar();
        checkIfPreviousOrNextIsAvailable();

        checkIfBookmarked();
    }

    private void checkIfPreviousOrNextIsAvailable() {
        // The buttons are hidden at the list ends, and previous also when only grouping sections
        // come before, so the wrap in increaseCurrentIndex and decreaseCurrentIndex is not
        // reached by a button click.
        int firstReadable = 0;
        // Finds the first entry without subsections, stopping at the last index. Example: [A(sub),
        // B, C] with currentIndex 1 gives firstReadable 1, 0 < 1 hides previous, and 2 > 2 is
        // false so next shows. At index 2, next hides.
        while (firstReadable < sectionsList.size() - 1 && sectionsList.get(firstReadable).getHas_subsection())
            firstReadable++;
        if (currentIndex - 1 < firstReadable) {
            previous_btn.setVisibility(View.GONE);
        } else {
            previous_btn.setVisibility(View.VISIBLE);
        }

        if (currentIndex + 1 > sectionsList.size() - 1) {
            next_btn.setVisibility(View.GONE);

        } else {
            next_btn.setVisibility(View.VISIBLE);

        }
    }

    /**
     * All three flags are reset on every call. If the direction flips, only the flag for levels 0
     * to 2 is set, and a level 3 section sets none.
     */
    private void checkDirection(int newDirection) {
        level0_directionChanged = false;
        level1_directionChanged = false;
        level2_directionChanged = false;

        previousDirection = currentDirection;
        currentDirection = newDirection;
        if (previousDirection != currentDirection) {
            if (currentsection_level == 0) {
                level0_directionChanged = true;
            } else if (currentsection_level == 1) {
                level1_directionChanged = true;
            } else if (currentsection_level == 2) {
                level2_directionChanged = true;
            }
        }
    }

    /**
     * Rounds the one-based position down to a percentage. Example: index 4 of 10 gives 50, index 0
     * of 3 gives 33, and the last index gives 100.
     */
    private void updateProgressBar() {
        int percent = (int) (((double) (currentIndex + 1) * 100) / (double) sectionsList.size());
        seekBar.setProgress(percent);
        seekbar_min.setText(percent + "%");
    }

    /**
     * Compares both id and level, because the three name tables number their rows on their own and
     * ids can repeat across levels.
     */
    private Section getCurrentSectionInList() {
        for (Section section : sectionsList) {
            if (section.getId() == currentsectionname_id && section.getLevel() == currentsection_level)
                return section;
        }
        return null;
    }

    /**
     * Wraps from 0 to the last index, and increaseCurrentIndex wraps from the last back to 0.
     */
    private void decreaseCurrentIndex() {
        if (currentIndex - 1 >= 0) {
            currentIndex = currentIndex - 1;
        } else {
            currentIndex = sectionsList.size() - 1;
        }
    }

    private void increaseCurrentIndex() {
        if (currentIndex + 1 <= sectionsList.size() - 1) {
            currentIndex = currentIndex + 1;
        } else {
            currentIndex = 0;
        }
    }

    /**
     * Sends the listed section at currentIndex, not the fields set by a link, together with
     * glHtmlId and the brief flag. The new screen slides up from the bottom with no exit
     * animation.
     */
    private void startCreateNoteActivity() {
        Intent intent = new Intent(getActivity(), CreateNoteActivity.class);
        Section section = sectionsList.get(currentIndex);
        intent.putExtra("existingNote", false);
        intent.putExtra("glHtmlId", glHtmlId);
        intent.putExtra("section_name_id", section.getId());
        intent.putExtra("section_name", section.getSection_name());
        intent.putExtra("section_level", section.getLevel());
        intent.putExtra("has_brief", has_brief);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Toggles the bookmark of the listed section at currentIndex, matched by section id and level
     * only. If unique() throws because several rows match, the empty catch leaves bm null, and a
     * further bookmark is inserted.
     */
    private void saveBookmark() {
        Section section = sectionsList.get(currentIndex);
        Bookmark bm = null;
        try {
            bm = bookmarkDao.queryBuilder()
                    .where(BookmarkDao.Properties.Section_name_id.eq(section.getId())
                            , BookmarkDao.Properties.Section_level.eq(section.getLevel())
                    )
                    .unique();
        } catch (Exception e) {
        }

        // A new bookmark records guideline, section, name, level, creation time and brief mode.
        // The icon switches so a second tap deletes it.
        if (bm == null) {
            // create a new bookmark
            bm = new Bookmark();
            bm.setGl_html_id(glHtmlId);
            bm.setSection_name_id(section.getId());
            bm.setSection_name(section.getSection_name());
            bm.setSection_level(section.getLevel());
            bm.setDate_created(new Date());
            bm.setHas_brief(has_brief);
            bookmarkDao.insert(bm);

            addbookmark_option_btn.setImageResource(R.drawable.selector_deletebookmark);
            Toast.makeText(getActivity(), "Bookmark Saved", Toast.LENGTH_SHORT).show();

        } else {
            // delete existing bookmark
            bookmarkDao.delete(bm);

            addbookmark_option_btn.setImageResource(R.drawable.selector_addbookmark);
            Toast.makeText(getActivity(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a new thread because Instrumentation's synchronous key sending is not allowed on the
     * main thread. The back key it sends is handled by the activity as if the user pressed back.
     */
    private void simulateBackButton() {
        new Thread(new Runnable() {
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_SOFT_LEFT);
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }).start();
    }
}
